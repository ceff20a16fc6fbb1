/*
 * Holds a decoded API result: its code, message, typed data, request URL and the raw Retrofit
 * response.
 */
package com.qy.net.requester.bean

import okhttp3.ResponseBody
import retrofit2.Response

class QyNetBaseResponse<T>(
    var retCode: Int? = null,
    var errMsg: String? = null,
    var beanData: T,
    var reqUrl: String? = null,
    var originResponseBody: Response<ResponseBody>? = null,
) {
    companion object {
        const val apiKeyForUrl = "url"
    }
}
