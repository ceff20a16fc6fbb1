/*
 * Platform steps that deleteGame calls in order: look up state, check installing, stop
 * acceleration, query and stop the game, uninstall, drop it from the repository, and finally
 * release.
 */
package mobi.dalbemex.dolphinspace.ui

import app.dolphin.DolphinGameState
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

interface DolphinGameOperations {
    fun findState(key: DolphinGameKey): DolphinGameState?
    fun isNotInstalling(key: DolphinGameKey): Boolean
    fun stopAcceleration(key: DolphinGameKey)
    fun queryInstalled(packageName: String): Result<Boolean>
    fun queryRunning(packageName: String): Result<Boolean>
    fun stopGame(packageName: String): Result<Unit>
    fun uninstall(packageName: String): Result<Unit>
    fun removeFromRepository(key: DolphinGameKey)
    fun release(key: DolphinGameKey)
}
