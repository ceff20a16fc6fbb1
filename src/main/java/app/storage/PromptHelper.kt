package app.storage

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * A folder given by its full path, as the storage access prompt opens it: on the primary external
 * storage it is the document "primary:relative/path".
 */
class PromptHelper(context: Context, val fullPath: String) {

    /**
     * The folder's document id on the primary external storage, or null for a path outside it.
     */
    val documentId: String? = documentIdOf(fullPath)

    companion object {
        fun documentIdOf(fullPath: String): String? {
            val root = Environment.getExternalStorageDirectory().absolutePath.trimEnd('/')
            val path = File(fullPath).absolutePath.trimEnd('/')
            return when {
                path == root -> "primary:"
                path.startsWith("$root/") -> "primary:" + path.substring(root.length + 1)
                else -> null
            }
        }
    }
}
