package com.renvatec.qyvpn

import accmode.AccMode
import android.app.Application
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.ParamKey
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.StopAccForCause
import com.renvatec.qyvpn.utils.OnQyAccAssistantListener
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import app.util.StringUtils
import unnamed.SpUtils

public class QyAccelerator {

    enum class QyStatus {
        AccNormal,//加速正常
        AccStarting,//加速启动中...
        AccSuccess,//加速启动成功
        AccFailure,//加速启动失败
        AccOkStopping,//加速正常停止中...
        AccErrStopping,//加速失败停止中
    }

    /**
     * Records how the last run ended. The final 500 uses it to decide whether to report a normal
     * stop.
     */
    enum class QyToNormalStatusFlag {
        FlagForWaitAcc,
        FlagForOkStopped,
        FlagForErrStopped,
    }

    public var application: Application? = null
    public var accStatus: Int = 0
    public var accConfig: QyAccConfig? = null
    public var networkWatcher: QyAccToolUtils.NetworkChangeMonitor? = null
    public var curAccGameInfo: QyAcctGameInfo? = null
    public var processStrategy: QyAccProcessStrategy? = null
    public var pureAccelerateProcess: QyPureAccelerateProcess? = null

    var accGameInfo: QyAcctGameInfo? = null
    var assistantListener: OnQyAccAssistantListener? = null//加速统一回调监听
    var accStartTime2: Long = 0L
    var connectionStatus: QyConnectionStatus? = null
    var transferBean: QyAccTransferBean? = null
    var accErrFlag: Boolean = false

    var lastEventCode: Int = 104
    var toNormalStatusFlag: QyToNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
    var stopAccCause: StopAccForCause = StopAccForCause.Default

    /**
     * All three maps and lists must be initialised before the first event. codeList is read on
     * every non-retry event, and the two maps are reset on 400.
     */
    lateinit var connectionStatusMap: MutableMap<QyConnectionStatus, Boolean>
    lateinit var extraFlagMap: MutableMap<QyExtra, Boolean>
    lateinit var codeList: ArrayList<Int>

/***========================================关于底层加速的外部统一监听====================================================***/

    var accelerateListeners: MutableList<OnQyAccelerateListener?>? = null
    fun notifyOnAccEventCallBack(eventCode: Int, eventMsg: String?, curGamePkgName: String?, curGameZoneFlag: String?, extra: Any? = null) {
        // Central dispatcher for engine event codes. It may retry once, handle the stop locally,
        // notify listeners and report, in that order. It can also call itself with 500 to finish a
        // run.
        val isAutoCallFinal = eventCode != 290 && eventCode != 295 && eventCode != 302
        val canRetryAcc: Boolean = transferBean != null
        QyAccToolUtils.getInstance().writeLog("==notifyOnAccEventCallBack==eventCode:" + eventCode
            + "====eventMsg:" + eventMsg
            + "====curGamePkgName:" + curGamePkgName
            + "====curGameZoneFlag:" + curGameZoneFlag
            + "====isAutoCallFinal:" + isAutoCallFinal
            + "====isCanRetryAcc:" + canRetryAcc
            + "====isUseRetryNodeModeAccIng:" + accErrFlag
            + "====onQyAccelerateListenerList:" + accelerateListeners?.size)
        // The retry path needs a saved transferBean. Codes 300..304 always qualify; 340 qualifies
        // only under QyVpn with a connect timeout. It returns early, so listeners and the
        // reporting below never see the failed attempt.
        if (canRetryAcc && ((eventCode in 300..304
                || (AccMode.QyVpn == getLastAccMode() && eventCode == 340 && connectionStatus == QyConnectionStatus.LEVEL_VPN_CONNECTED_TIMEOUT)))) {
            accErrFlag = true
            QyAccToolUtils.getInstance().writeLog("======底层加速失败需要重试====>停止前面的${getLastAccMode()}加速服务(${getLastAccIpStr()})")
            closeVpnService(isAutoCallFinal)//预先关闭底层加速服务
            //上报
            processStrategy?.getReportStatistics()?.reportAccError(application, eventCode, eventMsg, isAllowUploadVpnLogs = false, isReAcc = true, variableSuffix = processStrategy?.getFlagValue(suffix = -2))
            // 290, 295 and 302 are not followed by an automatic final event. For 302 the 500 is
            // raised here instead; transferBean is still set, so that 500 takes the retry branch.
            if (!isAutoCallFinal) {
                application?.let { QyAccToolUtils.getInstance().killVpnProcesses(it) }
                //通知上层最终的失败退出
                notifyOnAccEventCallBack(500, application?.getString(R.string.msg_api_fail_exit),curGamePkgName, curGameZoneFlag,extra)
            }
            return
        }else if (canRetryAcc && eventCode == 500){
            accErrFlag = false
            val config = transferBean?.deepObjCopy()
            // Cleared before retrying, so each saved bean allows only one retry. A second failure
            // then falls through to normal handling.
            transferBean = null
            QyAccToolUtils.getInstance().writeLog("======底层加速失败需要重试====>尝试新的${config?.accMode}加速服务(${config?.selectNode?.public_ip})")
            config?.let { retryAccWithBean(it,true) }
            return
        }


        var finalTargetEvent = assistantListener?.checkSpecialSceneEventCode(eventCode)
        // A blank marker sends listed codes through the stop and error-report path but keeps the
        // original eventMsg. A non-blank replacement from the listener replaces the message.
        if (finalTargetEvent.isNullOrEmpty() && codeList.contains(eventCode)) {
            finalTargetEvent = " "
        }
        when {
            !finalTargetEvent.isNullOrEmpty() -> {
                //需要上报但是做了特殊游戏测试场景事件替换的
                handleAccStopEvent(isAutoCallFinal, eventCode, if (StringUtils.isBlank(finalTargetEvent)) eventMsg else finalTargetEvent, curGamePkgName, curGameZoneFlag)
            }
            else -> when (eventCode) {
                500 -> {
                    QyAccSpeedTest.getInstanceLazy().setPingMobileNetwork(false)
                    QyAccToolUtils.getInstance().executeBackground(name = "deleteTmpCacheFiles") {
                        deleteAccFiles()
                    }
                    notifyAccResult(false)
                    //打印本次加速启动日志
                    QyAccToolUtils.getInstance().saveOnceAccLogs()
                }
                400 -> {
                    val strategy = processStrategy
                    if (strategy is QyUnifiedProcessStrategy) {
                        strategy.setAccCommonlyParam(null, ParamKey.VpnConnectOk)
                    }
                    lastEventCode = eventCode
                    toNormalStatusFlag = QyToNormalStatusFlag.FlagForOkStopped
                    //加速成功，对所有连接监听进行复位
                    connectionStatusMap.forEach { (key, _) -> connectionStatusMap[key] = false }
                    extraFlagMap.forEach { (key, _) -> extraFlagMap[key] = false }
                    //缓存当前加速成功的游戏信息至本地沙盒
                    QyAccToolUtils.getInstance().executeBackground(name = "cacheCurQyAccOkGameInfo") {
                        SpUtils.put(application, "curQyAccOkGameInfo", QyAccToolUtils.getInstance().serializeObject(curAccGameInfo))
                    }
                    //加速成功，通知加速结果
                    notifyAccResult(true)
                    //print log 启动加速总耗时
                    QyAccToolUtils.getInstance().writeLog("==启动加速总耗时==>" + (System.currentTimeMillis() - accStartTime2) / 1000f + "s")
                    //执行加速成功后的延迟检测
                    when (getDolphinStrategy()) {
                        QyAccStrategy.ApkPure -> {
                            QyAccToolUtils.getInstance().delayExecute(500L) { execBusinessOperation("tagForDelayDetectParamAssembleSet") }
                        }
                        else -> {
                            val strategy = processStrategy
                            if (strategy is QyUnifiedProcessStrategy) {
                                strategy.execBusinessOperation("DelayDetectParamAssembleSet")
                            }
                        }
                    }
                }
                370 -> {
                    //通知加速未连接
                    notifyAccStatus(QyStatus.AccOkStopping, curGamePkgName, curGameZoneFlag, eventCode, eventMsg)
                    closeVpnService(true)
                }
                // Marking ErrStopped here means the final 500 sends no stop report. The 500
                // arrives after accFinalEventDelayCallTime.
                100, 101, 102, 103 -> {
                    lastEventCode = eventCode
                    toNormalStatusFlag = QyToNormalStatusFlag.FlagForErrStopped
                    //通知加速失败
                    notifyAccStatus(QyStatus.AccFailure, curGamePkgName, curGameZoneFlag, eventCode, eventMsg, toNormalFlag = QyToNormalStatusFlag.FlagForErrStopped)
                    notifyAccStatus(QyStatus.AccErrStopping, curGamePkgName, curGameZoneFlag, eventCode, eventMsg)
                    QyAccToolUtils.getInstance().delayExecute(accConfig?.accFinalEventDelayCallTime) {
                        notifyOnAccEventCallBack(500, application?.getString(R.string.msg_api_fail_exit), curGamePkgName, curGameZoneFlag,extra)
                    }
                }
                // These codes get no local handling but still reach listeners. They fall into the
                // unmatched branch of the reporting step.
                160 -> {

                }
                104 -> {

                }
                380 -> {
                    closeVpnService(true)
                }
                150,
                151,
                152 -> {
                }
                else -> {
                    handleAccStopEvent(isAutoCallFinal,eventCode,eventMsg,curGamePkgName, curGameZoneFlag)
                }
            }
        }
        // While a retry is pending, accErrFlag hides every event from listeners until the 500 that
        // starts the retry clears it.
        if (!accErrFlag) {
            //通知外部
            accelerateListeners?.forEach {
                it?.onAccEventCallBack(eventCode, eventMsg, extra, curGamePkgName, curGameZoneFlag)
            }
        }
        // 加速最后阶段统一上报，这里的上报属于错误上报
        if (!finalTargetEvent.isNullOrEmpty()) {
            processStrategy?.getReportStatistics()?.reportAccError(application, eventCode, if (StringUtils.isBlank(finalTargetEvent)) eventMsg else finalTargetEvent, isAllowUploadVpnLogs = false, isReAcc = false, variableSuffix = processStrategy?.getFlagValue(suffix = -2))
        } else when (eventCode) {
            in 200..299, 400 -> {
                // A successful start (400) is reported after 1000 ms. 200..299 pass a null delay.
                QyAccToolUtils.getInstance().delayExecute(if (eventCode == 400) 1000L else null) {
                    processStrategy?.getReportStatistics()?.reportAccError(application, eventCode, eventMsg, isAllowUploadVpnLogs = false, isReAcc = false, variableSuffix = processStrategy?.getFlagValue(suffix = -2))
                }
            }
            in 300..304 -> {
                processStrategy?.getReportStatistics()?.reportAccError(application, eventCode, eventMsg, isAllowUploadVpnLogs = false, isReAcc = false, variableSuffix = processStrategy?.getFlagValue(suffix = -2))
                processStrategy?.getReportStatistics()?.reportUserLogin(application, getQyAccConfig()?.isSubmitVpnLog == true, accConfig?.clientType ?: 0, getQyUserToken(), getQyStrategyBean()?.qyUserInfoBean?.uid, processStrategy?.getFlagValue(-1))
            }
            // 340 reaches this branch only when it did not trigger a retry above.
            310, 350, 370, 380, 340 -> {
                QyAccToolUtils.getInstance().delayExecute(1000L) {
                    processStrategy?.getReportStatistics()?.checkReCommitQyAcctAttempt(application, useCache = true)
                    processStrategy?.getReportStatistics()?.reportUserLogin(application, getQyAccConfig()?.isSubmitVpnLog == true, accConfig?.clientType ?: 0, getQyUserToken(), getQyStrategyBean()?.qyUserInfoBean?.uid, processStrategy?.getFlagValue(-1))
                }
            }
            500 -> {
                QyAccToolUtils.getInstance().writeLog("====>QyCode_AccFinalExited==>qyAccStatistics:${processStrategy?.getReportStatistics() != null}===toNormalFlag:${toNormalStatusFlag}")
                // A stop report is sent only when the run reached 400, which set FlagForOkStopped.
                if (toNormalStatusFlag == QyToNormalStatusFlag.FlagForOkStopped) {
                    QyAccToolUtils.getInstance().delayExecute(delayTime = 1000L) {
                        processStrategy?.getReportStatistics()?.reportStopAcc(application, stopAccCause, processStrategy?.getFlagValue(null), mapOf(ParamKey.WaitSwitchAccGame to (accGameInfo != null)))
                    }
                }
                //加速结束后，需要判断是否继续切换加速
                QyAccToolUtils.getInstance().writeLog("==QyCode_AccFinalExited====>check waiting switch acc==>${accGameInfo != null}")
                // A game queued while this run was stopping is started 3 s after the final exit.
                if (accGameInfo != null) {
                    QyAccToolUtils.getInstance().delayExecute(delayTime = 3000L) {
                        QyAccToolUtils.getInstance().writeLog("==notifyOnVpnEventCallBack====>continue switch acc game==>${accGameInfo != null}")
                        accGameInfo?.let { startAccelerate(it, 25) }
                    }
                }
            }
            else -> QyAccToolUtils.getInstance().writeLog("注意⚠️：事件Code：" + eventCode + " 未匹配上，未做加速尝试或质量的上报！")
        }
    }

}
