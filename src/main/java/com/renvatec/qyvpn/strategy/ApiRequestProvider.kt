/*
 * Given the API service, it returns the init-config request built from the parameter map held
 * since construction.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import java.util.HashMap

class ApiRequestProvider(private val map: HashMap<String, String>) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        return retrofitService.getIpDodoInitConfig(map)
    }
}
