/*
 * Runs the acceleration process strategy on top of QyUnifiedProcessStrategy, mostly by sending
 * ApiService requests through the QyNetRequester singleton to the configured base server address
 * and turning the JSON replies into callbacks. Zone loading and permission loading first check
 * that a QyAccelerator instance exists and has its application context initialised, then report
 * each outcome to the caller's listener with a numeric code. A token update stores the returned
 * login credential both in QyNetRequester and in the shared ConstantVariableBean user bean, which
 * startGameAccelerate may later replace with user data carried in the game reply.
 * checkInitFinished registers backup domain mappings and then runs the unified init config.
 * reportAccResult keeps a day-bounded result history for each node and a success record for each
 * game and area, and getLastAccNodeIp reads that success record back.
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

/**
 * Holds a public, mutable server time offset that is returned as the acceleration duration, plus
 * an optional statistics reporter that later calls use; the other constructor values are passed to
 * the parent strategy.
 */
class AccelerationStrategy(public var serverDiffMills:Long,constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,private val statistics:QyAccReportStatistics?,checkHttpErrorCodeHint:((httpCode:Int?,errMsg:String?)->Boolean),private val startGameAccForStartVpn:((qyAccTransferBean: QyAccTransferBean, node: QyAcctNodeBean.Node?)->Unit)): QyUnifiedProcessStrategy(constantVariableBean, statistics, checkHttpErrorCodeHint,startGameAccForStartVpn), QyAccProcessStrategy{
    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo){
    }

    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
    }

    /**
     * Returns serverDiffMills as it is, so callers see whatever value was last assigned to this
     * public var.
     */
    override fun getAccDurationMillis(): Long {
        return serverDiffMills
    }

    override fun getReportStatistics(): QyAccReportStatistics? {
        return statistics
    }

    override fun resetAccState() {
    }

    fun getCheckHttpErrorCodeHint(): ((httpCode:Int,errMsg:String?)->Boolean) {
        return checkHttpErrorCodeHint
    }

    /**
     * Reads the success record keyed by the SDK game id and the zone id from getCurGameUseZoneId;
     * this is the same record class that reportAccResult appends to when an acceleration succeeds.
     */
    override fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(qyAccGameInfo.sdkUseGameAccInfo?.id,getCurGameUseZoneId(qyAccGameInfo));
    }

    override fun loadQyGameZoneData(packageNameStr: String?, onLoadQyGameZoneDataCallBack: OnLoadQyGameZoneDataCallBack?) {
        val accInstance = QyAccelerator.peekInstance()
        // Stops with code 900 before any network call when no accelerator instance exists or its
        // application context is not initialised.
        if(accInstance==null || !accInstance.checkApplicationContextIsInit()){
            onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(false,900,"The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,object :
                QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                    // orEmpty turns a missing app type or package name into an empty string, so
                    // the request carries both keys in every case.
                    val gameNetParam = mapOf("app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType,"package_name" to packageNameStr)
                    return retrofitService.getGameByPackageNameExt(gameNetParam.mapValues { it.value.orEmpty() })
                }
            },selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,curNetRequesterResultCallback = object :
                QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(respDataBean: String?, reqFlagParam: Any?) {
                    // A null parse result and a null or empty converted list both lead to the 910
                    // branch.
                    val curGameZoneBean = JsonUtils.fromJson(respDataBean, QyGameDetailListBean::class.java)
                    val allGameList = curGameZoneBean?.convertDetailGameToQyGame()
                    if (allGameList?.isNotEmpty() == true) {
                        // the first zone list found for a package name is kept
                        val gameZoneMap = LinkedHashMap<String, List<QyGameInfoBean.Game.ZoneInfo>>()
                        // Games without a package name are skipped, and a game whose zone_info is
                        // null still gets an entry with an empty list. For example, entries A(z1),
                        // A(z2), B(null) give {A=[z1], B=[]} in that insertion order.
                        for (qyGameInfo in allGameList) {
                            val packageName = qyGameInfo.package_name
                            if (packageName != null && !gameZoneMap.containsKey(packageName)) {
                                gameZoneMap[packageName] = qyGameInfo.zone_info ?: emptyList()
                            }
                        }
                        onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(true,null,null,gameZoneMap)
                    }else{
                        onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(false,910,"Return game zone data is empty, please try again!")
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    // Only the log line includes the HTTP code; the listener gets code 920 with
                    // errMsg.
                    QyAccToolUtils.getInstance()?.writeLog("=====load===game zone===err=>(${httpCode})${errMsg}")
                    onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(false,920,errMsg)
                    return false
                }

            })
    }

    override fun loadQyUserPermissionData(onLoadQyUserPermissionDataCallBack: OnLoadQyUserPermissionDataCallBack?) {
        val accInstance = QyAccelerator.peekInstance()
        if(accInstance==null || !accInstance.checkApplicationContextIsInit()){
            onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(false,800,"The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        // A null or blank token stops here with code 810 and a localised message, so no permission
        // request is sent.
        val valueUserToken = QyAccelerator.peekInstance()?.qyUserToken
        if(valueUserToken.isNullOrBlank()){
            onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(false,810,QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty))
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,object :
                QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                    return retrofitService.getGhUserAccount()
                }
            },selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,curNetRequesterResultCallback = object :
                QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(respDataBean: String?, reqFlagParam: Any?) {
                    val qyUserInfoBean = JsonUtils.fromJson(respDataBean, QyUserInfoBean::class.java)
                    // Success needs both a positive server_at and a non-empty member account list.
                    // For example, server_at=0 with three accounts, or server_at=5 with no
                    // accounts, both report 830.
                    if((qyUserInfoBean?.server_at ?: 0L) <=0 || qyUserInfoBean?.member?.accounts.isNullOrEmpty()){
                        onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(false,830,"Return user permission data has empty, please try again!")
                        return
                    }
                    // Once the check above has passed, these null defaults are never used; they
                    // only satisfy nullability.
                    val serverAt = qyUserInfoBean?.server_at ?: 0L
                    val accountList = qyUserInfoBean?.member?.accounts
                    onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(true,null,null,accountList,serverAt)
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()?.writeLog("=====load===user permission===err=>(${httpCode})${errMsg}")
                    onLoadQyUserPermissionDataCallBack?.loadQyUserPermissionData(false,820,errMsg)
                    return false
                }

            })
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {
    }

    override fun checkInitFinished(): Boolean? {

        // Maps each configured address to a label (BaseUrl, LineUrl, ReportUrl), and maps each
        // label to a one-element list holding the same scheme with a fixed IP host. If two
        // configured addresses are identical, the later label overwrites the earlier one in the
        // first map. The method returns null in every case.
        val unifyBackupDomainMap : HashMap<String,String> = HashMap()
        val unifyOriginalIpMap : HashMap<String, ArrayList<String>> = HashMap()
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase?.let {
            unifyBackupDomainMap[it] = "BaseUrl"
            unifyOriginalIpMap["BaseUrl"] = arrayListOf("${it.subSequence(0,it.indexOf("://"))}://203.0.113.10")
        }
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine?.let {
            unifyBackupDomainMap[it] = "LineUrl"
            unifyOriginalIpMap["LineUrl"] = arrayListOf("${it.subSequence(0,it.indexOf("://"))}://203.0.113.10")
        }
        QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport?.let {
            unifyBackupDomainMap[it] = "ReportUrl"
            unifyOriginalIpMap["ReportUrl"] = arrayListOf("${it.subSequence(0,it.indexOf("://"))}://203.0.113.20")
        }
        // The maps are registered before execUnifiedApiInitConfig is called, and resetAccState
        // runs inside the block given to it.
        QyNetRequester.getInstance().enableBackupDomainAbility(unifyBackupDomainMap,unifyOriginalIpMap)
        execUnifiedApiInitConfig {
            resetAccState()
        }
        return null
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

   override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, callback: ((Boolean, String?, Any?) -> Unit)?) {
        // The log records only whether the token is blank, printing *** in place of its value.
        QyAccToolUtils.getInstance()?.writeLog("=====updateExecQyUserToken===setOrDelTokenStr=>${if (setOrDelTokenStr.isNullOrBlank()) "empty" else "***"}")
        // A null or blank token clears the requester's token and reports success without any
        // network call.
        if(setOrDelTokenStr.isNullOrBlank()){
            QyNetRequester.getInstance().updateQyUserToken(null)
            callback?.invoke(true,null,null)
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,object :
                QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                    // clientType is converted with toString, and a missing value becomes an empty
                    // string.
                    val tokenNetParam = mapOf("token" to setOrDelTokenStr,"client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType?.toString())
                    return retrofitService.getLoginByToken(tokenNetParam.mapValues { it.value.orEmpty() })
                }
            },selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,curNetRequesterResultCallback = object :
                QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(respDataBean: String?, reqFlagParam: Any?) {
                    // 设置下需要校验的Token
                    val jsonObject = JsonUtils.toJsonObject(respDataBean)
                    // Only a present, non-blank login_credential counts as success. Any other
                    // reply, including a null jsonObject, falls through to clearing the token and
                    // failing with a fixed message.
                    if(jsonObject?.has("login_credential") == true){
                        val loginCredentialStr = jsonObject.optString("login_credential")
                        if(!loginCredentialStr.isNullOrBlank()){
                            QyNetRequester.getInstance().updateQyUserToken(loginCredentialStr)
                            // Updates the shared user bean in place, or creates one holding only
                            // the credential, so the uid and username assignments below always
                            // have a bean to write into.
                            if(getConstantBean().qyUserInfoBean != null){
                                getConstantBean().qyUserInfoBean?.login_credential = loginCredentialStr
                            }else{
                                val userInfoEntity = QyUserInfoBean.QyUserInfoEntity(login_credential = loginCredentialStr)
                                getConstantBean().qyUserInfoBean = userInfoEntity
                            }
                            if(jsonObject.has("uid")){
                                getConstantBean().qyUserInfoBean?.uid = jsonObject?.optString("uid")
                            }
                            if(jsonObject.has("username")){
                                getConstantBean().qyUserInfoBean?.member_name = jsonObject?.optString("username")
                            }
                            // The reporter receives the bean after uid and username have been
                            // applied.
                            getReportStatistics()?.reportUserInfo(getConstantBean().qyUserInfoBean)
                            callback?.invoke(true,null,null)
                            return
                        }
                    }
                    // Passes null to updateQyUserToken, the same call used for the explicit clear
                    // at the top; the failure path below does the same.
                    QyNetRequester.getInstance().updateQyUserToken(null)
                    callback?.invoke(false,"login_credential is empty",null)
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()?.writeLog("=====updateExecQyUserToken===err=>(${httpCode})${errMsg}")
                    QyNetRequester.getInstance().updateQyUserToken(null)
                    callback?.invoke(false,errMsg,null)
                    return false
                }

            })
    }

    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
    checkCallback?.invoke(true,null)
    }

    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {

        // Requests game data for the package being accelerated and uses only the first game in the
        // list. Its zone and flags are set before startQyGameAcceleratePreStep is called. When
        // there is no usable data, VPN events are sent and the pre-step is not called.
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,object :
                QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                    val gameNetParam = mapOf("app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.appType,"package_name" to qyAccGameInfo.accGamePkgName)
                    return retrofitService.getGameByPackageNameExt(gameNetParam.mapValues { it.value.orEmpty() })
                }
            },selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,curNetRequesterResultCallback = object :
                QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(respDataBean: String?, reqFlagParam: Any?) {
                    val curGameZoneBean = JsonUtils.fromJson(respDataBean, QyGameDetailListBean::class.java)
                    val allGameList = curGameZoneBean?.convertDetailGameToQyGame()
                    if (allGameList?.isNotEmpty() == true) {
                        val qyCurGameInfo = allGameList[0]
                        if (qyCurGameInfo?.zone_info?.isNotEmpty() == true) {
                            // Zone ids are compared as strings against accGameZoneFlag, so a zone
                            // with id 7 matches the flag "7". If nothing matches,
                            // getDefaultZoneByGame supplies the zone.
                            qyCurGameInfo?.zone = qyCurGameInfo?.zone_info?.find { "${it?.id}" == qyAccGameInfo?.accGameZoneFlag }
                            qyCurGameInfo?.zone = qyCurGameInfo?.zone ?: qyCurGameInfo?.getDefaultZoneByGame()
                            // flag is used only when it is a Boolean, and otherwise hot update
                            // defaults to true, so flag="false" as a String still yields true. tag
                            // becomes the debug IP string only when it is a String; otherwise it
                            // is null.
                            isHotUpdateOpened = if(qyCurGameInfo.flag != null && qyCurGameInfo.flag is Boolean) qyCurGameInfo.flag as Boolean else true
                            debugTestAccIpStr = if(qyCurGameInfo.tag != null && qyCurGameInfo.tag is String) qyCurGameInfo.tag as String else null
                            QyAccToolUtils.getInstance()?.writeLog("======execGameAcceleratePreStep==>isHotUpdateOpened:${isHotUpdateOpened}==>debugTestAccIpStr:${debugTestAccIpStr}")
                            // When extra holds a user entity, it replaces the shared user bean
                            // completely. A blank credential in it is filled from the
                            // accelerator's stored user token before the bean is reported.
                            if(qyCurGameInfo.extra != null && qyCurGameInfo.extra is QyUserInfoBean.QyUserInfoEntity){
                                getConstantBean().qyUserInfoBean = qyCurGameInfo.extra as QyUserInfoBean.QyUserInfoEntity
                                if(getConstantBean().qyUserInfoBean?.login_credential.isNullOrBlank()){
                                    getConstantBean().qyUserInfoBean?.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                                }
                                getReportStatistics()?.reportUserInfo(getConstantBean().qyUserInfoBean)
                            }
                            startQyGameAcceleratePreStep.invoke(qyCurGameInfo)
                        }else{
                            // A game with no zones sends event 210; an empty or null game list
                            // sends event 211 below. Both events carry the package name and zone
                            // flag.
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 210,QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_empty),qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
                        }
                    }else{
                        QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 211,QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance()?.writeLog("=====load===game info===err=>(${httpCode})${errMsg}")
                    // When checkHttpErrorCodeHint returns true, the failure counts as handled and
                    // event 212 is not sent.
                    if(checkHttpErrorCodeHint(httpCode,errMsg)){
                        return false
                    }
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 212,QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
                    return false
                }

            })
    }

    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        // Reports the geo IP database flag and path before the unified process starts; with no
        // reporter, only the process starts.
        getReportStatistics()?.reportPkgMd5(useGeoIpDbFileFlag, useGeoIpDbFilePath)
        startUnifiedAccProcess(qyAccGameInfo)
    }

    override fun getFlagValue(flag: Int?): Any? {
        // Only -1 is recognised and returns device info for the application; every other value,
        // including null, returns null.
        if(flag == -1){
            return  QyAccToolUtils.getInstance()?.getDeviceInfo(QyAccelerator.peekInstance()?.qyApplication)
        }
        return null
    }

    override fun reportAccResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        try {
           // Results are recorded only for a non-blank node IP; a null or blank IP records
           // nothing.
           if(!accNodeIp.isNullOrBlank()){
               var accNodeResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
               if(accNodeResultRecord == null){
                   accNodeResultRecord = QyAccDomesticNodeResultRecord()
               }
               // 1000*60*60*24 = 86,400,000 ms. For example, a record stamped 25 hours ago is
               // deleted and replaced by a new record before this result is added.
               if(System.currentTimeMillis() - accNodeResultRecord.recordTimestamp > (1000 * 60 * 60 *24)){ // 1天作为失效期
                   // 保存时间超过了24小时，无效
                   QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                   accNodeResultRecord = QyAccDomesticNodeResultRecord()
               }
               var accNodeResultMap = accNodeResultRecord.recordHashMap[accNodeIp]
               // An existing but empty list is replaced as well. Each call appends one timestamped
               // entry, so results for one IP build up until the record expires.
               if(accNodeResultMap.isNullOrEmpty()){
                   accNodeResultMap = arrayListOf()
               }
               accNodeResultMap.add(QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(),isAccSuccess))
               accNodeResultRecord.recordHashMap[accNodeIp] = accNodeResultMap
               QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(accNodeResultRecord)

               // A success appends the IP to the game and area record that getLastAccNodeIp reads;
               // a failure calls checkDelAccSuccessInfo for that game and area.
               if(isAccSuccess) {
                   QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(gameId,areaId,accNodeIp)
               }else{
                   QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(gameId,areaId)
               }
           }
        }catch (e:Exception){
            // Any Exception thrown while reading, updating or saving is printed here and not
            // passed on to the caller.
            e.printStackTrace()
        }
    }
}
