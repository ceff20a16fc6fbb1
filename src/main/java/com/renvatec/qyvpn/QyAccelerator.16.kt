package com.renvatec.qyvpn

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Build
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyVpnAuthActivity
import model.QyAccMode
import model.QyVpnProfile
import unnamed.SpUtils
import java.util.Timer
import java.util.TimerTask

class QyAccelerator {

    interface OnQyAccTimingTaskCallBack {
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String)
        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)
    }

    interface OnQyAccSpeedPingTaskCallBack {
        fun qyAccSpeedPingTaskOnceResult(
            isSuccess: Boolean,
            errMsg: String,
            pingCount: Long,
            delayCount: Float,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            complexPromotion: Int
        )

        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)
    }

    var application: Application? = null

    var networkCallback: ConnectivityManager.NetworkCallback? = null

    var pureAccelerateProcess: QyPureAccelerateProcess? = null

    var checkVpnListener: OnQyCheckVpnListener? = null

    /** Whether a VPN service connection is bound. */
    var isBindVpnService = false

    var qyService: QyServiceHandle? = null

    var stopAccCause: QyAccReportStatistics.StopAccForCause = QyAccReportStatistics.StopAccForCause.Default

    var timingTaskCallBacks: MutableList<OnQyAccTimingTaskCallBack?>? = null

    var speedPingTaskCallBacks: MutableList<OnQyAccSpeedPingTaskCallBack?>? = null

    fun startVpn(profile: QyVpnProfile?, isFromRetry: Boolean?) {
        if (application == null) {
            checkVpnListener?.onCheckVpnResult(
                false,
                null,
                "${application?.getString(R.string.msg_vpn_auth_check_fail)}, context is null"
            )
            return
        }
        val context = application!!
        val intent = try {
            // A null intent means the user has already granted VPN permission. A non-null intent
            // means the system consent screen must be shown first.
            VpnService.prepare(context)
        } catch (e: Exception) {
            QyAccToolUtils.getInstance().writeLog("VpnService.prepare failure:${e.message ?: e.toString()}")
            if (checkVpnListener == null && profile != null) {
                notifyOnVpnEventCallBack(
                    "com.qy.acc.event.broadcast", 290,
                    context.getString(R.string.msg_vpn_auth_refused)
                )
            } else checkVpnListener?.onCheckVpnResult(
                false,
                null,
                "${context.getString(R.string.msg_vpn_auth_check_fail)}(${e.message ?: e.toString()})"
            )
            return
        }
        if (intent != null) {
            // Both static flags are reset before launching, so the 1.5 s check below reads the
            // state of this attempt only.
            QyVpnAuthActivity.abortAuth = false
            QyVpnAuthActivity.activityCreated = false
            val intentAuth = Intent(context, QyVpnAuthActivity::class.java)
            // Required because the activity is started from the application context rather than
            // from an activity.
            intentAuth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A null listener with a profile means a real acceleration start. A listener means a
            // permission check only, so no profile is passed on.
            if (checkVpnListener == null && profile != null) {
                QyAccToolUtils.getInstance().writeLog("startVpnAuthActivity context：$context, vpnServiceFlag: ${profile.isQyCrateOfiseNet}")
                intentAuth.putExtra("profile", profile)
                intentAuth.putExtra("vpnServiceName", QyProxyService::class.java.name)
            }
            context.startActivity(intentAuth)
            // Report a refused authorization if the auth activity has not come up within 1.5 seconds
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    // If the auth activity has not reported creation by now, it is told to abort
                    // and the attempt counts as refused.
                    if (!QyVpnAuthActivity.activityCreated) {
                        QyVpnAuthActivity.abortAuth = true
                        if (checkVpnListener == null && profile != null) {
                            notifyOnVpnEventCallBack(
                                "com.qy.acc.event.broadcast", 290,
                                context.getString(R.string.msg_vpn_auth_refused)
                            )
                        } else {
                            checkVpnListener?.onCheckVpnResult(
                                false, null,
                                application?.getString(R.string.msg_vpn_auth_check_fail)
                            )
                        }

                    }
                    try {
                        // Cancelling the task keeps this one-shot check from firing again.
                        this.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, 1500)
        } else if (checkVpnListener == null && profile != null) {
            // The 50% progress step is reported only on the first attempt, not on retries.
            if (isFromRetry != true) {
                notifyAccProgress(
                    50,
                    qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag
                )
            }
            QyAccToolUtils.getInstance()
                .writeLog("startVpnService context：$context, vpnServiceFlag: ${profile.isQyCrateOfiseNet}")
            val intentService = Intent(context, QyProxyService::class.java)
            intentService.putExtra("profile", profile)
            // From API 26 a background app must use startForegroundService, and the service then
            // has to call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intentService)
            } else {
                context.startService(intentService)
            }
        } else {
            checkVpnListener?.onCheckVpnResult(
                true,
                null,
                application?.getString(R.string.msg_vpn_auth_check_pass)
            )
        }

        // Binding happens only in start mode, after the service start or auth launch above.
        if (checkVpnListener == null && profile != null) {
            bindVpnService(context, 0)
        }
    }

    fun closeVpnService(isWaitIdleStop: Boolean) {
        QyAccToolUtils.getInstance().writeLog("=======>closeVpnService mQyService：$qyService")
        if (application != null) {
            removeInternalFlagData(SpUtils.API_DUP_FORCE_NORMAL_STATUS_KEY)
            try {
                if (qyService != null) {
                    try {
                        unbindVpnService(application)
                        // The cause string is the enum name plus its message in parentheses, or a
                        // placeholder when the message is blank.
                        qyService?.stopService(
                            lastAccMode?.name ?: "",
                            isWaitIdleStop,
                            stopAccCause.name + if (stopAccCause.causeMsg.isNullOrBlank()
                            ) "(close stop placeholder message)" else "(${stopAccCause.causeMsg})"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The handle is kept when waiting for an idle stop, so the service can
                        // still be reached until it ends.
                        if (!isWaitIdleStop) {
                            qyService = null
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The ping and timing tasks stop even if unbinding or stopping the service threw.
            stopAccNodePingTask()
            stopAccTimingTask()
        }
    }

    /** Starts as true and is set to false once the service is bound with the default flag. */
    var isForceNormalStatus = true

    /**
     * Binds the QY VPN service with the default flag when the QyPure kill-pid map is not empty;
     * otherwise the bind is rejected as a flag mismatch.
     */
    fun checkBindVpnService() {
        application?.run {
            val killMap = collectAccModeValues(arrayOf(QyAccMode.QyPure))
            QyAccToolUtils.getInstance().writeLog("checkBindVpnService directlyKillPidMap:$killMap")
            // An empty QyPure map passes -1, which is the rejected path in bindVpnService.
            bindVpnService(application, if (killMap.isEmpty()) -1 else 0)
        }
    }

    /**
     * Binds the QY VPN service.
     */
    fun bindVpnService(context: Context?, vpnServiceFlag: Int) {
        QyAccToolUtils.getInstance().writeLog("bindVpnService context：$context, vpnServiceFlag: $vpnServiceFlag")
        if (context == null) return
        // Only flag 0 binds. Any other value is treated as a mismatch.
        if (vpnServiceFlag == 0) {
            isForceNormalStatus = false
            val intent = Intent(context, QyProxyService::class.java)
            intent.action = "com.renvatec.libsdk.qyproxy.START_SERVICE"
            isBindVpnService = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
            QyAccToolUtils.getInstance().writeLog("bindVpnService failure：the vpnServiceFlag does not match")
            // The crash event 295 is raised only after an earlier flag-0 bind has cleared
            // isForceNormalStatus.
            if (!isForceNormalStatus) {
                notifyOnAccEventCallBack(
                    295,
                    application?.getString(R.string.msg_vpn_service_crash),
                    qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag
                )
            }
        }
    }

    /**
     * Unbinds the QY VPN service.
     */
    fun unbindVpnService(context: Context?) {
        try {
            QyAccToolUtils.getInstance().writeLog("unBindVpnService isBindVpnService：$isBindVpnService")
            if (isBindVpnService) {
                // The flag is cleared before unbinding, so even if unbindService throws, a repeat
                // call will not unbind again.
                isBindVpnService = false // Avoid duplicate unBindService calls
                context?.unbindService(serviceConnection)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * QY VPN connection.
     */
    lateinit var serviceConnection: ServiceConnection

    /**
     * Formats the given seconds as HH:mm:ss and passes them to the registered timing callbacks.
     * @param curSecond:      The elapsed or remaining time in seconds.
     */
    fun notifyTimingTaskResult(curSecond: Long) {
        var formatTime = "00:00:00"
        if (curSecond > 0) {
            val day = curSecond / 86400
            var hour: Long
            val minute: Long
            val second: Long
            hour = curSecond / 3600 - 24 * day
            minute = curSecond / 60 - 24 * day * 60 - hour * 60
            // Worked example: 90061 s gives day 1, hour 1, minute 1, second 1, and the days fold
            // back into the hour field as "25:01:01". Hours therefore never wrap at 24, and zero
            // or negative input stays "00:00:00".
            second = curSecond - 24 * day * 60 * 60 - hour * 60 * 60 - minute * 60
            hour = day * 24 + hour
            var hourStr = "$hour"
            var minuteStr = "$minute"
            var secondStr = "$second"
            // Each field is zero-padded to two digits. Hours can run past two digits without being
            // cut.
            if (hour < 10) hourStr = "0$hour"
            if (minute < 10) minuteStr = "0$minute"
            if (second < 10) secondStr = "0$second"
            formatTime = "$hourStr:$minuteStr:$secondStr"
        }
        timingTaskCallBacks?.forEach { it?.qyAccTimingTaskOnceResult(curSecond, formatTime) }
    }

    fun notifySpeedPingTaskResult(
        isSuccess: Boolean,
        errMsg: String,
        pingCount: Long,
        delayCount: Float,
        lostCount: Long,
        delayAvg: Float,
        lostRate: Float,
        complexPromotion: Int
    ) {
        speedPingTaskCallBacks?.forEach {
            it?.qyAccSpeedPingTaskOnceResult(isSuccess, errMsg, pingCount, delayCount, lostCount, delayAvg, lostRate, complexPromotion)
        }
    }

    enum class QyStatus {
        AccNormal, AccStarting, AccSuccess, AccFailure, AccOkStopping, AccErrStopping
    }

}
