/*
 * Turns a task snapshot, the local facts and the package rules into one install action. It
 * branches on task state first, and the rules and facts only matter once the task is idle or
 * succeeded.
 */
package app.download

internal object GameInstallDecider {
    fun decideAction(
        rules: DrataLorGamePackageRules,
        localFacts: DrataLorGameLocalFacts,
        task: TaskSnapshot
    ): GameInstallAction = when (task.state) {
        TaskState.WAITING,
        TaskState.RUNNING,
        TaskState.VERIFYING,
        TaskState.INSTALLING -> GameInstallAction.NONE

        TaskState.PAUSED -> GameInstallAction.RETRY
        // A failure in the install stage offers installing again, while a failure at any other
        // stage offers a retry.
        TaskState.FAILED -> if (task.failureStage == TaskStage.INSTALL) {
            GameInstallAction.INSTALL
        } else {
            GameInstallAction.RETRY
        }

        TaskState.READY_TO_INSTALL -> GameInstallAction.INSTALL
        TaskState.IDLE,
        TaskState.SUCCEEDED -> when {
            // Order matters: an installed game with an update allowed gives UPDATE, but with
            // allowUpdate false it falls through to ACCELERATE.
            localFacts.installedInDrataLor && localFacts.updateAvailable && rules.allowUpdate ->
                GameInstallAction.UPDATE

            localFacts.installedInDrataLor -> GameInstallAction.ACCELERATE
            // Import is tried before download, so a usable host package wins even when downloading
            // is also allowed.
            localFacts.hostPackageAvailable && rules.allowImport -> GameInstallAction.IMPORT
            rules.allowDownload -> GameInstallAction.DOWNLOAD
            else -> GameInstallAction.NONE
        }
    }
}
