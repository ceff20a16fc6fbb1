/*
 * Holds the package name and version name that PackageArchiveInspector reads from an APK.
 */
package dolphin.runtime

data class DolphinApkIdentity(
    val packageName: String,
    val versionName: String,
)
