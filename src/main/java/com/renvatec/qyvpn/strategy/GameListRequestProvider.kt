/*
 * Supplies the game-list lookup for a comma-free caller-given packageNames string, sending
 * app_type and package_names as query values and the configured AppId as a header.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

/**
 * 提供按包名查询游戏信息的请求
 */
class GameListRequestProvider(
    private val packageNames: String // 要检查的 packageNames 参数
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {

    // 实现接口方法，调用获取游戏列表的 service 方法
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        val appTypeStr = QyAccelerator.peekInstance()?.qyAccConfig?.appType
        // Both values come from the accelerator config, and with no instance the AppId header is
        // sent as an empty string.
        val appIdStr = QyAccelerator.peekInstance()?.qyAccConfig?.appId ?: ""
        // orEmpty turns a null appType into "", so every query value is a non-null string.
        return retrofitService.getGameList(
            params = hashMapOf(
                "app_type" to appTypeStr,        // 第一部分 queryMap
                "package_names" to packageNames  // 第二部分 queryMap
            ).mapValues { it.value.orEmpty() },
            headers = hashMapOf(
                "AppId" to appIdStr
            )
        )
    }
}
