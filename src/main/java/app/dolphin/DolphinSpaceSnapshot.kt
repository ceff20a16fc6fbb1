/*
 * Holds the Dolphin space state as game states keyed by DolphinGameKey, plus ordering lists and
 * flags; homeGames is recomputed on every read.
 */
package app.dolphin

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

data class DolphinSpaceSnapshot(
    val games: Map<DolphinGameKey, DolphinGameState> = emptyMap(),
    val catalogOrder: List<DolphinGameKey> = emptyList(),
    val homeOrder: List<DolphinGameKey> = emptyList(),
    val homeListReady: Boolean = true,
    val pendingScrollToTop: Boolean = false,
    val catalogCount: Int = 0,
    val catalogPreviewIconUrls: List<String> = emptyList(),
    val importKeys: List<DolphinGameKey> = emptyList(),
    val dirty: Boolean = false,
) {
    /**
     * Resolves homeOrder keys through games and drops unknown keys. It then sorts by level
     * ascending with null levels last, and the stable sort keeps ties in homeOrder order, so
     * levels null,3,1 become 1,3,null.
     */
    val homeGames: List<DolphinGameState>
        get() = when {
            !homeListReady -> emptyList()
            else -> homeOrder
                .mapNotNull(games::get)
                .sortedWith(compareBy<DolphinGameState>({ it.level == null }, { it.level ?: Int.MAX_VALUE }))
        }
}
