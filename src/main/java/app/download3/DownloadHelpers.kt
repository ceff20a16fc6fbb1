/*
 * Stateless helpers for the game download flow: they filter and order snapshots and records,
 * derive log fingerprints, check and delete files, pick the cache directory and decide on retries.
 * Each result depends only on the arguments and the file system.
 */
package app.download3

import app.download.TaskSnapshot
import app.download.TaskStage
import app.download.TaskState
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind
import mobi.welrano.accelerator.dolphinspace.download.DolphinGameDownloadRecord
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import java.io.File

/**
 * Returns the business keys of game downloads that are WAITING or RUNNING, each once, in the order
 * first seen.
 */
internal fun activeGameBusinessKeys(snapshots: Collection<DownloadSnapshot>): List<String> {
    return snapshots.asSequence()
        .filter { it.kind == DolphinDownloadKind.GAME }
        .filter { it.state == DownloadState.WAITING || it.state == DownloadState.RUNNING }
        .map { it.businessKey }
        .distinct()
        .toList()
}

internal fun isNotDeleting(key: DolphinGameKey, deletingKeys: Set<DolphinGameKey>): Boolean {
    return key !in deletingKeys
}

internal fun ensureFileDeleted(file: File): Boolean {
    if (!file.exists()) {
        return true
    }
    // A delete that throws counts as false, and the file is then checked again, so a file that is
    // already gone still counts as removed.
    val deleted = runCatching { file.delete() }.getOrDefault(false)
    return deleted || !file.exists()
}

internal fun recordsForKeySorted(
    key: DolphinGameKey,
    records: Collection<DolphinGameDownloadRecord>
): List<DolphinGameDownloadRecord> {
    // Records with equal creation times are ordered by businessKey, so the result order stays
    // stable.
    return records.asSequence()
        .filter { it.key == key }
        .sortedWith(
            compareBy<DolphinGameDownloadRecord> { it.createdAtEpochMs }
                .thenBy { it.businessKey }
        )
        .toList()
}

internal fun toFingerprint(snapshot: DownloadSnapshot): DownloadLogFingerprint {
    // Integer division puts progress into 5% steps: 47% gives 9, 50% gives 10 and 100% gives 20.
    val progressBucket = snapshot.progressPercent / 5
    return DownloadLogFingerprint(
        state = snapshot.state,
        progressBucket = progressBucket,
        errorMessage = snapshot.errorMessage
    )
}

/**
 * True when the snapshot claims data (it is COMPLETED or has some bytes) but the file is missing,
 * unreadable or empty.
 */
internal fun isIncompleteFile(snapshot: DownloadSnapshot, file: File): Boolean {
    return (snapshot.state == DownloadState.COMPLETED || snapshot.currentBytes > 0L) &&
        (!file.isFile || !file.canRead() || file.length() <= 0L)
}

internal fun gamesDirectory(externalCacheDir: File?, cacheDir: File): File {
    return File(externalCacheDir ?: cacheDir, "dolphin_space/games")
}

internal fun shouldRetryDownload(previousTask: TaskSnapshot?, snapshot: DownloadSnapshot): Boolean {
    return snapshot.kind == DolphinDownloadKind.GAME &&
        snapshot.state == DownloadState.FAILED &&
        previousTask.shouldRetryDownloadAgain()
}

private fun TaskSnapshot?.shouldRetryDownloadAgain(): Boolean {
    // A null previous task counts as retryable; only a previous task that FAILED at the DOWNLOAD
    // stage stops another retry.
    return this?.state != TaskState.FAILED || this.failureStage != TaskStage.DOWNLOAD
}
