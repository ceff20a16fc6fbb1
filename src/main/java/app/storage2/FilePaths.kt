package app.storage2

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * True for "content://" and "file://" strings; anything else is taken as a plain path.
 */
fun isUri(path: String): Boolean = path.startsWith("content://") || path.startsWith("file://")

/**
 * Creates the file, and its missing parent folders, unless it exists already.
 */
@Throws(IOException::class)
fun createFile(file: File) {
    if (file.exists()) return
    val parent = file.parentFile
    if (parent != null && !parent.exists() && !parent.mkdirs()) {
        throw FileNotFoundException("${file.absolutePath} file_not_found")
    }
    if (!file.createNewFile()) {
        throw FileNotFoundException("${file.absolutePath} file_not_found")
    }
}

/**
 * Creates and returns the file at filePath; when it exists already, the first free name of the
 * form "name (1).ext", "name (2).ext" ... beside it instead.
 */
@Throws(IOException::class)
fun resolveFile(filePath: String): File {
    var file = File(filePath)
    if (file.exists()) {
        val base = file.nameWithoutExtension
        val extension = if (file.extension.isEmpty()) "" else ".${file.extension}"
        var counter = 1
        do {
            file = File(file.parentFile, "$base ($counter)$extension")
            counter++
        } while (file.exists())
    }
    createFile(file)
    return file
}

/**
 * Deletes a file that exists and may be written; false otherwise.
 */
fun deleteFile(file: File): Boolean = file.exists() && file.canWrite() && file.delete()
