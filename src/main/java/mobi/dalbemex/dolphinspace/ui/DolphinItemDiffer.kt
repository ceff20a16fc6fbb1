/*
 * Returns a state payload only when the game definition is unchanged but other state differs;
 * identical items or changed definitions give null.
 */
@file:JvmName("DolphinItemDiffer")

package mobi.dalbemex.dolphinspace.ui

import app.dolphin.DolphinGameState

object DolphinItemDiffer {
    fun diffItem(
        oldItem: DolphinGameState,
        newItem: DolphinGameState
    ): StatePayload? {
        if (oldItem == newItem || oldItem.definition != newItem.definition) return null
        return StatePayload(newItem)
    }
}
