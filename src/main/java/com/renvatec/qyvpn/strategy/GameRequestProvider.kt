/*
 * Builds the game account detail request for the network requester. It sends the game id, app
 * type, package name and zone as parameters and the app id as a header. Null parameter values
 * become empty strings, and a blank or null zone is replaced by a fixed placeholder.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

class GameRequestProvider(private val info: QyAcctGameInfo) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        return retrofitService.getGameAcctDetail(
            id = info.sdkUseGameAccInfo?.id.toString(),
            params = hashMapOf(
                "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType,
                "package_name" to info.accGamePkgName,
                "acct_zone" to (if (!info.accGameZoneFlag.isNullOrBlank()) info.accGameZoneFlag else "qyAcceleratorPlaceholderZoneFlag")
            ).mapValues { it.value.orEmpty() },
            headers = hashMapOf(
                "AppId" to (QyAccelerator.peekInstance()?.qyAccConfig?.appId ?: "")
            )
        )
    }
}
