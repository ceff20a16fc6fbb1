package com.renvatec.qyvpn

import accmode.AccMode
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Handler
import android.os.Message
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.utils.OnQyAccAssistantListener
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.OnQyNotifyPermissionListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import java.io.File
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import unnamed.AcceleratorUtils
import unnamed.SpUtils

/**
 * Process-wide singleton: the constructor is private and getInstance() creates the one instance
 * lazily under the companion's lock.
 */
class QyAccelerator private constructor() {
    private var application: Application? = null
    private var activityRef: WeakReference<Activity>? = null

    private var accStatus = 0
    private var accConfig: QyAccConfig? = null

    private var network: Network? = null

    private var networkWatcher: QyAccToolUtils.NetworkChangeMonitor? = null

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private var pureAccelerateProcess: QyPureAccelerateProcess? = null
    private var checkVpnListener: OnQyCheckVpnListener? = null
    private var assistantListener: OnQyAccAssistantListener? = null

    private var notifyPermissionListener: OnQyNotifyPermissionListener? = null

    private var qyService: QyAccService? = null

    // 加速时长，计时任务每秒加1
    private var accDurationMs: Long = 0
    /**
     * Runs on the Timer's own thread. Each 1000 ms tick adds 1 to accDurationMs, so the value
     * counts seconds: after three ticks it is 3, not 3000.
     */
    private var accTimer: Timer? = null
    /**
     * Bound to the main looper so that notifyTimingTaskResult always runs on the main thread,
     * never on the Timer thread.
     */
    private var handler: Handler? = null

    private var accelerateListeners: MutableList<OnQyAccelerateListener>? = null

    companion object {
        private var instance: QyAccelerator? = null

        /**
         * 获取已创建的实例，不会新建
         */
        @Synchronized
        fun getInstanceOrNull(): QyAccelerator? {
            return instance
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): QyAccelerator {
            if (instance == null) {
                instance = QyAccelerator()
            }
            return instance!!
        }
    }

    /**
     * A null isForceKillExistVpn is treated like false. Does nothing until application is set.
     */
    private fun cleanLastAccRemnants(isForceKillExistVpn: Boolean?) {
        val application = application ?: return

        val directlyKillPidMap = collectAccModeValues(null)
        QyAccToolUtils.getInstance().writeLog(
            "=====加速进程检查====directlyKillPidMap:$directlyKillPidMap",
            true
        )
        if (directlyKillPidMap.isNotEmpty()) {

            if (isForceKillExistVpn == true) {
                QyAccToolUtils.getInstance().writeLog("=====加速进程强制Kill====执行杀掉服务", true)
                killVpnProcesses(directlyKillPidMap)
            } else {
                val isFull = SpUtils.isFlagSet(application, SpUtils.vpnDeadFlagKey)
                if (isFull) {
                    QyAccToolUtils.getInstance().writeLog("=====加速进程已死====执行杀掉服务", true)
                    killVpnProcesses(directlyKillPidMap)
                } else {
                    QyAccToolUtils.getInstance().writeLog("=====加速进程存在====执行重新绑定", true)
                    checkBindVpnService()

                }

                // Checked whatever the VPN branch did, so a set proxy flag kills the same
                // processes even after checkBindVpnService() was called.
                val isProxyFull = SpUtils.isFlagSet(application, SpUtils.proxyDeadFlagKey)
                if (isProxyFull) {
                    QyAccToolUtils.getInstance().writeLog("=====加速进程已死====执行杀掉服务", true)
                    killVpnProcesses(directlyKillPidMap)
                } else {
                    QyAccToolUtils.getInstance().writeLog("=====加速进程存在====放弃重新绑定", true)
                }
            }

        } else {
            if (isForceKillExistVpn == true) {
                //用持久化的数据
                directlyKillPidMap.clear()
                AccMode.values().forEach { accMode ->

                    val killKey = "isLastExist${accMode.name}Pid"
                    // The key is removed right after it is read, so a later call cannot kill the
                    // same stored pid again.
                    val lastExistVpnPid = SpUtils.getInt(application, killKey)
                    directlyKillPidMap[accMode] = lastExistVpnPid

                    QyAccToolUtils.getInstance()
                        .writeLog("=====加速进程补充检查Kill====lastExist${accMode.name}Pid:$lastExistVpnPid", true)
                    //清除持久化数据
                    removeInternalFlagData(killKey)


                }
                killVpnProcesses(directlyKillPidMap)
            }

        }

        //删除历史通知
        try {
            val lastQyVpnNotifyId = SpUtils.getInt(application, "lastQyVpnNotifyId")
            val lastQyProxyNotifyId = SpUtils.getInt(application, "lastQyProxyNotifyId")

            QyAccToolUtils.getInstance()
                .writeLog(
                    "=====加速通知检查====lastQyVpnNotifyId:${lastQyVpnNotifyId}====lastQyProxyNotifyId:${lastQyProxyNotifyId}",
                    true
                )
            (application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.let {
                it.cancel(lastQyVpnNotifyId)
                it.cancel(lastQyProxyNotifyId)
            }


        } catch (e: Exception) {
            QyAccToolUtils.getInstance()
                .writeLog("=====加速通知检查====err:${e.message ?: e.toString()}", true)
        }


        // Unregister first so that repeated calls never leave two monitors or two mobile-network
        // callbacks active.
        unregisterNetworkCallback()

        networkWatcher = QyAccToolUtils.getInstance().registerNetworkMonitor(application) {
            it?.let { networkChanged ->
                val additionalHeaders = mapOf("Network-Type" to networkChanged)
                QyNetRequester.getInstance().updateCommonHeaderMap(additionalHeaders)

            }

            assistantListener?.onNetworkChangedListener(it)
        }

        // The callback and the network are kept so that unregisterNetworkCallback() can release
        // them later.
        AcceleratorUtils.getInstance().registerMobileNetwork(application,
            false,
            {
                QyAccToolUtils.getInstance().writeLog(it)
            },
            {
                this.networkCallback = it
            },
            {
                this.network = it
            })

    }

    /**
     * 删除加速相关的日志文件
     */
    fun deleteAccLogFiles() {
        // One exception ends the remaining deletions; it is printed, not rethrown.
        try {
            val accLogFile = File(AcceleratorUtils.getInstance().getAccLogFilePath(application))
            if (accLogFile.exists()) {
                accLogFile.delete()
            }
            val accLastLogFile = File(AcceleratorUtils.getInstance().getAccLastLogFilePath(application))
            if (accLastLogFile.exists()) {
                accLastLogFile.delete()
            }
            val proxyLogFile = File(AcceleratorUtils.getInstance().getProxyLogFilePath(application))
            if (proxyLogFile.exists()) {
                proxyLogFile.delete()
            }
            val proxyLastLogFile = File(AcceleratorUtils.getInstance().getProxyLastLogFilePath(application))
            if (proxyLastLogFile.exists()) {
                proxyLastLogFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取加速服务，SDK未初始化或当前未加速成功时返回null
     */
    fun getQyAccService(): QyAccService? {
        // Returns null before init and whenever the current acceleration has not succeeded.
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess()) {
            return null
        }
        QyAccToolUtils.getInstance().writeLog("==getQyAccService==>mQyService:$qyService", true)
        return qyService
    }

    fun getDolphinAccStrategy(): QyAccStrategy? {
        for (strategy in QyAccStrategy.values()) {
            // The match is on the enum's value string, not its name.
            if (strategy.value == "QyAccDolphinStrategy") {
                return strategy
            }
        }
        return null
    }

    /**
     * 释放网络监听、计时任务、节点ping任务以及纯加速相关监听器
     */
    fun clearAccRelatedResources() {
        unregisterNetworkCallback()
        checkVpnListener = null
        stopAccTimingTask()
        stopAccNodePingTask()
        pureAccelerateProcess?.clearPureAccRelatedListener()
    }

    fun unregisterNetworkCallback() {
        val application = application
        QyAccToolUtils.getInstance().unregisterNetworkMonitor(application, networkWatcher)
        networkWatcher = null
        AcceleratorUtils.getInstance().unregisterMobileNetwork(application,
            networkCallback,
            {
                QyAccToolUtils.getInstance().writeLog(it)
            },
            {
                this.network = null
                this.networkCallback = null
            })
    }

    @SuppressLint("CheckResult")
    fun startAccTimingTask(): Boolean {
        return try {

            // Stopping first keeps only one timer running. It also resets the count to 0 and sends
            // a stop notification before the start notification.
            stopAccTimingTask()

            notifyTimingTaskStartStop(true)
            if (!checkApplicationContextIsInit()) {
                notifyTimingTaskResult(-1)
                QyAccToolUtils.getInstance()
                    .writeLog("======startAccTimingTask==Err==>The SDK is not initialized, please call init in Application to initialize the SDK")
                // Both failure paths end with a stop notification right after the start
                // notification above.
                stopAccTimingTask()
                return false
            }

            if (!isCurAccSuccess()) {
                notifyTimingTaskResult(-1)
                QyAccToolUtils.getInstance()
                    .writeLog("======startAccTimingTask==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
                stopAccTimingTask()
                return false
            }

            handler = object : Handler(application!!.mainLooper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)

                    notifyTimingTaskResult(accDurationMs)
                }
            }


            accTimer = Timer()

            // A delay of 0 runs the first tick at once, so the first reported value is 1.
            accTimer?.schedule(object : TimerTask() {
                override fun run() {
                    accDurationMs++

                    handler?.sendEmptyMessage(888)

                }
            }, 0L, 1000)
            true

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    fun stopAccTimingTask() {
        QyAccToolUtils.getInstance().writeLog("======stopAccTimingTask====>exec")
        try {
            accTimer?.cancel()
            accTimer?.purge()
            accTimer = null
            accDurationMs = 0L
            // Posts one last message after the reset so that listeners are told 0.
            handler?.sendEmptyMessage(888)
            handler = null
        } catch (e: Exception) {
        }
        notifyTimingTaskStartStop(false)
    }

    fun applyNotificationPermission(activity: Activity, listener: OnQyNotifyPermissionListener) {
        // Below API 33 notification permission needs no runtime request and is reported as
        // granted.
        if (Build.VERSION.SDK_INT >= 33) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                val isNeedExplain =
                    activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")
                QyAccToolUtils.getInstance()
                    .writeLog("==applyNotificationPermission==>isNeedExplain:$isNeedExplain,\u26a0\ufe0f请务必在${activity.javaClass.simpleName}里面重写onRequestPermissionsResult方法，并调用QyAccelerator.getInstance().handleNotifyPermissionResult方法来处理权限申请结果，否则无法正确回调权限申请结果！")
                // The listener decides whether to show an explanation. The request is made only
                // when it invokes this block, and the listener is stored only then.
                listener.onShowReqPermissionExplain(isNeedExplain) {
                    notifyPermissionListener = listener
                    // The result is delivered to the activity's onRequestPermissionsResult with
                    // request code 23130.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf("android.permission.POST_NOTIFICATIONS"),
                        23130
                    )
                }
            } else {
                listener.onRequestPermissionResult(true)
            }
        } else {
            listener.onRequestPermissionResult(true)
        }
    }

    fun bindQyAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        QyAccToolUtils.getInstance()
            .writeLog("==bindQyAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners====onQyAccRelatedListener:$onQyAccRelatedListener")
        if (onQyAccRelatedListener != null) {
            // A listener that is already bound is not added again. While the list is null, nothing
            // is stored.
            if (accelerateListeners?.contains(onQyAccRelatedListener) != true) {
                accelerateListeners?.add(onQyAccRelatedListener)
            }
        }
        QyAccToolUtils.getInstance()
            .writeLog("==bindQyAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners====onQyAccRelatedListener:$onQyAccRelatedListener")
    }

}
