/*
 * Shows a centered prompt with a countdown that ticks once a second as hours:minutes:seconds and
 * records the time left in surplusMillis. The close button cancels the timer and dismisses the
 * popup. The recharge button closes the popup the same way and then opens the member-center web
 * page. When the timer finishes, the popup dismisses itself after showing zero. Destroying the
 * popup cancels any running timer.
 */
package mobi.welrano.accelerator.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.lxj.xpopup.animator.PopupAnimator as BasePopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import app.util.ResourceStrings
import device.util.ScreenHelper as ScreenUtils
import mobi.welrano.accelerator.R
import app.util.AppHelper
import app.util.PageRouter
import app.util.ViewUtils
import app.util.setDebouncedClickListener

class GuideNewVipCenterPopup(
    context: Context,
    private val countDownMill: Long
) : CenterPopupView(context) {

    /**
     * Pops the view in from zero scale and alpha over 10 ms; on dismiss it shrinks toward its
     * bottom-right corner over one second.
     */
    class PopupAnimator : BasePopupAnimator() {
        override fun initAnimator() {
            targetView.scaleX = 0f
            targetView.scaleY = 0f
            targetView.alpha = 0f
            targetView.rotation = 360f
        }

        override fun animateShow() {
            targetView.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setInterpolator(FastOutSlowInInterpolator()).setDuration(10).start()
        }

        override fun animateDismiss() {
            targetView.pivotX = targetView.measuredWidth.toFloat()
            targetView.pivotY = targetView.measuredHeight.toFloat()
            targetView.animate().scaleX(0f).scaleY(0f).alpha(0f)
                .setInterpolator(FastOutSlowInInterpolator()).setDuration(1000).start()
        }
    }

    var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds left at the last tick. It is set to 0 on finish, by the recharge button, or
     * when no countdown is given, but the close button leaves it as it is.
     */
    var surplusMillis: Long? = 0L

    override fun getImplLayoutId(): Int {
        return R.layout.pop_guide_new_vip_center
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it cannot tick or dismiss the popup after it is gone.
        cancelCountDown(false)
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ViewUtils.dpToPx(context, 80f)
    }

    override fun onCreate() {
        super.onCreate()
        val closeView = findViewById<View>(R.id.id_close_img)!!
        closeView.setDebouncedClickListener { _ ->
            cancelCountDown(false)
            dismissWith { }
        }
        val gotoRecharge = findViewById<View>(R.id.id_goto_recharge)!!
        // Runs the close handler first, so the timer is cancelled and the popup dismissed before
        // the page opens.
        gotoRecharge.setDebouncedClickListener { _ ->
            closeView.performClick()
            surplusMillis = 0
            PageRouter.openWebPage(
                "https://newmobile.vendor.example/payment?htHideNavbar=1",
                ResourceStrings.getString(R.string.str_member_center)
            )
        }
        val countDownTv = findViewById<TextView>(R.id.id_cdt_tv)!!
        // A zero or negative duration closes the popup right away instead of starting a timer.
        if (countDownMill > 0) {
            countDownTimer = CountDown(countDownTv, this, countDownMill)
            countDownTimer?.start()
        } else {
            closeView.performClick()
            surplusMillis = 0
        }
    }

    /**
     * Cancelling also drops the reference, so a later cancel does nothing; only isResetVal true
     * clears surplusMillis.
     */
    private fun cancelCountDown(isResetVal: Boolean) {
        countDownTimer?.cancel()
        countDownTimer = null
        if (isResetVal) surplusMillis = 0
    }

    private class CountDown(
        private val view: TextView,
        private val popup: GuideNewVipCenterPopup,
        millisInFuture: Long
    ) : CountDownTimer(millisInFuture, 1000L) {

        override fun onFinish() {
            popup.cancelCountDown(true)
            view.text = "00:00:00"
            // The zero text stays shown, and dismiss() runs one second later.
            AppHelper.delayInvoke(1000L) {
                popup.dismiss()
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Example: 90,061,000 ms gives day 1, hour 1, min 1 and s 1, shown as 01:01:01. Whole
            // days are subtracted out and are not shown.
            val day = millisUntilFinished / (24 * 60 * 60 * 1000)
            val hour = millisUntilFinished / (60 * 60 * 1000) - day * 24
            val min = millisUntilFinished / (60 * 1000) - day * 24 * 60 - hour * 60
            val s =
                millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60
            view.text =
                "${if (hour < 10) "0$hour" else "$hour"}:${if (min < 10) "0$min" else "$min"}:${if (s < 10) "0$s" else "$s"}"
            popup.surplusMillis = millisUntilFinished
        }
    }

}
