package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

import unnamed.JsonUtils

/**
 * 纯加速
 * 业务流程：校验时效-》获取节点
 */
class QyPureAccelerateProcess(
    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean?,

    //报备的统计数据模块
    val reportStatistics: QyAccReportStatistics?,

    //http错误拦截，返回true时不再继续处理
    val checkHttpErrorCodeHint: (httpCode: Int, errMsg: String?) -> Boolean
) {

    //是否使用独享节点
    var accelerating = false

    var stopAccCause: QyAccReportStatistics.StopAccForCause? = null

    /**
     * This is filled only by a successful checkAcctAndStart response and read later by selectNode.
     */
    var accDetail: UnifiedAcctDetailBean? = null

    /**
     * 1、校验时效
     */
    fun checkAcctAndStart(qyAcctGameInfo: QyAcctGameInfo) {
        reportStatistics?.reportApiCode(211)
        /**
         * 1、校验时效
         */
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            PureAccParamsRequest(qyAcctGameInfo, this),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            true,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<String>() {

                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    // This stored result supplies acct_mode to selectNode, so selectNode sends a
                    // null acct_mode unless this check has succeeded first.
                    accDetail = JsonUtils.fromJson(result, UnifiedAcctDetailBean::class.java)
                    if (accDetail != null) {
                        /**
                         * notifyOnPureAccExtraInfoEvent 纯加速回调
                         */
                        notifyOnPureAccExtraInfoEvent(
                            "QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.QyExtra.AccDetailInfo,
                            JsonUtils.toJson(accDetail),
                            constantVariableBean?.curFocusAccGamePkgName,
                            constantVariableBean?.curFocusAccGameZoneFlag,
                            PreFrontFailureHandler(this@QyPureAccelerateProcess, qyAcctGameInfo)
                        )?.apply {
                            // A blank eventMsg falls back to the generic expiry-not-passed text.
                            if (eventCode > 0) {
                                notifyAccEvent(
                                    eventCode, if (eventMsg.isNullOrBlank().not()) {
                                        eventMsg
                                    } else {
                                        QyAccelerator.peekInstance()?.qyApplication?.getString(
                                            R.string.msg_game_expire_not_passed
                                        )
                                    }, constantVariableBean?.curFocusAccGamePkgName,
                                    constantVariableBean?.curFocusAccGameZoneFlag
                                )
                            } else {
                                QyAccToolUtils.getInstance().writeLog(
                                    "=========>QyAccelerator.QyExtra.AccDetailInfo返回Code为${eventCode}，请在异步回调asyncCallback处理，否则加速卡住"
                                )
                            }
                            // This return skips onAcctDetailChecked whenever a listener answered.
                            // A positive eventCode ends the flow as an error. Any other code
                            // leaves continuation to the listener's async callback, and the log
                            // warns that acceleration stalls if it never calls back.
                            return
                        }

                        //默认无回调时，默认逻辑继续
                        onAcctDetailChecked(qyAcctGameInfo)
                    } else {
                        // A body that parses to null is reported as event 221, separately from a
                        // request failure, which is 222.
                        notifyAccEvent(
                            221,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                            constantVariableBean?.curFocusAccGamePkgName,
                            constantVariableBean?.curFocusAccGameZoneFlag
                        )
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance().writeLog(
                        "===pureAcc==load====expire====err=>($httpCode)$errMsg"
                    )
                    // When the hint handler claims the error, no acc event is sent, so the caller
                    // hears nothing further from this request.
                    if (checkHttpErrorCodeHint(httpCode, errMsg)) {
                        return false
                    }
                    notifyAccEvent(
                        222,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                        constantVariableBean?.curFocusAccGamePkgName,
                        constantVariableBean?.curFocusAccGameZoneFlag
                    )
                    return false
                }
            }
        )
    }

    /**
     * 2、获取节点列表
     */
    fun selectNode(
        qyAccGameInfo: QyAcctGameInfo,
        nodesCallback: (QyAcctNodeBean.Node?, code: Int?, codeMsg: String?) -> Unit
    ) {
        reportStatistics?.reportApiCode(221)
        // A null id or zone becomes the string "null" through toString() on a nullable receiver,
        // not a missing entry.
        val params = hashMapOf(
            "app_no" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
            "accelerate_object_no" to getSdkZoneId(qyAccGameInfo).toString(),
            "acct_mode" to accDetail?.acctModeStr,
            "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType?.toString(),
        )
        // A node IP recorded as successful for this app and zone is sent as node_ip. Without such
        // a record, the key is left out.
        QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            qyAccGameInfo.sdkUseGameAccInfo?.id,
            getSdkZoneId(qyAccGameInfo)
        )?.apply {
            params.put("node_ip", this)
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            MapRequestProvider(params),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            true,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<String>() {

                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    val acctNodeBean = JsonUtils.fromJson(result, QyAcctNodeBean::class.java)
                    if (acctNodeBean?.node_map.isNullOrEmpty().not()) {
                        val node: String?
                        acctNodeBean?.node_map?.keys?.toList()?.get(0).apply {
                            node = this
                        }
                        val nodeList =
                            if (node.isNullOrBlank().not()) acctNodeBean?.node_map?.get(node) else null
                        if (nodeList.isNullOrEmpty().not()) {
                            val nodeBeans: List<QyAcctNodeBean.Node>? = nodeList
                            var exclusiveNode: QyAcctNodeBean.Node? =
                                nodeBeans?.firstOrNull { it?.isExclusiveNode == true }
                            // The body runs only when accelerating is already true on entry, and
                            // it either clears the flag and breaks or hands back the exclusive
                            // node and returns, so it never repeats. An exclusive node is used
                            // only when it has a non-blank public_ip and a udping_port.
                            while (accelerating) {
                                if (exclusiveNode == null || exclusiveNode.public_ip.isNullOrBlank() || exclusiveNode.udping_port == null) {
                                    accelerating = false
                                    break
                                }
                                QyAccToolUtils.getInstance().writeLog(
                                    "===pureAcc===使用独享节点==>nodeIp:${exclusiveNode.public_ip},nodePort:${exclusiveNode.udping_port},nodeMode:${exclusiveNode.support_protocol}"
                                )
                                accelerating = true
                                qyAccStatistics?.setModeName(exclusiveNode.support_protocol)
                                qyAccStatistics?.reportNodePing(
                                    exclusiveNode.public_ip,
                                    exclusiveNode.udping_port,
                                    exclusiveNode.node_name,
                                    9999f,
                                )
                                /**
                                 * notifyOnPureAccExtraInfoEvent 纯加速回调
                                 */
                                notifyOnPureAccExtraInfoEvent(
                                    "QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.UsedExclusiveNode,
                                    exclusiveNode,
                                    constantVariableBean?.curFocusAccGamePkgName,
                                    constantVariableBean?.curFocusAccGameZoneFlag
                                )
                                exclusiveNode?.belongAreaName = node
                                nodesCallback(exclusiveNode, null, null)
                                return
                            }

                            // The flag is false here whenever no exclusive node was used, so
                            // listeners are told with a null UsedExclusiveNode before the shared
                            // list is scored.
                            if (accelerating.not()) {
                                /**
                                 * notifyOnPureAccExtraInfoEvent 纯加速回调
                                 */
                                notifyOnPureAccExtraInfoEvent(
                                    "QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.UsedExclusiveNode,
                                    null,
                                    constantVariableBean?.curFocusAccGamePkgName,
                                    constantVariableBean?.curFocusAccGameZoneFlag
                                )
                            }

                            // belongAreaName is set only on success, meaning a null code and a
                            // non-null node. Every outcome is still passed on to nodesCallback
                            // unchanged.
                            chooseNodeFromList(nodeBeans, node) { bestNode, code, codeMsg ->
                                if (code == null && bestNode != null) {
                                    QyAccToolUtils.getInstance().doIfModeKcp(
                                        "===pureAcc===最佳节点:${bestNode.node_name}(${bestNode.public_ip}:${bestNode.udping_port})(${bestNode.load})(${bestNode.kcping}ms)(${bestNode.udping_port}|${bestNode.expectBandwidth}|${bestNode.localBandwidth})}==>",
                                        "===pureAcc===最佳节点:${bestNode.node_name}(${bestNode.public_ip}:${bestNode.udping_port})(${bestNode.load})(${bestNode.quping}ms)(${bestNode.qualityReportInfo})}==>"
                                    )

                                    //赋值当前区域
                                    bestNode.belongAreaName = node
                                } else {
                                    QyAccToolUtils.getInstance()
                                        .writeLog("===pureAcc===无可用节点", false)
                                }
                                nodesCallback(bestNode, code, codeMsg)
                            }
                        } else {
                            // Code 250 means the first area had no nodes. 251 means there was no
                            // node map at all, and 252 means the request failed.
                            nodesCallback(
                                null,
                                250,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty)
                            )
                        }
                    } else {
                        nodesCallback(
                            null,
                            251,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null)
                        )
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("===pureAcc==load====node==err=>($httpCode)$errMsg")
                    // A claimed error also skips nodesCallback, so the caller receives no node
                    // callback in that case.
                    if (checkHttpErrorCodeHint(httpCode, errMsg)) {
                        return false
                    }
                    nodesCallback(
                        null,
                        252,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail)
                    )
                    return false
                }
            }
        )
    }

}
