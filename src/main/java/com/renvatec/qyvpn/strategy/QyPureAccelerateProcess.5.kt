package com.renvatec.qyvpn.strategy

import accstrategy.AccStrategyType
import android.os.Handler
import android.os.Looper
import com.renvatec.qyvpn.IQyAccService
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import java.util.Timer
import java.util.TimerTask
import unnamed.JsonHelper
import unnamed.SessionInfoHelper
import unnamed.SpUtils

class QyPureAccelerateProcess(
    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean?,
    val reportStatistics: QyAccReportStatistics?
) {
    var curAccGameInfo: QyAcctGameInfo? = null
    var isVpnConnectStarted = false
    var pureAccIpStr: String? = null
    var pureAccPort: Int? = null
    var purePingPort: Int? = null
    var pureAccGameName: String? = null
    var pureAccGamePkgName: String? = null
    var pureAccGameId: Int? = null
    var pureAccZoneName: String? = null
    var pureAccZoneId: Int? = null
    var pureAccZoneFlag: String? = null
    var accTimeOutTimer: Timer? = null
    var hasLoggedAdditionalNodeStatus = false
    var hasLoggedSessionInfoStatus = false
    var hasLoggedAccSpeedStatus = false
    var accService: IQyAccService? = null
    var stopAccCause: QyAccReportStatistics.StopAccForCause? = null

    /**
     * @param vpnEnumIndex 嵌套enum中的ordinal索引；290：VPN 权限审批未通过；
     * @param vpnEnumNameKey 对应vpnEnumIndex嵌套enum中的key
     *
     * */
    fun notifyOnVpnPureEventCallBack(tag:String, vpnEnumIndex:Int,vpnEnumNameKey:String?,gamePkgName: String?,gameZoneFlag: String?
                                     ,extraInfoCode:Long?,extraInfoMsg:String?,reportMsg: Any?)
    {
        // These copies start as the caller's values. Each branch replaces a blank package or zone
        // with the focused game from constantVariableBean, while the blank checks still test the
        // original arguments.
        var gamePkgNameTemp= gamePkgName
        var gameZoneFlagTemp= gameZoneFlag
        var extraInfoMsgTemp= extraInfoMsg
        var serverIpStr: String? = null
        try{
            when(tag)
            {
                "com.qy.vpn.event.broadcast"->{
                    // Ordinals that QyConnectionStatus does not know are dropped without any log
                    // or report.
                    val qyConnectionStatus = QyConnectionStatus.fromOrdinal(vpnEnumIndex) ?: return
                    if(qyConnectionStatus == QyConnectionStatus.LEVEL_VPN_START) {
                        // VPN start gets its own event report here, in addition to the general
                        // status report below.
                        reportStatistics?.reportVpnEvent(QyAccelerator.peekInstance()?.qyApplication)
                    }

                    // extraInfoMsg 的格式为 "serverIpStr$$extraInfoStr"
                    try {
                        if(!extraInfoMsg.isNullOrBlank() && extraInfoMsg.contains("\$\$"))
                        {
                            val extractToken = extraInfoMsg.split("\$\$")
                            if(extractToken.isNotEmpty() && extractToken.size > 1) {
                                serverIpStr = extractToken[0]
                                extraInfoMsgTemp = extractToken[1]
                            }
                        }
                    } catch (e: Exception) {
                        QyAccToolUtils.peekInstance().log("=====pureAcc==extraInfoStr split err: " + (e.message ?: e.toString()))
                    }

                    val statusLog = "=====notifyOnVpnPureEventCallBack==BroadCastVpnAction==vpnEnumIndex:" + vpnEnumIndex +
                            "==>connectionStatus:" + qyConnectionStatus + "==>vpnEnumNameKey:" + vpnEnumNameKey +
                            "==>serverIpStr:" + serverIpStr
                    // 以下三种状态会重复回调，只在第一次时打印日志并上报
                    when(qyConnectionStatus)
                    {
                        // The flag is set after the first pass, so repeats of this status skip the
                        // log and the key report. They still reach reportConnectionStatus and the
                        // dispatch below.
                        QyConnectionStatus.LEVEL_ADDITIONAL_NODE_UPLOAD -> {
                            if (!hasLoggedAdditionalNodeStatus) {
                                QyAccToolUtils.peekInstance().log("=====pureAcc==" + statusLog + "==>extraInfoStr:" + extraInfoMsgTemp)
                                if (!vpnEnumNameKey.isNullOrBlank()) {
                                    reportStatistics?.reportVpnStatusKey(QyAccelerator.peekInstance()?.qyApplication, vpnEnumNameKey)
                                }
                            }
                            hasLoggedAdditionalNodeStatus = true
                        }
                        QyConnectionStatus.LEVEL_SESSION_INFO_UPLOAD -> {
                            // For session info, the broadcast payload is replaced by the session
                            // info read and formatted through SessionInfoHelper. The log records
                            // only whether that result is blank, not its content.
                            val rawSessionInfo = SessionInfoHelper.getInstance().readSessionInfo(QyAccelerator.peekInstance()?.qyApplication)
                            extraInfoMsgTemp = SessionInfoHelper.getInstance().formatSessionInfo(rawSessionInfo)
                            if (!hasLoggedSessionInfoStatus) {
                                QyAccToolUtils.peekInstance().log("=====pureAcc==" + statusLog + "==>extraInfoStr is empty:" + extraInfoMsgTemp.isNullOrBlank())
                                if (!vpnEnumNameKey.isNullOrBlank()) {
                                    reportStatistics?.reportVpnStatusKey(QyAccelerator.peekInstance()?.qyApplication, vpnEnumNameKey)
                                }
                            }
                            hasLoggedSessionInfoStatus = true
                        }
                        QyConnectionStatus.LEVEL_ACC_SPEED_INFO -> {
                            if (!hasLoggedAccSpeedStatus) {
                                QyAccToolUtils.peekInstance().log("=====pureAcc==" + statusLog + "==>extraInfoStr:" + extraInfoMsgTemp)
                                if (!vpnEnumNameKey.isNullOrBlank()) {
                                    reportStatistics?.reportVpnStatusKey(QyAccelerator.peekInstance()?.qyApplication, vpnEnumNameKey)
                                }
                            }
                            hasLoggedAccSpeedStatus = true
                        }
                        else -> {
                            QyAccToolUtils.peekInstance().log("=====pureAcc==" + statusLog + "==>extraInfoStr:" + extraInfoMsgTemp)
                            if (!vpnEnumNameKey.isNullOrBlank()) {
                                reportStatistics?.reportVpnStatusKey(QyAccelerator.peekInstance()?.qyApplication, vpnEnumNameKey)
                            }
                        }
                    }

                    // Every status that got past fromOrdinal is reported here, repeats included. A
                    // missing extraInfoCode is sent as -1, and toInt keeps only the low 32 bits of
                    // the Long.
                    reportStatistics?.reportConnectionStatus(qyConnectionStatus, extraInfoCode?.toInt() ?: -1, extraInfoMsgTemp)

                    // Every branch returns, so the method ends after exactly one status branch.
                    // Statuses with no branch of their own end in else.
                    when(qyConnectionStatus)
                    {
                        // Cn2, Cn2Download and Hap types are reported as a node change, and the
                        // Network type as a network change. Any other type, or a payload that does
                        // not parse, only notifies the extra-info listener.
                        QyConnectionStatus.LEVEL_ADDITIONAL_NODE_UPLOAD -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.AdditionalNodeUpload,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            val info = JsonHelper.fromJson(extraInfoMsgTemp, AdditionalNodeUploadInfo::class.java)
                            val type = info?.type
                            if (type == AdditionalNodeUploadInfo.Type.Cn2.typeName
                                || type == AdditionalNodeUploadInfo.Type.Cn2Download.typeName
                                || type == AdditionalNodeUploadInfo.Type.Hap.typeName) {
                                reportStatistics?.reportAdditionalNode(info, QyAccReportStatistics.ParamKey.Cn2NodeChange)
                                return
                            }
                            if (type == AdditionalNodeUploadInfo.Type.Network.typeName) {
                                reportStatistics?.reportNetworkChange(info)
                            }
                            return
                        }
                        QyConnectionStatus.LEVEL_SESSION_INFO_UPLOAD -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.SessionInfoUpload,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        QyConnectionStatus.LEVEL_ACC_SPEED_INFO -> {
                            // The latest speed payload is stored on AccSpeedEvent before the
                            // listener is notified, so a listener reading curMsg sees this value.
                            QyAccelerator.QyAccNotifyStatus.AccSpeedEvent.curMsg = extraInfoMsgTemp
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.AccSpeedInfo,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_CONNECTING -> {
                            // Marks the connecting stage as progress 60 and arms the connect
                            // timeout.
                            isVpnConnectStarted = true
                            // These fallbacks affect only this progress call, since the timer task
                            // below works out its own.
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyPureAccProgress(60, gamePkgNameTemp, gameZoneFlagTemp)
                            // 20s 内仍在连接中则判定为连接超时
                            val timer = Timer()
                            // The timer is stored before it is scheduled so that
                            // cancelAccTimeOutTimer, called on LEVEL_VPN_CONNECTED, can stop it.
                            // If the connected status arrives within 20000 ms (20 s), the timeout
                            // never fires. The TimerTask runs on the Timer's own thread, so the
                            // state check and notifyAccEvent are posted to the main looper.
                            accTimeOutTimer = timer
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    Handler(Looper.getMainLooper()).post {
                                        // Code 304 is reported only if the session is still
                                        // starting when the 20 s run out. The package and zone
                                        // fall back to the focused game again here, working from
                                        // the original arguments in the same way as the outer
                                        // branches.
                                        if (isCurPureAccStartIng) {
                                            QyAccToolUtils.peekInstance().log("===The current connect timeout, Stop Connect!")
                                            val timeOutMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_connect_time_out)
                                            val timeOutPkgName = if (gamePkgName.isNullOrBlank()) constantVariableBean?.curFocusAccGamePkgName else gamePkgName
                                            val timeOutZoneFlag = if (gameZoneFlag.isNullOrBlank()) constantVariableBean?.curFocusAccGameZoneFlag else gameZoneFlag
                                            notifyAccEvent(304, timeOutMsg, timeOutPkgName, timeOutZoneFlag, reportMsg)
                                        }
                                    }
                                    // This is cleared on the timer thread right after posting.
                                    // accTimeOutTimer is therefore null once the task has run,
                                    // even if the main-thread check has not executed yet.
                                    accTimeOutTimer = null
                                }
                            }, 20000L)
                            return
                        }
                        // The timeout timer is cancelled first, so a late timer cannot report 304
                        // after a successful connect.
                        QyConnectionStatus.LEVEL_VPN_CONNECTED -> {
                            cancelAccTimeOutTimer("LEVEL_VPN_CONNECTED")
                            // With a user token, the first connected status saves the node, game
                            // and zone and reports success as 400. Once curPureAccOkIpStr is set,
                            // a repeated connected status is ignored. Without a token, the
                            // connection is stopped with cause ConnectedAfterClose.
                            if(!QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank())
                            {
                                if (!curPureAccOkIpStr.isNullOrBlank()) {
                                    QyAccToolUtils.peekInstance().log("==notifyOnVpnPureEventCallBack==The current accelerate success. Ignore!")
                                    return
                                }
                                QyAccelerator.peekInstance()?.setConfigProcessingByDirectly("divert",
                                    QyAccToolUtils.peekInstance().buildDivertConfig(pureAccIpStr))
                                // The PureAccOk* keys and the PureAccLastOk* keys are written with
                                // the same values here. Int fields that are null are stored as -1.
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkIpStr", pureAccIpStr)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkPort", pureAccPort ?: -1)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PurePingPort", purePingPort ?: -1)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGameId", pureAccGameId ?: -1)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGameName", pureAccGameName)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGamePkgName", pureAccGamePkgName)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneFlag", pureAccZoneFlag)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneId", pureAccZoneId ?: -1)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneName", pureAccZoneName)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkIpStr", pureAccIpStr)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkGameName", pureAccGameName)
                                SpUtils.putString(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkGamePkgName", pureAccGamePkgName)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkGameId", pureAccGameId ?: -1)
                                SpUtils.putInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkZoneId", pureAccZoneId ?: -1)
                                // Records a successful result for the node that just connected.
                                updateAccResultRecord(curPureAccOkGameId, curPureAccOkZoneId, pureAccIpStr, true)
                                val successMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_acc_success)
                                if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                                if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                                notifyAccEvent(400, successMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                                return
                            }
                            stopQyPureAccelerateCore(QyAccReportStatistics.StopAccForCause.ConnectedAfterClose,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_connected_after_close))
                            return
                        }
                        QyConnectionStatus.LEVEL_DUAL_CHANNEL -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.DualChannel,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            val result = JsonHelper.fromJson(extraInfoMsgTemp, DualChannelAcctResult.NetLinkDetectionResult::class.java)
                            // Any value other than "wifi", including a result that did not parse,
                            // marks the network as mobile for speed testing.
                            QyAccSpeedTest.peekInstance().updateIsMobileNetwork(result?.networkSwtichTo != "wifi")
                            reportStatistics?.reportNetLinkDetection(result)
                            return
                        }
                        QyConnectionStatus.LEVEL_ACC_NODE_REPORT_FAIL -> {
                            reportStatistics?.reportNodeInfo(QyAccelerator.peekInstance()?.qyApplication, serverIpStr,
                                extraInfoCode?.toInt(), extraInfoMsgTemp, false)
                            return
                        }
                        QyConnectionStatus.LEVEL_ACC_NODE_STATE_FAIL -> {
                            reportStatistics?.reportNodeState(QyAccelerator.peekInstance()?.qyApplication, serverIpStr,
                                extraInfoCode?.toInt(), extraInfoMsgTemp, false)
                            return
                        }
                        QyConnectionStatus.LEVEL_ACC_NODE_SUCCESS -> {
                            reportStatistics?.reportNodeInfo(QyAccelerator.peekInstance()?.qyApplication, serverIpStr,
                                extraInfoCode?.toInt(), extraInfoMsgTemp, true)
                            reportStatistics?.reportNodeState(QyAccelerator.peekInstance()?.qyApplication, serverIpStr,
                                extraInfoCode?.toInt(), extraInfoMsgTemp, true)
                            return
                        }
                        QyConnectionStatus.LEVEL_NS_UPLOAD -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.NsUpload,
                                extraInfoMsgTemp, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        // The failure branches set stopAccCause before notifying, so a later
                        // LEVEL_VPN_STOPPED can pass it to the service. Their codes are 300 for no
                        // node, 303 for link config, 301 for auth, 302 for init config, 310 for
                        // system revoke, 350 for force offline and 340 for auto or idle stop. Only
                        // the first three also record a failed result for pureAccIpStr.
                        QyConnectionStatus.LEVEL_VPN_NOT_CONNECT_NODE,
                        QyConnectionStatus.LEVEL_VPN_NO_NODE -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnNotConnectNode
                            updateAccResultRecord(pureLastAccGameId, pureLastAccZoneId, pureAccIpStr, false)
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_notconn_node)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(300, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_LINK_CONFIG_FAIL,
                        QyConnectionStatus.LEVEL_VPN_LINK_CONFIG_ERROR -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnConfigLinkFail
                            updateAccResultRecord(pureLastAccGameId, pureLastAccZoneId, pureAccIpStr, false)
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_link_config_fail)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(303, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_AUTH_USER_FAIL -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnAuthUserFail
                            updateAccResultRecord(pureLastAccGameId, pureLastAccZoneId, pureAccIpStr, false)
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_auth_error)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(301, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_CONFIG_FAILURE -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnConfigFailure
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_init_config_fail)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(302, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_SYSTEM_REVOKE -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnSystemRevoke
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_sys_revoke)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(310, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_FORCE_OFFLINE -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnForceOffline
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_force_offline)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(350, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_AUTO_STOPPED,
                        QyConnectionStatus.LEVEL_VPN_IDLE_STOPPED -> {
                            stopAccCause = QyAccReportStatistics.StopAccForCause.VpnAutoStopped
                            val failMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_auto_stop)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(340, failMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            return
                        }
                        // Tells the bound service why acceleration stopped, using the stopAccCause
                        // set by an earlier failure branch or by the 290 path. The text is the
                        // cause name, followed by its message in parentheses when that message is
                        // not blank, e.g. "VpnAuthUserFail(msg)". The service is only called when
                        // its binder reports itself alive.
                        QyConnectionStatus.LEVEL_VPN_STOPPED -> {
                            // 通知服务端停止加速，然后释放服务引用
                            try {
                                if (accService?.asBinder() != null) {
                                    val binder = accService?.asBinder()
                                    if (binder != null && true == binder.isBinderAlive) {
                                        val service = accService
                                        if (service != null) {
                                            val strategyName = AccStrategyType.QyPure.name
                                            val cause = stopAccCause!!
                                            val causeMsg = cause.causeMsg
                                            service.notifyStopAcc(strategyName, true,
                                                cause.name + (if (!causeMsg.isNullOrBlank()) "(" + cause.causeMsg + ")" else ""), false)
                                        }
                                    }
                                }
                                // This is reached whether or not the binder was alive, so the
                                // service reference is dropped after the first stop and later
                                // stops skip the notify.
                                accService = null
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return
                        }
                        QyConnectionStatus.LEVEL_VPN_EXITING -> {
                            val exitMsg = QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_final_exit)
                            if (gamePkgName.isNullOrBlank()) gamePkgNameTemp = constantVariableBean?.curFocusAccGamePkgName
                            if (gameZoneFlag.isNullOrBlank()) gameZoneFlagTemp = constantVariableBean?.curFocusAccGameZoneFlag
                            notifyAccEvent(500, exitMsg, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                            // The accelerator info is flushed after exit is reported, and only
                            // when an application instance exists.
                            QyAccelerator.peekInstance()?.qyApplication?.let {
                                QyAccToolUtils.peekInstance().flushAccInfo(it)
                            }
                            QyAccToolUtils.peekInstance().log("==notifyOnVpnPureEventCallBack==exiting==check====>" + (curAccGameInfo != null))
                            return
                        }
                        QyConnectionStatus.LEVEL_GAME_START_EVENT -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.GameStartEvent,
                                null, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        QyConnectionStatus.LEVEL_EXTRA_INFO_REPORT -> {
                            reportStatistics?.reportExtraInfo(extraInfoMsgTemp)
                            return
                        }
                        QyConnectionStatus.LEVEL_SO_COVERAGE_FLUSH -> {
                            // If the payload does not parse into a JSON object, the coverage
                            // listener is not invoked.
                            val coverageJson = JsonHelper.parseJsonObject(extraInfoMsgTemp)
                            if (coverageJson != null) {
                                QyAccelerator.peekInstance()?.qySoCoverageFlushListener?.invoke(
                                    coverageJson.optString("productLine"),
                                    coverageJson.optString("commitID"),
                                    coverageJson.optString("description"))
                            }
                            return
                        }
                        QyConnectionStatus.LEVEL_USE_TLS_SUCCESS -> {
                            reportStatistics?.reportParam(extraInfoMsgTemp, QyAccReportStatistics.ParamKey.UseTlsSuccess)
                            return
                        }
                        QyConnectionStatus.LEVEL_USE_TLS_FAILURE -> {
                            reportStatistics?.reportParam(extraInfoMsgTemp, QyAccReportStatistics.ParamKey.UseTlsFailure)
                            return
                        }
                        QyConnectionStatus.LEVEL_GAME_FEATURE_INFO -> {
                            notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.GameFeatureInfo,
                                null, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            return
                        }
                        else -> return
                    }
                }
                "QyAccProcessStrategyCallBackTag"->{
                    // For this tag, vpnEnumIndex is a result code and vpnEnumNameKey its message.
                    // Both go to notifyAccEvent unchanged; only a blank package or zone is filled
                    // in.
                    if(gamePkgName.isNullOrBlank())
                    {
                        //如果上层传过来为空，则使用内部变量
                        gamePkgNameTemp=constantVariableBean?.curFocusAccGamePkgName
                    }
                    if(gameZoneFlag.isNullOrBlank())
                    {
                        gameZoneFlagTemp=constantVariableBean?.curFocusAccGameZoneFlag
                    }
                    notifyAccEvent(vpnEnumIndex, vpnEnumNameKey, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                    return
                }
                "QyAccProgressStrategyCallBackTag"->{
                    // For this tag, vpnEnumIndex carries a progress value rather than a status
                    // ordinal.
                    if(gamePkgName.isNullOrBlank())
                    {
                        //如果上层传过来为空，则使用内部变量
                        gamePkgNameTemp=constantVariableBean?.curFocusAccGamePkgName
                    }
                    if(gameZoneFlag.isNullOrBlank())
                    {
                        gameZoneFlagTemp=constantVariableBean?.curFocusAccGameZoneFlag
                    }
                    notifyPureAccProgress(vpnEnumIndex, gamePkgNameTemp, gameZoneFlagTemp)
                    return
                }
                "com.qy.acc.event.broadcast"->{
                    QyAccToolUtils.peekInstance().log("=====pureAcc=======notifyOnVpnPureEventCallBack==BroadCastAccAction==vpnEnumIndex:"+vpnEnumIndex+"====>vpnEnumNameKey:"+vpnEnumNameKey)
                    // Only code 290 (VPN permission not approved) is acted on. It records
                    // UserVpnAuthRefused as the stop cause and forwards the event. Other codes are
                    // only logged.
                    if(vpnEnumIndex == 290)
                    {
                        stopAccCause = QyAccReportStatistics.StopAccForCause.UserVpnAuthRefused
                        if(gamePkgName.isNullOrBlank())
                        {
                            //如果上层传过来为空，则使用内部变量
                            gamePkgNameTemp=constantVariableBean?.curFocusAccGamePkgName
                        }
                        if(gameZoneFlag.isNullOrBlank())
                        {
                            gameZoneFlagTemp=constantVariableBean?.curFocusAccGameZoneFlag
                        }
                        notifyAccEvent(vpnEnumIndex, vpnEnumNameKey, gamePkgNameTemp, gameZoneFlagTemp, reportMsg)
                    }
                    return
                }
            }
        }catch (e:Exception)
        {
            // Any exception in a branch is logged and swallowed, so it never propagates to whoever
            // delivered the callback.
            e.printStackTrace()
            QyAccToolUtils.peekInstance().log("==notifyOnVpnPureEventCallBack======exception==>"+(e.message?:e.toString())+"==>"+e)
        }
    }
}
