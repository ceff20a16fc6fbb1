/*
 * Requests the split-flow configuration for one game: when the network requester supplies an
 * ApiService, it calls getLjbSplitFlow with a map built from the game info and the current
 * accelerator config, and returns that call's result.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

/**
 * lago 游戏信息请求器
 */
class LagoGameInfoRequester(
    private val gameInfo: QyAcctGameInfo,
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {


    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        // conf_version is always empty, and split_flow_flag falls back to an empty string. A
        // missing id, accelerator instance or config turns into the text "null", because toString
        // is called on a nullable value.
        return retrofitService.getLjbSplitFlow(mapOf(
            "game_id" to gameInfo.sdkUseGameAccInfo?.id.toString(),
            "conf_version" to "",
            "split_flow_flag" to (gameInfo.sdkUseGameAccZone?.split_flag ?: ""),
            "version" to QyAccelerator.peekInstance()?.qyAccConfig?.appVersion.toString(),
            "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
        ))
    }

}
