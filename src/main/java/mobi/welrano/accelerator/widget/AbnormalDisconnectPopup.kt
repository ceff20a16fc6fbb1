package mobi.welrano.accelerator.widget

import android.content.Context
import android.view.View
import app.util.AppDialogs
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R

/**
 * Tells the user that the acceleration was cut off by the system, and offers the tutorial on
 * keeping the app running in the background.
 */
class AbnormalDisconnectPopup(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_abnormal_disconnect

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.abnormal_disconnect_tutorial)?.setOnClickListener { view ->
            dismiss()
            AppDialogs.openAccTutorial(view)
        }
        findViewById<View>(R.id.abnormal_disconnect_close)?.setOnClickListener { dismiss() }
    }
}
