/*
 * Handles the final result of a node latency test for one game. invoke passes its eight values to
 * reportSpeedTestResult, which logs them and reports every ping result. On success with a chosen
 * node, it records that node's statistics and protocol, then continues with the strategy's
 * fetchCn2Config; otherwise it raises a failure event.
 */
package com.renvatec.qyvpn.strategy

import com.qy.library.common.AccMode
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean.Node
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy.ConstantVariableBean.Companion.QyAccProcessStrategyCallBackTag
import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * lago节点测速回调的处理
 * 处理测速回调结果
 */
class LagoNodeSpeedResultCallback(
    private val strategy: QyAccLagoConsoleStrategy,
    private val accMode: AccMode,
    private val gameInfo: QyAcctGameInfo,
) : Function8<Boolean, String?, String?, Int?, String?, Float?, Node?, List<String>?, Unit> {


    /**
     * Implementing Function8 lets an instance be passed wherever an eight-argument result lambda
     * is expected.
     */
    override fun invoke(
        isSuccess: Boolean,
        tag: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: Node?,
        pingResults: List<String>?
    ) {
        reportSpeedTestResult(
            isSuccess, tag, nodeIp, nodePort, nodeMode, speedVal, selectNode, pingResults
        )
    }


    fun reportSpeedTestResult(
        isSuccess: Boolean,
        tag: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: Node?,
        pingResults: List<String>?,
    ) {
        QyAccToolUtils.getInstance().writeLog(
            ("=======node延迟测速最终结果=====>"
                    + "isSuccess:" + isSuccess
                    + ",nodeIp:" + nodeIp
                    + ",nodePort:" + nodePort
                    + ",nodeMode:" + nodeMode
                    + ",speedVal:" + speedVal
                    + ",selectNode:" + selectNode
                    )
        )
        // The full ping list is reported before the success check, so it is sent on failure too.
        strategy.qyAccStatistics?.reportAllNodePing(pingResults)
        // A success flag without a selected node is treated as a failure.
        if (isSuccess && null != selectNode) {
            // A node with a null or blank protocol takes the protocol name of the accMode given at
            // construction, before setModeName uses it.
            if (selectNode.support_protocol.isNullOrBlank()) {
                selectNode.support_protocol = accMode.protocolName()
            }
            strategy.qyAccStatistics?.reportNodePing(
                selectNode.public_ip,
                selectNode.udpIngPort,
                selectNode.node_name,
                speedVal
            )
            strategy.qyAccStatistics?.setModeName(selectNode.support_protocol)
            strategy.fetchCn2Config(gameInfo, selectNode)
        } else {
            // Event 253 carries the focused game's package name and zone flag, both taken from the
            // strategy's constant bean.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                QyAccProcessStrategyCallBackTag, 253,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                strategy.constantVariableBean.curFocusAccGamePkgName, strategy.constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

}
