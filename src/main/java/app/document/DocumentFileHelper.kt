package app.document

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import java.io.File

/**
 * Reaches files under the protected Android/data and Android/obb folders through the folder
 * grants the user gave (persisted tree permissions of the system's document picker): a path is
 * looked up below the granted folder that contains it.
 */
object DocumentFileHelper {

    /** The file path a granted tree stands for, e.g. "primary:Android/data" → /storage/emulated/0/Android/data. */
    private fun treePath(treeUri: Uri): String? {
        val docId = try {
            DocumentsContract.getTreeDocumentId(treeUri)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val volume = docId.substringBefore(':')
        val relative = docId.substringAfter(':', "")
        val root = if (volume == "primary") Environment.getExternalStorageDirectory().absolutePath else "/storage/$volume"
        return if (relative.isEmpty()) root else "$root/$relative"
    }

    /** The granted folder whose tree holds [path], with the path below it. */
    private fun grantedRoot(context: Context, path: String, needWrite: Boolean): Pair<DocumentFile, List<String>>? {
        val target = File(path).absolutePath.trimEnd('/')
        val grant = context.contentResolver.persistedUriPermissions
            .filter { it.isReadPermission && (!needWrite || it.isWritePermission) }
            .mapNotNull { p -> treePath(p.uri)?.let { it.trimEnd('/') to p.uri } }
            .filter { (root, _) -> target == root || target.startsWith("$root/") }
            .maxByOrNull { it.first.length } ?: return null
        val rootDoc = DocumentFile.fromTreeUri(context, grant.second) ?: return null
        val rest = target.removePrefix(grant.first).split('/').filter { it.isNotEmpty() }
        return rootDoc to rest
    }

    /** The document at [path], or null when no grant covers it, it doesn't exist or has the wrong [type]. */
    fun findDocumentFile(
        context: Context,
        path: String,
        type: DocumentType = DocumentType.ANY,
        requiresWriteAccess: Boolean = false
    ): DocumentFile? {
        val (root, segments) = grantedRoot(context, path, requiresWriteAccess) ?: return null
        var current: DocumentFile = root
        for (name in segments) {
            current = current.findFile(name) ?: return null
        }
        return when (type) {
            DocumentType.ANY -> current
            DocumentType.FILE -> current.takeIf { it.isFile }
            DocumentType.FOLDER -> current.takeIf { it.isDirectory }
        }
    }

    /** Creates the folders of [path] that are missing below its granted folder; false without a grant. */
    fun ensureDocumentDir(context: Context, path: String): Boolean {
        val (root, segments) = grantedRoot(context, path, true) ?: return false
        var current: DocumentFile = root
        for (name in segments) {
            current = current.findFile(name) ?: current.createDirectory(name) ?: return false
        }
        return current.isDirectory
    }
}
