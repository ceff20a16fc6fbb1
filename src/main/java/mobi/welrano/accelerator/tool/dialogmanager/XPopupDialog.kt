/*
 * Adapts an XPopup builder to DismissableDialog so DialogManager can manage it. The popup exists
 * only after setPopupView, so show and dismiss do nothing before that call. The callback set in
 * init relays onShow to the show listener. It also relays onDismiss to the dismiss listener,
 * together with the crowd-out flag stored by the last dismiss call. When the current activity is
 * finishing, onHide clears every managed dialog.
 */
package mobi.welrano.accelerator.tool.dialogmanager

import com.lxj.xpopup.core.BasePopupView

import mobi.welrano.accelerator.App

import com.lxj.xpopup.interfaces.XPopupCallback as PopupListener

import com.lxj.xpopup.XPopup as PopupBuilder

class XPopupDialog(private val builder: PopupBuilder.Builder) : DismissableDialog {
    private var popup: BasePopupView? = null
    /**
     * 获取关闭弹窗的事件
     */
    private var dismissListener: DismissCallback? = null
    private var showListener: ShowCallback? = null
    /**
     * Written by dismiss and read in onDismiss. A close not started through dismiss reports the
     * last stored value, which is false if dismiss was never called.
     */
    private var IS_CROWD_OUT = false

    init {
        // 设置弹窗事件
        builder.setPopupCallback(object : PopupListener {
            override fun onShow(popupView: BasePopupView) {
                if (showListener != null) {
                    showListener!!.onShow()
                }
            }

            override fun onHide(popupView: BasePopupView) {
                // 如果activity已经结束，那么就销毁所有的dialog
                val activity = App.app.globalBean.mCurrentActivity
                if (activity != null && activity.isFinishing) {
                    DialogManager.getInstance().clearDialogs()
                }
            }

            override fun onDismiss(popupView: BasePopupView) {
                // 弹窗列表为空时，清除所有的弹窗信息
                val dialogManager = DialogManager.getInstance()
                // Clears the manager when it holds no entries, then tells the listener, which
                // removes this entry and shows the next top dialog unless this one was crowded
                // out.
                if ((dialogManager.list != null)
                    && dialogManager.list.isEmpty()
                ) {
                    dialogManager.clearDialogs()
                }
                if (dismissListener != null) {
                    dismissListener!!.onDismiss(IS_CROWD_OUT)
                }
            }
        })
    }

    override fun dismiss(isCrowdOut: Boolean) {
        this.IS_CROWD_OUT = isCrowdOut
        if (popup != null) {
            popup!!.dismiss()
        }
    }

    /**
     * Always true, so DialogManager's canShow checks never hold this dialog back.
     */
    override fun canShow(): Boolean {
        return true
    }

    override fun setDismissListener(listener: DismissCallback?) {
        this.dismissListener = listener
    }

    override fun setShowListener(listener: ShowCallback?) {
        this.showListener = listener
    }

    /**
     * 设置弹窗视图，以 PopupView 形式设置
     *
     * @param popupView 弹窗视图
     * @return popup
     */
    fun setPopupView(popupView: BasePopupView?): BasePopupView {
        // Must run before show, because asCustom builds the popup that show and dismiss act on.
        popup = builder.asCustom(popupView)
        return popup!!
    }

    override fun show() {
        if (popup != null) {
            popup!!.show()
        }
    }
}
