/*
 * Turns the summarized node latency test outcome into one call of the user callback, logging the
 * inputs first. It is itself an eight-argument function that forwards to reportFinalResult. On
 * success with a chosen node, it reports that node. Otherwise, if random fallback is enabled, it
 * reports a randomly picked node with speed 0. Failing both, it passes the raw inputs through.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.bean.QyAcctNodeBean

class NodeResultCallback(
    private val isEmptyRandom: Boolean?,   // 失败时是否从节点列表中随机选取节点
    private val callback: ((isSucShowErrMsg: Boolean, isSuccess: Boolean, nodeName: String?, nodeIp: String?, nodePort: Int?, nodeMode: String?, speedVal: Float?, selectNode: QyAcctNodeBean.Node?) -> Unit)?,
    private val nodes: List<QyAcctNodeBean.Node>
) : (Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>) -> Unit {

    // 汇总节点测速最终结果并回调
    fun reportFinalResult(
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        list: List<String>
    ) {
        QyAccToolUtils.getInstance().writeLog(
            "=======Node延迟测速最终结果=====>isSuccess:$isSuccess,isEmptyRandom:$isEmptyRandom,nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode"
        )

        // The reported fields come from selectNode itself, not from the separate name, ip, port
        // and mode arguments, and a null speed is reported as 0.
        if (isSuccess && selectNode != null) {
            callback?.invoke(
                true,
                true,
                selectNode.node_name,
                selectNode.public_ip,
                selectNode.udpIngPort,
                selectNode.support_protocol,
                speedVal ?: 0f,
                selectNode
            )
        } else {
            var index = -1
            // A random pick happens only when the test failed and isEmptyRandom is exactly true,
            // so a null flag counts as false. If isSuccess is true but selectNode is null, index
            // stays -1 and control reaches the passthrough branch.
            if (!isSuccess && true == isEmptyRandom) {
                index = QyAccToolUtils.getInstance().randomIndex(nodes.size)
            }

            // An index outside nodes.indices, including -1 or any value returned for an empty
            // list, skips the random node.
            if (index in nodes.indices && nodes[index] != null) {
                val n = nodes[index]
                callback?.invoke(
                    true, true,
                    n.node_name,
                    n.public_ip,
                    n.udpIngPort,
                    n.support_protocol,
                    0f,
                    n
                )
            } else {
                // In every branch the second callback argument is true.
                callback?.invoke(isSuccess, true, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode)
            }
        }
    }

    // 实现 (Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>) -> Unit
    override fun invoke(
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        list: List<String>
    ) = reportFinalResult(isSuccess, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode, list)
}
