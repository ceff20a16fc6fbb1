package mobi.dalbemex.dolphinspace.ui

import app.dolphin.DolphinGameState

/**
 * The change payload of a game row whose definition stayed the same: the adapters bind only the
 * state parts of the row from it.
 */
data class StatePayload(val state: DolphinGameState)
