package com.renvatec.qyvpn.strategy

import mode.QyAccMode
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

abstract class QyUnifiedProcessStrategy constructor(
    internal val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val startGameAccForStartVpn: ((QyAccTransferBean, QyAcctNodeBean.Node?) -> Unit)?
) {

    /** 是否连接至多链路节点 */
    private var isEnableMultiLink: Boolean = false

    /** 是否为游戏加速模式 */
    private var isCurAccGameMode: Boolean = false
    /**
     * Passed to the transfer bean as isDisableSetRouteTableTask.
     */
    private var isDisableSetAccPkg: Boolean = false

    /** 延迟测试qyproxy时使用的配置 */
    private var accStartDelayDetectionJson: String? = null

    /** 启动vpn时要额外加速的包名列表 */
    private var accPackageNameList: ArrayList<String>? = null

    /** 是否全局代理 */
    private var isGlobalProxy: Boolean = false

    /** 当前区服是否免费 */
    private var isCurZoneLimitFree: Boolean = false

    /** 手动选择的加速节点 */
    private var manualSelectAccNode: QyAcctNodeBean.Node? = null

    /** 加速使用的节点 */
    private var accUsedNodeBean: QyAcctNodeBean.Node? = null

    /** 用于线路重连的节点 */
    private var accReTryNodeBean: QyAcctNodeBean.Node? = null

    /** 多链路时真实的流量分离flag */
    private var multiLinkMainAreaRealFlag: String? = null

    /** 调试时替换加速节点的公网ip */
    private var debugTestAccIpStr: String? = null

    /** 需要从game config中移除的字段 */
    private var gameConfigRemoveKeyAry: Array<String>? = null

    /** cur-focus-acc unified zone detail bean data */
    private var unifiedAcctDetailBean: UnifiedAcctDetailBean? = null

    /**
     * Call the start vpn service method with the current acc node
     *
     * @param qyAccGameInfo qyAccGameInfo
     * @param domainSplitFlowConfig domain split flow config
     */
    private fun finalStartGameAccForStartVpn(qyAccGameInfo: QyAcctGameInfo, domainSplitFlowConfig: DomainSplitFlowConfig? = null) {
        // Without a node, flag 250 is reported and the start callback is never invoked.
        if (null == accUsedNodeBean) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                tag = "QyAccProcessStrategyCallBackTag",
                flag = 250,
                msg = "[finalUse]" + QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag,
                strLog = "accUsedNodeBean:" + JsonUtils.toJson(accUsedNodeBean))
            return
        }
        // This writes public_ip on the shared node object itself, so the debug IP stays on
        // accUsedNodeBean after this call.
        if (!debugTestAccIpStr.isNullOrBlank()) {
            accUsedNodeBean!!.public_ip = debugTestAccIpStr
        }
        // The order is the SDK game package, then app_package_name, the login list, the app list
        // and the extra list. Null entries are skipped and duplicates are kept.
        val accPkgNamePlusList = ArrayList<String>()
        qyAccGameInfo.getSdkUseGameAccInfo()?.getPackage_name()?.let { accPkgNamePlusList.add(it) }
        unifiedAcctDetailBean?.app_package_name?.let { accPkgNamePlusList.add(it) }
        unifiedAcctDetailBean?.login_app_package_name_list?.forEach { it?.let { accPkgNamePlusList.add(it) } }
        unifiedAcctDetailBean?.app_package_name_list?.forEach { it?.let { accPkgNamePlusList.add(it) } }
        accPackageNameList?.forEach { it?.let { accPkgNamePlusList.add(it) } }
        // An empty result leaves the existing extra list untouched instead of clearing it.
        if (!accPkgNamePlusList.isNullOrEmpty()) {
            qyAccGameInfo.getSdkUseGameAccInfo()?.setExtraAccPkgNameList(accPkgNamePlusList)
        }
        var gameConfigStr: String? = null
        // Only the "qyproxy_game_config" child of custom_config is kept, as a string, and it is
        // null when that key is absent. An exception is only logged, and gameConfigStr keeps
        // whatever was assigned before it was thrown.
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
        // Exceptions from the start callback are caught here, logged and reported as flag 282, so
        // they never reach the caller.
        try {
            startGameAccForStartVpn?.invoke(QyAccTransferBean(
                qyAccGameInfo = qyAccGameInfo,
                nodeBean = accUsedNodeBean!!,
                accMode = if (isCurHotSpotAccType()) {
                    if (QyAccMode.QyVpn == accUsedNodeBean!!.accMode) QyAccMode.QyHotSpotVpn else QyAccMode.QyHotSpotProxy
                }
                else {
                    accUsedNodeBean!!.accMode
                },
                tryNodeIndex = domainSplitFlowConfig?.ns_server,
                nsCache = unifiedAcctDetailBean?.is_force_local_flag == true,
                accFlag = if (isEnableMultiLink && unifiedAcctDetailBean != null && unifiedAcctDetailBean!!.isMultiLinkZone) {
                    multiLinkMainAreaRealFlag
                }
                else {
                    unifiedAcctDetailBean?.split_flow_flag.takeIf { !it.isNullOrBlank() }
                        ?: unifiedAcctDetailBean?.acct_flag
                } ?: "tunnel",
                selectAcctFlag = unifiedAcctDetailBean?.select_acct_flag,
                parseTlsSnConfigList = getParseTlsSniConfigList(),
                realZoneId = if (isCurZoneLimitFree) unifiedAcctDetailBean?.real_zone_id else null,
                qyUserInfoBean = constantVariableBean.qyUserInfoBean,
                isGlobalProxy = isGlobalProxy,
                accStartDelayDetectionJson = accStartDelayDetectionJson,
                isConfigPingFullLink = isConfigPingFullLink(),
                gameConfigStr = gameConfigStr,
                clientConfigJson = getClientGlobalConfigJson(),
                isEnableLwip = isConfigEnableLwip(),
                isDisableSetRouteTableTask = isDisableSetAccPkg), accReTryNodeBean)
        }
        catch (ex: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====finalStartGameAccForStartVpn==invokeStartGameAccForStartVpn==err=>" + (ex.message ?: ex.toString()))
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                tag = "QyAccProcessStrategyCallBackTag",
                flag = 282,
                msg = "[${ex.message ?: ex.toString()}]" + QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_acc_service_boot_err),
                curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag,
                strLog = ex.message)
        }
    }

    /**
     * Get the geoIp cache folder path
     *
     * @return folder path
     */
    private val geoIpCacheFolder: String?
        get() {
            // For example, a files dir of "/x/files" gives "/x/files/geoIp". The result is null
            // when there is no instance or the path is blank.
            var str: String? = QyAccelerator.peekInstance()?.qyApplication?.filesDir?.absolutePath
            if (!str.isNullOrBlank()) {
                str += File.separator + "geoIp"
            }
            return if (str.isNullOrBlank()) null else str
        }

    internal fun handleMultiLinkHopMultiZoneNodes(multiLinkHopMultiZoneNodes: List<QyAcctNodeBean>?,
                                                  curIndex: Int,
                                                  onceCallback: (realSelBySdkFlag: String, multiCompareSdkArray: JSONArray, nodeFilterList: ArrayList<QyAcctNodeBean.Node>) -> Unit,
                                                  finishCallback: () -> Unit) {
        // An out-of-range index also ends the normal walk after the last zone. finishCallback runs
        // exactly once at that point.
        if (multiLinkHopMultiZoneNodes == null || curIndex < 0 || curIndex >= multiLinkHopMultiZoneNodes.size) {
            finishCallback.invoke()
            return
        }
        val realZoneFlag = multiLinkHopMultiZoneNodes[curIndex]?.acct_object?.zone_flag
        // Zones without a zone_flag are skipped by recursing to the next index. Each consecutive
        // skip adds one stack frame.
        if (realZoneFlag.isNullOrBlank()) {
            handleMultiLinkHopMultiZoneNodes(multiLinkHopMultiZoneNodes, curIndex + 1, onceCallback, finishCallback)
            return
        }
        // These containers are fresh for each zone and shared by the collector and the
        // continuation, so the continuation sees exactly what was collected for this zone.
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
        // Only a zoneId of zero or below is tracked; positive IDs return without an event.
        if (zoneId > 0) return
        val isAutoSel = if (manualSelectAccNode == null) 1 else 0
        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.TrackPointInfo.apply {
            flag = when (callTag) {
                ZoneNodeCallTag.GetShowZoneNodes -> "accObjectNoEmpty_event_" + if (isCurAccGameMode) "gameLineList" else "appLineList"
                // When a node was selected manually, the flag is null, but the event is still
                // sent.
                ZoneNodeCallTag.GetAccZoneNodes -> if (isAutoSel == 1) "accObjectNoEmpty_event_" + if (isCurAccGameMode) "gameAcc" else "appAcc" else null
                ZoneNodeCallTag.GetTestZoneNodes -> "accObjectNoEmpty_event_multiCompare"
            }
        }, extra, constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
    }

    enum class ZoneNodeCallTag {
        GetShowZoneNodes, GetAccZoneNodes, GetTestZoneNodes
    }
}
