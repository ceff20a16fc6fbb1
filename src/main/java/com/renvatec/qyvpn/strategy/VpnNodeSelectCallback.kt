/*
 * First stage of a two-stage node choice. It receives the VPN ping or speed test result and logs
 * it, then runs a speed test over nodeList. The callback for that test is a
 * ProxyNodeSelectCallback that carries the VPN outcome forward. The VPN-or-proxy decision and all
 * reporting happen in that proxy callback, not here.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import org.json.JSONArray

class VpnNodeSelectCallback(
    private val tag: QyUnifiedProcessStrategy.ZoneNodeCallTag,
    private val info: QyAcctGameInfo?,
    private val strategy: QyUnifiedProcessStrategy,
    private val nodeList: List<QyAcctNodeBean.Node>,
    private val zoneKey: String?,

    /**
     * 所有区服信息
     */
    private val nodeMap: Map<String, List<QyAcctNodeBean.Node>>,
    private val zoneIds: List<String>,
    private val onResult: ((code: Int?, msg: String?, prParam: String?) -> Unit)?,
    private val proxyNodes: List<QyAcctNodeBean.Node>,
    private val onNodesReady: ((finalNode: QyAcctNodeBean.Node?, fNode: QyAcctNodeBean.Node?, sortNodes: JSONArray?) -> Unit)?
) : Function8<Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, Unit> {

    /**
     * Vpn的PING或测速结果回调选中.
     */
    override fun invoke(
        isSuccess: Boolean, isSpeedTest: Boolean,
        nodeName: String?, nodeIp: String?, nodePort: Int?,
        nodeMode: String?, speedVal: Float?, node: QyAcctNodeBean.Node?
    ) {
        QyAccToolUtils.getInstance().writeLog(
            "======[${tag.name}]${if (info != null) "" else "(delayDetect)"}多区服选择主Vpn节点结果==>" +
                    "isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal"
        )
        // isSuccess becomes the proxy callback's vpnFirst and isSpeedTest its speedTest. A failed
        // VPN result still reaches the proxy stage, where a successful proxy can be chosen alone.
        // nodeMap, zoneIds and zoneKey pass through unchanged.
        strategy.execNodeListSpeedTestChooseNode(
            nodeList, zoneKey, null, PreHandleNodeListReference(strategy),
            ProxyNodeSelectCallback(
                tag, info, isSuccess, node, speedVal, strategy, nodeMode, nodeIp, nodePort, nodeName, nodeMap, zoneIds, zoneKey, onResult,
                isSpeedTest, proxyNodes, onNodesReady
            )
        )
    }

}
