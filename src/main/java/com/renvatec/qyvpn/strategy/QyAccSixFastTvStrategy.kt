/*
 * Starts game acceleration as a chain of asynchronous server requests, where each success callback
 * calls the next step and each failure reports a numbered event through notifyOnVpnEventCallBack
 * and ends the chain. startGameAcc begins with the expiry request, optionally waits for the host's
 * pre-front decision, then checks the account permission, loads user info and decrypts the member
 * password. It then picks a business mode and node, and runs the optional CN2, five-tuple and
 * split-flow requests. startVpnCore finally passes a QyAccTransferBean to
 * startGameAccForStartVpnFn. Values set by startGameAccelerate and by earlier responses live in
 * fields that later steps read, and the IP blacklist stays with the instance across runs.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean.FiveTupleConfig as AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.AccForeignNodeBean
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
import org.json.JSONObject
import com.qy.library.common.AccMode
import unnamed.AcceleratorUtils
import unnamed.CryptoHelper as DesCryptoUtil
import unnamed.JsonUtils
import java.io.File
import java.util.Locale
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean

/**
 * serverDiffMills is the server time offset that getAccDurationMillis returns and
 * setServerDiffMillis replaces. checkHttpErrorCodeHintFn returns true when it has dealt with an
 * HTTP error itself, and then the failing step sends no event of its own.
 * startGameAccForStartVpnFn receives the finished transfer bean at the end of the chain. The
 * superclass gets null as its fourth argument.
 */
internal class QyAccSixFastTvStrategy(
    private var serverDiffMills: Long,
    private val constantVariables: QyAccProcessStrategy.ConstantVariableBean,
    private val statistics: QyAccReportStatistics?,
    val checkHttpErrorCodeHintFn: Function2<Int, String?, Boolean>,
    private val startGameAccForStartVpnFn: Function1<QyAccTransferBean, Unit>,
) :
    QyUnifiedProcessStrategy(constantVariables, statistics, checkHttpErrorCodeHintFn, null), QyAccProcessStrategy {

    /**
     * Taken from game.zone.tag. When it is non-blank and no hand-picked node applies,
     * chooseBusinessMode selects MimicAuto. It is also sent as node_ip in the node-list request.
     */
    private var accOldNodeIp: String? = null
    /**
     * Taken from game.zone.extra. It selects HandManual only when the zone id is above 0, and in
     * that mode it is the node used, with no node-list request.
     */
    private var handSelectNode: QyAcctNodeBean.Node? = null
    /**
     * Copied into sdkUseGameAccInfo by startVpnCore only when it is non-empty, so an empty list
     * leaves the existing value alone.
     */
    private var extraAccPkgNameList: ArrayList<String>? = null
    /**
     * Written as log_level into the proxy config JSON only when it is non-blank.
     */
    private var logLevel: String? = null
    /**
     * Taken from game.extra with negatives clamped to 0. For example, -5 becomes 0, and a missing
     * or non-Int value also gives 0. startVpnCore uses it for both the TCP and the UDP limit.
     */
    private var accSpeedRateLimit: Int? = null

    /**
     * Replaced by every expiry response and null when that body does not parse.
     * checkGameAcctPermission reads game_acct_permission and split_flow_flag from it later, so it
     * must be set before that method runs.
     */
    private var accountJson: JSONObject? = null
    /**
     * Reset to false at the start of chooseBusinessMode, then set from is_recommend_area == 1 in
     * the node response. getFlagValue exposes it.
     */
    private var isRecommendArea: Boolean = false
    /**
     * Decides both the node source and whether reportAccResult records failures. Only Automatic
     * records them.
     */
    private var businessMode: BusinessMode = BusinessMode.Automatic
    /**
     * Holds failed node IPs. add does not check for duplicates, and a success removes only one
     * match, so two failures of the same IP followed by one success leave one entry. Nothing in
     * this class clears the list.
     */
    private val accBlackList = ArrayList<String>()

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariables
    }

    override fun getReportStatistics(): QyAccReportStatistics? {
        return statistics
    }

    /**
     * Called from resetAccState with the offset that the NTP check returns.
     */
    fun setServerDiffMillis(l: Long) {
        this@QyAccSixFastTvStrategy.serverDiffMills = l
    }

    /**
     * Makes no network call and reports success with no message for any input.
     */
    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        checkCallback?.invoke(true, null)
    }

    /**
     * Passes the token, or its removal, to QyNetRequester and then reports success without waiting
     * for any result. The guid and salt arguments are not used here.
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, finishCallback: ((Boolean, String?, Any?) -> Unit)?) {
        QyNetRequester.getInstance().updateQyUserToken(setOrDelTokenStr)
        finishCallback?.invoke(true, null, null)
    }

    /**
     * Checks run in order. If the instance is missing or its context is not initialised, the code
     * is 2000. A blank user token gives 2100. Only then does the server request go out. A null
     * peekInstance() fails the first check, because null != true.
     */
    override fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyUserAccExpiredDateCallBack?.also {
                it.loadQyUserAccExpiredDate(
                    false,
                    2000,
                    "The SDK is not initialized, please call init in Application to initialize the SDK",
                )
            }
            return
        }

        // isNullOrBlank is true for a missing instance too, so that case also ends with code 2100
        // if the first check was passed.
        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            onLoadQyUserAccExpiredDateCallBack?.also {
                it.loadQyUserAccExpiredDate(
                    false,
                    2100,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty),
                )
            }
            return
        }

        requestUserAccExpiredDate(QyAccelerator.peekInstance()?.qyUserToken,
            onLoadQyUserAccExpiredDateCallBack)

    }

    override fun checkInitFinished(): Boolean? {
        return null
    }

    /**
     * extraParam must be null or a QyGameInfoBean.Game, because the unchecked cast throws on any
     * other type. A null game sends event 212, and a game without a zone sends 211. Neither case
     * calls the pre-step.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        val game = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        if (game != null) {
            if (game.zone != null) {
                // Each value is read with a safe cast, so a wrong type yields null, or the
                // fallback shown, rather than an exception.
                accOldNodeIp = game.zone?.tag as? String
                handSelectNode = game.zone?.extra as? QyAcctNodeBean.Node
                extraAccPkgNameList =
                    game.tag as? ArrayList<String>
                // isGlobalProxy is not declared in this class. It is set here and later copied
                // into the transfer bean, and a missing or non-Boolean marker gives false.
                isGlobalProxy = game.marker as? Boolean ?: false
                logLevel = game.flag as? String
                val extra = game.extra as? Int ?: 0
                accSpeedRateLimit = extra
                if (extra < 0) {
                    accSpeedRateLimit = 0
                }
                // The login credential and user token are written as *** when present and as an
                // empty string when absent, so their values never reach the log.
                QyAccToolUtils.getInstance()
                    .writeLog("======execGameAcceleratePreStep==>" +
                            "accOldNodeIp:$accOldNodeIp==>" +
                            "handSelectAccNode:$handSelectNode==>" +
                            "allowPkgNameList:$extraAccPkgNameList==>" +
                            "isGlobalProxy:${isGlobalProxy}==>" +
                            "qyProxyLogLevel:$logLevel==>" +
                            "accSpeedRateLimit:$accSpeedRateLimit==>" +
                            "loginCredential:${if (getConstantBean().qyUserInfoBean?.login_credential.isNullOrEmpty()) "" else "***"}==>" +
                            "qyUserToken:${if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrEmpty()) "" else "***"}")
                // Hands the game to the caller's pre-step. The server chain itself starts from
                // startGameAcc, not from here.
                startQyGameAcceleratePreStep.invoke(game)
            } else {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    211,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                    getConstantBean().curFocusAccGamePkgName,
                    getConstantBean().curFocusAccGameZoneFlag)
            }
        } else {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                212,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                getConstantBean().curFocusAccGamePkgName,
                getConstantBean().curFocusAccGameZoneFlag)
        }
    }

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {

    }

    /**
     * Entry point of the request chain. The next step, checkExpireDate, sends the first request.
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        checkExpireDate(qyAccGameInfo)
    }

    /**
     * Runs the NTP check using the current offset and a URL built from serverAddressTime, and
     * stores the offset it returns as the new server difference.
     */
    override fun resetAccState() {
        checkExecServerNtpCorrect(
            getAccDurationMillis(),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime + "/api/common_bll/v1/external/ntp_time",
        ) {
            setServerDiffMillis(it)
        }
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {

    }

    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {

    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {

    }

    /**
     * Returns the stored server offset unchanged.
     */
    override fun getAccDurationMillis(): Long {
        return serverDiffMills
    }

    /**
     * A flag of -1 returns device info. Any other flag, null included, returns a two-element list
     * of whether the mode is Automatic and whether the area is recommended. For example, MimicAuto
     * in a recommended area gives [false, true].
     */
    override fun getFlagValue(flag: Int?): Any? {
        return when (flag) {
            -1 -> {
                QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
            }

            else -> {
                listOf(BusinessMode.Automatic == businessMode, isRecommendArea)
            }
        }
    }

    // In automatic mode, node ips that failed are remembered and skipped; a later success removes them again.
    override fun reportAccResult(gameId: Int?, areaId: Int?, ipStr: String?, isAccSuccess: Boolean) {
        // Logs the incoming result together with the whole current blacklist before any change is
        // made.
        QyAccToolUtils.getInstance()
            .writeLog("=====记录或移除Ip黑名单数据==准备==isAccSuccess:$isAccSuccess" +
                    "======>curAccelerateMode:$businessMode" +
                    "======>ipStr:$ipStr" +
                    "===黑名单总数据条数:${accBlackList.size}" +
                    "====黑名单==>accBlackList:$accBlackList")
        // Results in HandManual or MimicAuto mode, and results with a blank IP, change nothing.
        if (businessMode == BusinessMode.Automatic && !ipStr.isNullOrBlank()) {
            if (!isAccSuccess) {
                QyAccToolUtils.getInstance()
                    .writeLog("=====记录Ip黑名单数据======>ipStr:$ipStr")
                // Appended even when already present, so repeated failures pile up entries.
                accBlackList.add(ipStr)
            } else if (accBlackList.isNotEmpty()) {
                // Only the first matching entry is found, so one success undoes one recorded
                // failure.
                val delIndex = accBlackList.indexOfFirst { it.isNotBlank() && it == ipStr }
                QyAccToolUtils.getInstance()
                    .writeLog("=====移除Ip黑名单数据===delIndex:$delIndex===>ipStr:$ipStr")
                // indexOfFirst returns -1 when there is no match, and this bounds check turns that
                // into a no-op.
                if (delIndex >= 0 && delIndex < accBlackList.size) {
                    accBlackList.removeAt(delIndex)
                }
            }
        }
    }

    /**
     * Sends the game-zone request to serverAddressLine. On success it hands the parsed body to the
     * host as AccDetailInfo and decides, from the host's answer, whether to go on, to fail, or to
     * wait for the asynchronous handler.
     */
    private fun checkExpireDate(qyAccGameInfo: QyAcctGameInfo) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            GameZoneRequestProvider(qyAccGameInfo),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    // Saved in the field because checkGameAcctPermission and its callbacks read it
                    // after this callback returns.
                    accountJson = JsonUtils.parseJsonObject(result)
                    if (accountJson != null) {
                        // The host can answer synchronously with a bean, or return null to let the
                        // chain continue at once. A PreFrontFailureHandler is attached so the host
                        // can also decide later.
                        val accPreFrontFailureBean: AccPreFrontFailureBean? = QyAccelerator
                            .peekInstance()
                            ?.notifyOnAccExtraInfoEvent(
                                "QyAccProcessStrategyCallExtraTag",
                                QyAccelerator.QyExtra.AccDetailInfo,
                                accountJson.toString(),
                                getConstantBean().curFocusAccGamePkgName,
                                getConstantBean().curFocusAccGameZoneFlag,
                                asyncCallback = PreFrontFailureHandler(this@QyAccSixFastTvStrategy, qyAccGameInfo)
                            )
                        // A null answer goes straight on to the permission check. A non-null
                        // answer means the host has taken part in the decision.
                        if (accPreFrontFailureBean != null) {
                            // A positive code is reported as a failure. A message that is blank or
                            // missing falls back to the expire-not-passed string.
                            if (accPreFrontFailureBean.eventCode > 0) {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    accPreFrontFailureBean.eventCode,
                                    accPreFrontFailureBean.eventMsg.takeIf { !it.isNullOrBlank() }
                                        ?: QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_not_passed),
                                    getConstantBean().curFocusAccGamePkgName,
                                    getConstantBean().curFocusAccGameZoneFlag
                                )
                            } else {
                                // A code of 0 or below only logs. The chain then waits for
                                // PreFrontFailureHandler to be invoked, and without that call the
                                // start does not go on.
                                QyAccToolUtils.getInstance()
                                    .writeLog("=========>QyAccelerator.QyExtra.AccDetailInfo" +
                                            "返回Code为" +
                                            "${accPreFrontFailureBean.eventCode}" +
                                            "，请在异步回调asyncCallback处理，否则加速卡住")
                            }
                        } else {
                            checkGameAcctPermission(qyAccGameInfo)
                        }
                    } else {
                        // An unparsable or empty body ends the chain with event 221.
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            221,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                            getConstantBean().curFocusAccGamePkgName,
                            getConstantBean().curFocusAccGameZoneFlag
                        )
                    }
                }

                // Returns false in both branches. Event 222 is sent only when
                // checkHttpErrorCodeHintFn did not handle the error.
                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?,
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=====load====expire====err=>($httpCode)$errMsg")
                    if (checkHttpErrorCodeHintFn.invoke(httpCode, errMsg)) {
                        return false
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        222,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                        getConstantBean().curFocusAccGamePkgName,
                        getConstantBean().curFocusAccGameZoneFlag
                    )
                    return false
                }

            }
        )
    }


    /**
     * Internal because PreFrontFailureHandler calls it after a deferred host decision. A missing
     * game_acct_permission key gives event 223, a false value gives 220, and true loads the user
     * info.
     */
    internal fun checkGameAcctPermission(qyAccGameInfo: QyAcctGameInfo) {
        if (accountJson?.has("game_acct_permission") == true) {
            if (accountJson?.optBoolean("game_acct_permission") == true) {
                // The error callback passes errCode to the hint function and sends event 222 only
                // when the hint function returns false.
                requestUserInfo(errCallBack = { errCode, errMsg ->
                    if (!checkHttpErrorCodeHintFn.invoke(errCode, errMsg)) {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            222,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                            getConstantBean().curFocusAccGamePkgName,
                            getConstantBean().curFocusAccGameZoneFlag
                        )
                    }
                },
                    okCallBack = {
                    if (it != null) {
                        // The current user token is stamped onto the entity as login_credential
                        // before it is stored on the constant bean. Later steps read the uid,
                        // member_name and member_pwd from that stored bean.
                        it.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                        getConstantBean().qyUserInfoBean = it
                        statistics?.reportUserInfo(it)
                        // optString returns an empty string when split_flow_flag is absent, so the
                        // zone's split_flag is then set to empty rather than left unchanged.
                        qyAccGameInfo.sdkUseGameAccZone?.split_flag = accountJson
                            ?.optString("split_flow_flag")
                        // Runs only after qyUserInfoBean is set, because fetchMemberPwd builds its
                        // request from that bean's uid.
                        fetchMemberPwd(qyAccGameInfo)
                    } else {
                        // A success that carries no user entity ends the chain with event 225.
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            225,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_detail_empty),
                            getConstantBean().curFocusAccGamePkgName,
                            getConstantBean().curFocusAccGameZoneFlag
                        )
                    }
                })
            } else {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    220,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                    getConstantBean().curFocusAccGamePkgName,
                    getConstantBean().curFocusAccGameZoneFlag
                )
            }
        } else {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                223,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_empty),
                getConstantBean().curFocusAccGamePkgName,
                getConstantBean().curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * UserInfoCallback wraps both callbacks and turns the response into the entity or an error
     * code and message.
     */
    private fun requestUserInfo(
        errCallBack: Function2<Int, String?, Unit>,
        okCallBack: Function1<QyUserInfoBean.QyUserInfoEntity?, Unit>,
    ) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            ApiServiceRequestProvider(),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine,
            curNetRequesterResultCallback = UserInfoCallback(okCallBack, errCallBack)
        )
    }

    /**
     * Requests the encrypted member password for the stored uid. The method is 3DES-ECB, and
     * device_id falls back to an empty string when no instance is available.
     */
    private fun fetchMemberPwd(qyAccGameInfo: QyAcctGameInfo) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(
                    retrofitService: ApiService,
                ): Any {
                    return retrofitService.getMemberPwd(
                        getConstantBean().qyUserInfoBean?.uid.toString(),
                        mapOf(
                            "method" to "3DES-ECB",
                            "device_id" to (QyAccelerator.peekInstance()?.getDeviceUuid() ?: ""),
                        ),
                        emptyMap(),
                    )
                }

            },
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    val json = JsonUtils.parseJsonObject(result)
                    if (json != null) {
                        // A body without crypto_pwd gives event 230, and an unparsable body gives
                        // 231.
                        if (json.has("crypto_pwd")) {
                            // The key is the md5 of the uid, cut to 16 characters.
                            val cryptoKey = QyMd5Util.getInstance().md5(
                                (getConstantBean().qyUserInfoBean?.uid ?: "").toByteArray(Charsets.UTF_8)
                            )?.takeIf {
                                it.isNotBlank()
                            }?.let {
                                // For example, a 32-character digest keeps its first 16
                                // characters, and a digest of 16 or fewer is used whole.
                                if (it.length > 16) {
                                    it.substring(0, 16)
                                } else it
                            } ?: ""

                            // The hex text is upper-cased before it is converted to bytes. After
                            // decryption, every space and every NUL character is removed from the
                            // whole result, so "ab c" followed by two NULs becomes "abc".
                            getConstantBean().qyUserInfoBean?.member_pwd = DesCryptoUtil.getInstance().decrypt(
                                cryptoKey,
                                QyAccToolUtils.getInstance()
                                    .hexToBytes(json.getString("crypto_pwd").uppercase(Locale.ROOT)),
                            )?.replace(" ", "")
                                ?.replace("\u0000", "")

                            // A blank result after stripping counts as a failed decryption and
                            // gives event 233. member_name is optional and is stored only when the
                            // key is present.
                            if (!getConstantBean().qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                                if (json.has("member_name")) getConstantBean().qyUserInfoBean?.member_name =
                                    json.getString("member_name")
                                // Runs only once member_pwd is set, because checkCn2Then reads the
                                // name and password from the same bean.
                                chooseBusinessMode(qyAccGameInfo)
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    233,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                                    getConstantBean().curFocusAccGamePkgName,
                                    getConstantBean().curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                230,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                                getConstantBean().curFocusAccGamePkgName,
                                getConstantBean().curFocusAccGameZoneFlag
                            )
                        }
                    } else {
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            231,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                            getConstantBean().curFocusAccGamePkgName,
                            getConstantBean().curFocusAccGameZoneFlag
                        )
                    }
                }

                // Same pattern as the other failures: it returns false either way and sends 232
                // only when the hint function did not handle the error.
                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?,
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=====load====user====err=>($httpCode)$errMsg")
                    if (checkHttpErrorCodeHintFn.invoke(httpCode, errMsg)) {
                        return false
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        232,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_fail),
                        getConstantBean().curFocusAccGamePkgName,
                        getConstantBean().curFocusAccGameZoneFlag
                    )
                    return false
                }

            }
        )
    }

    // HandManual: a node was picked by hand; MimicAuto: a previous node ip is known; Automatic: nodes are speed tested.
    private fun chooseBusinessMode(qyAccGameInfo: QyAcctGameInfo) {
        // Cleared first, so a recommended-area flag from an earlier run cannot show through
        // getFlagValue when this run takes the HandManual path.
        isRecommendArea = false
        // Priority order matters. A zone id above 0 plus a hand node wins first. For example, a
        // zone id of 0 with both a hand node and an old IP gives MimicAuto, and neither value
        // present gives Automatic.
        businessMode =
            if ((qyAccGameInfo.sdkUseGameAccZone?.id ?: 0) > 0 && handSelectNode != null) {
                BusinessMode.HandManual
            } else if (!accOldNodeIp.isNullOrBlank()) {
                BusinessMode.MimicAuto
            } else {
                BusinessMode.Automatic
            }
        // Tells the host which mode was chosen before any node work begins.
        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyAccelerator.QyExtra.BusinessMode,
            businessMode,
            getConstantBean().curFocusAccGamePkgName,
            getConstantBean().curFocusAccGameZoneFlag
        )

        // HandManual makes no node request. It reports a ping of -1 for the chosen node, takes the
        // mode name from its support_protocol, and goes straight to the CN2 step.
        if (businessMode == BusinessMode.HandManual) {
            statistics?.reportNodePing(
                handSelectNode?.public_ip,
                handSelectNode?.udpIngPort, handSelectNode?.node_name, -1f
            )
            statistics?.setModeName(handSelectNode?.support_protocol)
            checkCn2Then(
                qyAccGameInfo,
                handSelectNode,
            )
        } else {
            // MimicAuto and Automatic both fetch the supported node list from serverAddressBase.
            QyNetRequester.getInstance()
                .execNetApiRequest(
                    ApiService::class.java,
                    Cn2RequestParamsProvider(qyAccGameInfo, this),
                    selfBaseUrl = QyAccelerator.peekInstance()
                        ?.qyAccConfig?.serverAddressBase,
                    curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                        override fun onSuccess(result: String?, reqFlagParam: Any?) {
                            val json = JsonUtils.parseJsonObject(result)
                            // Null when the body does not parse or has no data key, and that leads
                            // to event 251 below.
                            val nodeBeanList: AccForeignNodeBean? =
                                if (json != null && json.has("data")) {
                                    JsonUtils.fromJson(json.getString("data"), AccForeignNodeBean::class.java)
                                } else {
                                    null
                                }
                            isRecommendArea = nodeBeanList?.is_recommend_area == 1
                            if (!nodeBeanList?.nodes.isNullOrEmpty()) {
                                // Automatic is chosen only when accOldNodeIp is blank, so only
                                // MimicAuto can reach this branch. It reuses the old IP as a node
                                // that has nothing but public_ip set.
                                if (isRecommendArea && !accOldNodeIp.isNullOrBlank()) {
                                    statistics?.reportNodePing(accOldNodeIp, null, null, null)
                                    statistics?.setModeName(AccMode.QyProxy.modeName())
                                    checkCn2Then(
                                        qyAccGameInfo,
                                        QyAcctNodeBean.Node(public_ip = accOldNodeIp)
                                    )
                                } else {
                                    // MimicAuto outside a recommended area, and every Automatic
                                    // run, speed test the returned nodes after blacklist
                                    // filtering. SpeedTestCallback receives the results.
                                    val nodeSpeedTestList = filterNodes(nodeBeanList?.nodes.orEmpty())
                                    if (nodeSpeedTestList.isNotEmpty()) {
                                        QyAccSpeedTest.getInstanceLazy().testNodeSpeed(
                                            nodeSpeedTestList,
                                            QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay,
                                            speedCheckCallback = SpeedTestCallback(this@QyAccSixFastTvStrategy, qyAccGameInfo)
                                        )
                                    } else {
                                        // Every node was removed by filtering, for example when
                                        // all of them are blacklisted, so the chain ends with
                                        // event 250.
                                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                            "QyAccProcessStrategyCallBackTag",
                                            250,
                                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
                                            getConstantBean().curFocusAccGamePkgName,
                                            getConstantBean().curFocusAccGameZoneFlag
                                        )
                                    }
                                }
                            } else {
                                // A missing or empty node list ends the chain with event 251.
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    251,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
                                    getConstantBean().curFocusAccGamePkgName,
                                    getConstantBean().curFocusAccGameZoneFlag
                                )
                            }
                        }

                        // Event 252 is sent only when the hint function did not handle the error,
                        // and false is returned either way.
                        override fun onFailure(
                            errCode: Int,
                            errMsg: String?,
                            httpCode: Int,
                            reqFlagParam: Any?,
                        ): Boolean {
                            QyAccToolUtils.getInstance()
                                .writeLog("=====load===node===err=>($httpCode)$errMsg")
                            if (checkHttpErrorCodeHintFn.invoke(httpCode, errMsg)) {
                                return false
                            }
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                252,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail),
                                getConstantBean().curFocusAccGamePkgName,
                                getConstantBean().curFocusAccGameZoneFlag
                            )
                            return false
                        }

                    }
                )
        }
    }

    /**
     * With an empty blacklist, every non-null node is kept, including nodes with a blank sip. With
     * a non-empty blacklist, blank-sip nodes are dropped as well. For example, a blacklist of [a]
     * and nodes [a, b, blank] give [b], while an empty blacklist gives all three.
     */
    private fun filterNodes(nodeList: List<AccForeignNodeBean.Node?>): List<QyAcctNodeBean.Node> {
        val nodeSpeedTestList = ArrayList<QyAcctNodeBean.Node>()
        QyAccToolUtils.getInstance()
            .writeLog("=======黑名单总数据条数:${accBlackList.size}" +
                    "====黑名单==>accBlackList:${accBlackList}")
        if (accBlackList.isNotEmpty()) {
            QyAccToolUtils.getInstance()
                .writeLog("=======黑名单计算节点数:${nodeList.size}" +
                        "====计算节点==>nodeList:${nodeList}")
            nodeList.forEach { i ->
                if (!i?.sip.isNullOrBlank() && !accBlackList.contains(i!!.sip)) {
                    nodeSpeedTestList.add(i.convertNodeBeanToQyAcctNodeBean())
                }
            }
        } else {
            nodeList.forEach { i ->
                if (i != null) {
                    nodeSpeedTestList.add(i.convertNodeBeanToQyAcctNodeBean())
                }
            }
        }
        return nodeSpeedTestList
    }

    /**
     * Builds the CN2 server entry from the member name and password. When isNeedCn2 is on, the
     * config request's result goes to Cn2ConfigLoadCallback, which calls startVpnAcc. Otherwise
     * both check flags are set to 0 and the chain continues directly.
     */
    internal fun checkCn2Then(
        qyAccGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node?,
    ) {
        val cn2UserName = getConstantBean().qyUserInfoBean?.member_name
        val cn2UserPwd = getConstantBean().qyUserInfoBean?.member_pwd
        val cn2Server = DomainSplitFlowConfig.Cn2Info.Server(cn2UserName, cn2UserPwd)
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
            QyNetRequester.getInstance()
                .execNetApiRequest(
                    ApiService::class.java,
                    GameParamsRequest(qyAccGameInfo),
                    selfBaseUrl = QyAccelerator.peekInstance()
                        ?.qyAccConfig?.serverAddressBase,
                    curNetRequesterResultCallback = Cn2ConfigLoadCallback(cn2Server, this, qyAccGameInfo, selectNode)
                )
        } else {
            QyAccToolUtils.getInstance().writeLog("=====load====cn2====off=>")
            cn2Server.apply {
                cn2Check = 0
                cn2DnCheck = 0
            }
            startVpnAcc(qyAccGameInfo, selectNode, cn2Server)
        }
    }

    /**
     * The five-tuple step is optional. An unhandled failure continues with null, and a body that
     * does not parse passes whatever fromJson returns. Only a failure handled by the hint function
     * stops the chain here.
     */
    fun startVpnAcc(
        qyAccGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node?,
        cn2Server: DomainSplitFlowConfig.Cn2Info.Server,
    ) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple == true) {
            QyNetRequester.getInstance()
                .execNetApiRequest(
                    ApiService::class.java,
                    GameAccRequestProvider(qyAccGameInfo),
                    selfBaseUrl = QyAccelerator.peekInstance()
                        ?.qyAccConfig?.serverAddressLine,
                    curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                        override fun onSuccess(result: String?, reqFlagParam: Any?) {
                            // The parsed FiveTupleConfig later supplies node_list and
                            // exclusive_node_list to the haProxy section of the split-flow file.
                            checkSplitFlow(qyAccGameInfo, selectNode, cn2Server, JsonUtils.fromJson(
                                result,
                                AccFiveTupleNodeBean::class.java
                            ))
                        }

                        override fun onFailure(
                            errCode: Int,
                            errMsg: String?,
                            httpCode: Int,
                            reqFlagParam: Any?,
                        ): Boolean {
                            QyAccToolUtils.getInstance()
                                .writeLog("=====load====five==tuple====err=>($httpCode)$errMsg")
                            if (checkHttpErrorCodeHintFn.invoke(httpCode, errMsg)) {
                                return false
                            }
                            checkSplitFlow(qyAccGameInfo, selectNode, cn2Server, null)
                            return false
                        }

                    }
                )
        } else {
            QyAccToolUtils.getInstance().writeLog("=====load====five==tuple====off=>")
            checkSplitFlow(qyAccGameInfo, selectNode, cn2Server, null)
        }
    }

    /**
     * When isNeedSplitFlow is off, startVpnCore runs without a split config, so hotSpotFlowRoute
     * ends up null.
     */
    fun checkSplitFlow(
        qyAccGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node?,
        cn2Server: DomainSplitFlowConfig.Cn2Info.Server,
        accFiveTupleNodeBean: AccFiveTupleNodeBean?,
    ) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            QyNetRequester.getInstance()
                .execNetApiRequest(
                    ApiService::class.java,
                    ConfigParamsProvider(qyAccGameInfo),
                    selfBaseUrl = QyAccelerator.peekInstance()
                        ?.qyAccConfig?.serverAddressBase,
                    curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                        override fun onSuccess(result: String?, reqFlagParam: Any?) {
                            val json = JsonUtils.parseJsonObject(result)
                            if (json != null) {
                                // A missing or blank split_flow skips the block and reaches event
                                // 272, because the return that prevents 272 is only reached after
                                // the config is built.
                                if (json.has("split_flow")) {
                                    if (!json.getString("split_flow").isNullOrBlank()) {
                                        // Decrypted with AES-CBC using the password and IV from
                                        // qyAccConfig.
                                        val split_flowParams =
                                            AesCryptoUtil.getInstanceLazy()
                                                .decryptAesCbc(
                                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd,
                                                    QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS,
                                                    json.getString("split_flow")
                                                )

                                        var split_flowParamsJson: JSONObject? = null
                                        // A null decrypt result, or text that is not valid JSON
                                        // after control characters are removed, leaves the object
                                        // null. Either case ends the chain with event 273.
                                        try {
                                            split_flowParamsJson =
                                                QyAccToolUtils.getInstance()
                                                    .trimControlChars(split_flowParams)
                                                    ?.let {
                                                        JSONObject(it)
                                                    }
                                        } catch (e: Exception) {
                                            QyAccToolUtils.getInstance()
                                                .writeLog("====分流Json转换异常====>:${e.message ?: e.toString()}")
                                        }
                                        if (split_flowParamsJson == null) {
                                            QyAccelerator.peekInstance()
                                                ?.notifyOnVpnEventCallBack(
                                                    "QyAccProcessStrategyCallBackTag",
                                                    273,
                                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_err),
                                                    getConstantBean().curFocusAccGamePkgName,
                                                    getConstantBean().curFocusAccGameZoneFlag
                                                )
                                            return
                                        }
                                        // Passed to getDnsServers as the default. The first
                                        // returned entry becomes the local DNS, and the full list
                                        // is also written out.
                                        var localDns = "114.114.114.114"
                                        val dnsIpList = QyAccToolUtils.getInstance().getDnsServers(
                                            QyAccelerator.peekInstance()?.qyApplication,
                                            localDns
                                        )
                                        localDns = dnsIpList[0]
                                        // The combined object has divert, cn2 and local sections,
                                        // plus haProxy only when five-tuple data exists. A section
                                        // whose toJson returns null is left out.
                                        val shuntObj =
                                            JSONObject().put("divert", split_flowParamsJson)
                                        JsonUtils.toJson(
                                            DomainSplitFlowConfig.Cn2Info(cn2Server)
                                        )
                                            ?.also { jsonStr ->
                                                shuntObj.put("cn2", JSONObject(jsonStr))
                                            }

                                        // The local section holds the device IP from
                                        // getIpAddress(true), the chosen DNS, the DNS list and the
                                        // value 24.
                                        JsonUtils.toJson(
                                            DomainSplitFlowConfig.LocalInfo(
                                                DomainSplitFlowConfig.LocalInfo.Server(
                                                    QyAccToolUtils.getInstance().getIpAddress(true),
                                                    localDns, dnsIpList, 24
                                                )
                                            )
                                        )
                                            ?.also { jsonStr ->
                                                shuntObj.put("local", JSONObject(jsonStr))
                                            }
                                        accFiveTupleNodeBean?.also {
                                            JsonUtils.toJson(
                                                DomainSplitFlowConfig.HaProxy(
                                                    it.node_list,
                                                    it.exclusive_node_list
                                                )
                                            )?.also { accFiveTupleJsonStr ->
                                                shuntObj.put(
                                                    "haProxy",
                                                    JSONObject(accFiveTupleJsonStr)
                                                )
                                            }
                                        }

                                        val splitFlowParamsFinalStr = shuntObj.toString()
                                        QyAccToolUtils.getInstance().writeLog("=======saveAccSplitFlowConfigJson====>:length=${splitFlowParamsFinalStr.length}")

                                        // The combined JSON is written to the split-flow cache
                                        // path before the VPN starts.
                                        AcceleratorUtils.getInstance()
                                            .writeStringToFile(
                                                File(
                                                    AcceleratorUtils.getInstance()
                                                        .getSplitFlowCachePath(
                                                            QyAccelerator.peekInstance()?.qyApplication
                                                        )
                                                ),
                                                splitFlowParamsFinalStr
                                            )

                                        // Parsed from the decrypted divert text alone, not from
                                        // the combined object. Its ns_server becomes
                                        // hotSpotFlowRoute.
                                        val domainSplitFlowConfig =
                                            JsonUtils.fromJson(
                                                QyAccToolUtils.getInstance().trimControlChars(split_flowParams),
                                                DomainSplitFlowConfig::class.java
                                            )
                                        startVpnCore(
                                            qyAccGameInfo, selectNode,
                                            domainSplitFlowConfig
                                        )
                                        // Returns so that the event 272 below is not also sent
                                        // after a successful start.
                                        return
                                    }
                                }
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    272,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                                    getConstantBean().curFocusAccGamePkgName,
                                    getConstantBean().curFocusAccGameZoneFlag
                                )
                            } else {
                                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    270,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                                    getConstantBean().curFocusAccGamePkgName,
                                    getConstantBean().curFocusAccGameZoneFlag
                                )
                            }
                        }

                        // Event 271 is sent only when the hint function did not handle the error,
                        // and false is returned in both cases.
                        override fun onFailure(
                            errCode: Int,
                            errMsg: String?,
                            httpCode: Int,
                            reqFlagParam: Any?,
                        ): Boolean {
                            QyAccToolUtils.getInstance()
                                .writeLog("=====load====flow====err=>($httpCode)$errMsg")
                            if (checkHttpErrorCodeHintFn.invoke(httpCode, errMsg)) {
                                return false
                            }
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                271,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_fail),
                                getConstantBean().curFocusAccGamePkgName,
                                getConstantBean().curFocusAccGameZoneFlag
                            )
                            return false
                        }

                    }
                )
        } else {
            QyAccToolUtils.getInstance().writeLog("=====load====flow====off=>")
            startVpnCore(
                qyAccGameInfo, selectNode
            )
        }
    }

    /**
     * Builds the proxy config JSON and the transfer bean. For example, a logLevel of "debug" and a
     * limit of 0 give {"log_level":"debug","tcp_rate_limit":0,"udp_rate_limit":0}.
     */
    private fun startVpnCore(
        qyAccGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node?,
        domainSplitFlowConfig: DomainSplitFlowConfig? = null,
    ) {
        val qyProxyExtraParams = JSONObject()
        if (!logLevel.isNullOrBlank()) {
            qyProxyExtraParams.put(
                "log_level",
                logLevel
            )
        }
        // If startGameAccelerate never set the limit, org.json treats a put of null as a removal,
        // so both rate-limit keys are absent.
        qyProxyExtraParams.put(
            "tcp_rate_limit",
            accSpeedRateLimit
        )
        qyProxyExtraParams.put(
            "udp_rate_limit",
            accSpeedRateLimit
        )
        if (!extraAccPkgNameList.isNullOrEmpty()) {
            qyAccGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = extraAccPkgNameList
        }
        // selectNode must be non-null here, since the !! throws otherwise. The mode is QyProxy and
        // the area channel is "default".
        startGameAccForStartVpnFn.invoke(
            QyAccTransferBean(
                qyAccGameInfo = qyAccGameInfo,
                selectNode = selectNode!!,
                accMode = AccMode.QyProxy,
                hotSpotFlowRoute = domainSplitFlowConfig?.ns_server,
                qyProxyGameConfigJson = qyProxyExtraParams.toString(),
                qyGameAreaChannel = "default",
                accUserInfoBean = getConstantBean().qyUserInfoBean,
                isGlobalProxy = isGlobalProxy,
            )
        )
    }

    /**
     * Sends the expiry-date request through DefaultRequestProvider to serverAddressLine.
     * ExpiredDateCallback reports the outcome to the supplied callback.
     */
    fun requestUserAccExpiredDate(
        loginCredential: String?,
        onLoadQyUserAccExpiredDateCallBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?,
    ) {
        QyNetRequester.getInstance()
            .execNetApiRequest(
                ApiService::class.java,
                DefaultRequestProvider(),
                selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine,
                curNetRequesterResultCallback = ExpiredDateCallback(onLoadQyUserAccExpiredDateCallBack)
            )

    }

    /**
     * Chosen by chooseBusinessMode, which also reports it to the host.
     */
    enum class BusinessMode {
        Automatic,HandManual,MimicAuto
    }


    /**
     * Takes the CN2 config response, copies its addresses and tun2socks ports into the server
     * entry, picks the upload and download IPs, and passes the result to startVpnAcc.
     */
    private class Cn2ConfigLoadCallback(

        private val loadBalanceHomeInfo: DomainSplitFlowConfig.Cn2Info.Server,
        private val strategy: QyAccSixFastTvStrategy,
        private val qyAcctGameInfo: QyAcctGameInfo,
        private val qyAcctNodeBeanNode: QyAcctNodeBean.Node?
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        /**
         * A parsed cn2_config fills the server entry and then either runs the speed tests or picks
         * IPs at random. A missing config gives event 260.
         */
        @Suppress("RedundantVisibilityModifier")
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            val cn2NodeInfoBean =
                JsonUtils.fromJson(data, AccCn2NodeInfoBean::class.java)
            // A body that fails to parse, or has no cn2_config, falls through to event 260 and
            // startVpnAcc is not called.
            if (cn2NodeInfoBean?.cn2_config != null) {
                // Each address list replaces the entry's value only when the response contains it.
                cn2NodeInfoBean.cn2_config.cn2_load_ip?.let {
                    loadBalanceHomeInfo.cn2Addrs = it
                }
                cn2NodeInfoBean.cn2_config.cn2_down_ip?.let {
                    loadBalanceHomeInfo.cn2DownloadAddrs = it
                }
                cn2NodeInfoBean.cn2_config.cn2_bgp_ip?.let {
                    loadBalanceHomeInfo.bgpAddrs = it
                }
                // Only the entry named tun2socks sets portList. If several entries have that name,
                // the last one wins, and null entries are skipped.
                cn2NodeInfoBean.cn2_config.proxy_port_list?.forEach {
                    if (null != it) {
                        if (it.proxy_name == "tun2socks")
                            loadBalanceHomeInfo.portList = it.port
                    }
                }

                val qyAccConfig = QyAccelerator.peekInstance()?.qyAccConfig
                // Speed testing runs the load test first (false) and nests the download test
                // (true) inside its callback, so the two run one after the other.
                if (null != qyAccConfig && true == qyAccConfig.isSpeedCn2) {
                    QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                        cn2NodeInfoBean.cn2_config.convertToUnifiedTrafficCn2Config(), false, 0,
                        ErrorCodeInvoker(strategy),
                        { isSuccess, cn2Ip, speedVal ->

                            QyAccToolUtils.getInstance().writeLog("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")

                            // The check flag follows the test result. server_addr is replaced only
                            // when the test succeeded and returned an IP.
                            loadBalanceHomeInfo.cn2Check = if (isSuccess) 1 else 0
                            if (isSuccess && !cn2Ip.isNullOrEmpty()) {
                                loadBalanceHomeInfo.server_addr = cn2Ip

                                strategy.qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2Ip)

                            }

                            strategy.qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(loadBalanceHomeInfo.cn2Check,speedVal.toFloat())
                            QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                                cn2NodeInfoBean.cn2_config.convertToUnifiedTrafficCn2Config(), true, 0,
                                NestedErrorCodeInvoker(strategy),
                                { isDownSuccess, cn2DownIp, speedDownVal ->

                                    QyAccToolUtils.getInstance().writeLog("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")

                                    // Handled the same way as the load result.
                                    // download_server_addr changes only on success with a
                                    // non-empty IP.
                                    loadBalanceHomeInfo.cn2DnCheck = if (isDownSuccess) 1 else 0

                                    if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
                                        loadBalanceHomeInfo.download_server_addr = cn2DownIp
                                        strategy.qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp = cn2DownIp)
                                    }

                                    strategy.qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(isDownTransit = loadBalanceHomeInfo.cn2DnCheck, downBand = speedDownVal.toFloat())
                                    // Reached only from inside the download test callback, with
                                    // both results already applied.
                                    strategy.startVpnAcc(
                                        qyAcctGameInfo,
                                        qyAcctNodeBeanNode,
                                        loadBalanceHomeInfo
                                    )
                                }
                            )
                        }
                    )
                    // Returning here leaves startVpnAcc to the nested download callback, so
                    // with speed testing on, the random pick below never runs and the result is
                    // applied only after both tests report back.
                    return
                }

                // The random index is range-checked. cn2Check is set to 1 only when an index
                // within the list is drawn, and server_addr only when the entry at that index is
                // not null.
                if (null != cn2NodeInfoBean.cn2_config.cn2_load_ip && cn2NodeInfoBean.cn2_config.cn2_load_ip.isNotEmpty()) {
                    val randomIndexLoad =
                        QyAccToolUtils.getInstance()
                            .randomIndex(cn2NodeInfoBean.cn2_config.cn2_load_ip.size)
                    if (randomIndexLoad >= 0 && randomIndexLoad < cn2NodeInfoBean.cn2_config.cn2_load_ip.size) {
                        //具备检测能力
                        loadBalanceHomeInfo.cn2Check = 1
                        val cn2IP = cn2NodeInfoBean.cn2_config.cn2_load_ip[randomIndexLoad]
                        if (cn2IP != null){
                            loadBalanceHomeInfo.server_addr = cn2IP

                            strategy.qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2LoadIp = cn2IP)
                        }
                        strategy.qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(1)
                    }
                }


                // Mirrors the load pick for the download list. It sets cn2DnCheck and
                // download_server_addr under the same conditions.
                if (null != cn2NodeInfoBean.cn2_config.cn2_down_ip && cn2NodeInfoBean.cn2_config.cn2_down_ip.isNotEmpty()) {
                    val randomIndexDown =
                        QyAccToolUtils.getInstance()
                            .randomIndex(cn2NodeInfoBean.cn2_config.cn2_down_ip.size)
                    if (randomIndexDown >= 0 && randomIndexDown < cn2NodeInfoBean.cn2_config.cn2_down_ip.size) {
                        //具备检测能力
                        loadBalanceHomeInfo.cn2DnCheck = 1
                        val cn2DownIP = cn2NodeInfoBean.cn2_config.cn2_down_ip[randomIndexDown]
                        if (cn2DownIP != null){
                            loadBalanceHomeInfo.download_server_addr =
                                cn2DownIP
                            strategy.qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp = cn2DownIP)
                        }

                        strategy.qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(isDownTransit = 1)
                    }
                }
                // Runs whether or not either list was present, so the entry keeps any values it
                // had when a list is missing.
                strategy.startVpnAcc(qyAcctGameInfo, qyAcctNodeBeanNode, loadBalanceHomeInfo)
            } else {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    260,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                    strategy.constantVariableBean.curFocusAccGamePkgName,
                    strategy.constantVariableBean.curFocusAccGameZoneFlag
                )
            }
        }

        /**
         * Logs the HTTP code and message, then defers to the strategy's hint function before
         * sending event 261.
         */
        @Suppress("RedundantVisibilityModifier")
        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {

            QyAccToolUtils.getInstance().writeLog("=====load====cn2====err=>($httpCode)$errMsg")
            // When checkHttpErrorCodeHintFn handles the failure, event 261 is not sent; either way false
            // is returned.
            if (true == strategy.checkHttpErrorCodeHintFn(httpCode, errMsg)) return false
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                261,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
                strategy.constantVariableBean.curFocusAccGamePkgName,
                strategy.constantVariableBean.curFocusAccGameZoneFlag
            )
            return false
        }

    }

    /**
     * Reads the strategy's private accOldNodeIp directly, which works because this class is nested
     * inside the strategy.
     */
    private class Cn2RequestParamsProvider(
        private val qyAcctGameInfo: QyAcctGameInfo,
        private val strategy: QyAccSixFastTvStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // game_id and client_type are converted with toString on nullable values. acct_area
            // falls back to an empty string, and acct_mode is the QyProxy value.
            return retrofitService.getSupportNode(
                mapOf(
                    "game_id" to qyAcctGameInfo.sdkUseGameAccInfo?.id.toString(),
                    "acct_area" to (qyAcctGameInfo.sdkUseGameAccZone?.en_name ?: ""),
                    "node_ip" to strategy.accOldNodeIp.toString(),
                    "acct_mode" to AccMode.QyProxy.value().toString(),
                    "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
                )
            )
        }

    }


    /**
     * The host's delayed pre-front answer. A null bean is ignored, a code of 0 resumes the chain
     * at checkGameAcctPermission, and any other code, negative ones included, is reported as a
     * failure. For example, the synchronous path waits on -1, but this handler reports it.
     */
    class PreFrontFailureHandler(
        private val strategy: QyAccSixFastTvStrategy,
        private val info: QyAcctGameInfo
    ) : Function1<AccPreFrontFailureBean?, Unit> {
        override fun invoke(eventBean: AccPreFrontFailureBean?) {
            if (eventBean == null) return
            if (eventBean.eventCode == 0) {
                strategy.checkGameAcctPermission(info)
            } else {
                // No event is sent when the accelerator instance is gone.
                val instance = QyAccelerator.peekInstance()
                if (instance != null) {
                    // A blank or missing message falls back to the same expire-not-passed string
                    // as the synchronous path.
                    val eventMsg = eventBean.eventMsg?.takeIf { !it.isBlank() }
                        ?: QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_not_passed)
                    instance.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        eventBean.eventCode,
                        eventMsg,
                        strategy.getConstantBean().curFocusAccGamePkgName,
                        strategy.getConstantBean().curFocusAccGameZoneFlag,
                    )
                }
            }
        }
    }
}
