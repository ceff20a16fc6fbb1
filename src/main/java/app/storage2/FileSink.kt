/*
 * Abstract writable target with explicit seeking, so callers can write chunks at chosen offsets;
 * close comes from Closeable.
 */
package app.storage2

import java.io.Closeable
import java.io.IOException

abstract class FileSink : Closeable {

    @Throws(IOException::class)
    abstract fun flush()

    @Throws(IOException::class)
    abstract fun seek(offset: Long)

    @Throws(IOException::class)
    abstract fun write(byteArray: ByteArray, offSet: Int, length: Int)
}
