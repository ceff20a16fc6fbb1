/*
 * Sends a JSONObject as an application/json body through submitJsonReport, with the current user
 * token in a Login-Credential header. QyNetRequester calls onQyNetRequesterProvideMethod once it
 * has the ApiService.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 定义网络请求的提供方法，在请求中发送数据
 */
class JsonBodyRequest(
    private val json: JSONObject
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        // The object is serialized only here, so fields added to the same JSONObject after
        // construction are still included.
        val body: RequestBody = json.toString().toRequestBody("application/json".toMediaType())
        val token: String = QyAccelerator.peekInstance()?.qyUserToken ?: ""
        val headerMap: Map<String, String> = mapOf(
            "Login-Credential" to token
        )
        return retrofitService.submitJsonReport(body, headerMap)
    }
}
