/*
 * Shows user messages as toasts in two styles. showToast and its short, long and resource-id
 * wrappers go through ToastUtils with a shared rounded background. showCustomToast pops up a
 * ToastPopup layout on an Activity, with an optional icon and text colour. Every path except a
 * direct showCustomToast call replaces a message containing an HTML head tag with a backend
 * configuration error string. showSuccess and showNetworkStatus preselect the icon and colour for
 * custom toasts.
 */
package app.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import device.util.ScreenHelper as ScreenUtils
import app.toast.ToastPopup
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R

object ToastHelper {

    /**
     * Any message containing <head> is replaced whole by the backend_config_error string; other
     * messages pass through unchanged.
     */
    private fun resolveMessage(msg: String): String {
        return if (msg.contains("<head>")) {
            ResourceStrings.getString(R.string.backend_config_error)
        } else {
            msg
        }
    }

    fun showToast(
        msg: String?,
        gravity: Int = 81,
        xOffset: Int = 0,
        yOffset: Int = 200,
        textColor: Int = ColorHelper.getColor(R.color.white),
        length: Int = Toast.LENGTH_SHORT
    ) {
        // Null or empty messages show nothing.
        if (!msg.isNullOrEmpty()) {
            val msgText = resolveMessage(msg)
            // Only LENGTH_LONG gives a long toast; any other length value shows a short one, not
            // just LENGTH_SHORT.
            ToastUtils.make()
                .setBgResource(R.drawable.shape_common_corner)
                .setTextColor(textColor)
                .setGravity(gravity, xOffset, yOffset)
                .setDurationIsLong(length == Toast.LENGTH_LONG)
                .show(msgText)
        }
    }

    fun showLongToast(
        msg: String?,
        gravity: Int = 81,
        xOffset: Int = 0,
        yOffset: Int = 200,
        textColor: Int = ColorHelper.getColor(R.color.white)
    ) {
        showToast(msg, gravity, xOffset, yOffset, textColor, Toast.LENGTH_LONG)
    }

    fun showShortToastById(
        msgResId: Int,
        gravity: Int = 81,
        xOffset: Int = 0,
        yOffset: Int = 200,
        textColor: Int = ColorHelper.getColor(R.color.white)
    ) {
        // The resource id is resolved to a string first, so an empty string resource shows
        // nothing.
        showShortToast(ResourceStrings.getString(msgResId), gravity, xOffset, yOffset, textColor)
    }

    fun show(msg: String?) = showShortToast(msg)

    fun showShortToast(
        msg: String?,
        gravity: Int = 81,
        xOffset: Int = 0,
        yOffset: Int = 200,
        textColor: Int = ColorHelper.getColor(R.color.white)
    ) {
        showToast(msg, gravity, xOffset, yOffset, textColor, Toast.LENGTH_SHORT)
    }

    fun showCustomToast(
        msg: String?,
        @DrawableRes iconResId: Int = -1,
        @ColorRes textColorResId: Int = -1,
        durationMs: Long = 2000L,
        activity: Activity? = null
    ) {
        // Unlike showToast, this also drops blank messages, such as strings made only of spaces.
        if (msg.isNullOrBlank()) return

        // Without a given activity, fall back to the current one if it is still alive
        val toastActivity: Activity = activity ?: run {
            // The return here exits showCustomToast itself, so nothing is shown and no error is
            // raised.
            val curActivity = App.app.globalBean.mCurrentActivity
            if (curActivity == null || curActivity.isFinishing || curActivity.isDestroyed) {
                return
            }
            curActivity
        }

        // The popup cannot be cancelled and lasts durationMs, 2000 ms by default.
        ToastPopup.with(toastActivity)
            .setLayout(R.layout.sy_toast_base)
            .setViewBinder { toastView ->
                val container = toastView.findViewById<View>(R.id.con)
                val screenHeight = ScreenUtils.getScreenHeight()
                // heightDiff is half the screen height minus the toast view's height; for example,
                // a 2400 px screen and a 300 px view give 900, which is passed to
                // ViewUtils.setViewSize for the container.
                val heightDiff = screenHeight / 2f - toastView.height
                ViewUtils.setViewSize(toastActivity, container, null, heightDiff, false)

                val iconView = toastView.findViewById<ImageView>(R.id.iconImg)
                val txt1View = toastView.findViewById<TextView>(R.id.text1)

                // The default of -1 hides the icon; zero or any positive id shows it.
                if (iconResId >= 0) {
                    ViewVisibilityUtils.setVisible(iconView, true)
                    iconView?.setImageResource(iconResId)
                } else {
                    ViewVisibilityUtils.setVisible(iconView, false)
                }

                // Colour changes only for ids above zero, so the -1 default keeps the layout's own
                // text colour.
                if (textColorResId > 0) {
                    txt1View?.setTextColor(ColorHelper.getColor(textColorResId))
                }
                txt1View?.text = msg
            }
            .setDuration(durationMs)
            .setCancelable(false)
            .show()
    }

    fun showSuccess(msg: String?, activity: Activity? = null) {
        if (!msg.isNullOrEmpty()) {
            // The message is resolved here because showCustomToast does not resolve messages
            // itself.
            val resolved = resolveMessage(msg)
            showCustomToast(resolved, R.drawable.toast_icon_ok, R.color.ok_color, activity = activity)
        }
    }

    fun showNetworkStatus(msg: String?, activity: Activity? = null) {
        if (!msg.isNullOrEmpty()) {
            // When offline, the caller's text is discarded and the network_error string is shown
            // instead; when online, the text goes through resolveMessage.
            val displayMsg = if (NetworkUtils.isConnected()) {
                resolveMessage(msg)
            } else {
                ResourceStrings.getString(R.string.network_error)
            }
            showCustomToast(displayMsg, R.drawable.toast_icon_error, R.color.no_ok_color, activity = activity)
        }
    }
}
