/*
 * Pairs a log file with its temporary upload copy, recording the source's length and modification
 * time so that cleanup can detect later changes.
 */
package app.gamelog

import java.io.File

data class GameLogUploadSnapshot(
    val sourceFile: File,
    val uploadCopy: File,
    val sourceLength: Long,
    val sourceLastModified: Long
) {
    override fun toString(): String {
        return "DrataLorGameLogUploadSnapshot(" +
            "sourceFile=" + sourceFile +
            ", uploadCopy=" + uploadCopy +
            ", sourceLength=" + sourceLength +
            ", sourceLastModified=" + sourceLastModified +
            ")"
    }

}
