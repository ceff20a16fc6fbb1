/*
 * Shows one bottom sheet over the current activity while a game starts, and hides it when asked.
 * The sheet cannot be closed with back or an outside touch. show() and dismiss() both move to the
 * main thread, so currentInstance is only read and written there. showInternal keeps a sheet that
 * is already showing on the same activity; otherwise it dismisses the old sheet and builds a new
 * one. currentInstance is cleared either by dismissInternal before it dismisses, or by onDismiss
 * through clearIfCurrent, which only clears it when the closing sheet is still the tracked one.
 */
package mobi.dalbemex.dolphinspace.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.enums.PopupStatus
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R

/**
 * 游戏启动准备弹窗。
 */
internal class DolphinGameStartingDialog private constructor(
    activity: Activity
) : BottomPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_dolphin_game_starting

    override fun onCreate() {
        super.onCreate()
        // Blurs the sheet's host window as it is created; applyBlur returns at once when the
        // window is null or the API level is below S.
        applyBlur(hostWindow)
    }

    override fun onDismiss() {
        // Clears the shared reference before the base dismissal runs, but only while this sheet is
        // still the tracked one, so an older sheet finishing late cannot drop a newer sheet's
        // reference.
        clearIfCurrent(this)
        super.onDismiss()
    }

    companion object {
        /**
         * Main-looper handler that runOnMainThread posts to when called from another thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * The single tracked sheet; it is touched only inside blocks run through runOnMainThread.
         */
        private var currentInstance: DolphinGameStartingDialog? = null

        /**
         * Safe to call from any thread; off the main thread the sheet appears only after the
         * posted block runs.
         */
        fun show() {
            runOnMainThread(block = ::showInternal)
        }

        fun dismiss() {
            runOnMainThread(block = ::dismissInternal)
        }

        private fun showInternal() {
            // Nothing is shown when no activity is available, or when the one found is finishing
            // or destroyed.
            val activity = findCurrentActivity() ?: return
            val existing = currentInstance
            if (existing?.popupStatus == PopupStatus.Show ||
                existing?.popupStatus == PopupStatus.Showing
            ) {
                // A sheet already shown or showing on this same activity is kept, so repeated
                // calls do not stack sheets; one on another activity is replaced.
                if (existing?.context === activity) return
            }
            dismissInternal()

            val dialog = DolphinGameStartingDialog(activity)
            // Stored before show() so that onDismiss and dismissInternal can find it even if
            // showing fails part way.
            currentInstance = dialog
            runCatching {
                XPopup.Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .q(false)
                    .hasShadowBg(true)
                    .navigationBarColor(ContextCompat.getColor(activity, R.color.white))
                    .r(false)
                    .shadowBgColor(ContextCompat.getColor(activity, R.color.black30))
                    .v(true)
                    .asCustom(dialog)
                    .show()
            }.onFailure {
                // If building or showing throws, the reference is dropped and a dismissal is
                // tried, and that dismissal's own errors are ignored.
                clearIfCurrent(dialog)
                runCatching { dialog.dismiss() }
            }
        }

        private fun dismissInternal() {
            val dialog = currentInstance
            // Cleared before dismiss() so onDismiss() on this dialog finds nothing to clear. Errors from dismiss() are
            // swallowed because the reference is already gone.
            currentInstance = null
            dialog?.let { target ->
                runCatching { target.dismiss() }
            }
        }

        private fun clearIfCurrent(dialog: DolphinGameStartingDialog) {
            if (currentInstance === dialog) {
                currentInstance = null
            }
        }

        @Suppress("DEPRECATION")
        private fun applyBlur(window: Window?) {
            // The blur calls used here need Android 12 (S); older versions get no blur.
            if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
            runCatching {
                // Rounds to the nearest pixel, e.g. 4 dp at density 2.0 gives 8 + 0.5 = 8.5, which
                // becomes 8.
                val radius = dpToPx(window.context, 4)
                window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                // The attributes are assigned back so the window applies the changed radius.
                window.attributes = window.attributes.apply {
                    blurBehindRadius = radius
                }
                window.setBackgroundBlurRadius(radius)
            }
        }

        private fun dpToPx(context: Context, dp: Int): Int {
            return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        private fun findCurrentActivity(): Activity? {
            // Prefers the activity the app recorded as current, and falls back to the top
            // activity.
            val activity = App.getInstance().globalBean.mCurrentActivity
                ?: com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            return activity?.takeUnless { it.isFinishing || it.isDestroyed }
        }

        private fun runOnMainThread(block: () -> Unit) {
            // Runs inline on the main thread; otherwise the block is posted and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                block()
            } else {
                mainHandler.post(block)
            }
        }
    }
}
