package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.JsonUtils
import unnamed.SpUtils
import vpn.AccMode
import vpn.CertificateGateImpl
import vpn.VpnProfile

class QyAccelerator {

    private var application: Application? = null
    private var checkVpnListener: OnQyCheckVpnListener? = null
    private var accStartingFlag = false // 是否开始加速中

    /**
     * 成功加速后的相关信息
     */
    private var accOkGameName: String? = null // 游戏名称
    private var accOkIpStr: String? = null // Ip地址
    private var accOkPort: Int? = null // 端口号
    private var accOkGamePkgName: String? = null // 游戏包名
    private var accOkGameId: Int? = null // 游戏Id
    private var accOkZoneFlag: String? = null // 区服Flag
    private var accOkZoneId: Int? = null // 区服Id
    private var accOkZoneName: String? = null // 区服名称

    /**
     * 记录成功后的数据
     */
    private var lastProgressVal: Int? = null

    private var accSuccessFlag = false // 是否加速成功

    /**
     * 收集各加速模式当前对应的进程号(不含跳过的模式及无效值)
     */
    fun collectAccModeValues(skipAccModeAry: Array<AccMode>?): HashMap<AccMode, Int> {
        val accModeValueMap = HashMap<AccMode, Int>()
        for (accMode in AccMode.values()) {
            // A null skip array means every mode is checked.
            if (skipAccModeAry?.contains(accMode) != true) {
                val pid = QyAccToolUtils.getInstance().getRunningAccPid(application, accMode, 2)
                // Negative pids are dropped, so a mode with no running process is absent from the
                // map rather than mapped to a sentinel.
                if (pid >= 0) {
                    accModeValueMap[accMode] = pid
                }
            }
        }
        return accModeValueMap
    }

    fun setAccStartingState(curAccStartIng: Boolean, isCallBack: Boolean? = false, progressVal: Int? = 0) {
        accStartingFlag = curAccStartIng
        if (curAccStartIng) {
            // isAccStartIngCall = true keeps notifyAccResult from calling clearAccCache, which
            // would reset the starting flag set just above.
            notifyAccResult(false, isCallBack = isCallBack, isAccStartIngCall = true, progressVal = progressVal)
            // A null progressVal is reported as 30. The default 0 is passed through unchanged.
            notifyAccProgress(
                progressVal ?: 30, qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * 通知加速结果
     * @param isAccStartIngCall 是否加速过程中被调用
     */
    fun notifyAccResult(curAccSuccess: Boolean, isCallBack: Boolean? = true, isAccStartIngCall: Boolean? = false, progressVal: Int? = 0) {
        accSuccessFlag = curAccSuccess
        // The recursion always stops. A success calls setAccStartingState(false), which never
        // calls back. A failure during starting (isAccStartIngCall true) clears nothing. Any other
        // failure clears the cache with isHandCall false, so no second result is sent.
        when {
            curAccSuccess -> {
                setAccStartingState(false)
            }
            false == isAccStartIngCall -> {
                clearAccCache(false)
            }
        }
        if (true == isCallBack) {
            // Callers must pass a non-null progressVal when curAccSuccess is false and isCallBack
            // is true, because the !! throws on null. On success the reported progress is always
            // 100.
            val cProgresVal = if(curAccSuccess) 100 else progressVal!!
            notifyAccProgress(cProgresVal, qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag)
        }
    }
    /**
     * 清除缓存
     */
    fun clearAccCache(isHandCall: Boolean? = true, progressVal: Int? = 10) {
        //清除数据缓存
        SpUtils.remove(application, "curQyAccOkGameInfo", "QyAccOkIpStr", "QyAccOkPort", "QyPingPort", "QyAccOkGameId",
            "QyAccOkGamePkgName", "QyAccOkZoneFlag", "QyAccOkGameName", "QyAccOkZoneId", "QyAccOkZoneName", "QyAccOkModeName")
        /**
         * 数据清除
         */
        setAccStartingState(false)
        // notifyAccResult calls in with false so the two methods do not call each other in a loop.
        if (true == isHandCall) {
            notifyAccResult(false, false, progressVal = progressVal)
        }
    }

    fun startVpnCore(
        isFromRetry: Boolean?, qyAccTransferBean: QyAccTransferBean,
        gameId: Int, gameName: String?, zoneId: Int, zoneName: String?, zoneFlag: String?, addrIP: String?,
        addrPort: Int, userName: String?, userPw: String?, accMode: AccMode,
        gamePackageName: String?, allowedPackageName: List<String>?,
        blackList: ArrayList<CertificateGateImpl>,
        whiteList: ArrayList<CertificateGateImpl>, networkReachablePort: Int,
        autoDualChannel: Boolean, dualChannelConfigJson: String?,
        realAccGameId: Int?
        ) {
        // A null or blank token never builds a profile. It takes the stop path for the same mode
        // instead.
        if (false == qyUserToken.isNullOrBlank()) {
            val mProfile = VpnProfile()
            QyAccToolUtils.getInstance().writeLog(
                "====execStartVpnCore(20260818_151728)=====>" +
                        "AccMode:$accMode" +
                        ",Ip:$addrIP" +
                        ",Port:$addrPort" +
                        ",User:$userName" +
                        ",GameId:$gameId" +
                        ",realAccGameId:$realAccGameId" +
                        ",GameName:$gameName" +
                        ",GamePkgName:$gamePackageName" +
                        ",ZoneFlag:$zoneFlag" +
                        ",ZoneId:$zoneId" +
                        ",ZoneName:$zoneName" +
                        ",localVpnFlag:${qyAccTransferBean.isForceLocalFlag}" +
                        ",isGlobalProxy:${qyAccTransferBean.isGlobalProxy}" +
                        ",isDisableSetAccPkg:${qyAccTransferBean.isDisableSetAccPkg}" +
                        ",allowedPackageName:$allowedPackageName"
            )
            mProfile.debug = qyAccConfig?.isDebug ?: false
            mProfile.logFolder = qyAccConfig?.logFolder
            mProfile.logFileName = qyAccConfig?.logFileName
            mProfile.logEncrypt = qyAccConfig?.isLogEncrypt ?: false
            mProfile.notifyCustomizedChannelId = qyAccConfig?.notifyCustomizedChannelId
            mProfile.notifyCustomizedChannelName = qyAccConfig?.notifyCustomizedChannelName

            // QyPure always uses the third client type and channel. Otherwise the second set is
            // used only when realAccGameId is given. A missing client type becomes -1.
            mProfile.clientType =
                (if (AccMode.QyPure == accMode) qyAccConfig?.clientType3 else if (realAccGameId == null) qyAccConfig?.clientType else qyAccConfig?.clientType2) ?: -1
            mProfile.sdkChannelName =
                if (AccMode.QyPure == accMode) qyAccConfig?.sdkChannel3Name else if (realAccGameId == null) qyAccConfig?.sdkChannelName else qyAccConfig?.sdkChannel2Name
            mProfile.autoDualChannel =
                if (dualChannelConfigJson.isNullOrBlank()) false else autoDualChannel
            mProfile.dualChannelConfigJson = dualChannelConfigJson
            mProfile.networkReachablePort = networkReachablePort

            mProfile.hotSpotTcpServerIp = qyAccTransferBean.hotSpotFlowRoute?.tcp_server_ip
            mProfile.hotSpotServerIp = qyAccTransferBean.hotSpotFlowRoute?.server_ip
            mProfile.hotSpotVirtualIp = qyAccTransferBean.hotSpotFlowRoute?.virtual_ip
            mProfile.hotSpotRelayServerIp = qyAccTransferBean.hotSpotFlowRoute?.relay_server_ip
            mProfile.hotSpotHttpServerIp = qyAccTransferBean.hotSpotFlowRoute?.http_server_ip

            mProfile.allowedPackageNames = HashSet()
            mProfile.globalProxy = qyAccTransferBean?.isGlobalProxy ?: false
            when (getDolphinStrategy()) {
                // Under ApkPure with no allowed packages, global proxy is forced on even if the
                // bean disabled it.
                QyAccStrategy.ApkPure -> {
                    if (allowedPackageName.isNullOrEmpty()) {
                        mProfile.globalProxy = true
                    }
                }
                else -> {}
            }
            if (mProfile.globalProxy) {
                // 全局模式
                if (qyAccTransferBean?.isEnableLwip == false) {
                    // 未启用lwip时将自身包名从vpn中移除
                    mProfile.allowedPackageNames.remove(application?.packageName)
                }
                if (qyAccTransferBean?.isDisableSetAccPkg == true) {
                    // 不需要设置游戏白名单
                    if (allowedPackageName != null) {
                        mProfile.allowedPackageNames.addAll(allowedPackageName)
                    }
                } else {
                    mProfile.allowedPackageNames.add("com.qy.accelerator.placeholder.pkg")
                }
            } else {
                // 局部模式
                if (false == gamePackageName.isNullOrBlank() && QyAccStrategy.ApkPure != getDolphinStrategy()) {
                    mProfile.allowedPackageNames.add(gamePackageName)
                }
                if (allowedPackageName != null) {
                    mProfile.allowedPackageNames.addAll(allowedPackageName)
                }
                mProfile.allowedPackageNames.add("com.android.systemui")
                mProfile.allowedPackageNames.add("com.huawei.desktop.systemui")
                mProfile.allowedPackageNames.add("com.huawei.profile")
                if (qyAccTransferBean?.isEnableLwip == false) {
                    // 未启用lwip时将自身包名加入vpn
                    mProfile.allowedPackageNames.add(application?.packageName)
                }
            }
            mProfile.tlsSniList = qyAccTransferBean?.tlsSniList

            // A real accelerated game id, when present, replaces gameId in the profile.
            // realAccGameId is then stored as -1 when absent. The zone id follows the same rule
            // from the bean.
            mProfile.gameId = realAccGameId ?: gameId
            mProfile.zoneId = qyAccTransferBean.realAccZoneId ?: zoneId
            mProfile.realAccGameId = realAccGameId ?: -1
            mProfile.blackList = ArrayList()
            mProfile.whiteList = ArrayList()
            // This appends the server address as a single-host entry to the caller's list, so the
            // caller sees the change. Reusing one list across calls adds the entry again each
            // time.
            blackList.add(CertificateGateImpl(addrIP, "255.255.255.255"))

            // In force-local mode both passed lists are ignored, including the server entry just
            // added. Only the fixed whitelist entry is used.
            if (true == qyAccTransferBean?.isForceLocalFlag) {
                mProfile.whiteList.add(CertificateGateImpl("192.168.1.1", "255.255.255.255"))
            } else {
                if (whiteList.isNotEmpty()) {
                    mProfile.whiteList.addAll(whiteList)
                }
                if (blackList.isNotEmpty()) {
                    mProfile.blackList.addAll(blackList)
                }
            }
            mProfile.acctOnceGroupId = acctOnceGroupId
            // 使用登入账号的凭证信息
            mProfile.loginCredential = qyStrategyBean?.qyUserInfoBean?.login_credential ?: qyUserToken
            mProfile.userName = userName
            mProfile.userPw = userPw
            mProfile.addrIp = addrIP
            mProfile.addrPort = addrPort
            mProfile.gameName = gameName
            mProfile.accModeName = accMode.name
            mProfile.deviceUuid = getDeviceUuid()
            mProfile.qyGameAreaChannel = qyAccTransferBean?.qyGameAreaChannel
            mProfile.qyProxyGameConfigJson = qyAccTransferBean?.qyProxyGameConfigJson
            mProfile.startDelayDetectionJson = qyAccTransferBean?.startDelayDetectionJson
            mProfile.clientGlobalConfigJson = qyAccTransferBean?.clientGlobalConfigJson

            mProfile.sdkChannelVersion = qyAccConfig?.sdkChannelVersion
            mProfile.sessionUploadSize = qyAccConfig?.sessionUploadSize ?: 0
            mProfile.enableSpeedCounter = qyAccConfig?.enableSpeedCounter ?: false
            mProfile.selectZoneFlag = qyAccTransferBean?.selectZoneFlag
            mProfile.pingFullLink = qyAccTransferBean?.isPingFullLink ?: false
            mProfile.reportRequestUrl = qyAccTransferBean?.reportRequestUrl
            mProfile.totalUpRateLimit = qyAccTransferBean?.selectNode?.total_up_rate_limit ?: -1
            mProfile.totalDownRateLimit = qyAccTransferBean?.selectNode?.total_down_rate_limit ?: -1
            mProfile.enableLwip = qyAccTransferBean?.isEnableLwip ?: true
            SpUtils.put(application, SpUtils.start_env, 1)
            // 日志中不输出密码与登录凭证
            val loginCredential = mProfile.loginCredential
            mProfile.userPw = null
            mProfile.loginCredential = null
            QyAccToolUtils.getInstance().writeLog("====execStartVpnCore(20260818_151728===" + SpUtils.get(application, SpUtils.start_env) + "===>mProfile:" + JsonUtils.toJson(mProfile))
            mProfile.userPw = userPw
            mProfile.loginCredential = loginCredential
            // QyPure hands its data to pureAccProcessor and never records the accOk fields. Only
            // other modes store them before startVpn.
            if (AccMode.QyPure == accMode) {
                pureAccProcessor?.setPureVpnAccData("QY_SDK_SET", addrIP, addrPort, networkReachablePort, gameName, gamePackageName, gameId, zoneName, zoneId,
                    zoneFlag
                )
                pureAccProcessor?.checkStartVpnPureService(mProfile)
            } else {
                accOkIpStr = addrIP
                accOkPort = addrPort
                accOkGameId = gameId
                accOkGameName = gameName
                accOkGamePkgName = gamePackageName
                accOkZoneFlag = zoneFlag
                accOkZoneId = zoneId
                accOkZoneName = zoneName

                lastProgressVal = networkReachablePort
                checkVpnListener = null
                startVpn(mProfile, isFromRetry)
            }
        } else {
            if (AccMode.QyPure == accMode) {
                pureAccProcessor?.stopQyPureAccelerateCore(
                    QyAccReportStatistics.StopAccForCause.StartVpnBeforeClose,
                    application?.getString(AppResources.string.msg_start_before_close)
                )
            } else stopAccelerate(
                QyAccReportStatistics.StopAccForCause.StartVpnBeforeClose,
                application?.getString(AppResources.string.msg_start_before_close)
            )
        }
    }
}
