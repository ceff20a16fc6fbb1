package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.SpUtils

class QyAccelerator {


    /**
     * This must be assigned before startAccelerate or stopAccelerate runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application //全局上下文

    var accStatusValue = 0

    /**
     * 当前操作的当前游戏
     */
    var curAccGameInfo: QyAcctGameInfo? = null

    /**
     * 自定义加速失败处理策略
     */
    var processStrategy: QyAccProcessStrategy? = null

    /**
     * 当前加速IP
     */
    var node: QyAcctNodeBean.Node? = null

    /**
     * 当前加速游戏Bean
     */
    var accGameInfo: QyAcctGameInfo? = null

    /**
     * 正在加速状态中(true:不可再加速,只能停止)
     */
    var accRunning = false

    /**
     * 加速失败时的信息
     */
    var transferBean: QyAccTransferBean? = null

    /**
     * 用户在加速过程中又查询 放在标记
     */
    var accErrFlag = false

    /**
     * 上一次执行的ACC指定结果回调
     */
    var lastEventCode: Int = 104

    /**
     * 上一次执行的ACC状态
     */
    var toNormalStatusFlag: QyToNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc

    /**
     * 什么原因停止ACC
     */
    var stopAccCause = QyAccReportStatistics.StopAccForCause.Default

    enum class QyToNormalStatusFlag {
        //等待加速
        FlagForWaitAcc,

        //加速完成
        FlagForOkStopped,

        //错误中断
        FlagForErrStopped
    }

    /**
     * 开始加速
     */
    fun startAccelerate(qyAccGameInfo: QyAcctGameInfo, progressVal: Int?) {
        // Per-session fields are reset first, so a previous run's error, node or event code never
        // carries into this one.
        transferBean = null
        accErrFlag = false
        accGameInfo = null
        processStrategy?.reportStatistics?.onLifecycleStart(application)
        // The persisted mode and IP of the last run are dropped, and a fresh start timestamp is
        // stored.
        SpUtils.removeValues(application, "QyAccLastAccMode", "QyAccLastAccIpStr")
        SpUtils.putLong(application, "QyAccStartTimestamp", curSyncDateTimeMill())
        // This matches the initial value of lastEventCode.
        lastEventCode = 104
        toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
        node = null
        accRunning = false
        qyStrategyBean?.curFocusAccGamePkgName = qyAccGameInfo.accGamePkgName
        qyStrategyBean?.curFocusAccGameZoneFlag = qyAccGameInfo.accGameZoneFlag
        curAccGameInfo = qyAccGameInfo
        // The node argument is always null here because it was cleared just above, so listeners
        // get the new game's package and zone with no node.
        notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyExtra.AccNode,
            node,
            qyStrategyBean?.curFocusAccGamePkgName,
            qyStrategyBean?.curFocusAccGameZoneFlag,
        )
        clearAccCache(progressVal = progressVal)
        setAccStartingState(true, true, progressVal)
        deleteAccFiles()
        processStrategy?.reportStatistics?.resetInitAllData(true)
        // The flags are nullable, so a missing config counts as false and skips reporting.
        if (true == qyAccConfig?.isSubmitAttempt) {
            // The zone name falls back to en_name when cn_name is null.
            processStrategy?.reportStatistics?.reportGameInfo(application, qyAccGameInfo.sdkUseGameAccInfo?.id, qyAccGameInfo.sdkUseGameAccInfo?.cn_name, qyAccGameInfo.sdkUseGameAccZone?.id, qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: qyAccGameInfo.sdkUseGameAccZone?.en_name)
        }
        if (true == qyAccConfig?.isSubmitQuality) {
            processStrategy?.reportStatistics?.reportGameSession(application, qyAccGameInfo.sdkUseGameAccInfo?.id, qyAccGameInfo.sdkUseGameAccInfo?.cn_name, qyAccGameInfo.sdkUseGameAccZone?.id, qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: qyAccGameInfo.sdkUseGameAccZone?.en_name)
        }
        (processStrategy as? QyUnifiedProcessStrategy)?.setAccCommonlyParam(null, QyAccReportStatistics.ParamKey.AccelerateProcessBefore)
        processStrategy?.prepareGameAcc(qyAccGameInfo)
        //判断是否有查询错误信息
        if (null != qyAccGameInfo.accPreFrontFailBean) {
            val mFailBean = qyAccGameInfo.accPreFrontFailBean!!
            val code = mFailBean.eventCode
            val msg = mFailBean.eventMsg
            notifyOnAccEventCallBack(
                code,
                msg,
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag,
            )
        } else {
            processStrategy?.stopGameAcc(qyAccGameInfo)
        }
    }

    /**
     * 停止加速
     */
    fun stopAccelerate(stopAccForCause: QyAccReportStatistics.StopAccForCause, stopAccForMsg: String?) {
        QyAccToolUtils.getInstance().writeLog("=====stopQyGameAccelerate(20260818_151728)====>execute:${stopAccForCause.name}==stopCauseMsg:${stopAccForMsg ?: ""}")
        this.stopAccCause = stopAccForCause
        // The message is stored on the enum constant itself, so it is shared by every use of that
        // cause until the next stop overwrites it.
        this.stopAccCause.causeMsg = stopAccForMsg
        //停止具体加速游戏信息
        qyStrategyBean?.curFocusAccGamePkgName = curAccOkGamePkgName
        //停止具体加速游戏信息(某些游戏可能有分区)
        qyStrategyBean?.curFocusAccGameZoneFlag = curAccOkGameZoneFlag
        // The stop event carries the last successfully accelerated game's package and zone, set
        // just above.
        notifyOnAccEventCallBack(370, stopAccForMsg, qyStrategyBean?.curFocusAccGamePkgName, qyStrategyBean?.curFocusAccGameZoneFlag)
        //统一处理QY的策略,需要保持授权信息
        if (true == accStrategy()?.isUseExternal) {
            //外部自行重新获取授权信息,SDK重新初始化,必要时可以清除外部保存的授权信息
        } else {
            // User info is cleared only when the strategy is not external.
            qyStrategyBean?.qyUserInfoBean = null
        }
    }

}
