/*
 * Hands the QyNetRequester the member login status request, with no arguments of its own.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

class EmptyBodyRequestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? =
        retrofitService.getMemberLoginStatusV2()
}
