/*
 * Implements the default acceleration strategy on top of the unified process base. It fetches game
 * zone lists, member permissions and game details from the base server through QyNetRequester, and
 * turns each response into a callback result with a numeric status code or into a VPN event. Setup
 * runs through checkInitFinished, which registers backup hosts for the configured server addresses
 * and then starts the unified API config, tracking progress in
 * constantVariableBean.isInitOperationFinished. Login state flows through updateQyUserToken, which
 * sets or clears the requester token and fills constantVariableBean.qyUserInfoBean;
 * startGameAccelerate may later replace that object. Acceleration outcomes are stored locally per
 * node IP and per game and area, and getLastAccNodeIp reads the last success back.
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
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import unnamed.JsonUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The constructor values other than serverDiffMills go straight to QyUnifiedProcessStrategy, so
 * the shared state (constantVariableBean, qyAccStatistics, the hint check) is read here through
 * the base class.
 */
class QyAccDefaultStrategy(
    private var serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    qyAccStatistics: QyAccReportStatistics?,
    checkHttpErrorCodeHint: (Int, String?) -> Boolean,
    startGameAccForStartVpn: (QyAccTransferBean, QyAcctNodeBean.Node?) -> Unit,
) : QyUnifiedProcessStrategy(
    constantVariableBean, qyAccStatistics, checkHttpErrorCodeHint, startGameAccForStartVpn
), QyAccProcessStrategy {
    /**
     * Keeps the constructor's start-VPN callback as a property of this class as well as passing it
     * to the superclass.
     */
    private val startGameAccForStartVpn = startGameAccForStartVpn
    /**
     * Returns the serverDiffMills value given at construction, unchanged.
     */
    override fun getAccDurationMillis(): Long {
        return serverDiffMills
    }

    override fun getReportStatistics(): QyAccReportStatistics? {
        return this.qyAccStatistics
    }

    /**
     * Runs at the end of init in checkInitFinished, and its body is empty.
     */
    override fun resetAccState() {

    }

    /**
     * Exposes the constructor's HTTP error hint check; startGameAccelerate uses it to decide
     * whether a failed request still raises event 212.
     */
    fun getCheckHttpErrorCodeHint(): (Int, String?) -> Boolean {
        return checkHttpErrorCodeHint
    }


    /**
     * Looks up the last node IP stored by reportAccResult on success, keyed by the SDK game id and
     * the zone id in use; it returns null when there is no record.
     */
    override fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            qyAccGameInfo.sdkUseGameAccInfo?.id,
            getCurGameUseZoneId(qyAccGameInfo)
        )
    }

    /**
     * Reports through the callback with code 900 (not initialized), 910 (empty game list), 920
     * (request failure), or success with a package-to-zones map.
     */
    override fun loadQyGameZoneData(packageNameStr: String?, onLoadQyGameZoneDataCallBack: OnLoadQyGameZoneDataCallBack?) {
        // The `!= true` test also catches a missing QyAccelerator instance, so a null instance
        // gets code 900 as well.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
                false,
                900,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }

        // The request runs asynchronously, and the method returns before either callback fires.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, object :
            QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                // A null app type or package name is sent as an empty string by the orEmpty
                // mapping, not left out of the query.
                return retrofitService.getGameByPackageNameExt(
                    mapOf(
                        Pair("app_type", QyAccelerator.peekInstance()?.qyAccConfig?.appType),
                        Pair("package_name", packageNameStr)
                    ).mapValues { it.value.orEmpty() }
                )
            }
        }, selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object :
                QyNetRequester.QyNetRequesterAllCallback<String?> {
                override fun onSuccess(data: String?, reqFlagObtain: Any?) {
                    val resultJson = JsonUtils.parseJson(data, QyGameDetailListBean::class.java)
                    // A null response or a parse failure gives a null list here, so it takes the
                    // same 910 branch as an empty list.
                    val gameList = resultJson?.convertDetailGameToQyGame()
                    if (gameList.isNullOrEmpty()) {
                        onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
                            false,
                            910,
                            "Return game zone data is empty, please try again!"
                        )
                        return
                    }

                    // LinkedHashMap keeps the server's order of games in the map handed to the
                    // caller.
                    val qyGameZoneData = LinkedHashMap<String, List<QyGameInfoBean.Game.ZoneInfo>>()
                    // 遍历游戏列表并将其存储到映射中
                    gameList.forEach { game ->
                        val key = game.package_name ?: return@forEach
                        // Only the first game seen for each package name is kept; a later
                        // duplicate with other zones is ignored, and a game with a null zone_info
                        // maps to an empty list.
                        if (!qyGameZoneData.containsKey(key)) {
                            qyGameZoneData[key] = game.zone_info ?: emptyList()
                        }
                    }
                    onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
                        true, gameZoneMap = qyGameZoneData
                    )
                    return
                }

                override fun onFailure(
                    code: Int,
                    errorMsg: String?,
                    httpCode: Int,
                    reqFlagObtain: Any?
                ): Boolean {
                    // Writes the HTTP code and error text to the log before reporting code 920
                    // with the error message.
                    QyAccToolUtils.getInstance()
                        .writeLog("=====load===game zone===err=>($httpCode)$errorMsg")
                    onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(
                        false,
                        920,
                        errorMsg
                    )
                    // Returns false for every failure; the same value appears in each onFailure
                    // override here.
                    return false
                }
            })
    }

    /**
     * Reports code 800 when not initialized, 810 when no user token is held, 830 when the response
     * lacks data, 820 when the request fails, or success with the account list and server time.
     */
    override fun loadQyUserPermissionData(onLoadQyUserPermissionDataCallBack: OnLoadQyUserPermissionDataCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                false,
                800,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }

        // The token is checked before any request, so a blank token never reaches the network.
        val userToken = QyAccelerator.peekInstance()?.qyUserToken
        if (userToken.isNullOrBlank()) {
            onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                false, 810,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
            )
            return
        }

        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, object :
            QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                return retrofitService.getMemberLoginStatusV2()
            }
        }, selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String?> {
                override fun onSuccess(data: String?, reqFlagObtain: Any?) {
                    val resultJson = JsonUtils.parseJson(data, QyUserInfoBean::class.java)
                    // Success requires a positive server_at and at least one account; a null parse
                    // result makes server_at 0 and fails here. For example, server_at 0 with three
                    // accounts still gives 830.
                    if ((resultJson?.server_at ?: 0L) <= 0L || resultJson?.member?.accounts.isNullOrEmpty()) {
                        onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                            false, 830,
                            "Return user permission data has empty, please try again!"
                        )
                        return
                    }
                    // Both values passed are known non-null at this point because of the check
                    // above.
                    onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                        true,
                        userPermissionList = resultJson?.member?.accounts,
                        serverTimestamp = resultJson?.server_at
                    )
                    return
                }

                override fun onFailure(
                    code: Int,
                    errorMsg: String?,
                    httpCode: Int,
                    reqFlagObtain: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=====load===user permission===err=>($httpCode)$errorMsg")
                    onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(
                        false, 820, errorMsg
                    )
                    return false
                }
            })
    }

    /**
     * Has an empty body, so the callback is never invoked.
     */
    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {

    }

    /**
     * Returns true only on the call that starts init. It returns false whenever the flag is
     * non-null: false while init is running, true once it has finished. A second call made before
     * the async config completes is therefore also turned away.
     */
    override fun checkInitFinished(): Boolean {
        if (constantVariableBean.isInitOperationFinished != null) {
            QyAccToolUtils.getInstance()
                .writeLog("=====execInitOperation===>has finish init operation, return directly")
            return false
        }
        // Setting the flag to false before the async work blocks re-entry until the completion
        // block sets it to true.
        constantVariableBean.isInitOperationFinished = false
        // 为各服务地址配置备用IP地址
        val bupMap = HashMap<String, String>()
        // Maps each alias to the backup hosts that QyNetRequester can use for the original address
        // kept in bupMap.
        val bupIpMap = HashMap<String, ArrayList<String>>()
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase?.let {
            bupMap[it] = "BaseUrl"
            // Keeps the address's scheme and replaces the rest with a fixed backup IP. An https
            // base address becomes https followed by :// and that IP. The address must contain
            // "://", because indexOf returning -1 would make substring throw.
            bupIpMap["BaseUrl"] =
                arrayListOf("${it.substring(0, it.indexOf("://"))}://203.0.113.10")
        }
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine?.let {
            bupMap[it] = "LineUrl"
            // Uses the same scheme-preserving rewrite for the line server, with the same backup IP
            // as the base address.
            bupIpMap["LineUrl"] = arrayListOf("${it.substring(0, it.indexOf("://"))}://203.0.113.10")
        }
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport?.let {
            bupMap[it] = "ReportUrl"
            // The report server gets its own backup IP, distinct from the one used for the base
            // and line addresses.
            bupIpMap["ReportUrl"] =
                arrayListOf("${it.substring(0, it.indexOf("://"))}://203.0.113.20")
        }
        // Registers the backup mapping before any unified init request is sent, so those requests
        // can already fall back.
        QyNetRequester.getInstance()
            .enableBackupDomainAbility(bupMap, bupIpMap)
        // The block runs when the unified config finishes, and only then does
        // isInitOperationFinished become true.
        execUnifiedApiInitConfig {
            resetAccState()
            constantVariableBean.isInitOperationFinished = true
        }
        return true
    }

    /**
     * Empty body; events passed here are dropped.
     */
    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {

    }

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {

    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    /**
     * A blank token logs out locally; otherwise the token is exchanged for a login credential.
     * Every failing path clears the requester token, so a failed call never leaves an old token in
     * place.
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, callback: ((Boolean, String?, Any?) -> Unit)?) {
        QyAccToolUtils.getInstance()
            .writeLog("=====updateExecQyUserToken===setOrDelTokenStr=>$setOrDelTokenStr")
        if (setOrDelTokenStr.isNullOrBlank()) {
            QyNetRequester.getInstance().updateQyUserToken(null)
            // Reports success without any network call when clearing.
            callback?.invoke(true, null, null)
            return
        }

        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, object :
            QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                return retrofitService.getLoginByToken(
                    mapOf(
                        Pair("token", setOrDelTokenStr),
                        Pair("client_type", QyAccelerator.peekInstance()?.qyAccConfig?.clientType?.toString())
                    ).mapValues { it.value.orEmpty() }
                )
            }
        }, selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String?> {
                override fun onSuccess(data: String?, reqFlagObtain: Any?) {
                    val jsonData = JsonUtils.parseJsonObject(data)
                    // A missing key or a blank value both fall through to the failure path below.
                    if (jsonData?.has("login_credential") == true) {
                        val loginCredential = jsonData.optString("login_credential")
                        if (!loginCredential.isNullOrBlank()) {
                            QyNetRequester.getInstance().updateQyUserToken(loginCredential)
                            // Updates the existing user info object in place so other holders of
                            // it see the new credential; otherwise a new entity holding only the
                            // credential is created.
                            if (constantVariableBean.qyUserInfoBean != null) {
                                constantVariableBean.qyUserInfoBean?.login_credential = loginCredential
                            } else {
                                constantVariableBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity(
                                    login_credential = loginCredential
                                )
                            }
                            // uid and username are overwritten only when the response carries
                            // those keys, so stale values survive when they are absent.
                            if (jsonData.has("uid")) {
                                constantVariableBean.qyUserInfoBean?.uid = jsonData.optString("uid")
                            }
                            if (jsonData.has("username")) {
                                constantVariableBean.qyUserInfoBean?.member_name =
                                    jsonData.optString("username")
                            }
                            // Pushes the refreshed user info to statistics before the caller hears
                            // of success.
                            qyAccStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
                            callback?.invoke(true, null, null)
                            return
                        }
                    }

                    // Reached when the response has no usable credential; the token is cleared and
                    // the error text is fixed.
                    QyNetRequester.getInstance().updateQyUserToken(null)
                    callback?.invoke(false, "login_credential is empty", null)
                    return
                }

                override fun onFailure(
                    code: Int,
                    errorMsg: String?,
                    httpCode: Int,
                    reqFlagObtain: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=====updateExecQyUserToken===err=>($httpCode)$errorMsg")
                    // Clears the token on network failure too, the same as the empty-credential
                    // path.
                    QyNetRequester.getInstance().updateQyUserToken(null)
                    callback?.invoke(false, errorMsg, null)
                    return false
                }
            })
    }

    /**
     * Ignores validateTokenStr entirely; every call reports true with no message.
     */
    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        // 不做联网校验，直接返回true，按照有权限执行
        checkCallback?.invoke(true, null)
    }

    /**
     * Fetches details for the game's package. It takes the first returned game, picks a zone,
     * updates hot-update and debug settings, and hands the game to startQyGameAcceleratePreStep.
     * Problems are reported as VPN events 211, 210 or 212 instead.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        QyNetRequester.getInstance()
            .execNetApiRequest(ApiService::class.java, object :
                QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                    return retrofitService.getGameByPackageNameExt(
                        mapOf(
                            Pair("app_type", QyAccelerator.peekInstance()?.qyAccConfig?.appType),
                            Pair("package_name", qyAccGameInfo.accGamePkgName)
                        ).mapValues { it.value.orEmpty() }
                    )
                }
            }, selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                curNetRequesterResultCallback = object :
                    QyNetRequester.QyNetRequesterAllCallback<String?> {
                    override fun onSuccess(
                        data: String?,
                        reqFlagObtain: Any?
                    ) {
                        val resultJson = JsonUtils.parseJson(data, QyGameDetailListBean::class.java)
                        val gameList =
                            resultJson?.convertDetailGameToQyGame()
                        // 如果 gameList 为空或者为 null，则调用错误回调并返回
                        if (gameList.isNullOrEmpty()) {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(vpnAction = "QyAccProcessStrategyCallBackTag",
                                eventCode = 211,
                                eventMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                    R.string.msg_game_info_null
                                ),
                                curGamePkgName = qyAccGameInfo.accGamePkgName,
                                curGameZoneFlag = qyAccGameInfo.accGameZoneFlag
                            )
                            return
                        }
                        // Only the first game in the list is used, even when the server returns
                        // several.
                        val game = gameList[0]
                        val zoneList = game.zone_info
                        // 如果 zoneList 为空或者为 null，则调用错误回调并返回
                        if (zoneList.isNullOrEmpty()) {
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(vpnAction = "QyAccProcessStrategyCallBackTag",
                                eventCode = 210,
                                eventMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                                    R.string.msg_game_info_empty
                                ),
                                curGamePkgName = qyAccGameInfo.accGamePkgName,
                                curGameZoneFlag = qyAccGameInfo.accGameZoneFlag
                            )
                            return
                        }
                        // 获取目标区服 ID
                        val targetZoneFlag = qyAccGameInfo.accGameZoneFlag
                        // Compares the zone id as text with the requested flag; for example, zone
                        // id 3 matches flag "3".
                        game.zone =
                            zoneList.find { zone -> zone?.id.toString() == targetZoneFlag }
                        // 找不到目标区服时使用游戏默认区服
                        if (game.zone == null) {
                            // A null flag or an unmatched one both end up on the game's default
                            // zone.
                            game.zone = game.getDefaultZoneByGame()
                        }
                        // Any flag value that is not a Boolean, including null, turns hot update
                        // on.
                        isHotUpdateOpened = if (game.flag is Boolean) game.flag as Boolean else true
                        // A String tag is used as is; a null or non-String tag gives null.
                        debugTestAccIpStr =
                            if (game.tag is String?) game.tag as String? else null
                        QyAccToolUtils.getInstance().writeLog(
                            "======execGameAcceleratePreStep==>isHotUpdateOpened:$isHotUpdateOpened==>debugTestAccIpStr:$debugTestAccIpStr"
                        )
                        // When the game payload carries user info, it replaces the stored user
                        // info object entirely rather than merging fields.
                        if (game.extra != null && game.extra is QyUserInfoBean.QyUserInfoEntity) {
                            constantVariableBean.qyUserInfoBean =
                                game.extra as QyUserInfoBean.QyUserInfoEntity
                            if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                                // Fills a blank credential from the current SDK user token so
                                // later requests still carry one.
                                constantVariableBean.qyUserInfoBean?.login_credential =
                                    QyAccelerator.peekInstance()?.qyUserToken
                            }
                            qyAccStatistics?.setQyAcctStatisticsUserInfo(constantVariableBean.qyUserInfoBean)
                        }
                        // Runs only after all the state above has been set, so the pre-step sees
                        // the chosen zone and flags.
                        startQyGameAcceleratePreStep.invoke(game)
                    }

                    override fun onFailure(
                        code: Int,
                        errorMsg: String?,
                        httpCode: Int,
                        reqFlagObtain: Any?
                    ): Boolean {
                        QyAccToolUtils.getInstance()
                            .writeLog("=====load===game info===err=>($httpCode)$errorMsg")
                        // When the hint check handles the error and returns true, no 212 event is
                        // sent.
                        if (checkHttpErrorCodeHint(httpCode, errorMsg)) {
                            return false
                        }
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(vpnAction = "QyAccProcessStrategyCallBackTag",
                            eventCode = 212,
                            eventMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                            curGamePkgName = qyAccGameInfo.accGamePkgName,
                            curGameZoneFlag = qyAccGameInfo.accGameZoneFlag
                        )
                        return false
                    }
                })
    }

    /**
     * Empty body; the callback is never invoked.
     */
    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {

    }

    /**
     * Only flag -1 returns anything, the device info for the application; any other value, null
     * included, returns null.
     */
    override fun getFlagValue(flag: Int?): Any? {
        if (flag == -1) {
            return QyAccToolUtils.getInstance()
                .getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
        }
        return null
    }

    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        // Reports the package MD5 together with the geo-IP database flag and path held by the base
        // class, then starts the unified acceleration process.
        getReportStatistics()?.reportPkgMd5(useGeoIpDbFileFlag, useGeoIpDbFilePath)
        startUnifiedAccProcess(qyAccGameInfo)
    }

    /**
     * Appends this result to a per-IP history that resets after a day, then updates the per-game
     * and per-area last-success record. A blank IP records nothing, and any exception is printed
     * and swallowed.
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        try {
            if (accNodeIp.isNullOrBlank()) {
                return
            }
            //本地记录加速节点的加速结果
            var localAccNodeResultRecord =
                QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
            if (localAccNodeResultRecord == null) {
                localAccNodeResultRecord = QyAccDomesticNodeResultRecord()
            }
            // 86400000 ms is 24 hours. A record started 25 hours ago is deleted and replaced by an
            // empty one, so the whole history restarts rather than losing only old entries.
            if (System.currentTimeMillis() - localAccNodeResultRecord.recordTimestamp > 86400000L) {
                //如果超过1天则清除原先所有记录 重置开始记录
                QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                localAccNodeResultRecord = QyAccDomesticNodeResultRecord()
            }
            // The stored list for this IP is extended; an empty or missing one is replaced with a
            // new list.
            var nodeResultRecordList =
                localAccNodeResultRecord.recordHashMap[accNodeIp] as MutableList<QyAccDomesticNodeResultRecord.AccNodeResultBean>?
            if (nodeResultRecordList.isNullOrEmpty()) {
                nodeResultRecordList = ArrayList()
            }
            nodeResultRecordList.add(
                QyAccDomesticNodeResultRecord.AccNodeResultBean(
                    System.currentTimeMillis(),
                    isAccSuccess
                )
            )
            // Puts the list back in the map in case a new list was created, then saves the whole
            // record.
            localAccNodeResultRecord.recordHashMap[accNodeIp] = nodeResultRecordList
            QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(localAccNodeResultRecord)

            //单独保存最后一次可用的加速节点记录
            if (isAccSuccess) {
                // A success stores this IP as the last working node for the game and area, which
                // getLastAccNodeIp reads back.
                QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(
                    gameId,
                    areaId,
                    accNodeIp
                )
            } else {
                // A failure lets the success record drop its entry for this game and area.
                QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(
                    gameId,
                    areaId
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
