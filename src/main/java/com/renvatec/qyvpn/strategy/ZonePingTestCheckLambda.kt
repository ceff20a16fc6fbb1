/*
 * Handles one ping result in a sequential multi-zone check, acting as the callback the strategy
 * receives for each ping. A successful ping with a usable IP is turned into an address, port and
 * area JSON object and handed to onJsonReady. Afterwards, control always returns to the strategy
 * for the next ping index, with the same node map, zone list, zone id and callbacks. Zones are
 * therefore probed one after another rather than in parallel.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import org.json.JSONObject

/**
 * lambda表达式（多区域智能区域ping检测完成后的处理）
 */
class ZonePingTestCheckLambda(
    private val area: String,
    private val onJsonReady: (JSONObject) -> Unit,
    private val strategy: QyUnifiedProcessStrategy,
    private val nodeMap: Map<String, List<QyAcctNodeBean.Node?>>,
    private val zoneList: List<String>,
    private val zoneId: String,
    private val pingIndex: Int,
    private val onFinished: () -> Unit
) : Function8<Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, Unit> {

    override fun invoke(
        isSuccessPing: Boolean,
        isLowPingMode: Boolean,
        pingAreaCode: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        dur: Float?,
        node: QyAcctNodeBean.Node?
    ) {
        handleOtherZonePingResult(
            isSuccessPing,
            isLowPingMode,
            pingAreaCode,
            nodeIp,
            nodePort,
            nodeMode,
            dur,
            node
        )
    }

    /**
     * 处理其他区域的ping结果
     */
    private fun handleOtherZonePingResult(
        isSuccessPing: Boolean,
        isLowPingMode: Boolean,
        pingAreaCode: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        dur: Float?,
        node: QyAcctNodeBean.Node?
    ) {
        QyAccToolUtils.getInstance().writeLog("======multiZoneOtherZonePingTestCheck(${area})==>isSuccess:${isSuccessPing},isSpeedTest:${isLowPingMode},nodeIp:${nodeIp},nodePort:${nodePort},nodeMode:${nodeMode},speedVal:${dur}")
        if (isSuccessPing) {
            // A success without a non-blank IP produces no JSON, because there would be no address
            // to report.
            if (!nodeIp.isNullOrBlank()) {
                val json = JSONObject().apply {
                    put("address", nodeIp)
                    // The port comes from the global accelerator config rather than from nodePort.
                    // If no instance or config exists, the value is null, and org.json drops the
                    // key.
                    put(
                        "port",
                        QyAccelerator.peekInstance()?.qyAccConfig?.accMultiZonePort
                    )
                    put(
                        "area",
                        area
                    )
                }
                onJsonReady.invoke(json)
            }
        }
        // Runs whether or not the ping succeeded, so a failed zone still advances the chain, for
        // example from pingIndex 2 to 3. Stopping and calling onFinished are left to the strategy.
        strategy.multiZoneOtherZonePingTestCheck(
            nodeMap,
            zoneList, zoneId, pingIndex + 1, onJsonReady, onFinished
        )
    }
}
