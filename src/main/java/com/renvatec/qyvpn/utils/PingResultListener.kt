/*
 * Handles the ping result for one node during a multi-node latency test. Each result is written
 * into maps held by the shared QyAccSpeedTest instance, under a key built from the node's fields.
 * The listener whose write brings the map size up to the node count triggers the summary. That
 * summary happens only once, through the AtomicBoolean that all listeners of one run share.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import java.util.concurrent.atomic.AtomicBoolean

class PingResultListener(
    private val node: QyAcctNodeBean.Node?,
    private val test: QyAccSpeedTest,
    private val nodes: List<QyAcctNodeBean.Node>,
    private val finished: AtomicBoolean,
    private val reportFn: (
        HashMap<Float, List<String>>,
        HashMap<Float, List<String>>,
        HashMap<String, Float>,
        HashMap<String, Float>,
        HashMap<String, QyAcctNodeBean.Node>
    ) -> Unit,
    private val finalFn: (
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        list: List<String>
    ) -> Unit
) : QyAccSpeedTest.PingCallBack {

    override fun onPingComplete() {}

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
        // With a null node every part becomes "null". Nodes with identical ip, port, name and
        // protocol share a key and overwrite each other, so the map then holds fewer entries than
        // nodes.size.
        val lostKey = "${node?.public_ip}_${node?.udpIngPort}_${node?.node_name}_${node?.support_protocol}"

        QyAccToolUtils.getInstance().writeLog(
            "=======node延迟Ping结果=====>$isSuccess===>$lostKey===>$delayCount===$lostCount===>$delayAvg===>$lostRate===>$tag"
        )

        test.nodeLostRateMap[lostKey] = delayAvg
        test.nodeDelayMap[lostKey] = lostRate
        test.nodeSpeedObjMap[lostKey] = node

        // 所有节点都返回结果后只汇总一次
        if (test.nodeLostRateMap.size >= nodes.size && finished.compareAndSet(false, true)) {
            QyAccToolUtils.getInstance()
                .writeLog("=======node延迟Ping结果=====>完成! ${test.nodeLostRateMap.size}/${test.nodeDelayMap.size}/${test.nodeSpeedObjMap.size}")
            // The maps are passed as fresh HashMap copies, so later writes by other listeners do
            // not change what is summarized.
            test.reportNodeListSpeedResult(
                nodes,
                HashMap(test.nodeDelayMap),
                HashMap(test.nodeLostRateMap),
                HashMap(test.nodeSpeedObjMap),
                reportFn,
                finalFn
            )
        }
    }
}
