/*
 * Supplies the QyNetRequester with the TV account detail request: the chosen game's id goes as its
 * own argument and the zone id in a one-entry map.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

class GameZoneRequestProvider(
    private val info: QyAcctGameInfo
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
    /**
     * A missing game or zone is sent as the text "null".
     */
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        // The third request argument keeps its default value
        return retrofitService.getTvAcctDetail(
            info.sdkUseGameAccInfo?.id.toString(),
            mapOf("zone_id" to info.sdkUseGameAccZone?.id.toString())
        )
    }
}
