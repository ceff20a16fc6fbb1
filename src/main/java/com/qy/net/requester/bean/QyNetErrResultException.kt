package com.qy.net.requester.bean

import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * httpCode and errCode default to -1024 when not supplied. originResponseBody is mutable, so it
 * can be attached after construction.
 */
class QyNetErrResultException(
    errorMsg: String,
    errorCode: Int = -1024,
    originRequest: Request? = null,
    val errCode: Int = -1024,
    var originResponseBody: Response<ResponseBody>? = null,
) : RuntimeException(errorMsg) {
    /** The HTTP status of the failed request ([errorCode] of the constructor). */
    val httpCode: Int = errorCode

    /** The request that failed ([originRequest] of the constructor). */
    val request: Request? = originRequest
}
