/*
 * Carries an immutable proxy host, port and java.net.Proxy.Type, which defaults to HTTP.
 */
package com.qy.net.requester.bean

import java.net.Proxy

/**
 * Port range and host are not checked here.
 */
data class QyNetProxyConfig(
        /**
         * 代理的主机地址
         */
        val proxyHostName: String,
        /**
         * 代理的端口号
         */
        val proxyPort: Int,
        /**
         * 代理的类型
         */
        val proxyType: Proxy.Type = Proxy.Type.HTTP,
)
