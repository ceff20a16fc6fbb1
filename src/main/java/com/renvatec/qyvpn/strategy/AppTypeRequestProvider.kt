/*
 * Supplies the QyNetRequester with the client node request for the chosen game, sending the game
 * id and the accelerator config's app type and client type as a query map.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

class AppTypeRequestProvider(
    private val info: QyAcctGameInfo
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
    /**
     * Values are read only when the requester calls this; a missing game or accelerator instance
     * is sent as the text "null".
     */
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        // The second request argument keeps its default value
        return retrofitService.getClientCn2Node(
            mapOf(
                "game_id" to info.sdkUseGameAccInfo?.id.toString(),
                "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType.toString(),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            )
        )
    }
}
