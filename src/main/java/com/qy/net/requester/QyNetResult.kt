package com.qy.net.requester

/**
 * 一次请求的结果
 *
 * @param isSuccess 是否成功
 * @param data 成功时的数据
 * @param errCode 服务端错误码(成功时为成功码)
 * @param errMsg 错误信息
 * @param httpCode http响应码
 * @param url 请求的接口地址
 */
data class QyNetResult<T>(
    val isSuccess: Boolean,
    val data: T? = null,
    val errCode: Int = QyNetRequester.CodeUnknown,
    val errMsg: String? = null,
    val httpCode: Int = QyNetRequester.CodeUnknown,
    val url: String? = null
)
