/*
 * Hands the network requester the member login status call on the API service it receives.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

class ApiServiceRequestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        return retrofitService!!.getMemberLoginStatusV2()
    }

}
