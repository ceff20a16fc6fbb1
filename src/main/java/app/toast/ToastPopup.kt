package app.toast

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A toast drawn over an activity: the layout is laid over the activity's window, filled in by the
 * view binder once it has been measured, and taken away after the duration. A cancelable one also
 * goes when it is tapped.
 */
class ToastPopup private constructor(private val activity: Activity) {
    private var layoutId = 0
    private var binder: ((View) -> Unit)? = null
    private var durationMs = 2000L
    private var cancelable = false

    fun setLayout(layoutId: Int): ToastPopup = apply { this.layoutId = layoutId }

    fun setViewBinder(binder: (View) -> Unit): ToastPopup = apply { this.binder = binder }

    fun setDuration(durationMs: Long): ToastPopup = apply { this.durationMs = durationMs }

    fun setCancelable(cancelable: Boolean): ToastPopup = apply { this.cancelable = cancelable }

    fun show() {
        if (layoutId == 0 || activity.isFinishing || activity.isDestroyed) return
        val root = activity.window?.decorView as? ViewGroup ?: return
        val toastView = LayoutInflater.from(activity).inflate(layoutId, root, false)
        val remove = Runnable { (toastView.parent as? ViewGroup)?.removeView(toastView) }
        if (cancelable) {
            toastView.setOnClickListener { remove.run() }
        } else {
            toastView.isClickable = false
            toastView.isFocusable = false
        }
        root.addView(toastView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        toastView.post { binder?.invoke(toastView) }
        Handler(Looper.getMainLooper()).postDelayed(remove, durationMs)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): ToastPopup = ToastPopup(activity)
    }
}
