package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

/**
 * Requests data for the zone the SDK accelerates (zone id sent as text, "null" when absent).
 */
class ZoneIdRequest(val info: QyAcctGameInfo) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    /**
     * A missing zone or zone id is sent as the text "null" by toString, never as empty.
     */
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any = retrofitService.getHotAppAcctDetail(
        info.sdkUseGameAccZone?.id.toString()
    )
}
