/*
 * Shows a centred popup that asks for access to targetDirPath. The grant button starts a
 * StorageAccessChecker request. Each time the popup's window becomes visible again, access is
 * rechecked. If granted, the popup dismisses itself and runs nextAction; the cancel icon dismisses
 * it and runs cancelAction.
 */
package mobi.welrano.accelerator.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import app.storage.StorageAccessChecker
import app.util.setDebouncedClickListener as setClickListener
import app.storage.PromptHelper
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R
import com.lxj.xpopup.XPopup as PopupBuilder

class FolderAccessDialog(
    private val activity: Activity,
    private val targetDirPath: String,
    private val cancelAction: () -> Unit,
    private val nextAction: () -> Unit
) : CenterPopupView(activity) {

    companion object {
        fun show(
            activity: Activity,
            targetDirPath: String,
            cancelAction: () -> Unit,
            nextAction: () -> Unit
        ) {

            // Built without a shadow background or status bar.
            PopupBuilder.Builder(activity)
                .hasShadowBg(false)
                .hasStatusBar(false)
                .asCustom(
                    FolderAccessDialog(
                        activity, targetDirPath,
                        cancelAction, nextAction
                    )
                )
                .show()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.layout_dialog_folder_access

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Only the transition to visible triggers a recheck.
        if (visibility != VISIBLE) return
        val grantBtn = findViewById<TextView>(R.id.tv_grant) ?: return
        // The button must exist and be visible before the access check runs.
        if (grantBtn.visibility != VISIBLE) return
        if (StorageAccessChecker.isAccessGranted(activity, targetDirPath, true)) {
            grantBtn.text = "已授权"
            // The popup is dismissed before nextAction runs.
            dismiss()
            nextAction.invoke()
        } else {
            grantBtn.text = "去授权"
        }
    }

    @SuppressLint("NewApi")
    override fun onCreate() {
        super.onCreate()
        // The layout must contain tv_grant and iv_cancel, or `!!` throws here.
        val grantBtn = findViewById<TextView>(R.id.tv_grant)!!
        findViewById<ImageView>(R.id.iv_cancel)!!.setClickListener {
            dismiss()
            cancelAction.invoke()
        }

        grantBtn.setClickListener {
            // Request code 100 is passed with a PromptHelper for the same path. The outcome is
            // picked up by the visibility recheck above.
            StorageAccessChecker(activity)
                .requestAccess(100, PromptHelper(activity, targetDirPath))
        }
    }
}
