/*
 * Centered popup with two buttons that both dismiss it: cancel posts an event, and go opens an
 * external browser page from the top activity and posts another. Creation posts an appearance
 * event and saves true under KeyOverseasDrainageShowed, so the flag is set even if neither button
 * is tapped.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.view.View
import app.util.PageRouter
import app.util.PushManager
import app.util.ViewUtils
import app.util.setDebouncedClickListener
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R
import device.util.ScreenHelper as ScreenUtils
import app.storage.KeyValueStore

class OverseasDrainageCenterPopup(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.center_popup_view_overseas_drainage
    }

    /**
     * Width is capped at the screen width minus ViewUtils' conversion of 80dp, leaving a margin on
     * the sides.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ViewUtils.dpToPx(context, 80f)
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<View>(R.id.btnCancel)!!.setDebouncedClickListener { view ->
            dismiss()
            PushManager.postEvent("sixfast_guide_cancel")
        }

        findViewById<View>(R.id.btnGo)!!.setDebouncedClickListener { view ->
            dismiss()
            PageRouter.openExternalBrowser(ActivityUtils.getTopActivity(), "https://www.overseas-accelerator.example/?cid=666", true)
            PushManager.postEvent("sixfast_guide_go")
        }

        PushManager.postEvent("sixfast_appear_first")
        KeyValueStore.put("KeyOverseasDrainageShowed", true)
    }
}
