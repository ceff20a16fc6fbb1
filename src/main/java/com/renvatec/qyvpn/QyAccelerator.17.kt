package com.renvatec.qyvpn

import android.app.Application
import android.net.ConnectivityManager
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.SpUtils

class QyAccelerator {

    var application: Application? = null

    var accConfig: QyAccConfig? = null

    var networkWatcher: QyAccToolUtils.NetworkChangeMonitor? = null

    var networkCallback: ConnectivityManager.NetworkCallback? = null

    // 当前的加速游戏信息
    var curAccGameInfo: QyAcctGameInfo? = null

    // 加速策略处理器
    var processStrategy: QyAccProcessStrategy? = null

    // 纯加速处理器
    var pureAccelerateProcess: QyPureAccelerateProcess? = null

    var node: QyAcctNodeBean.Node? = null

    var accGameInfo: QyAcctGameInfo? = null

    var isForceNormalStatus = true

    var lastEventCode: Int = 104

    var toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc

    var accStatus2: QyStatus? = null

    var accErrFlag = false

    var timingTaskCallBacks: List<OnQyAccTimingTaskCallBack>? = null

    var accelerateListeners: List<OnQyAccelerateListener>? = null

    /**
     * 加速流程的状态
     */
    enum class QyStatus {

        /**
         * 正常状态，未处于加速中
         */
        AccNormal,

        /**
         * 正在加速中
         */
        AccStarting,

        /**
         * 加速成功
         */
        AccSuccess,

        /**
         * 加速失败
         */
        AccFailure,

        /**
         * 停止加速，正常停止
         */
        AccOkStopping,

        /**
         * 停止加速，加速错误导致的停止
         */
        AccErrStopping

    }

    /**
     * 通知加速状态
     */
    fun notifyAccStatus(status: QyStatus,
                        curGamePkgName: String?,
                        curGameZoneFlag: String?,
                        code: Int,
                        msg: String?,
                        extraParam: Any?) {
        // Stored first so the delayed check at progress 100 sees the latest status.
        accStatus2 = status
        val qyAccUtils = QyAccToolUtils.getInstance()
        // Snapshot used only for the log line; the listener check below reads accErrFlag again.
        val isUseRetryNodeMode = accErrFlag
        qyAccUtils.writeLog("==notifyOnAccCurrentStatus==>status:$status====curGamePkgName:$curGamePkgName" +
            "====curGameZoneFlag:$curGameZoneFlag====extraParam:$extraParam====isUseRetryNodeModeAccIng:$isUseRetryNodeMode" +
            "====onQyAccelerateListenerList:${accelerateListeners?.size}")
        when (status) {
            QyStatus.AccSuccess -> {
                // 加速成功，缓存成功的时间戳
                val curSyncTime = curSyncDateTimeMill()
                qyAccUtils.executeBackground("cacheQyAccSuccessTimestamp") {
                    SpUtils.putLong(application, "QyAccSuccessTimestamp", curSyncTime)
                }
                // With timing callbacks registered, the timer always starts on success; without
                // them it starts only if the game's extra config asks for it.
                if (timingTaskCallBacks.isNullOrEmpty()) {
                    if (curAccGameInfo?.acctExtraConfig?.isStartTimingByAccSuccess == true) {
                        startAccTimingTask()
                    }
                } else {
                    startAccTimingTask()
                }
            }
            QyStatus.AccFailure -> {
                // 加速失败，缓存失败的时间戳
                val curSyncTime = curSyncDateTimeMill()
                qyAccUtils.executeBackground("cacheQyAccFailureTimestamp") {
                    SpUtils.putLong(application, "QyAccFailureTimestamp", curSyncTime)
                }
                // 延迟1500毫秒后交给加速策略处理器处理
                qyAccUtils.delayExecute(1500) {
                    processStrategy?.notifyVpnEvent(curGamePkgName, curGameZoneFlag, code, msg, extraParam)
                }
            }
            QyStatus.AccNormal -> {
                // 正常状态，停止计时
                stopAccTimingTask()
            }
            else -> {
                // 其他状态不做处理
            }
        }
        // While accErrFlag is set, outside listeners hear nothing, but the timestamps, timing task
        // and strategy handoff above still run.
        if (!accErrFlag) {
            // 不是使用重试节点模式加速时，回调外部
            accelerateListeners?.forEach {
                it?.onAccCurrentStatus(status, curGamePkgName, curGameZoneFlag, code, msg, extraParam)
            }
        }
    }

    /**
     * 通知加速的进度
     */
    fun notifyAccProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?) {
        // While accGameInfo is set, progress 0 is dropped entirely: no listener call and no
        // AccNormal, so a switch in progress is not shown as a stop.
        if (accGameInfo != null && progress == 0) {
            QyAccToolUtils.getInstance().writeLog("==notifyOnAccCurrentProgress==The current switch is accelerating. Ignore!")
            return
        }
        QyAccToolUtils.getInstance().writeLog("==notifyOnAccCurrentProgress==progress:$progress====curGamePkgName:" +
            "$curGamePkgName====curGameZoneFlag:$curGameZoneFlag====onQyAccelerateListenerList:${accelerateListeners?.size}")
        // 处理加速进度的回调
        accelerateListeners?.forEach {
            it?.onAccCurrentProgress(progress, curGamePkgName, curGameZoneFlag)
        }
        // 按进度值分别处理
        when (progress) {
            0 -> {
                // 进度为0时恢复为正常状态
                this.isForceNormalStatus = true
                // AccNormal carries the last event code, with the flag's name as the message and
                // the flag itself as the extra parameter.
                notifyAccStatus(QyStatus.AccNormal, curGamePkgName, curGameZoneFlag, lastEventCode, toNormalStatusFlag.name, toNormalStatusFlag)
            }
            100 -> {
                // After the configured delay, success is rechecked and the status must still be
                // AccStarting, so a stop or failure during the wait blocks AccSuccess.
                QyAccToolUtils.getInstance().delayExecute(accConfig?.accOkEventDelayCallTime) {
                    val isCurAccSuccess = isCurAccSuccess("progress100")
                    if (isCurAccSuccess && accStatus2 == QyStatus.AccStarting) {
                        notifyAccStatus(QyStatus.AccSuccess, curGamePkgName, curGameZoneFlag, 400,
                            application?.getString(R.string.msg_acc_success), node)
                    } else {
                        QyAccToolUtils.getInstance().writeLog(
                            "==notifyOnAccEventCallBack==⚠️skip change to AccSuccess status, isCurAccSuccess:${isCurAccSuccess()}" +
                                "==>lastQyAccStatus:$accStatus2==>OnSysVpnCloseFlag:${SpUtils.getBoolean(application, SpUtils.ON_SYS_VPN_CLOSE_FLAG)}" +
                                "==>OnSysPureCloseFlag:${SpUtils.getBoolean(application, SpUtils.ON_SYS_PURE_CLOSE_FLAG)}")
                    }
                }
            }
            else -> {
                // 其他进度，通知正在加速中
                notifyAccStatus(QyStatus.AccStarting, curGamePkgName, curGameZoneFlag, 104, application?.getString(R.string.msg_boot_acc_waiting), node)
            }
        }
    }

}
