/*
 * Groups stateless helpers for the display, services and screen capture. The Context overloads
 * read the default display's real size from WindowManager. The no-argument size, orientation and
 * bar queries delegate to the utilcode ScreenUtils and BarUtils. Other helpers save a bitmap to a
 * file, look up a running service by class name and start the screen-capture permission request.
 */
package device.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.media.projection.MediaProjectionManager
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import java.io.File
import java.io.FileOutputStream

object ScreenHelper {
    
    /**
     * Always writes PNG, which is lossless, so compressQuality has no effect on the output.
     * Returns false for a null bitmap or any exception from opening or writing the file, and true
     * otherwise.
     */
    fun saveBitmap(bitmap: Bitmap?, file: File, compressQuality: Int = 100): Boolean {
        if (bitmap == null) return false
        return try {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, compressQuality, out)
                out.flush()
                out.close()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

/**
 * 获取全面屏下的全屏实际高度 px
 */
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val outPoint = Point()
        // -1 means no WindowManager was available, and callers must check for it before using the
        // value as a size.
        if (wm == null) {
            return -1
        } else {
            // getRealSize reports the whole display, including areas under the system bars, so the
            // value can exceed the app window's height.
            wm.defaultDisplay.getRealSize(outPoint)
            return outPoint.y
        }
    }

    /**
     * 获取全面屏下的全屏实际宽度 px
     */
    fun getScreenWidth(context: Context): Int {
        // Same as the height overload but returns the x dimension, with -1 when WindowManager is
        // missing.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val outPoint = Point()
        if (wm == null) {
            return -1
        } else {
            wm.defaultDisplay.getRealSize(outPoint)
            return outPoint.x
        }
    }

    /**
     * Compares the fully qualified class name exactly and returns false when ActivityManager is
     * unavailable. Since API 26, getRunningServices lists only the caller's own services.
     */
    fun isServiceRunning(context: Context, serviceClassName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        manager?.let {
            for (service in it.getRunningServices(Integer.MAX_VALUE).orEmpty()) {
                if (service.service.className == serviceClassName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 请求屏幕录制权限
     */
    fun requestScreenCapture(activity: Activity, requestCode: Int) {
        // The user's answer comes back to this activity's onActivityResult under requestCode.
        val mediaProjectionManager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
        activity.startActivityForResult(mediaProjectionManager?.createScreenCaptureIntent(), requestCode)
    }

    /** Full screen width in px of the running app's display. */
    fun getScreenWidth(): Int = ScreenUtils.getScreenWidth()

    /**
     * Unlike the Context overload, this delegates to ScreenUtils instead of reading the display's
     * real size itself.
     */
    fun getScreenHeight(): Int = ScreenUtils.getScreenHeight()

    /**
     * Returns only the width, the same value as getScreenWidth().
     */
    fun getScreenSize(): Int = getScreenWidth()

    fun isLandscape(): Boolean = ScreenUtils.isLandscape()

    /**
     * Gives the same result as isLandscape().
     */
    fun isScreenLandscape(): Boolean = ScreenUtils.isLandscape()

    fun getStatusBarHeight(): Int = BarUtils.getStatusBarHeight()

    /**
     * getNavBarHeight, navBarHeight and getNavigationBarHeight all return the same BarUtils value.
     */
    fun getNavBarHeight(): Int = BarUtils.getNavBarHeight()

    fun navBarHeight(): Int = BarUtils.getNavBarHeight()

    fun getNavigationBarHeight(): Int = BarUtils.getNavBarHeight()

    fun hasNavBar(): Boolean = BarUtils.isSupportNavBar()
}
