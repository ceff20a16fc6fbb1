package com.renvatec.qyvpn.strategy

import mode.AccMode
import com.renvatec.qyvpn.NotificationListener
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.util.ArrayList

class QyPureAccelerateProcess {

    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean? = QyAccProcessStrategy.ConstantVariableBean.instance

    /*********** 注意以下变量对于纯加速的有效性 *********/
    var curPureAccGameInfo: QyAcctGameInfo? = null

    /***************************************************/
    var eventListener :NotificationListener?= null
    // TLS SNI 列表
    var eventMsgList: ArrayList<String>? = null

	    // 给NB原生测试用的Ip
    var cachedNodeIp: String? = null
    // 是否使用独享节点
    var accelerating = false
    fun setPureConfigProcessing(config: String?) {
        // A config is forwarded only after a successful start has finished. Blank configs are
        // logged but not sent, and send exceptions are swallowed.
        if (!isCurPureAccStartIng() && isCurPureAccSuccess()) {
            try {
                QyAccToolUtils.getInstance().writeLog("==setPureConfigProcessing==>config: " + config)
                if (!config.isNullOrBlank()) {
                    eventListener?.sendConfig(AccMode.QyPure.name, config )
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return
        }
        val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.log_game_not_acc_ok)
        QyAccToolUtils.getInstance().writeLog("======setPureConfigProcessing==Err==>" + log)
    }
     var accNode:QyAcctNodeBean.Node?=null
    fun setPureSelectAccNode(authFlag:String?, selectAccNode: QyAcctNodeBean.Node?) {
        if(authFlag != "QY_SDK_SET")return
        this.accNode = selectAccNode
    }
    var nodeIp: String? = null
    var cachedCode: Int? = null
    var gameId: Int? = null
    var gameName: String? = null
    var flagText: String? = null
    var pureAccOkZoneId: Int? = null
    var pureAccOkZoneFlag: String? = null
    var appLayerMsg: String? = null
    var errorCode: Int? = null
    /**
     * Stored fields do not match their parameter names: the port goes into cachedCode, the ping
     * port into errorCode, the package name into flagText and the zone name into appLayerMsg.
     */
    fun setPureVpnAccData(authFlag:String?,vpnQyAccIpStr: String?,
    vpnQyAccPort: Int?,  vpnQyPingPort:Int?,  vpnQyAccGameName: String?,
     vpnQyAccGamePkgName: String?,  vpnQyAccGameId:Int?,  vpnQyAccZoneName: String?,
     vpnQyAccZoneId:Int?,  vpnQyAccZoneFlag: String?) {
        // Any other authFlag, including null, is ignored silently.
        if(authFlag!= "QY_SDK_SET")return
        this.nodeIp = vpnQyAccIpStr
        this.cachedCode = vpnQyAccPort
        this.gameId = vpnQyAccGameId
        this.gameName = vpnQyAccGameName
        this.flagText = vpnQyAccGamePkgName
        this.pureAccOkZoneFlag = vpnQyAccZoneFlag
        this.pureAccOkZoneId = vpnQyAccZoneId
        this.appLayerMsg = vpnQyAccZoneName
        this.errorCode = vpnQyPingPort
    }
    var stopAccCause: QyAccReportStatistics.StopAccForCause? = null
    var startTime: Long = 0L
    // 纯加速的启动入口，结果通过事件回调通知
    fun startQyPureAccelerate(qyAccGameInfo: QyAcctGameInfo?) {
        // The start time and stop cause are reset on every call, including calls that fail
        // validation.
        this.startTime = System.currentTimeMillis()
        this.stopAccCause = QyAccReportStatistics.StopAccForCause.Default
        QyAccToolUtils.getInstance().writeLog("=====startQyPureAccelerate(20260818_151728)====" + qyAccGameInfo.toString())
        // Caching and the 5% progress event happen before any validation, so they also occur for
        // requests that are rejected below.
        QyAccToolUtils.getInstance().executeBackground("cacheStartQyPureAccInfo", action = SaveGameInfoAction(qyAccGameInfo))

        notifyPureAccProgress(5, qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)

        val qyAccInstance = QyAccelerator.peekInstance()
        if (qyAccInstance == null || !qyAccInstance.checkApplicationContextIsInit()) {
            notifyAccEvent(100, "The SDK is not initialized, please call init in Application to initialize the SDK", qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
            return
        }
        if (QyAccelerator.peekInstance()?.qyAccConfig?.appId.isNullOrBlank()) {
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_app_null)
            notifyAccEvent(101, log, qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
            return
        }

        if (QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()) {
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)
            notifyAccEvent(102, log, qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
            return
        }

        // The package name must be non-blank, but the zone flag only needs to be non-null, so an
        // empty flag is accepted.
        if (qyAccGameInfo == null || qyAccGameInfo.accGamePkgName.isNullOrBlank() || qyAccGameInfo.accGameZoneFlag == null) {
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_data_empty)
            notifyAccEvent(103, log, qyAccGameInfo?.accGamePkgName, qyAccGameInfo?.accGameZoneFlag)
            return
        }

        // Only one pure acceleration may be held at a time. The 20% progress refers to the focused
        // game, while event 152 names the requested game.
        if (curPureAccGameInfo != null)   {
            notifyPureAccProgress(20, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_wait_switching)
            notifyAccEvent(152, log, qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag)
            return
        }
        // Events 212 and 211 report the focused game, not the requested one.
        val gameAccInfo = qyAccGameInfo.extraParam as? QyGameInfoBean.Game
        if (gameAccInfo == null) {
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail)
            notifyAccEvent(212, log, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
            return
        }
        if(gameAccInfo.zone == null){
            val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null)
            notifyAccEvent(211, log, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
            return
        }
        // A value of the wrong type becomes null, or false for the exclusive-node flag, rather
        // than failing.
        cachedNodeIp = gameAccInfo.tag as? String
        accelerating = (gameAccInfo.param as? Boolean) ?: false
        eventMsgList = gameAccInfo.extend as? ArrayList<String>

        // ----------------- 密码逻辑开始 -----------------------------
        // 玩家密码字段处理
        val userInfo = qyAccGameInfo.accUserInfoEntity
        if (userInfo != null) {
            // Copy the saved member password into the incoming entity before it replaces the
            // stored bean; reversing the order would lose the saved password.
            if (!constantVariableBean?.qyUserInfoBean?.member_pwd.isNullOrEmpty()) {
                // 沿用上次保存的会员密码
                userInfo.member_pwd = constantVariableBean?.qyUserInfoBean?.member_pwd
            }
            constantVariableBean?.qyUserInfoBean = userInfo
        }
        // 玩家信息对象没有时，建立对象
        if (constantVariableBean?.qyUserInfoBean == null) {
            constantVariableBean?.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity()
        }


        // The stored credential wins over the SDK token. If it is blank it is filled from the
        // token; otherwise the token is overwritten with it.
        if (constantVariableBean?.qyUserInfoBean?.login_credential.isNullOrBlank()) {

            constantVariableBean?.qyUserInfoBean?.login_credential = QyAccelerator.peekInstance()?.qyUserToken

        } else {
            QyAccelerator.peekInstance()?.setQyUserToken(
                constantVariableBean?.qyUserInfoBean?.login_credential,
                callback = IgnoreResultCallback
            )
        }
        val loginCredential = constantVariableBean?.qyUserInfoBean?.login_credential
        val qyUserToken = QyAccelerator.peekInstance()?.qyUserToken
        // Credentials are logged as "***" whenever they are non-empty; only null or empty values
        // appear as they are.
        QyAccToolUtils.getInstance().writeLog("======execPureAcceleratePreStep==>debugTestAccIpStr:$cachedNodeIp==>isUseExclusiveNode:$accelerating==>tlsSniList:$eventMsgList==>loginCredential:${if (loginCredential.isNullOrEmpty()) loginCredential else "***"}==>qyUserToken:${if (qyUserToken.isNullOrEmpty()) qyUserToken else "***"}")

        startAccWithGameInfo(qyAccGameInfo, gameAccInfo)
    }
    /**
     * 停止纯加速
     * @return 是否执行了停止
     */
    fun stopQyPureAccelerate(appLayerCallStopMsg: String?): Boolean {
        QyAccToolUtils.getInstance().writeLog("=====stopQyPureAccelerate(20260818_151728)====>enter:$appLayerCallStopMsg")
        val qyAccInstance = QyAccelerator.peekInstance()
        if (qyAccInstance == null || !qyAccInstance.checkApplicationContextIsInit()) {
                QyAccToolUtils.getInstance().writeLog("======stopQyPureAccelerate==Err==>The SDK is not initialized, please call init in Application to initialize the SDK")
                return false
        }
        // Stopping is refused, returning false, while a start is in progress or when no start has
        // succeeded.
        if (isCurPureAccStartIng() || !isCurPureAccSuccess()) {
                val log = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.log_game_not_acc_ok)
                QyAccToolUtils.getInstance().writeLog("======stopQyPureAccelerate==Err==>$log")
                return false

        }
        // A non-blank caller message marks an app-layer stop and is used as the message. Otherwise
        // this counts as a user stop with the default message.
        val stopAccCause = if(!appLayerCallStopMsg.isNullOrBlank())
            QyAccReportStatistics.StopAccForCause.AppLayerCallStop else
            QyAccReportStatistics.StopAccForCause.UserNormalStop
        var stopMsg: String? = appLayerCallStopMsg
        if (stopMsg.isNullOrBlank()) {
            stopMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_acc_stop_user)
        }
        this.stopQyPureAccelerateCore(stopAccCause, stopMsg)




        return true
    }

}
