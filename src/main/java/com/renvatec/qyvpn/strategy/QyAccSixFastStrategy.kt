/*
 * Runs the acceleration process for this strategy on top of the unified process base class: init,
 * user token and expiry checks, node library loading, node choice and result reporting.
 * startGameAccelerate must run first for each session. It decodes the game info's generic fields
 * into the mode flags, package list, last good IP and manual node that node choice,
 * post-processing and reporting read later. Node choice filters nodes through an in-memory IP
 * blacklist. reportAccResult adds to it when an auto-mode acceleration fails and removes from it
 * when one succeeds. Results reach callers through callbacks with numeric codes, and network calls
 * go through the shared requester using the server address from the accelerator config.
 */
package com.renvatec.qyvpn.strategy

import com.qy.library.common.AccMode
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean.QyUserInfoEntity
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * serverDiffMills is the server clock offset and is replaced by resetAccState. The HTTP hint check
 * and the start callback are handed to the base class. initCallback receives null when init
 * succeeds, or an error message.
 */
class QyAccSixFastStrategy(
    private var serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val statistics: QyAccReportStatistics?,
    private val initCallback: (errMsg: String?) -> Unit,
    checkHttpErrorCodeHint: (httpCode: Int, errMsg: String?) -> Boolean,
    private val startGameAccForStartVpn: (qyAccTransferBean: QyAccTransferBean, curUdpNode: QyAcctNodeBean.Node?) -> Unit
) : QyUnifiedProcessStrategy(constantVariableBean, statistics, checkHttpErrorCodeHint, startGameAccForStartVpn),
    QyAccProcessStrategy {

    /**
     * IPs of nodes whose auto-mode acceleration failed. Duplicates are kept, so an IP that failed
     * twice stays blocked until two successes have removed both entries.
     */
    private val accBlackList = arrayListOf<String>()

    /**
     * Node IP taken from the zone's tag at start. When it equals the first filtered node's IP,
     * that node is chosen without a speed test.
     */
    private var lastAutoOkIp: String? = null
    /**
     * Set for each acceleration in execUnifiedApiAccHandleNodesAfter from the cached zone nodes.
     * GameAreaRequestProvider and getFlagValue also read it.
     */
    internal var isRecommendArea: Boolean = false
    /**
     * Ping info list from the zone's param, reported in game mode when acceleration starts.
     */
    private var manualAllNodePingInfoList: List<String>? = null
    /**
     * Zone from the game info's extra field. Its English name is the area sent with the blacklist
     * request when the area is not recommended.
     */
    internal var lastAutoAccZone: QyGameInfoBean.Game.ZoneInfo? = null
    /**
     * Packet count from the game info's symbol field. A positive value makes app mode speed-test
     * the nodes instead of taking the first one.
     */
    private var udpPingSendPkgCount: Int? = null

    /**
     * Parsed from the game's package name field. Only AppAccelerate turns game mode off.
     */
    enum class SixFastAccType {
        AppAccelerate, GameAccelerate
    }

    /**
     * Stores the server time offset computed by resetAccState.
     */
    fun setServerDiffMillis(correctMillis: Long) {
        serverDiffMills = correctMillis
    }

    /**
     * Returns the stored server time offset. resetAccState passes it as the base for the next
     * correction.
     */
    override fun getAccDurationMillis(): Long {
        return serverDiffMills
    }

    /**
     * Does nothing here; the set-up for a session happens in startGameAccelerate.
     */
    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
    }

    fun getCheckHttpErrorCodeHint(): (httpCode: Int, errMsg: String) -> Boolean {
        return checkHttpErrorCodeHint
    }

    fun getInitCallback(): (errMsg: String?) -> Unit {
        return initCallback
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    /**
     * Loads the GeoIP database, then runs the unified init config request and reports its result
     * through initCallback. Null is returned at once because the outcome is only known inside the
     * callback.
     */
    override fun checkInitFinished(): Boolean? {
        GeoIpManager.getInstance().loadDbFile()
        execUnifiedApiInitConfig(true) { errMsg ->
            if (errMsg.isNullOrBlank() && unifiedInitConfigBean != null) {
                initCallback.invoke(null)
            } else {
                initCallback.invoke(errMsg ?: "Init config data is empty, please try again!")
            }

            // Runs after either outcome, so the server time offset is refreshed even when init
            // fails.
            resetAccState()
        }
        return null
    }

    /**
     * Ignores the random flag and returns the blacklist-filtered nodes, giving an empty list
     * instead of null.
     */
    override fun preHandleNodeList(gameNodes: List<QyAcctNodeBean.Node>?, isEmptyRandom: Boolean?): List<QyAcctNodeBean.Node> {
        return calcSkipBlackListNode(gameNodes) ?: emptyList()
    }

    /**
     * Flag -1 asks for device info. Any other flag, null included, gets [isCurAccGameMode,
     * isAutoMode, isRecommendArea], where auto mode means no node was picked by hand.
     */
    override fun getFlagValue(flag: Int?): Any? {
        return if (flag == -1) {
            QyAccToolUtils.getInstance()
                .getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
        } else {
            val isAutoMode = (manualSelectAccNode == null)
            listOf(isCurAccGameMode, isAutoMode, isRecommendArea)
        }
    }

    /**
     * Serialises global_extra_attr into a JSON array of key/value objects, skipping entries with a
     * null or blank key. It returns null, not an empty array, when no entry qualifies. For
     * example, entries with keys a and blank give a one-element array holding only a.
     */
    override fun getClientGlobalConfigJson(): String? {
        var globalConfigJson: String? = null
        var globalConfigArray: JSONArray? = null
        unifiedInitConfigBean?.global_extra_attr?.onEach {
            if (!it?.key.isNullOrBlank()) {
                // The array is created lazily, so an unchanged null means no entry qualified.
                if (globalConfigArray == null) {
                    globalConfigArray = JSONArray()
                }

                globalConfigArray!!.put(JSONObject().apply {
                    put("key", it!!.key)
                    put("value", it.value)
                })
            }
        }

        if (globalConfigArray != null) {
            globalConfigJson = globalConfigArray.toString()
        }

        return globalConfigJson
    }

    /**
     * Returns the IP from the last start, whichever game is passed.
     */
    override fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        return lastAutoOkIp
    }

    /**
     * Only the requester's token is set or cleared. The guid and salt arguments are not read, and
     * the finish callback always reports success.
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, finishCallback: ((Boolean, String?, Any?) -> Unit)?) {
        QyNetRequester.getInstance()
            .updateQyUserToken(setOrDelTokenStr)
        finishCallback?.invoke(true, null, null)
    }

    /**
     * Accepts any token without a check.
     */
    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        checkCallback?.invoke(true, null)
    }

    /**
     * Decodes the game info for one acceleration, then calls the pre-step. extraParam must be a
     * Game with a zone. Otherwise event 212 (no Game) or 211 (no zone) is sent and the pre-step is
     * not called. Each generic field is read only if it has the expected type; otherwise a default
     * is used.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        val gameInfo =
            if (null != qyAccGameInfo.extraParam && qyAccGameInfo.extraParam is QyGameInfoBean.Game)
                (qyAccGameInfo.extraParam as QyGameInfoBean.Game)
            else null
        var errMsg: String?
        if (null != gameInfo) {
            if (null != gameInfo.zone) {
                // Game mode is on unless the package name field parses to AppAccelerate. A null
                // name yields null and unknown text falls back to GameAccelerate, so both give
                // game mode. For example, "AppAccelerate" gives false and "com.x" gives true.
                isCurAccGameMode = SixFastAccType.AppAccelerate != qyAccGameInfo.accGamePkgName?.let {
                        try {
                            SixFastAccType.valueOf(it)
                        } catch (e: Exception) {
                            SixFastAccType.GameAccelerate
                        }
                    }
                // Multi-link defaults to on when marker is not a Boolean.
                isEnableMultiLink = if (gameInfo.marker != null && gameInfo.marker is Boolean) {
                    gameInfo.marker as Boolean
                } else {
                    true
                }
                // Left null when extra is not a ZoneInfo. GameAreaRequestProvider then sends an
                // empty area for a non-recommended area.
                lastAutoAccZone =
                    if (null != gameInfo.extra && gameInfo.extra is QyGameInfoBean.Game.ZoneInfo)
                        (gameInfo.extra as QyGameInfoBean.Game.ZoneInfo)
                    else {
                        null
                    }
                isGlobalProxy = if (gameInfo.flag != null && gameInfo.flag is Boolean) {
                    gameInfo.flag as Boolean
                } else {
                    false
                }
                // Only the list type of param is checked, not the type of its elements.
                accPackageNameList = if (gameInfo.param != null && gameInfo.param is ArrayList<*>) {
                    gameInfo.param as ArrayList<String>
                } else {
                    null
                }
                isDisableSetAccPkg = if (gameInfo.tag != null && gameInfo.tag is Boolean) {
                    gameInfo.tag as Boolean
                } else {
                    false
                }
                udpPingSendPkgCount = if (gameInfo.symbol != null && gameInfo.symbol is Int) {
                    gameInfo.symbol as Int
                } else {
                    null
                }
                // Unlike the other flags, real-name auth stays null when extend is not a Boolean.
                isRealNameAuth = if (gameInfo.extend != null && gameInfo.extend is Boolean) {
                    gameInfo.extend as Boolean
                } else {
                    null
                }

                lastAutoOkIp =
                    if (gameInfo.zone?.tag != null && gameInfo.zone?.tag is String) gameInfo.zone?.tag as String else null
                // A non-null selectNode marks manual mode. This stops blacklist updates in
                // reportAccResult and makes getFlagValue report auto mode as false.
                manualSelectAccNode = gameInfo.zone?.selectNode
                manualAllNodePingInfoList = if (gameInfo.zone?.param != null && gameInfo.zone?.param is List<*>) {
                    gameInfo.zone?.param as List<String>
                } else {
                    null
                }

                // A newly passed user replaces the stored one. A non-empty stored member_pwd is
                // copied onto it first, so the password survives the swap.
                qyAccGameInfo.accUserInfoEntity?.let {
                    if (!constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrEmpty()) {
                        it.member_pwd = constantVariableBean.qyUserInfoBean?.member_pwd
                    }

                    constantVariableBean.qyUserInfoBean = it
                }
                // Guarantees a user bean exists for the token sync below.
                if (null == constantVariableBean.qyUserInfoBean) {
                    constantVariableBean.qyUserInfoBean = QyUserInfoEntity()
                }
                // The token sync goes one way or the other. A missing credential is filled from
                // the accelerator's token; otherwise the bean's credential becomes the
                // accelerator's token.
                if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                    constantVariableBean.qyUserInfoBean?.login_credential =
                        QyAccelerator.peekInstance()?.qyUserToken
                } else {
                    QyAccelerator.peekInstance()
                        ?.setQyUserToken(
                            constantVariableBean.qyUserInfoBean?.login_credential,
                            null,
                            null,
                            NoOpTripleCallback
                        )
                }

                val loginCredential = constantVariableBean.qyUserInfoBean?.login_credential
                val qyUserToken = QyAccelerator.peekInstance()?.qyUserToken
                // The credential and token are logged as *** when present; empty values are logged
                // as they are.
                QyAccToolUtils.getInstance()
                    .writeLog(
                        "======execGameAcceleratePreStep==>isCurAccGameMode:" + isCurAccGameMode +
                                "==>lastAutoOkIp:" + lastAutoOkIp + "==>manualSelectAccNode:" + manualSelectAccNode +
                                "==>manualAllNodePingInfoList:" + manualAllNodePingInfoList +
                                "==>accPackageNameList:" + accPackageNameList +
                                "==>lastAutoAccZone:" + lastAutoAccZone +
                                "==>isDisableSetAccPkg:" + isDisableSetAccPkg +
                                "==>isGlobalProxy:" + isGlobalProxy +
                                "==>isRealNameAuth:" + isRealNameAuth +
                                "==>udpPingSendPkgCount:" + udpPingSendPkgCount +
                                "==>loginCredential:" + (if (loginCredential.isNullOrEmpty()) loginCredential else "***") +
                                "==>isEnableMultiLink:" + isEnableMultiLink +
                                "==>" + getCurGameUseZoneId(qyAccGameInfo) +
                                "==>qyUserToken:" + (if (qyUserToken.isNullOrEmpty()) qyUserToken else "***")
                    )

                // Zone id 0 is reported as a track point event, and the start still continues.
                if (0 == getCurGameUseZoneId(qyAccGameInfo)) {
                    QyAccelerator.peekInstance()
                        ?.notifyOnAccExtraInfoEvent(
                            "QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.QyExtra.TrackPointInfo.apply { flag = "accObjectNoEmpty_event_enterAcc" },
                            qyAccGameInfo.toString(),
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                }

                startQyGameAcceleratePreStep.invoke(gameInfo)
            } else {
                errMsg =
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null)
                QyAccelerator.peekInstance()
                    ?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        211,
                        errMsg,
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag
                    )
            }
        } else {
            errMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail)
            QyAccelerator.peekInstance()
                ?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    212,
                    errMsg,
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag
                )
        }
    }

    /**
     * Only the tag DelayDetectParamAssembleSet has an action. Other tags and callParam are
     * ignored, and the callback is never invoked.
     */
    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
        when (callTag) {
            "DelayDetectParamAssembleSet" -> {
                handleDelayDetectParamAssembleSet();
            }
        }
    }

    /**
     * Does nothing and never calls back.
     */
    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {

    }

    /**
     * Chooses one node and reports it as (success, speed tested, name, IP, port, mode, speed,
     * node). Filtering is done with calcSkipBlackListNode.
     */
    override fun execNodeListSpeedTestChooseNode(gameNodes: List<QyAcctNodeBean.Node>?, udPingZoneName: String?, isEmptyRandom: Boolean?, preHandleNodeList: ((
            currentGameAllNodes: List<QyAcctNodeBean.Node>?,
            isMergeIdp: Boolean?
        ) -> List<QyAcctNodeBean.Node>?), callback: ((isSuccess: Boolean, isSpeedTest: Boolean, nodeName: String?, nodeIp: String?,
                    nodePort: Int?, nodeMode: String?, speedVal: Float?, selectNode: QyAcctNodeBean.Node?) -> Unit)?) {
        val formatNodeList = calcSkipBlackListNode(gameNodes)
        // An empty result after filtering, including the case where every node is blacklisted,
        // reports failure with no speed test.
        if (formatNodeList.isNullOrEmpty()) {
            callback?.invoke(false, false, null, null, null, null, null, null)
        } else {
            // The last good IP is reused only when it belongs to the first node after filtering.
            // The speed value -1f marks that no test ran.
            if (!lastAutoOkIp.isNullOrBlank() && lastAutoOkIp == formatNodeList[0]?.public_ip) {
                val selectNode = formatNodeList[0]
                QyAccToolUtils.getInstance()
                    .writeLog("======上次node检查相同==>selectNode:$selectNode")
                callback?.invoke(
                    true,
                    false,
                    selectNode?.node_name,
                    selectNode?.public_ip,
                    selectNode?.udpIngPort,
                    selectNode?.support_protocol,
                    -1f,
                    selectNode
                )
            } else {
                // Game mode pings every node over UDP with the zone name and takes the tester's
                // chosen node directly.
                if (isCurAccGameMode) {
                    QyAccSpeedTest.getInstanceLazy().testNodeSpeed(
                        formatNodeList,
                        QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay,
                        udPingZoneName,
                        null,
                        null
                    ) { isSuccess, nodeName, nodeIP, nodePort, nodePortMode, nodeMinDelay, selectNode, nodeDetectList ->
                        QyAccToolUtils.getInstance()
                            .writeLog("====游戏node延迟测速最终结果=====>isSuccess:" + isSuccess + ",nodeIp:" + nodeIP + ",nodePort:" + nodePort + ",nodeMode:" + nodePortMode + ",speedVal:" + nodeMinDelay + ",selectNode:" + selectNode)
                        // The per-node results are reported whether or not a node was chosen.
                        statistics?.reportAllNodePing(nodeDetectList)
                        if (isSuccess && null != selectNode) {
                            // A chosen node is announced as a switch to auto mode before the
                            // callback runs.
                            QyAccelerator.peekInstance()
                                ?.notifyOnAccExtraInfoEvent(
                                    "QyAccProcessStrategyCallExtraTag",
                                    QyAccelerator.QyExtra.ChangeToAutoMode,
                                    selectNode,
                                    constantVariableBean.curFocusAccGamePkgName,
                                    constantVariableBean.curFocusAccGameZoneFlag
                                )
                            callback?.invoke(
                                true,
                                true,
                                selectNode.node_name,
                                nodeIP,
                                nodePort,
                                nodePortMode,
                                nodeMinDelay,
                                selectNode
                            )
                        } else {
                            callback?.invoke(false, true, null, null, null, null, null, null)
                        }
                    }
                } else {
                    // App mode runs a test only with a positive packet count; null or 0 skips it.
                    // The tester hands its raw loss and delay maps to SpeedTestResultHandler,
                    // which picks the node.
                    if (null != udpPingSendPkgCount && (udpPingSendPkgCount
                            ?: 0) > 0
                    ) {
                        QyAccSpeedTest.getInstanceLazy().testNodeSpeed(
                            formatNodeList,
                            QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay,
                            null,
                            udpPingSendPkgCount,
                            SpeedTestResultHandler(callback),
                            null
                        )
                    } else {
                        // Without a test, app mode takes the first filtered node, with speed -1f.
                        val selectNode = formatNodeList[0]
                        QyAccToolUtils.getInstance().writeLog("======应用node结果==>selectNode:$selectNode")
                        callback?.invoke(
                            true,
                            false,
                            selectNode?.node_name,
                            selectNode?.public_ip,
                            selectNode?.udpIngPort,
                            selectNode?.support_protocol,
                            -1f,
                            selectNode
                        )
                    }
                }
            }
        }
    }

    /**
     * Post-processes nodes before acceleration. It sets isRecommendArea for app mode and, when
     * packages are to be accelerated, removes the server's blacklisted apps from
     * accPackageNameList. onFinished is called on every path except a failed or unparseable
     * blacklist response.
     */
    override fun execUnifiedApiAccHandleNodesAfter(qyAccGameInfo: QyAcctGameInfo?, onFinished: (() -> Unit)) {
        // Reset first, so game mode or a null game info never keeps the previous session's value.
        isRecommendArea = false
        if (isCurAccGameMode || null == qyAccGameInfo) {
            onFinished.invoke()
            return
        }
        val useGameId = getCurGameUseGameId(qyAccGameInfo)
        val useZoneId = getCurGameUseZoneId(qyAccGameInfo)
        // The cache key joins the game and zone ids with a dash; for example, game 12 and zone 3
        // give "12-3". Only is_recommend_area == 1 counts as recommended.
        val gameAreaNodes = cacheSingleMultipleZoneNodeMap?.get("${useGameId}-$useZoneId")
        isRecommendArea = 1 == gameAreaNodes?.acct_object?.is_recommend_area

        // Drop accelerated packages that the server lists in its app blacklist
        if (!accPackageNameList.isNullOrEmpty()) {
            // isRecommendArea must be set before this request, because GameAreaRequestProvider
            // reads it to pick the area name.
            QyNetRequester.getInstance()
                .execNetApiRequest(
                    ApiService::class.java,
                    GameAreaRequestProvider(qyAccGameInfo, this),
                    QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    false,
                    null,
                    null,
                    object : QyNetRequester.QyNetRequesterAllCallback<String> {
                        override fun onSuccess(data: String?, reqFlagParam: Any?) {
                            val jsonObj = JsonUtils.parseJsonObject(data)
                            if (null != jsonObj) {
                                val blackArr =
                                    if (jsonObj.has("app_blacklist")) jsonObj.optJSONArray("app_blacklist") else null

                                // Blank names in the response are skipped.
                                val blackList = arrayListOf<String>()
                                if (null != blackArr && blackArr.length() > 0) {
                                    for (i in 0 until blackArr.length()) {
                                        val pkgName = blackArr.optString(i)
                                        if (!pkgName.isNullOrBlank()) {
                                            blackList.add(pkgName)
                                        }
                                    }
                                }
                                // Keeps packages that are non-blank and not in the blacklist. For
                                // example, [a, b, ""] with blacklist [b] becomes [a].
                                accPackageNameList = accPackageNameList?.filterTo(ArrayList()) {
                                    !it.isNullOrBlank() && !blackList.contains(
                                        it
                                    )
                                }

                                QyAccToolUtils.getInstance()
                                    .writeLog("=====unifiedApiAccHandleNodesAfter===>accPackageNameList:$accPackageNameList")

                                onFinished.invoke()
                            } else {
                                // A body that does not parse sends event 241 with the raw data,
                                // and onFinished is not called.
                                QyAccelerator.peekInstance()
                                    ?.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        241,
                                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acct_null),
                                        constantVariableBean.curFocusAccGamePkgName,
                                        constantVariableBean.curFocusAccGameZoneFlag,
                                        null,
                                        null,
                                        null,
                                        data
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
                                .writeLog("=====load====speedup_app_blacklist====err=>($httpCode)$errMsg")
                            // When the hint check returns true, no event is sent here; otherwise
                            // event 242 is sent. onFinished is not called on either path, and
                            // false is returned both times.
                            return if (checkHttpErrorCodeHint.invoke(httpCode, errMsg ?: "")) {
                                false
                            } else {
                                QyAccelerator.peekInstance()
                                    ?.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        242,
                                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acct_fail),
                                        constantVariableBean.curFocusAccGamePkgName,
                                        constantVariableBean.curFocusAccGameZoneFlag,
                                        null,
                                        null,
                                        null,
                                        errMsg
                                    )

                                false
                            }
                        }
                    })
        } else {
            onFinished.invoke()
        }
    }

    /**
     * Reports the remaining acceleration time through the callback, or a failure code. The codes
     * are 2000 when the SDK is not initialised, 2100 when there is no user token, 2200 when user
     * info converts to null, and 2300 or 2700 when the request fails. The stored user bean is used
     * when present; otherwise user info is fetched.
     */
    override fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?) {
        val currentQyAccelerator = QyAccelerator.peekInstance()
        if (null != currentQyAccelerator && currentQyAccelerator.checkApplicationContextIsInit()) {
            if (!currentQyAccelerator.qyUserToken.isNullOrBlank()) {
                if (null != constantVariableBean.qyUserInfoBean) {
                    calcUserAccExpiredDate(
                        constantVariableBean.qyUserInfoBean!!,
                        onLoadQyUserAccExpiredDateCallBack
                    )
                } else {
                    //获取用户信息
                    requestUserInfo(
                        { errCode, errMsg ->
                            if (HttpURLConnection.HTTP_UNAUTHORIZED == errCode) {
                                // A 401 drops the stored user, so the next call fetches user info
                                // again.
                                constantVariableBean.qyUserInfoBean = null
                            }

                            // 403 maps to 2700, and every other code, including -1 from a response
                            // without a member, maps to 2300.
                            onLoadQyUserAccExpiredDateCallBack?.invoke(
                                false,
                                if (HttpURLConnection.HTTP_FORBIDDEN == errCode) 2700 else 2300,
                                errMsg
                            )
                        },
                        {
                            if (null != it) {
                                calcUserAccExpiredDate(it, onLoadQyUserAccExpiredDateCallBack)
                            } else {
                                onLoadQyUserAccExpiredDateCallBack?.invoke(
                                    false,
                                    2200,
                                    "Get user acceleration expiration time data is converted to empty, please try again!"
                                )
                            }
                        }
                    )
                }
            } else {
                onLoadQyUserAccExpiredDateCallBack?.invoke(
                    false, 2100, QyAccelerator.peekInstance()?.qyApplication
                        ?.getString(R.string.msg_user_token_empty)
                )
            }
        } else {
            onLoadQyUserAccExpiredDateCallBack?.invoke(
                false,
                2000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
        }
    }

    /**
     * Loads the node library for the game's zone. Multi-link zones load hop paths and other zones
     * load zone nodes, and the matching callback class adapts each result. Codes 3000 (not
     * initialised) and 3001 (no zone) are reported directly.
     */
    override fun loadQyNodeLibraryData(gameInfo: QyGameInfoBean.Game?, onLoadQyNodeLibraryDataCallBack: OnLoadQyNodeLibraryDataCallBack?) {
        if (true == QyAccelerator.peekInstance()
                ?.checkApplicationContextIsInit()
        ) {
            if (null != gameInfo?.zone) {
                if (gameInfo.zone?.isMultiLinkZone == true) {
                    execLoadUnifiedMultiLinkHopPaths(
                        ZoneNodeCallTag.GetShowZoneNodes,
                        gameInfo.id,
                        gameInfo.zone?.id,
                        gameInfo.isEnableDualChannel,
                        NodeLibraryFailCallback(onLoadQyNodeLibraryDataCallBack),
                        MultiLinkHopSuccessCallback(onLoadQyNodeLibraryDataCallBack)
                    )
                } else {
                    execLoadUnifiedSingleOrMultipleZoneNode(
                        ZoneNodeCallTag.GetShowZoneNodes,
                        gameInfo.id,
                        gameInfo.zone?.id,
                        gameInfo.accModeStr
                            ?: "${AccMode.QyVpn.value},${AccMode.QyProxy.value}",
                        gameInfo.lastAccIpStr,
                        NodeLibraryErrorCallback(onLoadQyNodeLibraryDataCallBack),
                        NodeLibrarySuccessCallback(onLoadQyNodeLibraryDataCallBack)
                    )
                }
            } else {
                onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                    false, 3001,
                    "The game or area information is empty!"
                )
            }
        } else {
            onLoadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                false, 3000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
        }
    }

    override fun getReportStatistics(): QyAccReportStatistics? {
        return statistics
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {

    }

    /**
     * The blacklist changes only in auto mode and only for a non-blank IP. A failure appends the
     * IP, and a success removes only its first entry.
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        val isAutoMode = (manualSelectAccNode == null)
        QyAccToolUtils.getInstance().writeLog(
            "=====记录或移除Ip黑名单数据==准备==isAccSuccess:" +
                    isAccSuccess + "======>isAutoMode:" + isAutoMode + "======>ipStr:" + accNodeIp +
                    "===黑名单总数据条数:" + accBlackList.size + "====黑名单==>accBlackList:" + accBlackList
        )
        if (isAutoMode && !accNodeIp.isNullOrBlank()) {
            if (!isAccSuccess) {
                QyAccToolUtils.getInstance()
                    .writeLog("=====记录Ip黑名单数据======>ipStr:$accNodeIp")
                accBlackList.add(accNodeIp)
            } else if (accBlackList.isNotEmpty()) {
                val delIndex =
                    accBlackList.indexOfFirst { !it.isNullOrBlank() && it == accNodeIp }
                QyAccToolUtils.getInstance()
                    .writeLog("=====移除Ip黑名单数据===delIndex:$delIndex===>ipStr:$accNodeIp")
                // indexOfFirst gives -1 when the IP is absent, and this range check turns that
                // into no removal.
                if (delIndex in accBlackList.indices) {
                    accBlackList.removeAt(delIndex)
                }
            }
        }
    }

    /**
     * Reports the GeoIP database flag and path, then in game mode the manual ping list, and then
     * starts the unified process.
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        statistics?.reportPkgMd5(
            useGeoIpDbFileFlag,
            useGeoIpDbFilePath
        )

        if (isCurAccGameMode) {
            statistics?.reportAllNodePing(manualAllNodePingInfoList)
        }

        startUnifiedAccProcess(qyAccGameInfo)
    }

    /**
     * Requests the server time from the NTP endpoint under the configured server address, starting
     * from the current offset, and stores the corrected offset.
     */
    override fun resetAccState() {
        checkExecServerNtpCorrect(
            getAccDurationMillis(),
            "${
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine
            }/api/common_bll/v1/external/ntp_time"
        ) { calcDiff ->
            setServerDiffMillis(calcDiff)
        }
    }

    /**
     * Returns null for null or empty input, and the same list when the blacklist is empty.
     * Otherwise it builds a new list without blacklisted nodes and without nodes whose IP is null
     * or blank. Such nodes are therefore kept only while the blacklist is empty.
     */
    fun calcSkipBlackListNode(gameNodes: List<QyAcctNodeBean.Node>?): List<QyAcctNodeBean.Node>? {
        QyAccToolUtils.getInstance()
            .writeLog("=======calcSkipBlackListNode====节点数:" + (gameNodes?.size ?: 0) + "==>黑名单总数据:" + accBlackList)
        return if (gameNodes.isNullOrEmpty()) {
            null
        } else if (accBlackList.isEmpty()) {
            gameNodes
        } else {
            val tempArr = arrayListOf<QyAcctNodeBean.Node>()
            gameNodes.onEach {
                if (!it?.public_ip.isNullOrBlank() && !accBlackList.contains(it?.public_ip)) {
                    tempArr.add(it!!)
                }
            }
            tempArr
        }
    }

    /**
     * Fetches the member login status through UserInfoRequestCallback. The parsed member goes to
     * okCallBack, and the HTTP code and message go to errCallBack.
     */
    fun requestUserInfo(
        errCallBack: (errCode: Int, errMsg: String?) -> Unit,
        okCallBack: (userEntity: QyUserInfoEntity?) -> Unit
    ) {
        QyNetRequester.getInstance()
            .execNetApiRequest(
                ApiService::class.java,
                ApiServiceRequestProvider(),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine,
                null,
                null,
                null,
                null,
                null,
                false,
                null,
                false,
                null,
                null,
                UserInfoRequestCallback(okCallBack, errCallBack)
            )
    }

    /**
     * Derives the remaining time from the duration account whose type matches the user's equities
     * label. It reports 2400 when the label is missing and 2500 when no positive expiry is found.
     */
    private fun calcUserAccExpiredDate(
        qyUserInfoBean: QyUserInfoEntity,
        onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?
    ) {
        if (null == qyUserInfoBean.equities || qyUserInfoBean.equities?.label.isNullOrBlank()) {
            onLoadQyUserAccExpiredDateCallBack?.invoke(
                false, 2400,
                "The user\u2019s accelerated expiration time information is empty!"
            )
            return
        }

        // duration_expire_at is read as seconds and converted to milliseconds, so "120" becomes
        // 120000. Text that is not a number gives null.
        val roleExpireTime =
            qyUserInfoBean.duration_account?.firstOrNull { null != it && it.duration_type == qyUserInfoBean.equities?.label }?.let {
                (try {
                    it.duration_expire_at?.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                })?.let { dateTime ->
                    dateTime * 1000
                }
            }

        if (null != roleExpireTime && roleExpireTime > 0) {
            // Uses the accelerator's synced clock, or 0 when there is no accelerator, in which
            // case the whole expiry value counts as remaining.
            val currentSysTime =
                QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
            // This is negative for an expired account, and it is still reported as success.
            val expiredResidueTime = roleExpireTime - currentSysTime

            val roleExpireTimeStr =
                QyAccToolUtils.getInstance().formatTime(roleExpireTime, "yyyy-MM-dd HH:mm:ss")

            QyAccToolUtils.getInstance()
                .writeLog("=====load====user acc expired date====role_expire_time===>$roleExpireTime==>$currentSysTime==>$expiredResidueTime==>$roleExpireTimeStr")

            // Success passes the remaining milliseconds, the expiry in milliseconds and the
            // formatted expiry string.
            onLoadQyUserAccExpiredDateCallBack?.invoke(
                true,
                null,
                null,
                expiredResidueTime,
                roleExpireTime, roleExpireTimeStr
            )
        } else {
            onLoadQyUserAccExpiredDateCallBack?.invoke(
                false, 2500,
                "The user has no accelerated expiration time information!"
            )
        }
    }

}
