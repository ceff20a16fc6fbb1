/*
 * Builds the request for CN2 node data. It gathers the game's id, the zone id from the process and
 * the configured client type, then calls getCn2Node.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester

class PureAccParamsRequest(private val info: QyAcctGameInfo, private val process: QyPureAccelerateProcess) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        val requestParams = hashMapOf(
            "app_no" to info.sdkUseGameAccInfo?.id?.toString(),
            "accelerate_object_no" to process.getSdkZoneId(info)?.toString(),
            "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType?.toString(),
            "crypto_method" to "AES-ECB"
        )
        // Each missing value becomes an empty string, so all four keys are always sent.
        return retrofitService.getCn2Node(requestParams.mapValues { it.value.orEmpty() })
    }
}
