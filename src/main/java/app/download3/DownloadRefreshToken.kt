/*
 * Data-class equality covers the key, business key, task type and generation; DownloadTokenIssuer
 * treats a token as current only while its generation is the newest for its key.
 */
package app.download3

import app.download.TaskType
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal data class DownloadRefreshToken(
    val key: DolphinGameKey,
    val businessKey: String,
    val taskType: TaskType,
    val generation: Long
) {
    override fun toString(): String {
        return "DolphinFailedDownloadRefreshToken(key=" + key + ", businessKey=" + businessKey +
            ", taskType=" + taskType + ", generation=" + generation + ")"
    }
}
