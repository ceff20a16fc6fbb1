/*
 * Holds a configuration tree as plain data classes. The outer config carries only an optional
 * NsServer, while LocalInfo, Cn2Info and HaProxy are nested types it does not reference, so they
 * are built and read on their own. Every field is nullable or has a default except
 * localdnsservers.
 */
package com.renvatec.qyvpn.bean

import java.util.ArrayList
import java.util.HashMap

data class DomainSplitFlowConfig(
    var ns_server: NsServer?,
) {
    data class LocalInfo(
        val server: Server?,
    ) {
        /**
         * localdnsservers has no default, so it must be passed even when the single localdnsserver
         * default is relied on; mark is a prefix length.
         */
        data class Server(
            var localaddress: String? = "", //本地域名地址
            var localdnsserver: String? = "114.114.114.114", //本地域名走的nds服务
            var localdnsservers: List<String>, //本地域名走的nds服务, 可能多个nds服务组成的数组
            var mark: Int? = 24, //掩码，比如123.1.0.0的为 24， 123.0.0.0的为8
        )
    }

    /**
     * Every map defaults to null, so readers must handle a missing map as well as a missing key;
     * port maps hold lists, allowing several ports per key.
     */
    data class NsServer(
        var tcp_server_ip: HashMap<String, String>? = null, //tcp服务器地址 ， 备用
        var server_ip: HashMap<String, String>? = null, //域名服务器， 用来解析网关域名
        var server_port: HashMap<String, ArrayList<Int>>? = null, //向server_ip服务器请求域名解析的服务端口
        var virtual_ip: ArrayList<String>? = null, //UDP服务器域名解析服务器地址， 具体解析哪个通过UDP服务获得。
        var relay_server_ip: HashMap<String, String>? = null, //udp直连失败时，所用的走中转的udp服务器
        var relay_server_port: HashMap<String, ArrayList<Int>>? = null, // udp直连失败时，所用的走中转的udp服务器端口
        var http_server_ip: String? = null, //http服务器
        var http_server_port: Int? = null, //http端口,http服务接口，用于获得服务器列表、春后东延迟等
    )

    data class Cn2Info(
        val server: Server?,
    ) {
        /**
         * Unset list fields start as a fresh empty ArrayList per instance, so they read as empty
         * rather than null, though they can still be assigned null.
         */
        data class Server(
            var username: String? = "", //cn2用户名
            var password: String? = "", //cn2密码
            var cn2Check: Int? = 0, //cn2线路检测（大开关）
            var cn2DnCheck: Int? = 0, //cn2线路检测（对应checkDomain字段）
            var server_addr: String? = "", //云-业务服务器host
            var download_server_addr: String? = "", //云-下载服务器host
            var portList: List<Int>? = ArrayList(), //TCP代理端口
            var cn2Addrs: List<String>? = ArrayList(), //CN2检测地址列表
            var cn2DownloadAddrs: List<String>? = ArrayList(), //CN2DOWNLOAD检测地址列表
            var bgpAddrs: List<String>? = ArrayList(), //BGP检测地址列表
        )
    }

    /**
     * Both address lists default to null, not empty.
     */
    data class HaProxy(
        var hapAddress: List<String>? = null,
        var exclusiveHapAddress: List<String>? = null,
    )
}
