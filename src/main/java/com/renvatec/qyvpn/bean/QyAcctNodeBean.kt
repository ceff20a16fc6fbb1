/*
 * Holds a serializable node-list response: a flat node list, nodes grouped under string keys, and
 * an account-object descriptor. Each Node carries endpoint, protocol, load and probe data, plus
 * derived properties. These cover the acceleration mode parsed from support_protocol via
 * QyAccToolUtils, the opposite mode for a retry, and classification by node_source. They also
 * cover a UDP probe port that is drawn from ping_ports when udping_port is not positive. That
 * drawn port is then stored back in udping_port, so reading udpIngPort can change the node's state
 * and its data-class equality.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.AccMode
import java.io.Serializable

data class QyAcctNodeBean(
    var node_list: ArrayList<Node>? = null,
    var node_map: Map<String, List<Node>>? = null,
    var acct_object: AcctObject? = null
) : Serializable {

    data class AcctObject(
        var zone_flag: String? = null,
        var is_acc_object_group: Int? = null,
        var is_recommend_area: Int? = null,
    ) : Serializable

    data class Node(
        var node_id: Int? = null,
        var node_start_zone: String? = null,//节点所属地区
        var node_source: String? = null,//节点来源:fix、exclusive
        var node_name: String? = "",//节点的名字
        var private_ip: String? = null,//节点内网ip
        var public_ip: String? = null,//节点ip
        var support_protocol: String? = null,
        var udping_port: Int? = null,
        var node_icon_url: String? = null,
        var limit_user: Int? = null,
        var online_num: Int? = null,
        var udping_zone_list: List<String>? = null,
        var total_up_rate_limit: Int? = null,
        var total_down_rate_limit: Int? = null,
        var node_no: Long? = null,
        var link_type: String? = null,
        var ping_ports: List<Int>? = null,
        var lb_ip: String? = null,
        var lb_port: Int? = null,
        var paths: List<Path>? = null,
        var pathDelays: List<Float>? = null,
        var delaySum: Float? = null,
        var is_dedicated_line: Int? = null, //是否是专线
        var dedicated_line_type: String? = null, //专线类型
        var group_no: Int? = null,
        var is_multilink_node: Boolean? = null, //是否是多链路节点
        var belongAreaName: String? = null, //节点所在地区名
        var isFromSpeedTestSelect: Boolean = false, //是否是测速后选中的节点
        var tag: Any? = null, //用来标记
        var flag: Any? = null, //用来标记
        var extra: Any? = null,//拓展用
        var isReportNodePass: Boolean? = null, //为true时不上报节点ping
        var mNodeDelay: Float? = null, //测速延迟
        var isZoneNodeFirst: Boolean? = null, //区服节点优先(自身作为检测节点)
        var haces_mod: Boolean? = null,
        var is_pedestal: Boolean? = null,
    ) : Serializable {
        //按support_protocol解析加速模式,解析不到时默认为proxy
        var accMode: AccMode
            // Setting the mode writes its protocol name, which the getter parses back.
            set(value) { support_protocol = value.protocolName }
            get() {
                // parseAccMode receives the raw protocol string, which may be null; a null result
                // for a missing or unknown protocol is replaced below, so accMode is never null.
                val parseAccMode = QyAccToolUtils.getInstance().parseAccMode(this.support_protocol)
                return parseAccMode ?: AccMode.QyProxy
            }

        /**
         * 重试accMode,如果默认是proxy返回vpn,否则返回proxy
         */
        val retryMode: AccMode
            get() = if (this.accMode == AccMode.QyProxy) AccMode.QyVpn else AccMode.QyProxy

        //udping_port无效时从ping_ports中随机取一个并记下
        val udpIngPort: Int?
            get() {
                // Null is treated as -1, so a null, zero or negative port falls through to
                // ping_ports; for example, udping_port 0 with ping_ports [7000, 7001] takes one of
                // those two.
                if ((udping_port ?: -1) > 0) {
                    return udping_port
                }
                ping_ports?.let {
                    if (it.isNotEmpty()) {
                        val index =QyAccToolUtils.getInstance().randomIndex(it.size)
                        // If the returned index is out of range, udping_port is left as it was and
                        // that value is returned.
                        if (index >= 0 && index < it.size) {
                            // Storing the pick makes later reads return the same port instead of
                            // drawing again.
                            udping_port = it[index]
                        }
                    }
                }

                // Still null or non-positive when ping_ports is null or empty.
                return udping_port
            }

        /**
         * The match is exact and case-sensitive.
         */
        // The load-balancer server of the node.
        val lbServer: String?
            get() = lb_ip

        // Null node_source makes this and isFixedNode both false.
        val isExclusiveNode: Boolean
            get() = "exclusive" == node_source

        val isFixedNode: Boolean
            get() = "fix" == node_source

        // node_name defaults to "", so a Node built with no arguments counts as a placeholder.
        val isPlaceholderNode: Boolean
            get() = node_id == null && node_name.isNullOrBlank() && public_ip.isNullOrBlank()

        // Each path defaults to proc "tcp" with null port lists.
        data class Path(
            var ip: String? = null,
            var tcpPorts: List<Int>? = null,
            var udpPorts: List<Int>? = null,
            var proc: String? = "tcp"
        ) : Serializable
    }

}
