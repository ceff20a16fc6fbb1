/*
 * Carries one domain's probe timings in milliseconds, its HTTP code and any error text.
 */
package com.qy.net.requester.bean

data class QyNetDomainProbeResult(

    val domain: String,

    val ttfb_ms: Long,

    val tcp_ms: Long,

    val ssl_ms: Long,

    val dns_ms: Long,

    val httpCode: Int,

    val errorMsg: String?
)
