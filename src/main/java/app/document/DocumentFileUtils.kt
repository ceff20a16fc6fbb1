package app.document

import android.content.Context
import androidx.documentfile.provider.DocumentFile

/** Operations on documents reached through a folder grant. */
object DocumentFileUtils {

    /** Deletes [directory] with everything in it; false when something could not be deleted. */
    fun deleteDirectory(directory: DocumentFile, context: Context): Boolean {
        var ok = true
        directory.listFiles().forEach { child ->
            ok = (if (child.isDirectory) deleteDirectory(child, context) else child.delete()) && ok
        }
        return directory.delete() && ok
    }
}
