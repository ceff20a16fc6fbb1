/*
 * Describes one acceleration node, converts it and its paths into QyAcctNodeBean.Node, and picks
 * an AccMode from its protocol strings. Both conversion and mode parsing use support_protocol when
 * StringUtils.isBlank says it is not blank, and otherwise fall back to protocol.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.AccMode
import app.util.StringUtils
import java.io.Serializable

internal data class AccIpDodoUpNodeBean(
    var delay: Int? = null,
    var des: String? = null,
    var down_limit: Int? = null,
    var id: Int? = null,
    var is_old_link: Boolean? = null,
    var path: MutableList<Path?>? = null,
    var protocol: String? = null,
    var publicip: String? = null,
    var support_protocol: String? = null,
    var udping_port: Int? = null,
    var up_limit: Int? = null
) : Serializable {
    /**
     * proc is "tcp" only when the argument is left out; an explicit null stays null.
     */
    data class Path(
        var ip: String? = null,
        var tcp_port: MutableList<Int>? = null,
        var udp_port: MutableList<Int>? = null,
        var proc: String? = "tcp"
    ) : Serializable {

        /**
         * Hands over the same port list objects, not copies.
         */
        fun convertToQyAcctNodePathBean() : QyAcctNodeBean.Node.Path {
            return QyAcctNodeBean.Node.Path(ip, tcp_port, udp_port, proc)
        }
    }

    /**
     * Null entries in path are dropped, and a null path list gives null paths; a delay of 12
     * becomes 12.0f.
     */
    fun convertNodeBeanToQyAcctNodeBean() : QyAcctNodeBean.Node {
        return QyAcctNodeBean.Node(
            node_id = id,
            node_name = des,
            public_ip = publicip,
            support_protocol = support_protocol?.takeIf { StringUtils.isBlank(it).not() } ?: protocol,
            udping_port = udping_port,
            total_up_rate_limit = up_limit,
            total_down_rate_limit = down_limit,
            delaySum = delay?.toFloat(),
            paths = path?.mapNotNull { it?.convertToQyAcctNodePathBean() }
        )
    }

    /**
     * Falls back to QyProxy when parseAccMode returns null.
     */
    fun getAccMode() : AccMode {
        return QyAccToolUtils.getInstance().parseAccMode(support_protocol?.takeIf { StringUtils.isBlank(it).not() } ?: protocol) ?: AccMode.QyProxy
    }

    /**
     * QyProxy gives QyVpn; any other mode gives QyProxy.
     */
    fun getRetryMode() : AccMode {
        val oldMode = getAccMode()
        return if (oldMode == AccMode.QyProxy) {
            AccMode.QyVpn
        } else {
            AccMode.QyProxy
        }
    }
}
