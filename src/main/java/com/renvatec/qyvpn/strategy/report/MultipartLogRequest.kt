/*
 * Uploads a caller-built multipart part through uploadVpnLog. Two fixed text/plain fields and the
 * Login-Credential token header go with it, and everything is assembled when QyNetRequester
 * supplies the ApiService.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 定义网络请求的提供方法，在请求中发送数据
 */
class MultipartLogRequest(
    private val part: MultipartBody.Part
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        // These two fixed fields go first, in this order, ahead of the caller's part: "basic" and
        // then "0".
        val actionBody = "basic".toRequestBody("text/plain".toMediaType())
        val systemBody = "0".toRequestBody("text/plain".toMediaType())
        val token = QyAccelerator.peekInstance()?.qyUserToken ?: ""
        val headers = mapOf("Login-Credential" to token)
        return retrofitService.uploadVpnLog(actionBody, systemBody, part, headers)
    }
}
