/*
 * Takes a single screen capture and returns it as a Bitmap, either directly or after saving it as
 * a PNG to the media store. configure stores the output and notification settings. startScreenShot
 * reuses a permission result already held by CapturePermissionActivity, or launches that activity.
 * onActivityResult with request code 20001 then starts ScreenShotService with those settings and a
 * ResultReceiver. The service puts the captured Image on the shared instance through setImage
 * before it signals, so the receiver reads the image field once the callback arrives. Every
 * outcome goes through postResult, which calls the listener on the main thread and then stops the
 * service.
 */
package com.peltatra.librarycapture.shot

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.media.Image
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import androidx.annotation.DrawableRes
import app.callback.BitmapCallback
import com.peltatra.librarycapture.CaptureLogger
import com.peltatra.librarycapture.CapturePermissionActivity
import com.peltatra.librarycapture.finishPendingMedia
import com.peltatra.librarycapture.insertMedia
import com.peltatra.librarycapture.openOutputStream
import device.util.ScreenHelper
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Reached through the companion instance, which ScreenShotService also uses to hand back the
 * Image, so these fields are state shared between the helper and the service.
 */
class ScreenShotHelper {

    private var outputFileName: String? = null
    private var outputDirPath: String? = null
    private var notificationTitle: String? = null
    private var notificationDescription: String? = null
    private var screenShotListener: BitmapCallback? = null
    @DrawableRes
    private var notificationSmallIcon: Int? = null
    @DrawableRes
    private var notificationSmallVector: Int? = null
    /**
     * Set by ScreenShotService just before it sends its result, read by the receiver, and cleared
     * again by stopScreenShot.
     */
    private var image: Image? = null
    /**
     * Built on demand by getMainHandler and dropped by stopScreenShot, so each run can create a
     * fresh main-looper handler.
     */
    private var mainHandler: Handler? = null
    private lateinit var application: Application

    // 配置字段
    private var autoSaveToAlarm: Boolean = true

    /**
     * A cached pool created on first use that runs the Image-to-Bitmap conversion and the file
     * write off the main thread.
     */
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /**
     * When false, the receiver hands the cropped bitmap straight to the listener and saves
     * nothing.
     */
    val isAutoSaveToAlarm get() = autoSaveToAlarm

    val OutputDirPath get() = outputDirPath

    val OutputFileName get() = outputFileName

    val Image get() = image

    val ScreenShotListener get() = screenShotListener

    /**
     * Overwrites every setting, so any argument left out goes back to its default instead of
     * keeping an earlier value. It must run before startScreenShot, stopScreenShot or release,
     * because they read the lateinit application.
     */
    fun configure(
        application: Application,
        autoSaveToAlarm: Boolean = true,
        outputFileName: String? = null,
        outputDirPath: String? = null,
        notificationTitle: String? = null,
        notificationDescription: String? = null,
        @DrawableRes notificationSmallIcon: Int? = null,
        @DrawableRes notificationSmallVector: Int? = null,
        screenShotListener: BitmapCallback? = null,
    ) {
        this.application = application
        this.outputFileName = outputFileName
        this.outputDirPath = outputDirPath
        this.autoSaveToAlarm = autoSaveToAlarm
        this.screenShotListener = screenShotListener
        this.notificationTitle = notificationTitle
        this.notificationDescription = notificationDescription
        this.notificationSmallIcon = notificationSmallIcon
        this.notificationSmallVector = notificationSmallVector
    }

    /**
     * Request 20001 with a null or non-OK result code reports a denial to the listener. Any other
     * request code only logs.
     */
    fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        CaptureLogger.instance.log("ScreenShotHelper-->onActivityResult-->requestCode: $requestCode, resultCode: $resultCode")
        // 截屏权限请求码
        if (requestCode == 20001) {
            if (resultCode != null && resultCode == Activity.RESULT_OK) {
                CaptureLogger.instance.log("ScreenShotHelper-->startScreenRecording")
                // Starting the service is posted 100 ms later on the main handler rather than run
                // inline.
                getMainHandler().postDelayed({
                    startScreenShotCore(data, resultCode)
                }, 100)
            } else {
                screenShotListener?.onError("Screen capture permission denied")
            }
        }
    }

    // 关键：资源释放方法
    fun release() {
        // stopScreenShot reads application, so release also depends on configure having run.
        stopScreenShot()
        outputFileName = null
        outputDirPath = null
        screenShotListener = null
    }

    fun setImage(image: Image?) {
        this.image = image
    }

    /**
     * If the service is already running, it reports an error instead of starting a second capture.
     * A cached permission is reused only when both its result code and its data are non-null;
     * otherwise the permission activity is launched with request code 20001.
     */
    fun startScreenShot() {
        CaptureLogger.instance.log("ScreenShotHelper-->startScreenShot")
        // 先检测服务是否正在运行
        if (ScreenHelper.isServiceRunning(application, ScreenShotService::class.java.name)) {
            CaptureLogger.instance.log("ScreenShotHelper-->startScreenShot-->ScreenShotService is running")
            screenShotListener?.onError("ScreenShotService is running")
            return
        }
        if (CapturePermissionActivity.getResultCode() != null && CapturePermissionActivity.getResultData() != null) {
            onActivityResult(20001, CapturePermissionActivity.getResultCode(), CapturePermissionActivity.getResultData())
        } else {
            val intent = Intent(application, CapturePermissionActivity::class.java).apply {
                putExtra("key_launch_screen_capture_intent_request_code", 20001)
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            application.startActivity(intent)
        }
    }

    fun stopScreenShot() {
        // Clears the image and handler references before stopping the service. A later
        // getMainHandler call builds a new handler.
        image = null
        mainHandler = null
        CaptureLogger.instance.log("ScreenShotHelper-->stopScreenShot")
        application.stopService(Intent(application, ScreenShotService::class.java))
    }

    /**
     * 启动截图 Service。
     */

    private fun startScreenShotCore(data: Intent?, resultCode: Int) {
        CaptureLogger.instance.log("ScreenShotHelper-->startScreenShotCore")
        // The settings are copied into the intent at this point, so a configure call made after
        // this does not change a run that has already started.
        val intent = Intent(application, ScreenShotService::class.java).apply {
            putExtra("code", resultCode)
            putExtra("data", data)
            putExtra("outputFileName", outputFileName)
            putExtra("outputDirPath", outputDirPath)
            putExtra("notificationTitle", notificationTitle)
            putExtra("notificationDescription", notificationDescription)
            putExtra("notificationSmallIcon", notificationSmallIcon)
            putExtra("notificationSmallVector", notificationSmallVector)
            // Bound to the main handler, so onReceiveResult runs on the main looper.
            val resultReceiver = object : ResultReceiver(getMainHandler()) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    super.onReceiveResult(resultCode, resultData)
                    CaptureLogger.instance.log("ScreenShotHelper-->onReceiveResult-->resultCode: $resultCode, resultData: $resultData")
                    // The service sends RESULT_OK for failures too and puts the outcome in
                    // is_success. Any other result code produces no listener callback.
                    if (resultCode == Activity.RESULT_OK) {
                        val success = resultData?.getBoolean("is_success") == true
                        if (!success) {
                            val errorMsg = resultData?.getString("error_msg")
                            postResult(false, null, errorMsg)
                            // After a failure reported by the service, the cached permission is
                            // cleared, so the next startScreenShot launches the permission
                            // activity again.
                            CapturePermissionActivity.clear()
                            return
                        }
                        // Copied into a local before the worker starts, because stopScreenShot can
                        // reset the field while the conversion runs.
                        val image = image
                        if (image != null) {
                            executor.execute {
                                try {
                                    val width = image.width
                                    val height: Int = image.height
                                    val planes: Array<Image.Plane> = image.planes
                                    val buffer: ByteBuffer = planes[0].buffer
                                    val pixelStride: Int = planes[0].pixelStride
                                    val rowStride: Int = planes[0].rowStride
                                    // rowPadding is the number of extra bytes at the end of each
                                    // row. For example, width 1080, pixelStride 4 and rowStride
                                    // 4352 give 32 bytes, so the bitmap is made 1088 pixels wide
                                    // to match the buffer layout and then cropped back to 1080.
                                    val rowPadding: Int = rowStride - pixelStride * width
                                    // create bitmap
                                    val bitmap = Bitmap.createBitmap(
                                        width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888
                                    )
                                    bitmap.copyPixelsFromBuffer(buffer)
                                    val croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
                                    CaptureLogger.instance.log("ScreenShotHelper-->mAutoSaveToAlarm: $isAutoSaveToAlarm")
                                    // 设置为false时，回调主线程返回bitmap
                                    if (!isAutoSaveToAlarm) {
                                        postResult(true, croppedBitmap, null)
                                        return@execute
                                    }
                                    val resolver = application.contentResolver
                                    val outputFileName = outputFileName
                                    // A null or empty configured name falls back to "Screenshot_"
                                    // plus a yyyyMMddHHmmss timestamp and ".png".
                                    val fileName = if (!outputFileName.isNullOrEmpty()) outputFileName else {
                                        "Screenshot_" +
                                                SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".png"
                                    }
                                    val imageUri = resolver.insertMedia(
                                        context = application,
                                        isVideo = false,
                                        fileName = fileName,
                                        relativePath = outputDirPath
                                    )
                                    // insertMedia returning null ends the run with an error before
                                    // anything is written.
                                    if (imageUri == null) {
                                        postResult(false, null, "file uri is null")
                                    } else {
                                        val bitmap = croppedBitmap
                                        // 截图的保存同步执行
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                            // Below Android Q the URI's path is treated as a plain
                                            // file path and written with ScreenHelper.saveBitmap.
                                            val file = File(imageUri.path)
                                            val success = ScreenHelper.saveBitmap(
                                                bitmap = bitmap, file = file
                                            )
                                            if (success) {
                                                postResult(true, croppedBitmap, null)
                                            } else {
                                                postResult(
                                                    false,
                                                    null,
                                                    "Low version: image save to album failed"
                                                )
                                            }
                                        } else {
                                            try {
                                                // A null stream is turned into an exception, so it
                                                // lands in the catch below and reports the
                                                // high-version save error.
                                                imageUri.openOutputStream(resolver)?.use { os ->
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                                                    os.flush()
                                                    os.close()
                                                } ?: throw IllegalStateException("output stream is null")
                                                // Runs only after the PNG bytes are written, and
                                                // before success is posted.
                                                imageUri.finishPendingMedia(application, resolver)
                                                postResult(true, croppedBitmap, null)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                postResult(
                                                    false,
                                                    null,
                                                    "High version: image save to album failed"
                                                )
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // Catches failures in the plane reading, the bitmap creation
                                    // or the pre-Q save that happen outside the inner try.
                                    postResult(false, null, "parse img failed: ${e.message}")
                                }
                            }
                        } else {
                            postResult(false, null, "on received img bytes is null")
                        }
                    }
                }
            }
            putExtra("key_result_received", resultReceiver)
        }

        application.startService(intent)
    }

    companion object {
        /**
         * Singleton created once under a lock. ScreenShotService calls setImage on this same
         * instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ScreenShotHelper() }
    }

    private fun getMainHandler(): Handler {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        return mainHandler!!
    }

    /**
     * Hops to the main thread so the listener is called there. After either outcome it calls
     * stopScreenShot, which clears the image and handler and stops the service. A success whose
     * bitmap is null calls neither listener method.
     */
    private fun postResult(isSuccess: Boolean, bmp: Bitmap?, errorMsg: String?) {
        getMainHandler().post {
            if (isSuccess) {
                // A success always carries the bitmap.
                bmp?.let { screenShotListener?.onBitmap(it) }
            } else {
                screenShotListener?.onError(errorMsg.orEmpty())
            }
            stopScreenShot()
        }
    }
}
