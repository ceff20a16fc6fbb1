/*
 * Handles the mobile-side acceleration flow: it loads the unified init config, syncs the server
 * time difference, turns a game entity's loosely typed fields into acceleration settings, hands
 * the real acceleration to the shared unified process, and asks the gateway API for the user's
 * acceleration expiry. State is shared through the constant bean (user info and focused game) and
 * through flags that startGameAccelerate sets before prepareGameAcc and startGameAcc run.
 * checkInitFinished has to run first, because resetAccState is chained after it and replaces
 * serverDiffMills with the synced value. Expiry results always come back through callbacks, never
 * as return values.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccInitUtils
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * serverDiffMills starts at the constructor value and is replaced each time resetAccState
 * completes a sync; the other constructor arguments are passed straight to
 * QyUnifiedProcessStrategy.
 */
class QyAccMobileStrategy(
    private var serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    qyAccStatistics: QyAccReportStatistics?,
    val initCallback: (String?) -> Unit,
    checkHttpErrorCodeHint: (Int?, String?) -> Boolean,
    private val startGameAccForStartVpn: (QyAccTransferBean, QyAcctNodeBean.Node?) -> Unit
) : QyUnifiedProcessStrategy(
    constantVariableBean,
    qyAccStatistics,
    checkHttpErrorCodeHint,
    startGameAccForStartVpn
), QyAccProcessStrategy {

    //正常用户
    private val normalUserType = "NORMAL_USER"

    //PC端用户
    private val pcUserType = "PC_USER"

    //手机端用户
    private val mobileUserType = "MOBILE_USER"

    //定时用户
    private val mobileTimingType: String = "MOBILE_TIMING"

    /**
     * 业务方法扩展处理
     */
    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
        // Only this tag does anything; any other tag is ignored, and callback is not invoked in
        // either case.
        if (callTag == "DelayDetectParamAssembleSet") {
            handleDelayDetectParamAssembleSet()
        }
    }

    /**
     * 获取app基础配置通用接口
     */
    override fun checkInitFinished(): Boolean? {
        // Init preparation runs before the config request, so it is in place when the config
        // callback fires.
        QyAccInitUtils.instance.prepareInit()
        // The callback treats a non-blank message or a still-null unifiedInitConfigBean as
        // failure; when errMsg is null but the bean is missing, a fixed fallback message is
        // reported.
        execUnifiedApiInitConfig(true) { errMsg ->
            if (errMsg.isNullOrBlank().not() || this.unifiedInitConfigBean == null) {
                //初始化通用配置接口失败，需提示
                this.initCallback.invoke(
                    errMsg ?: "Init config data is empty, please try again!"
                )
            } else {
                // A null argument tells the caller that init succeeded.
                this.initCallback.invoke(null)
            }
            //同步服务器时间
            resetAccState()
        }
        // The init outcome arrives later through initCallback, so the immediate return value
        // carries no result.
        return null
    }

    /**
     * 授权账号验证 - 当前接口请求不调用accessToken授权接口
     */
    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        // No network check is made here; every token is reported as valid at once.
        checkCallback?.invoke(true, null)
    }

    /**
     * 授权账号更新
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, finishCallback: ((Boolean, String?, Any?) -> Unit)?) {
        //QY用户凭证
        QyNetRequester.instance.updateQyUserToken(setOrDelTokenStr)
        //回调结果数据
        finishCallback?.invoke(true, null, null)
    }

    /**
     * 游戏加速前置步骤处理
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        //游戏实体类
        val qyGameInfo = qyAccGameInfo.extraParam?.takeIf {
            // A non-Game extraParam becomes null through the safe cast and ends in event 212
            // below, while a Game without a zone ends in event 211.
            it is QyGameInfoBean.Game
        } as? QyGameInfoBean.Game

        //查看游戏实体类对象
        if (qyGameInfo == null) {
            //提示参数错误信息
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                212, QyAccelerator.peekInstance()?.qyApplication?.getString(
                    R.string.msg_game_info_fail
                ), getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag
            )
            //执行结束
            return
        }

        //检查游戏区服信息
        if (qyGameInfo.zone == null) {
            //提示游戏信息为空
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                211, QyAccelerator.peekInstance()?.qyApplication?.getString(
                    R.string.msg_game_info_null
                ), getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag
            )
            //执行结束
            return
        }

        //赋值需要调试测试IP相关参数值
        //测试IP地址字符串
        debugTestAccIpStr = qyGameInfo.tag?.takeIf {
            // tag becomes the debug IP only when it is a String; any other type clears it to null.
            it is String
        } as? String
        //是否支持IP加速调试
        isCanUseIpAddress = qyGameInfo.options?.takeIf {
            // Missing or non-Boolean options turn IP debugging off.
            it is Boolean
        } as? Boolean ?: false

        // When the accelerator instance or its config is null, this block is skipped and
        // isUseExclusiveNode keeps its earlier value.
        QyAccelerator.peekInstance()?.qyAccConfig?.run {
            //是否使用独享线路
            isUseExclusiveNode =
                qyGameInfo.param?.takeIf {
                    it is Boolean
                } as? Boolean ?: false
        }
        //是否启用多线程
        isEnableMultiLink = qyGameInfo.flag?.takeIf {
            // Multi-link defaults to true, unlike the other flags, which default to false.
            it is Boolean
        } as? Boolean ?: true
        //真实加速游戏ID
        realAccGameId = qyGameInfo.extension?.takeIf {
            // A non-Int extension leaves realAccGameId null, so prepareGameAcc skips the game-id
            // and client-type statistics.
            it is Int
        } as? Int
        //当前区服是否免费
        isCurZoneLimitFree = qyGameInfo.marker?.takeIf {
            it is Boolean
        } as? Boolean ?: false

        //获取用户配置数据
        qyAccGameInfo.accUserInfoEntity?.let { accEntity ->
            getConstantBean().qyUserInfoBean?.takeIf {
                // A stored non-empty member_pwd is copied onto the incoming entity before it
                // replaces the old one. For example, if the old bean holds a password and the new
                // one holds none, the password is kept.
                it.member_pwd.isNullOrEmpty().not()
            }?.let { originalEntity ->
                accEntity.member_pwd = originalEntity.member_pwd
            }
            // The incoming entity always replaces the stored bean, apart from the password carried
            // over above.
            getConstantBean().qyUserInfoBean = accEntity
        }
        if (getConstantBean().qyUserInfoBean == null) {
            // A fresh empty entity guarantees the credential assignment below has a bean to write
            // into.
            getConstantBean().qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
        }
        // Credentials are synced in one direction only: a credential on the entity is pushed to
        // the accelerator; otherwise the accelerator's current token is copied onto the entity.
        if (getConstantBean().qyUserInfoBean?.login_credential.isNullOrBlank().not()) {
            //同步用户凭证
            QyAccelerator.peekInstance()?.setQyUserToken(
                getConstantBean().qyUserInfoBean?.login_credential, null, null
            ) { _, _, _ -> }
        } else {
            getConstantBean().qyUserInfoBean?.login_credential =
                QyAccelerator.peekInstance()?.qyUserToken
        }

        // The credential and token are logged only as empty or masked text, never as their values.
        QyAccToolUtils.getInstance().writeLog(
            "======execGameAcceleratePreStep==>" + "debugTestAccIpStr:" + debugTestAccIpStr + "==>isCanUseIpAddress:" + isCanUseIpAddress + "==>isUseExclusiveNode:" + QyAccelerator.peekInstance()?.qyAccConfig?.isUseExclusiveNode + "==>isEnableMultiLink:" + isEnableMultiLink + "==>realAccGameId:" + realAccGameId + "==>isCurZoneLimitFree:" + isCurZoneLimitFree + "==>loginCredential:" + (if (getConstantBean().qyUserInfoBean?.login_credential.isNullOrEmpty()) "" else "******") + "" + "==>qyUserToken:" + (if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrEmpty()) "" else "******")
        )

        //执行业务流程操作
        startQyGameAcceleratePreStep(qyGameInfo)
    }

    /**
     * 加速统计数据处理
     */
    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        //数据统计处理
        realAccGameId?.let { gameId ->
            getReportStatistics()?.checkParamVal(
                gameId,
                QyAccReportStatistics.ParamKey.UpdateGameId
            )
            // The client type is reported only inside the realAccGameId block, so it is skipped
            // when there is no game id.
            getReportStatistics()?.checkParamVal(
                QyAccelerator.peekInstance()?.qyAccConfig?.clientType2,
                QyAccReportStatistics.ParamKey.UpdateClientType
            )
        }
        //记录geoIP配置信息
        getReportStatistics()?.reportPkgMd5(
            useGeoIpDbFileFlag, useGeoIpDbFilePath
        )
    }

    /**
     * 获取服务器时间差(毫秒)
     */
    override fun getAccDurationMillis(): Long {
        // This returns the last value stored by setServerDiffMills, or the constructor value if no
        // sync has finished yet.
        return serverDiffMills
    }

    /**
     * 获取常见变量值数据
     */
    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        // This returns the bean held by the base strategy, which is the same object that
        // startGameAccelerate reads and updates.
        return constantVariableBean
    }

    /**
     * 统计游戏加速数据
     */
    override fun getReportStatistics(): QyAccReportStatistics? {
        return qyAccStatistics
    }

    /**
     * 执行统一加速流程
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        //统一处理
        startUnifiedAccProcess(qyAccGameInfo)
    }

    /**
     * 同步服务器时间
     */
    override fun resetAccState() {
        // The NTP endpoint path is appended to the configured time-server address.
        val serverTimeUrl =
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime}" + "/api/common_bll/v1/external/ntp_time"
        // The current difference is passed in together with the URL, and the value handed back to
        // the callback becomes the new difference.
        checkExecServerNtpCorrect(
            getAccDurationMillis(),
            serverTimeUrl
        ) { serverTime -> setServerDiffMills(serverTime) }
    }

    /**
     * 更新服务器时间差
     */
    fun setServerDiffMills(serverDiffMills: Long) {
        // This is public, so other code can also overwrite the difference that
        // getAccDurationMillis returns.
        this.serverDiffMills = serverDiffMills
    }

    /**
     * 按标识获取数据(-1: 应用相关数据)
     */
    override fun getFlagValue(flag: Int?): Any? {
        // Only flag -1 is recognised and returns the running task list; every other flag,
        // including null, returns null.
        if (flag == -1) {
            return QyAccToolUtils.getInstance().getCurRunningTaskList(QyAccelerator.peekInstance()?.qyApplication)
        }
        return null
    }

    /**
     * 记录加速节点结果
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        // The per game, area and node result is passed to the lazily created speed-test singleton.
        QyAccSpeedTest.getInstanceLazy()
            .saveAccNodeResult(gameId, areaId, accNodeIp, isAccSuccess)
    }

    /**
     * VPN事件回调(无需处理)
     */
    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
    }

    /**
     * 是否支持统一网关接口
     */
    override fun isGateWayUnifiedApi(): Boolean {
        // This always reports gateway support; requestUserAccExpiredDate relies on the gateway
        // endpoint.
        return true
    }

    /**
     * 获取用户用户加速到期时间(毫秒)
     */
    override fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?) {
        // The init check comes first, so an uninitialised SDK gets code 2000 before the token is
        // read.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() != true) {
            onLoadQyUserAccExpiredDateCallBack?.invoke(
                false, 2000, "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        //校验token
        val qyUserLoginToken = QyAccelerator.peekInstance()?.qyUserToken
        // A null or blank token yields code 2100 and no request is sent.
        if (qyUserLoginToken.isNullOrBlank()) {
            onLoadQyUserAccExpiredDateCallBack?.invoke(
                false, 2100, QyAccelerator.peekInstance()?.qyApplication?.getString(
                    R.string.msg_user_token_empty
                )
            )
            return
        }
        //获取用户加速到期时间
        requestUserAccExpiredDate(QyAccelerator.peekInstance()?.qyUserToken, null, onLoadQyUserAccExpiredDateCallBack)
    }

    /**
     * 从服务器获取用户加速过期时间
     */
    private fun requestUserAccExpiredDate(
        loginCredential: String?, extParams: JSONObject?,
        accExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?
    ) {
        // The request targets the base server address and uses getMemberLoginStatusV2 from
        // ApiService.
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            QyNetRequester.QyNetRequesterProvideMethod { retrofitService ->
                //获取用户加速到期时间 - 使用通用网关接口
                retrofitService.getMemberLoginStatusV2()
            }, QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String?> {
                // The member field is parsed from JSON; a missing field or an unparsable body
                // leaves loginResult null.
                override fun onSuccess(result: String?, reqFlagParam: Any?) {
                    //解析结果数据
                    val jsonData = JsonUtils.parseJsonObject(result)
                    //获取用户加速到期时间 - 使用通用网关接口
                    val loginResult = JsonUtils.fromJson(
                        if (jsonData != null && jsonData.has("member")) jsonData.optString("member") else null,
                        QyUserInfoBean.QyUserInfoEntity::class.java
                    )
                    //点卡用户数据列表
                    val loginResultAmount = loginResult?.accounts
                    // A null member or an empty accounts list ends the request with code 2500 and
                    // no times.
                    if (loginResultAmount.isNullOrEmpty()) {
                        //提示数据为空
                        accExpiredDateCallBack?.invoke(
                            false,
                            2500,
                            "The user has no accelerated expiration time information!"
                        )
                        return
                    }
                    //存储用户等级类型(默认为 NORMAL_USER)
                    var curUserVipType: String? = normalUserType
                    //获取服务器当前系统时间(毫秒) - 存储到期时间(毫秒)
                    val serverCurTimeMills = if (jsonData != null && jsonData.has("server_at")) {
                        // server_at is in seconds, so 1000 becomes 1,000,000 ms; without it the
                        // synced local time is used, or 0.
                        jsonData.optLong("server_at") * 1000
                    } else {
                        QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
                    }
                    //存储最新会员到期时间
                    var newestAccExpiredTimeMills = -1L
                    //用户可使用加速时长(毫秒)
                    var userCanAccMills = -1L
                    //解析到期时间
                    loginResult?.accounts?.forEach {
                        //获取加速到期时间
                        it?.amount?.let { accExpiredTimeSeconds ->
                            //存储到期时间(毫秒)
                            val amountMills = accExpiredTimeSeconds.toLong() * 1000
                            //优先获取 - PC用户会员到期时间最近日期 (点卡用户优先)
                            if (pcUserType == it.account_type && amountMills >= serverCurTimeMills) {
                                // An unexpired PC account always overwrites the result, so the
                                // last qualifying PC entry in the list wins. For example, server
                                // time 1,000,000 ms and amount 1500 s give 1,500,000 ms expiry and
                                // 500,000 ms remaining.
                                newestAccExpiredTimeMills = amountMills
                                userCanAccMills = amountMills - serverCurTimeMills
                                curUserVipType = pcUserType
                            } else if (mobileUserType == it.account_type && amountMills >= serverCurTimeMills) {//手机端用户会员到期时间最近日期
                                // Once a PC account is chosen, mobile entries are skipped, and a
                                // later PC entry replaces an earlier mobile one, so PC wins in
                                // either order. Expired entries never match, leaving -1 and
                                // NORMAL_USER.
                                if (curUserVipType != pcUserType) {//保证当前用户等级不是 PC用户(点卡用户)
                                    newestAccExpiredTimeMills = amountMills
                                    userCanAccMills = amountMills - serverCurTimeMills
                                    curUserVipType = mobileUserType
                                }
                            }
                        }
                    }
                    var isPointMember = false
                    try {
                        // extParams is always null when called from loadQyUserAccExpiredDate, so
                        // this stays false there; a non-boolean value throws and is caught, which
                        // also leaves false.
                        isPointMember = (extParams != null && extParams.has("POINT_MEMBER")
                                && extParams.getBoolean("POINT_MEMBER"))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    //赋值点卡用户信息为 - 普通用户等级
                    if (isPointMember) {
                        // A point member is reported as a normal user with no expiry, no matter
                        // which accounts matched.
                        curUserVipType = normalUserType
                        newestAccExpiredTimeMills = -1L
                        userCanAccMills = -1L
                    }

                    //加速过期时间默认值
                    var curAccExpireDate: String? = "0000-00-00 00:00:00"
                    // The placeholder date stays in place whenever no unexpired account was
                    // chosen, because the expiry is then still -1.
                    if (newestAccExpiredTimeMills > 0) {
                        //处理加速过期时间
                        curAccExpireDate = QyAccToolUtils.getInstance().formatTime(
                            newestAccExpiredTimeMills, "yyyy-MM-dd HH:mm:ss"
                        )
                    }

                    // The log records both the server time used and the chosen values, so the
                    // subtraction can be checked.
                    QyAccToolUtils.getInstance().writeLog(
                        "=====load====user acc expired date======>" + "isPointMember:" + isPointMember + "==>curUserVipType:" + curUserVipType + "==>accExpireMills:" + newestAccExpiredTimeMills + "==>sysCurDateMills:" + serverCurTimeMills + "==>userCanAccMills:" + userCanAccMills + "==>curAccExpireDate:" + curAccExpireDate
                    )

                    //请求加速时长回调
                    accExpiredDateCallBack?.invoke(
                        true, null, null, userCanAccMills, newestAccExpiredTimeMills, curAccExpireDate
                    )
                }

                // Failures send only three callback arguments, with no times.
                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    //请求通用网关接口错误回调
                    QyAccToolUtils.getInstance().writeLog(
                        "=====load====user acc expired date====err=>(" + httpCode + ")" + errMsg
                    )
                    //执行回调事件
                    accExpiredDateCallBack?.invoke(
                        false, if (403 == httpCode) 2700 else 2600, errMsg
                    )
                    return false
                }
            }
        )
    }

    /**
     * 踢出在线设备
     */
    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {

    }
}
