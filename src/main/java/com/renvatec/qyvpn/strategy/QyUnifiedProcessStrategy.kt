package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.utils.QyMd5Util

import com.qy.library.common.AccMode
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
import org.json.JSONArray
import org.json.JSONObject
import unnamed.JsonUtils
import com.renvatec.qyvpn.R
import app.util.StringUtils
import org.json.JSONException
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import com.qy.net.requester.QyNetRequester
import java.io.File
import unnamed.SpUtils
import unnamed.AcceleratorUtils
import com.renvatec.qyvpn.bean.QyAcctDualChannel
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.qy.net.requester.QyNetDownloadInterceptor
import okhttp3.Interceptor
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import com.google.gson.reflect.TypeToken
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyGameCategoryListBean
import com.renvatec.qyvpn.bean.QyRankingListBean
import kotlin.jvm.internal.Ref
import com.renvatec.qyvpn.bean.QyUserInfoBean

/**
 * Constructor arguments: constantVariableBean supplies the focused package name, zone flag and
 * user info that are attached to every event. qyAccStatistics, when present, receives API codes,
 * pings and timings. checkHttpErrorCodeHint is asked first on every HTTP failure; when it returns
 * true, the failure handlers return without sending their own event. startGameAccForStartVpn
 * receives the finished transfer bean together with the retry node.
 */
abstract class QyUnifiedProcessStrategy constructor(
    internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    internal val qyAccStatistics: QyAccReportStatistics?,
    internal val checkHttpErrorCodeHint: (Int, String?) -> Boolean,
    private val startGameAccForStartVpn: Function2<QyAccTransferBean, Node?, Unit>?
) {

    /**
     * Tells node loading who is asking. GetShowZoneNodes drops the cached entry and stores a fresh
     * answer. GetAccZoneNodes answers from that cache when the cache has nodes. GetTestZoneNodes
     * neither reads nor writes the cache, and the node pickers ignore the user's manual node for
     * it.
     */
    enum class ZoneNodeCallTag {
        GetShowZoneNodes, // 获取展示的分区节点
        GetAccZoneNodes, // 获取加速的分区节点
        GetTestZoneNodes // 获取测试的分区节点
    }

    // 优先加速模式: VpnAndVpn 时单区服也带上区服内部检测节点-2
    enum class QyAccelerationModeFirst {
        /**
         * The only value. When qyAccelerationModeFirst holds it, the single-zone automatic path
         * also hands the other zone nodes to the node callback and to the delay-detection
         * settings.
         */
        VpnAndVpn
    }

    /**
     * Starts null, in which case the single-zone automatic path passes no area server address
     * array onward.
     */
    internal var qyAccelerationModeFirst: QyAccelerationModeFirst? = null

    // 上一次非多链路加速的延迟检测参数(Json)
    internal var lastNotMultiLinkDelayDetectJsonObj: JSONObject? = null

    // 标识是否全局代理模式
    internal var isGlobalProxy = false

    // 标识是否开启了热更新功能
    internal var isHotUpdateOpened = false

    // 标识是否有加速权限
    internal var isHasAcctPermission = true

    // 热点上次使用的端口
    internal var hotSpotLastUsePort: Int? = null

    // 保存加速启动耗时统计
    internal var accBootTimeConsuming: QyAccBootTimeConsuming? = null

    // 服务器NTP时间标识
    private var serverNtpTimeFlag = 0

    // 记录当前是否游戏加速模式
    internal var isCurAccGameMode = true

    // 记录当前区服是否免费区服
    internal var isCurZoneLimitFree = false

    // 记录是否可以使用IP地址
    internal var isCanUseIpAddress = false

    // 记录是否启用多链路
    internal var isEnableMultiLink = true

    // 记录当前是否已完成实名认证
    internal var isRealNameAuth: Boolean? = null

    // 记录当前是否使用专属节点
    internal var curUseExclusiveNode = false

    // 缓存单/多区服节点数据
    internal var cacheSingleMultipleZoneNodeMap: MutableMap<String,QyAcctNodeBean>?= null

    // 缓存多链路跳转节点列表-主区服
    internal var cacheMultiLinkHopMainAreaNodeMap: MutableMap<String,ArrayList<MultiLinkHopResBean>>?= null

    // 记录多链路主区服名称
    private var multiLinkMainAreaRealFlag:String? = null

    // 缓存多链路跳转节点列表-辅助区服
    internal var cacheMultiLinkHopBackupAreaNodeMap: MutableMap<String,ArrayList<MultiLinkHopResBean>?>?= null

    // 实际进行加速的游戏ID
    internal var realAccGameId: Int? = null

    // 记录上一次请求的bean信息
    private var cacheLastestRequestBean: MutableMap<String,QyLastestRequestBean>?=null

    // 加速开始时的延迟检测数据(Json)
    private var accStartDelayDetectionJson: String? = null

    // 是否禁用设置加速包名
    internal var isDisableSetAccPkg = false

    // 保存选择的手动节点
    internal var manualSelectAccNode: Node? = null

    // 重试节点
    private var accReTryNodeBean: Node? = null

    // 调试测试用的加速IP
    internal var debugTestAccIpStr: String? = null

    // 当前使用的节点
    private var accUsedNodeBean: Node? = null

    // 区服五元组配置
    private var accFiveTupleBean: UnifiedTrafficLinkBean.FiveTupleConfig? = null

    // cn2线路当前的服务器信息
    internal var accCn2InfoBean:DomainSplitFlowConfig.Cn2Info.Server? = null

    // 非主区服节点列表
    private var accOtherMultiZoneNodeJsonAry: JSONArray? = null

    // 加速的游戏包名列表
    internal var accPackageNameList: ArrayList<String>? = null

    // 缓存清理的游戏KeyAry
    internal var gameConfigRemoveKeyAry: Array<String>? = null

    // 记录当前的账号详细信息
    internal var unifiedAcctDetailBean:UnifiedAcctDetailBean? = null

    // 记录当前初始参数信息
    internal var unifiedInitConfigBean: UnifiedInitConfigBean? = null

    // geoIp命中库文件使用标识
    internal var useGeoIpDbFileFlag: Int? = 0

    // geoIp命中库文件包路径
    internal var useGeoIpDbFilePath: String?= null

    /**
     * Picks the node for a multiple-zone account. mainZoneFlag must be a key of zoneNodeListMap
     * with at least one node, otherwise the fail callback gets 255 or 256; any exception becomes
     * 254. With a manual or usable fixed node, the other zones are pinged one after another to
     * fill an exclusive list before the final choice. Without one, the main zone's QyVpn nodes are
     * speed tested and checkMultipleUseAccFinalCheck makes the choice. useNodeCallback receives
     * the main node, the node for its retry mode and an optional array.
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
            // A snapshot of the keys in the map's own order. It serves as the membership test for
            // mainZoneFlag and as the ordered zone list that the ping walk and the final check
            // receive.
            val flagAll = zoneNodeListMap.keys.toList()
            // A blank flag, or one that names no zone in the map, ends in the 255 failure with the
            // whole map attached as JSON.
            if (!mainZoneFlag.isNullOrBlank() && flagAll.contains(mainZoneFlag)){
                val mainZoneNodeList = zoneNodeListMap[mainZoneFlag]
                // A main zone whose list is missing or empty fails with 256; the third argument is
                // that list as JSON.
                if (mainZoneNodeList.isNullOrEmpty()) {
                    useFailCallback?.invoke(
                        256,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_main_err),
                        JsonUtils.listToJson(mainZoneNodeList)
                    )
                    return
                }
                // Null entries are dropped and every kept node is stamped with the main zone name.
                // The stamp is written on the node objects themselves, so they keep it after this
                // call returns.
                val postNodeBeanList = ArrayList<Node>()
                mainZoneNodeList.forEach {
                    it?.let {
                        it.belongAreaName = mainZoneFlag
                        postNodeBeanList.add(it)
                    }
                }
                // Delay-detection calls never use the user's manual choice, so for them the fixed
                // node, if any, comes from the main zone list.
                var curManualNode = if (callTag == ZoneNodeCallTag.GetTestZoneNodes) null else manualSelectAccNode
                // 有手动节点时仅当其为固定节点才作为固定节点, 否则取主区服列表中的首个固定节点
                val fixedNode = if (curManualNode != null) {
                    if (true == curManualNode.isFixedNode) curManualNode else null
                } else {
                    mainZoneNodeList.firstOrNull { true == it?.isFixedNode }
                }
                QyAccToolUtils.getInstance().writeLog(
                    "handleUnifiedUsedMultipleZoneNode==>" +
                            "callTag:$callTag-->" +
                            "fixedNode: ${fixedNode?.node_id}(${fixedNode?.public_ip})-->" +
                            "curManualNode: ${curManualNode?.node_id}(${curManualNode?.public_ip})-->" +
                            "mainZoneFlag:$mainZoneFlag"
                )
                // Only a real acceleration (game info present) changes state or emits events here.
                // This path never uses an exclusive node, so the flag is cleared and listeners are
                // told that no exclusive node is in use.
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
                // A fixed node is honoured only when the config enables fixed nodes and the node
                // has a non-blank public IP and a UDP port. It then replaces curManualNode and
                // steers the flow into the ping walk below. Example: no manual choice, config on,
                // and the main list's first fixed node has IP and port, so that node is walked.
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
                    // Without a usable fixed node, listeners are told that no fixed node is in
                    // use, again only for a real acceleration.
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
                // Manual or fixed node path: for a real acceleration, the node's protocol and a
                // ping of -1 (no measured delay) are reported before the other zones are checked.
                if (curManualNode != null) {
                    if (qyAccGameInfo != null) {
                        qyAccStatistics?.setModeName(curManualNode.support_protocol)
                        qyAccStatistics?.reportNodePing(
                            curManualNode.public_ip, curManualNode.udpIngPort, curManualNode.node_name, -1F)
                    }
                    // Filled by the ping callback and handed to useNodeCallback as
                    // exclusiveLoginAry. Each zone result becomes one object: area, address and
                    // port go under area_flag, access_token and is_limited_users, and the remaining keys
                    // are constants.
                    var multiZoneCheckCn2AccExclusiveList = JSONArray()
                    // Decides, once all zones are walked, whether the walked node is used as it
                    // stands. Test calls accept it when its name matches mainSelectNode, ignoring
                    // case. Other calls accept it only when the robot config's region map lists
                    // mainZoneFlag for that node name and the user still has a manual choice.
                    // Example: a fixed node picked without a manual choice is never accepted for
                    // an acceleration call, so it goes through checkMultipleUseAccFinalCheck
                    // instead.
                    fun onZonesChecked(mainSelectNode:Node?,defaultAccNode:Node?, exclusiveLoginAry:JSONArray?){
                            var isCurUseFixedNode = false
                            if (curManualNode != null) {
                                when(callTag){
                                    ZoneNodeCallTag.GetTestZoneNodes ->{
                                        if (curManualNode.node_name.equals(mainSelectNode?.node_name, ignoreCase = true)){
                                            isCurUseFixedNode = true
                                        }
                                    } else -> {
                                    val nodeSetRegion = QyAccelerator.peekInstance()
                                        ?.qyAccConfig
                                        ?.getRobotCtlConfig()
                                        ?.getNodeSetRegion()
                                    if (true == nodeSetRegion?.get(
                                            curManualNode.node_name
                                        )?.contains(mainZoneFlag) == true && null != manualSelectAccNode
                                    ) {
                                        isCurUseFixedNode = true
                                        // For show calls the accepted node is labelled with the
                                        // main zone name.
                                        if (callTag ==  ZoneNodeCallTag.GetShowZoneNodes
                                        ) {
                                            mainSelectNode?.belongAreaName = mainZoneFlag
                                                ?: curManualNode.belongAreaName
                                        }
                                    } }
                                }
                            }
                            if (isCurUseFixedNode){ // 使用固定节点（当前手动节点在主区服或跨区服节点内）
                                // An accepted node not already in QyProxy mode is switched in
                                // place: to QyCmvProxy when its lbServer is non-empty, else to
                                // QyProxy. For example, a QyVpn node with one lbServer entry
                                // becomes QyCmvProxy. The exclusive list filled during the walk
                                // goes out as the third argument.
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
                                // Not accepted: the main zone nodes are handed to the final check
                                // in mixture mode. handleMultiModeToSingleMode follows the
                                // config's isGoToVpnMode and is true when no config is reachable;
                                // in that case the exclusive list is dropped. No fail callback is
                                // passed, so a candidate list without nodes ends without any
                                // callback.
                                val multiZoneNodeList = ArrayList<Node?>()
                                postNodeBeanList.forEach { multiZoneNodeList.add(it) }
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
                    // A non-null val copy of the var, so the lambdas below can use it without a
                    // null check.
                    val walkMainNode: Node = curManualNode
                    // Walks the zones of flagAll from index 0, skipping the main zone, and adds
                    // each zone's result to the exclusive list. The finish step chooses the
                    // default node as the first main-zone node whose mode equals the walked node's
                    // retry mode, or null when none does.
                    multiZoneOtherZonePingTestCheck(
                        zoneNodeListMap,
                        flagAll,
                        mainZoneFlag,
                        0,
                        { zoneJson ->
                            multiZoneCheckCn2AccExclusiveList.put(JSONObject().apply {
                                // opt returns null for a missing key, and put with a null value
                                // stores nothing. So a zone result lacking area, address or port
                                // leaves the matching key out.
                                put("area_flag",zoneJson.opt("area"))
                                put("access_token",zoneJson.opt("address"))
                                put("is_limited_users",zoneJson.opt("port"))
                                put("is_limited_usage",true)
                                put("is_limited_num",true)
                                put("is_expire",true)
                                put("auth_status",1)
                            })
                        },
                        // When the walk ends, the manual node is the main node and the node of
                        // its retry mode the default one.
                        { onZonesChecked(walkMainNode, postNodeBeanList.find { it.accMode == walkMainNode.retryMode }, multiZoneCheckCn2AccExclusiveList) }
                    )
                } else {
                    // 按加速模式分离两类节点, 对QyVpn节点进行测速选择
                    val cnNodeList = ArrayList<Node>()
                    // Automatic path: only QyVpn nodes are speed tested.
                    postNodeBeanList.forEach {
                        if (it.accMode == AccMode.QyVpn) {
                            cnNodeList.add(it)
                        }
                    }
                    val vnNodeList = ArrayList<Node>()
                    // QyProxy nodes are searched first for the default (retry-mode) node. Nodes of
                    // any other mode land in neither list but stay in postNodeBeanList.
                    postNodeBeanList.forEach {
                        if (it.accMode == AccMode.QyProxy) {
                            vnNodeList.add(it)
                        }
                    }
                    // The callback ignores every result argument. checkMultipleUseAccFinalCheck
                    // takes the node flagged isFromSpeedTestSelect, or else the first node, so the
                    // final check also runs when there are no QyVpn nodes and the test reports
                    // failure at once.
                    execNodeListSpeedTestChooseNode(
                        gameNodes = cnNodeList,
                        udPingZoneName = mainZoneFlag,
                        isEmptyRandom = null,
                        preHandleNodeList = { nodeBeanList, isEmptyRandom ->
                            preHandleNodeList(nodeBeanList, isEmptyRandom)
                        },
                        callBack = { _, _, _, _, _, _, _, _ ->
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
                // Code 255: no usable main zone; the whole node map is attached as JSON.
                useFailCallback?.invoke(
                    255,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_main_empty),
                    JsonUtils.mapToJson(zoneNodeListMap))
            }
        } catch (e: Exception) {
            // Any exception raised in the synchronous part, including inside callbacks invoked
            // from it, is reported as 254 with the exception message in brackets.
            useFailCallback?.invoke(
                254,
                "[checkMultipleUse(${e.message ?: "${e}"})]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_err)}",
                e.message)
        }
    }
	/**
	 * Picks the node for a single-zone account. Preference order is the exclusive node (if the
	 * config allows), then the fixed node (if allowed), then the manual choice. If none applies,
	 * the QyVpn nodes are speed tested and the best one is used, or else the first proxy node when
	 * the game supports proxy-first. A null or empty list gives 250, no result after testing gives
	 * 233 and an exception gives 254. Null game info, as in delay detection, suppresses events and
	 * statistics.
	 */
	fun checkHandleUnifiedUsedSingleZoneNode(
		callTag: ZoneNodeCallTag,
		/**可能为空(ZoneNodeCallTag=="GetTestZoneNodes"时),测延迟不操作连接管理器及不独立点*/
		qyAccGameInfo: QyAcctGameInfo?,
		allNodeList: List<QyAcctNodeBean.Node?>?,
		selectZoneFlag: String?,
		useFailCallback: ((codeInt: Int, codeMsg: String, codeCaught: String?) -> Unit)? = null,
		useNodeCallback: (
			(nodeBean: QyAcctNodeBean.Node?, accRetryNodeBean: QyAcctNodeBean.Node?, areaServerAddressAry: JSONArray?) -> Unit
		),
	){
		try {
			// A null or empty node list is reported as 250 in the else branch at the end.
			if(null != allNodeList && !allNodeList.isEmpty()){
				// Delay-detection calls ignore the manual choice.
				val curManualNode = if(callTag != ZoneNodeCallTag.GetTestZoneNodes)
					manualSelectAccNode
				else null

				// 有手动选择的节点时只看该节点本身
				val exclusiveNode = if(null != curManualNode) {
					if(true == curManualNode.isExclusiveNode) curManualNode else null
				} else allNodeList.find { null != it && true == it.isExclusiveNode }
				// The fixed node follows the same rule as the exclusive node: with a manual choice
				// only that node counts, otherwise the first flagged node in the list.
				val fixedNode = if(null != curManualNode) {
					if(true == curManualNode.isFixedNode) curManualNode else null
				} else allNodeList.find { null != it && true == it.isFixedNode }

				QyAccToolUtils.getInstance().writeLog(
					"handleUnifiedUsedSingleZoneNode==>callTag:$callTag-->exclusiveNode: ${exclusiveNode?.node_id}(${exclusiveNode?.public_ip})-->fixedNode: ${fixedNode?.node_id}(${fixedNode?.public_ip})-->curManualNode: ${curManualNode?.node_id}(${curManualNode?.public_ip})-->selectZoneFlag:$selectZoneFlag"
				)

				// Yields the node to use directly, or null to fall back to speed testing. A
				// candidate needs the config switch on, a non-blank public IP and a UDP port. For
				// example, an exclusive node without udpIngPort is passed over and the fixed node
				// is tried next.
				val nodeBean = run {
					//判断专属节点
					if(true == QyAccelerator.peekInstance()?.qyAccConfig?.isUseExclusiveNode
						&& null != exclusiveNode?.public_ip && !StringUtils.isBlank(exclusiveNode.public_ip)
						&&exclusiveNode?.udpIngPort != null
					){
						// curUseExclusiveNode set here is later written as isExclusiveNode into
						// the split-flow result.
						if(null != qyAccGameInfo) {
							curUseExclusiveNode = true
							QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
								"QyAccProcessStrategyCallExtraTag",
								QyAccelerator.QyExtra.UsedExclusiveNode,
								exclusiveNode,
								constantVariableBean.curFocusAccGamePkgName,
								constantVariableBean.curFocusAccGameZoneFlag
							)
						}
						return@run exclusiveNode
					}else {
						// 判断固定节点
						if(true == QyAccelerator.peekInstance()?.qyAccConfig?.isUseFixedNode
							&& null != fixedNode?.public_ip && !StringUtils.isBlank(fixedNode.public_ip)
							&&fixedNode?.udpIngPort != null
						){
							if(null != qyAccGameInfo) {
								curUseExclusiveNode = false
								QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
									"QyAccProcessStrategyCallExtraTag",
									QyAccelerator.QyExtra.UsedFixedNode,
									fixedNode,
									constantVariableBean.curFocusAccGamePkgName,
									constantVariableBean.curFocusAccGameZoneFlag
								)
							}
							return@run fixedNode
						}else{
							// Neither the exclusive nor the fixed node applies: both extra events
							// are cleared with null, and then the manual choice, possibly null, is
							// returned.
							if(null != qyAccGameInfo) {
								curUseExclusiveNode = false
								QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
									"QyAccProcessStrategyCallExtraTag",
									QyAccelerator.QyExtra.UsedExclusiveNode,
									null,
									constantVariableBean.curFocusAccGamePkgName,
									constantVariableBean.curFocusAccGameZoneFlag
								)
								QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
									"QyAccProcessStrategyCallExtraTag",
									QyAccelerator.QyExtra.UsedFixedNode,
									null,
									constantVariableBean.curFocusAccGamePkgName,
									constantVariableBean.curFocusAccGameZoneFlag
								)
							}
						}
					}

					// 否则手动选择的节点
					curManualNode
				}

				// Direct choice: the protocol and a ping of -1 are reported. The retry node is the
				// first other node that has a different public IP and whose mode equals the chosen
				// node's retry mode. This path produces no area array and no delay-detection
				// settings.
				if(null != nodeBean) {
					if (null != qyAccGameInfo) {
						qyAccStatistics?.setModeName(nodeBean.support_protocol)
						qyAccStatistics?.reportNodePing(nodeBean.public_ip, nodeBean.udpIngPort, nodeBean.node_name, -1.0f)
					}

					// 重传节点
					val accRetryNodeBean = allNodeList.find { it?.public_ip != nodeBean.public_ip && it?.accMode == nodeBean.retryMode }

					QyAccToolUtils.getInstance().writeLog("======[${callTag.name}]${if(null == qyAccGameInfo) "(delayDetect)" else ""}单区服使用节点==>nodeIp:${nodeBean.public_ip},nodePort:${nodeBean.udpIngPort},nodeMode:${nodeBean.support_protocol},accRetryNodeBean:$accRetryNodeBean")

					// The zone name is stamped on the node before it is handed out.
					nodeBean.belongAreaName = selectZoneFlag
					useNodeCallback.invoke(nodeBean, accRetryNodeBean, null)
				}else{
					// 区分VPN与代理节点
					val vpnNodeList = ArrayList<QyAcctNodeBean.Node?>(); allNodeList.forEach { if(it?.accMode == AccMode.QyVpn) vpnNodeList.add(it) }
					// Proxy nodes are never speed tested; they serve only as the proxy-first
					// fallback.
					val proxyNodeList = ArrayList<QyAcctNodeBean.Node?>(); allNodeList.forEach { if(it?.accMode == AccMode.QyProxy) proxyNodeList.add(it) }
					// A blank zone flag is passed as null. Only the eighth callback argument, the
					// selected node, is used; it is null when the test failed or the pre-handled
					// list was empty.
					execNodeListSpeedTestChooseNode(
						gameNodes = vpnNodeList.filterNotNull(),
						udPingZoneName = if(null == selectZoneFlag || StringUtils.isBlank(selectZoneFlag)) null else selectZoneFlag,
						isEmptyRandom = null,
						preHandleNodeList = this::preHandleNodeList,
						// VPN节点测速选定后的回调
						callBack = { _, _, _, _, _, _, _, testNodeBean ->
							// 最终使用的加速点
							val finalNodeBean: QyAcctNodeBean.Node? = if (null != testNodeBean) {
								// 使用了vpn的节点
								QyAccToolUtils.getInstance()
									.writeLog("VpnNodeSelectCallback()==>finalChoose:使用VPN节点")
								testNodeBean
							} else if (true == qyAccGameInfo?.supportProxyFirst) {
								QyAccToolUtils.getInstance()
									.writeLog("VpnNodeSelectCallback()==>finalChoose:使用代理加速节点(proxyNodeCount:${proxyNodeList.size})")
								proxyNodeList.firstOrNull { null != it }
							} else null

							QyAccToolUtils.getInstance()
								.writeLog("VpnNodeSelectCallback()==>finalChoose:ProxyDel(${finalNodeBean?.isReportNodePass})")

							// 防UI卡顿,延迟执行下
							QyAccelerator.mainHandler.postDelayed({
								// Everything below runs on the main handler 100 ms later. So
								// useNodeCallback and the 233 failure are delivered from there,
								// after this method has returned.
								if (null != finalNodeBean) {
									// The ping is reported only for a real acceleration, and only
									// when the node is not already marked as reported; this time
									// it carries the measured delay.
									if (null != qyAccGameInfo && true != finalNodeBean.isReportNodePass) {
										qyAccStatistics?.setModeName(finalNodeBean.support_protocol)
										qyAccStatistics?.reportNodePing(
											finalNodeBean.public_ip, finalNodeBean.udpIngPort,
											finalNodeBean.node_name, finalNodeBean.mNodeDelay
										)
									}

									// 加速-Vpn加速处理
									finalNodeBean.belongAreaName = selectZoneFlag
									QyAccToolUtils.getInstance()
										.writeLog(
											"========>VpnNodeBean:" + JsonUtils.toJsonString(
												finalNodeBean
											)
										)

									// 重传节点
									val retryMode = finalNodeBean.retryMode
									// Retry node: the first node in the whole list whose mode
									// equals the chosen node's retry mode. This path applies no IP
									// check.
									val accRetryNodeBean =
										allNodeList.find { it?.accMode == retryMode }

									// 区服内部检测节点-2
									var areaServerAddressJsonAry: JSONArray? = null
									// Holds the {ip, port} detection targets; only its first
									// element reaches the delay-detection settings, as the main
									// server.
									val accelerationServiceJsonAry: JSONArray?
									if (true != finalNodeBean.isZoneNodeFirst) {
										// Area nodes are all nodes except those with haces_mod or
										// is_pedestal set and except the chosen node itself. Each
										// keeps its own area name and gets the config's multi-zone
										// port.
										val areaNodeList = ArrayList<QyAcctNodeBean.Node?>().apply {
											addAll(
												allNodeList.filter {
													it?.haces_mod != true && it?.is_pedestal != true && it?.node_id != finalNodeBean.node_id
												}
											)
										}
										val zoneServerJsonAry = multiZoneNodesAssembleLogic(
											areaNodeList,
											false,
											null,
											null
										)
										// 内部检测节点-1
										accelerationServiceJsonAry = zoneServerJsonAry.second
										// 内部检测节点-2（双加速时）
										if (qyAccelerationModeFirst == QyAccelerationModeFirst.VpnAndVpn) {
											// The address list is kept only in VpnAndVpn mode; it
											// then goes both to the node callback and to the
											// delay-detection settings.
											areaServerAddressJsonAry = zoneServerJsonAry.first
										}
									} else {
										// 内部检测节点-1
										accelerationServiceJsonAry = JSONArray().apply {
											// For a node marked zone-node-first, the chosen node
											// alone is the detection target and no area list is
											// built.
											JSONObject().let {
												it.put(KeyDdatect.ip, finalNodeBean.public_ip)
												it.put(KeyDdatect.port, finalNodeBean.udpIngPort)
												this.put(it)
											}
										}
									}

									QyAccToolUtils.getInstance()
										.writeLog("======[${callTag.name}]${if (null == qyAccGameInfo) "(delayDetect)" else ""}区服使用节点==>nodeIp:${finalNodeBean.public_ip},nodePort:${finalNodeBean.udpIngPort},accRetryNodeBean:$accRetryNodeBean")
									// The node is handed out before the delay-detection settings
									// are written. The settings are skipped entirely when
									// lastNotMultiLinkDelayDetectJsonObj is null.
									useNodeCallback.invoke(finalNodeBean, accRetryNodeBean, areaServerAddressJsonAry)

									// 设置延迟检测参数
									execDelayDetectParamAssembleSet(
										lastNotMultiLinkDelayDetectJsonObj,
										accelerationServiceJsonAry?.optJSONObject(0),
										areaServerAddressJsonAry
									)
								} else {
									// 233: nothing was chosen after testing; the whole list is
									// attached as JSON.
									if (null != useFailCallback) {
										useFailCallback.invoke(
											233,
											"[singleUse]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty)}",
											"allNodeList:${JsonUtils.toJsonString(allNodeList)}"
										)
									}
								}
							}, 100)
						},
					)
				}
			}else {
				// 250: the node list was null or empty.
				if(null != useFailCallback) {
					useFailCallback(
						250,
						"[singleUse]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty)}",
						"allNodeList:${JsonUtils.toJsonString(allNodeList)}"
					)
				}
			}
		} catch (e: Exception) {
			// 254 with the exception text in brackets.
			if (null != useFailCallback) {
				useFailCallback(
					254,
					"[checkSingleUse(${e.message ?: e.toString()})]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_err)}",
					e.message
				)
			}
		}
	}

	/*逐个组装多线路跳点节点的检测参数并回调*/
	private fun detectMultiLinkHopZoneNodesLogic(
		multiLinkHopNodes: List<QyAcctNodeBean.Node>?,
		curIndex: Int,
		onceCallback: ((curHopNode: QyAcctNodeBean.Node?, multiLinkHopZoneNodeBeanJsonObj: JSONObject?, errCode: Int?, errMsg: String?) -> Unit),
		finishCallback: (() -> Unit),
	) {
		// Walks the list recursively from curIndex: each node's JSON goes to onceCallback, then
		// the next index follows. A null list or an index outside the list calls finishCallback
		// once. All calls are synchronous, so every onceCallback precedes finishCallback and the
		// stack grows with the list length. Example: three nodes where the second has no matching
		// path give once(n0, json), once(null, null, 246, msg), once(n2, json), then finish.
		if(null == multiLinkHopNodes || curIndex < 0 || curIndex >= multiLinkHopNodes.size) {
			// 完成
			finishCallback.invoke()
			return
		}

		val curHopNode = multiLinkHopNodes[curIndex]

		// Null when the node has no path whose IP equals its public IP, or when that IP is blank.
		val multiLinkHopZoneNodeBeanJsonObj = multiLinkHopZoneNodesAssembleLogic(curHopNode)
		if(null != multiLinkHopZoneNodeBeanJsonObj)
			onceCallback(curHopNode, multiLinkHopZoneNodeBeanJsonObj, null, null)
		else
			onceCallback(null, null, 246, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_main_null))

		// 执行队列下一个节点
		detectMultiLinkHopZoneNodesLogic(multiLinkHopNodes, curIndex + 1, onceCallback, finishCallback)
	}

	/*组装延迟检测参数并直接设置到加速配置*/
	@Throws(JSONException::class)
	internal open fun execDelayDetectParamAssembleSet(
		exDelayDetectJsonObj: JSONObject?,
		notMultiLinkMainJsonObj: JSONObject? = null,
		notMultiLinkOtherJsonAry: JSONArray? = null,
		multiLinkHopMainJsonAry: JSONArray? = null,
		multiLinkHopOtherJsonAry: JSONArray? = null,
	){
		// A null template sets nothing at all, not even the node parts.
		if(null == exDelayDetectJsonObj) return
		// Builds for example {delay_dectect:{link_ping_count:...}, server:{...},
		// areaServerAddress:[...]}. The three ping keys are copied only when present. Each node
		// part is added only when non-null and, for arrays, non-empty.
		val delayDetectionJsonObj = JSONObject().apply {
			put("delay_dectect", JSONObject().apply {
				if(exDelayDetectJsonObj.has("link_ping_enable")) put("link_ping_enable", exDelayDetectJsonObj.opt("link_ping_enable"))
				if(exDelayDetectJsonObj.has("link_ping_count")) put("link_ping_count", exDelayDetectJsonObj.opt("link_ping_count"))
				if(exDelayDetectJsonObj.has("link_ping_dest")) put("link_ping_dest", exDelayDetectJsonObj.opt("link_ping_dest"))
			})

			/**单区服内部检测节点-1*/
			if(null != notMultiLinkMainJsonObj) put("server", notMultiLinkMainJsonObj)
			/**单区服内部检测节点-2*/
			if(null != notMultiLinkOtherJsonAry && notMultiLinkOtherJsonAry.length() > 0) put("areaServerAddress",  notMultiLinkOtherJsonAry)

			/**多区服主检测服务器*/
			if (null != multiLinkHopMainJsonAry && multiLinkHopMainJsonAry.length() > 0) put("multiLink", multiLinkHopMainJsonAry)
			/**多区服其他检测服务器*/
			if (null != multiLinkHopOtherJsonAry && multiLinkHopOtherJsonAry.length() > 0) put("multiAreaLink", multiLinkHopOtherJsonAry)
		}
		// Stored under delayDetection through the accelerator instance; nothing is stored when no
		// instance exists.
		QyAccelerator.peekInstance()?.setConfigProcessingByDirectly("delayDetection", delayDetectionJsonObj)
	}

    // Fetches the unified split-flow config for the current game, caches it by version
    // and hands the result on to the VPN start.
    fun execUnifiedApiAccSplitFlow(qyAccGameInfo: QyAcctGameInfo) {
        // Split flow disabled in the config, or no config at all: the VPN starts without a
        // split-flow config.
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow != true) {
            QyAccToolUtils.getInstance().writeLog("=====load====flow====off=>")
            finalStartGameAccForStartVpn(qyAccGameInfo = qyAccGameInfo)
            return
        }
        // Two shared-preference keys per game and zone. For example, game 12 and zone 34 give
        // QyAccDolphinStrategy12-34SplitFlowVersion and QyAccDolphinStrategy12-34SplitFlowContent;
        // a null id shows up as null in the key.
        val mmKvDnsConfigKey = "QyAccDolphinStrategy" + this.getCurGameUseGameId(qyAccGameInfo = qyAccGameInfo) + "-" + this.getCurGameUseZoneId(
            qyAccGameInfo = qyAccGameInfo
        ) + "SplitFlowVersion"
        val mmKvDnsConfigContentKey = "QyAccDolphinStrategy" + this.getCurGameUseGameId(
            qyAccGameInfo = qyAccGameInfo
        ) + "-" + this.getCurGameUseZoneId(
            qyAccGameInfo = qyAccGameInfo
        ) + "SplitFlowContent"
        val curSplitFlowVer = QyAccelerator.peekInstance()?.qyApplication?.let { SpUtils.getString(it, mmKvDnsConfigKey) }
        val mmKvDnsConfigContent = QyAccelerator.peekInstance()?.qyApplication?.let { SpUtils.getString(it, mmKvDnsConfigContentKey) }
        // The cached version is offered only when both the version and the content are non-blank;
        // otherwise conf_version is sent empty.
        var isUseMmKvContent = !curSplitFlowVer.isNullOrBlank()
        if (isUseMmKvContent) {
            isUseMmKvContent = !mmKvDnsConfigContent.isNullOrBlank()
        }
        val reqConfVersion: String? = if (isUseMmKvContent) curSplitFlowVer else ""
        // Null values become empty strings when the request is built.
        val reqDataMap = HashMap<String, String?>().also { it["app_no"] = this.getCurGameUseGameId(qyAccGameInfo = qyAccGameInfo)?.toString()
            it["app_type"] = QyAccelerator.peekInstance()?.qyAccConfig?.appType
            it["client_type"] = this.getAccClientType()?.toString()
            it["split_flow_flag"] = qyAccGameInfo.sdkUseGameAccZone?.split_flag
            it["conf_version"] = reqConfVersion }
        // is_open is sent only once the real-name state is known: 1 when authenticated, 0
        // otherwise.
        val isRealNameAuth = this.isRealNameAuth
        if (null != isRealNameAuth) {
            reqDataMap["is_open"] =
                if (isRealNameAuth) "1" else "0"
        }
        // The start time is stored under the API path and replaced by the elapsed time in both
        // callbacks, but only when the duration map exists.
        if (accBootTimeConsuming?.interface_dur != null) {
            accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v1/acct_object/split_flow", System.currentTimeMillis())
        }

        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            ZoneNodeRequestProvider(HashMap(reqDataMap.mapValues { it.value ?: "" })),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            isGateWayRequest = this.isGateWayUnifiedApi(),
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlag: Any?) {
                    // Start timestamp becomes the request duration.
                    if (accBootTimeConsuming?.interface_dur != null) {
                        val oldTime = accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v1/acct_object/split_flow")
                        if (oldTime != null) {
                            accBootTimeConsuming?.interface_dur?.put(
                                "/api/accelerate_bff/v1/acct_object/split_flow",
                                System.currentTimeMillis() - oldTime.toLong()
                            )
                        }
                    }
                    // 270: the response is not a JSON object.
                    val apiResultJson = JsonUtils.parseObject(data)
                    if (null == apiResultJson) {
                        if (QyAccelerator.peekInstance() != null) {
                            QyAccelerator.peekInstance()!!.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                270,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag,
                                null,
                                null,
                                null,
                                data
                            )
                        }
                        return
                    }
                    // status, split_flow and conf_version are read only when present, otherwise
                    // each is null.
                    val statusCode: Int? = if (apiResultJson.has("status")) apiResultJson.optInt("status") else null
                    var splitFlowJson: String? =
                        if (apiResultJson.has("split_flow")) apiResultJson.optString("split_flow") else null
                    val deleteRemoteConfigVer: String? = if (apiResultJson.has("conf_version")) apiResultJson.optString("conf_version") else null

                    // Status -2 together with a non-blank cached version means the cached content
                    // is reused, and the cached version is reported.
                    if (!reqConfVersion.isNullOrBlank() && null != statusCode && -2 == statusCode) {
                        splitFlowJson = mmKvDnsConfigContent
                        qyAccStatistics?.getBooleanParam(curSplitFlowVer, QyAccReportStatistics.ParamKey.UpdateUsedSplitFlowVer)
                        QyAccToolUtils.getInstance().writeLog("========>使用缓存分流配置，版本号为:" + curSplitFlowVer)
                    } else if (splitFlowJson.isNullOrBlank()) {
                        if (QyAccelerator.peekInstance() != null) {
                            QyAccelerator.peekInstance()!!.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                272,
                                QyAccelerator.peekInstance()?.qyApplication
                                    ?.getString(R.string.msg_game_flow_empty),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag,
                                null,
                                null,
                                null,
                                apiResultJson.toString()
                            )
                        }
                        return
                    } else {
                        // The split_flow text is AES-CBC decrypted with the configured key and IV.
                        // When the server sent conf_version, that version and the decrypted
                        // content are cached under the two keys for the next start.
                        splitFlowJson = AesCryptoUtil.getInstanceLazy().decryptAesCbc(
                            QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                            QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                            apiResultJson.optString("split_flow")
                        )
                        qyAccStatistics?.getBooleanParam(deleteRemoteConfigVer, QyAccReportStatistics.ParamKey.UpdateUsedSplitFlowVer)
                        if (!deleteRemoteConfigVer.isNullOrBlank()) {
                            val qyApplication = QyAccelerator.peekInstance()?.qyApplication
                            if (null != qyApplication) {
                                SpUtils.putString(
                                    qyApplication,
                                    mmKvDnsConfigKey,
                                    deleteRemoteConfigVer
                                )
                                SpUtils.putString(
                                    qyApplication,
                                    mmKvDnsConfigContentKey,
                                    splitFlowJson
                                )
                                QyAccToolUtils.getInstance()
                                    .writeLog("========>分流配置已保存到缓存，版本号为:" + deleteRemoteConfigVer)
                            }
                        }
                    }

                    // The text passes through getAppVersionCode and the result is parsed; a null
                    // result or a parse error leaves the object null.
                    var splitFlowJsonObj: JSONObject? = null
                    var splitFlowJsonParseErr: String? = null
                    try {
                        val rawAppVersionCode = QyAccToolUtils.getInstance()
                            .getAppVersionCode(splitFlowJson)
                        if (rawAppVersionCode != null) {
                            splitFlowJsonObj = JSONObject(rawAppVersionCode)
                        }
                    } catch (e: Exception) {
                        splitFlowJsonParseErr = e.message
                        QyAccToolUtils.getInstance()
                            .writeLog("====分流Json转换异常====>:" + splitFlowJsonParseErr)
                    }
                    // 273: no JSON object. The parse error message is attached, or the raw text if
                    // there was no error message.
                    if (null == splitFlowJsonObj) {
                        if (QyAccelerator.peekInstance() != null) {
                            QyAccelerator.peekInstance()!!.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                273,
                                QyAccelerator.peekInstance()?.qyApplication
                                    ?.getString(R.string.msg_game_flow_err),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag,
                                null,
                                null,
                                null,
                                splitFlowJsonParseErr ?: splitFlowJson
                            )
                        }
                        return
                    }

                    val tmpLocalDnsServerAry = QyAccToolUtils.getInstance()
                        .getDnsServers(QyAccelerator.peekInstance()?.qyApplication)

                    // The result written to the split-flow cache file holds isExclusiveNode and
                    // divert (the server config). Where available it also holds mmdbPath,
                    // areaServerAddress, cn2, local, haProxy and clientDivert.
                    val resultJsonObject = JSONObject()
                    resultJsonObject.put(
                        "isExclusiveNode",
                        this@QyUnifiedProcessStrategy.curUseExclusiveNode
                    )
                    resultJsonObject.put("divert", splitFlowJsonObj)

                    // With the GeoIP database ready, its file path is used and reported as 0 for
                    // no file, 2 for a valid mmdb and 1 otherwise. If it is not ready, the path
                    // and flag prepared by the init config step are used instead.
                    val geoIpManager = GeoIpManager
                    if (geoIpManager.getInstance().isGeoIpDbReady()) {
                        val mmdbFile = geoIpManager.getInstance().getDbFile()
                        if (null != mmdbFile && mmdbFile.exists()) {
                            resultJsonObject.put("mmdbPath", mmdbFile.absolutePath)
                        }
                        qyAccStatistics?.reportPkgMd5(
                            if (null == mmdbFile) 0 else if (geoIpManager.getInstance()
                                    .isValidMmdb(mmdbFile.absolutePath)
                            ) 2 else 1,
                            if (null == mmdbFile) null else mmdbFile.absolutePath
                        )
                    } else {
                        if (!this@QyUnifiedProcessStrategy.useGeoIpDbFilePath.isNullOrBlank()
                            && File(this@QyUnifiedProcessStrategy.useGeoIpDbFilePath!!).exists()
                        ) {
                            resultJsonObject.put("mmdbPath", this@QyUnifiedProcessStrategy.useGeoIpDbFilePath)
                        }
                        qyAccStatistics?.reportPkgMd5(
                            this@QyUnifiedProcessStrategy.useGeoIpDbFileFlag,
                            this@QyUnifiedProcessStrategy.useGeoIpDbFilePath
                        )
                    }

                    // Filled only by the zone-node path; the multi-link path clears it, so no
                    // areaServerAddress is written there.
                    if (null != this@QyUnifiedProcessStrategy.accOtherMultiZoneNodeJsonAry && this@QyUnifiedProcessStrategy.accOtherMultiZoneNodeJsonAry!!.length() > 0) {
                        resultJsonObject.put("areaServerAddress", this@QyUnifiedProcessStrategy.accOtherMultiZoneNodeJsonAry)
                    }
                    // The cn2 entry carries the decrypted member name and password held in
                    // accCn2InfoBean; the log line below leaves it out.
                    val tmpCn2Json = JsonUtils.toJsonString(DomainSplitFlowConfig.Cn2Info(this@QyUnifiedProcessStrategy.accCn2InfoBean))
                    if (null != tmpCn2Json) {
                        resultJsonObject.put("cn2", JSONObject(tmpCn2Json))
                    }
                    // Local info: this device's IP, the first DNS server or an empty string, all
                    // DNS servers, and the fixed value 24.
                    var tmpLocalJson: String? = JsonUtils.toJsonString(
                        DomainSplitFlowConfig.LocalInfo(
                            DomainSplitFlowConfig.LocalInfo.Server(
                                QyAccToolUtils.getInstance()
                                    .getIpAddress(true, this@QyUnifiedProcessStrategy.isCanUseIpAddress),
                                if (tmpLocalDnsServerAry.isNotEmpty()) tmpLocalDnsServerAry[0] else "",
                                tmpLocalDnsServerAry,
                                24
                            )
                        )
                    )
                    if (null != tmpLocalJson) {
                        resultJsonObject.put("local", JSONObject(tmpLocalJson))
                    }
                    // haProxy is written only when a five-tuple config was taken from the account
                    // detail.
                    if (null != accFiveTupleBean) {
                        tmpLocalJson = JsonUtils.toJsonString(
                            DomainSplitFlowConfig.HaProxy(
                                accFiveTupleBean!!.node_list, accFiveTupleBean!!.exclusive_node_list
                            )
                        )
                        if (null != tmpLocalJson) {
                            resultJsonObject.put("haProxy", JSONObject(tmpLocalJson))
                        }
                    }
                    val tmpClientDivertJson = QyMultiLinkHop.buildOutTagJson()
                    if (null != tmpClientDivertJson) {
                        resultJsonObject.put("clientDivert", tmpClientDivertJson)
                    }
                    // The same string is written to the cache file; the log copy leaves out cn2.
                    tmpLocalJson = resultJsonObject.toString()
                    QyAccToolUtils.getInstance().writeLog("=======saveAccSplitFlowConfigJson====>:" + JSONObject(tmpLocalJson).apply { remove("cn2") })
                    AcceleratorUtils.getInstance().writeStringToFile(
                        File(
                            AcceleratorUtils.getInstance().getSplitFlowCacheFilePath(
                                QyAccelerator.peekInstance()?.qyApplication
                            )
                        ), tmpLocalJson
                    )

                    var v2SplitFlowConfig: DomainSplitFlowConfig? = null
                    // Only hotspot acceleration gets a parsed DomainSplitFlowConfig. Its ns_server
                    // is given the last hotspot port when one is known, and that ns_server later
                    // becomes hotSpotFlowRoute.
                    if (this@QyUnifiedProcessStrategy.isCurHotSpotAccType()) {
                        QyAccToolUtils.getInstance()
                            .writeLog("=======isHotSpotAccType====>execGetDomainSplitFlowConfig")
                        // ns_server either sits at the top level or inside the first route entry
                        if (splitFlowJsonObj.has("ns_server")) {
                            val nsServerJsonObj = splitFlowJsonObj.optJSONObject("ns_server")
                            // The port is replaced only when a previous hotspot port is known; the
                            // config is parsed either way.
                            if (null != nsServerJsonObj && null != this@QyUnifiedProcessStrategy.hotSpotLastUsePort) {
                                nsServerJsonObj.remove("http_server_port")
                                nsServerJsonObj.put(
                                    "http_server_port",
                                    this@QyUnifiedProcessStrategy.hotSpotLastUsePort
                                )
                                splitFlowJsonObj.remove("ns_server")
                                splitFlowJsonObj.put("ns_server", nsServerJsonObj)
                            }
                            v2SplitFlowConfig = JsonUtils.fromJson(
                                splitFlowJsonObj.toString(),
                                DomainSplitFlowConfig::class.java
                            )
                        } else {
                            val routeServerAry =
                                if (splitFlowJsonObj.has("route")) splitFlowJsonObj.optJSONArray("route") else null
                            QyAccToolUtils.getInstance()
                                .writeLog("=======兼容读取的v2分流配置内容====>:" + routeServerAry?.length())
                            if (null != routeServerAry && routeServerAry.length() > 0) {
                                // Only the first route entry is patched and parsed; the other
                                // entries stay in the JSON untouched.
                                var routeServerObj = routeServerAry[0] as JSONObject?
                                if (null != routeServerObj) {
                                    val nsServerJsonObj = routeServerObj.optJSONObject("ns_server")
                                    if (null != nsServerJsonObj && null != this@QyUnifiedProcessStrategy.hotSpotLastUsePort) {
                                        nsServerJsonObj.remove("http_server_port")
                                        nsServerJsonObj.put(
                                            "http_server_port",
                                            this@QyUnifiedProcessStrategy.hotSpotLastUsePort
                                        )
                                        routeServerObj.remove("ns_server")
                                        routeServerObj.put("ns_server", nsServerJsonObj)
                                    }
                                }
                                routeServerAry.put(0, routeServerObj)
                                splitFlowJsonObj.remove("route")
                                splitFlowJsonObj.put("route", routeServerAry)
                                v2SplitFlowConfig = JsonUtils.fromJson(
                                    routeServerObj.toString(),
                                    DomainSplitFlowConfig::class.java
                                )
                            }
                        }
                    }
                    // v2SplitFlowConfig stays null outside hotspot mode, and also when no route
                    // entry exists.
                    finalStartGameAccForStartVpn(
                        qyAccGameInfo = qyAccGameInfo,
                        domainSplitFlowConfig = v2SplitFlowConfig
                    )
                }

                // Turns the start time into a duration and lets checkHttpErrorCodeHint handle the
                // error first; otherwise it reports 271. It returns false in every case.
                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlag: Any?): Boolean {
                    if (accBootTimeConsuming?.interface_dur != null) {
                        val oldTime = accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v1/acct_object/split_flow")
                        if (oldTime != null) {
                            accBootTimeConsuming?.interface_dur?.put(
                                "/api/accelerate_bff/v1/acct_object/split_flow",
                                System.currentTimeMillis() - oldTime.toLong()
                            )
                        }
                    }
                    QyAccToolUtils.getInstance().writeLog("=====load====flow====err=>($httpCode)$errMsg")
                    if (this@QyUnifiedProcessStrategy.checkHttpErrorCodeHint(
                            httpCode,
                            errMsg
                        )
                    ) return false
                    if (QyAccelerator.peekInstance() != null) {
                        QyAccelerator.peekInstance()!!.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            271,
                            QyAccelerator.peekInstance()?.qyApplication
                                ?.getString(R.string.msg_game_flow_fail),
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag,
                            null,
                            null,
                            null,
                            errMsg
                        )
                    }
                    return false
                }
            }
        )
    }


    /**
     * Chooses between the two node paths and stores the result for the next step. Without
     * multi-link enabled, or for a non-multi-link zone, the zone node API is used and its
     * other-zone array is kept. Otherwise the multi-link hop paths are loaded and that array is
     * cleared. Both paths then pass a continuation object to execUnifiedApiAccHandleNodesAfter,
     * whose default runs it at once.
     */
    private fun execUnifiedApiAccZoneTypeAndHandleNodes(qyAccGameInfo: QyAcctGameInfo) {
        // Reset first so that a previous multi-link area name cannot reach qyGameAreaChannel on a
        // non-multi-link start.
        this.multiLinkMainAreaRealFlag = null
        val isMultiLinkMode = this.unifiedAcctDetailBean?.isMultiLinkZone() == true
        if (!this.isEnableMultiLink || !isMultiLinkMode) { //非多链路多区域加速的统一处理流程
            // On this path the click-to-ping duration is set to 0.
            this.accBootTimeConsuming?.user_click_ping_dur = 0L
            execUnifiedApiForSingleOrMultipleZone(ZoneNodeCallTag.GetAccZoneNodes, this.getCurGameUseGameId(qyAccGameInfo), this.getCurGameUseZoneId(qyAccGameInfo), this.unifiedAcctDetailBean?.acct_flag, qyAccGameInfo,
                { code, msg, ext ->
                    if (null != code) {
                        // Only non-null codes become events.
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", code, msg,
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag, null, null, null, ext)
                    }
                },
                { nextHop ->
                    nextHop
                }) { accUsedNodeBean, accReTryNodeBean, accOtherMultiZoneNodeJsonAry ->
                this.accUsedNodeBean = accUsedNodeBean
                this.accReTryNodeBean = accReTryNodeBean
                this.accOtherMultiZoneNodeJsonAry = accOtherMultiZoneNodeJsonAry
                // The continuation object receives this strategy and the game info after all three
                // node fields are stored.
                this.execUnifiedApiAccHandleNodesAfter(qyAccGameInfo, AccSplitFlowAction(this, qyAccGameInfo))
            }
            return
        }
        execUnifiedApiForMultiLinkHopMultiZone(qyAccGameInfo,
            { code, msg, ext ->
                if (null != code) {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", code, msg,
                        constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag, null, null, null, ext)
                }
            }) { accUsedNodeBean, accReTryNodeBean ->
            // 记录从点击到选出节点的测速耗时
            this.accBootTimeConsuming?.user_click_ping_dur?.also { user_click_ping_dur ->
                this.accBootTimeConsuming?.apply {
                    // When the field holds a start timestamp, it becomes the elapsed time; when it
                    // was never set, it stays null.
                    this.user_click_ping_dur = System.currentTimeMillis() - user_click_ping_dur
                }
            }
            this.accUsedNodeBean = accUsedNodeBean
            this.accReTryNodeBean = accReTryNodeBean
            this.accOtherMultiZoneNodeJsonAry = null
            this.execUnifiedApiAccHandleNodesAfter(qyAccGameInfo, SplitFlowAction(this, qyAccGameInfo))
        }
    }

    /**
     * 获取统一加速详情
     */
    private fun execUnifiedApiAcctDetails(qyAccGameInfo: QyAcctGameInfo) {
        // Code 211 marks the account detail request. A forced dual channel creates the
        // dual-channel object when it is missing and enables it. An enabled channel without config
        // gets getDualChannelConfigJson, which by default is the init config's MUTI_TUNNEL_CONFIG
        // value.
        this.qyAccStatistics?.reportApiCode(211)
        QyAccelerator.peekInstance()?.qyAccConfig?.apply {
            if (true == this.isForceDualChannel) {
                if (null == qyAccGameInfo.dualChannel) {
                    qyAccGameInfo.dualChannel = QyAcctDualChannel()
                }
                qyAccGameInfo.dualChannel?.isEnableDualChannel = true
            }
        }
        qyAccGameInfo.dualChannel?.also {
            if (true == it.isEnableDualChannel && it.dualChannelConfigJson.isNullOrBlank()) {
                it.dualChannelConfigJson = this.getDualChannelConfigJson()
            }
        }
        // Null values become empty strings. free_acct_flag is sent whenever the flag is known,
        // p2p_stream_on only when it is true.
        val params = hashMapOf(
            "app_no" to this.getCurGameUseGameId(qyAccGameInfo)?.toString(),
            "accelerate_object_no" to this.getCurGameUseZoneId(qyAccGameInfo)?.toString(),
            "client_type" to getAccClientType()?.toString(),
            "crypto_method" to "AES-ECB"
        )
        qyAccGameInfo.sdkUseGameAccInfo?.is_limit_free_acct?.also {
            params["free_acct_flag"] = if (it) "1" else "0"
        }
        qyAccGameInfo.sdkUseGameAccInfo?.isP2pStreamOn?.also {
            if (it) {
                params["p2p_stream_on"] = "1"
            }
        }
        this.accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all", System.currentTimeMillis())
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            { apiService -> apiService.getAcctDetailAll(params.mapValues { it.value ?: "" }) }, QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, null, null, null, null, null, false, null,
            this.isGateWayUnifiedApi()
            , null, null, object : QyNetRequester.QyNetRequesterAllCallback<String> {
                // Stores the parsed detail in the field that every later step reads; an unparsable
                // body gives 221.
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all")?.also { getStartTime ->
                        this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all",
                            System.currentTimeMillis() - getStartTime)
                    }
                    unifiedAcctDetailBean = JsonUtils.fromJson(data, UnifiedAcctDetailBean::class.java)
                    if (null == unifiedAcctDetailBean) {
                        QyAccelerator.peekInstance()
                            ?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                                221,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag, null, null, null, data)
                        return
                    }
                    //用来处理账号到期后，服务器返回到期提示
                    val notifyCallback = QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.AccDetailInfo,
                        JsonUtils.toJson(unifiedAcctDetailBean), constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag) {
                        // The host's asynchronous answer: code 0 continues the flow, anything else
                        // is only logged.
                        when (it?.eventCode) {
                            0 -> {
                                QyAccToolUtils.getInstance().writeLog("=========>异步回调给SDK的回调SUCC", false)
                                this@QyUnifiedProcessStrategy.execUnifiedApiAcctDetailsCore(qyAccGameInfo)
                            }
                            else -> {
                                val desc = "异步回调给SDK的回调FAIL"
                                QyAccToolUtils.getInstance().writeLog("=========>$desc<====>$it", false)
                            }
                        }
                    }
                    // The synchronous answer: null lets the flow continue at once. A positive code
                    // becomes an error event with the host's message, or a default one. Zero or
                    // below leaves the flow waiting for the asynchronous answer; for example, a
                    // host that returns 0 here must later call back with 0, or the start stalls.
                    if (null != notifyCallback) {
                        if (notifyCallback.eventCode > 0) {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", notifyCallback.eventCode,
                                if (!notifyCallback.eventMsg.isNullOrBlank()) notifyCallback.eventMsg else QyAccelerator.peekInstance()?.qyApplication?.getString(
                                    R.string.msg_game_expire_not_passed), constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                        } else {
                            QyAccToolUtils.getInstance().writeLog("=========>QyAccelerator.QyExtra.AccDetailInfo返回Code为" + notifyCallback.eventCode + "，请在异步回调asyncCallback处理，否则加速卡住")
                        }
                        return
                    }
                    this@QyUnifiedProcessStrategy.execUnifiedApiAcctDetailsCore(qyAccGameInfo)
                }

                // Clears the detail and lets the hint check handle the error; otherwise it reports
                // 222. It always returns false.
                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all")?.also { getStartTime ->
                        this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all",
                            System.currentTimeMillis() - getStartTime)
                    }
                    unifiedAcctDetailBean = null
                    QyAccToolUtils.getInstance().writeLog("=====load====expire====err=>($httpCode)$errMsg")
                    if (checkHttpErrorCodeHint(httpCode, errMsg)) return false
                    QyAccelerator.peekInstance()
                        ?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            222,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                            constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag, null, null, null, errMsg)
                    return false
                }
            })
    }
    /**
     * 根据账户详情中的加速权限,继续处理账户详情或通知权限错误
     */
    internal fun execUnifiedApiAcctDetailsCore(qyAccGameInfo: QyAcctGameInfo) {
        // Needs unifiedAcctDetailBean set, which the success callback ensures before calling. A
        // null permission gives 224. Permission 1 together with isHasAcctPermission continues, and
        // an exception there gives 240. Anything else gives 220, with the local permission flag
        // appended.
        if (unifiedAcctDetailBean!!.game_acct_permission == null) {
            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                224,
                QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_game_expire_power_null),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag,
                qyVpnTransportConfigInfo = JsonUtils.toJson(unifiedAcctDetailBean)
            )
            return
        }
        // 有加速权限且权限值为1时继续处理账户详情
        if (isHasAcctPermission && 1 == unifiedAcctDetailBean!!.game_acct_permission) {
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
                    qyVpnTransportConfigInfo = e.message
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
            qyVpnTransportConfigInfo = JsonUtils.toJson(unifiedAcctDetailBean) + "(" + isHasAcctPermission + ")"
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
        // Builds the main and other areas for multi-link acceleration from the loaded hop paths.
        // It then runs detection over the main area nodes and passes the chosen main and source
        // nodes to nodeCallback. Failures are reported as 245 when the main node has no paths and
        // 246 when no main area node remains.
        val zoneNodeCallTag = ZoneNodeCallTag.GetAccZoneNodes
        val gameId = getCurGameUseGameId(qyAccGameInfo)
        val zoneId = getCurGameUseZoneId(qyAccGameInfo)

        execLoadUnifiedMultiLinkHopPaths(
            zoneNodeCallTag, gameId, zoneId,
            qyAccGameInfo.dualChannel?.isEnableDualChannel == true,
            useFailCallback
        ) { multiLinkMainArea, firstOtherAreaList, allOtherAreaList ->
            var multiLinkNum = unifiedAcctDetailBean?.multilink_num ?: -1
            // A missing or non-positive multilink_num counts as 1; for example, 3 allows up to
            // three nodes per area.
            if (multiLinkNum <= 0) multiLinkNum = 1
            QyAccToolUtils.getInstance().writeLog(
                "execUnifiedApiForMultiLinkHopMultiZone==>multiLinkNum:" + multiLinkNum + "-->mainArea:" + multiLinkMainArea?.area
                        + "-->otherAreaNum:" + firstOtherAreaList?.size + "-->backupAreaListNum:" + allOtherAreaList?.size
            )
            // Later sent as qyGameAreaChannel when multi-link is in effect.
            multiLinkMainAreaRealFlag = multiLinkMainArea?.area
            var multiLinkHopMainArea: QyAcctNodeBean? = null
            var multiLinkHopOtherAreaList: ArrayList<QyAcctNodeBean?>? = null
            if (multiLinkMainArea != null) {
                // 聚合的主节点添加最前面
                multiLinkHopMainArea = QyAcctNodeBean(
                    ArrayList(),
                    acct_object = QyAcctNodeBean.AcctObject(multiLinkMainArea.area)
                )
                // The user's manual node comes first; without one, the main area's first node is
                // converted and used.
                val manualSelectAccNode = manualSelectAccNode
                    ?: multiLinkMainArea.nodes?.getOrNull(0)
                        ?.convertNodeBeanToQyAcctNodeBean()
                // The first node must carry paths, otherwise the result is 245 with that node as
                // JSON.
                if (manualSelectAccNode?.paths?.isNotEmpty() != true) {
                    useFailCallback?.invoke(
                        245,
                        QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_multi_link_data_null),
                        "MultiLinkHopPathsRet:${JsonUtils.toJson(manualSelectAccNode)}"
                    )
                    return@execLoadUnifiedMultiLinkHopPaths
                }
                if (manualSelectAccNode != null) multiLinkHopMainArea.node_list!!.add(
                    manualSelectAccNode
                )

                // Further main-area nodes come from the first node's group when it has one.
                // Example: first node A in group 5, area nodes A(5), B(5), C(7), D(5) and
                // multilinkNum 3. A is skipped, C is filtered out, and B and D are added, giving
                // [A, B, D].
                val groupNo = manualSelectAccNode?.group_no
                // 跳过手动选择的节点
                val multiLinkMainAreaNodes = if (manualSelectAccNode != null) {
                    // 获取除去跳过的节点,且在同组内
                    multiLinkMainArea.nodes
                        ?.filter { it?.id != manualSelectAccNode?.node_id && (groupNo == null || it?.group_no == groupNo) }
                } else {
                    // 跳过首条数据
                    multiLinkMainArea.nodes?.let {val size = it.size;if (size > 1) it.subList(1, size) else null}
                        ?.filter { groupNo == null || it?.group_no == groupNo }
                }
                multiLinkMainAreaNodes?.forEach {
                    // Once the area holds multiLinkNum nodes, the remaining ones are skipped; the
                    // first node counts toward the limit.
                    if (it == null || multiLinkHopMainArea.node_list!!.size >= multiLinkNum) return@forEach
                    multiLinkHopMainArea.node_list!!.add(it.convertNodeBeanToQyAcctNodeBean())
                }

                // 聚合的备用节点
                firstOtherAreaList?.forEach {
                    // Each other area keeps at most multiLinkNum nodes. Areas without nodes are
                    // left out, while an area whose nodes are all null is still added, empty.
                    if (it?.nodes.isNullOrEmpty()) return@forEach
                    val multiLinkHopOtherArea = QyAcctNodeBean(
                        ArrayList(),
                        acct_object = QyAcctNodeBean.AcctObject(it?.area)
                    )
                    it?.nodes?.forEach { node ->
                        if (node == null || multiLinkHopOtherArea.node_list!!.size >= multiLinkNum) return@forEach
                        multiLinkHopOtherArea.node_list!!.add(node.convertNodeBeanToQyAcctNodeBean())
                    }
                    // The list is created on first use, so it stays null when no other area
                    // qualifies.
                    multiLinkHopOtherAreaList?.add(multiLinkHopOtherArea) ?: run {
                        multiLinkHopOtherAreaList = ArrayList()
                        multiLinkHopOtherAreaList?.add(multiLinkHopOtherArea)
                    }
                }
            }
            // Detection runs only when the main area has a non-null first node.
            val mainAreaNodeList = multiLinkHopMainArea?.node_list
            if (!mainAreaNodeList.isNullOrEmpty()) {
                val gameZoneHopNode = mainAreaNodeList[0]
                if (gameZoneHopNode != null) {
                    // Progress step 31 is announced, and listeners receive the main area followed
                    // by the other areas.
                    QyAccelerator.getInstance()?.handleNotifyOnAccAdditionalInfo(
                        "QyAccModuleServiceImplCallProgressTag", 31
                    )
                    QyAccelerator.getInstance()?.notifyOnAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.AccMultiLinkHopAreaInfos,
                        ArrayList<QyAcctNodeBean?>().apply {
                            add(multiLinkHopMainArea)
                            if (!multiLinkHopOtherAreaList.isNullOrEmpty()) addAll(multiLinkHopOtherAreaList!!)
                        },
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                    // The scan start time is stored; the detection start is kept separately for
                    // the finish action.
                    accBootTimeConsuming?.port_scan_dur = System.currentTimeMillis()
                    val detectStartTime = System.currentTimeMillis()
                    // mainNodeJsonArray and resultNodes are shared between the per-node collector
                    // and the finish action.
                    val mainNodeJsonArray = JSONArray()
                    val resultNodes = ArrayList<QyAcctNodeBean.Node>()
                    // The last reported code and the joined texts are used only when detection
                    // yields no main node.
                    val resultCode = Ref.ObjectRef<Int?>()
                    val resultString = Ref.ObjectRef<String?>()
                    // Ref holders give the finish action the main area and the non-null other
                    // areas as mutable references.
                    val mainAreaRef = Ref.ObjectRef<QyAcctNodeBean>().apply { element = multiLinkHopMainArea!! }
                    val otherAreaListRef = Ref.ObjectRef<ArrayList<QyAcctNodeBean>?>().apply {
                        element = multiLinkHopOtherAreaList?.filterNotNullTo(ArrayList())
                    }
                    // Walks the main area nodes synchronously. The collector gets each result, and
                    // the finish action runs after the last one, forwarding its main and source
                    // node to nodeCallback.
                    detectMultiLinkHopZoneNodesLogic(
                        mainAreaNodeList,
                        0,
                        NodeJsonCollector(mainNodeJsonArray, resultNodes, resultCode, resultString),
                        MultiLinkHopMainDetectAction(
                            mainNodeJsonArray, this, useFailCallback, resultCode, resultString,
                            allOtherAreaList, mainAreaRef, otherAreaListRef, resultNodes, detectStartTime
                        ) { mainNode: QyAcctNodeBean.Node, sourceNode: QyAcctNodeBean.Node? ->
                            nodeCallback?.invoke(mainNode, sourceNode)
                        }
                    )
                    return@execLoadUnifiedMultiLinkHopPaths
                }
            }
            // 246: the main area is missing or its first node is null.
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
        // Statistics get code 221 and the mode only for a real acceleration. The last successful
        // node IP for this game and zone is sent when known. The loaded node bean goes to
        // NodeMapResultHandler together with the tag, the game info and the callbacks.
        if (qyAccGameInfo != null) {
            qyAccStatistics?.reportApiCode(221)
            qyAccStatistics?.setModeName(accModeStr)
        }
        execLoadUnifiedSingleOrMultipleZoneNode(
            callTag,
            gameId,
            zoneId,
            accModeStr,
            qyAccGameInfo?.let {getLastAccNodeIp(it)},
            useFailCallback,
            NodeMapResultHandler(
                mainZoneCallback,
                this, callTag, qyAccGameInfo, useFailCallback, useNodeCallback
            )
        )
    }
    /**
     * Call the start vpn service method with the current acc node
     *
     * @param qyAccGameInfo qyAccGameInfo
     * @param domainSplitFlowConfig domain split flow config
     */
    private fun finalStartGameAccForStartVpn(qyAccGameInfo: QyAcctGameInfo, domainSplitFlowConfig: DomainSplitFlowConfig? = null) {
        // 250 when node selection stored no node. Otherwise a debug IP, when set, overwrites the
        // node's public IP in place before the start.
        if (null == accUsedNodeBean) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                vpnAction = "QyAccProcessStrategyCallBackTag",
                eventCode = 250,
                eventMsg = "[finalUse]" + QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                curGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                curGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag,
                qyVpnTransportConfigInfo = "accUsedNodeBean:" + JsonUtils.toJson(accUsedNodeBean))
            return
        }
        if (!debugTestAccIpStr.isNullOrBlank()) {
            accUsedNodeBean!!.public_ip = debugTestAccIpStr
        }
        // The package list merges the game package, the detail's main, login and app package
        // lists, and accPackageNameList, in that order and without removing duplicates. It
        // replaces extraAccPkgNameList only when non-empty.
        val accPkgNamePlusList = ArrayList<String>()
        qyAccGameInfo.sdkUseGameAccInfo?.package_name?.let { accPkgNamePlusList.add(it) }
        unifiedAcctDetailBean?.app_package_name?.let { accPkgNamePlusList.add(it) }
        unifiedAcctDetailBean?.login_app_package_name_list?.forEach { it?.let { accPkgNamePlusList.add(it) } }
        unifiedAcctDetailBean?.app_package_name_list?.forEach { it?.let { accPkgNamePlusList.add(it) } }
        accPackageNameList?.forEach { it?.let { accPkgNamePlusList.add(it) } }
        if (!accPkgNamePlusList.isNullOrEmpty()) {
            qyAccGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = accPkgNamePlusList
        }
        var gameConfigStr: String? = null
        // qyproxy_game_config is taken from custom_config and stripped of the keys in
        // gameConfigRemoveKeyAry. If stripping fails, the unstripped text stays in use and the
        // error is only logged.
        try {
            gameConfigStr = JsonUtils.toJson(unifiedAcctDetailBean?.custom_config)?.let { JSONObject(it) }
                ?.run { if (has("qyproxy_game_config")) opt("qyproxy_game_config") else null }
                ?.run { toString() }
            if (!gameConfigStr.isNullOrBlank() && gameConfigRemoveKeyAry != null && gameConfigRemoveKeyAry!!.isNotEmpty()) {
                val configJson = JSONObject(gameConfigStr)
                gameConfigRemoveKeyAry!!.forEach { if (configJson.has(it)) configJson.remove(it) }
                gameConfigStr = configJson.toString()
                QyAccToolUtils.getInstance().writeLog("=====finalStartGameAccForStartVpn==handleGameConfigRemoveKeyAry==>$gameConfigStr")
            }
        }
        catch (ex: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====finalStartGameAccForStartVpn==parseCustomConfig==err=>" + (ex.message ?: ex.toString()))
        }
        try {
            // Hotspot acceleration maps QyVpn to QyHotSpotVpn and every other mode to
            // QyHotSpotProxy. qyGameAreaChannel is the multi-link main area name when multi-link
            // is in effect; otherwise it is a non-blank split_flow_flag, else acct_flag, else
            // tunnel (a blank split flag and acct_flag A1 give A1). realAccZoneId is sent only for
            // limit-free zones, and the retry node travels beside the bean. Exceptions become 282.
            startGameAccForStartVpn?.invoke(QyAccTransferBean(
                qyAccGameInfo = qyAccGameInfo,
                selectNode = accUsedNodeBean!!,
                accMode = if (isCurHotSpotAccType()) {
                    if (AccMode.QyVpn == accUsedNodeBean!!.accMode) AccMode.QyHotSpotVpn else AccMode.QyHotSpotProxy
                }
                else {
                    accUsedNodeBean!!.accMode
                },
                hotSpotFlowRoute = domainSplitFlowConfig?.ns_server,
                isForceLocalFlag = unifiedAcctDetailBean?.is_force_local_flag == true,
                qyGameAreaChannel = if (isEnableMultiLink && unifiedAcctDetailBean != null && unifiedAcctDetailBean!!.isMultiLinkZone()) {
                    multiLinkMainAreaRealFlag
                }
                else {
                    unifiedAcctDetailBean?.split_flow_flag.takeIf { !it.isNullOrBlank() }
                        ?: unifiedAcctDetailBean?.acct_flag
                } ?: "tunnel",
                selectZoneFlag = unifiedAcctDetailBean?.select_acct_flag,
                tlsSniList = getParseTlsSniConfigList(),
                realAccZoneId = if (isCurZoneLimitFree) unifiedAcctDetailBean?.real_zone_id else null,
                accUserInfoBean = constantVariableBean.qyUserInfoBean,
                isGlobalProxy = isGlobalProxy,
                startDelayDetectionJson = accStartDelayDetectionJson,
                isPingFullLink = isConfigPingFullLink(),
                qyProxyGameConfigJson = gameConfigStr,
                clientGlobalConfigJson = getClientGlobalConfigJson(),
                isEnableLwip = isConfigEnableLwip(),
                isDisableSetAccPkg = isDisableSetAccPkg), accReTryNodeBean)
        }
        catch (ex: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====finalStartGameAccForStartVpn==invokeStartGameAccForStartVpn==err=>" + (ex.message ?: ex.toString()))
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                vpnAction = "QyAccProcessStrategyCallBackTag",
                eventCode = 282,
                eventMsg = "[${ex.message ?: ex.toString()}]" + QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_acc_service_boot_err),
                curGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                curGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag,
                qyVpnTransportConfigInfo = ex.message)
        }
    }

    /**
     * Get the geoIp cache folder path
     *
     * @return folder path
     */
    private val geoIpCacheFolder: String?
        get() {
            // The files directory plus the geoIp folder name, or null when no application is
            // reachable.
            var str: String? = QyAccelerator.peekInstance()?.qyApplication?.filesDir?.absolutePath
            if (!str.isNullOrBlank()) {
                str += File.separator + "geoIp"
            }
            return if (str.isNullOrBlank()) null else str
        }

    internal fun handleMultiLinkHopMultiZoneNodes(multiLinkHopMultiZoneNodes: List<QyAcctNodeBean>?,
                                                  curIndex: Int,
                                                  onceCallback: (realSelBySdkFlag: String, multiCompareSdkArray: JSONArray, nodeFilterList: ArrayList<QyAcctNodeBean.Node>) -> Unit,
                                                  finishCallback: (() -> Unit)?) {
        // Walks the zones recursively: a null list or an index outside the list calls
        // finishCallback. For each zone, the node walk feeds one collector that fills a fresh JSON
        // array and node list. The continuation object, given the index, both callbacks and those
        // collections, runs when that zone's nodes are done.
        if (multiLinkHopMultiZoneNodes == null || curIndex < 0 || curIndex >= multiLinkHopMultiZoneNodes.size) {
            finishCallback?.invoke()
            return
        }
        val realZoneFlag = multiLinkHopMultiZoneNodes[curIndex]?.acct_object?.zone_flag
        // Zones without a flag are skipped by moving to the next index, without any callback for
        // them.
        if (realZoneFlag.isNullOrBlank()) {
            handleMultiLinkHopMultiZoneNodes(multiLinkHopMultiZoneNodes, curIndex + 1, onceCallback, finishCallback)
            return
        }
        val multiLinkNodeAllSdkArray = JSONArray()
        val multiLinkNodeFilterList = ArrayList<QyAcctNodeBean.Node>()
        val continueToNextZone: MultiLinkHopContinuation = MultiLinkHopContinuation(multiLinkNodeAllSdkArray, onceCallback, realZoneFlag, multiLinkNodeFilterList, this, multiLinkHopMultiZoneNodes, curIndex, finishCallback)
        val nodeCollector = MultiLinkNodeCollector(multiLinkNodeAllSdkArray, multiLinkNodeFilterList)
        detectMultiLinkHopZoneNodesLogic(multiLinkHopMultiZoneNodes[curIndex]?.node_list,
            0,
            nodeCollector,
            continueToNextZone)
    }

    /**
     * handler zone nodes track point
     *
     * @param callTag Api By Which
     * @param zoneId zoneId
     */
    private fun handleNodeZoneErrTrackPointInfo(callTag: ZoneNodeCallTag, zoneId: Int, extra: Any? = null) {
        // Acts only for zone ids of zero or below. The flag is set on the shared TrackPointInfo
        // value itself before it is sent, chosen by call tag and by game or app mode. It is null
        // for an acceleration with a manual node. Example: GetTestZoneNodes with zone 0 sends
        // accObjectNoEmpty_event_multiCompare.
        if (zoneId > 0) return
        val isAutoSel = if (manualSelectAccNode == null) 1 else 0
        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.TrackPointInfo.apply {
            flag = when (callTag) {
                ZoneNodeCallTag.GetShowZoneNodes -> "accObjectNoEmpty_event_" + if (isCurAccGameMode) "gameLineList" else "appLineList"
                ZoneNodeCallTag.GetAccZoneNodes -> if (isAutoSel == 1) "accObjectNoEmpty_event_" + if (isCurAccGameMode) "gameAcc" else "appAcc" else null
                ZoneNodeCallTag.GetTestZoneNodes -> "accObjectNoEmpty_event_multiCompare"
            }
        }, extra, constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
    }

    /**
     * 处理统一接口，获取到的账户信息
     * */
    @Throws(JSONException::class)
    private fun handleUnifiedApiAcctDetails(
        qyAccGameInfo: QyAcctGameInfo,
        continueCallback: () -> Unit,
    ) {
        // 把账号分区信息传出去
        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyAccelerator.QyExtra.NetOperator,
            JsonUtils.toJson(unifiedAcctDetailBean?.location),
            constantVariableBean.curFocusAccGamePkgName,
            constantVariableBean.curFocusAccGameZoneFlag
        )

        // 对接口中账号信息进行处理
        if (unifiedAcctDetailBean?.auth == null) {
            // 账号信息 不存在
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                231,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag,
                qyVpnTransportConfigInfo = JsonUtils.toJson(unifiedAcctDetailBean)
            )
        } else if (unifiedAcctDetailBean!!.auth!!.account_pwd.isNullOrBlank()) {
            // 账号密码 为空
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                230,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag,
                qyVpnTransportConfigInfo = JsonUtils.toJson(unifiedAcctDetailBean)
            )
        } else {
            // 账号密码 不为空
            // 对账号密码解密
            constantVariableBean.qyUserInfoBean?.member_pwd =
                AesCryptoUtil.getInstanceLazy().decryptAesEcbFromHex(
                    constantVariableBean.qyUserInfoBean?.uid
                        ?: unifiedAcctDetailBean!!.auth!!.member_id,
                    unifiedAcctDetailBean!!.auth!!.account_pwd
                )

            // 对账号密码进行判断
            if (constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                // 账号密码 解密错误
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    233,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag,
                    qyVpnTransportConfigInfo = JsonUtils.toJson(unifiedAcctDetailBean)
                )
            } else {
                // 账号密码 解密正确
                if (!unifiedAcctDetailBean!!.auth!!.account_name.isNullOrBlank()) {
                    // Reached only when the auth block exists and its password decrypts to
                    // non-blank text, keyed by the user's uid or else the member id. Every earlier
                    // branch only emits 231, 230 or 233 and never calls continueCallback.
                    constantVariableBean.qyUserInfoBean?.member_name =
                        unifiedAcctDetailBean!!.auth!!.account_name
                }

                // 把用户信息传给外部
                QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyAccelerator.QyExtra.UserInfoBean,
                    constantVariableBean.qyUserInfoBean,
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag
                )

                // 260 and a stop when there is no traffic link; continueCallback is called only at
                // the end of the success branch.
                if (unifiedAcctDetailBean!!.traffic_link == null) {
                    // 导流信息(CN2+tun2socks) 不存在
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        260,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag,
                        qyVpnTransportConfigInfo = JsonUtils.toJson(unifiedAcctDetailBean)
                    )
                } else {

                    // The account's split flag becomes the zone's split flag, which the split-flow
                    // request sends as split_flow_flag.
                    qyAccGameInfo.sdkUseGameAccZone?.split_flag =
                        unifiedAcctDetailBean!!.split_flow_flag

                    // isHotUpdateOpened decides below whether a working cn2 address is flagged 1
                    // or 0.
                    isHotUpdateOpened = unifiedAcctDetailBean?.isHotUpdateEnable() == true

                    // The zone id saved here is what handleDelayDetectParamAssembleSet matches
                    // against.
                    unifiedAcctDetailBean?.curAccZoneId = getCurGameUseZoneId(qyAccGameInfo)

                    // Starts the cn2 info from the decrypted member name and password; address
                    // lists and checks are filled below.
                    accCn2InfoBean = DomainSplitFlowConfig.Cn2Info.Server(
                        constantVariableBean.qyUserInfoBean?.member_name,
                        constantVariableBean.qyUserInfoBean?.member_pwd
                    )

                    // 进行cn2判断
                    if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
                        // With cn2 enabled, a missing cn2 config gives 260 and stops the start.
                        qyAccStatistics?.reportApiCode(222)

                        if (unifiedAcctDetailBean!!.traffic_link!!.cn2_config == null) {
                            // cn2信息 不存在
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                260,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag,
                                qyVpnTransportConfigInfo = JsonUtils.toJson(unifiedAcctDetailBean)
                            )
                            return
                        } else {

                            // Each address list is copied only when the config has it.
                            if (unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_load_ip != null) {
                                accCn2InfoBean?.cn2Addrs =
                                    unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_load_ip
                            }
                            if (unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_down_ip != null) {
                                accCn2InfoBean?.cn2DownloadAddrs =
                                    unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_down_ip
                            }
                            if (unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_bgp_ip != null) {
                                accCn2InfoBean?.bgpAddrs =
                                    unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_bgp_ip
                            }
                            // The tun2socks entry's ports become the port list; with several such
                            // entries, the last one wins.
                            unifiedAcctDetailBean?.traffic_link?.cn2_config?.proxy_port_list?.forEach { portListChild ->
                                if (portListChild?.proxy_name == "tun2socks") {
                                    accCn2InfoBean?.portList = portListChild.port
                                }
                            }

                            // Speed-test mode: the load test's callback sets cn2Check and the
                            // address, then starts a BGP test whose result is only logged.
                            // continueCallback is not tied to these callbacks, so the fields
                            // change whenever they report.
                            if (QyAccelerator.peekInstance()?.qyAccConfig?.isSpeedCn2 == true) {
                                val trafficLink = unifiedAcctDetailBean!!.traffic_link!!
                                QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                                    cn2Config = trafficLink.cn2_config,
                                    isTestBgp = false,
                                    bgpLoadMaxSpeed = 0,
                                    errorCodeReadCallback = {errorCode, url ->
                                        return@testCn2Speed checkHttpErrorCodeHint(errorCode, url) }
                                ) { isSuccess, cn2Ip, speedVal ->
                                    QyAccToolUtils.getInstance()
                                        .writeLog("======cn2测速Load结果==>isSuccess:${isSuccess},cn2Ip:${cn2Ip},speedVal:${speedVal}")
                                    // cn2Check is 1 only with hot update on and a successful test;
                                    // for example, success with hot update off gives 0.
                                    accCn2InfoBean?.cn2Check = if (isHotUpdateOpened && isSuccess) 1 else 0
                                    if (isSuccess && !cn2Ip.isNullOrEmpty()) {
                                        accCn2InfoBean?.server_addr = cn2Ip
                                        qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2Ip)
                                    }
                                    qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                                        accCn2InfoBean?.cn2Check,
                                        speedVal?.toFloat()
                                    )

                                    // 重新再测一次bgp的结果
                                    QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                                        cn2Config = trafficLink.cn2_config,
                                        isTestBgp = true,
                                        bgpLoadMaxSpeed = 0,
                                        errorCodeReadCallback = { errorCode, url ->
                                            checkHttpErrorCodeHint(errorCode, url)
                                        },
                                        resultCallback = { isBgpSuccess, bgpIp, bgpSpeedVal ->
                                            QyAccToolUtils.getInstance()
                                                .writeLog("======cn2测速Bgp结果==>isSuccess:${isBgpSuccess},bgpIp:${bgpIp},speedVal:${bgpSpeedVal},loadSpeedVal:${speedVal}")
                                        }
                                    )
                                }
                            } else {
                                // 取出索引值
                                QyAccToolUtils.getInstance()
                                    .writeLog("======cn2LoadNode==>cn2_load_ip:${unifiedAcctDetailBean!!.traffic_link!!.cn2_config!!.cn2_load_ip}")
                                // Otherwise a random load IP is chosen. The index is checked
                                // against the list bounds, and cn2Check becomes 1 only with hot
                                // update on.
                                unifiedAcctDetailBean!!.traffic_link!!.cn2_config!!.cn2_load_ip?.let {
                                    if (it.isNotEmpty()) {
                                        val cn2IpIndex = QyAccToolUtils.getInstance()
                                            .randomIndex(it.size)
                                        QyAccToolUtils.getInstance()
                                            .writeLog("======cn2LoadNode==>cn2IpIndex:${cn2IpIndex}")
                                        if (cn2IpIndex in it.indices) {
                                            accCn2InfoBean?.cn2Check =
                                                if (isHotUpdateOpened) 1 else 0
                                            it[cn2IpIndex]?.let { cn2Ip ->
                                                accCn2InfoBean?.server_addr = cn2Ip
                                                qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(
                                                    cn2Ip
                                                )
                                            }
                                            qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(1)
                                        }
                                    }
                                }
                                QyAccToolUtils.getInstance()
                                    .writeLog("======cn2DownNode==>cn2_down_ip:${unifiedAcctDetailBean!!.traffic_link!!.cn2_config!!.cn2_down_ip}")
                                // The same random choice is made for the download IPs, setting
                                // cn2DnCheck and the download address.
                                unifiedAcctDetailBean!!.traffic_link!!.cn2_config!!.cn2_down_ip?.let {
                                    if (it.isNotEmpty()) {
                                        val cn2DnIpIndex = QyAccToolUtils.getInstance()
                                            .randomIndex(it.size)
                                        QyAccToolUtils.getInstance()
                                            .writeLog("======cn2DownNode==>cn2DnIpIndex:${cn2DnIpIndex}")
                                        if (cn2DnIpIndex in it.indices) {
                                            accCn2InfoBean?.cn2DnCheck =
                                                if (isHotUpdateOpened) 1 else 0
                                            it[cn2DnIpIndex]?.let { cn2DnIp ->
                                                accCn2InfoBean?.download_server_addr = cn2DnIp
                                                qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(
                                                    cn2DownIp = cn2DnIp
                                                )
                                            }
                                            qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                                                isDownTransit = 1
                                            )
                                        }
                                    }
                                }
                                // Code 223 marks the random-choice branch.
                                qyAccStatistics?.reportApiCode(223)
                            }
                        }
                        // When a check is not yet 1 but BGP addresses exist, it becomes 1 with hot
                        // update on, or 0 without it.
                        if (accCn2InfoBean?.cn2Check != 1) {
                            if (accCn2InfoBean?.bgpAddrs != null && accCn2InfoBean?.bgpAddrs!!.isNotEmpty()) {
                                accCn2InfoBean?.cn2Check = if (isHotUpdateOpened) 1 else 0
                            }
                        }
                        if (accCn2InfoBean?.cn2DnCheck != 1) {
                            if (accCn2InfoBean?.bgpAddrs != null && accCn2InfoBean?.bgpAddrs!!.isNotEmpty()) {
                                accCn2InfoBean?.cn2DnCheck = if (isHotUpdateOpened) 1 else 0
                            }
                        }
                    } else {
                        QyAccToolUtils.getInstance()
                            .writeLog("=====load====cn2====off=>")

                        // cn2 disabled: both checks are 0, and only the member credentials stay in
                        // the cn2 info.
                        accCn2InfoBean?.cn2Check = 0
                        accCn2InfoBean?.cn2DnCheck = 0
                    }

                    // Cleared on every start so a previous account's five-tuple config cannot
                    // reach the split-flow result; it is reloaded only with the config switch on.
                    accFiveTupleBean = null
                    qyAccStatistics?.reportApiCode(224)
                    // 进行五元组信息判断
                    if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple == true) {
                        qyAccStatistics?.reportApiCode(225)
                        accFiveTupleBean = unifiedAcctDetailBean!!.traffic_link!!.five_tuple_config
                    } else {
                        QyAccToolUtils.getInstance()
                            .writeLog("=====load====five==tuple====off=>")
                    }

                    // The start delay-detection JSON comes from the init config's
                    // DELAY_DETECT_PARAM. Its area entry is removed and replaced with the
                    // account's delay_detect_ping_zones when that list is non-empty. Example: a
                    // template with an area and no ping zones ends with no area key.
                    accStartDelayDetectionJson = getStartDelayDetectionJson()

                    val startDelayDetectionJsonObj =
                        JsonUtils.parseJsonObject(accStartDelayDetectionJson)
                    startDelayDetectionJsonObj?.let {
                        if (it.has("area")) {
                            it.remove("area")
                        }
                        unifiedAcctDetailBean?.delay_detect_ping_zones?.let { delayDetectPingZonesBean ->
                            // 切换为服务器计算
                            val serverAreaJson =
                                JsonUtils.listToJson(delayDetectPingZonesBean)
                            if (serverAreaJson != null) {
                                if (!serverAreaJson.isBlank()) {
                                    val serverAreaJsonArray =
                                        JSONArray(serverAreaJson)
                                    if (serverAreaJsonArray.length() > 0) {
                                        it.put(
                                            "area",
                                            serverAreaJsonArray
                                        )
                                    }
                                }
                            }
                        }
                        // A template that does not parse keeps its raw text.
                        accStartDelayDetectionJson = it.toString()
                    }

                    // Continues into node selection.
                    continueCallback.invoke()
                }
            }
        }
    }

/*
                GeoIP网络ip数据库文件下载 */
    private fun handleUnifiedApiInitDetails(
        isUseGeoIpAddress: Boolean?,
        geoIpCacheFolderFile: File?,
        oldGeoIpDbFileMd5: String?,
        geoIpCacheDbFileList: List<File>?, continueCallback: () -> Unit) {

        // 是否使用第三方ip数据库定位
        if (true == isUseGeoIpAddress &&
            !GeoIpManager.getInstance().isGeoIpDbReady()) {
            // Runs only when GeoIP is wanted and its database is not ready, and only with a route
            // file that has an md5, a URL and an existing cache folder. An equal cached md5 reuses
            // the file (flag 2 when a path is known). Otherwise the file is downloaded to
            // <md5>.tmp in the cache folder, and a failure sets flag 1. continueCallback runs
            // right away and does not wait for the download.
            unifiedInitConfigBean?.global_route_file?.let { routeFile ->
                val md5Val = routeFile.md5
                val urlVal = routeFile.url
                if (!md5Val.isNullOrBlank() && !urlVal.isNullOrBlank() && null != geoIpCacheFolderFile) {
                    if (geoIpCacheFolderFile.exists() && geoIpCacheFolderFile.isDirectory) {

                        // 比较md5是否与老的md5相同，若相同直接使用缓存文件
                        if (!oldGeoIpDbFileMd5.isNullOrBlank() && oldGeoIpDbFileMd5 == routeFile.md5) {

                            // 设置使用的数据库文件flag
                            if (!this.useGeoIpDbFilePath.isNullOrBlank()) {
                                this.useGeoIpDbFileFlag = 2
                            }

                            QyAccToolUtils.getInstance()?.writeLog(
                                "=====geoIp====ok=>oldGeoIpDbFileMd5:$oldGeoIpDbFileMd5,md5Val:${routeFile.md5},useGeoIpDbFilePath:${this.useGeoIpDbFilePath}"
                            )

                        } else {
                            // Named by the expected md5; the download listener also receives the
                            // strategy and the existing cache files.
                            val dbTemporaryFileObj = File("${geoIpCacheFolderFile.absolutePath}${File.separator}${routeFile.md5}.tmp")
                            // 开启文件下载进行处理
                            QyNetRequester.getInstance()
                                .execNetApiRequest(
                                    ApiService::class.java,
                                    GlobalRouteFileRequestProvider(routeFile),
                                    selfInterceptorList = arrayListOf<Interceptor>(QyNetDownloadInterceptor(GeoIpDbDownloadListener(dbTemporaryFileObj, routeFile, this, geoIpCacheDbFileList), -1, dbTemporaryFileObj)),
                                    curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllExtraCallback<Any> {
                                        override fun onSuccess(data: Any?, reqFlagParam: Any?) {

                                        }

                                        // Only failures are handled here: the flag drops to 1 when
                                        // a cached path exists. It returns false either way.
                                        override fun onComplete(isSuccess: Boolean, errCode: Int, errMsg: String?, httpCode: Int,
                                                                originResponseBody: Response<ResponseBody>?, call: Call<ResponseBody>?, reqFlagParam: Any?): Boolean {
                                            if (!isSuccess) {
                                                // 设置使用的数据库文件flag
                                                if (!this@QyUnifiedProcessStrategy.useGeoIpDbFilePath.isNullOrBlank()) {
                                                    this@QyUnifiedProcessStrategy.useGeoIpDbFileFlag = 1
                                                }

                                                QyAccToolUtils.getInstance()?.writeLog(
                                                    "=====geoIp====download====err:($httpCode)$errMsg"
                                                )
                                            }
                                            return false
                                        }
                                    }
                                )
                        }

                    } else {
                        QyAccToolUtils.getInstance()?.writeLog(
                            "=====geoIp====skip=>exists:${geoIpCacheFolderFile.exists()},isDirectory:${geoIpCacheFolderFile.isDirectory}"
                        )
                    }
                }
                else {
                    QyAccToolUtils.getInstance()?.writeLog(
                        "=====geoIp====skip=>md5Val:${routeFile.md5},urlVal:${routeFile.url},geoIpCacheFolderFile:${geoIpCacheFolderFile}"
                    )
                }
            }
        }

        continueCallback?.invoke()
    }

    /**
     * 游戏库数据加载结果回调
     */
    interface OnLoadQyGameLibraryDataCallBack {
        /**
         * The base loader always answers with isSuccess false, a code and a message, and no list.
         */
        fun loadQyGameLibraryData(
            isSuccess: Boolean, errCode: Int? = 0, errMsg: String? = "OK",
            gameLibraryList: List<QyGameInfoBean.Game>? = null
        )
    }

    /**
     * 游戏大区数据加载结果回调
     */
    interface OnLoadQyGameZoneDataCallBack {
        /**
         * The base loader always answers with isSuccess false and no zone map.
         */
        fun loadQyGameZoneData(
            isSuccess: Boolean, errCode: Int? = 0, errMsg: String? = "OK",
            gameZoneMap: Map<String, List<QyGameInfoBean.Game.ZoneInfo>>? = null
        )
    }

    /**
     * 节点库数据加载结果回调
     */
    interface OnLoadQyNodeLibraryDataCallBack {
        /**
         * The base loader always answers with isSuccess false and no node list.
         */
        fun loadQyNodeLibraryData(
            isSuccess: Boolean, errCode: Int? = 0, errMsg: String? = "OK",
            nodeInfoList: List<QyAcctNodeBean.Node>? = null, extraInfo: Any? = null
        )
    }

     /**
     * 计算:<b>【多出口】</b>最短链路的链路分配（主链路、备链路）
     *
     * @param gameId 请求的参数: 游戏ID
     * @param zoneId 请求的参数: 大区ID
     * @param icmpPingRetNodeInfoListJsonStr Icmp ping所有节点响应的统计时延详情列表
     * @param isEnableDualChannel 是否启用多出口
     * @param callBack 请求结果回调
     */
    internal fun loadCalcUnifiedMultiLinkHopPaths(
        gameId: Int?, zoneId: Int?, icmpPingRetNodeInfoListJsonStr: String?, isEnableDualChannel: Boolean? = false,
        callBack: (multiLinkHopList: ArrayList<MultiLinkHopResBean>?, multiLinkHopBackList: ArrayList<MultiLinkHopResBean>?, resultPrintInfo: String?) -> Unit
    ) {
        // Gains /mobile for the gateway API. Requests the shortest multi-hop paths for the ping
        // results and returns main and backup path lists through callBack. When caching is
        // enabled, an identical request within 60 s is answered from the cached response instead
        // of the network.
        val api_path = "/api/accelerate_bff/v2" + (if (this.isGateWayUnifiedApi()) ("/mobile") else ("")) +
            "/multi_hop_shortest_path"

        // The start time is recorded while the parameters are built, so a cache hit also records a
        // duration.
        val requestParams = mutableMapOf<String, Any?>().apply {
            if (this@QyUnifiedProcessStrategy.accBootTimeConsuming != null) {
                this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.put(api_path, System.currentTimeMillis())
            }

            // Only the first ping result is encrypted as crypto_delay_info, and the second as
            // crypto_delay_info_secondary in dual-channel mode. For example, a one-element array
            // with dual channel sends no secondary value.
            val icmpPingRetNodeListJsonArray = JsonUtils.parseJsonArray(icmpPingRetNodeInfoListJsonStr)
            this["game_id"] = if (gameId != null) gameId.toString() else null
            this["zone_id"] = if (zoneId != null) zoneId.toString() else null
            this["crypto_method"] = "AES-ECB" // 默认AES-ECB

            this["crypto_delay_info"] = AesCryptoUtil.getInstanceLazy().encryptAesEcbToHex(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                if (icmpPingRetNodeListJsonArray != null && icmpPingRetNodeListJsonArray.length() > 0)
                    icmpPingRetNodeListJsonArray[0].toString() else null
            )

            // 客户端标识
            this["client_type"] = if ("QyAccDolphinStrategy" == QyAccelerator.QyAccStrategy.OnlineTreasure.value) 20 else this@QyUnifiedProcessStrategy.getAccClientType()

            if (true == isEnableDualChannel && icmpPingRetNodeListJsonArray != null && icmpPingRetNodeListJsonArray.length() > 1) {
                this["crypto_delay_info_secondary"] = AesCryptoUtil.getInstanceLazy().encryptAesEcbToHex(
                    QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                    icmpPingRetNodeListJsonArray[1].toString()
                )
            }

            // 需返回五元组数据时 source_type 字段传 “all”
            if (true == QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTupleForMultiHop) {
                this["source_type"] = "all" 
            }
        }
        /**
         * 对【multi_hop_shortest_path】请求接口请求结果解析处理并回调的函数
         *
         */
        val handleMultiLinkHopPathRequest = { isFromNetRequest: Boolean, multiLinkHopRetDataStr: String? ->

            if (this@QyUnifiedProcessStrategy.accBootTimeConsuming != null) {
                // The start time becomes the elapsed time when one was recorded.
                val apiStartTime = this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.get(api_path)
                if (apiStartTime != null)
                    this@QyUnifiedProcessStrategy.accBootTimeConsuming?.let { qyAccBootTimeConsuming ->
                        qyAccBootTimeConsuming.interface_dur?.put(api_path, System.currentTimeMillis() - apiStartTime)
                    }
            }

            var multiLinkHopList: ArrayList<MultiLinkHopResBean>? = null
            var multiLinkHopBackList: ArrayList<MultiLinkHopResBean>? = null
            var err_msg: String? = null

            val multiLinkHopJsonObj = JsonUtils.parseJsonObject(multiLinkHopRetDataStr)
            if (multiLinkHopJsonObj != null && multiLinkHopJsonObj.has("area_nodes")) {
                // Main paths are the decrypted and trimmed area_nodes.
                val multiLinkHopMainEncryptStr = multiLinkHopJsonObj.optString("area_nodes")
                if (multiLinkHopMainEncryptStr != null && !multiLinkHopMainEncryptStr.isBlank()) {
                    val sTrim = AcceleratorUtils.getInstance().trim(
                        AesCryptoUtil.getInstanceLazy().decryptAesEcbFromHex(
                            QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, multiLinkHopMainEncryptStr
                        )
                    )

                    // 备链路数据(sub_path_list 的第一项)
                    val subPathListJsonArray = multiLinkHopJsonObj.optJSONArray("sub_path_list")
                    // Backup paths come from the first sub_path_list item's area_nodes, or are
                    // null when that item is absent.
                    val bakNodeJsonObj = if (multiLinkHopJsonObj.has("sub_path_list") && subPathListJsonArray != null && subPathListJsonArray.length() > 0) (subPathListJsonArray[0] as JSONObject?) else null
                    val bakMultiLinkHopStr = if (bakNodeJsonObj != null && bakNodeJsonObj.has("area_nodes"))
                        AcceleratorUtils.getInstance().trim(
                            AesCryptoUtil.getInstanceLazy().decryptAesEcbFromHex(
                                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, bakNodeJsonObj.optString("area_nodes").toString()
                            )
                        ) else null

                    QyAccToolUtils.getInstance().writeLog(
                        "execCalcMultiZonePaths---->【resultMultiLinkHopMainJson】: $sTrim" +
                            "---->【resultMultiLinkHopBakJson】: $bakMultiLinkHopStr"
                    )

                    // 从接口回包中获取“forbidden_nodes”字段(禁连节点)
                    var decryptForbiddenNodesEncryptStr: String? = null
                    // forbidden_nodes are read only when the five-tuple multi-hop switch is on.
                    if (true == QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTupleForMultiHop && multiLinkHopJsonObj.has("forbidden_nodes")) {
                        decryptForbiddenNodesEncryptStr = multiLinkHopJsonObj.optString("forbidden_nodes")
                    }
                    val decryptForbiddenNodesJson = if (decryptForbiddenNodesEncryptStr != null && !decryptForbiddenNodesEncryptStr.isBlank())
                        AcceleratorUtils.getInstance().trim(
                            AesCryptoUtil.getInstanceLazy().decryptAesEcbFromHex(
                                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, decryptForbiddenNodesEncryptStr
                            )
                        ) else null

                    multiLinkHopList = JsonUtils.parseWithType(sTrim, object : TypeToken<ArrayList<MultiLinkHopResBean>>() {})
                    multiLinkHopBackList = JsonUtils.parseWithType(bakMultiLinkHopStr, object : TypeToken<ArrayList<MultiLinkHopResBean>>() {})

                    // 解析传入的forbidden_nodes(数据包含了地区)
                    val forbiddenNodeList: ArrayList<MultiLinkHopResBean>? =
                        JsonUtils.parseWithType(decryptForbiddenNodesJson, object : TypeToken<ArrayList<MultiLinkHopResBean>>() {})
                    // Each forbidden area with nodes becomes {area, multiLink: [node JSON without
                    // des and port]}, and the array is written to the five-tuple cache file.
                    if (forbiddenNodeList != null) {
                        var forbiddenAreaJsonArray: JSONArray? = null
                        forbiddenNodeList.forEach { multiLinkHopItem ->
                            val nodeList = multiLinkHopItem?.nodes
                            if (nodeList != null && nodeList.isNotEmpty()) {
                                val forbiddenNodeJsonObj = JSONObject().apply {
                                    this.put("area", multiLinkHopItem.area)
                                    val nodeItemJsonArray = JSONArray()
                                    nodeList.forEach { node ->
                                        if (node != null) {
                                            val nodeJsonObj = node.convertToLibNodeJsonObject()
                                            if (nodeJsonObj != null) {
                                                if (nodeJsonObj.has("des")) nodeJsonObj.remove("des")
                                                if (nodeJsonObj.has("port")) nodeJsonObj.remove("port")
                                                nodeItemJsonArray.put(nodeJsonObj)
                                            }
                                        }
                                    }
                                    this.put("multiLink", nodeItemJsonArray)
                                }
                                if (forbiddenAreaJsonArray == null) forbiddenAreaJsonArray = JSONArray()
                                forbiddenAreaJsonArray!!.put(forbiddenNodeJsonObj)
                            }
                        }

                        val forbiddenAreaJsonStr = forbiddenAreaJsonArray?.toString()
                        QyAccToolUtils.getInstance().writeLog(
                            "execCalcMultiZonePaths---->decryptForbiddenNodesJson: $decryptForbiddenNodesJson" +
                                "---->forbiddenAreaJsonStr: $forbiddenAreaJsonStr"
                        )

                        // 将forbidden_nodes禁连节点存储到本地
                        AcceleratorUtils.getInstance().writeStringToFile(
                            File(
                                AcceleratorUtils.getInstance().getFiveTupleCachePath(
                                    QyAccelerator.peekInstance()?.qyApplication,
                                ),
                            ),
                            forbiddenAreaJsonStr
                        )
                    }

                    // 成功返回数据后, 对 LastestRequest 的 param 和 responseData 进行保存，在下次请求 param 相同时，60 s内重复请求，直接返回responseData
                    if (isFromNetRequest) {
                        // Only network answers are cached, stored under the API path with the
                        // exact parameter map and the time received; cached answers are not stored
                        // again.
                        if (QyAccelerator.peekInstance() != null
                            && QyAccelerator.peekInstance()?.qyAccConfig?.isCacheReqForShortestPath == true
                        ) {
                            if (this@QyUnifiedProcessStrategy.cacheLastestRequestBean == null) {
                                this@QyUnifiedProcessStrategy.cacheLastestRequestBean = HashMap()
                            }
                            this@QyUnifiedProcessStrategy.cacheLastestRequestBean?.put(
                                api_path,
                                QyLastestRequestBean(
                                    requestParam = requestParams, responseData = multiLinkHopRetDataStr, lastestTimestamp = System.currentTimeMillis()
                                )
                            )
                        }
                    }
                    // err_msg carries the whole response on success, or the reason for failure;
                    // both lists stay null in the failure cases.
                    err_msg = "multi_hop_shortest_path Result: $multiLinkHopRetDataStr"
                } else {
                    err_msg = "multiLinkHopMainEncryptStr is null"
                }
            } else {
                err_msg = "multiLinkHopJsonObj area_nodes is null"
            }

            callBack.invoke(multiLinkHopList, multiLinkHopBackList, err_msg)
        }

        var latestRequestBean: QyLastestRequestBean? = null
        // The cache is consulted only with the caching switch on and a stored entry.
        if (QyAccelerator.peekInstance() != null && QyAccelerator.peekInstance()?.qyAccConfig?.isCacheReqForShortestPath == true
            && cacheLastestRequestBean != null
        ) {
            latestRequestBean = cacheLastestRequestBean?.get(api_path)
        }
        if (latestRequestBean != null) {
            // 请求参数相同才去使用缓存数据
            if (latestRequestBean.requestParam == requestParams) {
                val currTime = System.currentTimeMillis()
                // A missing timestamp counts as 0 and so is always expired. Reuse needs equal
                // parameter maps, including the encrypted ping values, and an age of at most 60000
                // ms. For example, a repeat 59 s later with the same values is answered from the
                // cache.
                val lastestRequestTime = latestRequestBean.lastestTimestamp ?: 0L

                // 是否是60秒内请求 (是则直接返回缓存数据, 否则正常请求)
                if (currTime - lastestRequestTime <= 1000 * 60) {
                    val responseDataStr = latestRequestBean.responseData
                    if (responseDataStr != null && !responseDataStr.isBlank()) {
                        QyAccToolUtils.getInstance().writeLog("execCalcMultiZonePaths---->use cache lastest request result for multi_hop_shortest_path!")

                        /**
                         * 对【multi_hop_shortest_path】请求接口请求结果解析处理并回调
                         * @param isFromNetRequest 是否为网络请求结果 - false: 使用缓存结果(不再重复缓存)
                         * @param multiLinkHopRetDataStr 服务端返回的最短路径响应结果: 加密
                         */
                        handleMultiLinkHopPathRequest.invoke(
                            false,
                            responseDataStr
                        )
                        return
                    }
                }
            }
        }
        // Network request; ShortestPathRequestCallback receives the handler, the path and the
        // callback.
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            UnifiedApiRequestProvider(api_path, this, requestParams.mapValues { it.value ?: "" }),
            null,
            false,
            null,
            isGateWayUnifiedApi(),
            null,
            null,
            ShortestPathRequestCallback(handleMultiLinkHopPathRequest, this, api_path, callBack)
        )
    }
    /**
     * [multiLinkHopNode]
     * tcpPorts、udpPorts有可能为null
     *
     * @return [JSONObject?] def null
     */
    fun multiLinkHopZoneNodesAssembleLogic(multiLinkHopNode: QyAcctNodeBean.Node?): JSONObject? {
        // Builds the detection JSON {server, delay, port, path} of a multi-link node. The main
        // path, whose IP equals the public IP, goes first with protocol tcp, followed by the other
        // paths with their own protocol. The port list fields are renamed to tcp_port and
        // udp_port. Returns null without a node or without a matching non-blank path.
        val multiLinkHopNodeTmp = multiLinkHopNode ?: return null
        val multiLinkHopMainPath = multiLinkHopNodeTmp.paths?.firstOrNull { it?.ip == multiLinkHopNodeTmp.public_ip } ?: return null
        if (multiLinkHopMainPath.ip.isNullOrBlank()) return null

        val nodeObj = JSONObject()
        nodeObj.put("server", multiLinkHopNodeTmp.public_ip)
        // delaySum is truncated to an integer; a null delay leaves the key out.
        nodeObj.put("delay", multiLinkHopNodeTmp.delaySum?.toInt())

        val nodePathsJsonArr = JSONArray()

        val hopTcpPorts = arrayListOf<Int>()
        // port is the main path's first TCP port, and only when that entry is not null. For
        // example, tcpPorts [null, 443, 8443] give no port key and the list [443, 8443].
        multiLinkHopMainPath.tcpPorts?.forEachIndexed { index, port ->
            if (null == port) return@forEachIndexed

            if (0 == index) {
                nodeObj.put("port", port.toInt())
            }

            hopTcpPorts.add(port)
        }

        val hopUdpPorts = arrayListOf<Int>()
        multiLinkHopMainPath.udpPorts?.forEach {
            if (null == it) return@forEach
            hopUdpPorts.add(it.toInt())
        }

        val mainPath = QyAcctNodeBean.Node.Path(multiLinkHopNodeTmp.public_ip, hopTcpPorts, hopUdpPorts, "tcp")
        val pathObj = JSONObject(JsonUtils.toJson(mainPath) ?: "")
        pathObj.put("tcp_port", pathObj.get("tcpPorts"))
        pathObj.put("udp_port", pathObj.get("udpPorts"))
        pathObj.remove("tcpPorts")
        pathObj.remove("udpPorts")
        nodePathsJsonArr.put(pathObj)

        // Paths that are null or share the public IP are skipped, so the main path appears once.
        multiLinkHopNodeTmp.paths?.forEach { path ->
            if (null == path) return@forEach
            if (path.ip == multiLinkHopNodeTmp.public_ip) return@forEach

            val otherPath = QyAcctNodeBean.Node.Path(path.ip, path.tcpPorts, path.udpPorts, path.proc)
            val otherPathObj = JSONObject(JsonUtils.toJson(otherPath) ?: "")
            otherPathObj.put("tcp_port", otherPathObj.get("tcpPorts"))
            otherPathObj.put("udp_port", otherPathObj.get("udpPorts"))
            otherPathObj.remove("tcpPorts")
            otherPathObj.remove("udpPorts")
            nodePathsJsonArr.put(otherPathObj)
        }

        nodeObj.put("path", nodePathsJsonArr)

        return nodeObj
    }

    /**
     * 其余多区服 随机选取的节点
     */
    fun multiZoneOtherZoneDefRandomSelect(zoneNodeListMap: Map<String, List<QyAcctNodeBean.Node?>>,
                                          multiZoneNameList: List<String>
                                          , mainZoneFlag: String
                                          , finishCallback: (JSONArray) -> Unit) {
        // For each zone other than the main one, picks one node at random and adds it as {address,
        // port, area} with the config's multi-zone port. Zones missing from the map, out-of-range
        // indices and nodes without an IP are skipped. The callback runs synchronously with the
        // array, which may be empty.
        QyAccToolUtils.getInstance().writeLog("=======多区服执行随机选取其余区服节点==>multiZoneNameList:$multiZoneNameList==>mainZoneFlag:$mainZoneFlag")
        val otherZoneArr = JSONArray()
        multiZoneNameList.filter { it != mainZoneFlag }.forEach loop@{ zoneFalg ->
            val zoneNodeList = zoneNodeListMap[zoneFalg] ?: return@loop
            val randomIndex = QyAccToolUtils.getInstance().randomIndex(zoneNodeList.size)
            if (randomIndex in zoneNodeList.indices) {
                val randomNode = zoneNodeList[randomIndex]
                val randomIp = randomNode?.public_ip ?: return@loop
                val otherZoneObj = JSONObject()
                otherZoneObj.put("address", randomIp)
                otherZoneObj.put("port", QyAccelerator.peekInstance()?.qyAccConfig?.accMultiZonePort)
                otherZoneObj.put("area", zoneFalg)
                otherZoneArr.put(otherZoneObj)
            }
        }
        finishCallback(otherZoneArr)
    }

    /**
     * 组装区服检测节点: first 为 {address, port, area} 列表, second 为 {ip, port} 检测节点列表
     */
    internal fun multiZoneNodesAssembleLogic(nodeList: List<QyAcctNodeBean.Node?>,
                                             isMultiZone: Boolean,
                                             zoneFlag: String?,
                                             zonePort: Int?): Pair<JSONArray, JSONArray> {
        // Both arrays grow in step, and a node with a blank IP is skipped in both. Example: nodes
        // a, blank and b with no zone flag or port give two {address, config port, own area}
        // entries and two {KeyDdatect.ip, KeyDdatect.port} entries carrying each node's UDP port.
        val areaServerAddressJsonAry = JSONArray()
        val accelerationServiceJsonAry = JSONArray()
        nodeList.forEach loop@{ node ->
            val nodeIp = node?.public_ip
            if (nodeIp.isNullOrBlank()) return@loop
            areaServerAddressJsonAry.put(JSONObject().apply {
                put("address", nodeIp)
                put("port", zonePort ?: QyAccelerator.peekInstance()?.qyAccConfig?.accMultiZonePort)
                put("area", zoneFlag ?: node.belongAreaName)
            })
            accelerationServiceJsonAry.put(JSONObject().apply {
                put(KeyDdatect.ip, nodeIp)
                put(KeyDdatect.port, node.udpIngPort)
            })
        }
        QyAccToolUtils.getInstance().writeLog("======multiZoneNodesAssembleLogic==>isMultiZone:$isMultiZone,nodeSum:${accelerationServiceJsonAry.length()}")
        return Pair(areaServerAddressJsonAry, accelerationServiceJsonAry)
    }

    /**
     * 最终选定节点: 主节点取测速选中的节点(否则首个), 默认节点取主节点重试模式的节点,
     * 多区服混合模式且不转单模式时带上专属列表, 再交给 useNodeCallback
     */
    private fun checkMultipleUseAccFinalCheck(
        callTag: ZoneNodeCallTag,
        handleMultiModeToSingleMode: Boolean,
        qyAccGameInfo: QyAcctGameInfo?,
        multiZoneMixtureMode: Boolean?,
        postServerZoneAreaFlag: String?,
        curUnifiedNodeBeanList: List<Node?>,
        useFailCallback: ((code: Int, msg: String?, tag: String?) -> Unit)?,
        nodeMap: Map<String, List<Node?>>,
        checkFlagAry: List<String>,
        multiZoneCheckCn2AccExclusiveList: JSONArray?,
        unifiedOldNotSuitableNodeBeanList: List<Node>?,
        useNodeCallback: (node: Node?, defaultNode: Node?, exclusiveLoginAry: JSONArray?) -> Unit
    ) {
        // The main node is the first non-null node flagged isFromSpeedTestSelect, else the first
        // node; none gives 233, and its area defaults to the main zone. The default node is the
        // first node with the retry mode, searched in unifiedOldNotSuitableNodeBeanList, then the
        // candidate list, then the main zone in the map. The exclusive list is passed only in
        // mixture mode without single-mode handling.
        val nodeList = curUnifiedNodeBeanList.filterNotNull()
        val mainSelectNode = nodeList.firstOrNull { it.isFromSpeedTestSelect } ?: nodeList.firstOrNull()
        QyAccToolUtils.getInstance().writeLog("======[${callTag.name}]checkMultipleUseAccFinalCheck==>zones:$checkFlagAry,mainZone:$postServerZoneAreaFlag,mainNode:${mainSelectNode?.public_ip}")
        if (null == mainSelectNode) {
            useFailCallback?.invoke(
                233,
                "[finalUse]${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty)}",
                null
            )
            return
        }
        if (null == mainSelectNode.belongAreaName) mainSelectNode.belongAreaName = postServerZoneAreaFlag
        val retryMode = mainSelectNode.retryMode
        val defaultAccNode = unifiedOldNotSuitableNodeBeanList?.find { it.accMode == retryMode }
            ?: nodeList.find { it.accMode == retryMode }
            ?: nodeMap[postServerZoneAreaFlag]?.find { it?.accMode == retryMode }
        val exclusiveLoginAry = if (true == multiZoneMixtureMode && !handleMultiModeToSingleMode) {
            multiZoneCheckCn2AccExclusiveList
        } else null
        useNodeCallback.invoke(mainSelectNode, defaultAccNode, exclusiveLoginAry)
    }

    /**
     * 其余区服的ping测试检测
     */
    fun multiZoneOtherZonePingTestCheck(zoneNodeListMap: Map<String, List<QyAcctNodeBean.Node?>>
                                        , multiZoneNameList: List<String>
                                        , mainZoneFlag: String
                                        , curPingZoneIndex: Int
                                        , onceZoneNodePingResultCallback: (JSONObject) -> Unit, finishCallback: () -> Unit) {
        // Tests one zone per index, recursively. An index past the end calls finishCallback, and
        // the main zone is skipped. A zone missing from the map is tested with an empty list,
        // which reports failure at once.
        QyAccToolUtils.getInstance().writeLog("======multiZoneOtherZonePingTestCheck==>nodePingZoneSum:${multiZoneNameList.size},curPingZoneIndex:${curPingZoneIndex}")
        if (curPingZoneIndex >= multiZoneNameList.size) {
            finishCallback()
            return
        }

        val zoneFlag = multiZoneNameList[curPingZoneIndex]

        if (zoneFlag == mainZoneFlag) {
            // 跳过主区服
            multiZoneOtherZonePingTestCheck(zoneNodeListMap, multiZoneNameList, mainZoneFlag, curPingZoneIndex + 1, onceZoneNodePingResultCallback, finishCallback)
            return
        }

        val execNodeList = mutableListOf<QyAcctNodeBean.Node>()
        zoneNodeListMap[zoneFlag]?.forEach nodeLoop@{ node ->
            node ?: return@nodeLoop
            execNodeList.add(node)
        }

        // 当前区服测速结束后, 回调结果并继续下一个区服
        execNodeListSpeedTestChooseNode(execNodeList, zoneFlag, null, this::preHandleNodeList,
            ZonePingTestCheckLambda(zoneFlag, onceZoneNodePingResultCallback, this, zoneNodeListMap,
                multiZoneNameList, mainZoneFlag, curPingZoneIndex, finishCallback))
    }

    /**
     * 服务器ntp校正时间
     * @param curServerDiffMills 如果可能有可信 ntp时间, 传入更新即可
     */
    fun checkExecServerNtpCorrect(curServerDiffMills: Long, requestUrl: String, onResult: (Long) -> Unit) {
        // serverNtpTimeFlag is 0 when idle, 1 while a request runs and 2 once corrected; in states
        // 1 and 2 the call returns without calling onResult. A timestamp in seconds gives
        // timestamp*1000 minus local time, so a server 5 s ahead gives about 5000; a bad timestamp
        // gives 0. Other outcomes keep the passed difference and reset the flag to 0 so that a
        // later call retries. The value is stored in the requester before onResult.
        var curSrvDiffMillsTmp = curServerDiffMills
        if (1 == serverNtpTimeFlag || 2 == serverNtpTimeFlag) return
        serverNtpTimeFlag = 1
        QyNetRequester.instance.execNetApiRequest(ApiService::class.java, { apiService -> apiService.checkServerNtpTime(requestUrl, HashMap()) }, null,
            false, null, isGateWayUnifiedApi(), null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(unpackedData: String?, reqFlagParam: Any?) {
                    var timeJsonObj = JsonUtils.parseJSONObject(unpackedData)
                    serverNtpTimeFlag = 0
                    if (null != timeJsonObj) {
                        if (timeJsonObj.has("timestamp")) {
                            try {
                                curSrvDiffMillsTmp = (timeJsonObj.getLong("timestamp") * 1000) - System.currentTimeMillis()
                                serverNtpTimeFlag = 2
                            } catch (e: Exception) {
                                curSrvDiffMillsTmp = 0
                                QyAccToolUtils.getInstance().writeLog("=====load====ntp====field=>exception:${e.message ?:
                                e.toString()}")
                            }
                            QyAccToolUtils.getInstance().writeLog("=====load====ntp====serverDiffMills:$curSrvDiffMillsTmp")
                        } else {
                            QyAccToolUtils.getInstance().writeLog("=====load====ntp====field=>null")

                        }
                    } else {
                        QyAccToolUtils.getInstance().writeLog("=====load====ntp====json=>null")
                    }

                    QyNetRequester.instance.setServerLocalTimeDiffVal(curSrvDiffMillsTmp)
                    onResult(curSrvDiffMillsTmp)

                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    serverNtpTimeFlag = 0
                    QyAccToolUtils.getInstance().writeLog("=====load====ntp====err=>($httpCode)${errMsg}")
                    QyNetRequester.instance.setServerLocalTimeDiffVal(curSrvDiffMillsTmp)

                    onResult(curSrvDiffMillsTmp)
                    return false
                }
            })
    }

    /**
     * Loads multi-link hop paths for a game and zone, and null ids give 245. Show calls clear both
     * caches. Acceleration calls answer from the main-area cache when it has entries, passing the
     * backup cache only with dual channel enabled. Otherwise the load goes through the hop status
     * check, and a null main link gives 234.
     */
    fun execLoadUnifiedMultiLinkHopPaths(callTag: ZoneNodeCallTag, gameId: Int?, zoneId: Int?, isEnableDualChannel: Boolean?
                                         , loadFailCallback: ((Int?, String?, reqBody: String?) -> Unit)?
                                         , loadOkCallback: (MultiLinkHopResBean, mainLinkList: ArrayList<MultiLinkHopResBean>?
                                                            , backLinkList: ArrayList<MultiLinkHopResBean>?) -> Unit) {
        QyAccToolUtils.getInstance().writeLog("loadUnifiedMultiLinkHopPaths==>callTag:$callTag-->gameId: $gameId-->zoneId: $zoneId-->isEnableDualChannel: $isEnableDualChannel")

        if (null == gameId || null == zoneId) {
            loadFailCallback?.invoke(245, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_data_null)
                , "${callTag}-$gameId-$zoneId")
            return
        }

        // Cache key and track-point extra; for example, game 12 and zone 34 give 12-34.
        val zoneFlag = "$gameId-$zoneId"
        handleNodeZoneErrTrackPointInfo(callTag, zoneId, zoneFlag)

        when(callTag) {
            ZoneNodeCallTag.GetShowZoneNodes -> {
                cacheMultiLinkHopMainAreaNodeMap?.remove(zoneFlag)
                cacheMultiLinkHopBackupAreaNodeMap?.remove(zoneFlag)
            }
            ZoneNodeCallTag.GetAccZoneNodes -> {
                val cacheMultiLinkHopMainAreaNodeList = cacheMultiLinkHopMainAreaNodeMap?.get(zoneFlag)
                val cacheMultiLinkHopBackupAreaNodeList = cacheMultiLinkHopBackupAreaNodeMap?.get(zoneFlag)
                QyAccToolUtils.getInstance().writeLog("loadUnifiedMultiLinkHopPaths==>cacheMultiLinkHopMainAreaNodeList: "+
                        "$cacheMultiLinkHopMainAreaNodeList==>cacheMultiLinkHopBackupAreaNodeList: $cacheMultiLinkHopBackupAreaNodeList")

                // An empty or missing cache entry falls through to the load below.
                if (cacheMultiLinkHopMainAreaNodeList.isNullOrEmpty()) {
                    // 无缓存, 继续网络加载
                } else {
                    // Example: a cached [M, O1, O2] gives main M and others [O1, O2]; a single
                    // entry gives others null.
                    loadOkCallback(cacheMultiLinkHopMainAreaNodeList[0]
                        , if (1 < cacheMultiLinkHopMainAreaNodeList.size) ArrayList(cacheMultiLinkHopMainAreaNodeList.subList(1, cacheMultiLinkHopMainAreaNodeList.size)) else null
                        , if (true == isEnableDualChannel) cacheMultiLinkHopBackupAreaNodeList else null)
                    return
                }
            }
            else -> {

            }
        }

        // Probing and path calculation run through ZoneNodeHopListener (ping handler, path
        // request, result handler with the show-call cache): a finished probe answers at once,
        // otherwise loading starts under the call tag's name.
        QyMultiLinkHop.checkMultiLinkHopLoadStatus(
            ZoneNodeHopListener(callTag, this, gameId, zoneId, isEnableDualChannel, loadFailCallback, zoneFlag) { mainLink, otherLinks, backLinks ->
                // An empty main result is reported as error 234.
                if (mainLink == null) {
                    loadFailCallback?.invoke(234, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_match_multi_link_node)
                        , "${callTag}-$gameId-$zoneId")
                } else {
                    loadOkCallback(mainLink, otherLinks, backLinks)
                }
            }
        )
    }


    /**
     * Loads the zone node map for a game and zone and passes the bean to onNodesLoaded; null ids
     * give 254. Acceleration calls reuse a cached bean with a non-empty node map, while show calls
     * drop it and store the fresh answer. Empty maps give 250 and unparsable bodies 251. HTTP
     * failures not handled by the hint check give 405 for error code -6 and 252 otherwise.
     */
    fun execLoadUnifiedSingleOrMultipleZoneNode(
        callTag: ZoneNodeCallTag,
        gameId: Int?, zoneId: Int?, accModeStr: String?, lastAccIpStr: String?,
        onError: ((code: Int?, msg: String?, desc: String?) -> Unit)?,
        onNodesLoaded: ((QyAcctNodeBean?) -> Unit)
    ) {
        QyAccToolUtils.getInstance().writeLog("loadUnifiedSingleOrMultipleZoneNode==>callTag:$callTag-->gameId: $gameId-->zoneId: $zoneId")
        if (gameId == null || zoneId == null) {
            onError?.invoke(
                254, QyAccelerator.peekInstance()?.qyApplication
                    ?.getString(R.string.msg_game_node_err), "$callTag-$gameId-$zoneId"
            )
            return
        }
        val specifiedKey = "$gameId-$zoneId"
        handleNodeZoneErrTrackPointInfo(callTag, zoneId, specifiedKey)
        when (callTag) {
            //===加速时节点加载优先使用缓存===
            ZoneNodeCallTag.GetAccZoneNodes -> {
                val getCacheSingleMultipleZoneNodeListObj =
                    cacheSingleMultipleZoneNodeMap?.get(specifiedKey)
                QyAccToolUtils.getInstance().writeLog(
                    "loadUnifiedSingleOrMultipleZoneNode==>getCacheSingleMultipleZoneNodeListObj: $getCacheSingleMultipleZoneNodeListObj"
                )
                if (!getCacheSingleMultipleZoneNodeListObj?.node_map.isNullOrEmpty()) {
                    onNodesLoaded(getCacheSingleMultipleZoneNodeListObj)
                    return
                }
            }
            ZoneNodeCallTag.GetShowZoneNodes -> {
                cacheSingleMultipleZoneNodeMap?.remove(specifiedKey)
            }
            else -> {}
        }
        // Null values become empty strings; node_ip carries the last successful IP when known.
        val extraParams = hashMapOf("app_no" to gameId.toString(), "accelerate_object_no" to zoneId.toString(), "acct_mode" to accModeStr, "client_type" to getAccClientType()?.toString())
        lastAccIpStr?.also {
            extraParams["node_ip"] = it
        }
        accBootTimeConsuming?.interface_dur?.put(
            "/api/accelerate_bff/v2/acct_object/node", System.currentTimeMillis()
        )
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            MapRequestProvider(HashMap(extraParams.mapValues { it.value ?: "" })), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null, null, null, null, null, false, null, isGateWayUnifiedApi(), null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    //将记录的请求开始时间替换为接口耗时
                    accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v2/acct_object/node")?.also {
                        accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v2/acct_object/node", System.currentTimeMillis() - it)
                    }
                    // A parsed bean counts only with a non-empty node map.
                    val acctNodeBean = JsonUtils.parse(result, QyAcctNodeBean::class.java)
                    if (null != acctNodeBean) {
                        val acctZoneIdOriginList = acctNodeBean.node_map?.keys
                        val acctZoneIdValueList = if (null != acctNodeBean.node_map && null != acctZoneIdOriginList) acctZoneIdOriginList.toMutableList() else null
                        if (null != acctNodeBean.node_map && !acctNodeBean.node_map.isNullOrEmpty() && !acctZoneIdValueList.isNullOrEmpty()) {
                            when (callTag) {
                                // Only show calls fill the cache, so an acceleration call that
                                // follows a show call for the same game and zone skips the
                                // request.
                                ZoneNodeCallTag.GetShowZoneNodes -> { //缓存供加速时节点加载使用
                                    if (null == cacheSingleMultipleZoneNodeMap) {
                                        cacheSingleMultipleZoneNodeMap = HashMap()
                                    }
                                    cacheSingleMultipleZoneNodeMap?.put(specifiedKey, acctNodeBean)
                                }
                                else -> {}
                            }
                            onNodesLoaded(acctNodeBean)
                        } else {
                            onError?.invoke(250, QyAccelerator.peekInstance()?.qyApplication
                                ?.getString(R.string.msg_game_node_empty), "acctNodeBean:${JsonUtils.toJson(acctNodeBean)}"
                            )
                        }
                    } else {
                        onError?.invoke(
                            251, QyAccelerator.peekInstance()?.qyApplication
                                ?.getString(R.string.msg_game_node_null), result
                        )
                    }
                }

                override fun onFailure(
                    errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?
                ): Boolean {
                    accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v2/acct_object/node")?.also {
                        accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v2/acct_object/node", System.currentTimeMillis() - it)
                    }
                    QyAccToolUtils.getInstance().writeLog("=====load====node====err=>($httpCode)$errMsg")
                    if (!checkHttpErrorCodeHint(httpCode, errMsg)) {
                        // When the hint check returns true, no event is sent at all.
                        val isNodeBanned = -6 == errCode
                        onError?.invoke(if (isNodeBanned) {
                            405
                        } else {
                            252
                        }, QyAccelerator.peekInstance()?.qyApplication?.getString(
                            if (isNodeBanned) {
                                R.string.msg_node_banned_fail
                            } else {
                                R.string.msg_game_node_fail
                            }
                        ), errMsg
                        )
                    }
                    return false
                }
            })
    }

    open fun execNodeListSpeedTestChooseNode(
        gameNodes: List<QyAcctNodeBean.Node>?,
        udPingZoneName: String?,
        isEmptyRandom: Boolean?,
        preHandleNodeList: ((
            currentGameAllNodes: List<QyAcctNodeBean.Node>?,
            isMergeIdp: Boolean?
        ) -> List<QyAcctNodeBean.Node>?),
        callBack: ((isSuccess: Boolean, isSpeedTest: Boolean, nodeName: String?, nodeIp: String?,
                    nodePort: Int?, nodeMode: String?, speedVal: Float?, selectNode: QyAcctNodeBean.Node?) -> Unit)?
    ) {
        // The pre-handled list is pinged by the shared speed-test instance; the node with the
        // lowest delay of those that answered is chosen.
        val formatNodeList = preHandleNodeList(gameNodes, isEmptyRandom)
        // Nothing left after pre-handling reports failure at once with isSpeedTest false, which
        // sets it apart from a test that ran and failed.
        if (formatNodeList.isNullOrEmpty()) {
            callBack?.invoke(false, false, null, null, null, null, null, null)
            return
        }
        QyAccSpeedTest.getInstanceLazy().testNodeSpeed(
            formatNodeList, QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay, udPingZoneName
        ) { isSuccess, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode, _ ->
            if (isSuccess && null != selectNode) {
                callBack?.invoke(true, true, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode)
            } else {
                callBack?.invoke(false, true, null, null, null, null, null, null)
            }
        }
    }

    /**
     * 额外处理统一接口加速节点处理后的操作
     */
    open fun execUnifiedApiAccHandleNodesAfter(
        qyAccGameInfo: QyAcctGameInfo?,
        continueCallback: (() -> Unit)
    ) {
        // The default runs the continuation immediately; overrides can do extra work first.
        continueCallback()
    }

    /**
     * 执行统一接口初始化配置
     */
    fun execUnifiedApiInitConfig(
        enableGeoIp: Boolean? = null,
        onInitError: ((String?) -> Unit)
    ) {
        //===Geo-IP初始化相关缓存初始化判断===
        var geoIpCacheDbFileMd5: String? = null
        // GeoIP cache: when GeoIP is wanted and not loaded, the flag and path are reset and the
        // cache folder is scanned for .db files. Exactly one file gives its md5, flag 1 and its
        // path; several are all deleted, and none leaves flag 0. The request then fetches the init
        // config and, after the GeoIP step, calls onInitError with null, the success signal.
        var geoIpCacheDbFileList: List<File?>? = null
        val geoIpCacheFolder = GeoIpManager.getInstance().getGeoIpCacheFolder()
        val geoIpCacheFolderFile: File? =
            if (null != geoIpCacheFolder && geoIpCacheFolder.isNotBlank()) {
                File(geoIpCacheFolder)
            } else {
                null
            }

        if (true == enableGeoIp && !GeoIpManager.getInstance().isDbLoaded) {
            useGeoIpDbFileFlag = 0
            useGeoIpDbFilePath = null
            if (null != geoIpCacheFolderFile) {
                // Created when missing so that the scan below can run.
                if (!geoIpCacheFolderFile.exists()) {
                    geoIpCacheFolderFile.mkdirs()
                }
                if (geoIpCacheFolderFile.exists() && geoIpCacheFolderFile.isDirectory) {
                    geoIpCacheDbFileList = geoIpCacheFolderFile.listFiles()?.filter {
                        null != it && it.absolutePath?.endsWith(".db") == true
                    }
                    if (geoIpCacheDbFileList?.size == 1) {
                        //如果当前已有符合规则的Geo-IP数据库文件存在
                        val fileMd5Result = (geoIpCacheDbFileList[0]?.run { QyMd5Util.getInstance().fileMd5(this) })
                        geoIpCacheDbFileMd5 = fileMd5Result
                        useGeoIpDbFileFlag = 1
                        useGeoIpDbFilePath = geoIpCacheDbFileList[0]?.absolutePath
                    } else { //数据库文件不唯一时全部删除
                        geoIpCacheDbFileList?.forEach {
                            if (null != it && it.exists()) {
                                it.delete()
                            }
                        }
                        QyAccToolUtils.getInstance().writeLog("=====geoIp====del=>geoIpCacheDbFileListSize:${geoIpCacheDbFileList?.size}")
                    }
                }
            }
        }

        // ljb_android when the OnlineTreasure value equals the string, else the configured app
        // type; app_id is added by the same kind of test for External.
        val clientType =
            if ("QyAccDolphinStrategy" == QyAccelerator.QyAccStrategy.OnlineTreasure.value) {
                "ljb_android"
            } else {
                QyAccelerator.peekInstance()?.qyAccConfig?.appType
            }
        val extraParams = hashMapOf(
            "client_type" to clientType
        )
        //===开放平台额外传入app_id参数===
        if ("QyAccDolphinStrategy" == QyAccelerator.QyAccStrategy.External.value) {
            val appId = QyAccelerator.peekInstance()?.qyAccConfig?.appId
            extraParams["app_id"] = appId
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            InitConfigRequest(HashMap(extraParams.mapValues { it.value ?: "" })),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            isGateWayUnifiedApi(),
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {
                // An unparsable body leaves the bean null, and every getter reading the init
                // config then returns null or false.
                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    unifiedInitConfigBean = JsonUtils.parse(
                            result, UnifiedInitConfigBean::class.java
                        )
                    handleUnifiedApiInitDetails(enableGeoIp,
                        geoIpCacheFolderFile,
                        geoIpCacheDbFileMd5,
                        geoIpCacheDbFileList?.filterNotNull(),
                        { onInitError(null) })
                }

                override fun onFailure(
                    errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?
                ): Boolean {
                    unifiedInitConfigBean = null
                    QyAccToolUtils.getInstance().writeLog("=====execUnifiedApiInitConfig====>err:($httpCode)$errMsg")
                    val errJsonObj = JsonUtils.parseJsonObject(errMsg)
                    val errResultMsgHint =
                        if (errJsonObj?.has("msg") == true) {
                            errJsonObj.optString("msg")
                        } else {
                            null
                        }
                    // The error text is the msg field of a JSON error body, or a default text.
                    onInitError(errResultMsgHint
                        ?: "Init config data failure")
                    return false
                }
            })
    }

    /**
     * 获取当前加速客户端类型
     */
    open fun getAccClientType(): Int? {
        // The configured client type, or null when no config is reachable.
        return QyAccelerator.peekInstance()?.qyAccConfig?.clientType
    }


    /*-----------------游戏-个人相关类抽象接口----S------------*/
    open fun getGameInfoList(gameKeyStr: String?, onGameListCallBack: OnGameInfoListCallBack?) {
        // Default: 8000 when not initialized, otherwise 8100; it never returns data.
        val qyAccelerator = QyAccelerator.getInstance()
        if (null == qyAccelerator || !qyAccelerator.checkApplicationContextIsInit()) {
            onGameListCallBack?.loadQyGamesData(
                false,
                8000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        onGameListCallBack?.loadQyGamesData(
            false,
            8100,
            "Return get game data is empty, please try again!"
        )
    }

    open fun getGameCategoryList(
        tagId: Int,
        page: Int,
        pageSize: Int,
        onGameCategoryListCallBack: OnGameCategoryListCallBack?
    ) {
        // Default: 5000 when not initialized, otherwise 5100; it never returns data.
        val qyAccelerator = QyAccelerator.getInstance()
        if (null == qyAccelerator || !qyAccelerator.checkApplicationContextIsInit()) {
            onGameCategoryListCallBack?.loadQyGamesData(
                false,
                5000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        onGameCategoryListCallBack?.loadQyGamesData(
            false,
            5100,
            "Return game category data is empty, please try again!"
        )
    }

    open fun getGameRankingList(
        topType: QyRankingListBean.Top.TopType,
        onGameRankingListCallBack: OnGameRankingListCallBack?
    ) {
        // Default: 6000 when not initialized, otherwise 6100; it never returns data.
        val qyAccelerator = QyAccelerator.getInstance()
        if (null == qyAccelerator || !qyAccelerator.checkApplicationContextIsInit()) {
            onGameRankingListCallBack?.loadQyGamesData(
                false,
                6000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        onGameRankingListCallBack?.loadQyGamesData(
            false,
            6100,
            "Return game ranking data is empty, please try again!"
        )
    }

    fun getCurGameUseGameId(qyAccGameInfo: QyAcctGameInfo): Int? {
        // realAccGameId, when set, overrides the game's own id.
        return if (null != realAccGameId) realAccGameId else qyAccGameInfo.sdkUseGameAccInfo?.id
    }

    fun getCurGameUseZoneId(qyAccGameInfo: QyAcctGameInfo, isCheckZoneLimitFree: Boolean = false): Int? {
        // Falls back to the game id when the zone id is null; for example, zone null and game 12
        // give 12. With isCheckZoneLimitFree on a limit-free zone, the detail's real_zone_id,
        // possibly null, replaces it and is reported.
        var curUseGameZoneId =
            if (null != qyAccGameInfo.sdkUseGameAccZone?.id) qyAccGameInfo.sdkUseGameAccZone?.id else getCurGameUseGameId(
                qyAccGameInfo
            )
        if (isCheckZoneLimitFree && this.isCurZoneLimitFree) {
            curUseGameZoneId = unifiedAcctDetailBean?.real_zone_id

            QyAccToolUtils.getInstance().writeLog("=====getCurGameUseZoneId====realZoneId=====>${curUseGameZoneId}")
            this.qyAccStatistics?.getBooleanParam(curUseGameZoneId, QyAccReportStatistics.ParamKey.UpdateZoneId)
        }
        return curUseGameZoneId
    }
    /*-----------------游戏-个人相关类抽象接口----E------------*/
    /*-----------------SDK 配置接口-抽象接口----S------------*/

    @Throws(JSONException::class)
    open fun getClientGlobalConfigJson(): String? {
        // Null by default.
        return null
    }

    open fun getDualChannelConfigJson(): String? {
        // The init config's MUTI_TUNNEL_CONFIG value, or null.
        return unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "MUTI_TUNNEL_CONFIG" }?.value
    }

    open fun getParseTlsSniConfigList(): ArrayList<String>? {
        // Null unless the config needs TLS. Collects the strings of the init config's TLS_SNI
        // array; an entry that is not a string ends parsing with the strings collected so far. An
        // empty array gives null rather than an empty list.
        val qyAccelerator = QyAccelerator.getInstance()
        if (true != qyAccelerator?.qyAccConfig?.isNeedTls) {
            return null
        }
        // 出错时返回已解析的部分
        var parseAry: ArrayList<String>? = null
        try {
            val jsonArray =
                JsonUtils.parseJsonArray(unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "TLS_SNI" }?.value)
            if (null != jsonArray && jsonArray.length() > 0) {
                for (idx in 0 until jsonArray.length()) {
                    val host = jsonArray.opt(idx) as String? ?: continue
                    if (null == parseAry) {
                        parseAry = ArrayList()
                    }
                    parseAry.add(host)
                }
            }
        } catch (e: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====getParseTlsSniConfigList====err=>${e.message ?: e.toString()}")
        }
        return parseAry
    }

    open fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        // The last successful node IP recorded for this game and zone.
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            getCurGameUseGameId(qyAccGameInfo),
            getCurGameUseZoneId(qyAccGameInfo)
        )
    }

    open fun getStartDelayDetectionJson(): String? {
        // The init config's DELAY_DETECT_PARAM value, or null.
        return unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "DELAY_DETECT_PARAM" }?.value
    }
    /*-----------------SDK 配置接口-抽象接口----E------------*/

    /* 是否为网关统一接口 */
    open fun isGateWayUnifiedApi(): Boolean {
        // False by default, so requests go out as non-gateway calls.
        return false
    }

    /* 当前是否为热点加速类型 */
    open fun isCurHotSpotAccType(): Boolean {
        // False by default, so no hotspot mode mapping or ns_server patching happens.
        return false
    }

    /* 配置是否使用lwip栈模式，未配置时为null */
    open fun isConfigEnableLwip(): Boolean? {
        // The value 1 gives true, any other value false, and a missing entry or value gives null.
        return unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "ENABLE_LWIP_STACK" }?.value?.takeIf { it != null }
            ?.equals("1")
    }

    /* 是否开启ping全链路模式 */
    open fun isConfigPingFullLink(): Boolean {
        // True only when PING_FULL_LINK is exactly 1.
        return ("1" == unifiedInitConfigBean?.global_extra_attr?.firstOrNull { it?.key == "PING_FULL_LINK" }?.value)
    }

    open fun loadQyGameLibraryData(
        packageNameStr: String?,
        onLoadQyGameLibraryDataCallBack: OnLoadQyGameLibraryDataCallBack?
    ) {
        // Default: 1100 when initialized, 1000 otherwise; it never returns data.
        val qyAccelerator: QyAccelerator? = QyAccelerator.getInstance()
        if (qyAccelerator != null && qyAccelerator.checkApplicationContextIsInit()) {
            onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                isSuccess = false,
                errCode = 1100,
                errMsg = "Return game library data is empty, please try again!"
            )

            return
        }

        onLoadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
            isSuccess = false,
            errCode = 1000,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        )
    }

    open fun loadQyGameZoneData(
        packageNameStr: String?,
        onLoadQyGameZoneDataCallBack: OnLoadQyGameZoneDataCallBack?
    ) {
        // Default: 900 when not initialized, 910 without a user token, 920 otherwise.
        val qyAccelerator: QyAccelerator? = QyAccelerator.getInstance()
        if (qyAccelerator != null && qyAccelerator.checkApplicationContextIsInit()) {
            if (QyAccelerator.getInstance()?.qyUserToken.isNullOrBlank()) {
                onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
                    isSuccess = false,
                    errCode = 910,
                    errMsg = QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
                )

                return
            }

            onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
                isSuccess = false,
                errCode = 920,
                errMsg = "Return game zone data is empty, please try again!"
            )

            return
        }

        onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
            isSuccess = false,
            errCode = 900,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        )

    }

    open fun loadQyNodeLibraryData(
        gameInfo: QyGameInfoBean.Game?,
        onLoadQyNodeLibraryDataCallBack: OnLoadQyNodeLibraryDataCallBack?
    ) {
        // Default: 3000 when not initialized, 3100 without a user token, 3300 otherwise.
        val qyAccelerator: QyAccelerator? = QyAccelerator.getInstance()
        if (qyAccelerator != null && qyAccelerator.checkApplicationContextIsInit()) {
            if (QyAccelerator.getInstance()?.qyUserToken.isNullOrBlank()) {
                onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                    isSuccess = false,
                    errCode = 3100,
                    errMsg = QyAccelerator.getInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
                )

                return
            }

            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                isSuccess = false,
                errCode = 3300,
                errMsg = "Return node library data is empty, please try again!"
            )

            return
        }

        onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
            isSuccess = false,
            errCode = 3000,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        )

    }

    /**
     * 处理延时侦测参数组装
     */
    fun handleDelayDetectParamAssembleSet() {
        // Sets delay-detection parameters for the counterpart zone kind while a proxy mode is
        // active. It needs app_no, the current zone id, custom_config.delay_dectect and its
        // zone_info list, and returns quietly when any of them is missing. The matching zone_info
        // entry maps the current zone to its counterpart, whose nodes are then loaded as a test
        // call. Exceptions are only logged.
        try {
            QyAccToolUtils.getInstance()
                ?.writeLog("handleDelayDetectParamAssembleSet-->enter:${QyAccelerator.getInstance()?.curAccOkMode}")

            if (!arrayOf(
                    AccMode.QyProxy,
                    AccMode.QyHotSpotProxy
                ).contains(QyAccelerator.getInstance()?.curAccOkMode)
            ) {
                return
            }

            val appNo: Int = unifiedAcctDetailBean?.app_no ?: return

            val curAccZoneId: Int = unifiedAcctDetailBean?.curAccZoneId ?: return

            val delayDetectConfigJsonObject =
                JsonUtils.jsonToString(unifiedAcctDetailBean?.custom_config)?.let { unifiedConfigStr ->
                    JSONObject(
                        unifiedConfigStr
                    ).optJSONObject("delay_dectect")
                } ?: return

            /* 延时侦测区服列表，用于匹配区服id */
            val delayDetectIpListJsonArray =
                delayDetectConfigJsonObject.optJSONArray("zone_info") ?: return

            /* 当前加速流向的是双链路区服 */
            val isCurMultiLinkAcct = (unifiedAcctDetailBean?.isMultiLinkZone() ?: false)
                    && isEnableMultiLink

            // A missing or non-positive multilink_num counts as 1.
            val multilinkNum = Ref.IntRef().apply {
                element = unifiedAcctDetailBean?.multilink_num ?: -1
                if (element <= 0) {
                    element = 1
                }
            }

            var waitDetectZoneId: Int? = null
            var waitDetectZoneFlag: String? = null
            // Example: on multi-link zone 501, the entry {zone_id_multi: 501, zone_id_old: 301,
            // zone_flag: f} gives zone 301 and flag f. optInt returns 0 for a missing key, so a
            // matched entry without the counterpart gives 0, not null.
            for (index in 0 until delayDetectIpListJsonArray.length()) {
                val jsonObject = delayDetectIpListJsonArray.optJSONObject(index)
                if (jsonObject != null && jsonObject.optInt(
                        "zone_id_${
                            if (isCurMultiLinkAcct) {
                                "multi"
                            } else "old"
                        }"
                    ) == curAccZoneId
                ) {
                    waitDetectZoneId = jsonObject.optInt(
                        "zone_id_${
                            if (isCurMultiLinkAcct) {
                                "old"
                            } else {
                                "multi"
                            }
                        }"
                    )
                    waitDetectZoneFlag = jsonObject.optString("zone_flag")
                    break
                }
            }

            QyAccToolUtils.getInstance()
                ?.writeLog("handleDelayDetectParamAssembleSet-->isCurMultiLinkAcct:${isCurMultiLinkAcct}-->waitDetectZoneId:${waitDetectZoneId}-->waitDetectZoneFlag:${waitDetectZoneFlag}-->curAccZoneId:${curAccZoneId}")

            // Null only when no entry matched.
            if (waitDetectZoneId == null) {
                return
            }

            // Statistics get the normal and the multi-link zone ids in their own slots.
            qyAccStatistics?.setZoneIds(
                normalZoneId = if (isCurMultiLinkAcct) waitDetectZoneId else curAccZoneId,
                multiZoneId = if (isCurMultiLinkAcct) curAccZoneId else waitDetectZoneId
            )

            // On a multi-link zone the counterpart is a normal zone: its node is loaded as a test
            // and written as {address, port, area} together with the node array. On a normal zone,
            // the counterpart's hop paths are loaded and DelayDetectParamAssembler receives the
            // link count and the template.
            if (isCurMultiLinkAcct) {
                /* 当前区服为双链路区服，需再次请求延时侦测节点 */
                execUnifiedApiForSingleOrMultipleZone(
                    ZoneNodeCallTag.GetTestZoneNodes,
                    appNo,
                    waitDetectZoneId,
                    unifiedAcctDetailBean?.acct_flag
                ) { node, _, nodeArray ->
                    node?.run {
                        // Without a node, no settings are written.
                        execDelayDetectParamAssembleSet(delayDetectConfigJsonObject,
                            JSONObject().apply {
                                put("address", public_ip)
                                put("port", QyAccelerator.getInstance()?.qyAccConfig?.accMultiZonePort)
                                put("area", belongAreaName)
                            }, nodeArray)
                    }
                }
            } else {
                execLoadUnifiedMultiLinkHopPaths(
                    ZoneNodeCallTag.GetTestZoneNodes,
                    appNo,
                    waitDetectZoneId,
                    false,
                    DefaultNodeCallbackHolder,
                    DelayDetectParamAssembler(multilinkNum, this, delayDetectConfigJsonObject)
                )
            }
        } catch (e: Exception) {
            QyAccToolUtils.getInstance()
                ?.writeLog("handleDelayDetectParamAssembleSet-->error:${e.message ?: e}")
        }
    }

    /**
     * The single tag value.
     */
    enum class IntegratedParamTag {
        DelayDetectParamAssembleSet
    }


    /**
     * Only timing keys act here. BEGIN stores the current time, and END or
     * CONTROL_SERVER_REQ_NIT_TIME replace a stored time with the elapsed time; for example, begin
     * at t and end at t+350 ms give 350. Always returns null.
     */
    open fun setAccCommonlyParam(
        paramVal: Any?,
        paramKey: QyAccReportStatistics.ParamKey?
    ): Boolean? {
        when (paramKey) {
            QyAccReportStatistics.ParamKey.CONNECTION_NODE_DUR_BEGIN -> accBootTimeConsuming?.apply {
                connection_node_dur = System.currentTimeMillis()
            }

            QyAccReportStatistics.ParamKey.CONNECTION_NODE_DUR_END,
            QyAccReportStatistics.ParamKey.CONTROL_SERVER_REQ_NIT_TIME -> {
                // 仅在已记录开始时间时计算耗时
                accBootTimeConsuming?.connection_node_dur?.let { beginTime ->
                    accBootTimeConsuming?.connection_node_dur =
                        System.currentTimeMillis() - beginTime.toLong()
                }
            }

            else -> Unit
        }

        return null
    }


    /**
     * invoke forwards its arguments unchanged, so callers can use the callback as a function.
     */
    interface OnLoadQyUserAccExpiredDateCallBack {
        fun loadQyUserAccExpiredDate(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            userCanAccMills: Long? = -1,
            userAccExpiredMills: Long? = -1,
            userAccExpiredDate: String? = null
        )

        /** The strategies call the callback as a function; it is the same call. */
        operator fun invoke(isSuccess: Boolean, errCode: Int? = 0, errMsg: String? = "OK", userCanAccMills: Long? = -1,
                            userAccExpiredMills: Long? = -1, userAccExpiredDate: String? = null) =
            loadQyUserAccExpiredDate(isSuccess, errCode, errMsg, userCanAccMills, userAccExpiredMills, userAccExpiredDate)
    }

    /**
     * 加载用户加速到期时间
     * @param onLoadQyUserAccExpiredDateCallBack OnLoadQyUserAccExpiredDateCallBack?
     */
    open fun loadQyUserAccExpiredDate(
        onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?
    ) {
        // Default: 2000 when not initialized, 2300 with a non-blank token, 2100 with no token or a
        // blank one.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                QyAccelerator.peekInstance()?.qyUserToken?.let { qyUserToken ->
                    if (!qyUserToken.isBlank()) {
                        onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                            false,
                            errCode = 2300,
                            errMsg = "The user’s accelerated expiration time information is empty!"
                        )
                        return
                    }
                }

                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                    false,
                    errCode = 2100,
                    errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty),
                )

                return
            }
        }

        onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
            false,
            errCode = 2000,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK",
        )
    }


    /**
     * 上报用户游戏列表
     * @param gameInfoList List<Game>?
     * @param onReportGameListCallBack OnReportGameListCallBack?
     */
    @Throws(JSONException::class)
    open fun reportGameInfoList(
        gameInfoList: List<QyGameInfoBean.Game>?,
        onReportGameListCallBack: OnReportGameListCallBack?
    ) {
        // Default: 9000 when not initialized, 9100 otherwise.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                onReportGameListCallBack?.reportQyGamesData(
                    false,
                    9100,
                    "Return report game data is empty, please try again!",
                )
                return
            }
        }

        onReportGameListCallBack?.reportQyGamesData(
            false,
            9000,
            "The SDK is not initialized, please call init in Application to initialize the SDK",
        )

    }


    /**
     * Result of a game list report; the base report always answers with isSuccess false.
     */
    interface OnReportGameListCallBack {
        /**
         * 上报游戏列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         */
        fun reportQyGamesData(
            isSuccess: Boolean,
            errCode: Int?,
            errMsg: String?,
        )
    }


    /**
     * Result of loading the permission list; the base loader always answers with isSuccess false
     * and no list.
     */
    interface OnLoadQyUserPermissionDataCallBack {
        /**
         * 获取权限列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param userPermissionList List<Account>? 拥有的加速权限列表
         * @param serverTimestamp Long? 服务器当前时间戳
         */
        fun loadQyUserPermissionData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            userPermissionList: List<QyUserInfoBean.QyUserInfoEntity.Account>? = null,
            serverTimestamp: Long? = null,
        )
    }


    /**
     * 加载用户权限列表
     * @param onLoadQyUserPermissionDataCallBack OnLoadQyUserPermissionDataCallBack?
     */
    open fun loadQyUserPermissionData(
        onLoadQyUserPermissionDataCallBack: OnLoadQyUserPermissionDataCallBack?
    ) {
        // Default: 800 when not initialized, 820 with a non-blank token, 810 otherwise.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                QyAccelerator.peekInstance()?.qyUserToken?.let { qyUserToken ->
                    if (!qyUserToken.isBlank()) {
                        onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                            false,
                            errCode = 820,
                            errMsg = "The user’s permission data information is empty!"
                        )
                        return
                    }
                }

                onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                    false,
                    errCode = 810,
                    errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty),
                )

                return
            }
        }

        onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
            false,
            errCode = 800,
            errMsg = "The SDK is not initialized, please call init in Application to initialize the SDK",
        )
    }

    /**
     * 扫描全部游戏信息列表
     */
    open fun scanQyGames(
        onScanQyGameCallBack: OnScanQyGameCallBack?
    ) {
        // Default: 4000 when not initialized, 4100 otherwise.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                onScanQyGameCallBack?.loadQyGamesData(
                    false,
                    4100,
                    "Return game data is empty, please try again!",
                )
                return
            }
        }

        onScanQyGameCallBack?.loadQyGamesData(
            false,
            4000,
            "The SDK is not initialized, please call init in Application to initialize the SDK",
        )
    }


    /**
     * Result of a game scan; the base scan always answers with isSuccess false and no list.
     */
    interface OnScanQyGameCallBack {

        /**
         * 扫描游戏列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param gameList List<Game>|null
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }


    /**
     * 搜索游戏信息
     *
     * @param searchKey 游戏关键词
     */
    open fun searchGame(
        searchKey: String?,
        onSearchGameCallBack: OnSearchGameCallBack?
    ) {
        // Default: 7000 when not initialized, 7100 otherwise.
        QyAccelerator.peekInstance()?.let {
            if (it.checkApplicationContextIsInit()) {
                onSearchGameCallBack?.loadQyGamesData(
                    false,
                    7100,
                    "Return search game data is empty, please try again!",
                )
                return
            }
        }

        onSearchGameCallBack?.loadQyGamesData(
            false,
            7000,
            "The SDK is not initialized, please call init in Application to initialize the SDK",
        )
    }

    /**
     * Result of a game search; the base search always answers with isSuccess false and no list.
     */
    interface OnSearchGameCallBack {

        /**
         * 搜索游戏列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param gameList List<Game>|null
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }


    /**
     * Result of a game list request; the base request always answers with isSuccess false and no
     * list.
     */
    interface OnGameInfoListCallBack {

        /**
         * 游戏列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param gameList List<Game>|null
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null
        )
    }


    /**
     * 预处理节点列表数据
     *  @param gameNodes List<Node>?  游戏节点列表
     *  @param isEmptyRandom Boolean? 是否为空节点随机
     */
    open fun preHandleNodeList(
        gameNodes: List<QyAcctNodeBean.Node>?,
        isEmptyRandom: Boolean? = null,
    ): List<QyAcctNodeBean.Node> {
        // The game's nodes as they are (none for a null list); strategies that filter override this.
        return gameNodes ?: emptyList()
    }

    //region 启动加速流程逻辑


    fun startUnifiedAccProcess(qyAccGameInfo: QyAcctGameInfo?) {

        // Entry point: a missing user gives 226. An empty login credential is filled from the
        // accelerator's user token before the user is reported.
        if (constantVariableBean.qyUserInfoBean == null) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                226,
                QyAccelerator.peekInstance()
                    ?.qyApplication?.getString(R.string.msg_game_expire_user_empty),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag,
                qyVpnTransportConfigInfo = JsonUtils.toJson(constantVariableBean.qyUserInfoBean)
            )
            return
        }

        if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
            constantVariableBean.qyUserInfoBean?.login_credential =
                QyAccelerator.peekInstance()?.qyUserToken
        }

        qyAccStatistics?.reportUserInfo(
            constantVariableBean.qyUserInfoBean
        )

        // Null game info ends the call silently after the report; otherwise the start continues
        // from the account detail callbacks.
        execUnifiedApiAcctDetails(qyAccGameInfo ?: return)

    }


    //endregion

    interface OnGameCategoryListCallBack {

        /**
         * 游戏类目列表回调
         * @param isSuccess Boolean
         * @param errCode Int?
         * @param errMsg String?
         * @param data QyGameCategoryListBean|null
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            data: QyGameCategoryListBean? = null
        )
    }
    /**
     * Result of a ranking request; the base request always answers with isSuccess false and no
     * data.
     */
    interface OnGameRankingListCallBack {

        /**
         * @param isSuccess: 是否获取成功
         * @param errCode: 错误码
         * @param errMsg: 错误信息
         * @param data: 排行榜数据源
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            errCode: Int? = 0,
            errMsg: String? = "OK",
            data: QyRankingListBean? = null
        )
    }

}
