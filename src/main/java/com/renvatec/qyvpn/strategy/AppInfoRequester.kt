/*
 * Builds the init-config request for one app number by calling getIpDodoInitConfig with an app_no
 * and client_type query map.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

/**
 *-----------------------------------------------------------------
 * Description : app信息获取请求器
 *-----------------------------------------------------------------
 */
internal class AppInfoRequester(
    private val appNo: Int?
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        // mapValues turns a null app number into an empty string; client_type is a string
        // template, so a missing instance or config sends the text "null", not an empty value.
        return retrofitService.getIpDodoInitConfig(
            mutableMapOf(
                Pair("app_no", appNo?.toString()),
                Pair("client_type", "${QyAccelerator.peekInstance()?.qyAccConfig?.clientType}")
            ).mapValues { it.value.orEmpty() }
        )
    }
}
