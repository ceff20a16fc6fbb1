package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import com.qy.net.requester.QyNetRequester

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

import unnamed.JsonUtils
import unnamed.SpUtils
import unnamed.AcceleratorUtils

abstract class QyUnifiedProcessStrategy(
    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val qyAccStatistics: QyAccReportStatistics?,
    private val checkHttpErrorCodeHint: (Int, String?) -> Boolean
) {
    var accBootTimeConsuming: QyAccBootTimeConsuming? = null
    private var accCn2InfoBean: DomainSplitFlowConfig.Cn2Info.Server? = null
    private var accFiveTupleBean: UnifiedTrafficLinkBean.FiveTupleConfig? = null
    private var accOtherMultiZoneNodeJsonAry: JSONArray? = null
    protected var isCanUseIpAddress: Boolean = false
    private var isRealNameAuth: Boolean? = null
    var useGeoIpDbFilePath: String? = null

    // Fetches the unified split-flow config for the current game, caches it by version
    // and hands the result on to the VPN start.
    fun execUnifiedApiAccSplitFlow(qyAccGameInfo: QyAcctGameInfo) {
        // When split flow is off, the VPN starts with no split-flow config and no request is made.
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow != true) {
            QyAccToolUtils.getInstance().writeLog("=====load====flow====off=>")
            finalStartGameAccForStartVpn(qyAccGameInfo = qyAccGameInfo)
            return
        }
        // Each game and zone pair has two cache entries: the config version under this key and the
        // config content under the next one.
        val mmKvDnsConfigKey = "QyAccDolphinStrategy" + this.getCurGameUseGameId(qyAccGameInfo = qyAccGameInfo) + "-" + this.getCurGameUseZoneId(
            qyAccGameInfo = qyAccGameInfo
        ) + "SplitFlowVersion"
        val mmKvDnsConfigContentKey = "QyAccDolphinStrategy" + this.getCurGameUseGameId(
            qyAccGameInfo = qyAccGameInfo
        ) + "-" + this.getCurGameUseZoneId(
            qyAccGameInfo = qyAccGameInfo
        ) + "SplitFlowContent"
        val curSplitFlowVer = QyAccelerator.peekInstance()?.getQyApplication()?.let { SpUtils.getString(it, mmKvDnsConfigKey) }
        val mmKvDnsConfigContent = QyAccelerator.peekInstance()?.getQyApplication()?.let { SpUtils.getString(it, mmKvDnsConfigContentKey) }
        // The cached version is sent only if both the version and the content are non-blank.
        // Otherwise an empty conf_version is sent, so the server cannot answer with -2 while there
        // is no content to fall back on.
        var isUseMmKvContent = !curSplitFlowVer.isNullOrBlank()
        if (isUseMmKvContent) {
            isUseMmKvContent = !mmKvDnsConfigContent.isNullOrBlank()
        }
        val reqConfVersion: String? = if (isUseMmKvContent) curSplitFlowVer else ""
        val reqDataMap = HashMap<String, String?>().also { it["app_no"] = this.getCurGameUseGameId(qyAccGameInfo = qyAccGameInfo)?.toString()
            it["app_type"] = QyAccelerator.peekInstance()?.qyAccConfig?.appType
            it["client_type"] = this.getAccClientType()?.toString()
            it["split_flow_flag"] = qyAccGameInfo.sdkUseGameAccZone?.split_flag
            it["conf_version"] = reqConfVersion }
        // is_open is sent only once the real-name state is known. When it is null, the key is left
        // out rather than sent as "0".
        val isRealNameAuth = this.isRealNameAuth
        if (null != isRealNameAuth) {
            reqDataMap["is_open"] =
                if (isRealNameAuth) "1" else "0"
        }
        // For now this slot holds the start timestamp. onSuccess and onFailure overwrite it with
        // the elapsed time, so a start of 1000 and a finish of 1350 leave 350.
        if (accBootTimeConsuming?.interface_dur != null) {
            accBootTimeConsuming?.interface_dur?.put("/api/accelerate_bff/v1/acct_object/split_flow", System.currentTimeMillis())
        }

        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            ZoneNodeRequestProvider(reqDataMap),
            serverAddressBase = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            isNeedCache = false,
            isGateWayApi = this.isGateWayUnifiedApi(),
            requestCallback = object : QyNetRequester.QyNetRequesterAllCallback<String>() {
                override fun onSuccess(data: String?, reqFlag: Any?) {
                    if (accBootTimeConsuming?.interface_dur != null) {
                        val oldTime = accBootTimeConsuming?.interface_dur?.get("/api/accelerate_bff/v1/acct_object/split_flow")
                        if (oldTime != null) {
                            accBootTimeConsuming?.interface_dur?.put(
                                "/api/accelerate_bff/v1/acct_object/split_flow",
                                System.currentTimeMillis() - oldTime.toLong()
                            )
                        }
                    }
                    // A body that does not parse as JSON ends with event 270, and the VPN is not
                    // started.
                    val apiResultJson = JsonUtils.parseObject(data)
                    if (null == apiResultJson) {
                        if (QyAccelerator.peekInstance() != null) {
                            QyAccelerator.peekInstance()!!.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                270,
                                QyAccelerator.peekInstance()?.getQyApplication()?.getString(R.string.msg_game_flow_null),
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
                    val statusCode: Int? = if (apiResultJson.has("status")) apiResultJson.optInt("status") else null
                    var splitFlowJson: String? =
                        if (apiResultJson.has("split_flow")) apiResultJson.optString("split_flow") else null
                    val deleteRemoteConfigVer: String? = if (apiResultJson.has("conf_version")) apiResultJson.optString("conf_version") else null

                    // Status -2 is honoured only when a cached version was sent. The cached
                    // content is then used as it is, with no decryption, because the cache stores
                    // the already decrypted text.
                    if (!reqConfVersion.isNullOrBlank() && null != statusCode && -2 == statusCode) {
                        splitFlowJson = mmKvDnsConfigContent
                        // The cached version is reported as the version in use.
                        qyAccStatistics?.getBooleanParam(curSplitFlowVer, QyAccReportStatistics.ParamKey.UpdateUsedSplitFlowVer)
                        QyAccToolUtils.getInstance().writeLog("========>使用缓存分流配置，版本号为:" + curSplitFlowVer)
                    } else if (splitFlowJson.isNullOrBlank()) {
                        if (QyAccelerator.peekInstance() != null) {
                            QyAccelerator.peekInstance()!!.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                272,
                                QyAccelerator.peekInstance()?.getQyApplication()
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
                        // The remote split_flow is decrypted with the AES key and IV from the
                        // accelerator config.
                        splitFlowJson = AesCryptoUtil.getInstanceLazy().decryptAesCbc(
                            QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                            QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                            apiResultJson.optString("split_flow")
                        )
                        qyAccStatistics?.getBooleanParam(deleteRemoteConfigVer, QyAccReportStatistics.ParamKey.UpdateUsedSplitFlowVer)
                        // The cache is refreshed only when the server sends a version. The version
                        // and the decrypted content are written together, so the check before the
                        // request finds both.
                        if (!deleteRemoteConfigVer.isNullOrBlank()) {
                            val qyApplication = QyAccelerator.peekInstance()?.getQyApplication()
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

                    var splitFlowJsonObj: JSONObject? = null
                    var splitFlowJsonParseErr: String? = null
                    try {
                        // The string this returns, not splitFlowJson itself, is parsed. A null
                        // result leaves splitFlowJsonObj null, just as a parse error does.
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
                    // The event detail is the parse error message when there is one, otherwise the
                    // raw split-flow text.
                    if (null == splitFlowJsonObj) {
                        if (QyAccelerator.peekInstance() != null) {
                            QyAccelerator.peekInstance()!!.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                273,
                                QyAccelerator.peekInstance()?.getQyApplication()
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
                        .getDnsServers(QyAccelerator.peekInstance()?.getQyApplication())

                    // This object collects every section written to the split-flow cache file
                    // below. Sections whose source is absent are omitted, not written as null.
                    val resultJsonObject = JSONObject()
                    resultJsonObject.put(
                        "isExclusiveNode",
                        this@QyUnifiedProcessStrategy.curUseExclusiveNode
                    )
                    resultJsonObject.put("divert", splitFlowJsonObj)

                    val geoIpManager = GeoIpManager
                    // The reported flag is 0 when no mmdb file is returned, 2 when isValidMmdb
                    // accepts it, and 1 otherwise.
                    if (geoIpManager.getInstance().isMmdbReady()) {
                        val mmdbFile = geoIpManager.getInstance().getMmdbFile()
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
                        // mmdbPath is added only if the fallback file exists, but
                        // useGeoIpDbFileFlag and the path are reported either way.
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

                    // areaServerAddress is added only for a non-empty array, so an empty list
                    // leaves the key out.
                    if (null != this@QyUnifiedProcessStrategy.accOtherMultiZoneNodeJsonAry && this@QyUnifiedProcessStrategy.accOtherMultiZoneNodeJsonAry!!.length() > 0) {
                        resultJsonObject.put("areaServerAddress", this@QyUnifiedProcessStrategy.accOtherMultiZoneNodeJsonAry)
                    }
                    val tmpCn2Json = JsonUtils.toJsonString(DomainSplitFlowConfig.Cn2Info(this@QyUnifiedProcessStrategy.accCn2InfoBean))
                    if (null != tmpCn2Json) {
                        resultJsonObject.put("cn2", JSONObject(tmpCn2Json))
                    }
                    // The first local DNS server, or "" when none is found, goes in the
                    // single-server field. The full list is passed alongside it.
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
                    // haProxy is added only when a five-tuple config has been set.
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
                    val tmpClientDivertJson = QyMultiLinkHop.getClientDivertJson()
                    if (null != tmpClientDivertJson) {
                        resultJsonObject.put("clientDivert", tmpClientDivertJson)
                    }
                    // The file content is fixed here, before the hotspot branch changes
                    // http_server_port. The written divert section keeps the port from the server
                    // config.
                    tmpLocalJson = resultJsonObject.toString()
                    QyAccToolUtils.getInstance().writeLog("=======saveAccSplitFlowConfigJson====>:" + tmpLocalJson)
                    AcceleratorUtils.getInstance().writeStringToFile(
                        File(
                            AcceleratorUtils.getInstance().getSplitFlowCacheFilePath(
                                QyAccelerator.peekInstance()?.getQyApplication()
                            )
                        ), tmpLocalJson
                    )

                    // A DomainSplitFlowConfig is built only for hotspot acceleration. Other types
                    // start the VPN with null.
                    var v2SplitFlowConfig: DomainSplitFlowConfig? = null
                    if (this@QyUnifiedProcessStrategy.isCurHotSpotAccType()) {
                        QyAccToolUtils.getInstance()
                            .writeLog("=======isHotSpotAccType====>execGetDomainSplitFlowConfig")
                        // ns_server either sits at the top level or inside the first route entry
                        if (splitFlowJsonObj.has("ns_server")) {
                            val nsServerJsonObj = splitFlowJsonObj.optJSONObject("ns_server")
                            // The port is overwritten only when a last-used hotspot port exists.
                            // Otherwise the server's http_server_port stays.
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
                            // When there is no top-level ns_server, only the first route entry is
                            // read for ns_server. Other entries are left as they are.
                            val routeServerAry =
                                if (splitFlowJsonObj.has("route")) splitFlowJsonObj.optJSONArray("route") else null
                            QyAccToolUtils.getInstance()
                                .writeLog("=======兼容读取的v2分流配置内容====>:" + routeServerAry?.length())
                            if (null != routeServerAry && routeServerAry.length() > 0) {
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
                                routeServerAry.remove(0)
                                routeServerAry.put(0, routeServerObj)
                                splitFlowJsonObj.remove("route")
                                splitFlowJsonObj.put("route", routeServerAry)
                                // The config is built from the first route entry, not from the
                                // whole split-flow object.
                                v2SplitFlowConfig = JsonUtils.fromJson(
                                    routeServerObj.toString(),
                                    DomainSplitFlowConfig::class.java
                                )
                            }
                        }
                    }
                    // Every path that reaches here starts the VPN. The earlier returns end with an
                    // error event instead.
                    finalStartGameAccForStartVpn(
                        qyAccGameInfo = qyAccGameInfo,
                        domainSplitFlowConfig = v2SplitFlowConfig
                    )
                }

                // The elapsed request time is recorded on failure as well, so the slot never keeps
                // its start timestamp.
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
                    // When checkHttpErrorCodeHint handles the error, event 271 is not sent. Both
                    // paths return false.
                    if (this@QyUnifiedProcessStrategy.checkHttpErrorCodeHint(
                            httpCode,
                            errMsg
                        )
                    ) return false
                    if (QyAccelerator.peekInstance() != null) {
                        QyAccelerator.peekInstance()!!.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            271,
                            QyAccelerator.peekInstance()?.getQyApplication()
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


}
