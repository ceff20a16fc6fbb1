/*
 * Helpers that fold a group's download snapshots into one group snapshot and map active states to
 * paused.
 */
package app.download3

object DownloadGroupUtils {

    fun summarize(groupKey: String, items: List<DownloadSnapshot>): DolphinDownloadGroupSnapshot {
        // Sorting by businessKey gives a stable item order whatever the input order.
        val sortedItems = items.sortedWith { left, right -> compareValues(left.businessKey, right.businessKey) }
        val currentBytes = sortedItems.sumOf { it.currentBytes.coerceAtLeast(0L) }
        val totalBytes = sortedItems.sumOf { it.totalBytes.coerceAtLeast(0L) }
        // Negative byte counts count as zero; then 30 of 120 bytes gives 25, and a zero total
        // gives 0 rather than dividing by zero.
        val progress = if (totalBytes <= 0L) {
            0
        } else {
            (currentBytes * 100L / totalBytes).coerceIn(0L, 100L).toInt()
        }
        // An empty group is not completed, since all() alone is true on an empty list.
        val allCompleted = sortedItems.isNotEmpty() && sortedItems.all { it.state == DownloadState.COMPLETED }
        val hasFailure = sortedItems.any { it.state == DownloadState.FAILED }
        return DolphinDownloadGroupSnapshot(
            groupKey = groupKey,
            items = sortedItems,
            currentBytes = currentBytes,
            totalBytes = totalBytes,
            progressPercent = progress,
            allCompleted = allCompleted,
            hasFailure = hasFailure
        )
    }

    fun toPaused(state: DownloadState) = when (state) {
        DownloadState.RUNNING,
        DownloadState.WAITING -> DownloadState.PAUSED

        else -> state
    }
}
