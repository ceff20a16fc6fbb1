/*
 * Immutable view of one download's state, sizes, speed, file path and error, with progress derived
 * from the byte counts.
 */
package app.download3

import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind

data class DownloadSnapshot(
    val businessKey: String,
    val groupKey: String,
    val kind: DolphinDownloadKind,
    val state: DownloadState,
    val currentBytes: Long,
    val totalBytes: Long,
    val speedBytesPerSecond: Long,
    val filePath: String,
    val errorMessage: String
) {
    /**
     * Computes currentBytes*100/totalBytes, truncated and clamped to 0..100: 250 of 1000 gives 25,
     * 1200 of 1000 gives 100, and a zero or negative total gives 0.
     */
    val progressPercent: Int get() = if (totalBytes <= 0L) 0 else currentBytes.times(100L).div(totalBytes).coerceIn(0L, 100L).toInt()

    override fun toString(): String {
        return "DolphinDownloadSnapshot(businessKey=" + businessKey + ", groupKey=" + groupKey + ", kind=" + kind +
            ", state=" + state + ", currentBytes=" + currentBytes + ", totalBytes=" + totalBytes +
            ", speedBytesPerSecond=" + speedBytesPerSecond + ", filePath=" + filePath +
            ", errorMessage=" + errorMessage + ")"
    }
}
