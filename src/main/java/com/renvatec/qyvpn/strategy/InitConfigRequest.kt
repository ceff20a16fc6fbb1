/*
 * Adapts the init-config call to the requester interface by passing the stored params to the
 * service's getInitConfig.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

class InitConfigRequest(
    private val params: HashMap<String, String>
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? =
        retrofitService.getInitConfig(params)
}
