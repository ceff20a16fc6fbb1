/*
 * Makes the final choice between the VPN node and the proxy node once the proxy ping or speed test
 * returns, then starts the check of the remaining zones. VpnNodeSelectCallback builds it with the
 * VPN side's result already captured, and it is invoked with the proxy side's result. When either
 * side produced a node, the chosen side's figures go to statistics, skipped when info is null. A
 * fresh JSONArray holder is then handed to multiZoneOtherZonePingTestCheck, starting at zone index
 * 0. When neither side has a node, onResult receives a failure code instead.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class ProxyNodeSelectCallback(
    private val tag: QyUnifiedProcessStrategy.ZoneNodeCallTag,
    private val info: QyAcctGameInfo?,
    private val vpnFirst: Boolean,
    private val vpnNode: QyAcctNodeBean.Node?,
    private val vpnSpeed: Float?,
    private val strategy: QyUnifiedProcessStrategy,

    /**
     * vpnNode参数
     */
    private val vpnNodeMode: String?,
    private val vpnNodeIp: String?,
    private val vpnNodePort: Int?,
    private val vpnNodeName: String?,

    /**
     * 所有区服信息
     */
    private val nodeMap: Map<String, List<QyAcctNodeBean.Node>>,
    private val zoneIds: List<String>,
    private val zoneKey: String?,
    private val onResult: ((code: Int?, msg: String?, prParam: String?) -> Unit)?,
    private val speedTest: Boolean,
    private val proxyNodes: List<QyAcctNodeBean.Node>,
    private val onNodesReady: ((finalNode: QyAcctNodeBean.Node?, fNode: QyAcctNodeBean.Node?, sortNodes: JSONArray?) -> Unit)?
) : Function8<Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, Unit> {

    /**
     * Proxy的PING或测速结果回调选中.
     */
    override fun invoke(
        isSuccess: Boolean, isSpeedTest: Boolean,
        nodeName: String?, nodeIp: String?, nodePort: Int?,
        nodeMode: String?, speedVal: Float?, node: QyAcctNodeBean.Node?
    ) {
        QyAccToolUtils.getInstance().writeLog(
            "======[${tag.name}]${if (info != null) "" else "(delayDetect)"}多区服选择主Proxy节点结果==>" +
                    "isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal"
        )
        // vpnFirst carries the VPN side's success flag. The code goes on when the VPN side
        // succeeded with a node or the proxy side succeeded with a node; when both failed, it
        // falls to the error branch.
        if ((vpnFirst && vpnNode != null) || (isSuccess && node != null)) {
            // A missing speed becomes -1, which the rule-3 comparison below treats as invalid.
            val curVpnSpeedVal = vpnSpeed ?: -1f
            val curProxySpeedVal = speedVal ?: -1f

            // 是否使用proxy节点判断逻辑
            //1、如果接口UnifiedAcctDetail配置isQyProxyNodePrioritySelect字段(不为空)，且Vpn与Proxy均选点成功，则优先判断使用
            //2、游戏内有上次使用过的节点时，优先根据上次有使用过的节点
            //3、Vpn选点失败时使用Proxy模式，Proxy选点失败时使用Vpn模式；两者均成功时，若两者延迟均有效且Proxy不低于Vpn则使用Vpn模式，否则使用Proxy模式
            val priPS = strategy.unifiedAcctDetailBean?.isQyProxyNodePrioritySelect()
            // With a null info (delayDetect) there is no last-used node, so both last-used
            // branches below are skipped.
            val lup = if (info == null) null else strategy.getLastAccNodeIp(info)
            // Worked example of rule 3: VPN 40 and proxy 60 are both valid and proxy is not lower,
            // so VPN is used (false); proxy 30 against VPN 40 picks proxy; a missing VPN speed
            // (-1) also picks proxy. A non-null priority flag is only consulted when both sides
            // succeeded, and then it wins over the last-used checks.
            val finalUseProxyNode =
                if (priPS != null && vpnFirst && isSuccess) priPS
                else if (vpnFirst && info != null && lup == vpnNode?.public_ip) false
                else if (isSuccess && info != null && lup == node?.public_ip) true
                else if (vpnFirst && isSuccess) !(curVpnSpeedVal >= 0 && curProxySpeedVal >= 0 && !(curProxySpeedVal < curVpnSpeedVal))
                else if (vpnFirst && !isSuccess) false
                else true
            QyAccToolUtils.getInstance().writeLog(
                "======[${tag.name}]${if (info != null) "" else "(delayDetect)"}多区服选择主节点优先级判断==>lastAccNodeIp:$lup,isProxyNodePrioritySelect:$priPS," +
                        "curVpnSpeedVal:$curVpnSpeedVal,curProxySpeedVal:$curProxySpeedVal,finalUseProxyNode:$finalUseProxyNode"
            )
            //多区服(多出口)PING上报,delayDetect时不上报
            info?.let {
                // Mode, address, port, name and speed all come from the same chosen side, so the
                // report never mixes VPN and proxy values.
                strategy.qyAccStatistics?.setModeName(if (finalUseProxyNode) nodeMode else vpnNodeMode)
                strategy.qyAccStatistics?.reportNodePing(
                    if (finalUseProxyNode) nodeIp else vpnNodeIp,
                    if (finalUseProxyNode) nodePort else vpnNodePort,
                    if (finalUseProxyNode) nodeName else vpnNodeName,
                    if (finalUseProxyNode) speedVal else vpnSpeed
                )
            }
            // 区服检测
            val finalNode = if (finalUseProxyNode) node else vpnNode
            // Both callbacks passed below receive this same holder, so they work on one shared
            // array.
            val sortNodes = Ref.ObjectRef<JSONArray>()
            sortNodes.element = JSONArray()
            strategy.multiZoneOtherZonePingTestCheck(
                nodeMap, zoneIds, zoneKey, 0,
                ZoneResultAppender(sortNodes),
                MultiZoneSelectDetailed(
                    sortNodes, strategy, nodeMap, zoneIds, zoneKey, vpnFirst, isSuccess,
                    finalUseProxyNode, node, vpnNode, proxyNodes, tag, info, finalNode, onNodesReady
                )
            )
        } else {
            // The speed-test message goes with 253 and the node-select message goes with 257.
            // prParam joins the VPN-side values and the proxy-side values with #@# so that both
            // attempts can be read from one string.
            onResult?.invoke(
                if (speedTest || isSpeedTest) 253 else 257,
                QyAccelerator.peekInstance()?.qyApplication?.getString(if (speedTest || isSpeedTest) R.string.msg_speed_test_fail else R.string.msg_node_select_fail),
                "$vpnFirst-$speedTest-$vpnNodeName-$vpnNodeIp-$vpnNodePort-$vpnNodeMode-$vpnSpeed#@#$isSuccess-$isSpeedTest-$nodeName-$nodeIp-$nodePort-$nodeMode-$speedVal"
            )
        }
    }

}
