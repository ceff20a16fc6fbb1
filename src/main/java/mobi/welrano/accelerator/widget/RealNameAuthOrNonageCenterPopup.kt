package mobi.welrano.accelerator.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R

/**
 * Tells the user that the game needs real-name authentication ([type] 1) or is limited for minors
 * ([type] 2), with the server's message [msg] and reward text [desc]. Skipping (when allowed)
 * answers [jumpOver].onJumpOver, closing answers [jumpOver].close.
 */
class RealNameAuthOrNonageCenterPopup(
    context: Context,
    private val type: Int,
    private val showClose: Boolean,
    private val showAllowSkip: Boolean,
    private val msg: String?,
    private val desc: String?,
    private val jumpOver: JumpOverCallback?
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_real_name_auth

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.real_name_title)?.setText(
            if (type == 1) R.string.real_name_dialog_title else R.string.real_name_nonage_title
        )
        findViewById<TextView>(R.id.real_name_msg)?.text =
            if (msg.isNullOrBlank()) context.getString(R.string.real_name_dialog_msg) else msg
        findViewById<TextView>(R.id.real_name_desc)?.apply {
            text = desc
            visibility = if (desc.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.real_name_close)?.apply {
            visibility = if (showClose) View.VISIBLE else View.GONE
            setOnClickListener { dismissWith { jumpOver?.close() } }
        }
        findViewById<View>(R.id.real_name_skip)?.apply {
            visibility = if (showAllowSkip) View.VISIBLE else View.GONE
            setOnClickListener { dismissWith { jumpOver?.onJumpOver() } }
        }
        findViewById<View>(R.id.real_name_confirm)?.setOnClickListener { dismissWith { jumpOver?.close() } }
    }
}
