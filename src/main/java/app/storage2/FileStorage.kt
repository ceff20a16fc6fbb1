/*
 * Contract for request-driven file storage: create or resolve target paths, open a FileSink for a
 * request, check existence, preallocate and delete.
 */
package app.storage2

import app.core.Request
import java.io.IOException

internal interface FileStorage {

    @Throws(IOException::class)
    fun createFile(file: String, increment: Boolean = false): String

    fun resolvePath(request: Request): String

    @Throws(IOException::class)
    fun openSink(request: Request): FileSink

    fun exists(file: String): Boolean

    @Throws(IOException::class)
    fun allocate(file: String, contentLength: Long): Boolean

    fun delete(file: String): Boolean
}
