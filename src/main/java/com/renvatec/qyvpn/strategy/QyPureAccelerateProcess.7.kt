package com.renvatec.qyvpn.strategy

import android.app.Application
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.StopAccForCause
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.util.Timer
import unnamed.SpUtils

class QyPureAccelerateProcess {

    //当前加速的游戏信息
    @JvmField
    var curPureAccGameInfo: QyAcctGameInfo? = null

    //等待切换加速的游戏信息
    @JvmField
    var pendingSwitchGameInfo: QyAcctGameInfo? = null

    @JvmField
    var isLongWaitMode: Boolean = false

    @JvmField
    var accNode: QyAcctNodeBean.Node? = null

    @JvmField
    var accTimeOutTimer: Timer? = null

    @JvmField
    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean?

    @JvmField
    val reportStatistics: QyAccReportStatistics?

    @JvmField
    var accProgress: Int = 0

    @JvmField
    var toNormalStatusFlag: QyAccelerator.QyToNormalStatusFlag? = null

    @JvmField
    var stopAccCause: StopAccForCause? = null

    @JvmField
    var accelerateListeners: MutableList<OnQyAccelerateListener>? = null

    /**
     * 加速结束处理
     */
    fun stopQyPureAccelerateCore(stopAccForCause: StopAccForCause, stopAccForMsg: String?) {
        QyAccToolUtils.instance.writeLog("=====stopQyPureAccelerate(20260818_151728)====>execute:${stopAccForCause.name}==stopCauseMsg:${stopAccForMsg.orEmpty()}")
        stopAccCause = stopAccForCause
        stopAccForCause.causeMsg = stopAccForMsg
        // The focus fields are set to the running game first, so event 370 reports the game being
        // stopped.
        constantVariableBean?.curFocusAccGamePkgName = getCurPureAccOkGamePkgName()
        constantVariableBean?.curFocusAccGameZoneFlag = getCurPureAccOkGameZoneFlag()
        notifyAccEvent(
            370,
            stopAccForMsg,
            constantVariableBean?.curFocusAccGamePkgName,
            constantVariableBean?.curFocusAccGameZoneFlag
        )
    }

    //移除回调
    fun unbindPureAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        QyAccToolUtils.instance.writeLog("==unbindPureAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners====onQyAccRelatedListener:$onQyAccRelatedListener", isFrontDebugView = true)
        // A null listener, or a null listener list, leaves everything unchanged.
        if (onQyAccRelatedListener != null) {
            accelerateListeners?.remove(onQyAccRelatedListener)
        }
        QyAccToolUtils.instance.writeLog("==unbindPureAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners====onQyAccRelatedListener:$onQyAccRelatedListener", isFrontDebugView = true)
    }

    /**
     * 纯加速内部检测数据有效性，直至启动核心加速
     */
    fun startAccWithGameInfo(qyAccGameInfo: QyAcctGameInfo, gameAccInfo: QyGameInfoBean.Game?) {
        var qyApplication: Application? = null
        val accelerator = QyAccelerator.peekInstance()
        if (accelerator != null) {
            qyApplication = accelerator.qyApplication
        }
        val application = qyApplication
        // A null game or null zone is rejected with event 210 before any state is cached or
        // changed.
        if (gameAccInfo?.zone == null) {
            notifyAccEvent(
                210,
                application?.getString(R.string.msg_game_info_empty),
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }

        qyAccGameInfo.setSdkUseGameAccInfoAndZone("QY_SDK_SET", gameAccInfo, gameAccInfo.zone)

        //重新赋值
        if (qyAccGameInfo.sdkUseGameAccInfo?.package_name.isNullOrBlank()) {
            qyAccGameInfo.sdkUseGameAccInfo?.package_name = qyAccGameInfo.accGamePkgName
        }

        //缓存本次加速的游戏信息
        QyAccToolUtils.instance.executeBackground("cachePureAccLastGameInfo") {
            SaveGameIdsAction(qyAccGameInfo).invoke()
        }

        //判断是否需要停止上一个游戏加速
        if (isCurPureAccStartIng()) {
            notifyPureAccProgress(
                if (isLongWaitMode) 60 else 30,//显示开始加速
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            // A request counts as a repeat only when both the package name and the zone flag match
            // the game in focus.
            val isRepeatStartGame = constantVariableBean?.curFocusAccGamePkgName == qyAccGameInfo.accGamePkgName
                    && constantVariableBean?.curFocusAccGameZoneFlag == qyAccGameInfo.accGameZoneFlag
            notifyAccEvent(
                if (isRepeatStartGame) 151//当前启动中
                else 150,//加速中停止前一个游戏
                if (isRepeatStartGame) {
                    application?.getString(R.string.msg_game_now_starting)
                } else {
                    application?.getString(R.string.msg_game_wait_starting)
                },
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }
        if (isCurPureAccSuccess()) {
            //当前游戏加速成功才做对比
            if ((getCurPureAccOkGameId() ?: 0) > 0) {
                val isSameGameId = isCurPureAccOkForGameInfo(
                    qyAccGameInfo.sdkUseGameAccInfo?.id,
                    qyAccGameInfo.accGamePkgName,
                    qyAccGameInfo.accGameZoneFlag
                ) == true
                if (isSameGameId) {
                    //这个游戏加速成功了就不再处理
                    notifyPureAccProgress(
                        100,
                        getCurPureAccOkGamePkgName(),
                        getCurPureAccOkGameZoneFlag()
                    )
                    notifyAccEvent(
                        160,
                        application?.getString(R.string.msg_game_now_acc_ok),
                        getCurPureAccOkGamePkgName(),
                        getCurPureAccOkGameZoneFlag()
                    )
                } else {
                    stopAccCause = StopAccForCause.UserSwitchGame
                    //这个游戏先缓存起来
                    pendingSwitchGameInfo = qyAccGameInfo
                    // The switch wait is shown at progress 15, and the delayed restart passes 25
                    // instead of the default 10.
                    handlePureAccStarting(true, true, 15)
                    notifyAccEvent(
                        380,//用户手动切换加速游戏
                        application?.getString(R.string.msg_acc_stop_switch),
                        getCurPureAccOkGamePkgName(),
                        getCurPureAccOkGameZoneFlag()
                    )
                    QyAccToolUtils.instance.writeLog("==startQyPureAcceleratePreStep======>waiting switch acc game")
                    // The 2800 ms wait reads pendingSwitchGameInfo again when it fires, so a later
                    // switch request replaces the game that gets started. If
                    // startPureAccelerateCore ran in the meantime, it already cleared the field
                    // and nothing starts a second time.
                    QyAccToolUtils.instance.delayExecute(2800L) {
                        //延迟期间字段可能已被修改，需重新判空
                        QyAccToolUtils.instance.writeLog("==startQyPureAcceleratePreStep======>continue switch acc game==>${pendingSwitchGameInfo != null}")
                        if (pendingSwitchGameInfo != null) {
                            startPureAccelerateCore(pendingSwitchGameInfo ?: return@delayExecute, 25)
                        }
                    }
                }
                return
            }
        }
        //真正启动逻辑
        startPureAccelerateCore(qyAccGameInfo)
    }

    /**
     * 启动纯加速核心流程
     */
    fun startPureAccelerateCore(qyAccGameInfo: QyAcctGameInfo, progressVal: Int? = 10) {
        // The earlier session's timeout timer is stopped before any new state is set.
        stopAccTimeOutTimer("startQyPureAccelerateCore")
        // Clearing this is what turns any delayed switch still waiting into a no-op once a start
        // has begun.
        pendingSwitchGameInfo = null

        reportStatistics?.onLifecycleStart(QyAccelerator.peekInstance()?.qyApplication)

        //开始加速，先把上次保存的IP清空
        SpUtils.remove(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastAccIpStr")
        //记录加速开始，开始计时
        SpUtils.putLong(
            QyAccelerator.peekInstance()?.qyApplication,
            "PureAccStartTimestamp",
            QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: -1L
        )

        accProgress = 104//开始加速中
        toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForWaitAcc
        accNode = null
        isLongWaitMode = false

        constantVariableBean?.curFocusAccGamePkgName = qyAccGameInfo.accGamePkgName
        constantVariableBean?.curFocusAccGameZoneFlag = qyAccGameInfo.accGameZoneFlag
        curPureAccGameInfo = qyAccGameInfo

        // accNode was just cleared, so listeners are told there is no node yet for the new game.
        notifyOnPureAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyAccelerator.QyExtra.AccNode,
            accNode,
            constantVariableBean?.curFocusAccGamePkgName,
            constantVariableBean?.curFocusAccGameZoneFlag
        )

        updatePureAccStartProgress(progressVal = progressVal)

        handlePureAccStarting(true, true, progressVal)

        deleteTmpCacheFile()

        //重置所有统计数据
        reportStatistics?.resetInitAllData(true, true)

        //加速抛送
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isSubmitAttempt == true) {
            reportStatistics?.reportGameInfo(
                QyAccelerator.peekInstance()?.qyApplication,
                qyAccGameInfo.sdkUseGameAccInfo?.id,
                qyAccGameInfo.sdkUseGameAccInfo?.cn_name,
                qyAccGameInfo.sdkUseGameAccZone?.id,
                qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: qyAccGameInfo.sdkUseGameAccZone?.en_name
            )
        }
        //加速质量上报
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isSubmitQuality == true) {
            reportStatistics?.reportGameSession(
                QyAccelerator.peekInstance()?.qyApplication,
                qyAccGameInfo.sdkUseGameAccInfo?.id,
                qyAccGameInfo.sdkUseGameAccInfo?.cn_name,
                qyAccGameInfo.sdkUseGameAccZone?.id,
                qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: qyAccGameInfo.sdkUseGameAccZone?.en_name
            )
        }

        //更新客户端类型参数
        reportStatistics?.getBooleanParam(
            QyAccelerator.peekInstance()?.qyAccConfig?.clientType3,
            QyAccReportStatistics.ParamKey.UpdateClientType
        )

        //存在前置失败信息则直接通知
        if (qyAccGameInfo.accPreFrontFailBean != null) {
            notifyAccEvent(
                qyAccGameInfo.accPreFrontFailBean.eventCode,
                qyAccGameInfo.accPreFrontFailBean.eventMsg,
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }

        //正常加速流程
        loadExpireInfo(qyAccGameInfo)
    }

    /**
     * 回调通知的对象
     * */
    fun resolveAppObject(objFlag: Int?): Any? {
        // Only -1 returns the serialized application; null or any other flag returns null.
        return if (objFlag != null && objFlag == -1) {
            QyAccToolUtils.instance.serializeObject(QyAccelerator.peekInstance()?.qyApplication)
        } else {
            null
        }
    }

    /**
     * 停止加速超时定时器
     * */
    fun stopAccTimeOutTimer(stopMsg: String?) {
        QyAccToolUtils.instance.writeLog("=====stopAccTimeOutTimer:$stopMsg")
        // With no timer set this only logs. Exceptions are printed and swallowed, and the field is
        // cleared only if cancel and purge both return.
        try {
            accTimeOutTimer?.cancel()
            accTimeOutTimer?.purge()
            accTimeOutTimer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
