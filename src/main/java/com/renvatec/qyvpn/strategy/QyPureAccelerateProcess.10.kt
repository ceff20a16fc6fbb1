package com.renvatec.qyvpn.strategy

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.NotificationListener
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import mode.AccMode
import unnamed.SpUtils

class QyPureAccelerateProcess(val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean?) {

    var curPureAccGameInfo: QyAcctGameInfo? = null
    var accNode: QyAcctNodeBean.Node? = null
    var curPureAccStartIng = false
    var isCurPureAccSuccess = false
    var lastQyAccStatus: QyAccelerator.QyStatus? = null

    var eventListener: NotificationListener? = null
    var initialized = false
    var accProgress: Int = 0
    var toNormalStatusFlag: QyAccelerator.QyToNormalStatusFlag? = null


    var accelerateListeners: List<OnQyAccelerateListener?>? = ArrayList()
    lateinit var pureServiceConnection: ServiceConnection
    var stopAccCause: QyAccReportStatistics.StopAccForCause? = null
    var isBindVpnService = false

    /**
     * Callable block for executeBackground. It throws if the accelerator instance is gone by the
     * time it runs.
     */
    class PureAccSuccessTimeSaver(private val v: Long) : () -> Unit {
        override fun invoke() {
            QyAccToolUtils.getInstance().writeLog("==========>cachePureAccSuccessTimestamp: $v")
            SpUtils.put(QyAccelerator.peekInstance()!!.qyApplication, v, SpUtils.replyPureSuccessTimestamp, SpUtils.pureReplyFailureTimestamp)
        }
    }

    class PureAccFailureTimeSaver(private val v: Long) : () -> Unit {
        override fun invoke() {
            QyAccToolUtils.getInstance().writeLog("==========>cachePureAccFailureTimestamp: $v")
            SpUtils.put(QyAccelerator.peekInstance()!!.qyApplication, v, SpUtils.pureReplyFailureTimestamp)
        }
    }

    fun handlePureAccStarting(curAccStartIng: Boolean, isCallBack: Boolean? = false, progressVal: Int? = 0) {
        curPureAccStartIng = curAccStartIng
        if (curAccStartIng) {
            handlePureAccResult(curAccSuccess = false, isCallBack = isCallBack, isAccStartIngCall = true, progressVal = progressVal)
            // Only an explicit null falls back to 30. The default 0 is passed through and reported
            // as AccNormal.
            notifyPureAccProgress(progressVal ?: 30, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
        }
    }

    /**
     * Mutual call with handlePureAccStarting stays bounded: success calls it with false, which
     * does not call back, and isAccStartIngCall true skips the clear path.
     */
    fun handlePureAccResult(curAccSuccess: Boolean, isCallBack: Boolean? = true, isAccStartIngCall: Boolean? = false, progressVal: Int? = 0) {
        isCurPureAccSuccess = curAccSuccess
        if (curAccSuccess) {
            handlePureAccStarting(curAccStartIng = false)
        } else if (false == isAccStartIngCall) {
            clearPureAccOkInfo(isHandCall = false)
        }
        if (true == isCallBack) {
            // progressVal must be non-null when isCallBack is true and the result is a failure.
            // With the default 0, progress handling reports AccNormal.
            notifyPureAccProgress((if (curAccSuccess) 100 else progressVal!!), constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
        }
    }

    fun clearPureAccOkInfo(isHandCall: Boolean? = true, progressVal: Int? = 10) {
        SpUtils.remove(
            QyAccelerator.peekInstance()?.qyApplication,
            "curPureAccOkGameInfo",
            "PureAccOkIpStr",
            "PureAccOkPort",
            "PurePingPort",
            "PureAccOkGameId",
            "PureAccOkGamePkgName",
            "PureAccOkZoneFlag",
            "PureAccOkGameName",
            "PureAccOkZoneId",
            "PureAccOkZoneName"
        )
        handlePureAccStarting(curAccStartIng = false)
        if (isHandCall == true) {
            // isHandCall false in the inner clear stops the recursion after one more key removal.
            handlePureAccResult(curAccSuccess = false, isCallBack = false, isAccStartIngCall = false, progressVal = progressVal)
        }
    }

    fun closeVpnPureService(isWaitIdleStop: Boolean) {
        QyAccToolUtils.getInstance().writeLog("=======>closeVpnPureService mPureService：$eventListener")
        val qyApplication = QyAccelerator.peekInstance()?.qyApplication
        if (qyApplication != null) {
            SpUtils.remove(QyAccelerator.peekInstance()?.qyApplication, SpUtils.pureServiceFlagKey)
            try {
                if (null != eventListener) {
                    try {
                        // Unbinds before stopAcc. With isWaitIdleStop the listener is kept for the
                        // idle stop, and the finally block leaves it set even after the return.
                        unBindVpnService(qyApplication)
                        eventListener?.stopAcc(
                            AccMode.QyPure.name,
                            isWaitIdleStop,
                            "${stopAccCause!!.name}${if (stopAccCause!!.causeMsg.isNullOrBlank()) "" else "(" + stopAccCause!!.causeMsg + ")"}"
                        )
                        if (isWaitIdleStop) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Otherwise the listener is dropped even if stopAcc throws.
                        if (!isWaitIdleStop) eventListener = null
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun checkBindVpnService(tmpQyPureExistId: Int? = null) {
        if (QyAccelerator.peekInstance()?.qyApplication != null) {
            val qyPureExistPid = tmpQyPureExistId ?: QyAccToolUtils.getInstance().checkAccRunning(QyAccelerator.peekInstance()?.qyApplication, AccMode.QyPure, 1)
            QyAccToolUtils.getInstance().writeLog("checkBindVpnService qyPureExistPid：$qyPureExistPid")
            // A negative pid maps to flag -1, which raises the crash event instead of binding.
            bindVpnService(QyAccelerator.peekInstance()?.qyApplication, if (qyPureExistPid < 0) -1 else 0)
        }
    }

    fun bindVpnService(context: Context?, vpnServiceFlag: Int) {
        QyAccToolUtils.getInstance().writeLog("bindVpnService context：$context, vpnServiceFlag: $vpnServiceFlag")
        if (null == context) {
            return
        }
        if (0 == vpnServiceFlag) {
            // Reset so the crash event can fire again until progress 0 sets it back to true.
            initialized = false
            val service = Intent(context, QyProxyService::class.java)
            service.setAction("com.renvatec.libsdk.qyproxy.START_SERVICE")
            // Holds the bindService result, so unbind is attempted only after a successful bind.
            // pureServiceConnection must be assigned before this point.
            isBindVpnService = context.bindService(service, pureServiceConnection, Context.BIND_AUTO_CREATE)
        } else {
            QyAccToolUtils.getInstance().writeLog("bindVpnPureService failure：the vpnServiceFlag does not match")
            if (!initialized) {
                notifyAccEvent(
                    295,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_vpn_service_crash),
                    constantVariableBean?.curFocusAccGamePkgName,
                    constantVariableBean?.curFocusAccGameZoneFlag
                )
            }
        }
    }

    fun unBindVpnService(context: Context?) {
        try {
            QyAccToolUtils.getInstance().writeLog("unBindVpnPureService isBindVpnService：$isBindVpnService")
            if (isBindVpnService) {
                // Cleared before unbinding so a throwing unbind is not retried.
                isBindVpnService = false
                context?.unbindService(pureServiceConnection)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun notifyPureAccStatus(status: QyAccelerator.QyStatus, curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any? = null) {
        // Recorded before anything else so the delayed success check in notifyPureAccProgress sees
        // the latest status.
        lastQyAccStatus = status//記錄最後加速狀態
        QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccCurrentStatus==>status:$status====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag" + "====extraParam:$extraParam")
        when (status) {
            QyAccelerator.QyStatus.AccSuccess -> {
                // The timestamp is read now and carried by the saver, not read when the background
                // task runs. -1 when no accelerator instance exists.
                QyAccToolUtils.getInstance().executeBackground("cachePureAccSuccessTimestamp", block = PureAccSuccessTimeSaver(QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: -1L))
            }
            QyAccelerator.QyStatus.AccFailed -> {
                QyAccToolUtils.getInstance().executeBackground("cachePureAccFailureTimestamp", block = PureAccFailureTimeSaver(QyAccelerator.peekInstance()?.curSyncDateTimeMill() ?: -1L))
                // Listeners below are told about AccFailed first. Failure handling follows 1.5 s
                // later.
                QyAccToolUtils.getInstance().delayExecute(1500L) {
                    handlePureAccFailure(
                        curGamePkgName,
                        curGameZoneFlag,
                        eventCode,
                        eventMsg,
                        extraParam
                    )
                }
            }

            else -> {
                // Ignore
            }
        }
        accelerateListeners?.forEach {
            it?.onAccCurrentStatus(status, curGamePkgName, curGameZoneFlag, eventCode, eventMsg, extraParam)
        }
    }

    fun notifyPureAccProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?) {
        // While a game info is held, progress 0 is dropped, so the AccNormal status is not sent.
        if (curPureAccGameInfo != null && 0 == progress) {
            QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccCurrentProgress==The current switch is accelerating. Ignore!")
            return
        }
        QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccCurrentProgress==progress:$progress====curGamePkgName:$curGamePkgName====curGameZoneFlag:$curGameZoneFlag")
        accelerateListeners?.forEach {
            it?.onAccCurrentProgress(progress, curGamePkgName, curGameZoneFlag)
        }
        when (progress) {
            0 -> {
                // A reported progress of 0 counts as the service having initialized.
                // toNormalStatusFlag must be set, and accProgress is passed as the event code.
                initialized = true
                notifyPureAccStatus(
                    QyAccelerator.QyStatus.AccNormal,
                    curGamePkgName,
                    curGameZoneFlag,
                    accProgress,
                    toNormalStatusFlag!!.name,
                )
            }

            100 -> {
                QyAccToolUtils.getInstance().delayExecute(QyAccelerator.peekInstance()?.qyAccConfig?.accOkEventDelayCallTime) {
                    // The check runs after the configured delay. Success is reported only if
                    // nothing has marked failure meanwhile and the last status is still
                    // AccStarting. A second 100 is skipped because lastQyAccStatus is AccSuccess
                    // by then.
                    if (isCurPureAccSuccess && lastQyAccStatus == QyAccelerator.QyStatus.AccStarting) {
                        notifyPureAccStatus(
                            QyAccelerator.QyStatus.AccSuccess,
                            curGamePkgName,
                            curGameZoneFlag,
                            400,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_acc_success),
                            accNode
                        )
                    } else {
                        QyAccToolUtils.getInstance().writeLog("==notifyOnPureAccEventCallBack==skip change to AccSuccess status, isCurPureAccSuccess:$isCurPureAccSuccess==>lastQyAccStatus:${lastQyAccStatus.toString()}")
                    }
                }
            }

                else -> {
                notifyPureAccStatus(
                    QyAccelerator.QyStatus.AccStarting,
                    curGamePkgName,
                    curGameZoneFlag,
                    104,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_boot_acc_waiting),
                    accNode
                )
            }
        }
    }

}
