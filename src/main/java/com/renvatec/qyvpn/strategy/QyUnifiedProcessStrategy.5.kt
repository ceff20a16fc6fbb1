package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import org.json.JSONArray
import unnamed.JsonUtils

/**
 * Shared base for unified-API acceleration steps. It holds the account detail, manual node choice
 * and boot timing state that the steps below read.
 */
abstract class QyUnifiedProcessStrategy(
    internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    internal val qyAccStatistics: QyAccReportStatistics?
) {
    private var accBootTimeConsuming: QyAccBootTimeConsuming? = null

    private var manualSelectAccNode: QyAcctNodeBean.Node? = null

    private var unifiedAcctDetailBean: UnifiedAcctDetailBean? = null

    private var isHasAcctPermission = false

    enum class ZoneNodeCallTag {
        GetShowZoneNodes,
        GetAccZoneNodes,
        GetTestZoneNodes,
    }

    /**
     * 根据账户详情中的加速权限,继续处理账户详情或通知权限错误
     */
    internal fun execUnifiedApiAcctDetailsCore(qyAccGameInfo: QyAcctGameInfo) {
        // The detail bean must be set before this call, or the !! throws a NullPointerException. A
        // missing permission value is reported as 224 and stops here.
        if (unifiedAcctDetailBean!!.game_acct_permission == null) {
            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                224,
                QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_game_expire_power_null),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag,
                echoData = JsonUtils.toJson(unifiedAcctDetailBean)
            )
            return
        }
        // 有加速权限且权限值为1时继续处理账户详情
        if (isHasAcctPermission && 1 == unifiedAcctDetailBean!!.game_acct_permission) {
            // Exceptions thrown while handling the details are turned into a 240 notice, with the
            // message appended, instead of propagating.
            try {
                handleUnifiedApiAcctDetails(qyAccGameInfo) {
                    execUnifiedApiAccZoneTypeAndHandleNodes(qyAccGameInfo)
                }
            } catch (e: Exception) {
                QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    240,
                    QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_game_acct_empty) + "(" + (e.message ?: e.toString()) + ")",
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag,
                    echoData = e.message
                )
            }
            return
        }
        QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
            "QyAccProcessStrategyCallBackTag",
            220,
            QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
            constantVariableBean.curFocusAccGamePkgName,
            constantVariableBean.curFocusAccGameZoneFlag,
            echoData = JsonUtils.toJson(unifiedAcctDetailBean) + "(" + isHasAcctPermission + ")"
        )
    }

    /**
     * 自动获取聚合链路模式的主区域节点和聚合区域链路的节点
     * @param qyAccGameInfo 当前加速的游戏信息
     * @param useFailCallback 失败回调
     * @param nodeCallback 节点回调
     */
    private fun execUnifiedApiForMultiLinkHopMultiZone(
        qyAccGameInfo: QyAcctGameInfo,
        useFailCallback: ((Int?, String?, String?) -> Unit)?,
        nodeCallback: ((QyAcctNodeBean.Node?, QyAcctNodeBean.Node?) -> Unit)?
    ) {
        val zoneNodeCallTag = ZoneNodeCallTag.GetAccZoneNodes
        val gameId = getCurGameUseGameId(qyAccGameInfo)
        val zoneId = getCurGameUseZoneId(qyAccGameInfo)

        execLoadUnifiedMultiLinkHopPaths(
            zoneNodeCallTag, gameId, zoneId,
            qyAccGameInfo.dualChannel?.isEnableDualChannel == true,
            useFailCallback
        ) { multiLinkMainArea, firstOtherAreaList, allOtherAreaList ->
            var multiLinkNum = getUnifiedAcctDetailBean()?.multilink_num ?: -1
            // A missing or non-positive multilink_num becomes 1. It caps how many nodes each area
            // gets: with 3, the main area holds the chosen node plus at most 2 more.
            if (multiLinkNum <= 0) multiLinkNum = 1
            QyAccToolUtils.getInstance().writeLog(
                "execUnifiedApiForMultiLinkHopMultiZone==>multiLinkNum:" + multiLinkNum + "-->mainArea:" + multiLinkMainArea?.area
                        + "-->otherAreaNum:" + firstOtherAreaList?.size + "-->backupAreaListNum:" + allOtherAreaList?.size
            )
            // Recorded before any validation, so it is set (possibly to null) even when the call
            // later fails.
            setMultiLinkMainAreaRealFlag(multiLinkMainArea?.area)
            var multiLinkHopMainArea: QyAcctNodeBean? = null
            var multiLinkHopOtherAreaList: ArrayList<QyAcctNodeBean?>? = null
            if (multiLinkMainArea != null) {
                // 聚合的主节点添加最前面
                multiLinkHopMainArea = QyAcctNodeBean(
                    ArrayList(),
                    acct_object = QyAcctNodeBean.AcctObject(multiLinkMainArea.area)
                )
                // A manual selection takes precedence over the first node of the main area.
                val manualSelectAccNode = getManualSelectAccNode()
                    ?: multiLinkMainArea.nodes?.getOrNull(0)
                        ?.convertNodeBeanToQyAcctNodeBean()
                // A chosen node without paths fails with 245. The return leaves only this lambda,
                // so nodeCallback is never invoked.
                if (manualSelectAccNode?.paths?.isNotEmpty() != true) {
                    useFailCallback?.invoke(
                        245,
                        QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_multi_link_data_null),
                        "MultiLinkHopPathsRet:${JsonUtils.toJson(manualSelectAccNode)}"
                    )
                    return@execLoadUnifiedMultiLinkHopPaths
                }
                if (manualSelectAccNode != null) multiLinkHopMainArea.node_list.add(
                    manualSelectAccNode
                )

                // The extra main-area nodes are limited to the chosen node's group. A null group
                // number disables that filter.
                val groupNo = manualSelectAccNode?.group_no
                // 跳过手动选择的节点
                val multiLinkMainAreaNodes = if (getManualSelectAccNode() != null) {
                    // 获取除去跳过的节点,且在同组内
                    multiLinkMainArea.nodes
                        ?.filter { it?.id != getManualSelectAccNode()?.node_id && (groupNo == null || it?.group_no == groupNo) }
                } else {
                    // 跳过首条数据
                    multiLinkMainArea.nodes?.let {val size = it.size;if (size > 1) it.subList(1, size) else null}
                        ?.filter { groupNo == null || it?.group_no == groupNo }
                }
                // return@forEach only skips an element. Iteration goes on, but nothing is added
                // past multiLinkNum.
                multiLinkMainAreaNodes?.forEach {
                    if (it == null || multiLinkHopMainArea.node_list.size >= multiLinkNum) return@forEach
                    multiLinkHopMainArea.node_list.add(it.convertNodeBeanToQyAcctNodeBean())
                }

                // 聚合的备用节点
                firstOtherAreaList?.forEach {
                    // Areas with no nodes are left out of the backup list entirely.
                    if (it?.nodes.isNullOrEmpty()) return@forEach
                    val multiLinkHopOtherArea = QyAcctNodeBean(
                        ArrayList(),
                        acct_object = QyAcctNodeBean.AcctObject(it?.area)
                    )
                    it?.nodes?.forEach { node ->
                        if (node == null || multiLinkHopOtherArea.node_list.size >= multiLinkNum) return@forEach
                        multiLinkHopOtherArea.node_list.add(node.convertNodeBeanToQyAcctNodeBean())
                    }
                    // The list is created on the first qualifying area, so it stays null when no
                    // backup area has nodes.
                    multiLinkHopOtherAreaList?.add(multiLinkHopOtherArea) ?: run {
                        multiLinkHopOtherAreaList = ArrayList()
                        multiLinkHopOtherAreaList?.add(multiLinkHopOtherArea)
                    }
                }
            }
            val mainAreaNodeList = multiLinkHopMainArea?.node_list
            // A null main area, an empty node list or a null first node all end in the 246 failure
            // below.
            if (!mainAreaNodeList.isNullOrEmpty()) {
                val gameZoneHopNode = mainAreaNodeList[0]
                if (gameZoneHopNode != null) {
                    QyAccelerator.getInstance()?.handleNotifyOnAccAdditionalInfo(
                        "QyAccModuleServiceImplCallProgressTag", 31
                    )
                    QyAccelerator.getInstance()?.notifyOnAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.AccMultiLinkHopAreaInfos,
                        ArrayList<QyAcctNodeBean?>().apply {
                            // The main area is always first in the reported list, followed by the
                            // backup areas in their received order.
                            add(multiLinkHopMainArea)
                            if (!multiLinkHopOtherAreaList.isNullOrEmpty()) addAll(multiLinkHopOtherAreaList!!)
                        },
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                    // Stores a start timestamp first. The completion callback overwrites it with
                    // the elapsed time, for example 1500 ms.
                    getAccBootTimeConsuming()?.port_scan_dur = System.currentTimeMillis()
                    val detectStartTime = System.currentTimeMillis()
                    val mainNodeJsonArray = JSONArray()
                    val failNodePorts = ArrayList<QyAcctNodeBean.Node>()
                    var resultCode: Int? = null
                    var resultString: String? = null
                    detectMultiLinkHopZoneNodesLogic(
                        mainAreaNodeList,
                        0,
                        { resultCodeP: Int?, resultStringP: String?, nodeJsonArrayP: JSONArray?, failNodeP: QyAcctNodeBean.Node? ->
                            mainNodeJsonArray.put(nodeJsonArrayP)
                            if (failNodeP != null) failNodePorts.add(failNodeP)
                            // Only the last reported code and text are kept. They are used only
                            // when detection yields no main node.
                            resultCode = resultCodeP
                            resultString = resultStringP
                        },
                        { mainNode: QyAcctNodeBean.Node?, sourceNode: QyAcctNodeBean.Node? ->
                            getAccBootTimeConsuming()?.port_scan_dur = System.currentTimeMillis() - detectStartTime
                            if (mainNode != null) {
                                nodeCallback?.invoke(mainNode, sourceNode)
                            } else {
                                useFailCallback?.invoke(resultCode, resultString, mainNodeJsonArray.toString())
                            }
                        }
                    )
                    // Prevents falling through to the 246 failure once detection has started.
                    return@execLoadUnifiedMultiLinkHopPaths
                }
            }
            useFailCallback?.invoke(
                246,
                QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_multi_link_main_null),
                "MultiLinkHopMainArea:${JsonUtils.toJson(multiLinkHopMainArea)}"
            )
        }
    }

    /**
     * 调用统一API获取区域节点信息
     * @param callTag 调用标记
     * @param gameId 要获取的游戏id
     * @param zoneId 要获取的区id
     * @param accModeStr 要获取数据的加速模式
     * @param qyAccGameInfo 当前加速的游戏信息
     * @param useFailCallback 失败回调
     * @param mainZoneCallback 主区域回调
     * @param useNodeCallback 节点回调
     */
    private fun execUnifiedApiForSingleOrMultipleZone(
        callTag: ZoneNodeCallTag,
        gameId: Int?,
        zoneId: Int?,
        accModeStr: String?,
        qyAccGameInfo: QyAcctGameInfo? = null,
        useFailCallback: ((Int?, String?, String?) -> Unit)? = null,
        mainZoneCallback: ((String?) -> Unit)? = null,
        useNodeCallback: ((
            main: QyAcctNodeBean.Node?,
            source: QyAcctNodeBean.Node?,
            nodeJsonArray: JSONArray?
        ) -> Unit)?
    ) {
        // Statistics and the mode name are recorded only when game info is given, which also
        // decides whether a last node IP is passed on.
        if (qyAccGameInfo != null) {
            qyAccStatistics?.reportApiCode(221)
            qyAccStatistics?.modeName = accModeStr
        }
        execLoadUnifiedSingleOrMultipleZoneNode(
            callTag,
            gameId,
            zoneId,
            accModeStr,
            qyAccGameInfo?.let {getLastAccNodeIp(it)},
            useFailCallback,
            ZoneNodesCallback(
                mainZoneCallback,
                this, callTag, qyAccGameInfo, useFailCallback, useNodeCallback
            )
        )
    }
}
