/*
 * Provides the core accelerator strategy on top of the unified one: it sets up backup domains for
 * the network requester, loads game zones, user permissions and game info from the base server,
 * and exchanges a user token for a login credential. Each network call pairs a request provider,
 * which builds the ApiService call from a string parameter map, with a callback that parses the
 * JSON reply and reports either success or a numeric error code to the listener. Game-info and
 * token replies write into the shared constantBean user info and the strategy's hot-update and
 * debug IP fields, then pass the user to reportStatistics. Actual acceleration is handed to the
 * inherited unified process.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameDetailListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import unnamed.JsonUtils

/**
 * 核心版策略（继承于“统一版”）
 *
 * @see QyUnifiedProcessStrategy
 * @see QyAccProcessStrategy
 *
 */
internal class QyAccCoreStrategy(
    private val serverDiffMills: Long,
    private val constantBean: QyAccProcessStrategy.ConstantVariableBean,
    private val reportStatistics: QyAccReportStatistics?,
    checkHttpErrorCodeHint: (httpCode: Int?, errMsg: String?) -> Boolean,
    private val startGameAccForStartVpn: ((transferBean: QyAccTransferBean, accNodeBean: QyAcctNodeBean.Node?) -> Unit)
) : QyUnifiedProcessStrategy(
    constantBean, reportStatistics, checkHttpErrorCodeHint, startGameAccForStartVpn
), QyAccProcessStrategy {

    /**
     * The same constantBean is passed to the parent, and the token and game-info callbacks below
     * mutate its qyUserInfoBean in place.
     */
    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean = constantBean

    override fun getReportStatistics(): QyAccReportStatistics? = reportStatistics

    /**
     * Returns the serverDiffMills value given at construction, unchanged.
     */
    override fun getAccDurationMillis(): Long {
            // 计算加速时候服务器相差的毫秒数
            return serverDiffMills
        }

    /**
     * Builds two maps for the requester. The first maps each configured server address to a label.
     * The second maps that label to a single fallback URL made from the address's scheme plus a
     * fixed IP host. It then starts the unified init config.
     */
    override fun checkInitFinished(): Boolean? {
        val backupDomainList = HashMap<String, String>()
        val backupDomainIpsList = HashMap<String, ArrayList<String>>()
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase?.apply {
            backupDomainList[this] = "BaseUrl"
            backupDomainIpsList["BaseUrl"] = arrayListOf(this.substring(0, this.indexOf("://")) + "://203.0.113.10")
        }
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine?.apply {
            backupDomainList[this] = "LineUrl"
            backupDomainIpsList["LineUrl"] = arrayListOf(this.substring(0, this.indexOf("://")) + "://203.0.113.10")
        }
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport?.apply {
            backupDomainList[this] = "ReportUrl"
            // The report address gets a different fixed host from the base and line addresses.
            backupDomainIpsList["ReportUrl"] = arrayListOf(this.substring(0, this.indexOf("://")) + "://203.0.113.20")
        }
        // The fallbacks are registered before the init config request below is started, so the
        // maps are already in place when that request is made.
        QyNetRequester.getInstance().enableBackupDomainAbility(backupDomainList, backupDomainIpsList)

        // The lambda given to the unified init calls resetAccState on this strategy.
        execUnifiedApiInitConfig {
            this.resetAccState()
        }

        // Returns null whatever the outcome of the calls above; the caller learns nothing
        // synchronously.
        return null
    }

    override fun resetAccState() {
    }

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
    }

    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
    }

    /**
     * If the application context is initialised, this fetches the game list for the package from
     * the base server, and GameZoneCallback handles the reply. Otherwise it reports code 900 at
     * once.
     */
    override fun loadQyGameZoneData(packageNameStr: String?, onLoadQyGameZoneDataCallBack: OnLoadQyGameZoneDataCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                GameZoneRequestProvider(packageNameStr),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                curNetRequesterResultCallback = GameZoneCallback(onLoadQyGameZoneDataCallBack)
            )
        } else {
            onLoadQyGameZoneDataCallBack?.run {
                loadQyGameZoneData(false, 900,
                    "The SDK is not initialized, please call init in Application to initialize the SDK")
            }
        }
    }

    /**
     * There are two guards before the request: the SDK must be initialised (otherwise code 800),
     * and the user token must not be blank (otherwise code 810). Only then is the account fetched
     * and handed to UserPermissionCallback.
     */
    override fun loadQyUserPermissionData(onLoadQyUserPermissionDataCallBack: OnLoadQyUserPermissionDataCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            val userToken = QyAccelerator.peekInstance()?.qyUserToken
            // A null or blank token ends the call with code 810 and a localized message, and no
            // request is sent.
            if (userToken.isNullOrBlank()) {
                onLoadQyUserPermissionDataCallBack?.let {
                    it.loadQyUserPermissionData(
                        false, 810, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
                    )
                }
            } else {
                QyNetRequester.getInstance().execNetApiRequest(
                    ApiService::class.java,
                    UserInfoRequestProvider(),
                    QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                    curNetRequesterResultCallback = UserPermissionCallback(onLoadQyUserPermissionDataCallBack)
                )
            }
        } else {
            onLoadQyUserPermissionDataCallBack?.run {
                loadQyUserPermissionData(false, 800,
                    "The SDK is not initialized, please call init in Application to initialize the SDK")
            }
        }
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {
    }

    /**
     * A null or blank argument clears the requester token and reports success immediately. Any
     * other value is sent to the server. On success the requester then holds the returned
     * login_credential, not the string passed in.
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, callback: ((Boolean, String?, Any?) -> Unit)?) {
        QyAccToolUtils.getInstance().writeLog("=====updateExecQyUserToken===setOrDelTokenStr=>$setOrDelTokenStr")

        if (setOrDelTokenStr.isNullOrBlank()) {
            QyNetRequester.getInstance().updateQyUserToken(null)
            callback?.invoke(true, null, null)
            return
        }

        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            TokenRequestProvider(setOrDelTokenStr),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                // Only a present, non-blank login_credential counts as success. A missing field, a
                // blank value or unparsable data all fall through to clearing the token and
                // reporting failure.
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val userJsonObject = JsonUtils.toJsonObject(data)
                    if (userJsonObject?.has("login_credential") == true) {
                        val loginCredential = userJsonObject.optString("login_credential")
                        if (loginCredential.isNotBlank()) {
                            QyNetRequester.getInstance().updateQyUserToken(loginCredential)
                            // If there is no user info yet, an entity holding only the credential
                            // is created. Otherwise only the credential is replaced, and the other
                            // fields are kept.
                            if (constantBean.qyUserInfoBean == null) {
                                constantBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity(login_credential = loginCredential)
                            } else {
                                constantBean.qyUserInfoBean?.login_credential = loginCredential
                            }
                            // uid and member_name are overwritten only when the reply has the
                            // "uid" or "username" key. Absent keys leave the earlier values in
                            // place.
                            if (userJsonObject.has("uid")) {
                                constantBean.qyUserInfoBean?.uid = userJsonObject.optString("uid")
                            }
                            if (userJsonObject.has("username")) {
                                constantBean.qyUserInfoBean?.member_name = userJsonObject.optString("username")
                            }

                            // Statistics receive the merged entity after the credential, uid and
                            // name updates.
                            reportStatistics?.reportUserInfo(constantBean.qyUserInfoBean)
                            callback?.invoke(true, null, null)
                            return
                        }
                    }
                    QyNetRequester.getInstance().updateQyUserToken(null)
                    callback?.invoke(false, "login_credential is empty", null)
                }

                // After a failed exchange the requester holds no token, the same state as the
                // unusable-reply path above. The error message goes to the callback.
                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====updateExecQyUserToken===err=>($httpCode)$errMsg")
                    QyNetRequester.getInstance().updateQyUserToken(null)
                    callback?.invoke(false, errMsg, null)
                    return false
                }
            }
        )
    }

    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        checkCallback?.invoke(true, null)
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
    }

    /**
     * GameInfoCallback picks the zone, updates the strategy's flags and user info, then calls the
     * pre-step. Problems are reported as VPN events with codes 210 to 212 rather than thrown.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        // 获取游戏信息
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            GameInfoRequestProvider(qyAccGameInfo),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = GameInfoCallback(qyAccGameInfo, this, startQyGameAcceleratePreStep)
        )
    }

    /**
     * Reports the package MD5 together with the inherited geo-IP database flag and path, then runs
     * the parent's unified acceleration process.
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        reportStatistics?.reportPkgMd5(useGeoIpDbFileFlag, useGeoIpDbFilePath)
        startUnifiedAccProcess(qyAccGameInfo)
    }

    /**
     * Only flag -1 is handled, returning device info from the application. Any other value,
     * including null, gives null.
     */
    override fun getFlagValue(flag: Int?): Any? {
        return when (flag) {
            // -1：返回设备信息
            -1 -> {
                QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
            }
            else -> null
        }
    }

    /**
     * Stores the node outcome in the lazily created speed-test singleton, keyed by game, area and
     * node IP.
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        QyAccSpeedTest.getInstanceLazy().saveAccNodeResult(gameId, areaId, accNodeIp, isAccSuccess)
    }

    /**
     * Null map values become empty strings, so the request always carries both app_type and
     * package_name.
     */
    private class GameInfoRequestProvider(private val qyAccGameInfo: QyAcctGameInfo) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            return retrofitService.getGameByPackageNameExt(
                mapOf(
                    "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType,
                    "package_name" to qyAccGameInfo.accGamePkgName,
                ).mapValues { it.value.orEmpty() })
        }
    }

    /**
     * Holds the strategy so that a successful reply can set its hot-update flag, debug IP and
     * shared user info before calling the pre-step.
     */
    private class GameInfoCallback(
        private val qyAccGameInfo: QyAcctGameInfo,
        private val strategy: QyAccCoreStrategy,
        private val preStep: ((game: QyGameInfoBean.Game) -> Unit)
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            val gameDetailBean = JsonUtils.fromJson(data, QyGameDetailListBean::class.java)
            val gameInfoList = gameDetailBean?.convertDetailGameToQyGame()
            // A null body, an unparsable reply or an empty converted list all raise event 211 and
            // stop.
            if (gameInfoList.isNullOrEmpty()) {
                QyAccelerator.peekInstance()?.also { accelerator ->
                    accelerator.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        211,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                        qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                    )
                }
            } else {
                // Only the first game in the list is used; any further entries are ignored.
                val gameInfo = gameInfoList[0]
                val gameZoneList = gameInfo.zone_info
                // A game with null or empty zone_info raises event 210 instead of continuing.
                if (gameZoneList.isNullOrEmpty()) {
                    QyAccelerator.peekInstance()?.also { accelerator ->
                        accelerator.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            210,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_empty),
                            qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                        )
                    }
                } else {
                    // Zones are matched by the string form of their id. For example, id 1002
                    // matches flag "1002". A null accGameZoneFlag matches nothing, so the default
                    // zone is then used.
                    gameInfo.zone = gameZoneList.firstOrNull { item ->
                        item?.id.toString().equals(qyAccGameInfo.accGameZoneFlag)
                    }
                    // 未匹配到区服时使用游戏默认区服
                    if (gameInfo.zone == null) {
                        gameInfo.zone = gameInfo.getDefaultZoneByGame()
                    }

                    // A flag that is not a Boolean, including null, turns hot update on. A tag
                    // that is not a String leaves debugTestAccIpStr null.
                    strategy.isHotUpdateOpened = gameInfo.flag as? Boolean ?: true
                    strategy.debugTestAccIpStr = gameInfo.tag as? String
                    QyAccToolUtils.getInstance().writeLog("======execGameAcceleratePreStep==>isHotUpdateOpened:${strategy.isHotUpdateOpened}" +
                            "==>debugTestAccIpStr:${strategy.debugTestAccIpStr}")

                    // A user entity in extra replaces the shared user info completely. A blank
                    // credential in it is filled from the accelerator's current user token before
                    // it is reported.
                    if (gameInfo.extra is QyUserInfoBean.QyUserInfoEntity) {
                        strategy.constantBean.qyUserInfoBean = gameInfo.extra as QyUserInfoBean.QyUserInfoEntity
                        strategy.constantBean.qyUserInfoBean?.apply {
                            if (login_credential.isNullOrBlank()) {
                                login_credential = QyAccelerator.peekInstance()?.qyUserToken
                            }
                        }
                        strategy.reportStatistics?.reportUserInfo(strategy.constantBean.qyUserInfoBean)
                    }

                    // The pre-step runs only on this path. Every error path ends with a VPN event
                    // and never calls it.
                    preStep(gameInfo)
                }
            }
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            QyAccToolUtils.getInstance().writeLog("=====load===game info===err=>($httpCode)$errMsg")

            // When the parent's checkHttpErrorCodeHint returns true for this HTTP code and
            // message, the generic 212 event is not sent.
            if (!strategy.checkHttpErrorCodeHint(httpCode, errMsg)) {
                QyAccelerator.peekInstance()?.also { accelerator ->
                    accelerator.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        212,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                        qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                    )
                }
            }
            return false
        }
    }

    /**
     * Sends the token and the client type as a string, with null values turned into empty strings.
     */
    private class TokenRequestProvider(private val token: String?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            return retrofitService.getLoginByToken(
                mapOf(
                    "token" to token,
                    "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType?.toString()
                ).mapValues { it.value.orEmpty() })
        }
    }

    /**
     * Builds the account request with no parameters.
     */
    private class UserInfoRequestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            return retrofitService.getGhUserAccount()
        }
    }

    private class UserPermissionCallback(
        private val back: QyUnifiedProcessStrategy.OnLoadQyUserPermissionDataCallBack?
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        /**
         * Success needs both server_at above zero and a non-empty accounts list. For example,
         * server_at 0 with accounts present still gives code 830. On success, both the accounts
         * and server_at are passed on.
         */
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            val userInfoBean = JsonUtils.fromJson<QyUserInfoBean>(data, QyUserInfoBean::class.java)
            val serverAt = userInfoBean?.server_at ?: 0L
            if (serverAt > 0 && !userInfoBean?.member?.accounts.isNullOrEmpty()) {
                back?.run {
                    loadQyUserPermissionData(true, null, null,
                        userInfoBean?.member?.accounts, serverAt)
                }
            } else {
                back?.run {
                    loadQyUserPermissionData(false,
                        830, "Return user permission data has empty, please try again!")
                }
            }
        }

        /**
         * Every transport or server failure maps to code 820, passing the requester's errMsg
         * through.
         */
        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            QyAccToolUtils.getInstance().writeLog("=====load===user permission===err=>($httpCode)$errMsg")

            back?.run {
                loadQyUserPermissionData(false,
                    820, errMsg)
            }
            return false
        }
    }

    /**
     * Uses the same endpoint and map shape as GameInfoRequestProvider, but with the
     * caller-supplied package name.
     */
    private class GameZoneRequestProvider(private val packageName: String?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            return retrofitService.getGameByPackageNameExt(
                mapOf(
                    "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType,
                    "package_name" to packageName,
                ).mapValues { it.value.orEmpty() })
        }
    }

    /**
     * Turns the game list into a package-name-to-zones map, or reports code 910 for an empty reply
     * and code 920 for a failed request.
     */
    private class GameZoneCallback(private val back: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            val gameDetailBean = JsonUtils.fromJson<QyGameDetailListBean>(data, QyGameDetailListBean::class.java)
            val gameInfoDetailList = gameDetailBean?.convertDetailGameToQyGame()
            if (gameInfoDetailList.isNullOrEmpty()) {
                back?.run {
                    loadQyGameZoneData(false, 910,
                        "Return game zone data is empty, please try again!")
                }
            } else {
                // 包名重复时只保留第一个游戏的区服
                val gameAreaIdMap = LinkedHashMap<String, List<QyGameInfoBean.Game.ZoneInfo>>()
                // For example, entries "a" with zones [x] and later "a" with [y] keep [x]. Entries
                // with a null package_name are skipped, and a null zone_info becomes an empty
                // list. The LinkedHashMap keeps the server's order.
                gameInfoDetailList.forEach { item ->
                    item.package_name?.also {
                        if (!gameAreaIdMap.containsKey(it)) {
                            gameAreaIdMap[it] = item.zone_info ?: emptyList()
                        }
                    }
                }
                back?.run {
                    loadQyGameZoneData(true, null, null, gameAreaIdMap)
                }
            }
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            QyAccToolUtils.getInstance().writeLog("=====load===game zone===err=>($httpCode)$errMsg")

            back?.run {
                loadQyGameZoneData(false, 920, errMsg)
            }
            // As in the other callbacks, false is returned after the listener has been told of the
            // failure.
            return false
        }
    }
}
