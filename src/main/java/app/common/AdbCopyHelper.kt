package app.common

import app.download.TaskState
import app.download.TaskType
import app.dolphin.DolphinGameState

object AdbCopyHelper {
    /**
     * The card's status line takes taps while it shows a download or update in progress (running
     * or paused, whose text asks for a tap to continue); an import never shows it.
     */
    fun isEnabled(state: DolphinGameState): Boolean =
        state.task.type != TaskType.IMPORT &&
            (state.task.state == TaskState.RUNNING || state.task.state == TaskState.PAUSED)
}
