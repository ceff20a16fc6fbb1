/*
 * Supplies the API call that uploads a VPN log as multipart: fixed plain-text parts for device
 * type and privilege flag, the given part, and a Login-Credential entry holding the running
 * accelerator's user token.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class LogUploadRequest(private val part: MultipartBody.Part) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        val deviceType = "basic".toRequestBody("text/plain".toMediaType())
        val isPrivilege = "0".toRequestBody("text/plain".toMediaType())
        // With no accelerator instance or no token, the credential entry is an empty string.
        val token = QyAccelerator.peekInstance()?.qyUserToken ?: ""
        return retrofitService.uploadVpnLog(deviceType, isPrivilege, part, mapOf("Login-Credential" to token))
    }
}
