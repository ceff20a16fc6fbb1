/*
 * Wraps an optional XPopup callback and forwards each event to it unchanged, so a null listener is
 * allowed. onBackPressed reports false when there is no listener. Only onDismiss adds work: given
 * a dialog key, it removes that key from CommonDialog.dialogMap() before forwarding.
 */
package mobi.welrano.accelerator.tool.dialogmanager

import com.lxj.xpopup.core.BasePopupView

import com.lxj.xpopup.interfaces.XPopupCallback as PopupCallbacks
import com.lxj.xpopup.interfaces.XPopupCallback as PopupListener

class DialogCallbackAdapter(private val listener: PopupListener?, private val dialogKey: String?) :
    PopupCallbacks {
    override fun onCreated(popupView: BasePopupView) {
        listener?.onCreated(popupView)
    }

    override fun onBackPressed(popupView: BasePopupView): Boolean {
        return listener?.onBackPressed(popupView) ?: false
    }

    override fun onShow(popupView: BasePopupView) {
        listener?.onShow(popupView)
    }

    override fun onDrag(
        popupView: BasePopupView,
        value: Int,
        percent: Float,
        upOrLeft: Boolean
    ) {
        listener?.onDrag(popupView, value, percent, upOrLeft)
    }

    override fun onDismissRequested(popupView: BasePopupView) {
        listener?.onDismissRequested(popupView)
    }

    override fun onHide(popupView: BasePopupView) {
        listener?.onHide(popupView)
    }

    override fun onKeyboardHeightChanged(popupView: BasePopupView, height: Int) {
        listener?.onKeyboardHeightChanged(popupView, height)
    }

    override fun onDismiss(popupView: BasePopupView) {
        if (dialogKey != null) {
            // The removal happens before the forwarded call, so the wrapped onDismiss already sees
            // the map without this key.
            CommonDialog.dialogMap().remove(dialogKey)
        }
        listener?.onDismiss(popupView)
    }

    override fun onDestroy(popupView: BasePopupView) {
        listener?.onDestroy(popupView)
    }
}
