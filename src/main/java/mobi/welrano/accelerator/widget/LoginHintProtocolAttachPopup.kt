/*
 * Attach-style popup whose only customization is inflating the protocol hint layout as its
 * content.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import com.lxj.xpopup.core.AttachPopupView
import mobi.welrano.accelerator.R

class LoginHintProtocolAttachPopup(context: Context) : AttachPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.attach_popup_view_protocol_hint
    }
}
