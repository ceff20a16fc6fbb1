/*
 * Serves a game-acceleration SDK by fetching game categories, game lists, rankings and search
 * results, and by reporting installed games, scanning the device for games and exchanging a user
 * token for login credentials. Each catalog and report method first checks that the SDK
 * application context is initialized. It then builds a request through QyNetRequester and answers
 * the caller's listener with a success flag, a code and a message. The codes use one block per
 * method: x000 means not initialized, x001 means a request failure and x002 means an empty result
 * (4000s scan, 5000s categories, 6000s rankings, 7000s search, 8000s game list, 9000s report).
 * User credentials live in the shared ConstantVariableBean, which both the token exchange and
 * startGameAccelerate update. Starting acceleration itself is handed to the superclass's unified
 * process.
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
import com.renvatec.qyvpn.bean.QyInlineGameCategoryListBean
import com.renvatec.qyvpn.bean.QyInlineRankingListBean
import com.renvatec.qyvpn.bean.QyInlineSearGamesBean
import com.renvatec.qyvpn.bean.QyRankingListBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyScanGameUtils
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * The constructor arguments go to the superclass and are also kept in this class's own fields, so
 * both layers read the same constants object and statistics reporter.
 */
class GameAccProcessStrategy constructor(
    private var serverDiffMillis: Long,
    constantVariablesParam: QyAccProcessStrategy.ConstantVariableBean,
    statisticsParam: QyAccReportStatistics?,
    checkHttpErrorCodeHint: ((errorCode: Int, errMsg: String?) -> Boolean),
    startGameAccForStartVpn: ((curFocusAccGame: QyAccTransferBean, node: QyAcctNodeBean.Node?) -> Unit)
) : QyAccProcessStrategy, QyUnifiedProcessStrategy(
    constantVariablesParam,
    statisticsParam,
    checkHttpErrorCodeHint,
    startGameAccForStartVpn
) {

    private val constantVariablesField: QyAccProcessStrategy.ConstantVariableBean =
        constantVariablesParam
    private val statisticsField: QyAccReportStatistics? = statisticsParam
    /**
     * The stored callback type is narrower than the parameter type (non-null errMsg and node).
     * Kotlin accepts this because a function that takes nullable arguments can also take non-null
     * ones.
     */
    private val checkHttpErrorCodeHintField: ((errorCode: Int, errMsg: String) -> Boolean) =
        checkHttpErrorCodeHint
    private val startGameAccForStartVpnField:
            ((curFocusAccGame: QyAccTransferBean, node: QyAcctNodeBean.Node) -> Unit) =
        startGameAccForStartVpn

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {

    }

    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {

    }

    override fun getAccDurationMillis(): Long {
        // Returns the value given to the constructor as the acceleration duration; nothing in this
        // class recalculates it.
        return serverDiffMillis
    }

    override fun getReportStatistics(): QyAccReportStatistics? {
        return statisticsField
    }

    override fun resetAccState() {

    }

    override fun getGameCategoryList(tagId: Int, page: Int, pageSize: Int, onGameCategoryListCallBack: OnGameCategoryListCallBack?) {
        // A null SDK instance makes the comparison fail just as an uninitialized one does, so both
        // get code 5000 and no request is sent.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onGameCategoryListCallBack?.loadQyGamesData(
                false,
                5000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        // The provider object builds the Retrofit call lazily against the base server address, and
        // the result callback receives the raw response body as a String.
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val paramsMap = HashMap<String, String>()
                    // tag_id 0 means no category filter
                    if (tagId != 0) {
                        paramsMap["tag_id"] = tagId.toString()
                    }
                    // Paging values are sent exactly as given, with no range check here.
                    paramsMap["page"] = page.toString()
                    paramsMap["page_size"] = pageSize.toString()
                    paramsMap["app_type"] = "android"
                    return retrofitService.getHyGameTags(paramsMap)
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // A null or unparseable body yields a null bean, which falls through to the
                    // "empty" answer below.
                    val gameCategory = JsonUtils.asObject(data, QyInlineGameCategoryListBean::class.java)
                    val qyGameCategory = gameCategory?.convertToQyGameCategoryListBean()
                    // Only a non-null, non-empty tag_list counts as success. If any link in the
                    // chain is null, the expression becomes null, and null is not equal to false,
                    // so the result goes to code 5002.
                    if (qyGameCategory?.tag_list?.isNullOrEmpty() == false) {
                        onGameCategoryListCallBack?.loadQyGamesData(
                            true,
                            0,
                            "OK",
                            qyGameCategory
                        )
                        return
                    }
                    onGameCategoryListCallBack?.loadQyGamesData(
                        false,
                        5002,
                        "getGameCategoryList is empty",
                        null
                    )
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    // Failures report the HTTP code and the requester's message, for example
                    // "getGameCategoryList err=>(500)timeout".
                    onGameCategoryListCallBack?.loadQyGamesData(
                        false,
                        5001,
                        "getGameCategoryList err=>($httpCode)$errMsg",
                        null
                    )
                    return false
                }
            }
        )
    }

    override fun getGameInfoList(gameKeyStr: String?, onGameListCallBack: OnGameInfoListCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onGameListCallBack?.loadQyGamesData(
                false,
                8000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val paramsMap = HashMap<String, String?>()
                    // A null gameKeyStr is stored here and turned into an empty string by the
                    // mapValues below, because the API takes a map of non-null values.
                    paramsMap["selected_game_ids"] = gameKeyStr
                    return retrofitService.getHyGameList(paramsMap.mapValues { it.value.orEmpty() })
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val gameInfo = JsonUtils.asObject(data, QyGameDetailListBean::class.java)
                    val qyGameList = gameInfo?.convertDetailGameToQyGame()
                    // An empty converted list is treated like a missing one and reported as 8002.
                    if (qyGameList?.isNullOrEmpty() == false) {
                        onGameListCallBack?.loadQyGamesData(
                            true,
                            0,
                            "OK",
                            qyGameList
                        )
                        return
                    }
                    onGameListCallBack?.loadQyGamesData(
                        false,
                        8002,
                        "getGameInfoList is empty",
                        null
                    )
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    onGameListCallBack?.loadQyGamesData(
                        false,
                        8001,
                        "getGameInfoList err=>($httpCode)$errMsg",
                        null
                    )
                    return false
                }
            }
        )
    }


    override fun getGameRankingList(topType: QyRankingListBean.Top.TopType, onGameRankingListCallBack: OnGameRankingListCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onGameRankingListCallBack?.loadQyGamesData(
                false,
                6000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val paramsMap = HashMap<String, String>()
                    // The enum constant's name is sent as top_type, so renaming a TopType constant
                    // changes the request value.
                    paramsMap["top_type"] = topType.name
                    paramsMap["app_type"] = "android"
                    return retrofitService.getHyGameHots(paramsMap)
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val gameRanking = JsonUtils.asObject(data, QyInlineRankingListBean::class.java)
                    val qyRankInfo = gameRanking?.convertToQyRankingListBean()
                    // Success needs a non-empty top_list; any null along the chain leads to code
                    // 6002.
                    if (qyRankInfo?.top_list?.isNullOrEmpty() == false) {
                        onGameRankingListCallBack?.loadQyGamesData(
                            true,
                            0,
                            "OK",
                            qyRankInfo
                        )
                        return
                    }
                    onGameRankingListCallBack?.loadQyGamesData(
                        false,
                        6002,
                        "getGameRankingList is empty",
                        null
                    )
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    onGameRankingListCallBack?.loadQyGamesData(
                        false,
                        6001,
                        "getGameRankingList err=>($httpCode)$errMsg",
                        null
                    )
                    return false
                }
            }
        )
    }

    /**
     * @param gameInfoList games to report
     * @param onReportGameListCallBack result callback
     */
    @Throws(JSONException::class)
    override fun reportGameInfoList(gameInfoList: List<QyGameInfoBean.Game>?, onReportGameListCallBack: OnReportGameListCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onReportGameListCallBack?.reportQyGamesData(
                false,
                9000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        // Both null and an empty list stop here with 9001. After this check the compiler knows
        // gameInfoList is non-null for the loop below.
        if (gameInfoList.isNullOrEmpty()) {
            onReportGameListCallBack?.reportQyGamesData(
                false,
                9001,
                "reportGameInfoList is empty"
            )
            return
        }
        // The JSON array is built once, before the request, so the provider only has to serialize
        // it. With org.json, putting a null value removes the key, so a game with no version_name
        // is sent without a "version" field.
        val requestJsonArray = JSONArray()
        gameInfoList.forEach {
            val item = JSONObject()
            item.put("name", it.cn_name)
            item.put("package", it.package_name)
            item.put("version", it.version_name)
            requestJsonArray.put(item)
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val requestBody = requestJsonArray.toString()
                        .toRequestBody("application/json".toMediaType())
                    // Credential priority is the shared user info's login_credential, then the
                    // SDK's stored token, then an empty string. An empty header value is still
                    // sent in the last case.
                    val loginToken =
                        constantVariablesField.qyUserInfoBean?.login_credential
                            ?: QyAccelerator.peekInstance()?.qyUserToken ?: ""
                    val headerMap = mapOf(
                        "Login-Credential" to loginToken
                    )
                    return retrofitService.submitAcctQualityApkPure(requestBody, headerMap)
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                // The response body is not read; any success from the requester counts as a
                // completed report.
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    onReportGameListCallBack?.reportQyGamesData(
                        true,
                        0,
                        "OK"
                    )
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    onReportGameListCallBack?.reportQyGamesData(
                        false,
                        9002,
                        "reportGameInfoList err=>($httpCode)$errMsg"
                    )
                    return false
                }
            }
        )
    }

    override fun scanQyGames(onScanQyGameCallBack: OnScanQyGameCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onScanQyGameCallBack?.loadQyGamesData(
                false,
                4000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        // The scan utility runs asynchronously. Its thread pool is destroyed inside the completion
        // callback, before the listener is called, so the listener runs after the pool has been
        // shut down.
        QyScanGameUtils.getInstance()
            .execScanGames { gameResultCode, msg, qyGameList ->
                QyScanGameUtils.getInstance()
                    .destroyThreadPool()
                // Result code 0 is the only code treated as success; any other code is passed
                // through unchanged with the scan's message.
                onScanQyGameCallBack?.loadQyGamesData(
                    gameResultCode == 0, gameResultCode, msg, qyGameList
                )
            }
    }

    override fun searchGame(searchKey: String?, onSearchGameCallBack: OnSearchGameCallBack?) {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onSearchGameCallBack?.loadQyGamesData(
                false,
                7000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val paramsMap = HashMap<String, String?>()
                    // A null keyword becomes an empty string through the mapValues below.
                    paramsMap["keyword"] = searchKey
                    paramsMap["app_type"] = "android"
                    return retrofitService.getHyGameSearch(paramsMap.mapValues { it.value.orEmpty() })
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val gameBean = JsonUtils.asObject(data, QyInlineSearGamesBean::class.java)
                    val qyGameArray = gameBean?.convertGameToQyGame()
                    // The check looks at the raw array, so an array holding only null entries
                    // still counts as success, and filterNotNull then passes an empty list. For
                    // example, [null] is reported as success with an empty list.
                    if (qyGameArray?.isNullOrEmpty() == false) {
                        onSearchGameCallBack?.loadQyGamesData(
                            true,
                            0,
                            "OK",
                            qyGameArray.filterNotNull()
                        )
                        return
                    }
                    onSearchGameCallBack?.loadQyGamesData(
                        false,
                        7002,
                        "searchGame is empty",
                        null
                    )
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    onSearchGameCallBack?.loadQyGamesData(
                        false,
                        7001,
                        "searchGame err=>($httpCode)$errMsg",
                        null
                    )
                    return false
                }
            }
        )
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {

    }

    override fun checkInitFinished(): Boolean? {
        // Run the unified init config; its completion does not start it again
        execUnifiedApiInitConfig { null }
        return null
    }

    /**
     * @param curGamePkgName game package name
     * @param curGameZoneFlag game zone flag
     * @param eventCode event code
     * @param eventMsg event message
     * @param extraParam extra parameter
     */
    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
    }

    /**
     * Reports the package MD5 together with the superclass's GeoIP database flag and path before
     * starting the unified acceleration process, so the report always comes before acceleration
     * starts.
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        getReportStatistics()?.reportPkgMd5(useGeoIpDbFileFlag, useGeoIpDbFilePath)
        startUnifiedAccProcess(qyAccGameInfo)
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariablesField
    }

    /**
     * @param setOrDelTokenStr token to exchange for login credentials; null or blank clears the token
     * @param extraGuidStr optional guid sent with the token
     * @param extraSaltStr optional salt sent with the token
     * @param callback result callback
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, callback: ((Boolean, String?, Any?) -> Unit)?) {
        // Only whether the token is blank is logged, not the token itself.
        QyAccToolUtils.getInstance()
            .writeLog("=====updateExecQyUserToken===setOrDelTokenStr isBlank=>${setOrDelTokenStr.isNullOrBlank()}")
        // A null or blank token clears the requester's token and reports success at once, without
        // a network call.
        if (setOrDelTokenStr.isNullOrBlank()) {
            QyNetRequester.getInstance().updateQyUserToken(null)
            callback?.invoke(true, null, null)
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // The token is exchanged at the user-info endpoint. A null client type and any
                    // other null value become empty strings through mapValues.
                    return retrofitService.getHyUserInfo(
                        mapOf(
                            Pair("token", setOrDelTokenStr),
                            Pair("guid", extraGuidStr ?: ""),
                            Pair("salt", extraSaltStr ?: ""),
                            Pair(
                                "client_type",
                                QyAccelerator.peekInstance()?.qyAccConfig?.clientType?.toString()
                            )
                        ).mapValues { it.value.orEmpty() }
                    )
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // The response must be a JSON object with a non-blank login_credential.
                    // Anything else ends in the clearing branch below.
                    val infoObj = JsonUtils.asJSONObject(data)
                    if (infoObj != null && infoObj.has("login_credential")) {
                        val loginCredential = infoObj.optString("login_credential")
                        if (loginCredential.isNullOrBlank().not()) {
                            // Inside run, the receiver is the requester, so the one-argument
                            // updateQyUserToken call goes to QyNetRequester and not to this
                            // class's four-argument method.
                            QyNetRequester.getInstance().run {
                                updateQyUserToken(loginCredential)
                                // An existing user info object keeps its other fields and gets
                                // only the new credential. If there is none, a new entity is
                                // created that holds just the credential.
                                constantVariablesField.qyUserInfoBean?.let {
                                    it.login_credential = loginCredential
                                } ?: let {
                                    constantVariablesField.qyUserInfoBean =
                                        QyUserInfoBean.QyUserInfoEntity(login_credential = loginCredential)
                                }
                                // uid and username are copied only when the response has them, and
                                // username is stored as member_name.
                                if (infoObj.has("uid")) {
                                    constantVariablesField.qyUserInfoBean?.uid =
                                        infoObj.optString("uid")
                                }
                                if (infoObj.has("username")) {
                                    constantVariablesField.qyUserInfoBean?.member_name =
                                        infoObj.optString("username")
                                }
                                // The updated user info is reported only after all fields have
                                // been written, so the report sees the complete entity.
                                getReportStatistics()?.reportUserInfo(constantVariablesField.qyUserInfoBean)
                            }
                            callback?.invoke(true, null, null)
                            return
                        }
                    }
                    // A response without a usable credential clears the requester's token, so no
                    // earlier token stays active after a failed exchange.
                    QyNetRequester.getInstance()
                        .updateQyUserToken(null)
                    callback?.invoke(false, "login_credential is empty", null)
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=====updateExecQyUserToken===err=>($httpCode)$errMsg")
                    // A network failure also clears the token before the error message is passed
                    // to the callback.
                    QyNetRequester.getInstance()
                        .updateQyUserToken(null)
                    callback?.invoke(false, errMsg, null)
                    return false
                }
            }
        )
    }

    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        // No validation here: the token is always reported as valid
        checkCallback?.invoke(true, null)
    }

    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        // extraParam is used only when it is a QyGameInfoBean.Game. Any other type or null gives
        // passParam == null.
        val passParam = qyAccGameInfo.extraParam.let {
            if (qyAccGameInfo.extraParam != null && qyAccGameInfo.extraParam is QyGameInfoBean.Game) {
                qyAccGameInfo.extraParam as QyGameInfoBean.Game?
            } else null
        }
        if (passParam == null) {
            // Without game info, event 212 is sent with the localized failure message and the
            // currently focused game's package name and zone, and acceleration stops.
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag", 212,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                constantVariablesField.curFocusAccGamePkgName,
                constantVariablesField.curFocusAccGameZoneFlag
            )
            return
        }
        // 1. Fill in the default zone and read the debug flags passed with the game
        if (passParam.zone == null) {
            passParam.zone = passParam.getDefaultZoneByGame()
        }
        // The flag turns hot update on only when it is a Boolean. Any other type or null falls
        // back to true; for example, a String flag "no" still gives true.
        isHotUpdateOpened = passParam.flag?.let { if (it is Boolean) it else null } ?: true
        // The debug test IP is taken only from a String tag, otherwise it is null.
        debugTestAccIpStr = passParam.tag?.let { if (it is String) it else null }
        QyAccToolUtils.getInstance()
            .writeLog(
                "======execGameAcceleratePreStep==>isHotUpdateOpened:" + isHotUpdateOpened
                        + "==>debugTestAccIpStr:" + debugTestAccIpStr
            )
        // 2. Take over the user info passed with the game, falling back to the stored token
        if (passParam.extra != null && passParam.extra is QyUserInfoBean.QyUserInfoEntity) {
            // User info passed with the game replaces the shared user info object completely.
            constantVariablesField.qyUserInfoBean =
                passParam.extra as QyUserInfoBean.QyUserInfoEntity?
            if (constantVariablesField.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                constantVariablesField.qyUserInfoBean?.let {
                    it.login_credential =
                        QyAccelerator.peekInstance()?.qyUserToken
                }
            }
            getReportStatistics()?.reportUserInfo(constantVariablesField.qyUserInfoBean)
        }
        // 3. Continue with the acceleration pre-step
        startQyGameAcceleratePreStep.invoke(passParam)
    }

    override fun getFlagValue(flag: Int?): Any? {
        // Only -1 returns a value. Any other number, or null, returns null.
        return when (flag) {
            // -1 requests the device info
            -1 -> QyAccToolUtils.getInstance().getDeviceInfo(
                QyAccelerator.peekInstance()?.qyApplication
            )
            else -> null
        }
    }

    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        // The node result for this game and area is saved in the lazily created speed-test
        // singleton.
        QyAccSpeedTest.getInstanceLazy()
            .saveAccNodeResult(gameId, areaId, accNodeIp, isAccSuccess)
    }

}
