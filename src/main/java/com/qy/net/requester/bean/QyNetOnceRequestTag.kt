package com.qy.net.requester.bean

/**
 *
 * 此类为单次请求Tag
 *
 */
data class QyNetOnceRequestTag(
        /**
         * 是否屏蔽获取请求Response数据
         */
        var isBlockResponseLog: Boolean? = false,
        /**
         * 是否屏蔽获取请Request求字段数据
         */
        var isBlockRequestParamTrack: Boolean? = true,
        /**
         * 是否屏蔽获取请求response原始数据
         */
        var isBlockResponseOriginTrack: Boolean? = true)
