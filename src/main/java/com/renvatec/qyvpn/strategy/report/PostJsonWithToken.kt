/*
 * Supplies the network requester with a call that posts a JSON string to submitTryAcct. The
 * accelerator's user token goes in a Login-Credential header.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class PostJsonWithToken(private val json: String) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
  override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
    val body: RequestBody = this.json.toRequestBody("application/json".toMediaType())
    // peekInstance can return null, and then no token is available.
    val accelerator = QyAccelerator.Companion.peekInstance()
    var qyUserToken: String? = if (accelerator == null) null else accelerator.qyUserToken
    // A missing accelerator or token still sends the header, with an empty value instead of
    // leaving it out.
    if (qyUserToken == null) {
      qyUserToken = ""
    }

    val headers: Map<String, String> = mapOf("Login-Credential" to qyUserToken)
    return retrofitService.submitTryAcct(body, headers)
  }
}
