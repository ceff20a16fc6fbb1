package com.renvatec.qyvpn.strategy

import R4.Unit
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import h5.LayoutUtils

class QyPureAccelerateProcess {

    // Picks a node from a list of candidate game nodes, skipping nodes recently banned
    // by failed results and running a speed test when several remain.
    fun chooseNodeFromList(
        gameNodes: List<QyAcctNodeBean.Node?>?,
        udPingZoneName: String?,
        isEmptyRandom: Boolean?,
        callBack: ((
            accSuccess: Boolean?,
            accFail: Boolean?,
            nodeName: String?,
            nodeDomain: String?,
            pingPort: Int?,
            supportProtocol: String?,
            udpPing: Float?,
            node: QyAcctNodeBean.Node?,
        ) -> Unit)?,
    ) {
        if (gameNodes.isNullOrEmpty()) {
            // Failure is reported as empty strings, port -1 and ping -1.
            callBack?.invoke(false, false, "", "", -1, "", -1.0f, null)
            return
        }

        // 读取节点随机记录，进行节点筛选
        val recordKey = "PureNodeResultRecordKey"
        val recordDuration = 24 * 60 * 60 * 1000
        var icRecordBean = QyAccDomesticNodeResultRecord.readAccNodeResultRecord(recordKey) ?: QyAccDomesticNodeResultRecord()
        // Records older than 24 hours (86,400,000 ms) are discarded, so bans never outlive one
        // day.
        if (System.currentTimeMillis() - icRecordBean.recordTimestamp > recordDuration) {
            QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord(recordKey)
            icRecordBean = QyAccDomesticNodeResultRecord()
        }
        val finalNodeList = mutableListOf<QyAcctNodeBean.Node?>()
        val resultHashMap = icRecordBean.recordHashMap
        if (!resultHashMap.isNullOrEmpty()) {
            //有历史记录进行进一步筛选
            for (node in gameNodes) {
                if (node != null) {
                    var errorCount = 0
                    var maxTimestamp = 0L
                    // Sorting happens in place before counting, so which eight records get counted
                    // depends on this order.
                    resultHashMap[node.public_ip]?.sort()
                    resultHashMap[node.public_ip]?.forEachIndexed { index: Int, resultBean: QyAccDomesticNodeResultRecord.AccNodeResultBean ->
                        if (index < 8) {
                            if (!resultBean.isAccSuccess) {
                                errorCount++
                                maxTimestamp = LayoutUtils.max(resultBean.accResultTimestamp, maxTimestamp)
                            }
                        }
                    }
                    // A node is dropped when at least three of its first eight sorted records are
                    // failures and its newest counted failure is more than 30 minutes (1,800,000
                    // ms) old.
                    if (errorCount >= 3 && maxTimestamp > 0L && (System.currentTimeMillis() - maxTimestamp) > 1800000L) {
                        //BAN掉此节点
                        QyAccToolUtils.getInstance().writeLog("===pureAcc======execNodeListChooseNode=======>节点${node.public_ip}被Ban掉")
                    } else {
                        finalNodeList.add(node)
                    }
                }
            }
        } else {
            // With no history every entry is kept, nulls included, so a single null entry reaches
            // the failure branch below.
            finalNodeList.addAll(gameNodes)
        }

        // If every node was dropped, fall back to a random pick from the full gameNodes list, but
        // only when isEmptyRandom is true. Otherwise -1 fails the bounds check.
        if (finalNodeList.isEmpty()) {
            //全部BAN掉，回退
            val finalRandom = if (true == isEmptyRandom) {
                QyAccToolUtils.getInstance().randomIndex(gameNodes.size)
            } else {
                -1
            }
            // Also guards against a null entry at the drawn index.
            if ((finalRandom >= 0) && (finalRandom < gameNodes.size) && (gameNodes[finalRandom] != null)) {
                callBack?.invoke(
                    true, false, gameNodes[finalRandom]?.node_name,
                    gameNodes[finalRandom]?.public_ip, gameNodes[finalRandom]?.udpIngPort,
                    gameNodes[finalRandom]?.support_protocol, 0f, gameNodes[finalRandom]
                )
                return
            } else {
                callBack?.invoke(false, false, "", "", -1, "", -1.0f, null)
                return
            }
        } else if (1 == finalNodeList.size) {
            // One candidate skips the speed test and reports udpPing as 0.
            if (finalNodeList[0] != null) {
                callBack?.invoke(
                    true, false, finalNodeList[0]?.node_name,
                    finalNodeList[0]?.public_ip, finalNodeList[0]?.udpIngPort,
                    finalNodeList[0]?.support_protocol, 0f, finalNodeList[0]
                )
                return
            } else {
                callBack?.invoke(false, false, "", "", -1, "", -1.0f, null)
                return
            }
        }

        // 多节点测速
        // 开始测试每个节点
        QyAccSpeedTest.getInstanceLazy().testNodeSpeed(
            finalNodeList, QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay, udPingZoneName,
            null, null, NodeSpeedResultHandler(isEmptyRandom, callBack, gameNodes)
        )
    }

}
