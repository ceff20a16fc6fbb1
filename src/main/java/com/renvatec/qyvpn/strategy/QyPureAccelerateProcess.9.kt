package com.renvatec.qyvpn.strategy

import E3.AccMode
import com.renvatec.qyvpn.AppResources
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import com.qy.net.requester.QyNetRequester
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AcceleratorUtils
import unnamed.JsonUtils

// Pure acceleration process: fetches the split-flow configuration, saves it to the cache
// and dispatches the transfer bean that starts the acceleration.
class QyPureAccelerateProcess(
    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean?,
    val reportStatistics: QyAccReportStatistics?,
    val checkHttpErrorCodeHint: (Int, String?) -> Boolean,
    val startGameAccForStartVpn: (QyAccTransferBean) -> Unit
) {
    var curAccGameInfo: QyAcctGameInfo? = null
    var accDetail: UnifiedAcctDetailBean? = null
    var cachedNodeIp: String? = null
    var accelerating = false
    var eventMsgList: ArrayList<String>? = null
    var toNormalStatusFlag: QyAccelerator.QyToNormalStatusFlag? = null
    var stopAccForCause: QyAccReportStatistics.StopAccForCause? = null

    fun startPureAcc(qyAcctGameInfo: QyAcctGameInfo, nodeIp: String, nodePort: Int, nodeMode: String) {
        // A non-blank cachedNodeIp takes priority over the nodeIp argument. Port and mode always
        // come from the arguments.
        val finalIp = if (cachedNodeIp?.isNotBlank() == true) cachedNodeIp else nodeIp
        val nodeBean = QyAcctNodeBean.Node(
            address = finalIp,
            algorithm = nodeMode,
            udp_port = nodePort
        )
        // Split flow is fetched only when the flag is exactly true. A missing accelerator instance
        // or config falls to the else branch and starts without a split-flow config.
        if (true == QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow) {
            QyNetRequester.instance.execNetApiRequest(
                ApiService::class.java,
                RequestParamsProvider(qyAcctGameInfo),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                isShowLoading = false,
                isCallbackOnUiThread = true,
                callback = object :
                    QyNetRequester.QyNetRequesterAllCallback<String>() {
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        val jSon = JsonUtils.toJsonObject(data)
                        if (null != jSon) {
                            if (jSon.has("split_flow")) {
                                val splitFlowCompressStr = jSon.getString("split_flow")
                                // A blank "split_flow" gets the same event, 272, as a missing key,
                                // so callers cannot tell the two apart.
                                if (null == splitFlowCompressStr || splitFlowCompressStr.isBlank()) {
                                    val errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                        AppResources.string.msg_game_flow_empty)
                                    notifyAccEvent(
                                        272,
                                        errMsg,
                                        constantVariableBean?.curFocusAccGamePkgName,
                                        constantVariableBean?.curFocusAccGameZoneFlag
                                    )
                                    return
                                }
                                val jsonStr = AesCryptoUtil.instanceLazy.decryptAesCbc(
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                                    jSon.getString("split_flow")
                                )
                                val splitFlowJSONObj = try {
                                    // A null result from getAppVersionCode becomes "", which makes
                                    // JSONObject throw. That is caught here, so it ends in event
                                    // 273 like any other parse failure.
                                    JSONObject(QyAccToolUtils.instance.getAppVersionCode(jsonStr) ?: "")
                                } catch (e: Exception) {
                                    QyAccToolUtils.instance.writeLog(
                                        "===pureAcc==分流Json转换异常====>:${e.message ?: e.toString()}"
                                    )
                                    null
                                }
                                if (null == splitFlowJSONObj) {
                                    val errMsg1 = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                        AppResources.string.msg_game_flow_err)
                                    notifyAccEvent(
                                        273,
                                        errMsg1,
                                        constantVariableBean?.curFocusAccGamePkgName,
                                        constantVariableBean?.curFocusAccGameZoneFlag
                                    )
                                    return
                                }

                                // saveSplitFlowConfigJson
                                val dnsServers = QyAccToolUtils.instance.getDnsServers(QyAccelerator.peekInstance()?.qyApplication)
                                val finalSplitFlowJSONObj = JSONObject()
                                // The "isExclusiveNode" key takes its value from the accelerating
                                // field at the time the response arrives.
                                finalSplitFlowJSONObj.put("isExclusiveNode", accelerating)
                                // divert
                                finalSplitFlowJSONObj.put("divert", splitFlowJSONObj)
                                // cn2
                                val cn2Server = DomainSplitFlowConfig.Cn2Info.Server(
                                    constantVariableBean?.qyUserInfoBean?.member_name,
                                    constantVariableBean?.qyUserInfoBean?.member_pwd
                                )
                                JsonUtils.toJsonString(DomainSplitFlowConfig.Cn2Info(cn2Server))?.let {
                                    finalSplitFlowJSONObj.put("cn2", JSONObject(it))
                                }
                                // local
                                val localServer = DomainSplitFlowConfig.LocalInfo.Server(
                                    QyAccToolUtils.instance.getLocalIpAddress(true),
                                    dnsServers[0],
                                    dnsServers,
                                    24
                                )
                                JsonUtils.toJsonString(DomainSplitFlowConfig.LocalInfo(localServer))?.let {
                                    finalSplitFlowJSONObj.put("local", JSONObject(it))
                                }

                                // clientDivert: the multi-hop node IPs go out through "local"
                                val nodeIpJSONArray = JSONArray()
                                val nodeListJSONArray = QyMultiLinkHop.nodeListJson
                                if (nodeListJSONArray != null) {
                                    for (i in 0 until nodeListJSONArray.length()) {
                                        // The cast throws if an entry is not a JSON object, and
                                        // that is not caught here. optString returns "" rather
                                        // than null for a missing "ip", so every object entry adds
                                        // a value.
                                        val nodeInfo = nodeListJSONArray.get(i) as JSONObject?
                                        nodeInfo?.optString("ip")?.let {
                                            nodeIpJSONArray.put(it)
                                        }
                                    }
                                }
                                if (nodeIpJSONArray.length() > 0) {
                                    val ipRuleJSONObj = JSONObject()
                                    ipRuleJSONObj.put("ip", nodeIpJSONArray)
                                    ipRuleJSONObj.put("outTag", "local")
                                    val ipRuleJSONArray = JSONArray()
                                    ipRuleJSONArray.put(ipRuleJSONObj)
                                    val clientDivertJSONObj = JSONObject()
                                    clientDivertJSONObj.put("ip", ipRuleJSONArray)
                                    finalSplitFlowJSONObj.put("clientDivert", clientDivertJSONObj)
                                }

                                val splitFlowJsonStr = finalSplitFlowJSONObj.toString()
                                // cn2 carries the member password, so it is left out of the log
                                val logJsonStr = JSONObject(splitFlowJsonStr).apply { remove("cn2") }.toString()
                                QyAccToolUtils.instance.writeLog("=======savePureAccSplitFlowConfigJson====>:$logJsonStr")
                                val logFile = AcceleratorUtils.instance.getPureSplitFlowCachePath(QyAccelerator.peekInstance()?.qyApplication)
                                // The cache file gets the full JSON, including "cn2". Only the log
                                // copy has it removed.
                                AcceleratorUtils.instance.writeStringToFile(File(logFile), splitFlowJsonStr)
                                // end of saveSplitFlowConfigJson
                                val splitFlowConfig: DomainSplitFlowConfig? = JsonUtils.fromJson(
                                    QyAccToolUtils.instance.getAppVersionCode(jsonStr),
                                    DomainSplitFlowConfig::class.java
                                )
                                // The typed config is parsed from the decrypted string, not from
                                // the file just written. If parsing yields null, the transfer bean
                                // gets a null ns_server.
                                dispatchTransfer(qyAcctGameInfo, nodeBean, splitFlowConfig)
                            } else {
                                val errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                    AppResources.string.msg_game_flow_empty)
                                notifyAccEvent(
                                    272,
                                    errMsg,
                                    constantVariableBean?.curFocusAccGamePkgName,
                                    constantVariableBean?.curFocusAccGameZoneFlag
                                )
                                return
                            }
                        } else {
                            val errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                AppResources.string.msg_game_flow_null)
                            notifyAccEvent(
                                270,
                                errMsg,
                                constantVariableBean?.curFocusAccGamePkgName,
                                constantVariableBean?.curFocusAccGameZoneFlag
                            )
                            return
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                        QyAccToolUtils.instance.writeLog("===pureAcc==load====flow====err=>($httpCode)$errMsg")
                        // When the hint callback handles the HTTP code, event 271 is not sent.
                        // Both paths return false.
                        if (checkHttpErrorCodeHint.invoke(httpCode, errMsg)) {
                            return false
                        }
                        // 游戏的分流配置获取失败
                        val errMsg2 = QyAccelerator.peekInstance()?.qyApplication?.getString(
                            AppResources.string.msg_game_flow_fail)
                        notifyAccEvent(
                            271,
                            errMsg2,
                            constantVariableBean?.curFocusAccGamePkgName,
                            constantVariableBean?.curFocusAccGameZoneFlag
                        )
                        return false
                    }
                }
            )
        } else {
            // With split flow off, no config is passed, so ns_server in the transfer bean is null.
            QyAccToolUtils.instance.writeLog("===pureAcc==load====flow====off=>")
            dispatchTransfer(qyAcctGameInfo, nodeBean)
        }
    }

    fun dispatchTransfer(qyAccGameInfo: QyAcctGameInfo, accUsedNodeBean: QyAcctNodeBean.Node, domainSplitFlowConfig: DomainSplitFlowConfig? = null) {
        // Package names are collected in a fixed order: SDK game package, app package, login
        // packages, then app packages. Null entries are skipped and duplicates are kept.
        val extraAccPkgNameList = ArrayList<String>().apply {
            qyAccGameInfo.sdkUseGameAccInfo?.package_name?.let {
                add(it)
            }
            accDetail?.app_package_name?.let {
                add(it)
            }
            accDetail?.login_app_package_name_list?.forEach { name ->
                name?.let {
                    add(it)
                }
            }
            accDetail?.app_package_name_list?.forEach { name ->
                name?.let {
                    add(it)
                }
            }
        }
        // The existing extraAccPkgNameList is replaced only when at least one name was found. An
        // empty result leaves it unchanged.
        if (extraAccPkgNameList.isNotEmpty()) {
            qyAccGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = extraAccPkgNameList
        }
        // Yields the "qyproxy_game_config" value as text. A string is used as is, and any other
        // JSON value is serialized with toString(). A missing key, null custom_config or any
        // exception during conversion gives null.
        val decodeCfgStr: String? = try {
            JsonUtils.toJsonString(accDetail?.custom_config)?.let { it1 ->
                JSONObject(it1)
            }?.let {
                if (it.has("qyproxy_game_config")) {
                    it.opt("qyproxy_game_config")?.let { obj ->
                        if (obj is String) {
                            obj
                        } else {
                            obj.toString()
                        }
                    }
                } else null
            }
        } catch (e: Exception) {
            QyAccToolUtils.instance.writeLog(
                "=====splitFlow==parseCustomConfig==err=>${e.message ?: e.toString()}"
            )
            null
        }
        val qyTransBean = QyAccTransferBean(
            qyAccGameInfo,
            accUsedNodeBean,
            AccMode.QyPure,
            domainSplitFlowConfig?.ns_server,
            accDetail?.is_force_local_flag?.let { it == true } ?: false,
            acct_flag_param = accDetail?.acct_flag,
            decode_game_config = decodeCfgStr,
            select_acct_flag_param = accDetail?.select_acct_flag,
            event_msg_list = eventMsgList,
            qyUserInfoBean = constantVariableBean?.qyUserInfoBean
        )
        // This is the single hand-off point for both the split-flow and non-split-flow paths. No
        // event is sent here on success.
        startGameAccForStartVpn(qyTransBean)
    }

}
