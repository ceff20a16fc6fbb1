package mobi.welrano.accelerator.dolphinspace.download

import androidx.annotation.Keep
import app.download.PackageFormat
import app.download.TaskType
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

/** Download task facts for one Dolphin game package. */
@Keep
data class DolphinGameDownloadRecord(
    val businessKey: String,
    val key: DolphinGameKey,
    val taskType: TaskType,
    val format: PackageFormat,
    val filePath: String,
    val createdAtEpochMs: Long = 0L,
)
