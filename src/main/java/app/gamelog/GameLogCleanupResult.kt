/*
 * Records the outcome of cleanupAfterUpload. sourceRetained is read after the deletion attempts,
 * separately from sourceDeleted.
 */
package app.gamelog

data class GameLogCleanupResult(
    val sourceDeleted: Boolean,
    val sourceRetained: Boolean,
    val uploadCopyDeleted: Boolean
) {
    override fun toString(): String {
        return "DrataLorGameLogCleanupResult(" +
            "sourceDeleted=" + sourceDeleted +
            ", sourceRetained=" + sourceRetained +
            ", uploadCopyDeleted=" + uploadCopyDeleted +
            ")"
    }

}
