package com.qy.net.requester.bean

import com.qy.net.requester.QyNetRequester

/**
 *
 * 此类为单次请求的Bean
 *
 */
data class QyNetOnceRequestBean(
        /**
         * 请求ID
         */
        var request_id: Long = 0,
        /**
         * 接口Api名称
         */
        var api_name: String? = null,
        /**
         * 请求参数
         */
        var request_param: String? = null,
        /**
         * 请求URL
         */
        var request_url: String? = null,
        /**
         * 服务Host地址
         */
        var server_host: String? = null,
        /**
         * 服务器IP
         */
        var server_ip: String? = null,
        /**
         * 错误码
         */
        var error_code: Int? = -1009,
        /**
         * HTTP错误码
         */
        var http_code: Int? = -1009,
        /**
         * 错误信息
         */
        var error_msg: String? = QyNetRequester.instance.initConfig.reqErrorStr,
        /**
         * 原始响应结果
         */
        var response_origin: String? = null,
        /**
         * 响应时间
         */
        var response_time: Long? = -1L
)
