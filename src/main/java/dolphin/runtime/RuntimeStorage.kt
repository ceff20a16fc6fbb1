/*
 * Places runtime files under dolphin_space/runtime, using external cache and falling back to
 * internal cache when that is null.
 */
package dolphin.runtime

import java.io.File

object RuntimeStorage {
    fun runtimeDirectory(externalCacheDir: File?, cacheDir: File): File =
        File(externalCacheDir ?: cacheDir, "dolphin_space/runtime")
}
