/*
 * Holds what toFingerprint derives; data-class equality over state, 5% bucket and error message
 * compares snapshots at that coarse grain.
 */
package app.download3

internal data class DownloadLogFingerprint(
    val state: DownloadState,
    val progressBucket: Int,
    val errorMessage: String
) {
    override fun toString(): String {
        return "DolphinGameDownloadLogFingerprint(state=" + state + ", progressBucket=" + progressBucket +
            ", errorMessage=" + errorMessage + ")"
    }
}
