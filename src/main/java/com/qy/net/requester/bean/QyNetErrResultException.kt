package com.qy.net.requester.bean

import com.qy.net.requester.thirdparty.okhttp3.Request
import com.qy.net.requester.thirdparty.okhttp3.ResponseBody
import com.qy.net.requester.thirdparty.retrofit2.Response

/**
 * httpCode and errCode default to -1024 when not supplied. originResponseBody is mutable, so it
 * can be attached after construction.
 */
class QyNetErrResultException(
    msg: String,
    val httpCode: Int = -1024,
    val request: Request? = null,
    val errCode: Int = -1024,
    var originResponseBody: Response<ResponseBody>? = null,
) : RuntimeException(msg)
