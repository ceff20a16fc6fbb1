package mobi.dalbemex.dolphinspace.ui

import app.result.Result as BoxResult
import app.dolphin.DolphinGameState

/**
 * Gives stateless helpers for the game management list. They map a game state to its comparison
 * signature, stop a running game before clearing it, and turn two signature lists into change
 * flags.
 */
object DolphinGameRenderer {
    fun toItem(state: DolphinGameState): DolphinGameManagementItemSignature = state.toSignature()

    fun stopOrClear(
        running: Boolean,
        stopGame: () -> BoxResult<Unit>,
        clearGame: () -> BoxResult<Unit>
    ): BoxResult<Unit> {
        // A stop failure is returned as it is and clearGame is skipped. A game that is not running
        // goes straight to clearing.
        if (running) {
            val stopResult = stopGame()
            when (stopResult) {
                is BoxResult.InstallSuccess -> Unit
                is BoxResult.Failure -> return stopResult
            }
        }
        return clearGame()
    }

    /**
     * When previous is null, all three flags are true, since null never equals a list, even an
     * empty one. Order counts: the same keys in a new order set structureChanged.
     */
    fun diffChanges(
        previous: List<DolphinGameManagementItemSignature>?,
        next: List<DolphinGameManagementItemSignature>
    ): DolphinGameManagementRenderChange = DolphinGameManagementRenderChange(
        contentChanged = previous != next,
        structureChanged = previous?.map { it.key } != next.map { it.key },
        storageScopeChanged = previous?.map { it.key to it.installedAtEpochMs } !=
            next.map { it.key to it.installedAtEpochMs }
    )

    private fun DolphinGameState.toSignature(): DolphinGameManagementItemSignature = DolphinGameManagementItemSignature(
        key = definition.key,
        name = definition.name,
        iconUrl = definition.iconUrl,
        running = running,
        installedAtEpochMs = installedAtEpochMs
    )
}
