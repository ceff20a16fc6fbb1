package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal class AttemptReportRequest(
    private val bodyJson: String,
    private val reporter: QyAccReportStatisticsImpl
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        val body = bodyJson.toRequestBody("application/json".toMediaType())
        // The token comes from stored user info, then the accelerator instance's token, and
        // finally an empty string, so the header is always sent.
        val authToken = reporter.readUserInfo()?.login_credential
            ?: QyAccelerator.peekInstance()?.qyUserToken
            ?: ""
        return retrofitService.submitAcctAttempt(
            body = body,
            headers = mapOf("Login-Credential" to authToken)
        )
    }
}
