/*
 * Storage helpers that take a plain path or a URI string and dispatch on the scheme: content URIs
 * go through the ContentResolver, while file URIs and plain paths go through java.io. allocate
 * grows a target to a known length, resolveFilePath and createFile settle the target name,
 * deleteFile removes it, and the open*Sink functions return a FileSink starting at offset 0.
 * Failures surface as IOException subclasses carrying short codes in the message.
 */
package app.storage2

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import java.io.File
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

/**
 * Creates the file if it is missing, then resizes it with setLength unless it already has
 * contentLength; a zero or negative length leaves the size alone. Resize failures are rethrown as
 * file_allocation_error without the cause.
 */
@Throws(IOException::class)
fun allocateFile(file: File, contentLength: Long) {
    if(!file.exists()) {
        createFile(file)
    }
    if (file.length() == contentLength) {
        return
    }
    if (contentLength > 0) {
        try {
            val rfi = RandomAccessFile(file, "rw")
            rfi.use { it.setLength(contentLength) }
        } catch (e: Exception) {
            throw IOException("file_allocation_error")
        }
    }
}

/**
 * A URI string is parsed and split by scheme: content opens a writable descriptor for
 * allocateDescriptor, file uses the URI path, and any other scheme fails; a plain path goes
 * straight to allocateFile.
 */
@Throws(IOException::class)
fun allocate(filePath: String, contentLength: Long, context: Context)
{
    if (isUri(filePath)) {
        val parcelUri = Uri.parse(filePath)
        when (parcelUri.scheme) {
            "content" -> {
                val descriptor = context.contentResolver
                    .openFileDescriptor(parcelUri, "w") ?: throw IOException(
                    "file_allocation_error"
                )
                // use closes the descriptor even if allocation throws.
                descriptor.use { allocateDescriptor(it, contentLength) }
            }
            "file" -> {
                allocateFile(File(parcelUri.path ?: filePath), contentLength)
            }
            else -> {
                throw IOException("file_allocation_error")
            }
        }
    } else {
        allocateFile(File(filePath), contentLength)
    }
}



/**
 * Skips non-positive lengths and files whose channel size already matches; otherwise, for
 * contentLength 1000, it positions at 999 and writes one byte to reach size 1000.
 */
@Throws(IOException::class)
fun allocateDescriptor(parcelFileDescriptor: ParcelFileDescriptor, contentLength: Long) {
    if (contentLength > 0) {
        try {
            val outputStream = FileOutputStream(parcelFileDescriptor.fileDescriptor)
            if (outputStream.channel.size() == contentLength) {
                return
            }
            // Writing one byte at the last position grows the file to the full length
            outputStream.channel.position(contentLength - 1)
            outputStream.write(1)
        } catch (e: Exception) {
            throw IOException("file_allocation_error")
        }
    }
}

/**
 * A content URI is only checked by opening it for writing and closing the descriptor, and the
 * input comes back unchanged; file URIs and plain paths go to createFile, which may return another
 * path when increment is true. Failures use the code FNC.
 */
@Throws(IOException::class)
fun resolveFilePath(filePath: String, increment: Boolean, context: Context): String {
    if (isUri(filePath)) {
        val parcelUri = Uri.parse(filePath)
        when (parcelUri.scheme) {
            "content" -> {
                val descriptor = context.contentResolver.openFileDescriptor(parcelUri, "w") ?: throw IOException("FNC")
                descriptor.close()
            }
            "file" -> {
                return createFile(parcelUri.path ?: filePath, increment)
            }
            else -> {
                throw IOException("FNC")
            }
        }
    } else {
        return createFile(filePath, increment)
    }
    // Reached only from the content branch.
    return filePath
}

/**
 * Without increment it creates the exact path and returns it; with increment it returns the
 * absolute path chosen by resolveFile.
 */
@Throws(IOException::class)
fun createFile(filePath: String, increment: Boolean): String {
    return if (!increment) {
        createFile(File(filePath))
        filePath
    } else {
        resolveFile(filePath).absolutePath
    }
}

/**
 * True only when something was removed: document URIs use DocumentsContract, other content URIs
 * need at least one row deleted, file URIs are tried only if they exist and are writable, and
 * other schemes return false.
 */
fun deleteFile(filePath: String, context: Context): Boolean {
    var deleted = false
    if (isUri(filePath)) {
        val parcelUri = Uri.parse(filePath)
        when (parcelUri.scheme) {
            "content" -> if (DocumentsContract.isDocumentUri(context, parcelUri)) {
                deleted = DocumentsContract.deleteDocument(context.contentResolver, parcelUri)
            } else {
                if (context.contentResolver.delete(parcelUri, null, null) > 0) {
                    deleted = true
                }
            }
            "file" -> {
                val file = File(parcelUri.path.toString())
                if (file.canWrite() && file.exists()) {
                    deleted = deleteFile(file)
                }
            }
        }
    } else {
        deleted = deleteFile(File(filePath))
    }
    return deleted
}

/**
 * Content URIs write through a descriptor; a file URI uses RandomAccessFile when the file exists
 * and is writable, and otherwise falls back to the resolver; other schemes throw
 * FileNotFoundException.
 */
@Throws(IOException::class)
fun openSink(fileUri: Uri, contentResolver: ContentResolver): FileSink {
    return when (fileUri.scheme) {
        "content" ->
            openParcelSink(
            contentResolver.openFileDescriptor(fileUri, "w") ?: throw FileNotFoundException(
                "$fileUri file_not_found"
            )
        )
        "file" -> {
            val file = File(fileUri.path.toString())
            if (file.exists() && file.canWrite()) {
                openFileSink(file)
            }
            else {
                openParcelSink(
                contentResolver.openFileDescriptor(fileUri, "w") ?: throw FileNotFoundException(
                    "$fileUri file_not_found"
                ))
            }
        }
        else -> {
            throw FileNotFoundException("$fileUri file_not_found")
        }
    }
}

@Throws(IOException::class)
fun openParcelSink(parcelFileDescriptor: ParcelFileDescriptor): FileSink {
    return openFileDescriptorSink(parcelFileDescriptor.fileDescriptor)
}

/**
 * The file must already exist; mode rw keeps its contents, so writes after a seek overwrite in
 * place.
 */
@Throws(IOException::class)
fun openFileSink(file: File): FileSink {
    if(!file.exists()) throw FileNotFoundException("${file.canonicalPath} file_not_found")
    return openRandomAccessSink(RandomAccessFile(file, "rw"))
}


@Throws(IOException::class)
fun openFileDescriptorSink(fileDescriptor: FileDescriptor): FileSink {
    return openStreamSink(FileOutputStream(fileDescriptor))
}


/**
 * Resets the channel to 0 at creation; seek moves the channel position, which the stream shares,
 * so the next write lands at that offset.
 */
@Throws(IOException::class)
fun openStreamSink(fileOutputStream: FileOutputStream): FileSink {
    return object : FileSink() {

        private val stream: FileOutputStream = fileOutputStream

        init {
            val outputChannel = fileOutputStream.channel
            outputChannel.position(0)
        }

        @Throws(IOException::class)
        override fun close() {
            stream.close()
        }


        @Throws(IOException::class)
        override fun flush() {
            stream.flush()
        }

        @Throws(IOException::class)
        override fun seek(offset: Long) {
            val channel = stream.channel
            channel.position(offset)
        }

        @Throws(IOException::class)
        override fun write(byteArray: ByteArray, offSet: Int, length: Int) {
            stream.write(byteArray, offSet, length)
        }
    }
}

/**
 * Seeks to 0 at creation; flush is empty because RandomAccessFile writes are not buffered.
 */
@Throws(IOException::class)
fun openRandomAccessSink(randomAccessFile: RandomAccessFile): FileSink {
    return object : FileSink() {
        private val file: RandomAccessFile = randomAccessFile

        init {
            randomAccessFile.seek(0L)
        }

        @Throws(IOException::class)
        override fun close() {
            file.close()
        }

        override fun flush() {
        }

        @Throws(IOException::class)
        override fun seek(offset: Long) {
            file.seek(offset)
        }

        @Throws(IOException::class)
        override fun write(byteArray: ByteArray, offSet: Int, length: Int) {
            file.write(byteArray, offSet, length)
        }
    }
}

/**
 * URI strings go to openSink and plain paths to openFileSink, which needs the file to exist
 * already.
 */
@Throws(IOException::class)
fun openSinkForPath(filePath: String, contentResolver: ContentResolver): FileSink {
    return if (isUri(filePath)) {
        openSink(Uri.parse(filePath), contentResolver)
    } else {
        openFileSink(File(filePath))
    }
}
