/*
 * Resets the virtual-space SDK's proxy processes when the SDK's reported version differs from the
 * last recorded one, then records the new version. checkAndRecover compares the trimmed current
 * version with the one held in a VersionStore, and saves the new version only after a successful
 * reset, so a failed reset is retried on the next call. Every outcome, including a thrown
 * exception, becomes one log message. create backs the store with SharedPreferences and takes the
 * version, update check and reset from JYVirtualSpaceManager and PackageManager.
 */
package mobi.welrano.accelerator.dratalor.runtime

import android.content.Context
import android.content.SharedPreferences
import com.jy.boxsdk.JYProxyProcessResetReport
import com.jy.boxsdk.JYSpaceResult
import com.jy.boxsdk.JYVirtualSpaceManager

class SdkUpgradeRecovery(
    private val versionStore: VersionStore,
    private val currentVersionProvider: () -> String,
    private val isHostUpgradeProvider: () -> Boolean,
    private val resetProxyProcesses: () -> ProxyResetResult,
    private val logger: (String) -> Unit,
) {
    /**
     * Locks on the instance, so two concurrent calls cannot both run the reset for the same
     * version change.
     */
    @Synchronized
    fun checkAndRecover() {
        log {
            // Any exception from the providers, the store or the reset is turned into a log
            // message instead of propagating, and no version is saved in that case.
            try {
                val current = currentVersionProvider().trim()
                if (current.isEmpty()) {
                    "SDK 当前版本为空，跳过升级恢复"
                } else {
                    // An updated install without a stored version is treated as coming from the legacy SDK
                    val previous = versionStore.version.trim().ifEmpty {
                        // Example: the app was updated and nothing is stored, so previous is
                        // "1.0.40"; a current of "1.0.40" needs no reset, while any other value
                        // triggers one.
                        if (isHostUpgradeProvider()) LEGACY_SDK_VERSION else ""
                    }
                    when {
                        // This is a fresh install with nothing stored, so the version is recorded
                        // without a reset.
                        previous.isEmpty() -> {
                            versionStore.saveVersion(current)
                            "首次记录 SDK 版本: current=$current"
                        }
                        previous == current -> "SDK 版本未变化: current=$current"
                        else -> {
                            val result = resetProxyProcesses()
                            // On failure the stored version is left unchanged, so the next call
                            // sees the same mismatch and tries the reset again.
                            if (result.isSuccess) {
                                versionStore.saveVersion(current)
                                "SDK 升级 reset 成功: previous=$previous, current=$current, ${result.detail}"
                            } else {
                                "SDK 升级 reset 失败: previous=$previous, current=$current, ${result.detail}"
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                "SDK 升级恢复异常: type=${e.javaClass.name}, message=${e.message.orEmpty()}"
            }
        }
    }

    /**
     * runCatching discards any exception from building the message or from the logger, so logging
     * never throws out of checkAndRecover.
     */
    private fun log(messageSupplier: () -> String) {
        runCatching { logger(messageSupplier()) }
    }

    companion object {
        private const val LEGACY_SDK_VERSION = "1.0.40"

        fun create(context: Context, logger: (String) -> Unit): SdkUpgradeRecovery {
            val appContext = context.applicationContext ?: context
            val preferences: SharedPreferences =
                appContext.getSharedPreferences("dratalor_sdk_upgrade_recovery", Context.MODE_PRIVATE)
            val manager = JYVirtualSpaceManager.get()
            return SdkUpgradeRecovery(
                object : VersionStore {
                    override val version: String
                        get() = preferences.getString("recovered_sdk_version", "") ?: ""

                    override fun saveVersion(version: String) {
                        // commit writes synchronously. The exception thrown when it fails is
                        // caught in checkAndRecover and logged, leaving the recorded version
                        // unchanged.
                        if (!preferences.edit().putString("recovered_sdk_version", version).commit()) {
                            throw IllegalStateException("drataLor SDK 版本保存失败")
                        }
                    }
                },
                manager::getVersionName,
                { isAppUpdated(appContext) },
                { resetSdkProxyProcesses(manager) },
                logger,
            )
        }

        private fun isAppUpdated(context: Context): Boolean {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A fresh install has equal install and update times, so this is true only after the
            // package has been updated.
            return packageInfo.firstInstallTime < packageInfo.lastUpdateTime
        }

        private fun resetSdkProxyProcesses(manager: JYVirtualSpaceManager): ProxyResetResult {
            val result: JYSpaceResult<JYProxyProcessResetReport> = manager.resetProxyProcesses()
            val data = result.data
            val counts = if (data == null) {
                ""
            } else {
                ", cleared=${data.clearedRecordCount}, terminated=${data.terminatedProcessCount}" +
                    ", remaining=${data.remainingProcessCount}"
            }
            // The detail reads, for example, "code=…, message=…, cleared=2, terminated=1,
            // remaining=0", and the counts are appended only when the report data is non-null.
            return ProxyResetResult(
                result.isSuccess,
                "code=${result.code}, message=${result.message.orEmpty()}$counts",
            )
        }
    }
}
