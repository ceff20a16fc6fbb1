/*
 * Builds the split-flow request for the network requester from one game account record, reading
 * app and client types from the current accelerator instance when one exists.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

class RequestParamsProvider(private val info: QyAcctGameInfo) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        // Null-safe calls may leave values null; mapValues with orEmpty turns each null, such as a
        // missing app type or split flag, into an empty string, so the service gets only non-null
        // strings.
        return retrofitService.getSplitFlow(
            mapOf<String, String?>(
                "app_no" to info.sdkUseGameAccInfo?.id.toString(),
                "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType,
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType?.toString(),
                "split_flow_flag" to (info.sdkUseGameAccZone?.split_flag),
                "conf_version" to ""
            ).mapValues { it.value.orEmpty() })
    }

}
