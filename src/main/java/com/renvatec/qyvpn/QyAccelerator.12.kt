package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccAssistantListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import unnamed.SpUtils
import vpn.AccMode

/**
 * SDK对外提供游戏加速功能模块的工具类
 *
 * <p>其定义了游戏加速的各种方法及事件回调
 */
class QyAccelerator {

    /**
     * 当前游戏加速的相关状态
     */
    enum class QyToNormalStatusFlag {
        /**
         * 等待加速中
         */
        FlagForWaitAcc,

        /**
         * 加速成功后停止了
         */
        FlagForOkStopped,

        /**
         * 加速失败后停止了
         */
        FlagForErrStopped
    }

    /**
     * SDK使用的Application
     */
    var application: Application? = null

    /**
     * 游戏加速的处理策略
     */
    var processStrategy: QyAccProcessStrategy? = null

    /**
     * 纯加速的处理流程
     */
    var pureAccelerateProcess: QyPureAccelerateProcess? = null

    /**
     * 等待切换加速的游戏信息
     */
    var accGameInfo: QyAcctGameInfo? = null

    /**
     * 加速是否已在运行中
     */
    var accRunning = false

    /**
     * 用户配置的SDK事件监听回调
     */
    var assistantListener: OnQyAccAssistantListener? = null

    /**
     * 最近的游戏加速事件码
     */
    var lastEventCode = 104

    /**
     * 标记SDK当前的游戏加速处于什么状态
     */
    var toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc

    /**
     * 停止加速的原因
     */
    var stopAccCause = QyAccReportStatistics.StopAccForCause.Default

    /**
     * 清除vpn相关进程，并重置加速状态
     */
    fun killVpnProcesses(directlyKillPidMap: Map<AccMode, Int>?) {
        // The stored acceleration state is reset first, before statistics are cleared and
        // processes are killed.
        SpUtils.putBoolean(application, SpUtils.ACC_STATE_KEY, SpUtils.ACC_STATE_DEFAULT)
        processStrategy
            ?.reportStatistics
            ?.cleanupStatistics(application)
        // 104 matches the initial value, so after a kill the fields read as if no acceleration has
        // run.
        lastEventCode = 104
        toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc

        clearAccCache(progressVal = 0)

        // 用户未自行处理时，由SDK清除进程
        if (true != assistantListener?.customKillVpnProcesses(directlyKillPidMap)) {
            // The SDK kills the processes only when no listener is set or the listener does not
            // return true.
            QyAccToolUtils.getInstance().killVpnProcesses(application, directlyKillPidMap)
        }
    }

    /**
     * 根据HTTP返回的错误码做不同的处理
     *
     * @param httpCode HTTP返回的错误码
     * @param errMsg   错误信息
     * @param isPureAccelerate 是否为纯加速
     */
    fun checkHttpErrorCode(httpCode: Int, errMsg: String?, isPureAccelerate: Boolean? = false): Boolean {
        QyAccToolUtils.getInstance()
            .writeLog("=====checkHttpErrorCodeHint=====" + isPureAccelerate +
                "=====>" + httpCode + "====>" + errMsg)

        // Only 401 and 403 return true, meaning the error has been reported. Any other code
        // returns false and is left to the caller.
        return when (httpCode) {
            401 -> {
                // A null isPureAccelerate takes the non-pure branch, the same as false.
                if (true == isPureAccelerate) {
                    pureAccProcessor?.notifyOnPureAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag",
                        QyExtra.Http401,
                        errMsg
                    )
                    pureAccProcessor?.notifyOnVpnPureEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        201,
                        application?.getString(R.string.msg_user_session_401)
                    )
                } else {
                    // The user info is cleared before the message is built, so the credential in
                    // the 401 detail below always falls back to qyUserToken.
                    qyStrategyBean?.qyUserInfoBean = null
                    notifyOnAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag",
                        QyExtra.Http401,
                        errMsg,
                        qyStrategyBean?.curFocusAccGamePkgName,
                        qyStrategyBean?.curFocusAccGameZoneFlag
                    )
                    // 401 is reported as event 201. The detail reads like
                    // "401：msg(info)[credential]".
                    notifyOnAccEventCallBack(
                        201,
                        application?.getString(R.string.msg_user_session_401),
                        qyStrategyBean?.curFocusAccGamePkgName,
                        qyStrategyBean?.curFocusAccGameZoneFlag,
                        httpCode.toString() + "：" + errMsg +
                            "(" + QyNetRequester.getInstance().qyUserTokenInfo[1] + ")[" +
                            (qyStrategyBean?.qyUserInfoBean?.login_credential ?: qyUserToken) + "]"
                    )
                }
                true
            }
            403 -> {
                if (true == isPureAccelerate) {
                    pureAccProcessor?.notifyOnPureAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag",
                        QyExtra.Http403,
                        errMsg
                    )
                    pureAccProcessor?.notifyOnVpnPureEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        200,
                        application?.getString(R.string.msg_user_token_expire)
                    )
                } else {
                    notifyOnAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag",
                        QyExtra.Http403,
                        errMsg,
                        qyStrategyBean?.curFocusAccGamePkgName,
                        qyStrategyBean?.curFocusAccGameZoneFlag
                    )
                    // 403 is reported as event 200, with the same detail format as the 401 case.
                    notifyOnAccEventCallBack(
                        200,
                        application?.getString(R.string.msg_user_token_expire),
                        qyStrategyBean?.curFocusAccGamePkgName,
                        qyStrategyBean?.curFocusAccGameZoneFlag,
                        httpCode.toString() + "：" + errMsg +
                            "(" + QyNetRequester.getInstance().qyUserTokenInfo[1] + ")[" +
                            (qyStrategyBean?.qyUserInfoBean?.login_credential ?: qyUserToken) + "]"
                    )
                }
                true
            }
            else -> false
        }
    }

    /**
     * 根据用户提供的游戏信息初始化sdk游戏加速的service与相关信息，
     *
     * @param qyAccGameInfo 游戏加速业务需要的相关游戏信息
     * @param gameAccInfo 游戏加速的游戏信息(可选参数)
     */
    fun startGameAcceleration(
        qyAccGameInfo: QyAcctGameInfo,
        gameAccInfo: QyGameInfoBean.Game?=null
    ) {
        // A null gameAccInfo also ends here. Only event 210 is sent: no download is cancelled and
        // nothing is stored.
        if (gameAccInfo?.zone == null) {
            notifyOnAccEventCallBack(
                210,
                application?.getString(R.string.msg_game_info_empty),
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }

        cancelRemoteGeoIpDownload()

        qyAccGameInfo.setSdkUseGameAccInfoAndZone(
            "QY_SDK_SET",
            gameAccInfo, gameAccInfo.zone
        )
        // A null or blank package name in the SDK game info is replaced by the caller's package
        // name.
        if (qyAccGameInfo.sdkUseGameAccInfo?.package_name == null
            || qyAccGameInfo.sdkUseGameAccInfo?.package_name?.isBlank() == true
        ) {
            qyAccGameInfo.sdkUseGameAccInfo?.package_name = qyAccGameInfo.accGamePkgName
        }

        // The last game and zone are saved in the background and nothing below waits for it.
        // Missing ids are stored as -1.
        QyAccToolUtils.getInstance().executeBackground(
            "cacheQyAccLastGameInfo"
        ) {
            SpUtils.putInt(
                application, "QyAccLastGameId",
                qyAccGameInfo.sdkUseGameAccInfo?.id ?: -1
            )
            SpUtils.putInt(
                application, "QyAccLastZoneId",
                qyAccGameInfo.sdkUseGameAccZone?.id ?: -1
            )
            SpUtils.putString(
                application, "QyAccLastGamePkgName",
                qyAccGameInfo.accGamePkgName
            )
            SpUtils.putString(
                application, "QyAccLastGameName",
                qyAccGameInfo.sdkUseGameAccInfo?.cn_name
            )
            SpUtils.putString(
                application, "QyAccLastZoneName",
                qyAccGameInfo.sdkUseGameAccZone?.cn_name
            )
        }

        // A start already in progress is not restarted, and this request is not stored, unlike the
        // switch case below. Progress reads 60 when accRunning is set and 30 otherwise. Event 151
        // means the same package and zone are being started; 150 means a different game must wait.
        if (true == isCurAccStartIng) {
            notifyAccProgress(
                if (accRunning)
                    60 else 30,
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )

            val curIsSameGame = qyStrategyBean?.curFocusAccGamePkgName == qyAccGameInfo.accGamePkgName &&
                    qyStrategyBean?.curFocusAccGameZoneFlag == qyAccGameInfo.accGameZoneFlag
            notifyOnAccEventCallBack(
                when (curIsSameGame) {
                    true -> 151
                    else -> 150
                },
                application?.getString(
                    when (curIsSameGame) {
                        true -> R.string.msg_game_now_starting
                        else -> R.string.msg_game_wait_starting
                    }
                ),
                qyAccGameInfo.accGamePkgName,
                qyAccGameInfo.accGameZoneFlag
            )
            return
        }

        // A null curAccOkGameId counts as 0, so a success with no game id falls through to
        // startAccelerate.
        if (true == isCurAccSuccess() && true == (curAccOkGameId ?: 0) > 0) {
            if (true == isCurAccOkForGameInfo(
                    qyAccGameInfo.sdkUseGameAccInfo?.id,
                    qyAccGameInfo.accGamePkgName,
                    qyAccGameInfo.accGameZoneFlag
                )
            ) {
                // 当前游戏加速已成功，无需进行下一步操作
                notifyAccProgress(
                    100,
                    curAccOkGamePkgName,
                    curAccOkGameZoneFlag
                )
                // Nothing is restarted. Progress 100 and event 160 are sent for the game already
                // accelerated.
                notifyOnAccEventCallBack(
                    160,
                    application?.getString(R.string.msg_game_now_acc_ok),
                    curAccOkGamePkgName,
                    curAccOkGameZoneFlag
                )
            } else {
                // 当前需要加速另一个游戏了，需要等待原来加速的游戏结束后再加速
                stopAccCause = QyAccReportStatistics.StopAccForCause.UserSwitchGame
                // The new game is kept here until the current acceleration has stopped.
                // stopAccCause is set first, so that stop is recorded as a user switch.
                accGameInfo = qyAccGameInfo
                setAccStartingState(true, true, 15)

                QyAccToolUtils.getInstance().writeLog("==startQyGameAcceleratePreStep" +
                    "====waiting switch acc game==>" + (null != accGameInfo))
                // Event 380 names the game now accelerated, not the requested one.
                notifyOnAccEventCallBack(
                    380,
                    application?.getString(R.string.msg_acc_stop_switch),
                    curAccOkGamePkgName,
                    curAccOkGameZoneFlag
                )
            }
            return
        }

        startAccelerate(qyAccGameInfo)
    }
}
