/*
 * Builds a call for the network requester that posts the JSON text as an application/json body to
 * the quality-report endpoint, with the user token in a Login-Credential header.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal class QualityReportRequest(private val json: String?) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        val body = (json ?: "").toRequestBody("application/json".toMediaType())
        // With no accelerator instance or no token, an empty credential is sent.
        val token = QyAccelerator.peekInstance()?.qyUserToken ?: ""
        return retrofitService.submitAcctQualityMobile(body, mapOf("Login-Credential" to token))
    }
}
