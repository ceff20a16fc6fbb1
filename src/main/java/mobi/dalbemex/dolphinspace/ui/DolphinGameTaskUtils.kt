package mobi.dalbemex.dolphinspace.ui

import app.download.TaskSnapshot
import app.download.TaskStage
import app.download.TaskType
import mobi.welrano.accelerator.model.DownloadDetail

/**
 * Makes small decisions for the download flow. It picks the retry action a task snapshot calls
 * for, chooses which of two callbacks to run, and holds two status checks.
 */
object DolphinGameTaskUtils {
    /**
     * Import tasks always reimport. Download and update tasks choose by the stage they failed at,
     * and a null type, a null stage or any other stage resumes. For example, an update that failed
     * at DOWNLOAD refetches the update detail, while one that failed at VERIFY restarts.
     */
    fun toAction(task: TaskSnapshot): DolphinDownloadAction = when (task.type) {
        TaskType.IMPORT -> DolphinDownloadAction.REIMPORT
        TaskType.DOWNLOAD, TaskType.UPDATE -> when (task.failureStage) {
            TaskStage.DOWNLOAD -> {
                if (task.type == TaskType.UPDATE) {
                    DolphinDownloadAction.REFETCH_UPDATE_DETAIL
                } else {
                    DolphinDownloadAction.REFETCH_DOWNLOAD_DETAIL
                }
            }
            TaskStage.INSTALL -> DolphinDownloadAction.REINSTALL_DOWNLOADED
            TaskStage.VERIFY -> DolphinDownloadAction.RESTART_DOWNLOAD
            else -> DolphinDownloadAction.RESUME_DOWNLOAD
        }
        null -> DolphinDownloadAction.RESUME_DOWNLOAD
    }

    fun runZoneOrAcceleration(
        resumeZoneSelection: Boolean,
        onZoneSelection: () -> Unit,
        onAcceleration: () -> Unit
    ) {
        if (resumeZoneSelection) onZoneSelection() else onAcceleration()
    }

    fun isLoggedOut(loggedIn: Boolean): Boolean = !loggedIn

    fun isConfigLimited(detail: DownloadDetail): Boolean {
        return detail.game_download_status == 0 && detail.game_update_status == 0 && detail.is_config_limit == 1
    }
}
