/*
 * Runs the acceleration steps for one kind of line on top of the shared unified gateway process.
 * It keeps a server time offset that an NTP-style endpoint refreshes. It loads the user's
 * acceleration expiry from the member login-status API. startGameAccelerate turns the game's tag
 * into an LjbAccType and picks a client type from config. It also merges the login data into the
 * shared constant bean, and calls the pre-step callback only when a client type was found. That
 * client type then feeds the statistics in prepareGameAcc and setAccCommonlyParam. Several
 * interface methods here are no-ops or return fixed answers.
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
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import java.net.HttpURLConnection
import org.json.JSONObject
import unnamed.JsonUtils

/**
 * 在线宝的加速API调用策略，是对[QyAccProcessStrategy] 的实现类
 */

class QyAccOnlineTreasureStrategy(  private var serverDiffMills: Long,
    constantVariableBean: QyAccProcessStrategy.ConstantVariableBean, qyAccStatistics: QyAccReportStatistics?,
    checkHttpErrorCodeHint: (code: Int, msg: String?) -> Boolean,
    private val startGameAccForStartVpn: (QyAccTransferBean, QyAcctNodeBean.Node?) -> Unit)
    : QyUnifiedProcessStrategy(constantVariableBean, qyAccStatistics, checkHttpErrorCodeHint, startGameAccForStartVpn), QyAccProcessStrategy {

    /**
     * Builds the NTP URL from serverAddressTime and passes in the current offset. The callback
     * overwrites serverDiffMills with the newly measured difference, and getAccDurationMillis then
     * returns that value.
     */
    override fun resetAccState() {
        checkExecServerNtpCorrect(getAccDurationMillis(), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime + "/api/common_bll/v1/external/ntp_time") {
            serverDiffMills = it
        }
    }

    /**
     * Returns the server time difference held in serverDiffMills, not a length of acceleration.
     */
    override fun getAccDurationMillis(): Long = serverDiffMills

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariableBean

    override fun getReportStatistics(): QyAccReportStatistics? = qyAccStatistics

    /**
     * Always returns null, because the init result only arrives through the callback. When that
     * callback runs, it re-syncs the server time offset through resetAccState.
     */
    override fun checkInitFinished(): Boolean? {
        execUnifiedApiInitConfig(false) {
            resetAccState()
        }
        return null
    }

    override fun isGateWayUnifiedApi(): Boolean = true

    /**
     * Failures are checked in order. If the SDK is not initialised, the callback gets code 2000.
     * If the token is null or blank, it gets code 2100. Only when both checks pass is the network
     * request sent.
     */
    override fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?) {
        if (null != QyAccelerator.peekInstance() && QyAccelerator.peekInstance()!!.checkApplicationContextIsInit()) {
            // 已经初始化SDK则走用户加速到期时间的加载
            val accToken: String? = QyAccelerator.peekInstance()?.qyUserToken
            if (accToken.isNullOrBlank()) {
                onLoadQyUserAccExpiredDateCallBack?.invoke(false,2100, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
            } else {
                // json is passed as null here, so POINT_MEMBER can never be set on this path and
                // isPointMember stays false.
                requestAccExpiredDate(QyAccelerator.peekInstance()?.qyUserToken, null, onLoadQyUserAccExpiredDateCallBack)
            }
        } else {
            onLoadQyUserAccExpiredDateCallBack?.invoke(false,
                    2000,"The SDK is not initialized, please call init in Application to initialize the SDK")
        }
    }

    /**
     * Set in startGameAccelerate from the game's tag, and null when the tag matches no enum
     * constant.
     */
    private var ljbAccType: LjbAccType? = null
    /**
     * The client type chosen for ljbAccType. When it is null, startGameAccelerate stops before the
     * pre-step.
     */
    private var accClientType: Int? = null
    /**
     * Cleared at the start of every startGameAccelerate call.
     */
    private var extraJson: JSONObject? = null
    /**
     * Compared against each account's account_type when the expiry is worked out. NORMAL_USER is
     * the fallback when no valid paid account is found.
     */
    private val normalUserType: String = "NORMAL_USER"

    private val pcUserType: String = "PC_USER"

    private val mobileUserType: String = "MOBILE_USER"

    private val mobileTimingType: String = "MOBILE_TIMING"

    override fun isCurHotSpotAccType(): Boolean {
        return LjbAccType.HotSpotAccelerate == ljbAccType
    }


    /**
     * For hotspot acceleration this returns null and does not ask the parent class.
     */
    override fun isConfigEnableLwip(): Boolean? {
            if (isCurHotSpotAccType()) {
                return null
            }
            return super.isConfigEnableLwip()
        }

    /**
     * Asks getMemberLoginStatusV2 on serverAddressBase and reduces the reply to a success flag,
     * the remaining time, the expiry in milliseconds and a formatted expiry string.
     */
    private fun requestAccExpiredDate(loginCredential: String?, json: JSONObject?, callback: OnLoadQyUserAccExpiredDateCallBack?) {
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, { api ->
            api.getMemberLoginStatusV2()
        }, QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, null, null, null, null, null, false, null, false, null, null, object :QyNetRequester.QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                var isPointMember = false // 是否走的积分看广告
                var curUserVipType = normalUserType // 当前账号的加速付费套餐，默认普通用户
                var sysCurDateMills: Long = 0L // 系统当前时间
                var accExpireMills: Long = -1L // 加速到期时间
                var userCanAccMills: Long = -1L // 实际可加速时长
                var curAccExpireDate: String? = "0000-00-00 00:00:00" // 加速过期时间格式详细的
                // The "member" field is parsed again as a user entity. If it is missing, fromJson
                // gets null.
                val baseBean: JSONObject? = JsonUtils.toJsonObject(data)
                val qyUserInfoBean: QyUserInfoBean.QyUserInfoEntity? = JsonUtils.fromJson(if (baseBean != null && baseBean.has("member")) baseBean.optString("member") else null,
                    QyUserInfoBean.QyUserInfoEntity::class.java)
                // A missing or empty account list fails with code 2500. Otherwise, the reference
                // time is server_at in seconds times 1000, falling back to the synced local time
                // or 0.
                if (null != qyUserInfoBean?.accounts && qyUserInfoBean.accounts!!.isNotEmpty()) {
                    // 服务器返回的当前系统时间毫秒，没有则取同步后的本地时间
                    sysCurDateMills = if (null != baseBean && baseBean.has("server_at")) baseBean.optLong("server_at") * 1000 else (QyAccelerator.peekInstance()?.curSyncDateTimeMill()?:0L)
                    // 遍历账号套餐，只取未过期的，PC套餐优先于移动套餐
                    qyUserInfoBean.accounts?.let { acctList ->
                        acctList.forEach {
                            if (null != it && null != it.amount) {
                                // amount is read as seconds. For example, with server_at 100 and
                                // amount 160, sysCurDateMills is 100000, tempVIPMills is 160000
                                // and userCanAccMills is 60000.
                                val tempVIPMills: Long = it.amount!!.toLong() * 1000
                                // Any PC account that has not expired overwrites the current
                                // choice, so the last valid PC account wins. A mobile account is
                                // taken only while no PC account has been chosen. A PC account
                                // found later still replaces a mobile one.
                                if (pcUserType == it.account_type) {
                                    if (tempVIPMills >= sysCurDateMills) {
                                        curUserVipType = pcUserType
                                        accExpireMills = tempVIPMills
                                        userCanAccMills = accExpireMills - sysCurDateMills
                                    }
                                } else if (mobileUserType == it.account_type && tempVIPMills >= sysCurDateMills && pcUserType != curUserVipType) {
                                    curUserVipType = mobileUserType
                                    accExpireMills = tempVIPMills
                                    userCanAccMills = accExpireMills - sysCurDateMills
                                }
                            }
                        }
                    }
                    try {
                        // Any parsing error is printed and ignored, and isPointMember then stays
                        // false.
                        isPointMember = json != null && json.has("POINT_MEMBER") && json.getBoolean("POINT_MEMBER")
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Point members are reported as normal users with -1 times, whatever accounts
                    // they hold.
                    if (isPointMember) {
                        curUserVipType = normalUserType
                        accExpireMills = -1L
                        userCanAccMills = -1L
                    }
                    // Only a positive expiry is formatted. Otherwise the placeholder string of
                    // zeros is sent on.
                    if (accExpireMills > 0L) {
                        // 到期时间毫秒转时分秒
                        curAccExpireDate = QyAccToolUtils.getInstance().formatTime(accExpireMills, "yyyy-MM-dd HH:mm:ss")
                    }
                    QyAccToolUtils.getInstance().writeLog("=====load====user acc expired date======>isPointMember:$isPointMember==>curUserVipType:$curUserVipType==>accExpireMills:$accExpireMills==>sysCurDateMills:$sysCurDateMills==>userCanAccMills:$userCanAccMills==>curAccExpireDate:$curAccExpireDate")
                    // This reports success even when no account was valid, in which case both
                    // millisecond values are -1.
                    callback?.invoke(true, userCanAccMills = userCanAccMills, userAccExpiredMills = accExpireMills, userAccExpiredDate = curAccExpireDate)
                } else {
                    callback?.invoke(false,  2500, "The user has no accelerated expiration time " +
                            "information!")
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                QyAccToolUtils.getInstance().writeLog("=====load====user acc expired date====err=>($httpCode)$errMsg")
                // HTTP 403 maps to code 2700 and every other failure maps to 2600. The method
                // returns false from the requester callback.
                callback?.invoke(false,  if (HttpURLConnection.HTTP_FORBIDDEN == httpCode) 2700 else 2600, errMsg)
                return false
            }

        })
    }

    /**
     * The GUID and salt arguments are ignored, and the callback always reports success with no
     * message.
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, finishCallback: ((Boolean, String?, Any?) -> Unit)?) {
        // 只更新网络请求器中的用户token，不单独发起网络请求
        QyNetRequester.getInstance().updateQyUserToken(setOrDelTokenStr)
        finishCallback?.invoke( true, null, null)
    }


    /**
     * Always reports the token as valid without checking it.
     */
    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        // 本线路总纲默认账号都是正常的，所以返回true
        checkCallback?.invoke(true, null)
    }

    override fun getDualChannelConfigJson(): String? = null

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {
        // 不支持
    }

    /**
     * Only the DelayDetectParamAssembleSet tag does any work. Other tags are ignored.
     */
    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
        if ("DelayDetectParamAssembleSet" == callTag) {
            handleDelayDetectParamAssembleSet()
        }
    }

    /**
     * A flag of -1 returns device info for the application. Any other value, including null,
     * returns null.
     */
    override fun getFlagValue(flag: Int?): Any? {
        if (-1 == flag) {
            return QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
        }
        return null
    }

    override fun getAccClientType(): Int? {
        return accClientType
    }

    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        // 当前策略不走接口上报，只在本地记录节点加速结果
        QyAccSpeedTest.getInstanceLazy().saveAccNodeResult(gameId, areaId, accNodeIp, isAccSuccess)
    }

    /**
     * Only AccelerateProcessBefore pushes accClientType into the statistics as UpdateClientType.
     * The return value is always null.
     */
    override fun setAccCommonlyParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        when (paramKey) {
            QyAccReportStatistics.ParamKey.AccelerateProcessBefore -> {
                // 加速前置阶段日志上报里填写 游戏客户端id
                qyAccStatistics?.getBooleanParam(accClientType, QyAccReportStatistics.ParamKey.UpdateClientType)
            }
            else -> {}
        }
        return null
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
        // 不处理，需要可自己定制
    }

    /**
     * Results by input: if extraParam is not a Game, event 212 is sent. If the game has no zone,
     * event 211 is sent. If no client type is resolved, event 210 is sent. Only a resolved client
     * type leads to the pre-step callback.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        extraJson = null
        val game = qyAccGameInfo.extraParam as? QyGameInfoBean.Game
        if (null != game) {
            if (null != game.zone) {
                // A tag that is null, not a String or not an enum name throws. The exception is
                // caught, so ljbAccType becomes null.
                ljbAccType = try {
                    LjbAccType.valueOf(game.tag as String)
                } catch (e: java.lang.Exception) {
                    null
                }
                // HotSpotAccelerate uses config clientType and SmallToolAccelerate uses
                // clientType2. Any other value, or a missing config, leaves this null.
                accClientType = when (ljbAccType) {
                    LjbAccType.HotSpotAccelerate -> QyAccelerator.peekInstance()?.qyAccConfig?.clientType
                    LjbAccType.SmallToolAccelerate -> QyAccelerator.peekInstance()?.qyAccConfig?.clientType2
                    else -> null
                }
                // The check `is Int?` also passes for null, so extend becomes the port when it is
                // an Int and null otherwise.
                hotSpotLastUsePort = if (game.extend is Int?) game.extend as Int? else null
                // The incoming user entity replaces the stored one. A non-empty member_pwd from
                // the old entity is copied onto it first. For example, stored pwd "a" plus
                // incoming pwd "b" ends as "a".
                if (null != qyAccGameInfo.accUserInfoEntity) {
                    if (null != constantVariableBean.qyUserInfoBean && !constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrEmpty()) {
                        qyAccGameInfo.accUserInfoEntity!!.member_pwd = constantVariableBean.qyUserInfoBean?.member_pwd
                    }
                    constantVariableBean.qyUserInfoBean = qyAccGameInfo.accUserInfoEntity
                }
                // Ensures later property access has an object to work on.
                if (null == constantVariableBean.qyUserInfoBean) {
                    constantVariableBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
                }
                // The two values are synced in one direction only. A blank credential is filled
                // from the SDK token, and a non-blank credential is pushed into the SDK as the
                // token.
                if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                    constantVariableBean.qyUserInfoBean?.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                } else {
                    QyAccelerator.peekInstance()?.setQyUserToken(constantVariableBean.qyUserInfoBean?.login_credential, null, null) { _,_, _->
                    }
                }
                // 凭证和token只记录是否存在，不写入日志原文
                QyAccToolUtils.getInstance().writeLog("======execGameAcceleratePreStep==>curLjbAccType:$ljbAccType==>clientTypeFlag:$accClientType==>hotSpotLastUsePort:$hotSpotLastUsePort==>loginCredential:${if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrEmpty()) "" else "***"}==>qyUserToken:${if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrEmpty()) "" else "***"}")
                // The pre-step runs only when a client type was resolved. Otherwise the caller is
                // told through the VPN event callback with code 210.
                if (null != accClientType) {
                    startQyGameAcceleratePreStep.invoke(game)
                } else {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 210, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_empty), "com.qy.accelerator.placeholder.pkg", qyAccGameInfo.accGameZoneFlag)
                }
            } else {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 211, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null), constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }
        } else {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 212, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail), constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
        }
    }

    /**
     * Reports the client type chosen in startGameAccelerate. It must therefore run after that
     * method to carry a non-null value.
     */
    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        qyAccStatistics?.getBooleanParam(accClientType, QyAccReportStatistics.ParamKey.UpdateClientType)
    }

    /**
     * Hands the whole acceleration flow to the shared unified process in the parent class.
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        startUnifiedAccProcess(qyAccGameInfo)
    }


    /**
     * 线路类型策略种类
     * 热点加速
     * 小工具加速
     */
    enum class LjbAccType {
        /**
         * Constant names must exactly match the game's tag string, because they are read with
         * valueOf.
         */
        HotSpotAccelerate, SmallToolAccelerate
    }
}
