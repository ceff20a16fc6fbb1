/*
 * Carries out game actions by passing them to the state manager, the installer and the game
 * service reached through DrataLorManager. Each game service call goes through safeCall, so
 * callers get a plain kotlin.Result whether the call threw or returned a BoxResult failure.
 * Repository and installer calls are passed straight through, with no wrapping.
 */
package mobi.dalbemex.dolphinspace.ui

import app.result.Result as BoxResult
import app.hook.DrataLorManager
import app.dolphin.DolphinGameState
import app.download3.DolphinGameInstaller
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager

internal class DolphinGameActionsImpl(
    private val repository: DolphinSpaceStateManager = DolphinSpaceStateManager.getInstance(),
    private val downloads: DolphinGameInstaller = DolphinGameInstaller.getInstance()
) : DolphinGameOperations {
    /**
     * Success unwraps the value. Failure becomes a ProviderErrorException carrying the error
     * code's enum name and the provider code, so callers can read both from the failure's
     * exception.
     */
    private fun <T> mapResult(result: BoxResult<T>): Result<T> = when (result) {
        is BoxResult.InstallSuccess -> Result.success(result.value)
        is BoxResult.Failure -> Result.failure(
            ProviderErrorException(
                errorCode = result.error.code.name,
                providerCode = result.error.providerCode,
                // A blank diagnostic message falls back to the general error message
                diagnosticMessage = result.error.diagnosticMessage
                    .ifBlank { result.error.message }
            )
        )
    }

    /**
     * runCatching catches exceptions thrown by the block and returns them as failures unchanged,
     * without ProviderErrorException wrapping. A returned BoxResult goes through mapResult
     * instead.
     */
    private fun <T> safeCall(block: () -> BoxResult<T>): Result<T> = runCatching(block)
        .fold(
            onSuccess = { mapResult(it) },
            onFailure = { Result.failure(it) }
        )

    override fun queryRunning(packageName: String): kotlin.Result<Boolean> = safeCall {
        DrataLorManager.instance.gameService.isRunning(packageName)
    }

    override fun queryInstalled(packageName: String): kotlin.Result<Boolean> = safeCall {
        DrataLorManager.instance.gameService.isInstalled(packageName)
    }

    override fun release(key: DolphinGameKey) {
        downloads.releaseDeletion(key)
    }

    override fun stopAcceleration(key: DolphinGameKey) {
        repository.stopAcceleration(key)
    }

    override fun uninstall(packageName: String): kotlin.Result<Unit> = safeCall {
        DrataLorManager.instance.gameService.uninstallApp(packageName)
    }

    override fun isNotInstalling(key: DolphinGameKey): Boolean = downloads.deleteGame(key)

    override fun stopGame(packageName: String): kotlin.Result<Unit> = safeCall {
        DrataLorManager.instance.gameService.stopApp(packageName)
    }

    override fun removeFromRepository(key: DolphinGameKey) {
        repository.markImported(key)
    }

    override fun findState(key: DolphinGameKey): DolphinGameState? = repository.game(key)
}
