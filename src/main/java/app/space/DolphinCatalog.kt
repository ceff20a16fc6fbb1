/*
 * Reduces a catalog of DolphinGameDto to a summary, and checks that mapped definitions cover
 * exactly its virtual game ids.
 */
package app.space

import app.dolphin.DolphinGameDefinition
import mobi.welrano.accelerator.dolphinspace.net.DolphinGameDto

/**
 * Counts only dtos with isSupportVirtual 1 and a gameId. Icons come from the first four of those,
 * so null or blank URLs leave fewer than four.
 */
internal fun summarize(dtos: List<DolphinGameDto>): DolphinCatalogSummary {
    val virtualGames = dtos
        .asSequence()
        .filter(::isVirtualReady)
        .toList()
    return DolphinCatalogSummary(
        catalogCount = virtualGames.size,
        previewIconUrls = virtualGames
            .take(4)
            .mapNotNull { it.gameIconUrl?.takeIf { url -> url.isNotBlank() } },
    )
}

private fun isVirtualReady(dto: DolphinGameDto): Boolean = dto.isSupportVirtual == 1 && dto.gameId != null

// Compares the virtual game ids of the catalog with the mapped definitions, ignoring order
internal fun virtualIdsMatch(
    dtos: List<DolphinGameDto>,
    definitions: List<DolphinGameDefinition>,
): Boolean {
    val readyDtos = dtos.filter { it.isSupportVirtual == 1 }
    // A virtual dto with no gameId fails the check outright, whereas summarize just skips it.
    if (readyDtos.any { it.gameId == null }) {
        return false
    }
    val dtoIds = readyDtos.mapNotNull { it.gameId }
    // Sorted lists compare as multisets, so a duplicated id must appear equally often on both
    // sides.
    return dtoIds.sorted() == definitions.map { it.key.gameId }.sorted()
}
