/*
 * Runs one game acceleration session from a chosen node to a written split-flow config.
 * startGameAccelerate clears the previous responses and takes the node, tag, up-node path and user
 * info from the game info. startGameAcc makes sure a user is present, fetching one by token if
 * needed. startAccWithUserInfo then loads a per-game init config (cached by game id) and the node
 * list, and fires three parallel requests: split flow, CN2 and up node. Each response lands in its
 * own result field, and checkParallelResult continues only once all three are set, chaining
 * handleUpNode, handleCn2 (with optional speed tests), handleFiveTuple and handleSplitFlow before
 * handing off to SplitFlowConfigHandler. Failures at most stages raise a VPN event through
 * QyAccelerator unless checkHttpErrorCodeHint reports it handled the error.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean.FiveTupleConfig as AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.AccIpDodoUpNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctDualChannel
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyCommonParallelApiResult
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.AesCryptUtils
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AcceleratorUtils as FileUtils
import unnamed.JsonUtils
import java.io.File

/**
 * Implements QyAccProcessStrategy on top of QyUnifiedProcessStrategy, passing null as the last
 * superclass argument. After failed up-node, CN2 and split-flow requests, checkHttpErrorCodeHint
 * is asked first, and a true result suppresses this class's own VPN event. After a failed
 * node-list request it is called but its result is not used.
 */
class AccelerateController(
    private val serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    qyAccStatistics: QyAccReportStatistics?,
    checkHttpErrorCodeHint: (Int, String?) -> Boolean,
    val startGameAccForStartVpn: (QyAccTransferBean) -> Unit
) : QyUnifiedProcessStrategy(
    constantVariableBean, qyAccStatistics,
    checkHttpErrorCodeHint, null
), QyAccProcessStrategy {

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariableBean

    override fun getReportStatistics(): QyAccReportStatistics? = qyAccStatistics

    /**
     * Returns the constructor's serverDiffMills unchanged; nothing in this class measures a
     * duration.
     */
    override fun getAccDurationMillis(): Long = serverDiffMills

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
    }

    /**
     * Returns null rather than true or false, so this strategy gives no answer about init
     * completion.
     */
    override fun checkInitFinished(): Boolean? = null

    override fun resetAccState() {
    }

    /**
     * Each of these three fields holds the outcome of one parallel request, and null means that
     * request has not answered yet. startGameAccelerate resets all three to null, so responses
     * from an earlier session cannot satisfy checkParallelResult.
     */
    private var upNodeResult: QyCommonParallelApiResult? = null
    private var cn2Result: QyCommonParallelApiResult? = null
    private var splitFlowResult: QyCommonParallelApiResult? = null

    /**
     * Holds the parsed node-list response from loadAccNode and is passed to
     * SplitFlowConfigHandler. It is null if the response did not parse as JSON, and it is reset at
     * the start of each session.
     */
    private var accNodeJson: JSONObject? = null

    /**
     * CN2节点信息，全局使用
     */
    private var cn2Server: DomainSplitFlowConfig.Cn2Info.Server? = null

    /**
     * Set only by handleFiveTuple when isFiveTuple is on, and read by handleSplitFlow to add the
     * haProxy section. It is not reset between sessions, so a value from an earlier session stays
     * in place if a later session skips the five-tuple step.
     */
    private var fiveTupleBean: AccFiveTupleNodeBean? = null

    /**
     * Both values come from the Game passed to startGameAccelerate. A null tag becomes "shl" in
     * the member name, and a null path makes loadUpNode use its built-in up_node path.
     */
    private var accMemberNameTag: String? = null
    private var accUpNodeUrlPath: String? = null

    /**
     * These two fields keep the tagged member name from stacking suffixes across restarts.
     * Example: member_name "user1" with node 7 becomes "user1-shl-7-1", and that value is
     * remembered as tagged. A later start on node 9 sees member_name equal to the tagged value,
     * keeps base "user1" and yields "user1-shl-9-1". A new user entity with a different name
     * replaces the base.
     */
    private var accBaseMemberName: String? = null
    private var accTaggedMemberName: String? = null

    /**
     * The node chosen from the zone's extra in startGameAccelerate. startGameAcc refuses to run
     * while it is null, and its node_id appears in both the member name and the up-node query.
     */
    private var handSelectAccNode: QyAcctNodeBean.Node? = null

    /**
     * Unified init config per game id, so it is only requested once
     */
    private val unifiedInitConfigCache = HashMap<Int, UnifiedInitConfigBean?>()

    /**
     * 分流配置，获取游戏服务器ip地址列表
     */
    private fun loadGameServerList(qyAcctGameInfo: QyAcctGameInfo) {
        // When split flow is enabled, the request result is stored by its callbacks and the early
        // return skips the disabled path below. When it is disabled, a successful empty result is
        // stored immediately so checkParallelResult is not left waiting for a request that was
        // never sent.
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            val splitFlowRequester = QyNetRequester.getInstance()
            val requestProvider = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // If sdkUseGameAccInfo is null, Kotlin's nullable toString sends the literal
                    // text "null" as the game id.
                    return retrofitService.getAcctSplitFlow(qyAcctGameInfo.sdkUseGameAccInfo?.id.toString(), emptyMap(), emptyMap())
                }
            }
            val address = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase
            splitFlowRequester.execNetApiRequest(ApiService::class.java, requestProvider, selfBaseUrl = address,
                curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        splitFlowResult = QyCommonParallelApiResult(true, data)
                        checkParallelResult(qyAcctGameInfo)
                    }

                    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                        QyAccToolUtils.getInstance().writeLog("=====load====flow====err=>(${httpCode})$errMsg")
                        // A failure is stored as a non-null result too, so the parallel check can
                        // still complete and handleSplitFlow can report the error.
                        splitFlowResult = QyCommonParallelApiResult(false, errMsg = errMsg, httpCode = httpCode)
                        checkParallelResult(qyAcctGameInfo)
                        return false
                    }
                }
            )
            return
        }
        QyAccToolUtils.getInstance().writeLog("=====load====flow====off=>")
        splitFlowResult = QyCommonParallelApiResult(true)
        checkParallelResult(qyAcctGameInfo)
    }

    /**
     * 拉取CN2节点配置
     */
    fun loadCn2(qyAcctGameInfo: QyAcctGameInfo) {
        // The CN2 request is always sent, even when isNeedCn2 is off. handleCn2 still needs a
        // successful, parseable response from it, because the five-tuple config is read from the
        // same JSON.
        val cn2ApiRequester = QyNetRequester.getInstance()
        val requestProvider = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.getCn2Node(mapOf("game_id" to qyAcctGameInfo.sdkUseGameAccInfo?.id.toString()))
            }
        }
        val address = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase
        cn2ApiRequester.execNetApiRequest(ApiService::class.java, requestProvider, selfBaseUrl = address,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    cn2Result = QyCommonParallelApiResult(true, data)
                    checkParallelResult(qyAcctGameInfo)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====load====cn2====err=>(${httpCode})$errMsg")
                    cn2Result = QyCommonParallelApiResult(false, errMsg = errMsg, httpCode = httpCode)
                    checkParallelResult(qyAcctGameInfo)
                    return false
                }
            }
        )
    }

    /**
     * 拉取上行节点（链路）信息
     */
    fun loadUpNode(qyAcctGameInfo: QyAcctGameInfo) {
        val upNodeRequester = QyNetRequester.getInstance()
        val requestProvider = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                val serverAddressBase = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase
                // The up-node URL is serverAddressBase plus either the path taken from the Game's
                // extend or the default path. The query carries the selected node id and the
                // client type.
                return retrofitService.getByDynamicUrl(
                    serverAddressBase + (accUpNodeUrlPath ?: "/api/accelerate-bff/v1/acct/path/up_node"),
                    mapOf(
                        "line_node_id" to handSelectAccNode?.node_id?.toString(),
                        "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
                    ).mapValues { it.value.orEmpty() },
                    emptyMap()
                )
            }
        }
        val address = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase
        upNodeRequester.execNetApiRequest(ApiService::class.java, requestProvider, selfBaseUrl = address,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    upNodeResult = QyCommonParallelApiResult(true, data)
                    checkParallelResult(qyAcctGameInfo)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====load====expire====err=>(${httpCode})$errMsg")
                    upNodeResult = QyCommonParallelApiResult(false, errMsg = errMsg, httpCode = httpCode)
                    checkParallelResult(qyAcctGameInfo)
                    return false
                }
            }
        )
    }

    /**
     * Continues only once all three parallel requests have returned
     */
    private fun checkParallelResult(qyAcctGameInfo: QyAcctGameInfo) {
        // Each of the three callbacks stores its result before calling here, so whichever response
        // arrives last starts the chain, whatever the arrival order.
        if (upNodeResult != null && cn2Result != null && splitFlowResult != null) {
            QyAccToolUtils.getInstance().writeLog("=====checkParallelInterfaceCallResult==>Finished==>ContinueHandleAccData")
            // The chain runs as up node, then CN2, then split flow. Each step calls the next only
            // on success, so a failure at any step stops everything after it.
            handleUpNode { upNodeBean: AccIpDodoUpNodeBean, speedJson: JSONObject ->
                val extraNodeBeanArr = JSONArray()
                extraNodeBeanArr.put(speedJson)
                // The speed JSON from handleUpNode is wrapped in a one-element array and written
                // to the node file before any CN2 handling starts.
                FileUtils.getInstance().writeFile(
                    File(FileUtils.getInstance().getAccNodeFilePath(QyAccelerator.peekInstance()?.qyApplication)),
                    extraNodeBeanArr.toString()
                )
                handleCn2 {
                    handleSplitFlow { splitFlowConfig ->
                        SplitFlowConfigHandler(this, qyAcctGameInfo, upNodeBean, accNodeJson).invoke(splitFlowConfig)
                    }
                }
            }
        }
    }

    /**
     * 处理上行节点信息
     */
    internal fun handleUpNode(continueNextStep: (upNodeBean: AccIpDodoUpNodeBean, speedJson: JSONObject) -> Unit) {
        // On success the response must parse and must contain a non-empty path list. Otherwise a
        // VPN event is raised and continueNextStep is never called.
        if (upNodeResult?.isSuccess == true) {
            val ipDodoUpBean = JsonUtils.jsonToObj(upNodeResult?.okJsonStr, AccIpDodoUpNodeBean::class.java)
            if (ipDodoUpBean != null) {
                if (!ipDodoUpBean.path.isNullOrEmpty()) {
                    // A blank publicip falls back to the first path entry's ip, so the server
                    // written below is always one of the listed path ips in that case.
                    if (ipDodoUpBean.publicip.isNullOrBlank()) {
                        ipDodoUpBean.publicip = ipDodoUpBean.path?.firstOrNull()?.ip
                    }
                    val speedJson = JSONObject()
                    speedJson.put("server", ipDodoUpBean.publicip)
                    speedJson.put("delay", ipDodoUpBean.delay)
                    speedJson.put("des", ipDodoUpBean.des)
                    // The port comes from the tcp ports of the path entry whose ip matches
                    // publicip. If that entry has no port list, the first entry's list is used,
                    // and the first port in the list wins, else 443. Example: publicip "A" with
                    // path [{B,[80]},{A,[8443,9000]}] gives 8443. If A's list is null, the result
                    // is 80. If A's list is empty, the result is 443.
                    val tcpPortList = ipDodoUpBean.path?.find { path ->
                        path?.ip == ipDodoUpBean.publicip
                    }?.tcp_port ?: ipDodoUpBean.path?.firstOrNull()?.tcp_port
                    speedJson.put("port", tcpPortList?.firstOrNull() ?: 443)
                    // The path list is stored as a JSON string value, not as a nested JSON array.
                    speedJson.put(
                        "path", JsonUtils.jToStr(
                            JsonUtils.jsonToArr(
                                ipDodoUpBean.path
                            ))

                    )
                    // Reports the public ip, udping port and description with the constant 9999f
                    // as the last argument, then records support_protocol as the mode name.
                    qyAccStatistics?.reportNodePing(
                        ipDodoUpBean.publicip,
                        ipDodoUpBean.udping_port, ipDodoUpBean.des, 9999f
                    )
                    qyAccStatistics?.setModeName(ipDodoUpBean.support_protocol)
                    continueNextStep.invoke(ipDodoUpBean, speedJson)
                    return
                }
                // The response parsed but its path list was null or empty.
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag", 246,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_multi_link_main_null),
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag
                )
            } else {
                // The up-node response did not parse into AccIpDodoUpNodeBean.
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag", 251,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag
                )
            }
        } else if (!checkHttpErrorCodeHint(
                upNodeResult?.httpCode ?: -1,
                upNodeResult?.errMsg
            )
        ) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag", 252,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * 处理CN2节点配置，必要时先测速
     */
    fun handleCn2(continueNextStep: () -> Unit) {
        // The response is parsed before the success check, so success requires both a success flag
        // and a body that parses as a JSON object.
        val cn2Json = JsonUtils.toJSONObject(cn2Result?.okJsonStr)
        if (cn2Result?.isSuccess == true && cn2Json != null) {
            // With CN2 off, cn2Server is left as it was and only the five-tuple step runs.
            if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
                // A fresh server is built from the current user's member name and password. By
                // this point startAccWithUserInfo has already rewritten the member name into its
                // tagged form.
                cn2Server = DomainSplitFlowConfig.Cn2Info.Server(
                    constantVariableBean.qyUserInfoBean?.member_name,
                    constantVariableBean.qyUserInfoBean?.member_pwd
                )
                // The response must contain a Cn2Config key: org.json's getString throws
                // JSONException when the key is absent, and nothing in this method catches it.
                val cn2Config = JsonUtils.jsonToObj(cn2Json.getString("Cn2Config"), AccCn2NodeInfoBean.Cn2Config::class.java)
                if (cn2Config != null) {
                    cn2Config.cn2_load_ip?.let { cn2Server?.cn2Addrs = it }
                    cn2Config.cn2_down_ip?.let { cn2Server?.cn2DownloadAddrs = it }
                    cn2Config.cn2_bgp_ip?.let { cn2Server?.bgpAddrs = it }
                    // When several entries are named "tun2socks", the last one's ports win.
                    cn2Config.proxy_port_list?.forEach { proxyPort ->
                        if (proxyPort?.proxy_name == "tun2socks") {
                            cn2Server?.portList = proxyPort?.port
                        }
                    }
                    // With speed testing on, the upload addresses are tested first (false), then
                    // the download addresses (true) inside the first result callback, and only
                    // then does handleFiveTuple run. The return skips the random selection below.
                    if (QyAccelerator.peekInstance()?.qyAccConfig?.isSpeedCn2 == true) {
                        QyAccSpeedTest.getInstance().testCn2Speed(
                            cn2Config.convertToUnifiedTrafficCn2Config(), false, 0,
                            { httpCode: Int, errMsg: String? -> checkHttpErrorCodeHint(httpCode, errMsg) },
                            { isSuccess: Boolean, cn2Ip: String?, speedVal: Int ->
                                QyAccToolUtils.getInstance()
                                    .writeLog("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
                                // cn2Check records 1 for a successful upload test and 0 otherwise.
                                // server_addr is replaced only when the test also returned a
                                // non-empty ip.
                                cn2Server?.cn2Check = if (isSuccess) 1 else 0
                                if (isSuccess && !cn2Ip.isNullOrEmpty()) {
                                    cn2Server?.server_addr = cn2Ip
                                    qyAccStatistics?.setQyAcctStatisticsCn2Ip(cn2Ip)
                                }
                                // Statistics get the upload result before the download test
                                // starts.
                                qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(cn2Server?.cn2Check, speedVal.toFloat())
                                QyAccSpeedTest.getInstance().testCn2Speed(
                                    cn2Config.convertToUnifiedTrafficCn2Config(), true, 0,
                                    { httpCode: Int, errMsg: String? -> checkHttpErrorCodeHint(httpCode, errMsg) },
                                    { isDnSuccess: Boolean, cn2DnIp: String?, dnSpeedVal: Int ->
                                        cn2Server?.cn2DnCheck = if (isDnSuccess) 1 else 0
                                        if (isDnSuccess && !cn2DnIp.isNullOrEmpty()) {
                                            cn2Server?.download_server_addr = cn2DnIp
                                            qyAccStatistics?.setQyAcctStatisticsCn2Ip(cn2DownIp = cn2DnIp)
                                        }
                                        // After the download test, statistics receive both results
                                        // together, with the upload speed still taken from the
                                        // outer callback.
                                        qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                                            cn2Server?.cn2Check, speedVal.toFloat(),
                                            cn2Server?.cn2DnCheck, dnSpeedVal.toFloat()
                                        )
                                        handleFiveTuple(cn2Json, continueNextStep)
                                    }
                                )
                            }
                        )
                        return
                    }
                    // Without speed test pick a random load / download address
                    val cn2LoadIpList = cn2Config.cn2_load_ip
                    if (!cn2LoadIpList.isNullOrEmpty()) {
                        val index = QyAccToolUtils.getInstance().randomIndex(cn2LoadIpList.size)
                        if (index >= 0 && index < cn2LoadIpList.size) {
                            cn2Server?.cn2Check = 1
                            val cn2LoadIp = cn2LoadIpList[index]
                            if (cn2LoadIp != null) {
                                cn2Server?.server_addr = cn2LoadIp
                                qyAccStatistics?.setQyAcctStatisticsCn2Ip(cn2LoadIp)
                            }
                            qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(1)
                        }
                    }
                    // The download address is chosen the same way, independently of the load
                    // address, and it sets cn2DnCheck.
                    val cn2DownIpList = cn2Config.cn2_down_ip
                    if (!cn2DownIpList.isNullOrEmpty()) {
                        val index = QyAccToolUtils.getInstance().randomIndex(cn2DownIpList.size)
                        if (index >= 0 && index < cn2DownIpList.size) {
                            cn2Server?.cn2DnCheck = 1
                            val cn2DownIp = cn2DownIpList[index]
                            if (cn2DownIp != null) {
                                cn2Server?.download_server_addr = cn2DownIp
                                qyAccStatistics?.setQyAcctStatisticsCn2Ip(cn2DownIp = cn2DownIp)
                            }
                            qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(isDownTransit = 1)
                        }
                    }
                    handleFiveTuple(cn2Json, continueNextStep)
                } else {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag", 260,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            } else {
                handleFiveTuple(cn2Json, continueNextStep)
            }
        } else if (!checkHttpErrorCodeHint(
                cn2Result?.httpCode ?: -1,
                cn2Result?.errMsg
            )
        ) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag", 261,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * Both branches continue the chain. The FiveTupleConfig key is read only when isFiveTuple is
     * on, and in that case it must be present, since getString throws when the key is missing.
     */
    fun handleFiveTuple(jsonObject: JSONObject, continueNextStep: () -> Unit) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple == true) {
            fiveTupleBean = JsonUtils.jsonToObj(jsonObject.getString("FiveTupleConfig"), AccFiveTupleNodeBean::class.java)
            continueNextStep.invoke()
            return
        }
        continueNextStep.invoke()
    }

    /**
     * 解密分流配置并保存到本地文件
     */
    private fun handleSplitFlow(continueNextStep: (DomainSplitFlowConfig?) -> Unit) {
        // When split flow is on, this method either continues with a parsed config or raises an
        // event. It never continues with null in that case; null reaches the next step only when
        // split flow is off.
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            if (splitFlowResult?.isSuccess == true) {
                val splitFlowJson = JsonUtils.toJSONObject(splitFlowResult?.okJsonStr)
                if (splitFlowJson != null) {
                    // A split_flow key is required and its string must not be blank; otherwise
                    // event 272 is raised below.
                    if (splitFlowJson.has("split_flow") && !splitFlowJson.getString("split_flow").isNullOrBlank()) {
                        // The split_flow text is decrypted with the configured password and IV.
                        val decryptStr = AesCryptUtils.getInstance().aesDecrypt(
                            QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                            QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                            splitFlowJson.getString("split_flow")
                        )
                        // Control characters are trimmed before parsing. A parse exception is
                        // logged and treated like a null result, which raises event 273.
                        val divertJson: JSONObject? = try {
                            QyAccToolUtils.getInstance().trimControlChars(decryptStr)?.let { JSONObject(it) }
                        } catch (e: Exception) {
                            QyAccToolUtils.getInstance().writeLog("====分流Json转换异常====>:${e.message ?: e.toString()}")
                            null
                        }
                        if (divertJson == null) {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag", 273,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_err),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                            return
                        }
                        // At least one DNS server is expected, since the first entry is read
                        // directly as the primary.
                        val localIpList = QyAccToolUtils.getInstance().getDnsServers(QyAccelerator.peekInstance()?.qyApplication)
                        // The saved config holds isExclusiveNode false, the decrypted divert
                        // rules, a cn2 section wrapping cn2Server and a local section built from
                        // the device ip and DNS servers. It also holds a haProxy section, but only
                        // when a five-tuple bean is present.
                        val splitFlowConfigJson = JSONObject()
                        splitFlowConfigJson.put("isExclusiveNode", false)
                        splitFlowConfigJson.put("divert", divertJson)
                        JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cn2Server))?.let {
                            splitFlowConfigJson.put("cn2", JSONObject(it))
                        }
                        JsonUtils.toJson(
                            DomainSplitFlowConfig.LocalInfo(
                                DomainSplitFlowConfig.LocalInfo.Server(
                                    QyAccToolUtils.getInstance().getIpAddress(true),
                                    localIpList[0], localIpList, 24
                                )
                            )
                        )?.let {
                            splitFlowConfigJson.put("local", JSONObject(it))
                        }
                        fiveTupleBean?.let { bean ->
                            JsonUtils.toJson(DomainSplitFlowConfig.HaProxy(bean.node_list, bean.exclusive_node_list))?.let {
                                splitFlowConfigJson.put("haProxy", JSONObject(it))
                            }
                        }
                        // The log uses a copy with cn2 masked, because that section carries the
                        // member name and password set in handleCn2. The file below receives the
                        // unmasked text.
                        val splitFlowConfigStr = splitFlowConfigJson.toString()
                        val splitFlowLogJson = JSONObject(splitFlowConfigStr)
                        if (splitFlowLogJson.has("cn2")) splitFlowLogJson.put("cn2", "******")
                        QyAccToolUtils.getInstance().writeLog("=======saveAccSplitFlowConfigJson====>:$splitFlowLogJson")
                        FileUtils.getInstance().writeFile(
                            File(FileUtils.getInstance().getSplitFlowFilePath(QyAccelerator.peekInstance()?.qyApplication)),
                            splitFlowConfigStr
                        )
                        // The next step receives the decrypted divert text parsed as
                        // DomainSplitFlowConfig, not the assembled JSON that was written to the
                        // file.
                        continueNextStep.invoke(
                            JsonUtils.jsonToObj(
                                QyAccToolUtils.getInstance().trimControlChars(decryptStr),
                                DomainSplitFlowConfig::class.java
                            )
                        )
                        return
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag", 272,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                } else {
                    // The split-flow response body was not a JSON object.
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag", 270,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            } else if (!checkHttpErrorCodeHint(
                    splitFlowResult?.httpCode ?: -1,
                    splitFlowResult?.errMsg
                )
            ) {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag", 271,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_fail),
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag
                )
            }
            return
        }
        continueNextStep.invoke(null)
    }

    /**
     * On success, the parsed entity gets login_credential set to the token that was used, and the
     * error is null. If the body does not parse, both values are null. On failure the error reads
     * like "(401)Unauthorized".
     */
    private fun loadUserInfo(tokenStr: String, callback: (QyUserInfoBean.QyUserInfoEntity?, String?) -> Unit) {
        val userInfoRequester = QyNetRequester.getInstance()
        val requestProvider = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.getLoginByToken(mapOf("token" to tokenStr))
            }
        }
        val address = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase
        userInfoRequester.execNetApiRequest(ApiService::class.java, requestProvider, selfBaseUrl = address,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val userInfoEntity = JsonUtils.jsonToObj(data, QyUserInfoBean.QyUserInfoEntity::class.java)
                    userInfoEntity?.login_credential = tokenStr
                    callback(userInfoEntity, null)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    callback(null, "(${httpCode})$errMsg")
                    return false
                }
            }
        )
    }

    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        // handSelectAccNode must have been set by startGameAccelerate; without it no request is
        // sent.
        if (handSelectAccNode == null) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag", 250,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag
            )
            return
        }
        // isForceDualChannel creates the dual-channel object if needed and switches it on,
        // overriding whatever the game info carried.
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isForceDualChannel == true) {
            if (qyAccGameInfo.dualChannel == null) {
                qyAccGameInfo.dualChannel = QyAcctDualChannel()
            }
            qyAccGameInfo.dualChannel?.isEnableDualChannel = true
        }
        // startGameAccelerate leaves qyUserInfoBean non-null on its success path, so this fetch
        // matters when startGameAcc runs without that step. A missing token is sent as an empty
        // string.
        if (constantVariableBean.qyUserInfoBean == null) {
            val qyUserToken = QyAccelerator.peekInstance()?.qyUserToken ?: ""
            loadUserInfo(qyUserToken) { userInfoEntity, _ ->
                if (!userInfoEntity?.login_credential.isNullOrBlank()) {
                    constantVariableBean.qyUserInfoBean = userInfoEntity
                    startAccWithUserInfo(qyAccGameInfo)
                } else {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag", 230,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            }
        } else {
            startAccWithUserInfo(qyAccGameInfo)
        }
    }

    /**
     * Tags the member name with the selected node, then loads the config and node data
     */
    fun startAccWithUserInfo(qyAccGameInfo: QyAcctGameInfo) {
        // Keeps the untagged name in accBaseMemberName and writes base-tag-nodeId-1 into
        // member_name. With no selected node, the id part is the text "null".
        constantVariableBean.qyUserInfoBean?.let { userInfoEntity ->
            if (accTaggedMemberName == null || userInfoEntity.member_name != accTaggedMemberName) {
                accBaseMemberName = userInfoEntity.member_name
            }
            userInfoEntity.member_name =
                "${accBaseMemberName}-${accMemberNameTag ?: "shl"}-${handSelectAccNode?.node_id}-1"
            accTaggedMemberName = userInfoEntity.member_name
        }
        qyAccStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
        // The callback ignores the success flag, so the node list is loaded even when the init
        // config request failed or the game id was missing.
        loadUnifiedInitConfig(qyAccGameInfo) { _, _ ->
            loadAccNode(qyAccGameInfo) { nodeConfigJson ->
                accNodeJson = nodeConfigJson
                // accNodeJson is stored before the three requests are sent, so it is ready when
                // checkParallelResult hands it to SplitFlowConfigHandler.
                loadGameServerList(qyAccGameInfo)
                loadCn2(qyAccGameInfo)
                loadUpNode(qyAccGameInfo)
            }
        }
    }

    fun loadAccNode(qyAccGameInfo: QyAcctGameInfo, continueNextStep: (JSONObject?) -> Unit) {
        val accNodeRequester = QyNetRequester.getInstance()
        val requestProvider = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.getAcctNodeList(qyAccGameInfo.sdkUseGameAccInfo?.id.toString(), emptyMap(), emptyMap())
            }
        }
        val address = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase
        accNodeRequester.execNetApiRequest(ApiService::class.java, requestProvider, selfBaseUrl = address,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    continueNextStep(JsonUtils.toJSONObject(data))
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    // On failure only checkHttpErrorCodeHint runs. continueNextStep is never
                    // called, so the three parallel requests are not sent and this class raises no
                    // VPN event.
                    checkHttpErrorCodeHint(httpCode, errMsg)
                    return false
                }
            }
        )
    }

    fun loadUnifiedInitConfig(qyAccGameInfo: QyAcctGameInfo, loadCallback: (Boolean, String?) -> Unit) {
        val gameId = qyAccGameInfo.sdkUseGameAccInfo?.id
        if (gameId == null) {
            loadCallback.invoke(false, "gameId is empty!")
            return
        }
        // A cached entry restores unifiedInitConfigBean without a request and reports success,
        // even if the cached value is null.
        if (unifiedInitConfigCache.containsKey(gameId)) {
            unifiedInitConfigBean = unifiedInitConfigCache[gameId]
            loadCallback.invoke(true, null)
            return
        }
        val configRequester = QyNetRequester.getInstance()
        val requestProvider = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                return retrofitService.getInitConfig(mapOf("game_id" to gameId.toString()))
            }
        }
        val address = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase
        configRequester.execNetApiRequest(ApiService::class.java, requestProvider, selfBaseUrl = address,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // The parse result is cached even when it is null, so a config that does not
                    // parse is never requested again for that game.
                    unifiedInitConfigBean = JsonUtils.jsonToObj(data, UnifiedInitConfigBean::class.java)
                    unifiedInitConfigCache[gameId] = unifiedInitConfigBean
                    loadCallback.invoke(true, null)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    // The callback runs before unifiedInitConfigBean is cleared, so code inside it
                    // still sees the earlier value.
                    loadCallback.invoke(false, "(${httpCode})$errMsg")
                    unifiedInitConfigBean = null
                    return false
                }
            }
        )
    }

    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        // Clearing the stored responses here starts every session from an empty state, so
        // checkParallelResult waits for this session's three responses.
        accNodeJson = null
        upNodeResult = null
        cn2Result = null
        splitFlowResult = null
        // extraParam must be a QyGameInfoBean.Game (else event 212) with a non-null zone (else
        // event 211).
        val gameAccInfo = qyAccGameInfo.extraParam as? QyGameInfoBean.Game
        if (gameAccInfo != null) {
            if (gameAccInfo.zone != null) {
                // Each of these casts yields null when the stored value has a different type,
                // which selects the defaults in startAccWithUserInfo and loadUpNode and blocks
                // startGameAcc when the node is missing.
                accMemberNameTag = gameAccInfo.tag as? String
                accUpNodeUrlPath = gameAccInfo.extend as? String
                handSelectAccNode = gameAccInfo.zone?.extra as? QyAcctNodeBean.Node
                // The user entity from the game info replaces the stored one, but keeps the stored
                // non-empty password in place of its own.
                val accUserInfoEntity = qyAccGameInfo.accUserInfoEntity
                if (accUserInfoEntity != null) {
                    val qyUserInfoBean = constantVariableBean.qyUserInfoBean
                    if (qyUserInfoBean != null && !qyUserInfoBean.member_pwd.isNullOrEmpty()) {
                        accUserInfoEntity.member_pwd = qyUserInfoBean.member_pwd
                    }
                    constantVariableBean.qyUserInfoBean = accUserInfoEntity
                }
                if (constantVariableBean.qyUserInfoBean == null) {
                    constantVariableBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
                }
                // A credential on the user entity is pushed into QyAccelerator as the token, with
                // a no-op callback. Otherwise the entity takes QyAccelerator's current token, so
                // both sides hold the same value when there is one.
                if (!constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                    QyAccelerator.peekInstance()?.setQyUserToken(
                        constantVariableBean.qyUserInfoBean?.login_credential,
                        null, null,
                        callback = { _, _, _ -> }
                    )
                } else {
                    constantVariableBean.qyUserInfoBean?.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                }
                val loginCredential = constantVariableBean.qyUserInfoBean?.login_credential
                val qyUserToken = QyAccelerator.peekInstance()?.qyUserToken
                // Non-empty credentials are masked in the log, while null or empty ones are
                // printed as-is.
                QyAccToolUtils.getInstance().writeLog(
                    "======execGameAcceleratePreStep==>accMemberNameTag:$accMemberNameTag==>accUpNodeUrlPath:$accUpNodeUrlPath" +
                        "==>handSelectAccNode:$handSelectAccNode" +
                        "==>loginCredential:${if (loginCredential.isNullOrEmpty()) loginCredential else "******"}" +
                        "==>qyUserToken:${if (qyUserToken.isNullOrEmpty()) qyUserToken else "******"}"
                )
                startQyGameAcceleratePreStep.invoke(gameAccInfo)
            } else {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag", 211,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag
                )
            }
        } else {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag", 212,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * Only the requester's token changes, and success is reported unconditionally.
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, finishCallback: ((Boolean, String?, Any?) -> Unit)?) {
        QyNetRequester.getInstance().updateQyUserToken(setOrDelTokenStr)
        finishCallback?.invoke(true, null, null)
    }

    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        // The token is masked in the log unless it is null or empty.
        QyAccToolUtils.getInstance().writeLog(
            "=====isCheckQyUserTokenValid===validateTokenStr=>" +
                if (validateTokenStr.isNullOrEmpty()) validateTokenStr else "******"
        )
        if (!validateTokenStr.isNullOrBlank()) {
            // The token counts as valid when the login-by-token response parses into a user
            // entity; the entity's fields are not checked.
            loadUserInfo(validateTokenStr) { userInfoEntity, errMsg ->
                checkCallback?.invoke(userInfoEntity != null, errMsg)
            }
            return
        }
        checkCallback?.invoke(false, "validateTokenStr is empty!")
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
    }

    override fun reportAccResult(gameId: Int?, areaId: Int?, ipStr: String?, isAccSuccess: Boolean) {}

    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
    }

    /**
     * Flag -1 returns the device info; every other flag, including null, returns null.
     */
    override fun getFlagValue(flag: Int?): Any? {
        return when (flag) {
            -1 -> QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
            else -> null
        }
    }
}
