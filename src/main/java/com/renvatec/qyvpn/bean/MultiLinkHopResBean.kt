/*
 * Holds a multi-hop node response and converts it in two directions: into QyAcctNodeBean nodes and
 * paths, and into org.json objects with the keys the library side reads. Node conversions call the
 * matching Path conversion for each path element, so a change to Path output reaches both node
 * forms. The conversions keep no state and can be called in any order.
 */
package com.renvatec.qyvpn.bean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class MultiLinkHopResBean
(
    val area: String? = null,
    val split_flow_flag: String? = null,
    val nodes: ArrayList<Node>?,
){
    data class Node(
        var delay: Double? = null,
        var des: List<Double?>? = null,
        var host_name: String? = null,
        var id: Int? = null,
        var node_source: String? = null,
        var path: List<Path?>? = null,
        var publicip: String? = null,
        var support_protocol: String? = null,
        var udping_port: Int? = null,
        var zone_type: String? = null,
        var is_multilink_node: Boolean? = null,
        var group_no: Int? = null,
        var public_ipv6: String? = null,
        var down_ipv6: String? = null,
    ){
        data class Path(
            var ip: String? = null,
            var tcp_port: List<Int?>? = null,
            var udp_port: List<Int?>? = null
        ) {
            @Throws(JSONException::class)
            fun convertToLibPathJsonObject(): JSONObject {
                // Keys for null port lists are left out rather than written as empty arrays, and
                // org.json drops the "ip" key when ip is null.
                val jsonObj = JSONObject()
                jsonObj.put("ip", ip)
                if (tcp_port != null) {
                    val tcpPortJsonArr = JSONArray()
                    tcp_port?.forEach {
                        tcpPortJsonArr.put(it)
                    }
                    jsonObj.put("tcp_port", tcpPortJsonArr)
                }
                if (udp_port != null) {
                    val udpPortJsonArr = JSONArray()
                    udp_port?.forEach {
                        udpPortJsonArr.put(it)
                    }
                    jsonObj.put("udp_port", udpPortJsonArr)
                }
                return jsonObj

            }

            /**
             * Null list entries are removed, so [443, null, 80] becomes [443, 80], while a null
             * list stays null.
             */
            fun convertToQyAcctNodeBean(): QyAcctNodeBean.Node.Path {
                return  QyAcctNodeBean.Node.Path(
                    ip, tcp_port?.filterNotNull(), udp_port?.filterNotNull(),
                )
            }
        }

        fun convertNodeBeanToQyAcctNodeBean(): QyAcctNodeBean.Node{
            // Null paths and null delay entries are skipped, and the Double delays are narrowed to
            // Float.
            return QyAcctNodeBean.Node(
                node_id = id,
                node_source = node_source,
                node_name = host_name,
                public_ip = publicip,
                support_protocol = support_protocol,
                udping_port = udping_port,
                delaySum = delay?.toFloat(),
                paths = path?.mapNotNull { it?.convertToQyAcctNodeBean() },
                pathDelays = des?.mapNotNull { it?.toFloat() },
                group_no = group_no,
                is_multilink_node = is_multilink_node,
            )
        }

        @Throws(JSONException::class)
        fun convertToLibNodeJsonObject(): JSONObject {
            val jsonObject = JSONObject()
            // Holds the first TCP port of the first non-null path with a non-empty tcp_port; for
            // paths [null, {tcp []}, {tcp [8443, 9000]}] it ends as 8443, and it is never
            // overwritten once set.
            var port:Int? = null
            if (path != null){
                val pathJSONArr = JSONArray()
                path?.forEach {
                    it?.let { path_it ->
                        if (port == null){
                            if (!path_it.tcp_port.isNullOrEmpty()){
                                port = path_it.tcp_port?.get(0)
                            }
                        }
                    }
                    pathJSONArr.put(it?.convertToLibPathJsonObject())
                }
                jsonObject.put("path", pathJSONArr)
            }

            if (des != null){
                val desJSONArr = JSONArray()
                des?.forEach {
                    desJSONArr.put(it)
                }
                jsonObject.put("des", desJSONArr)
            }

            delay?.also {
                // toInt truncates toward zero, so a delay of 37.9 is written as 37.
                jsonObject.put("delay", it.toInt())
            }

            port?.also {
                jsonObject.put("port", it)
            }

            publicip?.also {
                // The public IP goes out under the key "server", and the key is left out when
                // publicip is null.
                jsonObject.put("server", it)
            }

            return jsonObject
        }
    }

    fun convertNodesToQyAcctNodeList(): MutableList<QyAcctNodeBean.Node>? {
        // Returns null rather than an empty list when nodes is null or empty, so callers must
        // handle null.
        return nodes.let { nodeList ->
            if (nodeList.isNullOrEmpty()){
                null
            }else{
                mutableListOf<QyAcctNodeBean.Node>().apply {
                    nodeList.forEach { node ->
                        node?.also {
                            this.add(it.convertNodeBeanToQyAcctNodeBean())
                        }
                    }
                }
            }
        }
    }
}
