/*
 * Implements the accelerator's server-backed process strategy by sending each operation through
 * QyNetRequester to ApiService at the configured base address, then turning replies into callback
 * results, numeric error codes or VPN events. checkInitFinished must run first: it registers
 * backup addresses for each configured server address, loads the unified init config, copies its
 * app id, product line and channel name into qyAccConfig, and marks constantVariableBean as
 * initialised. updateQyUserToken and startGameAccelerate both write the shared user info in
 * constantVariableBean and pass it to the statistics object. startGameAccelerate resolves the game
 * and zone for the caller's pre-step, and startGameAcc then enters the inherited unified process.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameDetailListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccInitManager
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * 基于统一流程的加速策略实现
 */
internal class UnifiedAccStrategy(
    private var serverDiffMills: Long, // 与服务端的时间差值毫秒数
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    qyAccStatistics: QyAccReportStatistics?, // 流程中的统计数据
    val initCallback: (String?) -> Unit, // SDK 初始化回调
    val checkExternalFlagCallback: (String?) -> Unit, // 外部标识检测回调
    checkHttpErrorCodeHint: (Int?, String?) -> Boolean, // 检测http常见错误的提示
    private val startGameAccForStartVpn: (QyAccTransferBean, QyAcctNodeBean.Node?) -> Unit, // 通知使用方拉起加速操作的回调
) : QyUnifiedProcessStrategy(constantVariableBean, qyAccStatistics, checkHttpErrorCodeHint, startGameAccForStartVpn), QyAccProcessStrategy {

    override fun getAccDurationMillis(): Long = serverDiffMills

    override fun getReportStatistics(): QyAccReportStatistics? = qyAccStatistics

    override fun resetAccState() {
    }

    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
    }

    /**
     * 从服务端获取游戏列表
     */
    override fun getGameInfoList(gameKeyStr: String?, onGameListCallBack: OnGameInfoListCallBack?) {
        // Fails with code 900 before any request when the accelerator or its application context
        // is missing; otherwise the request goes to serverAddressBase.
        val accelerator = QyAccelerator.instance
        if (null == accelerator || !accelerator.checkApplicationContextIsInit()) {
            onGameListCallBack?.loadQyGamesData(false, 900, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        val instance = QyNetRequester.instance
        instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // mapValues with orEmpty sends an empty string for a null app type or package
                    // name, so both keys are always present in the query.
                    return retrofitService.getGameByPackageNameExt(
                        mapOf("app_type" to QyAccelerator.instance?.qyAccConfig?.appType, "package_name" to gameKeyStr).mapValues { it.value.orEmpty() }
                    )
                }
            },
            selfBaseUrl = QyAccelerator.instance?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val qyGameDetailListBean = JsonUtils.toEntity(data, QyGameDetailListBean::class.java)
                    // Codes from this method are 900 when not initialised, 910 when the reply
                    // yields no games (this includes data that fails to parse) and 920 when the
                    // request fails, with the HTTP code in the message.
                    val gameList = qyGameDetailListBean?.convertDetailGameToQyGame()
                    if (gameList.isNullOrEmpty()) {
                        onGameListCallBack?.loadQyGamesData(false, 910, "getGameInfoList is empty", null)
                    } else {
                        onGameListCallBack?.loadQyGamesData(true, 0, "OK", gameList)
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?) : Boolean {
                    onGameListCallBack?.loadQyGamesData(false, 920, "getGameInfoList err=>($httpCode)$errMsg", null)
                    return false
                }
            }
        )
    }

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
    }

    override fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        // Looks up the node that reportAccResult stored after a successful acceleration, keyed by
        // the SDK game id and the zone the current game uses.
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            qyAccGameInfo.sdkUseGameAccInfo?.id, getCurGameUseZoneId(qyAccGameInfo)
        )
    }

    /**
     * 从服务端获取游戏区服
     */
    override fun loadQyGameZoneData(packageNameStr: String?, onLoadQyGameZoneDataCallBack: OnLoadQyGameZoneDataCallBack?) {
        // Delegates to getGameInfoList, so its error codes and messages pass through unchanged;
        // only a null message is replaced.
        getGameInfoList(packageNameStr, object : OnGameInfoListCallBack {
            override fun loadQyGamesData(isSuccess: Boolean, errCode: Int?, errMsg: String?, gameList: List<QyGameInfoBean.Game>?) {
                if (!isSuccess || gameList.isNullOrEmpty()) {
                    onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(false, errCode, errMsg ?: "getGameInfoList fail when loadQyGameZoneData")
                } else {
                    // LinkedHashMap keeps the server's order, and the containsKey check keeps the
                    // first game for each package: if two games share package a, the second one's
                    // zones are ignored. Games with no package name are skipped, and a null zone
                    // list becomes an empty one.
                    val zoneMap = LinkedHashMap<String, List<QyGameInfoBean.Game.ZoneInfo>>()
                    gameList.forEach {
                        val pkgName = it.package_name
                        if (null != pkgName && !zoneMap.containsKey(pkgName)) {
                            zoneMap[pkgName] = it.zone_info ?: emptyList()
                        }
                    }
                    onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(true, gameZoneMap = zoneMap)
                }
            }
        })
    }

    /**
     * 从服务端获取用户权益数据
     */
    override fun loadQyUserPermissionData(onLoadQyUserPermissionDataCallBack: OnLoadQyUserPermissionDataCallBack?) {
        // Error codes are 800 when not initialised, 810 when there is no user token (message from
        // resources), 830 when the reply lacks server time or accounts, and 820 when the request
        // fails.
        val accelerator = QyAccelerator.instance
        if (null == accelerator || !accelerator.checkApplicationContextIsInit()) {
            onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(false, 800, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        val qyUserTokenStr = QyAccelerator.instance?.qyUserToken
        // A blank token stops here, so the member status request is never sent without a login
        // token.
        if (qyUserTokenStr.isNullOrBlank()) {
            onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                false, 810, QyAccelerator.instance?.qyApplication?.getString(R.string.msg_user_token_empty)
            )
            return
        }
        val instance = QyNetRequester.instance
        instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getMemberLoginStatusV2()
                }
            },
            selfBaseUrl = QyAccelerator.instance?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val qyUserInfoBean = JsonUtils.toEntity(data, QyUserInfoBean::class.java)
                    val serverUnixTime = qyUserInfoBean?.server_at ?: 0L
                    // Needs both a positive server time and a non-empty account list; for example,
                    // server_at 0 with accounts present still gives 830. This check is what lets
                    // the non-null assertions in the success branch hold.
                    if (serverUnixTime <= 0 || qyUserInfoBean?.member?.accounts.isNullOrEmpty()) {
                        onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                            false, 830, "Return user permission data has empty, please try again!"
                        )
                    } else {
                        onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                            true, serverTimestamp = qyUserInfoBean?.server_at, userPermissionList = qyUserInfoBean!!.member!!.accounts
                        )
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====load===user permission===err=>($httpCode)$errMsg")
                    onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(false, 820, errMsg)
                    return false
                }
            }
        )
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {
    }

    /**
     * 检测是否已经请求了初始化内容，未请求时发起初始化
     *
     * @return 已完成初始化时返回 false，否则返回 null
     */
    override fun checkInitFinished(): Boolean? {
        // Returns false without doing anything once isInitOperationFinished is non-null. That
        // covers both a finished run (true) and one still waiting on the server (false, set
        // below). Only isSupportForceInit equal to true on a live accelerator lets it run again,
        // and a first call sees null and proceeds.
        if (null != constantVariableBean.isInitOperationFinished && (null == QyAccelerator.instance || true != QyAccelerator.instance?.qyAccConfig?.isSupportForceInit)) {
            QyAccToolUtils.getInstance().writeLog("=====execInitOperation===>has finish init operation, return directly")
            return false
        }
        // Set before the asynchronous request, so a second call made while the request is pending
        // takes the early return.
        constantVariableBean.isInitOperationFinished = false
        // 海外环境与国内环境使用不同的备用地址
        val isOverseasEnv = arrayOf(QyAccConfig.ServerAddressEnv.DebugOverseas, QyAccConfig.ServerAddressEnv.ReleaseOverseas)
            .contains(QyAccelerator.instance?.qyAccConfig?.serverAddressEnv)
        // The first map ties each configured address to a key, and the second gives that key's
        // backup addresses; both go to enableBackupDomainAbility.
        val domainCorrespondBackUpKeyMap = HashMap<String, String>()
        val backUpKeyCorrespondBackUpUrlMap = HashMap<String, ArrayList<String>>()
        QyAccelerator.instance?.qyAccConfig?.serverAddressBase?.let {
            domainCorrespondBackUpKeyMap[it] = "BaseUrl"
            val schemePrefix = it.substring(0, it.indexOf("://")) + "://"
            // Overseas environments get two backup addresses and every other environment gets one.
            backUpKeyCorrespondBackUpUrlMap["BaseUrl"] = if (isOverseasEnv) {
                arrayListOf(schemePrefix + "backup-api.example", schemePrefix + "203.0.113.10")
            } else {
                arrayListOf(schemePrefix + "203.0.113.20")
            }
        }
        QyAccelerator.instance?.qyAccConfig?.serverAddressLine?.let {
            domainCorrespondBackUpKeyMap[it] = "LineUrl"
            val schemePrefix = it.substring(0, it.indexOf("://")) + "://"
            backUpKeyCorrespondBackUpUrlMap["LineUrl"] = if (isOverseasEnv) {
                arrayListOf(schemePrefix + "backup-api.example", schemePrefix + "203.0.113.10")
            } else {
                arrayListOf(schemePrefix + "203.0.113.20")
            }
        }
        QyAccelerator.instance?.qyAccConfig?.serverAddressReport?.let {
            domainCorrespondBackUpKeyMap[it] = "ReportUrl"
            val schemePrefix = it.substring(0, it.indexOf("://")) + "://"
            // Only the domestic backup differs from the base and line addresses; the overseas pair
            // is the same for all three.
            backUpKeyCorrespondBackUpUrlMap["ReportUrl"] = if (isOverseasEnv) {
                arrayListOf(schemePrefix + "backup-api.example", schemePrefix + "203.0.113.10")
            } else {
                arrayListOf(schemePrefix + "203.0.113.30")
            }
        }
        QyAccToolUtils.getInstance().writeLog(
            "=====execInitOperation===>domainCorrespondBackUpKeyMap:$domainCorrespondBackUpKeyMap==>backUpKeyCorrespondBackUpUrlMap:$backUpKeyCorrespondBackUpUrlMap"
        )
        QyNetRequester.instance.enableBackupDomainAbility(domainCorrespondBackUpKeyMap, backUpKeyCorrespondBackUpUrlMap)
        QyAccInitManager.getInstance().onInitOperationStart()
        // The lambda runs when the inherited config request completes and reads the inherited
        // unifiedInitConfigBean.
        execUnifiedApiInitConfig { errMsg: String? ->
            checkExternalFlagCallback.invoke(unifiedInitConfigBean?.saas_product_line)
            // initCallback gets null only on success; error text, a missing config, a blank app id
            // or a blank product line each produce a message. A blank product line reports the
            // same appId message as a blank app id.
            if (!errMsg.isNullOrBlank() || null == unifiedInitConfigBean) {
                initCallback.invoke(errMsg ?: "Init config data is empty, please try again!")
            } else {
                val saasAppId = unifiedInitConfigBean!!.saas_app_id
                if (saasAppId.isNullOrBlank()) {
                    initCallback.invoke("Init config data is invalid, please check appId!")
                } else {
                    val saasProductLine = unifiedInitConfigBean!!.saas_product_line
                    if (saasProductLine.isNullOrBlank()) {
                        initCallback.invoke("Init config data is invalid, please check appId!")
                    } else {
                        // The product line is written to both apiUaProLine and saasProductLineVal,
                        // and the channel name is overwritten only when the config contains one.
                        QyAccelerator.instance?.let { accelerator ->
                            accelerator.qyAccConfig?.apiUaProLine = unifiedInitConfigBean!!.saas_product_line
                            accelerator.qyAccConfig?.saasAppIdVal = unifiedInitConfigBean!!.saas_app_id
                            accelerator.qyAccConfig?.saasProductLineVal = unifiedInitConfigBean!!.saas_product_line
                            unifiedInitConfigBean!!.sdk_channel_name?.let { channelName ->
                                accelerator.qyAccConfig?.sdkChannelName = channelName
                            }
                        }
                        initCallback.invoke(null)
                    }
                }
            }
            // These three steps run on every outcome, success or error, so a failed init still
            // counts as finished and later calls return false unless force init is enabled.
            resetAccState()
            constantVariableBean.isInitOperationFinished = true
            QyAccelerator.instance?.execRemoteGeoIpLogic()
        }
        // null tells the caller that init was started by this call rather than already done.
        return null
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    // 日志中不输出完整 token
    private fun maskLogToken(token: String?): String? = if (token.isNullOrBlank()) token else "******"

    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, callback: ((Boolean, String?, Any?) -> Unit)?) {
        // Only the token is masked; the guid and salt are logged as given.
        QyAccToolUtils.getInstance().writeLog("=====updateExecQyUserToken===setOrDelTokenStr=>${maskLogToken(setOrDelTokenStr)}==extraGuidStr=>$extraGuidStr==extraSaltStr=>$extraSaltStr")
        // A null or blank token clears the requester's token and reports success without any
        // request.
        if (setOrDelTokenStr.isNullOrBlank()) {
            QyNetRequester.instance.updateQyUserToken(null)
            callback?.invoke(true, null, null)
            return
        }
        val tokenParam = "token" to setOrDelTokenStr
        // A null client type is sent as an empty string, because orEmpty is applied when the
        // request is built.
        val apiParamMap = mutableMapOf(
            tokenParam, "client_type" to QyAccelerator.instance?.qyAccConfig?.clientType?.toString()
        )
        if (null != extraGuidStr) {
            // The placeholder guid is sent as an empty gid, and a null guid leaves gid out
            // entirely.
            apiParamMap["gid"] = if ("JyPlaceholderToken" == extraGuidStr) {
                ""
            } else {
                extraGuidStr
            }
        }
        if (null != extraSaltStr) {
            apiParamMap["package_name"] = extraSaltStr
        }
        val instance = QyNetRequester.instance
        instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getLoginByToken(apiParamMap.mapValues { it.value.orEmpty() })
                }
            },
            selfBaseUrl = QyAccelerator.instance?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val retJsonObj: JSONObject? = JsonUtils.toJsonObject(data)
                    // A missing key and a blank value fail the same way. On every failure path the
                    // requester's token is cleared, so no earlier token stays set.
                    if (null == retJsonObj || !retJsonObj.has("login_credential")) {
                        QyNetRequester.instance.updateQyUserToken(null)
                        callback?.invoke(false, "login_credential is empty", null)
                        return
                    }
                    val tempQyUserToken = retJsonObj.optString("login_credential")
                    if (tempQyUserToken.isNullOrBlank()) {
                        QyNetRequester.instance.updateQyUserToken(null)
                        callback?.invoke(false, "login_credential is empty", null)
                    } else {
                        QyNetRequester.instance.updateQyUserToken(tempQyUserToken)
                        // An existing user info keeps its other fields and only its credential is
                        // replaced; otherwise a new entity is created that holds just the
                        // credential.
                        if (null != constantVariableBean.qyUserInfoBean) {
                            constantVariableBean.qyUserInfoBean?.login_credential = tempQyUserToken
                        } else {
                            constantVariableBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity(login_credential = tempQyUserToken)
                        }
                        // uid and username are copied only when the reply has them, so absent keys
                        // keep their earlier values.
                        if (retJsonObj.has("uid")) {
                            constantVariableBean.qyUserInfoBean?.uid = retJsonObj.optString("uid")
                        }
                        if (retJsonObj.has("username")) {
                            constantVariableBean.qyUserInfoBean?.member_name = retJsonObj.optString("username")
                        }
                        qyAccStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
                        // The parsed reply is passed as the third argument, so callers can read
                        // its other fields.
                        callback?.invoke(true, null, retJsonObj)
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?) : Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====updateExecQyUserToken===err=>($httpCode)$errMsg")
                    QyNetRequester.instance.updateQyUserToken(null)
                    callback?.invoke(false, errMsg, null)
                    return false
                }
            }
        )
    }

    /**
     * 校验token是否有效
     *
     * @param validateTokenStr
     * @param checkCallback
     */
    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        // 直接视为有效
        checkCallback?.invoke(true, null)
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
        // 无需处理
    }

    /**
     * 启动加速前准备阶段
     *
     * @param qyAccGameInfo
     * @param startQyGameAcceleratePreStep
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        // extraParam is used only when it is a Game. Its flag, tag, options and extra fields
        // supply isHotUpdateOpened, debugTestAccIpStr, gameConfigRemoveKeyAry and the user info
        // for this run.
        val bundleData = qyAccGameInfo.extraParam?.takeIf { it is QyGameInfoBean.Game }?.let { it as QyGameInfoBean.Game }
        // Hot update defaults to on when there is no bundle or flag is not a Boolean.
        // gameConfigRemoveKeyAry is reset on every call and stays null unless options is an Array,
        // which lets the default below apply.
        isHotUpdateOpened = bundleData?.flag as? Boolean ?: true
        debugTestAccIpStr = bundleData?.tag as? String
        gameConfigRemoveKeyAry = bundleData?.options as? Array<String>
        // 保存当前用户信息
        if (null != bundleData?.extra && bundleData.extra is QyUserInfoBean.QyUserInfoEntity) {
            // Replaces the shared user info. A blank credential is filled from the accelerator's
            // current token before the info goes to statistics.
            constantVariableBean.qyUserInfoBean = bundleData.extra as QyUserInfoBean.QyUserInfoEntity
            if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                constantVariableBean.qyUserInfoBean?.login_credential = QyAccelerator.instance?.qyUserToken
            }
            qyAccStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
        }
        QyAccToolUtils.getInstance().writeLog(
            "======execGameAcceleratePreStep==>isHotUpdateOpened:$isHotUpdateOpened==>debugTestAccIpStr:$debugTestAccIpStr==>gameConfigRemoveKeyAry:$gameConfigRemoveKeyAry==>qyUserToken:${maskLogToken(QyAccelerator.instance?.qyUserToken)}"
        )
        val instance = QyNetRequester.instance
        instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // Same query as getGameInfoList, but failures here are reported as VPN events
                    // instead of callback codes.
                    return retrofitService.getGameByPackageNameExt(
                        mapOf("app_type" to QyAccelerator.instance?.qyAccConfig?.appType, "package_name" to qyAccGameInfo.accGamePkgName).mapValues { it.value.orEmpty() }
                    )
                }
            },
            selfBaseUrl = QyAccelerator.instance?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val qyGameDetailListBean = JsonUtils.toEntity(data, QyGameDetailListBean::class.java)
                    val gameList = qyGameDetailListBean?.convertDetailGameToQyGame()
                    if (gameList.isNullOrEmpty()) {
                        // Event codes are 211 when no game is found, 210 when the chosen game has
                        // no zones, and 212 when a request failure is not claimed by
                        // checkHttpErrorCodeHint.
                        QyAccelerator.instance?.notifyOnVpnEventCallBack(
                            vpnAction = "QyAccProcessStrategyCallBackTag", eventCode = 211,
                            eventMsg = QyAccelerator.instance?.qyApplication?.getString(R.string.msg_game_info_null),
                            curGamePkgName = qyAccGameInfo.accGamePkgName, curGameZoneFlag = qyAccGameInfo.accGameZoneFlag
                        )
                        return
                    }
                    // Prefers the exact package match and falls back to the first game, so a reply
                    // listing only other packages still proceeds.
                    val matchedGame = gameList.firstOrNull { it.package_name == qyAccGameInfo.accGamePkgName } ?: gameList[0]
                    if (matchedGame.zone_info.isNullOrEmpty()) {
                        QyAccelerator.instance?.notifyOnVpnEventCallBack(
                            vpnAction = "QyAccProcessStrategyCallBackTag", eventCode = 210,
                            eventMsg = QyAccelerator.instance?.qyApplication?.getString(R.string.msg_game_info_empty),
                            curGamePkgName = qyAccGameInfo.accGamePkgName, curGameZoneFlag = qyAccGameInfo.accGameZoneFlag
                        )
                        return
                    }
                    // Uses the zone matching the requested flag, or else the game's default zone.
                    matchedGame.zone = matchedGame.findZoneInfoByFlag(qyAccGameInfo.accGameZoneFlag) ?: matchedGame.getDefaultZoneByGame()
                    // 未指定移除项时，除非明确不是固定区服加速模式，否则移除 tunnel_selector
                    if (null == gameConfigRemoveKeyAry) {
                        // Only an explicit false from isDefaultFixedZoneAccMode leaves nothing
                        // removed; true or null removes tunnel_selector. When the bundle supplied
                        // options, this step is skipped.
                        gameConfigRemoveKeyAry = if (false == matchedGame.isDefaultFixedZoneAccMode()) null else arrayOf("tunnel_selector")
                        QyAccToolUtils.getInstance().writeLog("======execGameAcceleratePreStep==defaultHandle==>gameConfigRemoveKeyAry:$gameConfigRemoveKeyAry")
                    }
                    // The caller's pre-step receives the game with its zone already set.
                    startQyGameAcceleratePreStep.invoke(matchedGame)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?) : Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====load===game info===err=>($httpCode)$errMsg")
                    // When the hint callback returns true, no 212 event is sent.
                    if (checkHttpErrorCodeHint.invoke(httpCode, errMsg)) {
                        return false
                    }
                    QyAccelerator.instance?.notifyOnVpnEventCallBack(
                        vpnAction = "QyAccProcessStrategyCallBackTag", eventCode = 212,
                        eventMsg = QyAccelerator.instance?.qyApplication?.getString(R.string.msg_game_info_fail),
                        curGamePkgName = qyAccGameInfo.accGamePkgName, curGameZoneFlag = qyAccGameInfo.accGameZoneFlag
                    )
                    return false
                }
            }
        )
    }

    /**
     * 上报 GeoIp 信息并进入统一加速流程
     *
     * @param qyAccGameInfo
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        // Reports the inherited GeoIp database flag and path first, then enters the inherited
        // unified process with the same game info.
        getReportStatistics()?.reportPkgMd5(useGeoIpDbFileFlag, useGeoIpDbFilePath)
        super.startUnifiedAccProcess(qyAccGameInfo)
    }

    override fun getFlagValue(flag: Int?): Any? {
        // Only -1 returns the device info, and any other flag, including null, returns null.
        if (null != flag && -1 == flag) {
            return QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.instance?.qyApplication)
        }
        return null
    }

    /**
     * Keeps a history of results for each node plus the last good node for each game and area.
     * Exceptions are caught and printed, so a failure to read or save never reaches the caller.
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        try {
            // A result without a node IP is not recorded at all.
            if (accNodeIp.isNullOrBlank()) {
                return
            }
            var accNodeResultRecordBean = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
            if (null == accNodeResultRecordBean) {
                accNodeResultRecordBean = QyAccDomesticNodeResultRecord()
            }
            // 超过一天的记录都清除
            if (System.currentTimeMillis() - accNodeResultRecordBean.recordTimestamp > 24 * 3600 * 1000) {
                // The limit is 86,400,000 ms; the stored record is deleted and also replaced in
                // memory.
                QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                accNodeResultRecordBean = QyAccDomesticNodeResultRecord()
            }
            // Appends to that IP's existing list, and a missing or empty list starts a new
            // ArrayList. The !! requires recordHashMap to be non-null on both read and newly
            // created records.
            val accList = (accNodeResultRecordBean.recordHashMap!![accNodeIp] as MutableList<QyAccDomesticNodeResultRecord.AccNodeResultBean>?)
                ?.takeIf { it.isNotEmpty() } ?: ArrayList()
            accList.add(QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isAccSuccess))
            accNodeResultRecordBean.recordHashMap!![accNodeIp] = accList
            // The whole record is saved again after each result.
            QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(accNodeResultRecordBean)

            // A success stores this node for the game and area, which getLastAccNodeIp reads
            // later; a failure removes the stored node for that pair.
            if (isAccSuccess) {
                QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(gameId, areaId, accNodeIp)
            } else {
                QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(gameId, areaId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
