package com.renvatec.qyvpn.strategy

import mode.AccMode
import com.renvatec.qyvpn.AppResources
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean.Node
import com.renvatec.qyvpn.bean.QyLastestRequestBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.util.ArrayList
import kotlin.jvm.functions.Function2
import org.json.JSONArray
import org.json.JSONObject
import unnamed.JsonUtils

abstract class QyUnifiedProcessStrategy constructor(
    internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    internal val qyAccStatistics: QyAccReportStatistics?,
    internal val checkHttpErrorCodeHint: Function2<Int, String, Boolean>,
    private val startGameAccForStartVpn: Function2<QyAccTransferBean, Node?, Unit>
) {

    /**
     * Test calls ignore the manual node and match the fixed node by name. Show calls also write
     * the main zone name onto the selected node.
     */
    enum class ZoneNodeCallTag {
        GetShowZoneNodes,
        GetAccZoneNodes,
        GetTestZoneNodes
    }

    // 标识是否全局代理模式
    private var isGlobalProxy = false

    // 标识是否开启了热更新功能
    private var isHotUpdateOpened = false

    // 标识是否有加速权限
    private var isHasAcctPermission = true

    // 热点上次使用的端口
    private var hotSpotLastUsePort: Int? = null

    // 保存加速启动耗时统计
    private var accBootTimeConsuming: QyAccBootTimeConsuming? = null

    // 服务器NTP时间标识
    private var serverNtpTimeFlag = 0

    // 记录当前是否游戏加速模式
    private var isCurAccGameMode = true

    // 记录当前区服是否免费区服
    private var isCurZoneLimitFree = false

    // 记录是否可以使用IP地址
    private var isCanUseIpAddress = false

    // 记录是否启用多链路
    private var isEnableMultiLink = true

    // 记录当前是否已完成实名认证
    private var isRealNameAuth: Boolean? = null

    // 记录当前是否使用专属节点
    private var curUseExclusiveNode = false

    // 缓存单/多区服节点数据
    private var cacheSingleMultipleZoneNodeMap: Map<String,QyAcctNodeBean>?= null

    // 缓存多链路跳转节点列表-主区服
    private var cacheMultiLinkHopMainAreaNodeMap: Map<String,ArrayList<MultiLinkHopResBean>>?= null

    // 记录多链路主区服名称
    private var multiLinkMainAreaRealFlag:String? = null

    // 缓存多链路跳转节点列表-辅助区服
    private var cacheMultiLinkHopBackupAreaNodeMap: Map<String,ArrayList<MultiLinkHopResBean>>?= null

    // 实际进行加速的游戏ID
    private var realAccGameId: Int? = null

    // 记录上一次请求的bean信息
    private var cacheLastestRequestBean: Map<String,QyLastestRequestBean>?=null

    // 加速开始时的延迟检测数据(Json)
    private var accStartDelayDetectionJson: String? = null

    // 是否禁用设置加速包名
    private var isDisableSetAccPkg = false

    // 保存选择的手动节点
    private var manualSelectAccNode: Node? = null

    // 重试节点
    private var accReTryNodeBean: Node? = null

    // 调试测试用的加速IP
    private var debugTestAccIpStr: String? = null

    // 当前使用的节点
    private var accUsedNodeBean: Node? = null

    // 区服五元组配置
    private var accFiveTupleBean: UnifiedTrafficLinkBean.FiveTupleConfig? = null

    // cn2线路当前的服务器信息
    internal var accCn2InfoBean:DomainSplitFlowConfig.Cn2Info.Server? = null

    // 非主区服节点列表
    private var accOtherMultiZoneNodeJsonAry: JSONArray? = null

    // 加速的游戏包名列表
    private var accPackageNameList: ArrayList<String>? = null

    // 缓存清理的游戏KeyAry
    private var gameConfigRemoveKeyAry: Array<String>? = null

    // 记录当前的账号详细信息
    private var unifiedAcctDetailBean:UnifiedAcctDetailBean? = null

    // 记录当前初始参数信息
    private var unifiedInitConfigBean: UnifiedInitConfigBean? = null

    // geoIp命中库文件使用标识
    private var useGeoIpDbFileFlag: Int? = 0

    // geoIp命中库文件包路径
    private var useGeoIpDbFilePath: String?= null

    /**
     * Picks the node for the main zone from a map of zone flag to node list, then reports it
     * through useNodeCallback. Failures go to useFailCallback: 255 when the main zone flag is
     * blank or missing, 256 when its list is null or empty, and 254 when an exception is thrown.
     */
    internal fun checkHandleUnifiedUsedMultipleZoneNode(
        callTag: ZoneNodeCallTag,
        qyAccGameInfo: QyAcctGameInfo?,
        zoneNodeListMap: Map<String, List<Node?>>,
        mainZoneFlag: String?,
        useFailCallback: ((code: Int, msg: String?, tag: String?) -> Unit)? = null,
        useNodeCallback: ((node: Node?, defaultNode: Node?, exclusiveLoginAry: JSONArray?) -> Unit)
    ) {
        try {
            val flagAll = zoneNodeListMap.keys.toList()
            if (!mainZoneFlag.isNullOrBlank() && flagAll.contains(mainZoneFlag)){
                val mainZoneNodeList = zoneNodeListMap[mainZoneFlag]
                // A main zone with no nodes is a hard stop, and the offending list is sent back as
                // JSON.
                if (mainZoneNodeList.isNullOrEmpty()) {
                    useFailCallback?.invoke(
                        256,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_node_main_err),
                        JsonUtils.listToJson(mainZoneNodeList)
                    )
                    return
                }
                val postNodeBeanList = ArrayList<Node>()
                // Null entries are dropped, and every remaining node is tagged in place with the
                // main zone name. The same Node objects are shared with zoneNodeListMap and reach
                // every later step.
                mainZoneNodeList.forEach {
                    it?.let {
                        it.belongAreaName = mainZoneFlag
                        postNodeBeanList.add(it)
                    }
                }
                // Test calls ignore the manual selection, so they get a fixed node only from the
                // main list.
                var curManualNode = if (callTag == ZoneNodeCallTag.GetTestZoneNodes) null else manualSelectAccNode
                // 有手动节点时仅当其为固定节点才作为固定节点, 否则取主区服列表中的首个固定节点
                val fixedNode = if (curManualNode != null) {
                    // A manual node that is not fixed yields no fixed node at all; the main list
                    // is searched for a fixed node only when nothing was picked manually.
                    if (true == curManualNode.isFixedNode()) curManualNode else null
                } else {
                    mainZoneNodeList.firstOrNull { true == it?.isFixedNode() }
                }
                QyAccToolUtils.getInstance().writeLog(
                    "handleUnifiedUsedMultipleZoneNode==>" +
                            "callTag:$callTag-->" +
                            "fixedNode: ${fixedNode?.node_id}(${fixedNode?.public_ip})-->" +
                            "curManualNode: ${curManualNode?.node_id}(${curManualNode?.public_ip})-->" +
                            "mainZoneFlag:$mainZoneFlag"
                )
                // With game info, the exclusive-node flag is reset and a null exclusive node is
                // announced before either branch runs.
                qyAccGameInfo?.let {
                    curUseExclusiveNode = false
                    QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag",
                        QyAccelerator.QyExtra.UsedExclusiveNode,
                        null,
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
                // The fixed node replaces the current node only when fixed nodes are enabled in
                // the config and it has both a public IP and a UDP port. Otherwise listeners get a
                // null fixed node, which clears any earlier one.
                if (QyAccelerator.peekInstance()?.qyAccConfig?.isUseFixedNode() == true
                    && !fixedNode?.public_ip.isNullOrBlank() && fixedNode?.udpIngPort != null){
                    curManualNode = fixedNode
                    qyAccGameInfo?.let {
                        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
                            "QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.QyExtra.UsedFixedNode,
                            fixedNode,
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }else{
                    qyAccGameInfo?.let {
                        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
                            "QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.QyExtra.UsedFixedNode,
                            null,
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
                if (curManualNode != null) {
                    if (qyAccGameInfo != null) {
                        // Reports go out only for a real game run. The ping is sent as -1 because
                        // no measurement has been made yet.
                        qyAccStatistics?.reportApiCode(curManualNode.support_protocol)
                        qyAccStatistics?.reportNodePing(
                            curManualNode.public_ip, curManualNode.udpIngPort, curManualNode.node_name, -1F)
                    }
                    // Filled by the ping callback and handed to useNodeCallback as
                    // exclusiveLoginAry. Each result becomes one object: id, ping and loss go
                    // under area_flag, access_token and is_limited_users, and the remaining keys
                    // are constants.
                    var multiZoneCheckCn2AccExclusiveList = JSONArray()
                    multiZoneOtherZonePingTestCheck(
                        zoneNodeListMap,
                        flagAll,
                        mainZoneFlag,
                        0,
                        { id,ping,loss ->
                            multiZoneCheckCn2AccExclusiveList.put(JSONObject().apply {
                                put("area_flag",id)
                                put("access_token",ping)
                                put("is_limited_users",loss)
                                put("is_limited_usage",true)
                                put("is_limited_num",true)
                                put("is_expire",true)
                                put("auth_status",1)
                            })
                        },
                        fun(mainSelectNode:Node?,defaultAccNode:Node?, exclusiveLoginAry:JSONArray?){
                            var isCurUseFixedNode = false
                            if (curManualNode != null) {
                                when(callTag){
                                    ZoneNodeCallTag.GetTestZoneNodes ->{
                                        // A test call counts as fixed only when the selected node
                                        // has the same name as the current node, ignoring case.
                                        if (curManualNode.node_name.equals(mainSelectNode?.node_name, ignoreCase = true)){
                                            isCurUseFixedNode = true
                                        }
                                    } else -> {
                                    val nodeSetRegion = QyAccelerator.peekInstance()
                                        ?.qyAccConfig
                                        ?.getRobotCtlConfig()
                                        ?.getNodeSetRegion()
                                    // For non-test calls, the manual node counts as fixed only if
                                    // the node-set-region entry for its name contains the main
                                    // zone and a manual node was actually selected. A fixed node
                                    // taken from the list, with no manual pick, never passes here
                                    // and falls through to the final check.
                                    if (true == nodeSetRegion?.get(
                                            curManualNode.node_name
                                        )?.contains(mainZoneFlag) == true && null != manualSelectAccNode
                                    ) {
                                        isCurUseFixedNode = true
                                        if (callTag ==  ZoneNodeCallTag.GetShowZoneNodes
                                        ) {
                                            // Only display calls relabel the selected node with
                                            // the main zone.
                                            mainSelectNode?.belongAreaName = mainZoneFlag
                                                ?: curManualNode.belongAreaName
                                        }
                                    } }
                                }
                            }
                            if (isCurUseFixedNode){ // 使用固定节点（当前手动节点在主区服或跨区服节点内）
                                useNodeCallback.invoke(
                                    if (AccMode.QyProxy != mainSelectNode?.accMode){
                                        mainSelectNode?.apply {
                                            this.accMode = if (this.lbServer?.isNotEmpty() == true){
                                                AccMode.QyCmvProxy
                                            }else{
                                                AccMode.QyProxy
                                            }
                                        }
                                    }else{
                                        mainSelectNode
                                    }, defaultAccNode,multiZoneCheckCn2AccExclusiveList
                                )
                            } else {
                                val multiZoneNodeList = ArrayList<Node?>()
                                postNodeBeanList.forEach { multiZoneNodeList.add(it) }
                                // Defaults to true when no accelerator or config is available.
                                // useFailCallback is null below, so failures in that check never
                                // reach the caller.
                                val handleMultiModeToSingleMode = QyAccelerator.peekInstance()
                                    ?.qyAccConfig
                                    ?.isGoToVpnMode()?: true
                                checkMultipleUseAccFinalCheck(
                                    callTag = callTag,
                                    handleMultiModeToSingleMode = handleMultiModeToSingleMode,
                                    qyAccGameInfo = qyAccGameInfo,
                                    multiZoneMixtureMode = true,
                                    postServerZoneAreaFlag = mainZoneFlag,
                                    curUnifiedNodeBeanList = multiZoneNodeList,
                                    useFailCallback = null,
                                    nodeMap = zoneNodeListMap,
                                    checkFlagAry = flagAll,
                                    multiZoneCheckCn2AccExclusiveList = multiZoneCheckCn2AccExclusiveList,
                                    unifiedOldNotSuitableNodeBeanList = null,
                                    useNodeCallback = useNodeCallback
                                )
                            }
                        }
                    )
                } else {
                    // 按加速模式分离两类节点, 对QyVpn节点进行测速选择
                    val cnNodeList = ArrayList<Node>()
                    // Only QyVpn nodes are speed-tested. QyProxy nodes go to the final check as
                    // the not-suitable list, and nodes in any other mode remain only in
                    // postNodeBeanList.
                    postNodeBeanList.forEach {
                        if (it.accMode == AccMode.QyVpn) {
                            cnNodeList.add(it)
                        }
                    }
                    val vnNodeList = ArrayList<Node>()
                    postNodeBeanList.forEach {
                        if (it.accMode == AccMode.QyProxy) {
                            vnNodeList.add(it)
                        }
                    }
                    execNodeListSpeedTestChooseNode(
                        nodeBeanList = cnNodeList,
                        postServerZoneAreaFlag = mainZoneFlag,
                        preHandleCallback = { nodeBeanList, zoneAreaFlag ->
                            preHandleNodeList(nodeBeanList, zoneAreaFlag)
                        },
                        useNodeCallback = { _, _, _, _, _, _, _, _ ->
                            checkMultipleUseAccFinalCheck(
                                callTag = callTag,
                                handleMultiModeToSingleMode = false,
                                qyAccGameInfo = qyAccGameInfo,
                                multiZoneMixtureMode = null,
                                nodeMap = zoneNodeListMap,
                                checkFlagAry = flagAll,
                                postServerZoneAreaFlag = mainZoneFlag,
                                curUnifiedNodeBeanList = postNodeBeanList,
                                useFailCallback = useFailCallback,
                                multiZoneCheckCn2AccExclusiveList = null,
                                unifiedOldNotSuitableNodeBeanList = vnNodeList,
                                useNodeCallback = useNodeCallback
                            )
                        }
                    )
                }
            }else{
                useFailCallback?.invoke(
                    255,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_node_main_empty),
                    JsonUtils.mapToJson(zoneNodeListMap))
            }
        } catch (e: Exception) {
            // Every exception ends here, so the caller receives code 254 instead of an exception.
            // When the exception has no message, its toString is used.
            useFailCallback?.invoke(
                254,
                "[checkMultipleUse(${e.message ?: "${e}"})]${QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_node_err)}",
                e.message)
        }
    }
}
