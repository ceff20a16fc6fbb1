package com.renvatec.qyvpn.strategy

import b5.j_2
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import java.io.File
import unnamed.JsonUtils

/** 统一接口处理相关逻辑 */
abstract class QyUnifiedProcessStrategy {
    var accPackageNameList: ArrayList<String>? = null
    var accBootTimeConsuming: QyAccBootTimeConsuming? = null

    /**
     * 节点多跳流程当前主区节点信息缓存
     */
    var cacheMultiLinkHopMainAreaNodeMap: Map<String, ArrayList<MultiLinkHopResBean>>? = null

    /**
     * 节点多跳流程当前备区节点信息缓存
     */
    var cacheMultiLinkHopBackupAreaNodeMap: Map<String, ArrayList<MultiLinkHopResBean>>? = null

    /**
     * 单/多网络区节点缓存(键为 游戏ID-网络区ID)
     */
    var cacheSingleMultipleZoneNodeMap: MutableMap<String, QyAcctNodeBean>? = null

    private var useGeoIpDbFilePath: String? = null
    private var useGeoIpDbFileFlag: Int? = null

    /**
     * 统一接口请求失败服务器错误码处理(返回true时不再回调错误)
     */
    private val checkHttpErrorCodeHint: (Int, String?) -> Boolean

    fun execLoadUnifiedSingleOrMultipleZoneNode(
        callTag: ZoneNodeCallTag,
        gameId: Int?, zoneId: Int?, accModeStr: String?, lastAccIpStr: String?,
        onError: ((code: Int?, msg: String?, desc: String?) -> Unit)?,
        onNodesLoaded: ((QyAcctNodeBean?) -> Unit)
    ) {
        QyAccToolUtils.getInstance().writeLog("loadUnifiedSingleOrMultipleZoneNode==>callTag:$callTag-->gameId: $gameId-->zoneId: $zoneId")
        // Without both ids no key can be built. The caller gets 254, with the desc
        // "callTag-gameId-zoneId", e.g. "GetAccZoneNodes-null-3".
        if (gameId == null || zoneId == null) {
            onError?.invoke(
                254, QyAccelerator.peekInstance()?.qyApplication
                    ?.getString(R.string.msg_game_node_err), "$callTag-$gameId-$zoneId"
            )
            return
        }
        // Cache key in the form gameId-zoneId, e.g. game 1024 and zone 7 give "1024-7".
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
                // A cached entry is used only if its node_map is non-empty. An empty or missing
                // entry falls through to a fresh request.
                if (!getCacheSingleMultipleZoneNodeListObj?.node_map.isNullOrEmpty()) {
                    onNodesLoaded(getCacheSingleMultipleZoneNodeListObj)
                    return
                }
            }
            ZoneNodeCallTag.GetShowZoneNodes -> {
                // Show loads drop the cached entry before requesting. If the request fails, no
                // stale nodes remain for a later acceleration load. A successful load stores the
                // entry again.
                cacheSingleMultipleZoneNodeMap?.remove(specifiedKey)
            }
            else -> {}
        }
        val extraParams = hashMapOf("app_no" to gameId.toString(), "accelerate_object_no" to zoneId.toString(), "acct_mode" to accModeStr, "client_type" to getAccClientType()?.toString())
        // node_ip is sent only when a last accelerated IP is known.
        lastAccIpStr?.also {
            extraParams["node_ip"] = it
        }
        // Stores the request start time under the endpoint key. Both callbacks later overwrite it
        // with the elapsed time, so a start of 1000 and a finish at 1350 leave 350.
        accBootTimeConsuming?.interface_dur?.put(
            "/api/accelerate_bff/v2/acct_object/node", System.currentTimeMillis()
        )
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
            ParamsProvider(extraParams), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null, null, null, null, null, false, null, isGateWayUnifiedApi(), null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<String>() {
                override fun onSuccess(result: String, reqFlagParam: Any?) {
                    //将记录的请求开始时间替换为接口耗时
                    accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v2/acct_object/node")?.also {
                        accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v2/acct_object/node", System.currentTimeMillis() - it)
                    }
                    val acctNodeBean = JsonUtils.parse(result, QyAcctNodeBean::class.java)
                    if (null != acctNodeBean) {
                        val acctZoneIdOriginList = acctNodeBean.node_map?.keys
                        val acctZoneIdValueList = if (null != acctNodeBean.node_map && null != acctZoneIdOriginList) acctZoneIdOriginList.toMutableList() else null
                        // A parsed bean whose node_map is null or empty is reported as 250 and is
                        // never cached. Output that cannot be parsed at all is reported as 251.
                        if (null != acctNodeBean.node_map && !acctNodeBean.node_map.isNullOrEmpty() && !acctZoneIdValueList.isNullOrEmpty()) {
                            when (callTag) {
                                // Only show loads write the cache. Acceleration loads only read
                                // it, and test loads neither read nor write it.
                                ZoneNodeCallTag.GetShowZoneNodes -> { //缓存供加速时节点加载使用
                                    if (null == cacheSingleMultipleZoneNodeMap) {
                                        cacheSingleMultipleZoneNodeMap = HashMap()
                                    }
                                    cacheSingleMultipleZoneNodeMap?.put(specifiedKey, acctNodeBean)
                                }
                                else -> {}
                            }
                            // Every call tag gets the fresh bean here, including acceleration
                            // loads whose cache lookup missed.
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
                    errCode: Int, errMsg: String, httpCode: Int, reqFlagParam: Any?
                ): Boolean {
                    accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v2/acct_object/node")?.also {
                        accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v2/acct_object/node", System.currentTimeMillis() - it)
                    }
                    QyAccToolUtils.getInstance().writeLog("=====load====node====err=>($httpCode)$errMsg")
                    // When checkHttpErrorCodeHint returns true, onError is not called for this
                    // failure.
                    if (!checkHttpErrorCodeHint(httpCode, errMsg)) {
                        // Error code -6 is reported as 405 with the banned-node message. Every
                        // other failure is reported as 252.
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
                    // Always returns false, whatever happened above.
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
        callBack: ((isMergeIdp: Boolean?, isMergePing: Boolean?, logFinalList: String?, speedTestChooseNodeLog: String,
                    currentCheckPingTypePingMaxTime: Int, currentZoneSpeedTestAcctNodePingLog: String?,
                    currentZoneSpeedTestAcctNodePingTime: Float?, speedTestChooseNode: QyAcctNodeBean.Node?) -> Unit)?
    ) {
        // Node choice is delegated entirely to the shared speed-test instance.
        QyAccSpeedTest.getInstanceLazy()
            .pickBestNode(gameNodes, udPingZoneName, isEmptyRandom, preHandleNodeList, callBack)
    }

    /**
     * 额外处理统一接口加速节点处理后的操作
     */
    open fun execUnifiedApiAccHandleNodesAfter(
        qyAccGameInfo: QyAcctGameInfo?,
        continueCallback: (() -> Unit)
    ) {
        // By default nothing extra is done and the flow continues at once. Subclasses may run work
        // first but must call continueCallback.
        continueCallback()
    }

    /**
     * 执行统一接口初始化配置
     */
    fun execUnifiedApiInitConfig(
        enableGeoIp: Boolean?,
        onInitError: ((String) -> Unit)
    ) {
        //===Geo-IP初始化相关缓存初始化判断===
        var geoIpCacheDbFileMd5: String? = null
        // These locals are filled before the request and captured by the success callback. That is
        // why the scan must finish before execNetApiRequest.
        var geoIpCacheDbFileList: List<File?>? = null
        val geoIpCacheFolder = getGeoIpCacheFolder()
        // A null or blank folder path skips the whole Geo-IP cache scan.
        val geoIpCacheFolderFile: File? =
            if (null != geoIpCacheFolder && geoIpCacheFolder.isNotBlank()) {
                File(geoIpCacheFolder)
            } else {
                null
            }

        // The Geo-IP cache is checked only when Geo-IP is enabled and the database is not already
        // loaded. Otherwise the flag and path keep their previous values.
        if (true == enableGeoIp && !GeoIpManager.getInstance().isDbLoaded) {
            // Reset to "no reusable file" before scanning, so only a unique .db found below sets
            // flag 1.
            useGeoIpDbFileFlag = 0
            useGeoIpDbFilePath = null
            if (null != geoIpCacheFolderFile) {
                if (!geoIpCacheFolderFile.exists()) {
                    geoIpCacheFolderFile.mkdirs()
                }
                if (geoIpCacheFolderFile.exists() && geoIpCacheFolderFile.isDirectory) {
                    geoIpCacheDbFileList = geoIpCacheFolderFile.listFiles()?.filter {
                        null != it && it.absolutePath?.endsWith(".db") == true
                    }
                    // Exactly one .db file is reused, with flag 1 and its absolute path. With zero
                    // files nothing is deleted. With two or more, all of them are deleted.
                    if (geoIpCacheDbFileList?.size == 1) {
                        //如果当前已有符合规则的Geo-IP数据库文件存在
                        val fileMd5Result = (geoIpCacheDbFileList[0]?.run { j_2.n(this) })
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
            InitConfigRequest(extraParams),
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
            object : QyNetRequester.QyNetRequesterAllCallback<String>() {
                override fun onSuccess(result: String, reqFlagParam: Any?) {
                    setUnifiedInitConfigBean(
                        JsonUtils.parse(
                            result, UnifiedInitConfigBean::class.java
                        )
                    )
                    handleUnifiedApiInitDetails(enableGeoIp,
                        geoIpCacheFolderFile,
                        geoIpCacheDbFileMd5,
                        geoIpCacheDbFileList,
                        InitConfigCallback(onInitError))
                }

                override fun onFailure(
                    errCode: Int, errMsg: String, httpCode: Int, reqFlagParam: Any?
                ): Boolean {
                    // The stored config bean is cleared on failure, so a previous successful
                    // result is not kept.
                    setUnifiedInitConfigBean(null)
                    QyAccToolUtils.getInstance().writeLog("=====execUnifiedApiInitConfig====>err:($httpCode)$errMsg")
                    // If errMsg is JSON with a "msg" field, that text is passed to onInitError.
                    // Otherwise the fixed fallback text is used.
                    val errJsonObj = JsonUtils.parseJsonObject(errMsg)
                    val errResultMsgHint =
                        if (errJsonObj?.has("msg") == true) {
                            errJsonObj.optString("msg")
                        } else {
                            null
                        }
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
        return QyAccelerator.peekInstance()?.qyAccConfig?.clientType
    }

    /**
     * Controls how execLoadUnifiedSingleOrMultipleZoneNode uses the gameId-zoneId node cache.
     */
    enum class ZoneNodeCallTag {
        //展示用节点加载(结果会被缓存)
        GetShowZoneNodes,
        //加速时节点加载(优先使用缓存)
        GetAccZoneNodes,
        //节点测试加载
        GetTestZoneNodes
    }
}
