/*
 * Picks one node from the raw app-mode speed test maps and reports it through the node choice
 * callback. The candidates are the IPs stored under the first key that lostRateMap yields. A
 * single candidate is taken directly. Several candidates are narrowed to the lowest delay in
 * nodeDelayMap; the IPs listed for that delay in delayAvgMap are then looked up and one is picked
 * at random. The chosen node carries its delay in delaySum, which becomes the reported speed. No
 * chosen node gives a failure report with the tested flag set.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils

class SpeedTestResultHandler(val callback: ((isSuccess: Boolean, isChooseNode: Boolean, searchNodeName: String?, searchNodeIP: String?, searchNodePort: Int?, searchNodePortMode: String?, searchNodeScore: Float?, selectNode: QyAcctNodeBean.Node?) -> Unit)?) :
    Function5<HashMap<Float, List<String>>?, HashMap<Float, List<String>>?, HashMap<String, Float>?, HashMap<String, Float>?, HashMap<String, QyAcctNodeBean.Node>?, Unit> {
    override fun invoke(
        lostRateMap: HashMap<Float, List<String>>?,
        delayAvgMap: HashMap<Float, List<String>>?,
        nodeLossMap: HashMap<String, Float>?,
        nodeDelayMap: HashMap<String, Float>?,
        nodeSpeedObjMap: HashMap<String, QyAcctNodeBean.Node>?
    ) {
        QyAccToolUtils.getInstance().writeLog(
            "==node延迟测速待选结果==>lostRateMap:" + lostRateMap?.size + "，delayAvgMap:" +
                    delayAvgMap?.size + "，nodeDelayMap:" + nodeDelayMap?.size +
                    "，nodeSpeedObjMap:" + nodeSpeedObjMap?.size
        )

        var selectNode: QyAcctNodeBean.Node? = null
        // If any of these maps is null or empty, no node is chosen. A missing delayAvgMap also
        // leads to no choice when there are several candidates.
        if (lostRateMap.isNullOrEmpty() || nodeDelayMap.isNullOrEmpty() || nodeSpeedObjMap.isNullOrEmpty()) {
            //nothing
        } else {
            val hasMinLoseRateArr = lostRateMap[lostRateMap.keys.first()]
            if (hasMinLoseRateArr.isNullOrEmpty()) {
                //nothing
            } else {
                if (hasMinLoseRateArr.size <= 1) {
                    selectNode = nodeSpeedObjMap[hasMinLoseRateArr[0]]
                    // delaySum is looked up by the node's public_ip, matching the IP keys of the
                    // maps.
                    selectNode?.delaySum = nodeDelayMap[selectNode?.public_ip]
                } else {
                    // 9999f is the starting value. If no candidate has a smaller delay, the lookup
                    // below finds a list only if delayAvgMap has that key. For example, candidates
                    // a=40 and b=25 give 25, and delayAvgMap[25f] supplies the final IPs.
                    var availablePingValue = 9999f
                    hasMinLoseRateArr.onEach {
                        val nodeDelayValue = nodeDelayMap[it]
                        if (null != nodeDelayValue && nodeDelayValue < availablePingValue) {
                            availablePingValue = nodeDelayValue
                        }
                    }

                    val hasMinNodeIpList = delayAvgMap?.get(availablePingValue)
                    if (hasMinNodeIpList.isNullOrEmpty()) {
                        //nothing
                    } else {
                        var selectNodeIp: String?
                        if (hasMinNodeIpList.size > 1) {
                            val selIndex =
                                QyAccToolUtils.getInstance().randomIndex(hasMinNodeIpList.size)
                            // Falls back to index 0 if the random index lies outside the list.
                            selectNodeIp =
                                if (selIndex in hasMinNodeIpList.indices) hasMinNodeIpList[selIndex] else hasMinNodeIpList[0]
                        } else {
                            selectNodeIp = hasMinNodeIpList[0]
                        }

                        selectNode = nodeSpeedObjMap[selectNodeIp]
                        selectNode?.delaySum = nodeDelayMap[selectNodeIp]
                    }
                }
            }
        }

        QyAccToolUtils.getInstance().writeLog("====应用node选择结果==>selectNode:$selectNode")
        if (null != selectNode) {
            callback?.invoke(
                true,
                true,
                selectNode.node_name,
                selectNode.public_ip,
                selectNode.udpIngPort,
                selectNode.support_protocol,
                selectNode.delaySum,
                selectNode
            )
        } else {
            callback?.invoke(false, true, null, null, null, null, null, null)
        }
    }
}
