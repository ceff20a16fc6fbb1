/*
 * Implements GameCleaner by passing each call to a single collaborator, and returns game-service
 * results as a kotlin.Result typed as Any?. Package-name calls go to the game service: install and
 * running checks, stopApp through queryDownloadRecords and uninstallApp through queryCacheRecords.
 * Key-based calls go to the installer (releaseDeletion, delete) or to the state manager
 * (stopAccelerating, removeFromState).
 */
package app.download3

import app.hook.DrataLorManager
import app.result.Result
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager

/**
 * Adapts GameCleaner onto the state manager, the installer and DrataLorManager. The DrataLor manager is
 * fetched on every query instead of being injected.
 */
internal class GameDownloadRepository(
    private val repository: DolphinSpaceStateManager = DolphinSpaceStateManager.getInstance(),
    private val downloads: DolphinGameInstaller = DolphinGameInstaller.getInstance()
) : GameCleaner {
    override fun queryInstallState(packageName: String): Any? = runQuery {
        DrataLorManager.getInstance().gameService.isInstalled(packageName)
    }

    override fun queryRunningState(packageName: String): Any? = runQuery {
        DrataLorManager.getInstance().gameService.isRunning(packageName)
    }

    /**
     * Calls only the installer's releaseDeletion; nothing is sent to the game service here.
     */
    override fun stop(key: DolphinGameKey) {
        downloads.releaseDeletion(key)
    }

    override fun uninstall(key: DolphinGameKey) {
        repository.stopAccelerating(key)
    }

    override fun queryDownloadRecords(packageName: String): Any? = runQuery {
        DrataLorManager.getInstance().gameService.stopApp(packageName)
    }

    override fun clearCacheRecords(key: DolphinGameKey): Boolean {
        return downloads.delete(key)
    }

    override fun queryCacheRecords(packageName: String): Any? = runQuery {
        DrataLorManager.getInstance().gameService.uninstallApp(packageName)
    }

    override fun removeDownloadRecords(key: DolphinGameKey) {
        repository.removeFromState(key)
    }

    // Thrown exceptions and failure results both end up as a failed kotlin.Result.
    private fun <T> runQuery(block: () -> Result<T>): kotlin.Result<T> {
        // Success unwraps the data. A Failure becomes an IllegalStateException that carries only
        // the error message. Anything thrown while getting or calling the service is passed
        // through unchanged.
        return runCatching { block() }.fold(
            onSuccess = { result ->
                when (result) {
                    is Result.Success -> kotlin.Result.success(result.data)
                    is Result.Failure -> kotlin.Result.failure(IllegalStateException(result.error.message))
                }
            },
            onFailure = { error -> kotlin.Result.failure(error) }
        )
    }
}
