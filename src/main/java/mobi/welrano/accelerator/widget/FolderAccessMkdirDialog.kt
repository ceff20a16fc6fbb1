/*
 * Shows a center dialog that guides the user to create a target directory and grant access to it,
 * then reports the result through one of two callbacks. The companion show builds the popup with
 * outside-touch dismissal and the shadow background turned off. The folder and go-auth buttons
 * start the storage access request through a lazily built StorageAccessChecker. Each time the
 * window becomes visible, the go-auth button is repainted from the current access state. Confirm
 * dismisses the dialog and calls next only if access to targetDirPath is held, otherwise cancel,
 * while the cancel icon dismisses and calls cancel.
 */
package mobi.welrano.accelerator.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView
import app.storage.StorageAccessChecker
import app.util.AccelManager
import app.util.PushManager
import app.util.ViewUtils
import app.util.setDebouncedClickListener
import com.lxj.xpopup.core.CenterPopupView
import app.storage.PromptHelper
import java.io.File
import app.storage2.Logger
import mobi.welrano.accelerator.R
import com.lxj.xpopup.XPopup.Builder

class FolderAccessMkdirDialog(
    private val activity: Activity,
    private val targetDirPath: String,
    private val cancel: () -> Unit,
    private val next: () -> Unit
) : CenterPopupView(activity) {

    /**
     * Both fields are lazy, so the checker and the File are created on first use from onCreate or
     * a click, not while the dialog is constructed.
     */
    private val simpleStorage: StorageAccessChecker by lazy { createSimpleStorage() }
    private val targetDirFile: File by lazy { createTargetDirFile() }

    private fun createSimpleStorage(): StorageAccessChecker {
        return StorageAccessChecker(activity)
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_folder_access_mkdir

    @SuppressLint("NewApi")
    override fun onCreate() {
        super.onCreate()

        // Only the last path segment is shown: a targetDirPath of a/b/Games shows Games, the name
        // the user is told to paste for the new folder.
        findViewById<TextView>(R.id.text_title)!!.text = String.format("点击新建文件夹，在输入框内粘贴文件名：%s，完成后点击使用此文件夹", targetDirFile.name)

        findViewById<TextView>(R.id.text_dw_path_anchor)!!.text = String.format("安卓%s系统适配教程", AccelManager.getAndroidVersionTag())

        findViewById<TextView>(R.id.text_tip)!!.text = String.format("该授权仅用于示例应用安卓%s系统适配，示例应用将全力保证应用权限安全", AccelManager.getAndroidVersionTag())

        findViewById<View>(R.id.image_cancel)!!.setDebouncedClickListener(block = ::onCancelClicked)
        findViewById<View>(R.id.text_folder_name)!!.setDebouncedClickListener(block = ::onFolderClicked)
        findViewById<View>(R.id.text_go_auth)!!.setDebouncedClickListener(block = ::onPathClicked)
        findViewById<View>(R.id.text_next)!!.setDebouncedClickListener(block = ::onConfirmClicked)
    }

    private fun createTargetDirFile(): File {
        return File(targetDirPath)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
        cancel()
    }

    /**
     * Opens the access request at the parent directory so the folder can be created inside it; a
     * path with no parent falls back to the path itself. It uses the same request code as
     * onPathClicked.
     */
    private fun onFolderClicked(view: View) {

        Logger.log(targetDirFile.name)

        simpleStorage.requestAccess(
            100,
            PromptHelper(activity, targetDirFile.parent ?: targetDirFile.path))

        // The event is posted only when the SDK level equals TIRAMISU exactly, not on later
        // levels.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            PushManager.postEvent("Android13_folder_click")
        }
    }

    private fun onPathClicked(view: View) {
        simpleStorage.requestAccess(
            100,
            PromptHelper(activity, targetDirPath))
    }

    /**
     * The dialog is dismissed before the check, so whichever callback runs does so with the popup
     * already closing; hasAccess gets true as its third argument here and in the visibility hook.
     */
    private fun onConfirmClicked(view: View) {
        dismiss()

        val hasAccess = StorageAccessChecker
            .hasAccess(activity, targetDirPath, true)
        if (hasAccess) {
            next()
        } else {
            cancel()
        }
    }

    /**
     * Runs whenever the window visibility changes, so the go-auth label and colours are rebuilt
     * when the dialog is shown again, such as after the access request returns; nothing changes if
     * that button is not visible.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        if (visibility == View.VISIBLE) {
            val textGoAuth = findViewById<TextView>(R.id.text_go_auth)!!

            if (textGoAuth?.visibility == View.VISIBLE) {
                val hasAccess = StorageAccessChecker
                    .hasAccess(activity, targetDirPath, true)
                if (hasAccess) {
                    textGoAuth.text = "已授权"

                    textGoAuth.setTextColor(Color.parseColor("#66FFFFFF"))

                    ViewUtils.setShapeBackground(
                        textGoAuth.context,
                        textGoAuth,
                        bgColor = Color.parseColor("#662969FF"),
                        borderRadius = 100F)
                } else {
                    textGoAuth.text = "去授权"

                    textGoAuth.setTextColor(Color.parseColor("#FFFFFF"))

                    ViewUtils.setShapeBackground(
                        textGoAuth.context,
                        textGoAuth,
                        bgColor = Color.parseColor("#FF2969FF"),
                        borderRadius = 100F)
                }
            }
        }
    }

    companion object {
        fun show(activity: Activity,
                 targetDirPath: String,
                 cancel: () -> Unit,
                 next: () -> Unit) {
            Builder(activity)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .asCustom(FolderAccessMkdirDialog(activity, targetDirPath, cancel, next))
                .show()
        }
    }
}
