/*
 * Data holders for a traffic link JSON response: CN2 settings and five-tuple node lists, with
 * every field nullable and defaulting to null so missing keys stay null.
 */
package com.renvatec.qyvpn.bean

/**
 * 统一流量链路 接口 返回的json信息
 */
data class UnifiedTrafficLinkBean(
    var cn2_config: Cn2Config? = null,
    var five_tuple_config: FiveTupleConfig? = null,
) {

    data class FiveTupleConfig(val exclusive_node_list: List<String>? = null, val node_list: List<String>? = null)

    /**
     * Cn2分组选择节点 ip
     */
    data class Cn2Config(
        val cn2_down_ip: List<String>? = null, val cn2_load_ip: List<String>? = null,
        val cn2_bgp_ip: List<String>? = null, val http_domain: String? = null, val http_path: String? = null,
        val http_port: Int? = null, val proxy_port_list: List<ProxyPort>? = null, val threshold: Int? = null
    ) {

        /**
         * Pairs a proxy name with its list of ports.
         */
        data class ProxyPort(val port: List<Int>? = null, val proxy_name: String? = null)

        /**
         * True yields cn2_down_ip, false yields cn2_load_ip, and either may be null; cn2_bgp_ip is
         * never returned here.
         */
        fun getCurSpeedCn2List(isGetDown: Boolean): List<String>? {
            return if (isGetDown) cn2_down_ip else cn2_load_ip
        }
    }
}
