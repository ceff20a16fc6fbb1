package app.util

import android.app.Activity
import android.app.ProgressDialog
import com.blankj.utilcode.util.ActivityUtils

/** One blocking loading dialog over the top activity at a time. */
object LoadingHelper {
    private var dialog: ProgressDialog? = null

    fun show() = showLoading(null)

    @Suppress("DEPRECATION")
    fun showLoading(message: String?) {
        val activity: Activity = ActivityUtils.getTopActivity() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        dismiss()
        dialog = ProgressDialog(activity).apply {
            setMessage(message ?: "")
            setCancelable(false)
            show()
        }
    }

    fun hideLoading() = dismiss()

    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        dialog = null
    }
}
