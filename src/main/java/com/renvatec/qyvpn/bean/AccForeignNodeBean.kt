package com.renvatec.qyvpn.bean

import java.io.Serializable

/** Node list of a game area abroad ("data" of the node request of the TV strategy). */
data class AccForeignNodeBean(
    var is_recommend_area: Int? = null,
    var nodes: List<Node?>? = null
) : Serializable {

    data class Node(
        var node_id: Int? = null,
        var node_name: String? = null,
        var sip: String? = null,
        var support_protocol: String? = null,
        var udping_port: Int? = null
    ) : Serializable {

        fun convertNodeBeanToQyAcctNodeBean(): QyAcctNodeBean.Node = QyAcctNodeBean.Node(
            node_id = node_id,
            node_name = node_name ?: "",
            public_ip = sip,
            support_protocol = support_protocol,
            udping_port = udping_port
        )
    }
}
