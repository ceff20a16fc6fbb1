/*
 * Immutable view of a runtime download and install, with progress for each package.
 */
package dolphin.runtime

data class DolphinRuntimeSnapshot(
    val state: InstallState = InstallState.NOT_INSTALLED,
    val packages: List<DolphinRuntimePackageSnapshot> = emptyList(),
    val downloadedBytes: Long = 0,
    val totalBytes: Long = 0,
    val progressPercent: Int = 0,
    val activeConfigIndex: Int = -1,
    val error: DolphinRuntimeError? = null
) {
    /**
     * Reports 100 only when the list is non-empty and every package is completed. Otherwise
     * progressPercent is clamped, so 150 gives 99 and -5 gives 0.
     */
    fun computeProgress(): Int {
        if (packages.isNotEmpty() && packages.all { it.completed }) {
            return 100
        }
        return progressPercent.coerceIn(0, 99)
    }

    /**
     * True only while downloading or paused, and only when at least one unfinished package has a
     * totalBytes that is not positive.
     */
    fun isReadyToInstall(): Boolean {
        if (state != InstallState.DOWNLOADING && state != InstallState.PAUSED) {
            return false
        }
        return packages.any { !it.completed && it.totalBytes <= 0 }
    }
}
