/*
 * Wraps DolphinSpaceRequester with one typed method per backend call. Each method passes
 * executeRequest a capability string, the Gson Type to read the body into, and a lambda that picks
 * the DolphinSpaceApiService call, then forwards the caller's callback unchanged. The private
 * extensions at the end are those lambdas' targets, so a new endpoint needs a service method, an
 * extension and a request method.
 */
package mobi.welrano.accelerator.dolphinspace.net

import mobi.welrano.accelerator.model.GameDetailBean
import app.space.DolphinResult
import app.space.DolphinSpaceRequester
import com.google.gson.reflect.TypeToken

/**
 * The injected requester is the client's only state, and all seven request methods go through it,
 * so swapping it changes how every call is run.
 */
class DolphinSpaceClient(
    private val apiClient: DolphinSpaceRequester = DolphinSpaceRequester()
) {

    fun requestCert(callback: (DolphinResult<DolphinCertDto>) -> Unit) {
        // TypeToken.get on a plain class yields that class itself as the Type, so the body is read
        // straight into DolphinCertDto with no generic wrapper.
        apiClient.executeRequest(
            capability = "cert",
            type = com.google.gson.reflect.TypeToken.get(DolphinCertDto::class.java).type,
            request = { it.fetchCertCall() },
            callback = callback
        )
    }

    fun requestChannelConfig(callback: (DolphinResult<DolphinChannelConfigDto>) -> Unit) {
        apiClient.executeRequest(
            capability = "channel_config",
            type = com.google.gson.reflect.TypeToken.get(DolphinChannelConfigDto::class.java).type,
            request = { it.fetchChannelConfigCall() },
            callback = callback
        )
    }

    /**
     * Makes the same getGameDetail call as requestGameDetailPage, but tags it "game_detail", reads
     * it into DolphinGameDetailDto and passes gameId through unchanged.
     */
    fun requestGameDetail(gameId: Long, callback: (DolphinResult<DolphinGameDetailDto>) -> Unit) {
        apiClient.executeRequest(
            capability = "game_detail",
            type = com.google.gson.reflect.TypeToken.get(DolphinGameDetailDto::class.java).type,
            request = { it.fetchGameDetailCall(gameId) },
            callback = callback
        )
    }

    /**
     * Reads the detail response into the app model GameDetailBean.Data under its own capability
     * string, so a caller gets that model without mapping from DolphinGameDetailDto.
     */
    fun requestGameDetailPage(gameId: Long, callback: (DolphinResult<GameDetailBean.Data>) -> Unit) {
        apiClient.executeRequest(
            capability = "game_detail_page",
            type = com.google.gson.reflect.TypeToken.get(GameDetailBean.Data::class.java).type,
            request = { it.fetchGameDetailPageCall(gameId) },
            callback = callback
        )
    }

    /**
     * The tag parameter is the list's query tag. The executeRequest capability stays "game_list"
     * for every list, so it cannot tell lists apart.
     */
    fun requestGameList(tag: String, callback: (DolphinResult<DolphinGameListDto>) -> Unit) {
        apiClient.executeRequest(
            capability = "game_list",
            type = com.google.gson.reflect.TypeToken.get(DolphinGameListDto::class.java).type,
            request = { it.fetchGameListCall(tag) },
            callback = callback
        )
    }

    fun requestLanvalioList(callback: (DolphinResult<DolphinLanvalioListDto>) -> Unit) {
        apiClient.executeRequest(
            capability = "lanvalio",
            type = com.google.gson.reflect.TypeToken.get(DolphinLanvalioListDto::class.java).type,
            request = { it.fetchLanvalioCall() },
            callback = callback
        )
    }

    /**
     * Tagged "plugin_config" and fetched with getPluginConfig, but the result is parsed as
     * DolphinPluginListDto.
     */
    fun requestPluginList(callback: (DolphinResult<DolphinPluginListDto>) -> Unit) {
        apiClient.executeRequest(
            capability = "plugin_config",
            type = com.google.gson.reflect.TypeToken.get(DolphinPluginListDto::class.java).type,
            request = { it.fetchPluginListCall() },
            callback = callback
        )
    }

    /**
     * These extensions run on the DolphinSpaceApiService that is the receiver inside each request
     * lambda, and each one only forwards its arguments to a single service method.
     */
    private fun DolphinSpaceApiService.fetchGameListCall(tag: String) =
        getGameList(tag)

    private fun DolphinSpaceApiService.fetchChannelConfigCall() =
        getChannelConfig()

    private fun DolphinSpaceApiService.fetchCertCall() =
        getCert()

    private fun DolphinSpaceApiService.fetchLanvalioCall() =
        getLanvalio()

    private fun DolphinSpaceApiService.fetchGameDetailCall(gameId: Long) =
        getGameDetail(gameId)

    // The detail page uses the same endpoint as the game detail; only the parsed type differs.
    private fun DolphinSpaceApiService.fetchGameDetailPageCall(gameId: Long) =
        getGameDetail(gameId)

    private fun DolphinSpaceApiService.fetchPluginListCall() =
        getPluginConfig()

}
