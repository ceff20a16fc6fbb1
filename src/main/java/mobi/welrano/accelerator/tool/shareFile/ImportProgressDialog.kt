/*
 * A centered popup that only inflates dialog_share_import_progress; it has no controls of its own,
 * so callers keep the returned instance and dismiss it themselves.
 */
package mobi.welrano.accelerator.tool.shareFile

import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R

class ImportProgressDialog(context: Context) : CenterPopupView(context) {

    companion object {
        fun createAndShow(context: Context): ImportProgressDialog {
            val dialog = ImportProgressDialog(context)
            // Back presses and outside taps are turned off, so the popup stays until dismiss is
            // called on it.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor("#202024"))
                .asCustom(dialog)
                .show()
            return dialog
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share_import_progress
    }

    override fun onCreate() {
        super.onCreate()
    }
}
