package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

class DefaultRequestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    /**
     * This provider and EmptyBodyRequestProvider issue the same call. This one declares a non-null
     * result type.
     */
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        // The only request argument keeps its default value
        return retrofitService.getMemberLoginStatusV2()
    }
}
