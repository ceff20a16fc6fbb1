/*
 * Turns Dolphin space network responses into DolphinGameDefinition lists delivered through
 * callbacks. Each public method asks DolphinSpaceClient for data, passes a remote Failure through
 * unchanged, and maps successful dtos with DolphinGameMapper. fetchGameDetail and loadAllGames go
 * through publishGames, which hands definitions to the DolphinGameInstaller before replying.
 * loadHomeList only maps and validates ids and never touches the installer, and both list loaders
 * report a DolphinCatalogSummary before their final callback.
 */
package app.space

import app.dolphin.DolphinGameDefinition
import app.dolphin.DolphinGameMapper
import app.download3.DolphinGameInstaller
import mobi.welrano.accelerator.dolphinspace.net.DolphinGameDto
import mobi.welrano.accelerator.dolphinspace.net.DolphinSpaceClient

/**
 * Defaults create a new client and take the installer from DolphinGameInstaller.getInstance();
 * either can be passed in instead.
 */
class DolphinSpaceRepository(
    private val remote: DolphinSpaceClient = DolphinSpaceClient(),
    private val coordinator: DolphinGameInstaller = DolphinGameInstaller.getInstance(),
) {
    /**
     * Rebuilds a list-style dto from the detail so it follows the same mapping and publishing path
     * as catalog games, then unwraps the single resulting definition.
     */
    fun fetchGameDetail(gameId: Long, callback: (DolphinResult<DolphinGameDefinition>) -> Unit) {
        remote.requestGameDetail(gameId) { result ->
            when (result) {
                is DolphinResult.Failure -> callback(result)
                is DolphinResult.Success -> {
                    val detail = result.value
                    // If the detail has no gameId, the requested id is used. listDesc is replaced
                    // by description when that is non-null, and virtualInfo stays null when the
                    // detail has none.
                    val mergedGame = DolphinGameDto(
                        gameId = detail.gameId ?: gameId,
                        appType = detail.appType,
                        appName = detail.appName,
                        otherPackageNameList = detail.otherPackageNameList,
                        gameNameZh = detail.gameNameZh,
                        gameNameEn = detail.gameNameEn,
                        gameIconUrl = detail.gameIconUrl,
                        gameVersion = detail.gameVersion,
                        gameVersionCode = detail.gameVersionCode,
                        gameKind = detail.gameKind,
                        gameStatus = detail.gameStatus,
                        tags = detail.tags,
                        nationalGame = detail.nationalGame,
                        trialType = detail.trialType,
                        trialZoneInfo = detail.trialZoneInfo,
                        isAllZoneTrial = detail.isAllZoneTrial,
                        trialGameType = detail.trialGameType,
                        gameDownloadStatus = detail.gameDownloadStatus,
                        gameUpdateStatus = detail.gameUpdateStatus,
                        isSupportVirtual = detail.isSupportVirtual,
                        zoneInfo = detail.zoneInfo,
                        virtualInfo = detail.virtualInfo?.copy(
                            listDesc = detail.description ?: detail.virtualInfo.listDesc,
                        ),
                    )
                    publishGames(listOf(mergedGame)) { published ->
                        callback(
                            when (published) {
                                is DolphinResult.Failure -> published
                                is DolphinResult.Success -> {
                                    // One dto in gives at most one definition out. An empty result
                                    // becomes DETAIL_IDENTITY_MISSING with httpCode 200, after the
                                    // installer has already received the empty list.
                                    published.value.firstOrNull()
                                        ?.let { DolphinResult.Success(it) }
                                        ?: DolphinResult.Failure(
                                            code = "DETAIL_IDENTITY_MISSING",
                                            message = "空间游戏身份信息不完整",
                                            httpCode = 200,
                                            capability = "game_detail",
                                        )
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends the same all-games request as loadAllGames but never publishes to the installer; it
     * only confirms the mapping kept every virtual game.
     */
    fun loadHomeList(
        onSummary: (DolphinCatalogSummary) -> Unit,
        callback: (DolphinResult<List<DolphinGameDefinition>>) -> Unit,
    ) {
        remote.requestGameList("all") { result ->
            when (result) {
                is DolphinResult.Failure -> callback(result)
                is DolphinResult.Success -> {
                    val dtos = result.value.games.orEmpty()
                    // The summary is emitted before the identity check, so onSummary runs even
                    // when callback later gets a Failure.
                    onSummary(summarize(dtos))
                    val definitions = DolphinGameMapper.toGameDefinitions(dtos)
                    // For example, virtual ids 5 and 9 that map to a single definition 5 fail here
                    // as CATALOG_IDENTITY_INCOMPLETE with httpCode 0.
                    if (virtualIdsMatch(dtos, definitions)) {
                        callback(DolphinResult.Success(definitions))
                    } else {
                        callback(
                            DolphinResult.Failure(
                                code = "CATALOG_IDENTITY_INCOMPLETE",
                                message = "空间游戏身份信息不完整",
                                httpCode = 0,
                                capability = "home_game_list",
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Publishes every mapped definition without the id check that loadHomeList applies.
     */
    fun loadAllGames(
        onSummary: (DolphinCatalogSummary) -> Unit,
        callback: (DolphinResult<List<DolphinGameDefinition>>) -> Unit,
    ) {
        remote.requestGameList("all") { result ->
            when (result) {
                is DolphinResult.Failure -> callback(result)
                is DolphinResult.Success -> {
                    val dtos = result.value.games.orEmpty()
                    onSummary(summarize(dtos))
                    publishGames(dtos, callback)
                }
            }
        }
    }

    /**
     * Always reports Success, and the installer is updated before the callback runs.
     */
    private fun publishGames(
        dtos: List<DolphinGameDto>,
        callback: (DolphinResult<List<DolphinGameDefinition>>) -> Unit,
    ) {
        val definitions = DolphinGameMapper.toGameDefinitions(dtos)
        coordinator.updateDefinitions(definitions)
        callback(DolphinResult.Success(definitions))
    }
}
