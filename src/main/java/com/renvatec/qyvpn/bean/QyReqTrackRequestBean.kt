/*
 * Gathers one request's tracking details (name, parameters, URL, host, IP, codes, message, raw
 * response, trace id and elapsed time) in one mutable record.
 */
package com.renvatec.qyvpn.bean

/**
 * Fields are var so they can be filled step by step; until set, both codes stay -1009, the message
 * a generic failure text and the time -1.
 */
data class QyReqTrackRequestBean(
    // 接口名称
    var api_name: String? = null,

    // 请求参数
    var request_param: String? = null,

    // 请求的url
    var request_url: String? = null,

    // host
    var server_host: String? = null,

    // 服务器IP
    var server_ip: String? = null,

    // 错误码
    var error_code: Int? = -1009,

    // 状态码
    var http_code: Int? = -1009,

    // 错误信息
    var error_msg: String? = "Data acquisition failed, please try again!",

    // 服务端的原始返回
    var response_origin: String? = null,

    // 请求traceid
    var req_trace_id: String? = null,

    // 响应耗时
    var response_consum_time: Long? = -1
)
