/*
 * Helpers for the runtime package flow, with no shared state. Plugin DTOs are validated into a
 * RuntimeConfig, and runSequence then drives a per-package operation over that list. The other
 * helpers check install state, map each package to an APK file name and fingerprint the list. File
 * names and the fingerprint both depend on each package's index, so reordering the config changes
 * both.
 */
package dolphin.runtime

import java.io.File
import java.security.MessageDigest
import app.result.Result as BoxResult
import mobi.welrano.accelerator.dolphinspace.net.DolphinPluginDto

object PluginUtils {
    /**
     * Uses Kotlin's Result, not the aliased BoxResult; the first DTO with a blank name or URL ends
     * the whole parse through a non-local return, reporting its 1-based position, e.g. the third
     * DTO reports 3.
     */
    fun parsePlugins(plugins: List<DolphinPluginDto>): Result<RuntimeConfig> {
        val packages = plugins.mapIndexed { index, plugin ->
            val packageName = plugin.packageName.orEmpty().trim()
            val downloadUrl = plugin.downloadUrl.orEmpty().trim()
            if (packageName.isBlank() || downloadUrl.isBlank()) {
                return Result.failure(IllegalArgumentException("谷歌套件配置第 ${index + 1} 项缺少包名或下载地址"))
            }
            DolphinRuntimePackage(
                index = index,
                title = plugin.title.orEmpty().trim(),
                packageName = packageName,
                downloadUrl = downloadUrl,
            )
        }
        // An empty DTO list is rejected, so every RuntimeConfig built here has at least one
        // package.
        return if (packages.isEmpty()) {
            Result.failure(IllegalArgumentException("谷歌套件配置为空"))
        } else {
            Result.success(RuntimeConfig(packages))
        }
    }

    /**
     * Only index and package name feed the hash, so changing a title or URL alone keeps the same
     * fingerprint.
     */
    fun fingerprint(packages: List<DolphinRuntimePackage>): String =
        computeFingerprint(packages)

    // Runs the operation in order and stops at the first failure.
    fun runSequence(
        packages: List<DolphinRuntimePackage>,
        operation: (DolphinRuntimePackage) -> BoxResult<Unit>,
    ): DolphinRuntimeSequenceResult {
        val completed = ArrayList<DolphinRuntimePackage>(packages.size)
        // The return inside forEach exits runSequence itself, so later packages are never run;
        // with [A, B, C] and B failing, completed is [A] and failureItem is B.
        packages.forEach { item ->
            when (val result = operation(item)) {
                is BoxResult.Success -> completed.add(item)
                is BoxResult.Failure -> return DolphinRuntimeSequenceResult(completed, item, result)
            }
        }
        return DolphinRuntimeSequenceResult(completed)
    }

    /**
     * True for an empty config; compares names only, not versions.
     */
    fun allInstalled(config: RuntimeConfig, installedPackageNames: Set<String>): Boolean =
        config.packages.all { it.packageName in installedPackageNames }

    /**
     * A null identity never matches, and versionName is ignored.
     */
    fun matchesIdentity(identity: DolphinApkIdentity?, item: DolphinRuntimePackage): Boolean =
        identity?.packageName == item.packageName

    fun apkFile(root: File, item: DolphinRuntimePackage): File {
        // Characters outside letters, digits, dot, underscore and hyphen become underscores, so
        // index 2 with com.a/b gives 2_com.a_b.apk, a single path segment.
        val safeName = item.packageName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        return File(root, "${item.index}_$safeName.apk")
    }

    // Hex of the first 16 bytes of the SHA-256 digest over "index:packageName" entries.
    private fun computeFingerprint(packages: List<DolphinRuntimePackage>): String {
        // Indexes 0 and 1 for com.a and com.b hash the string 0:com.a|1:com.b.
        val input = packages.joinToString("|") { item ->
            "${item.index}:${item.packageName}"
        }
        val hash = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        // Masking with 0xff stops negative bytes printing as eight hex digits; 16 bytes give 32
        // characters.
        return hash.take(16).joinToString("") { byte -> "%02x".format(byte.toInt() and 0xff) }
    }
}
