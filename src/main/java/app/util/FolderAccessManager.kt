package app.util

import android.app.Activity
import app.storage.KeyValueStore
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.widget.ChooseCopyMethodDialog
import mobi.welrano.accelerator.widget.FolderAccessDialog
import mobi.welrano.accelerator.widget.FolderAccessMkdirDialog
import java.io.File

/**
 * How game data is copied into the protected Android/data folders: through the system's folder
 * access (plan A, the default) or over ADB (plan B). The user's choice is kept under "copy_method"
 * by ChooseCopyMethodDialog.
 */
object FolderAccessManager {
    private const val KEY_COPY_METHOD = "copy_method"
    private const val METHOD_ADB = "method_adb"

    private fun isAdbMethod(): Boolean = KeyValueStore.getString(KEY_COPY_METHOD, null) == METHOD_ADB

    /** The name of the chosen copy method, for the settings row. */
    fun getCopyMethodLabel(): String =
        ResourceStrings.getString(if (isAdbMethod()) R.string.copy_method_adb else R.string.copy_method_doc)

    /** Lets the user choose the copy method; [onShowPopup] runs as the dialog opens. */
    fun showCopyMethodDialog(
        context: Activity,
        onCancel: () -> Unit = {},
        onPlanA: () -> Unit = {},
        onPlanB: () -> Unit = {},
        onShowPopup: () -> Unit = {}
    ) {
        onShowPopup()
        ChooseCopyMethodDialog.show(context, onCancel, onPlanA, onPlanB)
    }

    /**
     * Asks for access to [targetDirPath] by the chosen method: plan A explains the folder grant and
     * goes on with [next1]; plan B goes on with [next2]. [closeNext] runs when the user backs out.
     */
    fun requestFolderAccess(activity: Activity, targetDirPath: String?, closeNext: () -> Unit, next1: () -> Unit, next2: () -> Unit) {
        if (isAdbMethod()) {
            next2()
            return
        }
        val path = targetDirPath ?: ""
        // A folder that doesn't exist yet has to be created before access to it can be granted.
        if (File(path).exists()) {
            FolderAccessDialog.show(activity, path, closeNext, next1)
        } else {
            FolderAccessMkdirDialog.show(activity, path, closeNext, next1)
        }
    }
}
