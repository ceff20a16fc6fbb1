package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import java.util.HashMap

/**
 * Supplies the getSplitFlow call, with the given params, to QyNetRequester.
 */
class ZoneNodeRequestProvider(
    private val params: HashMap<String, String>
): QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any>{
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        return retrofitService.getSplitFlow(params)
    }
}
