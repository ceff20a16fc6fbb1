package com.renvatec.qyvpn.bean

import java.io.Serializable

/** Answer of the CN2 node request: the CN2 relay addresses and proxy ports of the game's node. */
data class AccCn2NodeInfoBean(val cn2_config: Cn2Config? = null) : Serializable {

    data class Cn2Config(
        val cn2_load_ip: List<String>? = null,
        val cn2_down_ip: List<String>? = null,
        val cn2_bgp_ip: List<String>? = null,
        val proxy_port_list: List<UnifiedTrafficLinkBean.Cn2Config.ProxyPort>? = null,
        val http_domain: String? = null,
        val http_path: String? = null,
        val http_port: Int? = null,
        val threshold: Int? = null
    ) : Serializable {

        /** The same addresses in the form the CN2 speed test (QyAccSpeedTest.testCn2Speed) takes. */
        fun convertToUnifiedTrafficCn2Config(): UnifiedTrafficLinkBean.Cn2Config =
            UnifiedTrafficLinkBean.Cn2Config(
                cn2_down_ip = cn2_down_ip, cn2_load_ip = cn2_load_ip, cn2_bgp_ip = cn2_bgp_ip,
                http_domain = http_domain, http_path = http_path, http_port = http_port,
                proxy_port_list = proxy_port_list, threshold = threshold
            )
    }
}
