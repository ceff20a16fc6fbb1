/*
 * Parses a game-list response into a map from package name to that game's zone list for an
 * OnLoadQyGameZoneDataCallBack. A null body or an empty game_list reports failure with code 920. A
 * request failure is logged and reported with code 930.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import unnamed.JsonUtils

class GameZoneDataCallback(
    private val callback: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        val qyGameInfoBean = JsonUtils.fromJson(data, QyGameInfoBean::class.java)
        val gameList = qyGameInfoBean?.game_list
        if (gameList.isNullOrEmpty()) {
            callback?.loadQyGameZoneData(
                isSuccess = false,
                errCode = 920,
                errMsg = "Return game zone data is empty, please try again!"
            )
        } else {
            val tempMap = mutableMapOf<String, List<QyGameInfoBean.Game.ZoneInfo>>()
            // Games without a package_name are dropped, and a game with null zone_info maps to an
            // empty list rather than being omitted. If two games share a package name, the later
            // one overwrites the earlier. A list made only of nameless games still succeeds with
            // an empty map.
            gameList.forEach { game ->
                game?.package_name?.let { packageName ->
                    tempMap[packageName] = game.zone_info ?: emptyList()
                }
            }
            callback?.loadQyGameZoneData(
                isSuccess = true,
                gameZoneMap = tempMap
            )
        }
    }

    override fun onFailure(
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        reqFlagParam: Any?
    ): Boolean {

        QyAccToolUtils.getInstance().writeLog("=====load===game zone===err=>($httpCode)$errMsg")

        // The HTTP code is only logged, and the caller receives code 930 with the requester's
        // message.
        callback?.loadQyGameZoneData(
            isSuccess = false,
            errCode = 930,
            errMsg = errMsg
        )
        return false
    }
}
