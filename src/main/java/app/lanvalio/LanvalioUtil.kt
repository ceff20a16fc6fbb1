/*
 * Validates and names lanvalio plugin APKs. `buildLanvalioItem` trims and checks a config DTO
 * before making a `LanvalioItem`. The cache key and APK file name are derived from the package
 * name and MD5. `verifyFile` checks a downloaded file by size, MD5 and the package name read by
 * `ApkInspector`.
 */
package app.lanvalio

import dolphin.runtime.ApkInspector
import app.download.DrataLorGameSnapshot as GameSnapshot
import java.io.File
import java.security.MessageDigest
import mobi.welrano.accelerator.dolphinspace.net.DolphinLanvalioItemDto

/**
 * Matches exactly 32 lowercase hex characters. `buildLanvalioItem` lowercases before matching, so
 * uppercase config values still pass.
 */
private val MD5_PATTERN = Regex("^[0-9a-f]{32}$")

/**
 * Checks and names of the lanvalio plugin files.
 */
internal object LanvalioUtil {
    /**
     * Example: ("com.a", "ABCD…") gives "lanvalio:com.a:abcd…".
     */
    internal fun buildCacheKey(packageName: String, fileMd5: String): String {
        return "lanvalio:$packageName:${fileMd5.lowercase()}"
    }

    internal fun computeMd5(file: File): String {
        // Any I/O or digest error gives an empty string instead of an exception.
        return runCatching {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    if (read > 0) digest.update(buffer, 0, read)
                }
            }
            // `and 0xff` maps signed bytes to 0..255, so byte -1 prints as "ff" and never as a
            // negative number.
            digest.digest().joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xff) }
        }.getOrDefault("")
    }

    internal fun buildApkFileName(packageName: String, fileMd5: String): String {
        // Only the first 12 MD5 characters are used. Example: ("com.a", "0123456789abcdef…") gives
        // "com.a_0123456789ab.apk".
        return "${sanitizePackageName(packageName)}_${fileMd5.take(12)}.apk"
    }

    internal fun sanitizePackageName(packageName: String): String {
        // Example: "..my pkg!" becomes "..my_pkg_" and then, after trimming, "my_pkg". If nothing
        // is left, the name falls back to "plugin".
        val safe = Regex("[^A-Za-z0-9._-]").replace(packageName, "_").trim('.', '_', '-')
        return safe.ifBlank { "plugin" }
    }

    // The target needs a positive `versionCode` and a non-empty `versionName`. A null or zero code
    // always counts as a different install.
    internal fun isSameInstall(installed: GameSnapshot?, target: LanvalioItem): Boolean {
        return installed != null &&
            target.versionCode != null &&
            target.versionCode > 0L &&
            target.versionName.isNotEmpty() &&
            installed.versionCode == target.versionCode &&
            installed.versionName == target.versionName
    }

    internal fun buildLanvalioItem(item: DolphinLanvalioItemDto, index: Int): Result<LanvalioItem> {
        val packageName = item.packageName.orEmpty().trim()
        val downloadUrl = item.downloadUrl.orEmpty().trim()
        val fileMd5 = item.fileMd5.orEmpty().trim().lowercase()
        if (packageName.isBlank() || downloadUrl.isBlank() || !MD5_PATTERN.matches(fileMd5)) {
            return Result.failure(IllegalArgumentException("热更新插件配置不完整"))
        }
        return Result.success(
                LanvalioItem(
                        sourceIndex = index,
                        packageName = packageName,
                        versionName = item.versionName.orEmpty().trim(),
                        versionCode = item.versionCode,
                        downloadUrl = downloadUrl,
                        fileMd5 = fileMd5
                )
        )
    }

    internal fun isLanvalioApplied(lanvalioRequired: Boolean, result: CertificateDecision): Boolean {
        return lanvalioRequired && result is CertificateDecision.Failure
    }

    internal fun verifyFile(file: File, item: LanvalioItem, apkInspector: ApkInspector): PackageVerdict {
        // Checks run cheapest first. If the APK identity cannot be read, it becomes null and the
        // result is `PACKAGE_MISMATCH`.
        if (!file.isFile || !file.canRead() || file.length() <= 0L) return PackageVerdict.MISSING
        if (computeMd5(file) != item.fileMd5) return PackageVerdict.MD5_MISMATCH
        val identity = runCatching { apkInspector.readApkIdentity(file) }.getOrNull()
        return if (identity?.packageName == item.packageName) PackageVerdict.VALID else PackageVerdict.PACKAGE_MISMATCH
    }
}
