/*
 * Supplies a network request to the requester: given the API service, it calls getNodeList with
 * the map passed in at construction.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import java.util.HashMap

class MapRequestProvider(private val map: HashMap<String, String>) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        return retrofitService.getNodeList(map)
    }
}
