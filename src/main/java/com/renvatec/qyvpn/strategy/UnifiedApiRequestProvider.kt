/*
 * Builds the request for the multi-hop shortest-path call, posting the params to the configured
 * server base plus the path.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.JsonUtils

internal class UnifiedApiRequestProvider(
    private val path: String,
    private val strategy: QyUnifiedProcessStrategy,
    private val params: Map<String, Any>,
) : com.qy.net.requester.QyNetRequester.QyNetRequesterProvideMethod<com.renvatec.qyvpn.api.ApiService, Any> {

    override fun onQyNetRequesterProvideMethod(retrofitService: com.renvatec.qyvpn.api.ApiService): Any {
        // The base URL is read from the current accelerator instance when the request is made, not
        // when the provider is built.
        val serverAddressBase = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase
        val server = serverAddressBase + path
        // Gateway API takes form fields, otherwise a JSON body
        val bodyTyped: RequestBody = if (strategy.isGateWayUnifiedApi()) {
            val builder = FormBody.Builder()
            // Null values are skipped and the rest are sent through toString, so {a=1, b=null}
            // posts only a=1.
            for (e in params.keys) {
                val v = params[e]
                if (v != null) {
                    builder.add(e, v.toString())
                }
            }
            builder.build()
        } else {
            // If serialization returns null, the request is sent with an empty JSON body.
            val bodyStr = JsonUtils.toJson(params)
            (bodyStr ?: "").toRequestBody(
                "application/json".toMediaType()
            )
        }
        return retrofitService.calcMultiHopShortestPath(server, bodyTyped)
    }
}
