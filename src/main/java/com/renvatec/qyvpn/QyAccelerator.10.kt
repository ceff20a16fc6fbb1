package com.renvatec.qyvpn

import android.app.Activity
import android.app.Application
import com.renvatec.qyvpn.bean.AccNotifyConfigBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.lang.ref.WeakReference
import java.util.Timer
import unnamed.JsonUtils
import unnamed.SpUtils

class QyAccelerator {

    @JvmField
    var application: Application? = null

    @JvmField
    var activityRef: WeakReference<Activity>? = null

    @JvmField
    var accConfig: QyAccConfig? = null

    @JvmField
    var processStrategy: QyAccProcessStrategy? = null

    @JvmField
    var pureAccelerateProcess: QyPureAccelerateProcess? = null

    @JvmField
    var accGameInfo: QyAcctGameInfo? = null

    @JvmField
    var accStartTime2: Long = 0

    @JvmField
    var nodePingTimer: Timer? = null

    @JvmField
    var accEnabled: Boolean = true

    /**
     * 停止加速的原因
     */
    @JvmField
    var stopAccCause: QyAccReportStatistics.StopAccForCause =
        QyAccReportStatistics.StopAccForCause.Default

    @JvmField
    var accelerateListeners: MutableList<OnQyAccelerateListener>? = null


    //开始游戏加速
    fun startQyGameAccelerate(qyAccGameInfo: QyAcctGameInfo?) {
        // Start time and stop cause are reset before any check, so a rejected start still
        // overwrites both.
        accStartTime2 = System.currentTimeMillis()
        stopAccCause = QyAccReportStatistics.StopAccForCause.Default
        QyAccToolUtils.getInstance().writeLog(
            "=====startQyGameAccelerate(20260818_151728)====>($accEnabled)${processStrategy?.javaClass?.simpleName}====${
                JsonUtils.toJsonString(
                    qyAccGameInfo
                )
            }"
        )
        // Code 100 is shared by a missing strategy and an uninitialized SDK; callers cannot tell
        // them apart by code alone.
        if (processStrategy == null) {
            notifyOnAccEventCallBack(
                100,
                application?.getString(R.string.msg_acc_strategy_empty),
                qyAccGameInfo?.accGamePkgName,
                qyAccGameInfo?.accGameZoneFlag
            )
            return
        }
        // State is reset before validation, so even a start that fails later leaves the strategy
        // reset.
        processStrategy?.resetAccState()

        // Keeps the previous request as "lastQyAccGameInfo" before overwriting the current one.
        // This runs before validation, so rejected requests are also recorded and rotate the
        // history.
        SpUtils.putString(
            application,
            "lastQyAccGameInfo", SpUtils.getString(
                application,
                "curNewQyAccGameInfo"
            )
        )
        SpUtils.putString(
            application, "curNewQyAccGameInfo",
            QyAccToolUtils.getInstance().serializeObject(qyAccGameInfo)
        )

        // Progress 5 is reported before the init check, so listeners may see progress followed by
        // an error.
        notifyAccProgress(
            5,
            qyAccGameInfo?.accGamePkgName,
            qyAccGameInfo?.accGameZoneFlag
        )

        if (!checkApplicationContextIsInit()) {
            notifyOnAccEventCallBack(
                100,
                "The SDK is not initialized, please call init in Application to initialize the SDK",
                qyAccGameInfo?.accGamePkgName,
                qyAccGameInfo?.accGameZoneFlag
            )
            return
        }

        val appId = qyAccConfig?.appId
        // Disabling acceleration reports the same code 101 as a missing appId.
        if (appId.isNullOrBlank() || !accEnabled) {
            notifyOnAccEventCallBack(
                101,
                application?.getString(R.string.msg_game_acc_app_null),
                qyAccGameInfo?.accGamePkgName,
                qyAccGameInfo?.accGameZoneFlag
            )
            return
        }

        val userToken = qyUserToken
        if (userToken.isNullOrBlank()) {
            notifyOnAccEventCallBack(
                102,
                application?.getString(R.string.msg_user_token_empty),
                qyAccGameInfo?.accGamePkgName,
                qyAccGameInfo?.accGameZoneFlag
            )
            return
        }

        // A zone flag is only required to be non-null, while the package name must also be
        // non-blank.
        if (qyAccGameInfo == null ||
            qyAccGameInfo.accGamePkgName.isNullOrBlank() ||
            qyAccGameInfo.accGameZoneFlag == null
        ) {
            notifyOnAccEventCallBack(
                103,
                application?.getString(R.string.msg_game_data_empty),
                qyAccGameInfo?.accGamePkgName,
                qyAccGameInfo?.accGameZoneFlag
            )
            return
        }

        // While a game is already held in accGameInfo, no new start happens. Progress 20 is
        // reported for the current focus game, then code 152 for the requested one.
        if (null != accGameInfo) {
            notifyAccProgress(
                20,
                qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag
            )
            notifyOnAccEventCallBack(
                152,
                application?.getString(R.string.msg_game_wait_switching),
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }

        // Per-game notification fields fall back to the global config only when they are unset.
        // Strings count as unset when null or empty, and logo ids when null or negative; a logo id
        // of 0 is kept.
        if (null == qyAccGameInfo.accNotifyConfig) {
            qyAccGameInfo.accNotifyConfig = AccNotifyConfigBean()
        }
        if (qyAccGameInfo.accNotifyConfig?.notifyGameName.isNullOrEmpty()) {
            qyAccGameInfo.accNotifyConfig?.notifyGameName = qyAccConfig?.notifyGlobalAccConfig?.notifyGameName
        }
        if (qyAccGameInfo.accNotifyConfig?.notifyGameTxtTitle.isNullOrEmpty()) {
            qyAccGameInfo.accNotifyConfig?.notifyGameTxtTitle =
                qyAccConfig?.notifyGlobalAccConfig?.notifyGameTxtTitle
        }
        if (qyAccGameInfo.accNotifyConfig?.notifyClickActClass == null) {
            qyAccGameInfo.accNotifyConfig?.notifyClickActClass =
                qyAccConfig?.notifyGlobalAccConfig?.notifyClickActClass
        }
        if (qyAccGameInfo.accNotifyConfig?.notifyClickParam.isNullOrEmpty()) {
            qyAccGameInfo.accNotifyConfig?.notifyClickParam =
                qyAccConfig?.notifyGlobalAccConfig?.notifyClickParam
        }
        if (qyAccGameInfo.accNotifyConfig?.notifyGameSmallLogo == null ||
            (qyAccGameInfo.accNotifyConfig?.notifyGameSmallLogo ?: 0) < 0
        ) {
            qyAccGameInfo.accNotifyConfig?.notifyGameSmallLogo =
                qyAccConfig?.notifyGlobalAccConfig?.notifyGameSmallLogo
        }
        if (qyAccGameInfo.accNotifyConfig?.notifyGameLargeLogo == null ||
            (qyAccGameInfo.accNotifyConfig?.notifyGameLargeLogo ?: 0) < 0
        ) {
            qyAccGameInfo.accNotifyConfig?.notifyGameLargeLogo =
                qyAccConfig?.notifyGlobalAccConfig?.notifyGameLargeLogo
        }

        // The game info passed on here is the caller's object, now carrying the filled-in
        // notification defaults.
        processStrategy?.startGameAccelerate(qyAccGameInfo) {
            startGameAcceleration(qyAccGameInfo, it)
        }
    }

    /**
     * 停止加速的节点ping任务
     */
    fun stopAccNodePingTask() {
        QyAccToolUtils.getInstance().writeLog(
            "======stopAccNodePingTask====>exec"
        )
        // Cancel and purge errors are ignored so the ping test below is always stopped. The field
        // is cleared because a cancelled Timer cannot schedule again.
        try {
            nodePingTimer?.cancel()
            nodePingTimer?.purge()
            nodePingTimer = null
        } catch (e: Exception) {
        }
        QyAccSpeedTest.getInstanceLazy().stopAccPing()
        notifySpeedPingTaskStartStop(false)
    }

    /**
     * 停止加速
     * @param appLayerCallStopMsg 应用层停止时的提示信息, 为空时视为用户正常停止
     */
    fun stopQyGameAccelerate(appLayerCallStopMsg: String?): Boolean {
        QyAccToolUtils.getInstance().writeLog(
            "=====stopQyGameAccelerate(20260818_151728)====>enter:$appLayerCallStopMsg"
        )
        // The reset happens even when the stop is then rejected and false is returned.
        processStrategy?.resetAccState()

        if (!checkApplicationContextIsInit()) {
            QyAccToolUtils.getInstance().writeLog(
                "======stopQyGameAccelerate==Err==>The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return false
        }

        // Stopping is refused while a start is in progress or when no acceleration succeeded.
        if (isCurAccStartIng || !isCurAccSuccess()) {
            QyAccToolUtils.getInstance().writeLog(
                "======stopQyGameAccelerate==Err==>${application?.getString(R.string.log_game_not_acc_ok)}"
            )
            return false
        }

        // A non-blank message marks the stop as app-layer and is passed through. Otherwise it
        // counts as a normal user stop with the default text.
        stopAccelerate(
            if (!appLayerCallStopMsg.isNullOrBlank()) {
                QyAccReportStatistics.StopAccForCause.AppLayerCallStop
            } else {
                QyAccReportStatistics.StopAccForCause.UserNormalStop
            },
            appLayerCallStopMsg.let {
                if (it.isNullOrBlank())
                    application?.getString(R.string.msg_acc_stop_user)
                else it
            }
        )
        return true
    }

    /**
     * 是否允许上报日志
     */
    fun switchAccLogCanUpload(isLogCanUpload: Boolean) {
        qyAccConfig?.logCanUpload = isLogCanUpload
    }

    /**
     * 是否允许SDK内部进行速率统计
     */
    fun switchEnableSpeedCounter(enableSpeedCounter: Boolean?) {
        // A null argument leaves the current setting unchanged.
        enableSpeedCounter?.let {
            qyAccConfig?.enableSpeedCounter = it
        }
    }

    /**
     * 解绑指定的Listener
     */
    fun unbindQyAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        QyAccToolUtils.getInstance().writeLog(
            "==unbindQyAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners" +
                    "====onQyAccRelatedListener:$onQyAccRelatedListener"
        )
        // A null listener is ignored; remove drops only the first equal entry.
        onQyAccRelatedListener?.let {
            accelerateListeners?.remove(it)
        }
        QyAccToolUtils.getInstance().writeLog(
            "==unbindQyAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners" +
                    "====onQyAccRelatedListener:$onQyAccRelatedListener"
        )
    }
}
