/*
 * Shows a center popup with the hour count passed in and two buttons that both only dismiss it.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.ViewUtils
import app.util.setDebouncedClickListener
import com.lxj.xpopup.core.CenterPopupView
import device.util.ScreenHelper as ScreenUtils
import mobi.welrano.accelerator.R

class GetFreeTimeCenterPopup(
    context: Context,
    private val canGiveHour: Float
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_get_free_time

    /**
     * Caps the width at screen width minus 80dp, so 1080px at density 3 gives 1080 - 240 = 840px.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ViewUtils.dpToPx(context, 80f)
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<View>(R.id.btn_cancel)!!.setDebouncedClickListener(block = ::onCancelClicked)
        findViewById<View>(R.id.btn_ok)!!.setDebouncedClickListener(block = ::onConfirmClicked)
        // toInt truncates, so 2.9 hours shows as 2.
        findViewById<TextView>(R.id.tv_hour)!!.text = canGiveHour.toInt().toString()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        dismiss()
    }
}
