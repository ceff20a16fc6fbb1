/*
 * Runs one game-acceleration session against the service at the configured serverAddressBase as a
 * chain of asynchronous requests. Each step shown here starts the next one from its success
 * callback, up to the node speed test. startGameAccelerate first settles the account bean and the
 * acceleration type from the game's tag. startGameAcc then fetches the account config, checks
 * is_acct, fetches and decrypts the member password, fetches nodes and hands them to a speed test.
 * The module-internal fetchCn2Config and applyCn2Server add an optional CN2 step and an optional
 * split-flow step, and applySplitFlowConfig finally passes a QyAccTransferBean to
 * startVpnCallback. A failing step starts no further step and reports a numbered event through
 * notifyOnVpnEventCallBack, unless checkHttpErrorCodeHint claims the HTTP error; the steps share
 * state through accType, configJson and constantVariables.qyUserInfoBean.
 */
package com.renvatec.qyvpn.strategy

import com.qy.library.common.AccMode
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMd5Util
import com.qy.net.requester.QyNetRequester
import unnamed.CryptoHelper
import unnamed.JsonUtils
import unnamed.AcceleratorUtils as QyLogUtils
import java.io.File
import org.json.JSONObject

/**
 * Implements QyAccProcessStrategy on top of QyUnifiedProcessStrategy and passes null as the base
 * class's fourth argument. serverDiffMills seeds serverDiffMillis. statistics is what
 * getReportStatistics returns and where checkAccountStatus reports the user. startVpnCallback is
 * the only way a finished QyAccTransferBean leaves this class.
 */
class QyAccLagoConsoleStrategy internal constructor(
    serverDiffMills : Long,
    private val constantVariables: QyAccProcessStrategy.ConstantVariableBean,
    private val statistics: QyAccReportStatistics?,
    checkHttpErrorCodeHint: (
        (httpErrorCode: Int, responseBodyStr: String?) -> Boolean
    ),
    private val startVpnCallback: (QyAccTransferBean) -> Unit
) : QyUnifiedProcessStrategy(constantVariables, statistics, checkHttpErrorCodeHint, null),
    QyAccProcessStrategy {
    /**
     * Empty, so nothing is prepared ahead of startGameAccelerate.
     */
    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
    }
    /**
     * Returns null rather than true or false, so callers get no initialization answer from this
     * strategy.
     */
    override fun checkInitFinished(): Boolean? = null

    /**
     * Read through getAccDurationMillis and replaced through setServerDiffMillis, which
     * resetAccState calls with the value its NTP check delivers.
     */
    private var serverDiffMillis: Long = serverDiffMills
    /**
     * Set on every startGameAccelerate from the game's tag. It is null when the tag is missing, is
     * not a String, or does not exactly name a constant; in that case applySplitFlowConfig keeps
     * the node's own mode.
     */
    private var accType: LjbAccType? = null
    /**
     * Holds the response of the expire request and is replaced on every fetchExpireInfo success,
     * becoming null when the body does not parse. checkAccountStatus reads is_acct and
     * split_flow_flag from it, and applySplitFlowConfig reads zone_flag.
     */
    private var configJson: JSONObject? = null

    /**
     * Returns serverDiffMillis unchanged; resetAccState passes it to the NTP check as that check's
     * first argument.
     */
    override fun getAccDurationMillis(): Long = serverDiffMillis
    override fun getReportStatistics(): QyAccReportStatistics? = statistics
    /**
     * Result reports, business operations, device kicks and VPN events are all accepted and
     * ignored by this strategy.
     */
    override fun reportAccResult(
        accGameId: Int?,
        accZoneId: Int?,
        accTargetIpStr: String?,
        accSuccess: Boolean
    ) = Unit

    override fun execBusinessOperation(
        callTag: String?,
        callParam: Any?,
        callback: ((isSuccess: Boolean?, errDesc: String?) -> Any?)?
    ) = Unit

    override fun kickDevices(
        needKickDeviceIds: String?,
        extraParam: Any?,
        callback: ((isSuccess: Boolean?, errDesc: String?) -> Unit)?
    ) = Unit

    override fun notifyVpnEvent(
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        eventCode: Int,
        eventMsg: String?,
        extraParam: Any?
    ) = Unit

    /**
     * Returns the same bean instance that the flow mutates, so callers see the account and focus
     * fields as the flow leaves them.
     */
    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariables
    /**
     * Also called from resetAccState's NTP callback, so a later getAccDurationMillis sees the
     * corrected value.
     */
    fun setServerDiffMillis(serverDiffMills: Long) {
        serverDiffMillis = serverDiffMills
    }

    /**
     * Runs the base class's NTP correction against the ntp_time endpoint under serverAddressBase,
     * passing the current stored value. Whatever the check hands back becomes the new
     * serverDiffMillis.
     */
    override fun resetAccState() {
        checkExecServerNtpCorrect(
            getAccDurationMillis(),
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/ntp_time"
        ) { serverTimeMills ->
            setServerDiffMillis(serverTimeMills)
        }
    }

    /**
     * Hands only the token string to QyNetRequester; extraGuidStr and extraSaltStr are not used.
     */
    override fun updateQyUserToken(
        setOrDelTokenStr: String?,
        extraGuidStr: String?,
        extraSaltStr: String?,
        finishCallback: ((success: Boolean, errDesc: String?, obj: Any?) -> Unit)?
    ) {
        QyNetRequester.getInstance().updateQyUserToken(setOrDelTokenStr)
        // The callback fires right after the call, always with success true and no error or
        // object.
        finishCallback?.invoke(true, null, null)
    }

    /**
     * Reports success with no error and never inspects validateTokenStr.
     */
    override fun validateQyUserToken(
        validateTokenStr: String?,
        checkCallback: (success: Boolean, errDesc: String?) -> Unit
    ) {
        checkCallback?.invoke(true, null)
    }

    /**
     * Validates the game passed in extraParam, records the acceleration type and merges account
     * data into constantVariables.qyUserInfoBean, then calls startQyGameAcceleratePreStep with the
     * game. A missing game reports 212 and a game without a zone reports 211; in both cases the
     * pre-step is skipped. This must run before startGameAcc, because checkAccountStatus needs the
     * user bean that this method always leaves non-null on the success path.
     */
    override fun startGameAccelerate(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (gameInfo: QyGameInfoBean.Game) -> Unit
    ) {
        // extraParam must be a QyGameInfoBean.Game or null; the unchecked as cast throws
        // ClassCastException for any other type instead of reaching the null check.
        val curGame = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        if (null == curGame) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                212,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                constantVariables.curFocusAccGamePkgName,
                constantVariables.curFocusAccGameZoneFlag
            )
            return
        }

        if (null == curGame.zone) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                211,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                constantVariables.curFocusAccGamePkgName,
                constantVariables.curFocusAccGameZoneFlag
            )
            return
        }
        // Only a String tag is used; a tag of any other type becomes null.
        val tagStr = if (null != curGame.tag && curGame.tag is String) curGame.tag as String? else null
        // valueOf matches constant names exactly and case-sensitively. For example,
        // "HotSpotAccelerate" gives HotSpotAccelerate, while "hotspotaccelerate" or a null tag
        // throws and is caught to null.
        val curLjbAccType = try {
            LjbAccType.valueOf(tagStr ?: "")
        } catch (e: Exception) {
            null
        }
        // Overwritten on every call, even with null, so no type carries over from an earlier game.
        accType = curLjbAccType

        qyAccGameInfo.accUserInfoEntity?.apply {
            // Captures a non-empty password from the bean already held, before the incoming
            // accUserInfoEntity replaces that bean.
            var tempOldMemberPwd: String? = null
            constantVariables.qyUserInfoBean?.apply {
                if (!this.member_pwd.isNullOrEmpty()) {
                    tempOldMemberPwd = this.member_pwd
                }
            }
            // keep the account's own password unless an earlier one is known
            tempOldMemberPwd?.let { this.member_pwd = it }
            // The incoming entity object itself becomes the shared bean, so later writes such as
            // login_credential and member_pwd also land on accUserInfoEntity.
            constantVariables.qyUserInfoBean = this
        }
        // Reached with a null bean only when accUserInfoEntity was null and no bean existed yet.
        // The empty entity keeps checkAccountStatus from reporting 225.
        if (null == constantVariables.qyUserInfoBean) {
            constantVariables.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
        }

        // Syncs credential and SDK token in one direction or the other. A blank credential is
        // filled from qyUserToken, and a non-blank one is pushed into the accelerator through
        // setQyUserToken with a callback that does nothing.
        if (constantVariables.qyUserInfoBean?.login_credential.isNullOrBlank()) {
            constantVariables.qyUserInfoBean?.login_credential = QyAccelerator.peekInstance()?.qyUserToken
        } else {
            QyAccelerator.peekInstance()?.setQyUserToken(
                constantVariables.qyUserInfoBean?.login_credential, null, null
            ) { _, _, _ -> }
        }

        // Logs only whether a credential and a token are present, never their values.
        QyAccToolUtils.getInstance()
            .writeLog("======execGameAcceleratePreStep==>curLjbAccType:$curLjbAccType==>hasLoginCredential:${!constantVariables.qyUserInfoBean?.login_credential.isNullOrBlank()}==>hasQyUserToken:${!QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()}")
        startQyGameAcceleratePreStep(curGame)
    }

    /**
     * Only flag -1 gets an answer, the device info from QyAccToolUtils; every other flag,
     * including null, yields null.
     */
    override fun getFlagValue(dataFlag: Int?): Any? = when (dataFlag) {
        -1 -> {
            QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
        }
        else -> null
    }

    /**
     * Starts the request chain at the expire/config step; the later steps each start from a
     * success callback.
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        fetchExpireInfo(qyAccGameInfo)
    }

    /**
     * Fetches the account config through ZoneIdRequest and stores it in configJson. A parsed
     * response is first offered to the host as an AccDetailInfo extra event. A null answer lets
     * checkAccountStatus proceed at once, a positive eventCode reports that code, and a zero or
     * negative code only writes a log line. An unparseable body reports 221.
     */
    private fun fetchExpireInfo(qyAccGameInfo: QyAcctGameInfo) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            qyNetRequesterProvideMethod = ZoneIdRequest(qyAccGameInfo),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // Assigned before the null check, so a bad body also clears the config left by
                    // an earlier run.
                    configJson = JsonUtils.parseObject(data)
                    configJson?.apply {
                        // The callback passed along is built from this strategy and the game info,
                        // the same inputs checkAccountStatus takes.
                        val responseExtraBean = QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
                            "QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.QyExtra.AccDetailInfo,
                            this.toString(),
                            constantVariables.curFocusAccGamePkgName,
                            constantVariables.curFocusAccGameZoneFlag,
                            FailureCallback(this@QyAccLagoConsoleStrategy, qyAccGameInfo)
                        )
                        if (null != responseExtraBean) {
                            // Example: eventCode 5 reports event 5 to the host with eventMsg, or
                            // with msg_game_expire_not_passed when eventMsg is blank, and stops.
                            // eventCode 0 takes the logging branch below.
                            if (responseExtraBean.eventCode > 0) {
                                QyAccelerator.peekInstance()?.apply {
                                    this.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        responseExtraBean.eventCode,
                                        if (responseExtraBean.eventMsg.isNullOrBlank()) {
                                            QyAccelerator.peekInstance()?.qyApplication?.getString(
                                                R.string.msg_game_expire_not_passed
                                            )
                                        } else {
                                            responseExtraBean.eventMsg
                                        },
                                        constantVariables.curFocusAccGamePkgName,
                                        constantVariables.curFocusAccGameZoneFlag
                                    )
                                }
                            } else {
                                // No further step starts from this branch, so progress has to come
                                // from elsewhere, such as the callback handed to
                                // notifyOnAccExtraInfoEvent.
                                QyAccToolUtils.getInstance()
                                    .writeLog("=========>QyAccelerator.QyExtra.AccDetailInfo返回Code为${responseExtraBean.eventCode}，请在异步回调asyncCallback处理，否则加速卡住")
                            }
                        } else {
                            checkAccountStatus(qyAccGameInfo)
                        }
                    } ?: let {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            221,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                            constantVariables.curFocusAccGamePkgName,
                            constantVariables.curFocusAccGameZoneFlag
                        )
                    }
                }

                // Logs the HTTP code and message, then lets checkHttpErrorCodeHint claim the
                // error; 222 is reported only for an unclaimed error. Returns false on both paths.
                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpErrorCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=====load====expire====err=>($httpErrorCode)${errMsg}")
                    if (checkHttpErrorCodeHint.invoke(httpErrorCode, errMsg)) {
                        return false
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        222,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                        constantVariables.curFocusAccGamePkgName,
                        constantVariables.curFocusAccGameZoneFlag
                    )
                    return false
                }
            }
        )
    }

    /**
     * Posts the uid with method "3DES-ECB" through JsonBodyRequest and reads back the member
     * password from crypto_pwd, decrypting it with a key derived from the uid. On success it
     * stores member_pwd, and member_name when present, on the shared bean and then calls
     * fetchNodes. A missing crypto_pwd reports 230, an unparseable body 231, a blank decrypted
     * password 233, and an unclaimed request failure 232.
     */
    private fun fetchUserInfo(qyAccGameInfo: QyAcctGameInfo) {
        val userEncryptMethodStr00 = "3DES-ECB"
        val reqJsonBodyToStr00 = JSONObject().apply {
            put("method", userEncryptMethodStr00)
            put("uid", constantVariables.qyUserInfoBean?.uid)
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            qyNetRequesterProvideMethod = JsonBodyRequest(reqJsonBodyToStr00),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    JsonUtils.parseObject(data)?.apply {
                        if (this.has("crypto_pwd")) {
                            // The key is the MD5 of the uid's UTF-8 bytes, hashing an empty uid
                            // when the bean or uid is null, cut to at most 16 characters. For
                            // example, a 32-character digest keeps its first 16 characters, and a
                            // digest of 16 characters or fewer is used whole.
                            val zoneIdMd5 = QyMd5Util.getInstance().md5(
                                (constantVariables.qyUserInfoBean?.uid ?: "").toByteArray(Charsets.UTF_8)
                            )
                            val zoneIdTmpStr =
                                if (zoneIdMd5.isNullOrBlank()) {
                                    ""
                                } else {
                                    if (zoneIdMd5.length > 16) {
                                        zoneIdMd5.substring(0, 16)
                                    } else {
                                        zoneIdMd5
                                    }
                                }
                            // crypto_pwd is hex text and is upper-cased before conversion to
                            // bytes. Every space and NUL character is removed from the decrypted
                            // text before it is stored, so a result made only of those counts as
                            // blank below.
                            constantVariables.qyUserInfoBean?.member_pwd =
                                CryptoHelper.getInstance().decrypt(
                                    zoneIdTmpStr,
                                    QyAccToolUtils.getInstance()
                                        .hexToBytes(this.getString("crypto_pwd").uppercase())
                                )?.replace(" ", "")?.replace("\u0000", "")
                            if (constantVariables.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    233,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                                    constantVariables.curFocusAccGamePkgName,
                                    constantVariables.curFocusAccGameZoneFlag
                                )
                                // Because apply is inline, this returns from onSuccess itself, so
                                // fetchNodes is not reached.
                                return
                            }
                            if (this.has("member_name")) {
                                constantVariables.qyUserInfoBean?.member_name = this.getString("member_name")
                            }
                            // Runs only after member_pwd is set, so fetchCn2Config can later build
                            // its CN2 entry from the bean.
                            fetchNodes(qyAccGameInfo)
                        } else {
                            //字段为空，请联系后台核对协议
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                230,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                                constantVariables.curFocusAccGamePkgName,
                                constantVariables.curFocusAccGameZoneFlag
                            )
                        }
                    } ?: let {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            231,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                            constantVariables.curFocusAccGamePkgName,
                            constantVariables.curFocusAccGameZoneFlag
                        )
                    }
                }

                // Follows the same hint-first pattern as the expire step and reports 232 for an
                // unclaimed error.
                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpErrorCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=====load====user====err=>($httpErrorCode)${errMsg}")
                    if (checkHttpErrorCodeHint.invoke(httpErrorCode, errMsg)) {
                        return false
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        232,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_fail),
                        constantVariables.curFocusAccGamePkgName,
                        constantVariables.curFocusAccGameZoneFlag
                    )
                    return false
                }
            }
        )
    }

    /**
     * Requests the game's nodes through GameZoneRequest in AccMode.QyVpn and passes the node list
     * to a UDP speed test whose results go to LagoNodeSpeedResultCallback. A missing nodes key or
     * an unparseable body reports 251, an empty or absent array 250, and an unclaimed request
     * failure 252.
     */
    private fun fetchNodes(qyAccGameInfo: QyAcctGameInfo) {
        // Fixed mode, passed both to the request and to the speed-test callback.
        val curAccMode = AccMode.QyVpn
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            qyNetRequesterProvideMethod = GameZoneRequest(qyAccGameInfo, curAccMode),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    JsonUtils.parseObject(data)?.apply {
                        if (this.has("nodes")) {
                            val nodesJsonArray = this.optJSONArray("nodes")
                            // An array whose entries are all non-objects still passes this check,
                            // and it reaches the speed test with an empty list.
                            if (null != nodesJsonArray && nodesJsonArray.length() > 0) {
                                val availableTestNodeList = arrayListOf<QyAcctNodeBean.Node>()
                                for (index in 0 until nodesJsonArray.length()) {
                                    // Non-object entries are skipped; missing numeric fields
                                    // default to 0 and missing text fields to an empty string, as
                                    // org.json's opt getters do.
                                    nodesJsonArray.optJSONObject(index)?.apply {
                                        availableTestNodeList.add(
                                            QyAcctNodeBean.Node(
                                                this.optInt("id"),
                                                this.optString("zone_type"),
                                                this.optString("node_source"),
                                                this.optString("host_name"),
                                                null,
                                                this.optString("publicip"),
                                                this.optString("support_protocol"),
                                                this.optInt("udping_port")
                                            )
                                        )
                                    }
                                }
                                // Node selection continues in LagoNodeSpeedResultCallback, which
                                // receives this strategy, the mode and the game info.
                                QyAccSpeedTest.getInstanceLazy().testNodeSpeed(
                                    availableTestNodeList,
                                    QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay,
                                    speedCheckCallback = LagoNodeSpeedResultCallback(this@QyAccLagoConsoleStrategy, curAccMode, qyAccGameInfo)
                                )
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    250,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                                    constantVariables.curFocusAccGamePkgName,
                                    constantVariables.curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                251,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
                                constantVariables.curFocusAccGamePkgName,
                                constantVariables.curFocusAccGameZoneFlag
                            )
                        }
                    } ?: let {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            251,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
                            constantVariables.curFocusAccGamePkgName,
                            constantVariables.curFocusAccGameZoneFlag
                        )
                    }
                }

                // Same hint-first pattern; an unclaimed error reports 252.
                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpErrorCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=====load====node====err=>($httpErrorCode)${errMsg}")
                    if (checkHttpErrorCodeHint.invoke(httpErrorCode, errMsg)) {
                        return false
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        252,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail),
                        constantVariables.curFocusAccGamePkgName,
                        constantVariables.curFocusAccGameZoneFlag
                    )
                    return false
                }
            }
        )
    }

    /**
     * Gates the run on configJson: is_acct must exist and equal 1, and the shared user bean must
     * be set. The credential is then refreshed from the SDK token, the user is reported to
     * statistics, split_flow_flag is copied to the SDK zone, and fetchUserInfo starts. Any other
     * is_acct value reports 220, a missing is_acct 223, and a null bean 225.
     */
    internal fun checkAccountStatus(qyAccGameInfo: QyAcctGameInfo) {
        if (configJson?.has("is_acct") == true) {
            // Example: is_acct 0 or 2 takes the 220 branch below.
            if (1 == configJson?.getInt("is_acct")) {
                if (null != constantVariables.qyUserInfoBean) {
                    constantVariables.qyUserInfoBean?.apply {
                        // Overwrites any credential set in startGameAccelerate with the token that
                        // is current at this point.
                        this.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                        // Reported before fetchUserInfo fills member_pwd and member_name for this
                        // run.
                        getReportStatistics()?.reportUserInfo(constantVariables.qyUserInfoBean)
                        qyAccGameInfo.sdkUseGameAccZone?.apply {
                            // optString yields an empty string rather than null when
                            // split_flow_flag is absent; nothing is set when sdkUseGameAccZone is
                            // null.
                            this.split_flag = configJson?.optString("split_flow_flag")
                        }
                        fetchUserInfo(qyAccGameInfo)
                    }
                } else {
                    //字段为空，请联系后台核对协议
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        225,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_detail_empty),
                        constantVariables.curFocusAccGamePkgName,
                        constantVariables.curFocusAccGameZoneFlag
                    )
                }
            } else {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    220,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                    constantVariables.curFocusAccGamePkgName,
                    constantVariables.curFocusAccGameZoneFlag
                )
            }
        } else {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                223,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_empty),
                constantVariables.curFocusAccGamePkgName,
                constantVariables.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * Final step: builds the transfer bean from the game, the chosen node, the resolved mode, the
     * split-flow config's ns_server and configJson's zone_flag, then hands it to startVpnCallback.
     * When called without a config, as when split flow is off, the name server passed is null.
     */
    private fun applySplitFlowConfig(qyAccGameInfo: QyAcctGameInfo, selectNode: QyAcctNodeBean.Node, domainSplitFlowConfig: DomainSplitFlowConfig? = null) {
        val accTransferBean = QyAccTransferBean(
            qyAccGameInfo,
            selectNode,
            if (LjbAccType.HotSpotAccelerate == accType) {
                // For HotSpotAccelerate, a QyVpn node becomes QyHotSpotVpn and a node with any
                // other mode becomes QyHotSpotProxy. SmallToolAccelerate and a null accType keep
                // selectNode.accMode.
                if (AccMode.QyVpn == selectNode.accMode) {
                    AccMode.QyHotSpotVpn
                } else {
                    AccMode.QyHotSpotProxy
                }
            } else {
                selectNode.accMode
            },
            domainSplitFlowConfig?.ns_server,
            selectZoneFlag = if (configJson?.has("zone_flag") == true) {
                // zone_flag is used only when the expire response has it; a null configJson also
                // gives null.
                configJson?.optString("zone_flag")
            } else {
                null
            },
            accUserInfoBean = constantVariables.qyUserInfoBean
        )
        startVpnCallback(accTransferBean)
    }

    /**
     * Builds the CN2 server entry from the member name and password stored by fetchUserInfo. With
     * isNeedCn2 true, it fetches the CN2 config through GameParamsRequest and runs a CN2 speed
     * test whose load result goes to Cn2LoadCallback with cn2Info and the fetched bean. Otherwise
     * it zeroes both check flags and calls applyCn2Server directly. A missing cn2_config or an
     * unparseable body reports 260, and an unclaimed request failure 261.
     */
    internal fun fetchCn2Config(qyAccGameInfo: QyAcctGameInfo, selectNode: QyAcctNodeBean.Node) {
        val cn2Info = DomainSplitFlowConfig.Cn2Info.Server(
            constantVariables.qyUserInfoBean?.member_name,
            constantVariables.qyUserInfoBean?.member_pwd
        )
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                qyNetRequesterProvideMethod = GameParamsRequest(qyAccGameInfo),
                selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        JsonUtils.fromJson(data, AccCn2NodeInfoBean::class.java)?.apply {
                            if (null != this.cn2_config) {
                                // Each entry named tun2socks overwrites portList, so the last such
                                // entry wins. With no such entry, portList keeps whatever the
                                // Server constructor gave it.
                                this.cn2_config.proxy_port_list?.forEach {
                                    if ("tun2socks" == it?.proxy_name) {
                                        cn2Info.portList = it?.port
                                    }
                                }
                                QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                                    this.cn2_config.convertToUnifiedTrafficCn2Config(),
                                    false,
                                    0,
                                    SpeedCheckCallback(this@QyAccLagoConsoleStrategy),
                                    Cn2LoadCallback(cn2Info, this, this@QyAccLagoConsoleStrategy, qyAccGameInfo, selectNode)
                                )
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    260,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                                    constantVariables.curFocusAccGamePkgName,
                                    constantVariables.curFocusAccGameZoneFlag
                                )
                            }
                        } ?: let {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                260,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                                constantVariables.curFocusAccGamePkgName,
                                constantVariables.curFocusAccGameZoneFlag
                            )
                        }
                    }

                    // Same hint-first pattern; an unclaimed error reports 261.
                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpErrorCode: Int,
                        reqFlagParam: Any?
                    ): Boolean {
                        QyAccToolUtils.getInstance()
                            .writeLog("=====load====cn2====err=>($httpErrorCode)${errMsg}")
                        if (checkHttpErrorCodeHint.invoke(httpErrorCode, errMsg)) {
                            return false
                        }
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            261,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
                            constantVariables.curFocusAccGamePkgName,
                            constantVariables.curFocusAccGameZoneFlag
                        )
                        return false
                    }
                }
            )
        } else {
            // With CN2 off, both checks are set to 0 and no request is made.
            cn2Info.cn2Check = 0
            cn2Info.cn2DnCheck = 0
            applyCn2Server(qyAccGameInfo, selectNode, cn2Info)
        }
    }

    /**
     * Chooses where the split-flow config comes from. With isNeedSplitFlow true, it fetches
     * split_flow and decrypts it with AES-CBC using aesDecryptPwd and aesDecryptIvS from the
     * config. It then saves a combined config to the split-flow cache file and calls
     * applySplitFlowConfig with the parsed DomainSplitFlowConfig. With it false,
     * applySplitFlowConfig runs without a config. A missing or blank split_flow reports 272,
     * content that yields no JSON 273, an unparseable body 270, and an unclaimed request failure
     * 271.
     */
    internal fun applyCn2Server(qyAccGameInfo: QyAcctGameInfo, selectNode: QyAcctNodeBean.Node, cn2Info: DomainSplitFlowConfig.Cn2Info.Server) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                qyNetRequesterProvideMethod = LagoGameInfoRequester(qyAccGameInfo),
                selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        JsonUtils.parseObject(data)?.apply {
                            if (this.has("split_flow")) {
                                // The same field is read again below for decryption; a blank value
                                // here reports 272, just like a missing key.
                                val splitFlowDataStr = this.getString("split_flow")
                                if (splitFlowDataStr.isNullOrBlank()) {
                                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        272,
                                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                                        constantVariables.curFocusAccGamePkgName,
                                        constantVariables.curFocusAccGameZoneFlag
                                    )
                                    return
                                } else {
                                    val splitFlowContent = AesCryptoUtil.getInstanceLazy().decryptAesCbc(QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                                        QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS, this.getString("split_flow"))
                                    val splitFlowJsonObject = try {
                                        // The decrypted text goes through getAppVersionCode and
                                        // the result is parsed as JSON; a null result and a parse
                                        // exception both end in 273.
                                        val appV = QyAccToolUtils.getInstance().getAppVersionCode(splitFlowContent)
                                        if (null != appV) {
                                            JSONObject(appV)
                                        } else {
                                            null
                                        }
                                    } catch (e: Exception) {
                                        // Only the exception message is logged, not the decrypted
                                        // content.
                                        QyAccToolUtils.getInstance()
                                            .writeLog("====分流Json转换异常====>:${e.message ?: e.toString()}")
                                        null
                                    }

                                    if (null == splitFlowJsonObject) {
                                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                            "QyAccProcessStrategyCallBackTag",
                                            273,
                                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_err),
                                            constantVariables.curFocusAccGamePkgName,
                                            constantVariables.curFocusAccGameZoneFlag
                                        )
                                        return
                                    }
                                    // The first entry returned by getDnsServers fills one field
                                    // and the whole list fills another.
                                    val dns2List = QyAccToolUtils.getInstance().getDnsServers(QyAccelerator.peekInstance()?.qyApplication)
                                    // divert holds the decrypted split-flow JSON, cn2 holds
                                    // cn2Info with its account and ports, and local holds the
                                    // device IP and DNS servers. The cn2 and local keys are left
                                    // out when their serialization returns null.
                                    val saveAccSplitFlowConfigJson = JSONObject().apply {
                                        this.put("divert", splitFlowJsonObject)
                                        val cn2InfoJson = JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cn2Info))
                                        if (null != cn2InfoJson) {
                                            this.put("cn2", JSONObject(cn2InfoJson))
                                        }
                                        val localInfoJson = JsonUtils.toJson(
                                            DomainSplitFlowConfig.LocalInfo(
                                                DomainSplitFlowConfig.LocalInfo.Server(
                                                    QyAccToolUtils.getInstance().getIpAddress(true),
                                                    dns2List[0], dns2List, 24
                                                )
                                            )
                                        )
                                        if (null != localInfoJson) {
                                            this.put("local", JSONObject(localInfoJson))
                                        }
                                    }.toString()
                                    // the saved config holds the cn2 account, so only its size is logged
                                    QyAccToolUtils.getInstance().writeLog("=======saveAccSplitFlowConfigJson====>:${saveAccSplitFlowConfigJson.length}")
                                    // The cache write happens before applySplitFlowConfig, so the
                                    // file is written ahead of the startVpnCallback call.
                                    QyLogUtils.getInstance().writeStringToFile(
                                        File(
                                            QyLogUtils.getInstance().getSplitFlowCachePath(
                                                QyAccelerator.peekInstance()?.qyApplication
                                            )
                                        ), saveAccSplitFlowConfigJson
                                    )
                                    // The same decrypted text is parsed a second time, now into
                                    // DomainSplitFlowConfig; applySplitFlowConfig uses only its
                                    // ns_server.
                                    applySplitFlowConfig(
                                        qyAccGameInfo,
                                        selectNode,
                                        JsonUtils.fromJson(QyAccToolUtils.getInstance().getAppVersionCode(splitFlowContent), DomainSplitFlowConfig::class.java)
                                    )
                                }
                            } else {
                                //字段为空，请联系后台核对协议
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    272,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                                    constantVariables.curFocusAccGamePkgName,
                                    constantVariables.curFocusAccGameZoneFlag
                                )
                            }
                        } ?: let {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                270,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                                constantVariables.curFocusAccGamePkgName,
                                constantVariables.curFocusAccGameZoneFlag
                            )
                        }
                    }

                    // Same hint-first pattern; an unclaimed error reports 271.
                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpErrorCode: Int,
                        reqFlagParam: Any?
                    ): Boolean {
                        QyAccToolUtils.getInstance()
                            .writeLog("=====load====flow====err=>($httpErrorCode)${errMsg}")
                        if (checkHttpErrorCodeHint.invoke(httpErrorCode, errMsg)) {
                            return false
                        }
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            271,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_fail),
                            constantVariables.curFocusAccGamePkgName,
                            constantVariables.curFocusAccGameZoneFlag
                        )
                        return false
                    }
                }
            )
        } else {
            // With split flow off, no request is made and no cache file is written, and the
            // transfer bean gets a null name server.
            applySplitFlowConfig(qyAccGameInfo, selectNode)
        }
    }

    /**
     * Picked from the game's tag by exact name in startGameAccelerate.
     */
    enum class LjbAccType {
        HotSpotAccelerate, //热点加速
        /**
         * Has no special mapping: applySplitFlowConfig treats it like a missing type and keeps the
         * node's mode.
         */
        SmallToolAccelerate;
    }
}
