/*
 * Wraps a prepared JSON string as a QyNetRequester provide method: when the requester hands over
 * the ApiService, the string is sent as an application/json body through submitTryAcctGame, with a
 * Login-Credential header.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 定义网络请求的提供方法，在请求中发送数据
 */
class AttemptReportRequest(
    private val content: String
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        val body: RequestBody = content.toRequestBody("application/json".toMediaType())
        // The token is read when the request is built. With no QyAccelerator instance or no token,
        // the header is sent empty.
        val token: String = QyAccelerator.peekInstance()?.qyUserToken ?: ""
        val headerMap: Map<String, String> = mapOf(
            "Login-Credential" to token
        )
        return retrofitService.submitTryAcctGame(body, headerMap)
    }
}
