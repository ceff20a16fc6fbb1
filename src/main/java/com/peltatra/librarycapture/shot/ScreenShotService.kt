/*
 * Runs as a foreground service that takes one frame of the screen through MediaProjection.
 * onStartCommand reads the permission result, notification texts and a ResultReceiver from the
 * start intent, shows the foreground notification and calls startScreenshot. startScreenshot
 * mirrors the display into a one-image ImageReader through a virtual display. After a 300 ms
 * delay, captureImage takes the latest frame, and sendResult puts it on ScreenShotHelper.instance
 * and signals the receiver. onDestroy releases the display, the projection and the reader once the
 * helper stops the service.
 */
package com.peltatra.librarycapture.shot

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Icon
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import androidx.annotation.DrawableRes
import com.peltatra.librarycapture.CaptureLogger
import com.peltatra.librarycapture.R
import device.util.ScreenHelper

class ScreenShotService : Service() {
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Taken from the start intent. When it is absent, sendResult stops the service instead of
     * reporting.
     */
    private var resultReceiver: ResultReceiver? = null
    /**
     * Kept in a field so the catch in startScreenshot and onDestroy can close it.
     */
    private var imageReader: ImageReader? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        CaptureLogger.instance.log("ScreenShotService-->onDestroy")
        super.onDestroy()
        virtualDisplay?.release()
        virtualDisplay = null

        mediaProjection?.stop()
        mediaProjection = null

        imageReader?.close()
        imageReader = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CaptureLogger.instance.log("ScreenShotService-->onStartCommand-->intent: $intent, flags: $flags, startId: $startId")
        if (intent != null) {
            // Read before the data check so that the missing-data error can still be reported
            // through it.
            resultReceiver = intent.getParcelableExtra("key_result_received")
            val resultCode = intent.getIntExtra("code", 0)
            val data: Intent = intent.getParcelableExtra("data")
                ?: run {
                    // 权限结果为空，回调错误
                    sendResult(false, null, "MediaProjection result data is null")
                    return Service.START_STICKY
                }
            val title = intent.getStringExtra("notificationTitle") ?: getString(R.string.screen_shot_title)
            val description = intent.getStringExtra("notificationDescription") ?: getString(R.string.screen_shot_desc)
            val smallIcon = intent.getByteArrayExtra("notificationSmallIcon")
            // Zero means no vector resource was given, which selects the next icon fallback.
            val smallVector = intent.getIntExtra("notificationSmallVector", 0)
            showForegroundNotification(title, description, smallIcon, smallVector)
            startScreenshot(resultCode, data)
        } else {
            // A null intent, as delivered on a sticky restart, only stops this start request.
            stopSelf(startId)
        }
        return START_STICKY
    }

    private fun showForegroundNotification(
        notificationTitle: String?, notificationDescription: String?, notificationSmallIcon: ByteArray?, @DrawableRes notificationSmallVector: Int
    ) {
        CaptureLogger.instance.log("ScreenShotService-->showForegroundNotification")
        val id = "002"
        // From Android O a channel is needed. The icon is chosen in this order: the decoded byte
        // array, then the vector resource, then the bundled ic_screenshot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                id, "ScreenshotChannel", NotificationManager.IMPORTANCE_NONE
            ).apply {
                lightColor = Color.BLUE
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
            // If the manager is unavailable, the method returns without calling startForeground.
            val manager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager ?: return
            manager.createNotificationChannel(channel)

            val notification = if (notificationSmallIcon != null) {
                val customIcon = BitmapFactory.decodeByteArray(notificationSmallIcon, 0, notificationSmallIcon.size)
                Notification.Builder(applicationContext, id)
                    .setOngoing(true) // 设置为不可移动
                    .setSmallIcon(Icon.createWithBitmap(customIcon)) // 设置上层状态栏中图标
                    .setContentTitle(notificationTitle) // 设置内容标题
                    .setContentText(notificationDescription) // 设置内容信息
                    .build()
            } else if (notificationSmallVector != 0) {
                Notification.Builder(applicationContext, id)
                    .setOngoing(true) // 设置为不可移动
                    .setSmallIcon(notificationSmallVector) // 设置上层状态栏中图标
                    .setContentTitle(notificationTitle) // 设置内容标题
                    .setContentText(notificationDescription) // 设置内容信息
                    .build()
            } else {
                Notification.Builder(applicationContext, id)
                    .setOngoing(true) // 设置为不可移动
                    .setSmallIcon(R.drawable.ic_screenshot) // 设置上层状态栏中图标
                    .setContentTitle(notificationTitle) // 设置内容标题
                    .setContentText(notificationDescription) // 设置内容信息
                    .build()
            }
            startForeground(102, notification)
        } else {
            startForeground(102, Notification())
        }
    }

    private fun startScreenshot(resultCode: Int, resultData: Intent) {
        try {
            CaptureLogger.instance.log("ScreenShotService-->startScreenshot-->resultCode: $resultCode, resultData: $resultData")
            // Screen-sized, holds at most one image, and uses 4 bytes per pixel, which is the
            // layout the helper copies into an ARGB_8888 bitmap.
            val imageReader = ImageReader.newInstance(ScreenHelper.getScreenWidth(this), ScreenHelper.getScreenHeight(this), PixelFormat.RGBA_8888, 1)
            this.imageReader = imageReader
            CaptureLogger.instance.log("ScreenShotService-->createVirtualDisplay-->width: ${imageReader.width}, height: ${imageReader.height}")
            val mediaProjectionManager =
                getSystemService(MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
            // A null manager leaves the projection null, so virtualDisplay stays null and the
            // createVirtualDisplay error is reported.
            mediaProjection = mediaProjectionManager?.getMediaProjection(resultCode, resultData)
            // From Android 14 a projection makes no display until a callback is registered; the
            // display goes when the projection stops.
            mediaProjection?.registerCallback(object : MediaProjection.Callback() {
                override fun onStop() {
                    virtualDisplay?.release()
                    virtualDisplay = null
                }
            }, Handler(Looper.getMainLooper()))
            // AUTO_MIRROR copies the default display into the reader's surface at the device
            // density.
            virtualDisplay = mediaProjection?.createVirtualDisplay(
                "ScreenShot", imageReader.width, imageReader.height, resources.displayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.surface, null, null
            )
            if (virtualDisplay == null) {
                imageReader.close()
                sendResult(false, null, "createVirtualDisplay is null")
            } else {
                val mainHandler = Handler(Looper.getMainLooper())
                // 延迟 300 毫秒执行
                val delayMillis = 300L
                // acquireLatestImage returns null when no frame has arrived yet, so the capture
                // runs 300 ms after the display is created.
                mainHandler.postDelayed({
                    captureImage(imageReader, this@ScreenShotService)
                }, delayMillis)
            }
        } catch (e: Exception) {
            // Any setup failure closes the reader and reports the exception message through the
            // receiver.
            e.printStackTrace()
            CaptureLogger.instance.log("ScreenShotService startScreenShot-->Exception: ${e.message}")
            imageReader?.close()
            imageReader = null
            sendResult(false, null, e.message)
        }
    }

    private fun captureImage(imageReader: ImageReader, screenshotService: ScreenShotService) {
        // The Image is handed over still open, because the helper reads its planes later on a
        // worker thread.
        val latestImage = imageReader.acquireLatestImage()
        if (latestImage != null) {
            screenshotService.sendResult(true, latestImage, null)
        } else {
            imageReader.close()
            screenshotService.sendResult(false, null, "acquireLatestImage is null")
        }
    }

    /**
     * The Image does not go in the Bundle; it is stored on the helper singleton before the send.
     * The result code is RESULT_OK even for failures, and is_success carries the outcome.
     */
    private fun sendResult(isSuccess: Boolean, img: Image?, errorMsg: String?) {
        if (resultReceiver != null) {
            val resultData = Bundle().apply {
                ScreenShotHelper.instance.setImage(img)
                putBoolean("is_success", isSuccess)
                putString("error_msg", errorMsg)
            }
            resultReceiver!!.send(Activity.RESULT_OK, resultData)
        } else {
            // With no receiver to tell, the service just stops.
            stopSelf()
        }
    }

    companion object
}
