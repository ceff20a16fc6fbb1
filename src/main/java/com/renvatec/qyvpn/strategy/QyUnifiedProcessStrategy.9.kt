package com.renvatec.qyvpn.strategy

import unnamed.TypeToken
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyLastestRequestBean
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AcceleratorUtils
import unnamed.JsonUtils

/**
 * Qy统一加速流程处理策略
 */
abstract class QyUnifiedProcessStrategy {

    // 加速接口请求耗时信息
    var accBootTimeConsuming: QyAccBootTimeConsuming? = null

    // 最短路径接口最近一次请求的缓存(key: api_path)
    private var cacheLastestRequestBean: MutableMap<String, QyLastestRequestBean>? = null

    /**
     * 游戏库数据加载结果回调
     */
    interface OnLoadQyGameLibraryDataCallBack {
        fun loadQyGameLibraryData(
            isSuccess: Boolean, errCode: Int? = 0, errMsg: String? = "OK",
            gameLibraryList: List<QyGameInfoBean.Game>? = null
        )
    }

    /**
     * 游戏大区数据加载结果回调
     */
    interface OnLoadQyGameZoneDataCallBack {
        fun loadQyGameZoneData(
            isSuccess: Boolean, errCode: Int? = 0, errMsg: String? = "OK",
            gameZoneMap: Map<String, List<QyGameInfoBean.Game.ZoneInfo>>? = null
        )
    }

    /**
     * 节点库数据加载结果回调
     */
    interface OnLoadQyNodeLibraryDataCallBack {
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
        val api_path = "/api/accelerate_bff/v2" + (if (this.isGateWayUnifiedApi) ("/mobile") else ("")) +
            "/multi_hop_shortest_path"

        val requestParams = mutableMapOf<String, Any?>().apply {
            if (this@QyUnifiedProcessStrategy.accBootTimeConsuming != null) {
                this@QyUnifiedProcessStrategy.accBootTimeConsuming?.interface_dur?.put(api_path, System.currentTimeMillis())
            }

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
            this["client_type"] = if ("QyAccDolphinStrategy" == QyAccelerator.QyAccStrategy.OnlineTreasure.value) 20 else this@QyUnifiedProcessStrategy.accClientType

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
        val handleMultiLinkHopPathRequest = { isFromNetRequest: Boolean, multiLinkHopRetDataStr: String ->

            if (this@QyUnifiedProcessStrategy.accBootTimeConsuming != null) {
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
                val multiLinkHopMainEncryptStr = multiLinkHopJsonObj.optString("area_nodes")
                if (multiLinkHopMainEncryptStr != null && !multiLinkHopMainEncryptStr.isBlank()) {
                    val sTrim = AcceleratorUtils.getInstance().trim(
                        AesCryptoUtil.getInstanceLazy().decryptAesEcbFromHex(
                            QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, multiLinkHopMainEncryptStr
                        )
                    )

                    // 备链路数据(sub_path_list 的第一项)
                    val subPathListJsonArray = multiLinkHopJsonObj.optJSONArray("sub_path_list")
                    val bakNodeJsonObj = if (multiLinkHopJsonObj.has("sub_path_list") && subPathListJsonArray != null && subPathListJsonArray.length() > 0) (subPathListJsonArray[0] as JSONObject?) else null
                    val bakMultiLinkHopStr = if (bakNodeJsonObj != null && bakNodeJsonObj.has("area_nodes"))
                        AcceleratorUtils.getInstance().trim(
                            AesCryptoUtil.getInstanceLazy().decryptAesEcbFromHex(
                                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, bakNodeJsonObj.optString("area_nodes").toString()
                            )
                        ) else null

                    QyAccToolUtils.instance.writeLog(
                        "execCalcMultiZonePaths---->【resultMultiLinkHopMainJson】: $sTrim" +
                            "---->【resultMultiLinkHopBakJson】: $bakMultiLinkHopStr"
                    )

                    // 从接口回包中获取“forbidden_nodes”字段(禁连节点)
                    var decryptForbiddenNodesEncryptStr: String? = null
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
                        QyAccToolUtils.instance.writeLog(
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
        if (QyAccelerator.peekInstance() != null && QyAccelerator.peekInstance()?.qyAccConfig?.isCacheReqForShortestPath == true
            && cacheLastestRequestBean != null
        ) {
            latestRequestBean = cacheLastestRequestBean?.get(api_path)
        }
        if (latestRequestBean != null) {
            // 请求参数相同才去使用缓存数据
            if (latestRequestBean.requestParam == requestParams) {
                val currTime = System.currentTimeMillis()
                val lastestRequestTime = latestRequestBean.lastestTimestamp ?: 0L

                // 是否是60秒内请求 (是则直接返回缓存数据, 否则正常请求)
                if (currTime - lastestRequestTime <= 1000 * 60) {
                    val responseDataStr = latestRequestBean.responseData
                    if (responseDataStr != null && !responseDataStr.isBlank()) {
                        QyAccToolUtils.instance.writeLog("execCalcMultiZonePaths---->use cache lastest request result for multi_hop_shortest_path!")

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
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            UnifiedApiRequestProvider(api_path, this, requestParams),
            null,
            false,
            null,
            isGateWayUnifiedApi,
            null,
            null,
            ShortestPathRequestCallback(handleMultiLinkHopPathRequest, this, api_path, callBack)
        )
    }
}
