/*
 * Takes the result of one VPN node selection and starts a second speed-test selection over `nodes`
 * through the strategy, with `preferredIp` as the preferred address when it is not blank. When
 * that second (proxy) result arrives, the two outcomes are merged: one node is picked as the node
 * to use, and a fallback node is picked for retry. Both go to `onSuccess`. If neither side
 * produced a node, `onFailure` gets an error code, a localized message and a debug string.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import org.json.JSONArray

/**
 * `info` being null marks a delay-detect run: the logs are tagged "(delayDetect)", the
 * last-accelerated-IP preference is skipped and no statistics are reported.
 */
class SingleZoneVpnNodeSelectCallback(
    private val tag: QyUnifiedProcessStrategy.ZoneNodeCallTag,
    private val info: QyAcctGameInfo?,
    private val strategy: QyUnifiedProcessStrategy,
    private val nodes: List<QyAcctNodeBean.Node>,
    private val preferredIp: String?,
    private val candidateNodes: List<QyAcctNodeBean.Node>,
    private val onSuccess: (useSelectNode: QyAcctNodeBean.Node?, accRetryNodeBean: QyAcctNodeBean.Node?, nodeTags: JSONArray?) -> Unit,
    private val onFailure: ((errCode: Int?, errMsg: String?, debugMsg: String?) -> Unit)?
) : (Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?) -> Unit {
    override fun invoke(
        isSuccess: Boolean,
        isSpeedTest: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        node: QyAcctNodeBean.Node?
    ) {
        QyAccToolUtils.getInstance().writeLog("======[${tag.name}]${if (info == null) "(delayDetect)" else ""}单区服选择Vpn节点结果==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal")
        // The proxy selection runs inside this callback, so VPN and proxy results are only
        // compared once both exist; the inner lambda sees the VPN values through closure.
        strategy.execNodeListSpeedTestChooseNode(nodes, if (!preferredIp.isNullOrBlank()) preferredIp else null, null, ZonePreHandleNodeListRef(strategy), { isSuccess1, isSpeedTest1, nodeName1, nodeIp1, nodePort1, nodeMode1, speedVal1, node1 ->
            run {
                QyAccToolUtils.getInstance().writeLog("======[${tag.name}]${if (info == null) "(delayDetect)" else ""}单区服选择Proxy节点结果==>isSuccess:$isSuccess1,isSpeedTest:$isSpeedTest1,nodeName:$nodeName1,nodeIp:$nodeIp1,nodePort:$nodePort1,nodeMode:$nodeMode1,speedVal:$speedVal1")
                // Either side counts as usable only when it reports success and also supplies a
                // non-null node.
                if (isSuccess && node != null || isSuccess1 && node1 != null) {
                    // A missing speed becomes -1 so that the speed comparison below can tell
                    // "unknown" apart from a measured value.
                    val curVpnSpeedVal = speedVal ?: -1.0f
                    val curProxySpeedVal = speedVal1 ?: -1.0f
                    val isProxyNodePrioritySelect = strategy.unifiedAcctDetailBean?.isQyProxyNodePrioritySelect()
                    val lastAccNodeIp = info?.let { strategy.getLastAccNodeIp(it) }
                    // Precedence: a configured priority applies only when both succeed; next,
                    // reuse the last accelerated IP, with VPN checked before proxy; then compare
                    // speed; otherwise use whichever side succeeded.
                    var finalUseProxyNode: Boolean = if (isProxyNodePrioritySelect != null && isSuccess && isSuccess1) {
                        //双方节点都选择成功且指定了优先级时，则按指定的优先级选择节点
                        isProxyNodePrioritySelect
                    } else if (isSuccess && info != null && lastAccNodeIp == node?.public_ip) {
                        //如果VPN节点上一个加速成功的节点则继续选择该节点
                        false
                    } else if (isSuccess1 && info != null && lastAccNodeIp == node1?.public_ip) {
                        //如果代理节点是上一个加速成功的节点则继续选择该节点
                        true
                    } else if (isSuccess && isSuccess1) {
                        //VPN与代理节点同时检测成功，则根据速度情况优先使用VPN或代理
                        if (curVpnSpeedVal >= 0 && curProxySpeedVal >= 0) {
                            // A lower value wins: VPN 40.0 and proxy 25.0 gives true (proxy),
                            // while equal values keep VPN.
                            curProxySpeedVal < curVpnSpeedVal
                        } else {
                            //当获取不到速度时则优先使用代理节点
                            true
                        }
                    } else if (isSuccess) {
                        //当仅只使用VPN成功时，则优先使用VPN
                        false
                    } else {
                        //当仅只使用代理节点成功时，则优先使用代理节点
                        true
                    }
                    QyAccToolUtils.getInstance().writeLog("======[${tag.name}]${if (info == null) "(delayDetect)" else ""}单区服选择节点优先级判断==>lastAccNodeIp:$lastAccNodeIp,isProxyNodePrioritySelect:$isProxyNodePrioritySelect,curVpnSpeedVal:$curVpnSpeedVal,curProxySpeedVal:$curProxySpeedVal,finalUseProxyNode:$finalUseProxyNode")
                    // Statistics are reported only for real accelerations and describe whichever
                    // side was finally chosen.
                    info?.also {
                        strategy.qyAccStatistics?.run {
                            setModeName(if (finalUseProxyNode) nodeMode1 else nodeMode)
                            reportNodePing(if (!finalUseProxyNode) nodeIp else nodeIp1, if (!finalUseProxyNode) nodePort else nodePort1, if (!finalUseProxyNode) nodeName else nodeName1, if (finalUseProxyNode) speedVal1 else speedVal)
                        }
                    }
                    val useSelectNode = (if (finalUseProxyNode) node1 else node)
                    // When both succeeded, the unchosen side's node becomes the retry node.
                    // Otherwise the first candidate is taken that has a different public IP and
                    // whose accMode equals the chosen node's retryMode, or null if none matches.
                    val accRetryNodeBean = if (isSuccess && isSuccess1) {
                        if (!finalUseProxyNode) node1 else node
                    } else {
                        candidateNodes.firstOrNull { inNode -> inNode?.public_ip != useSelectNode?.public_ip && inNode?.accMode == useSelectNode?.retryMode }
                    }
                    QyAccToolUtils.getInstance().writeLog("=======[${tag.name}]${if (info == null) "(delayDetect)" else ""}单区服选择最终结果==>useSelectNode:${useSelectNode}==>accRetryNodeBean:${accRetryNodeBean}")
                    // The chosen node is tagged with the preferred IP and flagged as speed-test
                    // selected before it is handed on; nodeTags is always null here.
                    useSelectNode?.belongAreaName = preferredIp
                    useSelectNode?.isFromSpeedTestSelect = true
                    onSuccess.invoke(useSelectNode, accRetryNodeBean, null)
                } else {
                    if (onFailure != null) {
                        // Code 253 is used if either side ran a speed test, otherwise 257. The
                        // debug string joins the VPN and proxy result tuples with "#@#".
                        onFailure.invoke(if (isSpeedTest || isSpeedTest1) 253 else 257,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(if (isSpeedTest || isSpeedTest1) R.string.msg_speed_test_fail else R.string.msg_node_select_fail),
                            "$isSuccess-$isSpeedTest-$nodeName-$nodeIp-$nodePort-$nodeMode-$speedVal#@#$isSuccess1-$isSpeedTest1-$nodeName1-$nodeIp1-$nodePort1-$nodeMode1-$speedVal1")
                    }
                }
            }
        })
    }
}
