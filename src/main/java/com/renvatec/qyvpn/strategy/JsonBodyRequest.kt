/*
 * Supplies the member password update call to the network requester. The JSON object is turned
 * into text with toString and sent as an "application/json" request body, with its keys passed
 * through unchanged.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Sends the given JSON object as an "application/json" request body.
 */
class JsonBodyRequest(val json: JSONObject) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any = retrofitService.updateMemberPwd(
        json.toString().toRequestBody("application/json".toMediaType())
    )
}
