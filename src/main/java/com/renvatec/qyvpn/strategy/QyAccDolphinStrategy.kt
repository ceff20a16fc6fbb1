/*
 * Fetches the unified init config with GeoIP enabled, syncs a stored server time value through an
 * NTP endpoint, copies loosely typed game launch options into base-class state before acceleration
 * starts, and loads a member's acceleration expiry from the server. Initialization is
 * asynchronous: checkInitFinished starts the config request, and its callback reports to
 * initCallback and then runs resetAccState, which replaces serverDiffMillis with the NTP result.
 * startGameAccelerate must run first so that realAccGameId and the user bean are set. After that,
 * startGameAcc and prepareGameAcc report data and start the unified process. Expiry loading turns
 * the member's account entries into remaining milliseconds and a formatted date.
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
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * A null checkHttpErrorCodeHint is replaced by a handler that always returns false before it
 * reaches the base class, while httpErrorCodeHint keeps the original nullable value.
 */
class QyAccDolphinStrategy(
    serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    qyAccStatistics: QyAccReportStatistics?,
    initCallback: (String?) -> Unit,
    checkHttpErrorCodeHint: ((Int, String?) -> Boolean)?,
    startGameAccForStartVpn: ((QyAccTransferBean, QyAcctNodeBean.Node?) -> Unit)?
) : QyUnifiedProcessStrategy(
    constantVariableBean,
    qyAccStatistics,
    checkHttpErrorCodeHint ?: { _, _ -> false },
    startGameAccForStartVpn
), QyAccProcessStrategy {
    // Mutable because resetAccState overwrites it with each NTP correction result;
    // getAccDurationMillis returns this same value.
    private var serverDiffMillis: Long = serverDiffMills
    val initCallback: (String?) -> Unit = initCallback
    private val statistics: QyAccReportStatistics? = qyAccStatistics
    private val httpErrorCodeHint: ((Int, String?) -> Boolean)? = checkHttpErrorCodeHint
    private val startVpnCallback: ((QyAccTransferBean, QyAcctNodeBean.Node?) -> Unit)? = startGameAccForStartVpn
    // These tags are compared with each account's account_type in the member response, and one of
    // them also becomes the resolved VIP type.
    private val normalUserTag = "NORMAL_USER"
    private val pcUserTag = "PC_USER"
    private val mobileUserTag = "MOBILE_USER"
    private val mobileTimingTag = "MOBILE_TIMING"

    // Always returns null because the outcome arrives later through initCallback; geo IP setup is
    // started before the config request.
    override fun checkInitFinished(): Boolean? {
        GeoIpManager.getInstance().initGeoIp()
        // Success requires both a blank message and a non-null unifiedInitConfigBean; only a null
        // message gets the fallback text, so a blank message with no config is passed on as the
        // blank string itself.
        val initUnifiedApiCallback: (String?) -> Unit = {
            if (it.isNullOrBlank() && (this.unifiedInitConfigBean != null)) {
                initCallback.invoke(null)
            } else {
                initCallback.invoke(it ?: "Init config data is empty, please try again!")
            }
            resetAccState()
        }
        // The reset runs after both success and error, so the NTP sync always follows the init
        // attempt.
        execUnifiedApiInitConfig(enableGeoIp = true, onInitError = initUnifiedApiCallback)
        return null
    }

    override fun getReportStatistics(): QyAccReportStatistics? {
        return statistics
    }

    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
        // Only one tag is recognised; any other tag does nothing, and callback and callParam are
        // never used.
        when (callTag) {
            "DelayDetectParamAssembleSet" -> {
                handleDelayDetectParamAssembleSet()
            }
        }
    }

    override fun getAccDurationMillis(): Long {
        return serverDiffMillis
    }

    fun setServerDiffMillis(currentServerDiffMillSec: Long) {
        serverDiffMillis = currentServerDiffMillSec
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    override fun resetAccState() {
        // The current stored value is passed in, and the corrected value returned by the callback
        // replaces it.
        checkExecServerNtpCorrect(
            getAccDurationMillis(),
            "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/ntp_time"
        ) {
            setServerDiffMillis(it)
        }
    }

    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        //更新report 参数
        var reportStatistics =  getReportStatistics()
        // Package MD5 and GeoIP database info are reported before the unified process starts, so
        // the report carries them.
        reportStatistics?.reportPkgMd5(useGeoIpDbFileFlag, useGeoIpDbFilePath)
        startUnifiedAccProcess(qyAccGameInfo)
    }

    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, finishCallback: ((Boolean, String?, Any?) -> Unit)?) {
        // Only the token reaches the net requester; guid and salt are not used, and success is
        // reported without waiting for a result.
        QyNetRequester.getInstance().updateQyUserToken(setOrDelTokenStr)
        finishCallback?.invoke(true,null,null)
    }

    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        // Always reports the token as valid without checking it.
        checkCallback?.invoke(true,null)
    }

    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        // Every option is read by type check, and a wrong or missing type falls back to a default:
        // multi-link defaults to true, the permission, hot-update and IP flags default to false,
        // and the list, debug IP and game id default to null.
        if (qyAccGameInfo.extraParam != null && qyAccGameInfo.extraParam is QyGameInfoBean.Game) {
            val paramsEntity = qyAccGameInfo.extraParam as QyGameInfoBean.Game
            // A Game with a null zone is rejected with event 211 further down, and none of the
            // state below is changed.
            if (paramsEntity.zone != null) {
                //真实加速游戏id
                realAccGameId = if (paramsEntity.extension != null && paramsEntity.extension is Int)
                        paramsEntity.extension as Int
                    else null
                isEnableMultiLink = if (paramsEntity.marker != null && paramsEntity.marker is Boolean)
                        paramsEntity.marker as Boolean
                    else true
                // Unlike the other options, the exclusive-node config is only overwritten when
                // param is a Boolean; otherwise its previous value stays.
                if (paramsEntity.param != null && paramsEntity.param is Boolean)
                    QyAccelerator.peekInstance()?.qyAccConfig?.isUseExclusiveNode =
                        paramsEntity.param as Boolean
                isHasAcctPermission = if (paramsEntity.extend != null && paramsEntity.extend is Boolean)
                        paramsEntity.extend as Boolean
                    else false
                isHotUpdateOpened = if (paramsEntity.flag != null && paramsEntity.flag is Boolean)
                        paramsEntity.flag as Boolean
                    else false
                accPackageNameList = if (paramsEntity.tag != null && paramsEntity.tag is ArrayList<*>)
                        paramsEntity.tag as ArrayList<String>
                    else null
                debugTestAccIpStr = if (paramsEntity.options != null && paramsEntity.options is String)
                        paramsEntity.options as String
                    else null
                isCanUseIpAddress = if (paramsEntity.symbol != null && paramsEntity.symbol is Boolean)
                        paramsEntity.symbol as Boolean
                    else false
                // An incoming user entity replaces the stored one, but a password already held is
                // copied onto it first so that it is not lost.
                if (qyAccGameInfo.accUserInfoEntity != null) {
                    //原用户信息有密码则保留
                    if (!getConstantBean().qyUserInfoBean?.member_pwd.isNullOrEmpty()) {
                        qyAccGameInfo.accUserInfoEntity?.member_pwd =
                            getConstantBean().qyUserInfoBean?.member_pwd
                    }
                    //设置用户信息
                    getConstantBean().qyUserInfoBean = qyAccGameInfo.accUserInfoEntity
                }
                //判断用户是否设置
                if (getConstantBean().qyUserInfoBean == null) {
                    // Makes sure a user bean exists so the credential sync below always has an
                    // object to read or write.
                    getConstantBean().qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
                }
                //根据用户登录凭证同步token
                if (getConstantBean().qyUserInfoBean?.login_credential.isNullOrBlank()) {
                    getConstantBean().qyUserInfoBean?.login_credential =
                        QyAccelerator.peekInstance()?.qyUserToken
                } else {
                    QyAccelerator.peekInstance()
                        ?.setQyUserToken(
                            getConstantBean().qyUserInfoBean?.login_credential, null, null) { _, _, _ -> }
                }
                //打印
                QyAccToolUtils.getInstance()
                    .writeLog(
                        "======execGameAcceleratePreStep==>isEnableMultiLink:$isEnableMultiLink" +
                                "==>isUseExclusiveNode:${QyAccelerator.peekInstance()?.qyAccConfig?.isUseExclusiveNode}" +
                                "==>isHasAcctPermission:$isHasAcctPermission" +
                                "==>isHotUpdateOpened:$isHotUpdateOpened" +
                                "==>debugTestAccIpStr:$debugTestAccIpStr" +
                                "==>accPackageNameList:$accPackageNameList" +
                                "==>isCanUseIpAddress:$isCanUseIpAddress" +
                                "==>loginCredential:${if (getConstantBean().qyUserInfoBean?.login_credential.isNullOrBlank()) getConstantBean().qyUserInfoBean?.login_credential else "******"}" +
                                "==>qyUserToken:${if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) QyAccelerator.peekInstance()?.qyUserToken else "******"}" +
                                "==>realAccGameId:$realAccGameId"
                    )
                // The pre-step runs only on this path; both failure branches send an event instead
                // and never call it.
                startQyGameAcceleratePreStep.invoke(paramsEntity)
            } else {
                //游戏区域字段为null
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    211,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                    getConstantBean().curFocusAccGamePkgName,
                    getConstantBean().curFocusAccGameZoneFlag
                )
            }
        } else {
            //游戏信息为null
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                212,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                getConstantBean().curFocusAccGamePkgName,
                getConstantBean().curFocusAccGameZoneFlag
            )
        }
    }

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        // Runs only when startGameAccelerate found an Int extension; otherwise nothing is
        // reported.
        realAccGameId?.run {
            //上报加速游戏id与客户端类型
            getReportStatistics()?.getBooleanParam(this, QyAccReportStatistics.ParamKey.UpdateGameId)
            // The client type comes from the accelerator config at call time and is reported
            // together with the game id.
            getReportStatistics()?.getBooleanParam(QyAccelerator.peekInstance()?.qyAccConfig?.clientType2,QyAccReportStatistics.ParamKey.UpdateClientType)
        }
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
    }

    // Only flag -1 is handled, returning device info; every other flag, including null, returns
    // null.
    override fun getFlagValue(flag: Int?): Any? {
        var curResultValue: Any? = null
        if (flag == -1) {
            curResultValue = QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
        }
        return curResultValue
    }

    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        // Saves the node outcome for the speed test, keyed by game, area and node IP.
        QyAccSpeedTest.getInstanceLazy()
            .saveAccNodeResult(gameId, areaId, accNodeIp, isAccSuccess)
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {
    }

    override fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?) {
        // Error codes are 2000 when the SDK is not initialised and 2100 when no user token is set;
        // the request runs only when both checks pass.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
                onLoadQyUserAccExpiredDateCallBack?.invoke(
                    false,
                    2100,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
                )
            } else {
                // ext is passed as null here, so the point-member reset below only happens when a
                // caller passes ext directly.
                requestUserAccExpiredDate(
                    QyAccelerator.peekInstance()?.qyUserToken,
                    null,
                    onLoadQyUserAccExpiredDateCallBack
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

    fun requestUserAccExpiredDate(
        qyUserToken: String?,
        ext: JSONObject?,
        callBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
    ) {
        QyNetRequester
            .getInstance()
            .execNetApiRequest(
                retrofitService = ApiService::class.java,
                qyNetRequesterProvideMethod =
                QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                    // The request is the member login status call; its JSON response holds the
                    // member object with its accounts and an optional server_at.
                    return@QyNetRequesterProvideMethod it.getMemberLoginStatus()
                },
                selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                    override fun onSuccess(data: String?, reqFlagObject: Any?) {
                        // A null or non-JSON body, or one with no member key, gives a null bean,
                        // which ends in the 2500 callback below.
                        val mainObj = JsonUtils.toJsonObject(data)
                        val userInfoBean = JsonUtils.fromJson(
                            if (mainObj != null && mainObj.has("member"))
                                mainObj.optString("member")
                            else null,
                            QyUserInfoBean.QyUserInfoEntity::class.java
                        )
                        //解析会员账号类型
                        if (userInfoBean?.accounts.isNullOrEmpty()) {
                            callBack?.invoke(
                                false,
                                2500,
                                "The user has no accelerated expiration time information!"
                            )
                        } else {
                            //当前用户vip信息 - 用默认值
                            var curUserVipType: String? = normalUserTag
                            var accExpireMills = -1L
                            //获取当前时间
                            var sysCurDateMills =
                                if (mainObj != null && mainObj.has("server_at"))
                                    // server_at is in seconds and is multiplied to milliseconds;
                                    // without it the accelerator's synced time is used, or 0 when
                                    // no instance exists.
                                    mainObj.optLong("server_at") * 1000
                                else
                                    QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: 0L
                            //可用时长
                            var userCanAccMills = -1L
                            //加速到期时间
                            userInfoBean?.accounts?.forEach {
                                // Each account's amount is read as an expiry in seconds; entries
                                // without an amount are skipped.
                                it?.amount?.let { curAmount ->
                                    val curExpireMills = curAmount.toLong() * 1000
                                    //PC会员权限
                                    if (pcUserTag == it.account_type) {
                                        // A PC account that has not expired always takes over the
                                        // type, while an expired one is skipped without changing
                                        // anything.
                                        curUserVipType = if (curExpireMills >= sysCurDateMills) {
                                            pcUserTag
                                        } else return@forEach
                                    } else if (mobileUserTag == it.account_type) {
                                        // A valid mobile account only counts while no PC type is
                                        // set; after that, later mobile entries are skipped. For
                                        // example, with server_at 1000 and a PC amount of 1500,
                                        // the expiry is 1500000 and the remaining time is 500000,
                                        // and a later mobile entry with amount 2000 is ignored.
                                        if (curExpireMills >= sysCurDateMills && pcUserTag != curUserVipType) {
                                            curUserVipType = mobileUserTag
                                        } else return@forEach
                                    } else {
                                        return@forEach
                                    }
                                    // Remaining time and expiry come from the last entry that
                                    // passes the checks, so two valid PC entries leave the later
                                    // one's values.
                                    userCanAccMills = curExpireMills - sysCurDateMills
                                    accExpireMills = curExpireMills
                                }
                            }
                            //判断是否积分会员
                            val isPointMember = try {
                                (ext != null && ext.has("POINT_MEMBER")
                                        && ext.getBoolean("POINT_MEMBER"))
                            } catch (e: Exception) {
                                // A malformed POINT_MEMBER value counts as not a point member
                                // instead of failing the callback.
                                e.printStackTrace()
                                false
                            }
                            if (isPointMember) {
                                // Point members are reported as normal users with no expiry,
                                // whatever their accounts say.
                                curUserVipType = normalUserTag
                                accExpireMills = -1L
                                userCanAccMills = -1L
                            }
                            //到期时间
                            val curAccExpireDate = if (accExpireMills > 0L) {
                                QyAccToolUtils.getInstance().formatTime(
                                    accExpireMills,
                                    "yyyy-MM-dd HH:mm:ss"
                                )
                            } else "0000-00-00 00:00:00"
                            //打印输出
                            QyAccToolUtils.getInstance()
                                .writeLog(
                                    "=====load====user acc expired date======>isPointMember:$isPointMember" +
                                            "==>curUserVipType:$curUserVipType" +
                                            "==>accExpireMills:$accExpireMills" +
                                            "==>sysCurDateMills:$sysCurDateMills" +
                                            "==>userCanAccMills:$userCanAccMills" +
                                            "==>curAccExpireDate:$curAccExpireDate"
                                )
                            //回调会员过期时间给业务层
                            callBack?.invoke(
                                true,
                                null,
                                null,
                                userCanAccMills,
                                accExpireMills,
                                curAccExpireDate
                            )
                        }
                    }

                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpCode: Int,
                        reqFlagObject: Any?
                    ): Boolean {
                        //打印输出请求失败信息
                        QyAccToolUtils.getInstance()
                            .writeLog(
                                "=====load====user acc expired date====err=>($httpCode)$errMsg"
                            )
                        //回调失败信息给业务层，403单独区分
                        callBack?.invoke(false, if (403 == httpCode) 2700 else 2600, errMsg)
                        return false
                    }
                })
    }
}
