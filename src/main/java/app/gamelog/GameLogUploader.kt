/*
 * Prepares game logs for upload and cleans up afterwards. createUploadSnapshot copies a non-empty
 * log to a temp file and records the source's size and timestamp. cleanupAfterUpload then deletes
 * the copy, and after a successful upload also deletes the source if both recorded values still
 * match.
 */
package app.gamelog

import java.io.File
import java.io.IOException

object GameLogUploader {
    /**
     * The suffix check ignores case. For example, "game.LOG" becomes "space_game", while
     * "game.txt" becomes "space_game.txt".
     */
    fun buildSpaceLogName(fileName: String): String = "space_" + if (fileName.endsWith(".log", true)) fileName.dropLast(4) else fileName

    /**
     * Returns a new map, leaving baseParams unchanged. Any existing log_type key is overwritten.
     */
    fun withLogType(baseParams: Map<String, String>): Map<String, String> = baseParams.toMutableMap().apply { put("log_type", "virtual_space") }

    fun cleanupAfterUpload(snapshot: GameLogUploadSnapshot, uploadSucceeded: Boolean): GameLogCleanupResult {
        // The source is only removed when it is unchanged since the snapshot was taken.
        val sourceDeleted =
            uploadSucceeded &&
                snapshot.sourceFile.isFile &&
                snapshot.sourceFile.length() == snapshot.sourceLength &&
                snapshot.sourceFile.lastModified() == snapshot.sourceLastModified &&
                (snapshot.sourceFile.delete() || !snapshot.sourceFile.exists())

        // The copy is removed whatever the upload outcome. A copy that is already missing counts
        // as deleted.
        val uploadCopyDeleted = snapshot.uploadCopy.delete() || !snapshot.uploadCopy.exists()
        return GameLogCleanupResult(sourceDeleted, snapshot.sourceFile.exists(), uploadCopyDeleted)
    }

    fun createUploadSnapshot(sourceFile: File, uploadDirectory: File): GameLogUploadSnapshot? {
        // An absent or empty source yields null before any directory or temp file is created.
        if (!sourceFile.isFile || sourceFile.length() <= 0L) return null
        var uploadCopy: File? = null
        val result = runCatching {
            if (!uploadDirectory.isDirectory && !uploadDirectory.mkdirs()) throw IOException("DrataLor log upload directory creation failed")
            val sourceLength = sourceFile.length()
            val sourceLastModified = sourceFile.lastModified()
            // Stored in the outer variable so that the failure path below can delete it even after
            // copyTo throws.
            uploadCopy = File.createTempFile("dratalor_game_", ".log", uploadDirectory)
            val safeUploadCopy = requireNotNull(uploadCopy)
            sourceFile.copyTo(safeUploadCopy, overwrite = true)
            if (!safeUploadCopy.isFile || safeUploadCopy.length() <= 0L) {
                throw IOException("DrataLor log upload snapshot is empty")
            }
            GameLogUploadSnapshot(sourceFile, safeUploadCopy, sourceLength, sourceLastModified)
        }
        // A failed copy must not leave a partial temp file behind.
        if (result.exceptionOrNull() != null) uploadCopy?.delete()
        return result.getOrNull()
    }

    /**
     * Orders the files oldest first by modification time, with name breaking ties. Non-file and
     * zero-length entries are dropped.
     */
    fun sortNonEmptyFiles(logFiles: Iterable<File>): List<File> = logFiles
        .filter { it.isFile && it.length() > 0L }
        .sortedWith(
            compareBy(
                { it.lastModified() },
                { it.name },
            ),
        )

}
