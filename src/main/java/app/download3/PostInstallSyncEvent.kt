/*
 * One post-install sync log record: the game key, the task type that triggered it, a result of
 * start, success or failure, and an error code.
 */
package app.download3

import app.download.TaskType
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal data class PostInstallSyncEvent(
    val key: DolphinGameKey,
    val source: TaskType,
    val result: String,
    val errorCode: String
) {
    override fun toString(): String {
        return "DolphinGamePostInstallSyncEvent(key=" + key + ", source=" + source + ", result=" + result +
            ", errorCode=" + errorCode + ")"
    }
}
