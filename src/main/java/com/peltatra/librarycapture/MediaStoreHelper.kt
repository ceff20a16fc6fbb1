/*
 * Extension functions that create, write and publish media files through MediaStore. On Android 10
 * and later, insertMedia inserts a pending row under Pictures or Movies with a relative path. On
 * earlier versions it creates a real file under the public Pictures directory and registers its
 * path. openOutputStream opens the returned Uri for writing. finishPendingMedia runs after the
 * bytes are written: on Android 10 and later it clears the pending flag, and on older versions it
 * records the size and asks the media scanner to index the file.
 */
package com.peltatra.librarycapture

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import device.util.OutputFileTaker
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream

/**
 * MediaStore: finish pending
 * @receiver Uri of the media entry
 * @param context Context
 * @param resolver ContentResolver
 * @param outputFile File whose size is written before Android 10
 */
fun Uri.finishPendingMedia(context: Context, resolver: ContentResolver, outputFile: File? = null) {
    val values = ContentValues()
    // Before Android 10 there is no pending flag, so the size is written only when outputFile is
    // given, while the scan broadcast is always sent.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        outputFile?.let {
            values.put(MediaStore.MediaColumns.SIZE, it.length())
            resolver.update(this, values, null, null)
        }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, this))
    } else {
        // Setting IS_PENDING to 0 makes the row that insertMedia created with 1 visible to other
        // apps.
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(this, values, null, null)
    }
}

/**
 * Matches the extension case-insensitively; for example, "Shot.JPG" gives image/jpeg, and an
 * unknown extension gives null, so no MIME column is set.
 */
private fun guessMimeType(fileName: String): String? {
    val lower = fileName.lowercase()
    return when {
        lower.endsWith(".png") -> "image/png"
        lower.endsWith(".jpg") || lower.endsWith(".jpeg") -> "image/jpeg"
        lower.endsWith(".webp") -> "image/webp"
        lower.endsWith(".gif") -> "image/gif"
        else -> null
    }
}

@Throws(IOException::class)
fun ContentResolver.insertMedia(context: Context, isVideo: Boolean, fileName: String, relativePath: String? = null, outputFileTaker: OutputFileTaker? = null): Uri? {
    CaptureLogger.instance.log("ImageExtLog-->ContentResolver-->insertMediaImage-->isVideo: ${isVideo}, fileName: ${fileName}, relativePath: ${relativePath}")
    val values = ContentValues()
    guessMimeType(fileName)?.let { values.put(MediaStore.MediaColumns.MIME_TYPE, it) }
    // MediaStore date columns are in seconds, so milliseconds are divided by 1000.
    val now = System.currentTimeMillis() / 1000
    values.put(MediaStore.MediaColumns.DATE_ADDED, now)
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, now)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Android 10+ use RELATIVE_PATH + IS_PENDING
        var baseRelativePath: String? = null
        var baseUri: Uri? = null
        if (isVideo) {
            baseUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            // A relativePath of "shots" yields "Movies/shots" for video or "Pictures/shots" for
            // images.
            baseRelativePath = if (relativePath == null) {
                Environment.DIRECTORY_MOVIES
            } else {
                Environment.DIRECTORY_MOVIES + "/" + relativePath
            }
        } else {
            baseUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            baseRelativePath = if (relativePath == null) {
                Environment.DIRECTORY_PICTURES
            } else {
                Environment.DIRECTORY_PICTURES + "/" + relativePath
            }
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, baseRelativePath)
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        var u: Uri? = null
        try {
            u = insert(baseUri, values)
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = e.message
            // When the insert is rejected because only DCIM and Movies are allowed, it retries
            // once with the same subpath under DCIM; any other failure returns null.
            if (msg != null && msg.contains("allowed directories are [DCIM, Movies]")) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, if (relativePath == null) Environment.DIRECTORY_DCIM else Environment.DIRECTORY_DCIM + "/" + relativePath)
                try {
                    u = insert(baseUri, values)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
        return u
    } else {
        // <Android 10 use DATA path insert
        var externalDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (relativePath != null) {
            externalDirectory = File(externalDirectory, relativePath)
        }
        if (!externalDirectory.exists()) {
            if (!externalDirectory.mkdirs()) {
                CaptureLogger.instance.log("ImageExtLog-->can't create Pictures directory")
                return null
            }
        }
        // Avoid creating files with same file name.
        var imageFile = File(externalDirectory, fileName)
        // Tries name(0).ext, name(1).ext and so on until a name is free; for example, with a.png
        // and a(0).png present, the file becomes a(1).png.
        var suffix = 0
        val basename = imageFile.nameWithoutExtension
        val extension = imageFile.extension
        while (imageFile.exists()) {
            val file = "$basename($suffix).$extension"
            imageFile = File(externalDirectory, file)
            suffix++
        }
        imageFile.createNewFile()
        // The return value is a file Uri for the created file, not the content Uri from insert,
        // which is discarded; registration failures are only printed.
        val uri = Uri.fromFile(imageFile)
        try {
            // Register the new file with MediaStore.
            values.put(MediaStore.Images.Media.DATA, imageFile.path)
            insert(if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uri
    }
}

fun Uri.openOutputStream(resolver: ContentResolver): OutputStream? {
    var stream: OutputStream? = null
    try {
        // Only FileNotFoundException is turned into null; other exceptions from the resolver
        // propagate to the caller.
        stream = resolver.openOutputStream(this)
    } catch (e: FileNotFoundException) {
        CaptureLogger.instance.log("ImageExtLog-->outputStream-->open stream error: $e")
        stream = null
    }
    return stream
}
