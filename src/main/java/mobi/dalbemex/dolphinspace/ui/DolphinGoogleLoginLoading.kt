package mobi.dalbemex.dolphinspace.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_BLUR_BEHIND
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.enums.PopupStatus
import mobi.welrano.accelerator.R

class DolphinGoogleLoginLoading(
    private val activity: FragmentActivity
) {
    private var popup: GoogleLoginPreparingPopup? = null

    fun show() {
        // Checked before posting so nothing is queued for a finishing activity. The check is
        // repeated inside because the activity can finish before the posted block runs.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.runOnUiThread {
            // A popup whose popupStatus is Show or Showing is kept, so repeated show() calls never
            // stack a second popup.
            if (activity.isFinishing || activity.isDestroyed ||
                popup?.popupStatus == PopupStatus.Show ||
                popup?.popupStatus == PopupStatus.Showing
            ) {
                return@runOnUiThread
            }

            // The field is cleared before dismiss() runs on the old popup, so a clearCurrent call for
            // that old instance finds no match and leaves the field alone.
            dismissCurrent()

            // clearCurrent compares by identity, so a late callback from an older popup cannot
            // clear a newer one.
            val nextPopup = GoogleLoginPreparingPopup(activity, ::clearCurrent)
            popup = nextPopup

            val isShown = runCatching {
                XPopup.Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .q(false)
                    .hasShadowBg(true)
                    .navigationBarColor(ContextCompat.getColor(activity, R.color.transparent))
                    .r(false)
                    .shadowBgColor(ContextCompat.getColor(activity, R.color.popupOuterOverlay))
                    .v(true)
                    .asCustom(nextPopup)
                    .show()
            }.isSuccess

            // The builder threw. Clear the field only if it still holds nextPopup, then run dismiss()
            // with its own failures ignored.
            if (!isShown) {
                clearCurrent(nextPopup)
                runCatching { nextPopup.dismiss() }
            }
        }
    }

    fun dismiss() {
        activity.runOnUiThread {
            dismissCurrent()
        }
    }

    private fun dismissCurrent() {
        val current = popup
        popup = null
        current?.let { runCatching { it.dismiss() } }
    }

    private fun clearCurrent(candidate: GoogleLoginPreparingPopup) {
        if (popup === candidate) popup = null
    }

    @SuppressLint("ViewConstructor")
    private class GoogleLoginPreparingPopup(
        context: Context,
        private val onDismissed: (GoogleLoginPreparingPopup) -> Unit
    ) : BottomPopupView(context) {

        override fun getImplLayoutId(): Int = R.layout.dolphin_login_loading

        override fun onCreate() {
            super.onCreate()
            applyBlur(hostWindow)
        }

        override fun onDismiss() {
            // onDismissed runs before super.onDismiss(), so the owner's field is already cleared when onDismiss()
            // continues.
            onDismissed(this)
            super.onDismiss()
        }

        // Blurs the content behind the popup on Android 12 and later.
        private fun applyBlur(window: Window?) {
            // The blur APIs need API 31 (S). With a null window or an older release the popup is
            // simply not blurred.
            if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
            // Any failure here is swallowed and the popup is shown without blur.
            runCatching {
                val radius = window.context.dpToPx(4)
                window.addFlags(FLAG_BLUR_BEHIND)
                window.attributes = window.attributes.apply { blurBehindRadius = radius }
                window.setBackgroundBlurRadius(radius)
            }
        }

        /**
         * Rounds to the nearest pixel, e.g. 4 dp at density 2.75 gives 4 * 2.75 + 0.5 = 11.5,
         * truncated to 11 px.
         */
        private fun Context.dpToPx(value: Int): Int =
            (value * resources.displayMetrics.density + 0.5f).toInt()
    }
}
