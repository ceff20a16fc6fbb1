package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.File
import java.util.ArrayList
import unnamed.AcceleratorUtils
import unnamed.SpUtils

class QyPureAccelerateProcess(
    /** 纯净加速流程缓存常量变量Bean  */
    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean?,
    /** 纯净加速统计类  */
    val reportStatistics: QyAccReportStatistics?
) {
    /** 当前加速阶段最新的 ProgressCode  */
    var accProgress: Int = 0
    /** 转为常态时的状态标记  */
    var toNormalStatusFlag: QyAccelerator.QyToNormalStatusFlag? = null
    /**
     * Reset to false when code 400 arrives.
     */
    var isBoundService: Boolean = false
    var firstEventLogged: Boolean = false
    var extraInfoChecked: Boolean = false
    var isNodeSwitching: Boolean = false

    /** 停止加速的原因  */
    var stopAccCause: QyAccReportStatistics.StopAccForCause? = null

    var isGameStarted: Boolean = false
    /** 游戏加速配置信息  */
    var accGameInfo: QyAcctGameInfo? = null
    /** 开始加速的时间戳毫秒  */
    var startTime: Long = 0
    /** 加速状态监听器列表  */
    var accelerateListeners: MutableList<OnQyAccelerateListener>? = null
    var cachedCode: Int? = null

    /**
     * Updates progress and status for the event code, then notifies every listener, then reports
     * by code. extraInfo is passed only to the listeners.
     */
    fun notifyAccEvent(
        code: Int,
        msg: String?,
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        extraInfo: Any? = null
    ) {
        QyAccToolUtils.getInstance().writeLog(
            "==notifyOnPureAccEventCallBack==" +
                    "eventCode:$code====" +
                    "eventMsg:$msg====" +
                    "curGamePkgName:$curGamePkgName====" +
                    "curGameZoneFlag:$curGameZoneFlag"
        )

        //处理事件
        when (code) {
            in 200..350 -> {//异常错误
                accProgress = code
                toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForErrStopped

                //通知外部的UI变更，加速失败
                notifyPureAccStatus(QyAccelerator.QyStatus.AccFailure, curGamePkgName, curGameZoneFlag, code, msg)
                // AccFailure is always sent before AccErrStopping.
                notifyPureAccStatus(QyAccelerator.QyStatus.AccErrStopping, curGamePkgName, curGameZoneFlag, code, msg)

                // Codes 290..350 close the service here. 290, 295 and 302 close it without the
                // error-message delay, then send 500 at once and kill the VPN processes. Other
                // codes in 200..289 only schedule 500 after 1000 ms.
                if (code in 290..350) {
                    var isSendErrMsgAndDelay = true
                    when (code) {
                        290, 295, 302 -> {
                            isSendErrMsgAndDelay = false
                        }
                    }
                    closeVpnPureService(isSendErrMsgAndDelay)

                    if (!isSendErrMsgAndDelay) {
                        val msg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                            R.string.msg_api_fail_exit
                        )
                        // This nested call runs the 500 branch and its listener callbacks before
                        // the listeners of this outer call hear the original code. Listeners
                        // therefore see 500 first.
                        notifyAccEvent(500, msg, curGamePkgName, curGameZoneFlag)
                        QyAccelerator.peekInstance()?.qyApplication?.let {
                            QyAccToolUtils.getInstance().killVpnProcesses(it)
                        }
                    }
                } else {
                    //延迟后再通知断开
                    QyAccToolUtils.getInstance().delayExecute(1000) {
                        val msg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                            R.string.msg_api_fail_exit
                        )
                        notifyAccEvent(500, msg, curGamePkgName, curGameZoneFlag)
                    }
                }
            }
            380 -> {
                closeVpnPureService(true)
            }
            370 -> {
                //通知外部的UI变更，加速完成
                notifyPureAccStatus(QyAccelerator.QyStatus.AccOkStopping, curGamePkgName, curGameZoneFlag, code, msg)

                closeVpnPureService(true)
            }
            400 -> {
                //获取flag值
                accProgress = code
                toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForOkStopped

                //置为初始值
                isBoundService = false
                firstEventLogged = false
                extraInfoChecked = false
                isNodeSwitching = false
                isGameStarted = false

                // The write runs in the background, so it stores accGameInfo as it is when the
                // task runs.
                QyAccToolUtils.getInstance().executeBackground("cacheCurPureAccOkGameInfo") {
                    //首先缓存当前加速成功的游戏信息到SharedPreferences
                    SpUtils.put(
                        QyAccelerator.peekInstance()?.qyApplication, "curPureAccOkGameInfo",
                        QyAccToolUtils.getInstance().serializeObject(accGameInfo)
                    )
                }

                handlePureAccResult(true)

                // Elapsed time in seconds as a float, e.g. 3500 ms since startTime gives 3.5.
                val spanTotal = (System.currentTimeMillis() - startTime) / 1000f
                QyAccToolUtils.getInstance().writeLog("==PureAcc启动加速总耗时==>$spanTotal" + "s")
            }
            500 -> {
                // The 500 branch is the common exit for failures. It stops mobile-network pinging
                // and deletes the split-flow cache file.
                QyAccSpeedTest.getInstanceLazy().isPingMobileNetwork = false
                QyAccToolUtils.getInstance().executeBackground("deletePureTmpCacheFiles") {
                    //删除分流常驻时使用的缓存ip文件
                    deleteTmpCacheFile()
                }
                handlePureAccResult(false)
            }
            // Codes 100..103 take the same failure path as 200..289: two status notices, then 500
            // after 1000 ms.
            100, 101, 102, 103 -> {
                accProgress = code
                toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForErrStopped

                //通知外部的UI变更，加速失败
                notifyPureAccStatus(QyAccelerator.QyStatus.AccFailure, curGamePkgName, curGameZoneFlag, code, msg)
                notifyPureAccStatus(QyAccelerator.QyStatus.AccErrStopping, curGamePkgName, curGameZoneFlag, code, msg)

                //加速失败退出，需删除残留文件
                QyAccToolUtils.getInstance().delayExecute(1000) {
                    val msg = QyAccelerator.peekInstance()?.qyApplication?.getString(
                        R.string.msg_api_fail_exit
                    )
                    notifyAccEvent(500, msg, curGamePkgName, curGameZoneFlag)
                }
            }
        }

        accelerateListeners?.forEach {
            //通知外部游戏消息事件回调
            it?.onAccEventCallBack(code, msg, extraInfo, curGamePkgName, curGameZoneFlag)
        }

        // This table overlaps the one above. Codes 300..304 also get a login report, and 310, 340
        // and 350 also get a stop report. Other codes in 200..350 outside these ranges, such as
        // 305..309 and 311..339, are not reported. 100..103 and 500 are not reported either.
        when (code) {
            in 200..299,
            400//加速成功
            -> {
                // Code 400 is reported through reportAccError with the same flags as 200..299.
                reportStatistics?.reportAccError(
                    QyAccelerator.peekInstance()?.qyApplication, code, msg, false, false,
                    resolveAppObject(null)
                )
            }
            in 300..304 -> {
                reportStatistics?.reportAccError(
                    QyAccelerator.peekInstance()?.qyApplication, code, msg, false, false,
                    resolveAppObject(null)
                )

                reportStatistics?.reportUserLogin(
                    QyAccelerator.peekInstance()?.qyApplication,
                    QyAccelerator.peekInstance()?.qyAccConfig?.isSubmitVpnLog == true,
                    QyAccelerator.peekInstance()?.qyAccConfig?.clientType ?: 0,
                    QyAccelerator.peekInstance()?.qyUserToken, constantVariableBean?.qyUserInfoBean?.uid,
                    resolveAppObject(-1)
                )
            }
            310,
            340, 350, 370, 380
            -> {
                reportStatistics?.reportAccError(
                    QyAccelerator.peekInstance()?.qyApplication, code, msg, true, false,
                    resolveAppObject(null)
                )

                reportStatistics?.reportStopAcc(
                    QyAccelerator.peekInstance()?.qyApplication, stopAccCause,
                    resolveAppObject(null)
                )

                reportStatistics?.reportUserLogin(
                    QyAccelerator.peekInstance()?.qyApplication,
                    QyAccelerator.peekInstance()?.qyAccConfig?.isSubmitVpnLog == true,
                    QyAccelerator.peekInstance()?.qyAccConfig?.clientType ?: 0,
                    QyAccelerator.peekInstance()?.qyUserToken, constantVariableBean?.qyUserInfoBean?.uid,
                    resolveAppObject(-1)
                )
            }
        }
    }

    /**
     * 删除分流常驻时使用的缓存ip文件
     */
    fun deleteTmpCacheFile() {
        // A missing file is a no-op. Any exception is printed and swallowed.
        try {
            File(
                AcceleratorUtils.peekInstance().getPureSplitFlowCachePath(
                    QyAccelerator.peekInstance()?.qyApplication
                )
            ).apply {
                if (exists()) {
                    this.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 记录本次的节点加速结果，需同时记录到不同的历史记录中
     * @param gameId 游戏id
     * @param areaId 游戏区服标识
     * @param accNodeIp 当前加速的节点ip
     * @param isAccSuccess 是否加速成功
     */
    fun recordNodeResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        try {
            // A null or blank IP skips all recording, including the success-record update below.
            if (accNodeIp == null || accNodeIp.isBlank()) return

            var accNodeResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord(
                "PureNodeResultRecordKey"
            )

            //首次进本地缓存中添加新纪录
            if (accNodeResultRecord == null) {
                accNodeResultRecord = QyAccDomesticNodeResultRecord()
            }

            //跟当前时间比较间隔超过24小时则清理以前的纪录
            val spanCurrentMills = System.currentTimeMillis() - accNodeResultRecord.recordTimestamp
            // 86400000 ms is 24 hours, measured from recordTimestamp. Once that age is passed, the
            // whole record for every node is dropped, not single entries.
            if (spanCurrentMills > 86400000L) {
                QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord(
                    "PureNodeResultRecordKey"
                )

                accNodeResultRecord = QyAccDomesticNodeResultRecord()
            }

            var list: MutableList<QyAccDomesticNodeResultRecord.AccNodeResultBean>? =
                accNodeResultRecord.recordHashMap[accNodeIp]
            if (list == null || list.isEmpty()) {
                list = ArrayList()
            }

            //添加此节点本次加速的结果
            list.add(
                QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isAccSuccess)
            )

            //保存当前加速节点的列表
            accNodeResultRecord.recordHashMap[accNodeIp] = list

            //最终保存到外部SharedPreferences
            QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(
                accNodeResultRecord, "PureNodeResultRecordKey"
            )

            //记录加速成功或删除加速成功
            if (isAccSuccess) {
                // On success, the game/area/IP is added to the success records. On failure, the
                // success info for that game and area is removed instead.
                QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(gameId, areaId, accNodeIp)
            } else {
                QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(gameId, areaId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
