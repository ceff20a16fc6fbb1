package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

/**
 * Requests with game id, app type, an empty ljb_ip and client type; missing values are sent as "null".
 */
class GameParamsRequest(val info: QyAcctGameInfo) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    /**
     * Without an accelerator instance, app_type and client_type become the text "null". ljb_ip is
     * always an empty string.
     */
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any = retrofitService.getClientCn2Node(
        mapOf(
            "game_id" to info.sdkUseGameAccInfo?.id.toString(),
            "app_type" to (QyAccelerator.peekInstance()?.qyAccConfig?.appType).toString(),
            "ljb_ip" to "",
            "client_type" to (QyAccelerator.peekInstance()?.qyAccConfig?.clientType).toString()
        )
    )
}
