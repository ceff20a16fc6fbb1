/*
 * Converts the outcome of node latency testing into the eight-argument selection callback. The
 * speed-test flag is always true and the speed value is never null. A successful test with a
 * chosen node forwards that node's own fields. When the test failed and random fallback is on, a
 * node is picked at random with speed 0. Otherwise the raw result is passed through as it came.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils

class NodeSpeedResultHandler(
    private val isEmptyRandom: Boolean?,
    private val callback: ((Boolean, Boolean, String?, String?, Int?, String?, Float, QyAcctNodeBean.Node?) -> Unit)?,
    private val nodes: List<QyAcctNodeBean.Node?>
) :
    Function8<Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?, Unit> {
    override fun invoke(
        isSuccess: Boolean, nodeName: String?, nodeIp: String?, nodePort: Int?, nodeMode: String?,
        sendCount: Float?, selectNode: QyAcctNodeBean.Node?, recvCount: List<String>?
    ) {
        QyAccToolUtils.getInstance().writeLog(
            "===pureAcc====node延迟测速最终结果=====>isSuccess:${isSuccess}" +
                    ",isEmptyRandom:${isEmptyRandom}" + ",nodeName:${nodeName}" +
                    ",nodeIp:${nodeIp}" + ",nodePort:${nodePort}" + ",nodeMode:${nodeMode}" +
                    ",speedVal:$sendCount" + ",selectNode:$selectNode")
        // Name, IP, port and protocol here come from selectNode itself, not from the separate
        // arguments.
        if (isSuccess && selectNode != null) {
            //某节点延迟测试结果最优
            callback?.invoke(true, true, selectNode.node_name, selectNode.public_ip,
                selectNode.udpIngPort, selectNode.support_protocol, sendCount ?: 0f, selectNode)
            return
        }
        var randomIndex = -1
        if (!isSuccess && isEmptyRandom == true) {
            //如果全部节点延迟测试都无结果，且是为空随机模式，那从全部节点中随机一个
            randomIndex = QyAccToolUtils.getInstance().randomIndex(nodes.size)
        }
        // randomIndex stays -1 unless the fallback ran, so this branch needs a pick inside the
        // list that lands on a non-null entry. An empty list, a null entry or success without a
        // node ends in the else branch.
        if (randomIndex in nodes.indices && nodes[randomIndex] != null) {
            val node = nodes[randomIndex]
            callback?.invoke(true, true, node?.node_name, node?.public_ip,
                node?.udpIngPort, node?.support_protocol, 0f, node)
        } else callback?.invoke(isSuccess, true, nodeName, nodeIp, nodePort,
            nodeMode, sendCount ?: 0f, selectNode)
    }
}
