/*
 * Implements the account-based acceleration strategy on top of the unified process strategy.
 * Initialisation loads the GeoIP database and fetches the unified init config. It reports the
 * outcome through initCallback and then re-syncs the server clock offset held in serverDiffMillis.
 * A member-status request turns the returned accounts into a remaining acceleration time and an
 * expiry date for the caller. Before acceleration, startGameAccelerate copies switches from the
 * game entity into inherited fields, reconciles the stored user info with the SDK-wide token and
 * hands off to the pre-step callback. startGameAcc reports the package checksum and starts the
 * unified flow.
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
 * The constructor lambdas are the channels back to the caller: initCallback receives null on a
 * successful init or an error text otherwise, and startGameAccForStartVpn is handed on to the base
 * class.
 */
class QyAccUserProcessStrategy(
        serverDiffMills: Long,
        constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
        qyAccStatistics: QyAccReportStatistics?,
        val initCallback:(((String?)->Unit)),
        checkHttpErrorCodeHint:(((Int?, String?) -> Boolean)),
        private val startGameAccForStartVpn:((QyAccTransferBean,QyAcctNodeBean.Node?)->Unit)
):QyUnifiedProcessStrategy(
        constantVariableBean,
        qyAccStatistics,
        checkHttpErrorCodeHint,
        startGameAccForStartVpn) , QyAccProcessStrategy{
    /**
     * Starts from the constructor value and is replaced each time the NTP check in resetAccState
     * delivers a result; getAccDurationMillis returns it unchanged. The user type strings below
     * are compared against each account's account_type.
     */
    private var serverDiffMillis: Long = serverDiffMills
    //普通用户
    private val normalUserType = "NORMAL_USER"
    //pc用户
    private val pcUserType = "PC_USER"
    //手机用户
    private val mobileUserType = "MOBILE_USER"
    //手机定时用户
    private val mobileTimingType = "MOBILE_TIMING"

    /**
     * Kept so getReportStatistics can return it; it may be null, so every caller uses safe calls.
     */
    private val statistics: QyAccReportStatistics? = qyAccStatistics


    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {

    }

    override fun getReportStatistics(): QyAccReportStatistics? {
        return statistics
    }

    /**
     * The current offset is passed in as the reference value, and the callback overwrites
     * serverDiffMillis with whatever the ntp_time endpoint under the configured base address
     * yields.
     */
    override fun resetAccState() {
        val accDurationMillis = getAccDurationMillis()
        checkExecServerNtpCorrect(accDurationMillis,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/ntp_time"){
            millis -> serverDiffMillis = millis
        }
    }


    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    /**
     * The guards run in a fixed order. An uninitialised SDK yields code 2000 before the token is
     * looked at, and a blank token yields 2100 with a localized message. Only then is the request
     * made, with a null extra JSON object, so the POINT_MEMBER override never applies from this
     * path.
     */
    override fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?) {
        if(QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true){
            if(QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()){
                onLoadQyUserAccExpiredDateCallBack?.invoke(false,
                        2100,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
                return
            }
            requestUserAccExpiredDate(QyAccelerator.peekInstance()?.qyUserToken,
                    null,onLoadQyUserAccExpiredDateCallBack)
        }else{
            onLoadQyUserAccExpiredDateCallBack?.invoke(false,
                    2000,
                    "The SDK is not initialized, please call init in Application to initialize the SDK")
        }
    }

    /**
     * Converts the member-status reply into either the six-argument success form of the callback
     * or the three-argument failure form; the endpoint itself is chosen by ApiServiceProvider.
     */
    private fun requestUserAccExpiredDate(loginCredential: String?,
                                          jsonObject: JSONObject?,
                                          accExpiredCallBack: OnLoadQyUserAccExpiredDateCallBack?){
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java,
                ApiServiceProvider(),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                null,
                null,null,
                null,null,
                false,null,false,
                null,null,object: QyNetRequester.QyNetRequesterAllCallback<String>{
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                // The member object is read from the "member" field as a string; a missing field
                // or an unparsable body gives a null entity and so leads to the no-account failure
                // branch.
                val retJsonObject = JsonUtils.toJsonObject(data)
                val userInfoEntity = JsonUtils.fromJson<QyUserInfoBean.QyUserInfoEntity>(if(retJsonObject != null
                        && retJsonObject.has("member")){retJsonObject.optString("member")}else{null},
                        QyUserInfoBean.QyUserInfoEntity::class.java)

                val accountList:Collection<QyUserInfoBean.QyUserInfoEntity.Account?>? = userInfoEntity?.accounts
                if(!accountList.isNullOrEmpty()){

                    var curUserVipType = normalUserType
                    // Server time in seconds is scaled to milliseconds. Without server_at, the
                    // synchronised device clock is used, or 0 if no accelerator instance exists,
                    // in which case every non-negative expiry counts as unexpired.
                    val sysCurDateMills:Long = if(retJsonObject != null
                            && retJsonObject.has("server_at")){retJsonObject.optLong("server_at")*1000}else{
                        QyAccelerator.peekInstance()?.curSyncDateTimeMill()?:0
                    }
                    // -1 marks "no valid account"; both stay -1 if every account is expired or of
                    // another type.
                    var userCanAccMills = -1L
                    var accExpireMills = -1L
                    // PC accounts win over mobile ones: a valid PC account always overwrites the
                    // result, while a mobile account is taken only if no PC account has been
                    // picked yet. Example: server_at 1000 with MOBILE 1500 and then PC 1200 ends
                    // as PC, with userCanAccMills 200000 and accExpireMills 1200000. Among several
                    // valid accounts of one type, the last one in the list wins.
                    for (accountInfo in accountList){
                        // amount is treated as an expiry time in seconds; accounts whose amount is
                        // null are skipped.
                        val userAccExpireMills = accountInfo?.amount?.toLong()?.times(1000)
                        if(userAccExpireMills != null){
                            if(pcUserType == accountInfo?.account_type){
                                if (userAccExpireMills >= sysCurDateMills) {
                                    curUserVipType = pcUserType
                                    userCanAccMills = userAccExpireMills - sysCurDateMills
                                    accExpireMills = userAccExpireMills
                                }
                            }else if(mobileUserType == accountInfo?.account_type){
                                if (userAccExpireMills >= sysCurDateMills && pcUserType != curUserVipType) {
                                    curUserVipType = mobileUserType
                                    userCanAccMills = userAccExpireMills - sysCurDateMills
                                    accExpireMills = userAccExpireMills
                                }
                            }
                        }
                    }

                    // A POINT_MEMBER value that cannot be read as a boolean is logged and treated
                    // as false.
                    var isPointMember = false
                    try {
                        isPointMember = jsonObject != null && jsonObject.has("POINT_MEMBER")
                                && jsonObject.getBoolean("POINT_MEMBER")
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    if(isPointMember){
                        //POINT_MEMBER时重置为不能加速
                        curUserVipType = normalUserType
                        userCanAccMills = -1
                        accExpireMills = -1
                    }
                    // Only a positive expiry is formatted; the -1 sentinel gets the fixed all-zero
                    // date string.
                    val curAccExpireDate = if(accExpireMills>0){
                        QyAccToolUtils.getInstance().formatTime(accExpireMills,"yyyy-MM-dd HH:mm:ss")
                    }else{
                        "0000-00-00 00:00:00"
                    }

                    QyAccToolUtils.getInstance().writeLog("=====load====user acc expired date======>" +
                            "isPointMember:${isPointMember}==>" +
                            "curUserVipType:${curUserVipType}==>" +
                            "accExpireMills:${accExpireMills}==>" +
                            "sysCurDateMills:${sysCurDateMills}==>" +
                            "userCanAccMills:${userCanAccMills}==>" +
                            "curAccExpireDate:${curAccExpireDate}")

                    // Success is reported even when no account is still valid, in which case the
                    // caller sees -1 for both millisecond values.
                    accExpiredCallBack?.invoke(true,null,null,
                            userCanAccMills, accExpireMills, curAccExpireDate)

                }else{
                    // Reached when the accounts collection is null or empty.
                    accExpiredCallBack?.invoke(false,
                            2500,
                            "The user has no accelerated expiration time information!")
                }
            }

            // HTTP 403 maps to 2700 and every other failure to 2600, with the server message
            // passed through unchanged.
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                QyAccToolUtils.getInstance().writeLog("=====load====user acc expired date====err=>(${httpCode})${errMsg}")
                accExpiredCallBack?.invoke(false, when(httpCode == 403){
                    true ->2700
                    else ->2600
                }, errMsg)
                return false
            }
        })
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {

    }

    /**
     * Starts asynchronous init and returns null at once; the real result arrives through
     * initCallback. An error text or a missing unifiedInitConfigBean counts as failure.
     * resetAccState runs afterwards on both paths, so the clock offset is refreshed either way.
     */
    override fun checkInitFinished(): Boolean? {

        GeoIpManager.getInstance().loadDatabase()
        execUnifiedApiInitConfig(true) { errorTips ->

            if (!errorTips.isNullOrBlank() || null == unifiedInitConfigBean) {
                initCallback(errorTips ?: "Init config data is empty, please try again!")
            }else{
                initCallback(null)
            }

            resetAccState()
        }
        return null
    }

    /**
     * Returns the server time offset last stored by resetAccState, not an elapsed duration.
     */
    override fun getAccDurationMillis(): Long {
       return serverDiffMillis
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {

    }

    /**
     * Only the DelayDetectParamAssembleSet tag triggers any work; for every other tag nothing
     * happens, and the callback is not invoked on any path.
     */
    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
        if("DelayDetectParamAssembleSet" == callTag){
            handleDelayDetectParamAssembleSet()
        }
    }

    /**
     * The checksum report uses the GeoIP flag and path from the base class and runs before the
     * unified process starts.
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        getReportStatistics()?.reportPkgMd5(useGeoIpDbFileFlag, useGeoIpDbFilePath)
        startUnifiedAccProcess(qyAccGameInfo)
    }

    /**
     * Stores the new token in QyNetRequester and reports success immediately, without any request.
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, finishCallback: ((Boolean, String?, Any?) -> Unit)?) {
        QyNetRequester.getInstance().updateQyUserToken(setOrDelTokenStr)
        finishCallback?.invoke(true,null, null)
    }

    /**
     * Accepts every token immediately, without any request.
     */
    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        checkCallback?.invoke(true,null)
    }

    /**
     * Flag -1 returns the device info for the application context; every other flag, including
     * null, gives null.
     */
    override fun getFlagValue(flag: Int?): Any? {
        return when(flag){
            -1 ->{
                QyAccToolUtils.getInstance().getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
            }
            else ->{null}
        }
    }

    /**
     * Hands the per-node outcome to the speed-test singleton, keyed by game, area and node IP.
     */
    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        QyAccSpeedTest.getInstanceLazy().saveAccNodeResult(gameId,areaId,accNodeIp,isAccSuccess)
    }

    /**
     * Only a QyGameInfoBean.Game with a non-null zone proceeds; otherwise event 212 (wrong extra
     * type) or 211 (null zone) is sent with the focused game's package and zone. The entity's
     * generic fields carry the settings: flag for hot update, tag for the package list, options
     * for the debug IP and symbol for IP use. Values of an unexpected type fall back to false or
     * null.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        val constantVariableData:QyAccProcessStrategy.ConstantVariableBean=getConstantBean()
        if(qyAccGameInfo.extraParam is QyGameInfoBean.Game){
            val curTransferEntity = qyAccGameInfo.extraParam as QyGameInfoBean.Game

            if(null != curTransferEntity.zone){
                isHotUpdateOpened = curTransferEntity.flag as? Boolean?:false
                accPackageNameList = curTransferEntity.tag as? ArrayList<String>?
                debugTestAccIpStr = curTransferEntity.options as? String?
                isCanUseIpAddress = curTransferEntity.symbol as? Boolean?:false

                // When new user info is supplied, a stored non-empty member_pwd is first copied
                // onto it, overriding any password it carries, and the new entity then replaces
                // the stored one.
                if(qyAccGameInfo.accUserInfoEntity != null){
                    if(null != getConstantBean().qyUserInfoBean
                            && !getConstantBean().qyUserInfoBean?.member_pwd.isNullOrEmpty()){
                        qyAccGameInfo.accUserInfoEntity?.member_pwd = getConstantBean().qyUserInfoBean?.member_pwd
                    }
                    getConstantBean().qyUserInfoBean = qyAccGameInfo.accUserInfoEntity
                }

                if(null == getConstantBean().qyUserInfoBean){
                    getConstantBean().qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
                }

                // Token sync runs in one direction per call: a blank credential is filled from the
                // SDK token, while a present credential is pushed into the SDK with an empty
                // completion callback.
                if(getConstantBean().qyUserInfoBean?.login_credential.isNullOrBlank()){
                    getConstantBean().qyUserInfoBean?.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                }else{
                    QyAccelerator.peekInstance()?.setQyUserToken(getConstantBean().qyUserInfoBean?.login_credential,
                        null,null) { _, _, _ -> }
                }

                QyAccToolUtils.getInstance().writeLog("======execGameAcceleratePreStep==>" +
                        "isHotUpdateOpened:${isHotUpdateOpened}==>" +
                        "debugTestAccIpStr:${debugTestAccIpStr}==>" +
                        "accPackageNameList:${accPackageNameList}==>" +
                        "isCanUseIpAddress:${isCanUseIpAddress}==>" +
                        "loginCredential:${getConstantBean().qyUserInfoBean?.login_credential}==>" +
                        "qyUserToken:${QyAccelerator.peekInstance()?.qyUserToken}")

                // Called last, after the inherited fields and the user info have been set, so the
                // pre-step sees the updated state.
                startQyGameAcceleratePreStep(curTransferEntity)
            }else{
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                        211,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                        constantVariableData.curFocusAccGamePkgName,
                        constantVariableData.curFocusAccGameZoneFlag)
            }
        }else{
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                    212,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                    constantVariableData.curFocusAccGamePkgName,
                    constantVariableData.curFocusAccGameZoneFlag)
        }
    }

    /**
     * Selects the member login status call as the request that requestUserAccExpiredDate executes.
     */
    private class ApiServiceProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            return retrofitService.getMemberLoginStatus()
        }
    }
}
