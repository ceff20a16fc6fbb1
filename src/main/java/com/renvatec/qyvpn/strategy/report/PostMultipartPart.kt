/*
 * Builds an uploadVpnLog call from a given multipart part. The call adds fixed plain-text fields
 * func "basic" and userId "0" and the same Login-Credential token header used by the JSON posts.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class PostMultipartPart(private val part: MultipartBody.Part) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
  override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
    // These two text parts go out alongside the supplied part in the same multipart request.
    val func: RequestBody = "basic".toRequestBody("text/plain".toMediaType())
    val userId: RequestBody = "0".toRequestBody("text/plain".toMediaType())
    val accelerator = QyAccelerator.Companion.peekInstance()
    var qyUserToken: String? = if (accelerator == null) null else accelerator.qyUserToken
    // If there is no accelerator instance or no token, the header is still sent, with an empty
    // value.
    if (qyUserToken == null) {
      qyUserToken = ""
    }

    val headers: Map<String, String> = mapOf("Login-Credential" to qyUserToken)
    return retrofitService.uploadVpnLog(func, userId, this.part, headers)
  }
}
