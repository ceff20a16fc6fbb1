package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal class AttemptReportRequest(private val json: String) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        val body = json.toRequestBody("application/json".toMediaType())
        // With no accelerator instance or no user token, the Login-Credential header is still
        // sent, with an empty value.
        val token = QyAccelerator.peekInstance()?.qyUserToken ?: ""
        return retrofitService.submitTryAcctMobile(body, mapOf("Login-Credential" to token))
    }
}
