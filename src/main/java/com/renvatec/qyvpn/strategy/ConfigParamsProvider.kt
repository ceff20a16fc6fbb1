/*
 * Builds the query map for a global config request from the selected game's id, its zone's split
 * flag and the accelerator's app and client types, then returns the Retrofit service's split-flow
 * call. The requester calls it with a service instance.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

class ConfigParamsProvider(private val gameInfo: QyAcctGameInfo) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        // A null game id, app type or client type becomes the text "null" through toString, while
        // a missing zone gives split_flow_flag an empty value.
        val params: Map<String, String> = mapOf(
            "conf_version" to "",
            "game_id" to gameInfo.sdkUseGameAccInfo?.id.toString(),
            "split_flow_flag" to (gameInfo.sdkUseGameAccZone?.split_flag ?: ""),
            "conf_type" to "global",
            "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString(),
            "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
        )
        return retrofitService.getTvSplitFlow(params)
    }
}
