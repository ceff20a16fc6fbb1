package app.hook

import android.app.Application
import android.content.Context
import java.io.File

/**
 * What the virtual space starts from: the host Application, the base context it is attached with,
 * and the cache directory its logs go under (null when the host has none).
 */
class DrataLorConfig(
    val application: Application,
    val baseContext: Context,
    val cacheDir: File?,
) {
    /** Root of the space's files (installed guests, their data, the engine's records). */
    val spaceRoot: File
        get() = File(baseContext.filesDir, "dratalor")

    val logDirectory: File?
        get() = cacheDir?.let { File(it, "dratalor_logs") }

    val logFileMaxSizeBytes: Long = 5L * 1024L * 1024L
}

/** The external cache directory when there is one, else the internal one. */
fun resolveCacheDir(externalCacheDir: File?, cacheDir: File?): File? = externalCacheDir ?: cacheDir
