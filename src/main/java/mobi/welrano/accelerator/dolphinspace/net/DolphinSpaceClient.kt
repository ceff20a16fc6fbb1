package mobi.welrano.accelerator.dolphinspace.net

import mobi.welrano.accelerator.model.GameDetailBean
import app.space.DolphinResult
import app.space.DolphinSpaceRepository2
import space.RequestParams

/**
 * Every request goes through executeRequest with a log tag, the type to parse into and a call
 * built on the service. A repository is created per client unless one is passed in.
 */
class DolphinSpaceClient(
    private val apiClient: DolphinSpaceRepository2 = DolphinSpaceRepository2()
) {

    fun requestCert(callback: (DolphinResult<DolphinCertDto>) -> Unit) {
        apiClient.executeRequest(
            tag = "cert",
            resultType = com.google.gson.reflect.TypeToken.get(DolphinCertDto::class.java).type,
            call = { it.fetchCertCall() },
            callback = callback
        )
    }

    fun requestChannelConfig(callback: (DolphinResult<DolphinChannelConfigDto>) -> Unit) {
        apiClient.executeRequest(
            tag = "channel_config",
            resultType = com.google.gson.reflect.TypeToken.get(DolphinChannelConfigDto::class.java).type,
            call = { it.fetchChannelConfigCall() },
            callback = callback
        )
    }

    fun requestGameDetail(gameId: Long, callback: (DolphinResult<DolphinGameDetailDto>) -> Unit) {
        apiClient.executeRequest(
            tag = "game_detail",
            resultType = com.google.gson.reflect.TypeToken.get(DolphinGameDetailDto::class.java).type,
            call = { it.fetchGameDetailCall(gameId) },
            callback = callback
        )
    }

    fun requestGameDetailPage(gameId: Long, callback: (DolphinResult<GameDetailBean.Data>) -> Unit) {
        apiClient.executeRequest(
            tag = "game_detail_page",
            resultType = com.google.gson.reflect.TypeToken.get(GameDetailBean.Data::class.java).type,
            call = { it.fetchGameDetailPageCall(gameId) },
            callback = callback
        )
    }

    /**
     * The tag parameter only feeds RequestParams.forTag. The executeRequest tag stays "game_list"
     * for every list, so it cannot tell lists apart.
     */
    fun requestGameList(tag: String, callback: (DolphinResult<DolphinGameListDto>) -> Unit) {
        apiClient.executeRequest(
            tag = "game_list",
            resultType = com.google.gson.reflect.TypeToken.get(DolphinGameListDto::class.java).type,
            call = { it.fetchGameListCall(tag) },
            callback = callback
        )
    }

    fun requestLanvalioList(callback: (DolphinResult<DolphinLanvalioListDto>) -> Unit) {
        apiClient.executeRequest(
            tag = "lanvalio",
            resultType = com.google.gson.reflect.TypeToken.get(DolphinLanvalioListDto::class.java).type,
            call = { it.fetchLanvalioCall() },
            callback = callback
        )
    }

    /**
     * Tagged "plugin_config" and fetched with getPluginConfig2, but the result is parsed as
     * DolphinPluginListDto.
     */
    fun requestPluginList(callback: (DolphinResult<DolphinPluginListDto>) -> Unit) {
        apiClient.executeRequest(
            tag = "plugin_config",
            resultType = com.google.gson.reflect.TypeToken.get(DolphinPluginListDto::class.java).type,
            call = { it.fetchPluginListCall() },
            callback = callback
        )
    }

    /**
     * These extensions run with the service as receiver, so the call lambdas read {
     * it.fetchXCall() }. Each wraps exactly one service method.
     */
    private fun DolphinSpaceApiService.fetchGameListCall(tag: String) =
        getGameList3(RequestParams.forTag(tag))

    private fun DolphinSpaceApiService.fetchChannelConfigCall() =
        getChannelConfig2()

    private fun DolphinSpaceApiService.fetchCertCall() =
        getCert2()

    private fun DolphinSpaceApiService.fetchLanvalioCall() =
        getLanvalio2()

    private fun DolphinSpaceApiService.fetchGameDetailCall(gameId: Long) =
        getGameDetail2(gameId)

    // The detail page uses the same endpoint as the game detail; only the parsed type differs.
    private fun DolphinSpaceApiService.fetchGameDetailPageCall(gameId: Long) =
        getGameDetail2(gameId)

    private fun DolphinSpaceApiService.fetchPluginListCall() =
        getPluginConfig2()

}
