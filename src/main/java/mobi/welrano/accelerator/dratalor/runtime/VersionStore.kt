/*
 * Read and write contract for the SDK version that SdkUpgradeRecovery last recorded.
 */
package mobi.welrano.accelerator.dratalor.runtime

interface VersionStore {
    val version: String

    fun saveVersion(version: String)
}
