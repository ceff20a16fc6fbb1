/*
 * Adapts ping callbacks for one node into the per-node delay and loss callback. When the ping
 * completes, the callback is told to start. Each result is always logged and then forwarded with
 * the node's public IP attached. If the node is null, the IP passed on is null. If the callback is
 * null, only the log line is written.
 */
package com.renvatec.qyvpn

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy.OnExecOnceNodeDelayAndLostCallBack
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * 单个节点的 延迟监听
 */
class NodeDelayListener(
    private val back: OnExecOnceNodeDelayAndLostCallBack?,
    private val node: QyAcctNodeBean.Node?
) : QyAccSpeedTest.PingCallBack {
    override fun onPingComplete() {
        //开始测试
        back?.execStart()
    }

    override fun onPingResult(
        isSuccess: Boolean,
        pingCount: Long,
        delayCount: Float,
        lostCount: Long,
        delayAvg: Float,
        lostRate: Float,
        complexPromotion: Int,
        delayMin: Float?,
        delayMax: Float?,
        delayMdev: Float?,
        tag: String?
    ) {
        QyAccToolUtils.getInstance()
            .writeLog(
                "=execNodeDelayAndLostTask==Ping==结果===>$isSuccess===>$delayCount===$lostCount===>$delayAvg===>$lostRate===>$complexPromotion===>delayMin:${delayMin}===>delayMax:${delayMax}===>delayMdev:${delayMdev}===>tag:${tag}"
            )
        // delayCount, complexPromotion and tag appear only in the log line; the callback gets the
        // remaining figures plus the node IP.
        back?.execOnceNodeDelayAndLost(
            isSuccess,
            node?.public_ip,
            pingCount,
            lostCount,
            delayAvg,
            lostRate,
            delayMin,//最小，
            delayMax,//最大，
            delayMdev,//偏差(不一定有)
        )
    }
}
