/*
 * Wraps a Uri to read its display name. File-scheme URIs take the name from the path, and all
 * other URIs get it from a content resolver query. Equality, hash and string form all follow the
 * wrapped Uri, so two wrappers of equal URIs are interchangeable as map keys.
 */
package content.uri

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import uriutil.isFileScheme

class UriFileInfo(context: Context, private val uri: Uri) {

    /**
     * Only the application context is kept, so a wrapper never holds a reference to an activity.
     */
    private val context: Context = context.applicationContext

    companion object

    /**
     * Reads the given column from the first row only. A null cursor, an empty result or a missing
     * column all give null, and use closes the cursor on every path.
     */
    private fun queryColumn(column: String): String? {
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) {
                return null
            }
            val columnIndex = cursor.getColumnIndex(column)
            return if (columnIndex != -1) cursor.getString(columnIndex) else null
        }
        return null
    }

    fun getDisplayName(): String? {
        return toFile()?.let { file ->
            file.name
        } ?: queryColumn(OpenableColumns.DISPLAY_NAME)
    }

    fun isFileUri(): Boolean {
        return uri.isFileScheme()
    }

    /**
     * 仅在[isFileUri]的情况下调用，否则返回 null
     */
    fun toFile(): File? = if (isFileUri()) uri.path?.let(::File) else null

    override fun equals(other: Any?): Boolean {
        return other === this || other is UriFileInfo && other.uri == uri
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return uri.toString()
    }
}
