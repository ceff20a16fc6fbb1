package com.renvatec.qyvpn.strategy

import com.qy.library.common.AccMode
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

/**
 * Requests with game id, zone id, acceleration mode, app version and client type;
 * missing values are sent as "null".
 */
class GameZoneRequest(
    val info: QyAcctGameInfo,
    val acctMode: AccMode
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    /**
     * Missing game or zone ids, or no accelerator instance, are sent as the text "null". acct_mode
     * uses modeValue() directly.
     */
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any = retrofitService.getLjbAssignNode(
        mapOf(
            "game_id" to info.sdkUseGameAccInfo?.id.toString(),
            "zone_id" to info.sdkUseGameAccZone?.id.toString(),
            "acct_mode" to acctMode.modeValue().toString(),
            "version" to (QyAccelerator.peekInstance()?.qyAccConfig?.appVersion).toString(),
            "client_type" to (QyAccelerator.peekInstance()?.qyAccConfig?.clientType).toString()
        )
    )
}
