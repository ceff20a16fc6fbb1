/*
 * Centered popup showing the permission hint layout; it may grow to the full screen width, and
 * onCreate adds nothing beyond the base setup.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils as DisplayUtils
import mobi.welrano.accelerator.R

class PermissionHintPopup(context: Context) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.center_popup_view_permission_hint
    }

    override fun getMaxWidth(): Int {
        return DisplayUtils.getScreenWidth(context)
    }
}
