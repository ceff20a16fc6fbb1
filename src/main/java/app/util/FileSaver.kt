package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Saves pictures for sharing or keeping: into the app's Pictures folder (a sub-folder [dirName]
 * when given), then puts a copy into the shared pictures (MediaStore) so the gallery lists them.
 * [callback] gets the saved file, or null when it could not be written.
 */
object FileSaver {

    private fun targetFile(context: Context, fileName: String, dirName: String?): File? {
        val base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val dir = if (dirName.isNullOrBlank()) base else File(base, dirName)
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, fileName)
    }

    private fun announce(context: Context, file: File) {
        // The media scanner indexes no app-private folder: the gallery gets a copy of the picture.
        MediaStore.Images.Media.insertImage(context.contentResolver, BitmapFactory.decodeFile(file.absolutePath), file.name, null)
    }

    /** Writes [bitmap] as PNG or JPEG (by the name's suffix) at [quality]. */
    fun saveBytes(bitmap: Bitmap?, context: Context, fileName: String, dirName: String?, quality: Int, callback: (File?) -> Unit) {
        val file = bitmap?.let { targetFile(context, fileName, dirName) }
        if (bitmap == null || file == null) {
            callback(null)
            return
        }
        val format = if (fileName.endsWith(".png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val ok = try {
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            logException(e, "FileSaver.saveBytes")
            false
        }
        if (ok) announce(context, file)
        callback(if (ok) file else null)
    }

    /** Copies [source] (e.g. a downloaded picture) under [fileName]. */
    fun saveFile(source: File?, context: Context, fileName: String, dirName: String?, callback: (File?) -> Unit) {
        val file = source?.let { targetFile(context, fileName, dirName) }
        if (source == null || file == null || !source.exists()) {
            callback(null)
            return
        }
        val ok = try {
            source.copyTo(file, overwrite = true)
            true
        } catch (e: Exception) {
            logException(e, "FileSaver.saveFile")
            false
        }
        if (ok) announce(context, file)
        callback(if (ok) file else null)
    }
}
