/*
 * Turns a node-selection result into one callback. Failure gives a null node with an error code
 * and a localized message. Success gives the node with a null code and message. Before success is
 * reported, the node's mode and ping figures go to the process's statistics reporter, and the node
 * is tagged with the area name passed in at construction.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils

class NodeSelectResultHandler(
    private val process: QyPureAccelerateProcess,
    private val callback: (QyAcctNodeBean.Node?, Int?, String?) -> Unit,
    private val belongAreaName: String?
) :
    Function8<Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, Unit> {
    override fun invoke(
        isSelectSuccess: Boolean, isSpeedTest: Boolean, nodeName: String?, nodeIp: String?,
        nodePort: Int?, nodeMode: String?, sendCount: Float?, selectNode: QyAcctNodeBean.Node?
    ) {
        QyAccToolUtils.getInstance().writeLog("===pureAcc===选择节点结果==>isSuccess:$isSelectSuccess,isSpeedTest:$isSpeedTest" +
                    ",nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$sendCount")
        // A success flag with a null or blank IP still counts as a failure, so error code 253 or
        // 257 is chosen only by isSpeedTest.
        if (!isSelectSuccess || nodeIp.isNullOrBlank()) {
            val errorCode = if (isSpeedTest) 253 else 257
            callback.invoke(null, errorCode, QyAccelerator.peekInstance()?.qyApplication?.getString(
                if (isSpeedTest) R.string.msg_speed_test_fail else R.string.msg_node_select_fail))
        } else {
            process.reportStatistics?.apply {
                setModeName(nodeMode)
                reportNodePing(nodeIp, nodePort, nodeName, sendCount)
            }
            selectNode?.belongAreaName = belongAreaName
            callback.invoke(selectNode, null, null)
        }
    }
}
