/*
 * Tracks one package's download progress, saved file path, installed version and completion; the
 * defaults describe a package not yet started.
 */
package dolphin.runtime

data class DolphinRuntimePackageSnapshot(
    val item: DolphinRuntimePackage,
    val downloadedBytes: Long = 0L,
    val totalBytes: Long = 0L,
    val filePath: String = "",
    val installedVersion: String = "",
    val completed: Boolean = false,
)
