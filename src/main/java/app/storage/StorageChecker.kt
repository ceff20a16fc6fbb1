package app.storage

import android.content.Context
import android.os.StatFs

/**
 * Free-space check before large writes (e.g. unpacking an XAPK): looks at the volume of the app's
 * external cache, or of its internal cache when no external storage is mounted.
 */
object StorageChecker {

    /** True when the volume has at least [bytes] available to the app. */
    @JvmStatic
    fun hasEnoughSpace(context: Context, bytes: Long): Boolean {
        val dir = context.externalCacheDir ?: context.cacheDir
        return StatFs(dir.path).availableBytes >= bytes
    }
}
