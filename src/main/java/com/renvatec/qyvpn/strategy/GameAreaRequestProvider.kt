/*
 * Builds the speed-up blacklist request for one game and area, with the terminal marked as
 * ANDROID. Null values are sent as empty strings.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

class GameAreaRequestProvider(
    private val info: QyAcctGameInfo,
    private val strategy: QyAccSixFastStrategy
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        val gameId = info.sdkUseGameAccInfo?.id.toString()
        // An area the strategy does not flag as recommended uses the zone saved at start. A
        // recommended area uses the zone in the game info.
        val gameAreaEnName = if (!strategy.isRecommendArea) {
            strategy.lastAutoAccZone?.en_name
        } else {
            info.sdkUseGameAccZone?.en_name
        }
        return retrofitService!!.getSpeedupBlacklist(
            mapOf(
                "game_id" to gameId,
                "area" to gameAreaEnName,
                "app_terminal" to "ANDROID"
            ).mapValues { it.value.orEmpty() }
        )
    }

}
