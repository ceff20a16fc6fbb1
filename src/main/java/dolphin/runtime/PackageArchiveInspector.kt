/*
 * Reads an APK's package name and version through PackageManager without installing it, and
 * returns null for a missing, unreadable or empty file or an archive PackageManager cannot parse.
 */
package dolphin.runtime

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

internal class PackageArchiveInspector(private val context: Context) : ApkInspector {
    override fun readApkIdentity(file: File): DolphinApkIdentity? {
        if (!file.isFile || !file.canRead() || file.length() <= 0L) return null
        @Suppress("DEPRECATION")
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageArchiveInfo(
                file.absolutePath,
                PackageManager.PackageInfoFlags.of(0L),
            )
        } else {
            context.packageManager.getPackageArchiveInfo(file.absolutePath, 0)
        } ?: return null
        // Missing names become empty strings, so the identity is never null here but cannot match
        // a package from parsePlugins, whose names are never blank.
        return DolphinApkIdentity(packageName = packageInfo.packageName.orEmpty(), versionName = packageInfo.versionName.orEmpty())
    }
}
