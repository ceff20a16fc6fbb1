/*
 * Supplies the download call for a global route file through the request helper's provider
 * interface, and a null file URL is passed as an empty string.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.UnifiedInitConfigBean

internal class GlobalRouteFileRequestProvider(
    private val file: UnifiedInitConfigBean.GlobalRouteFile,
) : com.qy.net.requester.QyNetRequester.QyNetRequesterProvideMethod<com.renvatec.qyvpn.api.ApiService, Any> {

    override fun onQyNetRequesterProvideMethod(retrofitService: com.renvatec.qyvpn.api.ApiService): Any {
        return retrofitService.commDownloadFile(file.url ?: "")
    }
}
