package app.storage

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.DocumentsContract

/**
 * Storage Access Framework folder grants. requestAccess opens the system folder picker; the
 * activity's result (see StorageHelper.saveFolderAccess) persists the grant and reports it to
 * [instance].
 */
class StorageAccessChecker(private val activity: Activity) {

    /**
     * Opens the folder picker at [initialPath] (Android 8+) for the activity's result [requestCode].
     */
    fun requestAccess(requestCode: Int, initialPath: PromptHelper?) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        val documentId = initialPath?.documentId
        if (documentId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(
                DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, documentId)
            )
        }
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            StorageHelper.logError("StorageAccessChecker-->requestAccess: no folder picker: ${e.localizedMessage}")
        }
    }

    /**
     * The app-wide record of the granted folder trees (document ids), read from the persisted
     * permissions and refreshed whenever a new grant is made.
     */
    companion object instance {
        const val EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents"

        private var readTrees: Set<String>? = null
        private var writeTrees: Set<String>? = null

        @Synchronized
        fun onAccessGranted(context: Context) {
            val permissions = context.contentResolver.persistedUriPermissions
                .filter { it.uri.authority == EXTERNAL_STORAGE_AUTHORITY }
            readTrees = permissions.filter { it.isReadPermission }.map { DocumentsContract.getTreeDocumentId(it.uri) }.toSet()
            writeTrees = permissions.filter { it.isWritePermission }.map { DocumentsContract.getTreeDocumentId(it.uri) }.toSet()
        }

        /**
         * True when a granted tree holds [fullPath] (the tree itself or a folder under it), with
         * write access too when [requiresWriteAccess].
         */
        @Synchronized
        fun hasAccess(context: Context, fullPath: String, requiresWriteAccess: Boolean): Boolean {
            val documentId = PromptHelper.documentIdOf(fullPath) ?: return false
            if (readTrees == null) onAccessGranted(context)
            val trees = (if (requiresWriteAccess) writeTrees else readTrees).orEmpty()
            return trees.any { tree ->
                tree == documentId || tree == "primary:" ||
                    documentId.startsWith(if (tree.endsWith("/")) tree else "$tree/")
            }
        }

        fun isAccessGranted(context: Context, fullPath: String, requiresWriteAccess: Boolean): Boolean =
            hasAccess(context, fullPath, requiresWriteAccess)
    }
}
