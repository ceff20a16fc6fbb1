package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * 节点测速结果回调：上报测速结果；成功时通知切换自动模式并应用选中节点，失败时回调测速失败事件。
 */
class SpeedTestCallback(
    private val strategy: QyAccSixFastTvStrategy,
    private val gameInfo: QyAcctGameInfo
) : Function8<
        Boolean,
        String,
        String,
        Int?,
        String,
        Float?,
        QyAcctNodeBean.Node?,
        List<String>,
        Unit
        > {

    override fun invoke(
        isSuccess: Boolean,
        curNodeTag: String,
        nodeIp: String,
        nodePort: Int?,
        nodeMode: String,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        nodeList: List<String>
    ) {
        QyAccToolUtils.getInstance().writeLog(
            "=======node延迟测速最终结果=====>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode"
        )

        // All node pings are reported whether or not the speed test succeeded.
        strategy.qyAccStatistics?.reportAllNodePing(nodeList)

        // A success flag without a selected node is handled as a failure, so the failure event
        // also covers a null node.
        if (isSuccess && selectNode != null) {
            strategy.qyAccStatistics?.reportNodePing(selectNode.public_ip, selectNode.udpIngPort, selectNode.node_name, speedVal)
            // The protocol is recorded before the node is applied, not after.
            strategy.qyAccStatistics?.modeName = selectNode.support_protocol
            QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
                "QyAccProcessStrategyCallExtraTag",
                QyAccelerator.QyExtra.ChangeToAutoMode,
                selectNode,
                strategy.constantVariableBean.curFocusAccGamePkgName,
                strategy.constantVariableBean.curFocusAccGameZoneFlag
            )
            QyAccSixFastTvStrategy.applySelectedNode(strategy, gameInfo, selectNode)
        } else {
            // Nothing is sent when no accelerator instance exists, and the message is null when
            // its application is missing.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                253,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                strategy.constantVariableBean.curFocusAccGamePkgName,
                strategy.constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }
}
