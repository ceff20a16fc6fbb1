/*
 * One download task tied to a business key and group, with its kind, file location, task id,
 * state, byte progress and an error message that is empty by default.
 */
package mobi.welrano.accelerator.dolphinspace.download

import androidx.annotation.Keep
import app.download3.DownloadState

@Keep
data class DolphinDownloadRecord(
    val businessKey: String,
    val groupKey: String,
    val kind: DolphinDownloadKind,
    val url: String,
    val parentPath: String,
    val filename: String,
    val taskId: Int,
    val state: DownloadState,
    val currentBytes: Long,
    val totalBytes: Long,
    val errorMessage: String = "",
)
