/*
 * Aggregate of a download group's sorted items, byte totals, percent and completion flags, built
 * by DownloadGroupUtils.summarize.
 */
package app.download3

data class DolphinDownloadGroupSnapshot(
    val groupKey: String,
    val items: List<DownloadSnapshot>,
    val currentBytes: Long,
    val totalBytes: Long,
    val progressPercent: Int,
    val allCompleted: Boolean,
    val hasFailure: Boolean
)
