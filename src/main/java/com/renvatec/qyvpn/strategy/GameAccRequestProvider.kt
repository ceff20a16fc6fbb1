/*
 * Supplies the QyNetRequester with the TV five-tuple node request for the chosen game and zone,
 * sending the game id, the zone id and the accelerator config's app version and client type as a
 * query map.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

class GameAccRequestProvider(
    private val info: QyAcctGameInfo
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
    /**
     * Values are read only when the requester calls this; a missing game, zone or accelerator
     * instance is sent as the text "null".
     */
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        // The second request argument keeps its default value
        return retrofitService.getFiveTupleNodeTv(
            mapOf(
                "game_id" to info.sdkUseGameAccInfo?.id.toString(),
                "zone_id" to info.sdkUseGameAccZone?.id.toString(),
                "version" to QyAccelerator.peekInstance()?.qyAccConfig?.appVersion.toString(),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
            )
        )
    }
}
