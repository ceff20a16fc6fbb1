package com.qy.net.requester

/**
 * 接口响应的通用结构：错误码、错误信息与数据
 */
data class BaseRespBean<T>(
    var error_code: Int? = null,
    var error_msg: String? = null,
    var data: T? = null
)
