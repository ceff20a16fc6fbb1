package com.qy.net.requester.bean

/**
 *
 * 此类为超时设置Bean
 *
 */
data class QyNetTimeoutConfig(
        /**
         * 读取超时时间
         */
        val readTimeoutMill: Long = 30000L,
        /**
         * 写入超时时间
         */
        val writeTimeoutMill: Long = 30000L,
        /**
         * 连接超时时间
         */
        val connectTimeoutMill: Long = 30000L,
        /**
         * 完整调用完成超时时间
         */
        val callTimeoutMill: Long? = null
)
