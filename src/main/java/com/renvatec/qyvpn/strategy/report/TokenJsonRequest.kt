/*
 * Sends a nullable JSON string through submitAcctQualityGame as an application/json body, with the
 * user token in a Login-Credential header. QualityReportLauncher uses it for quality reports.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 定义网络请求的提供方法，在请求中发送数据
 */
class TokenJsonRequest(
    private val content: String?
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        // A null content is turned into an empty body here instead of failing.
        val requestBody = (content ?: "")
            .toRequestBody("application/json".toMediaType())
        val token = QyAccelerator.peekInstance()?.qyUserToken ?: ""
        val headers = mapOf(
            "Login-Credential" to token
        )
        return retrofitService.submitAcctQualityGame(requestBody, headers)
    }
}
