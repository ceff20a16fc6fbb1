package com.qy.net.requester.components

import okhttp3.Dns
import java.net.InetAddress

/**
 * 自定义DNS：[customDnsMap]中的域名解析为给定的地址，其它域名走系统解析
 */
internal class CustomDnsResolver(private val customDnsMap: Map<String, String>) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val address = customDnsMap[hostname]
        if (!address.isNullOrBlank()) {
            return listOf(InetAddress.getByName(address))
        }
        return Dns.SYSTEM.lookup(hostname)
    }
}
