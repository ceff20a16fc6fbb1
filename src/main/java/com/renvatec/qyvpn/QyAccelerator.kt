/*
 * Drives a game-acceleration VPN on Android from one singleton: init picks one process strategy
 * and reporter and sets up network, header and activity-lifecycle monitoring. A start runs
 * startQyGameAccelerate, the strategy, startGameAcceleration, startAccelerate, the strategy again,
 * retryAccWithBean, startVpnCore and startVpn, which starts and binds QyProxyService. Service
 * events come back through notifyOnVpnEventCallBack into notifyOnAccEventCallBack. That method
 * handles retries, game switches, stops and reports, and drives notifyAccProgress and
 * notifyAccStatus for the bound listeners. State lives in the singleton's fields and in SpUtils
 * keys; the curAccOk* getters answer only while isCurAccSuccess() holds, and init must run before
 * almost any other call.
 */
package com.renvatec.qyvpn

import android.app.Activity
import android.app.Application
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccAssistantListener
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.OnQyNotifyPermissionListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import java.lang.ref.WeakReference
import java.util.Timer
import com.qy.library.common.AccMode
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Message
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.qy.net.requester.QyNetRequester
import java.io.File
import java.util.TimerTask
import unnamed.AcceleratorUtils
import unnamed.SpUtils
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.OnMultiLinkHopListener
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.renvatec.qyvpn.bean.QyRankingListBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.renvatec.qyvpn.strategy.report.OnlineTreasureStatisticsReporter
import com.qy.net.requester.bean.QyNetSaasConfigBean
import android.content.pm.PackageManager
import com.renvatec.qyvpn.strategy.report.AcctReportStatisticsImpl
import com.renvatec.qyvpn.strategy.report.QyAccStatisticsReporter
import java.io.IOException
import android.os.Bundle
import android.os.Process
import com.renvatec.qyvpn.strategy.AccelerationStrategy
import com.renvatec.qyvpn.strategy.GameAccProcessStrategy
import com.renvatec.qyvpn.strategy.AccelerateController
import com.renvatec.qyvpn.strategy.UnifiedAccStrategy
import com.renvatec.qyvpn.strategy.GameAccStrategy
import com.renvatec.qyvpn.strategy.QyAccCoreStrategy
import com.renvatec.qyvpn.strategy.QyAccDefaultStrategy
import com.renvatec.qyvpn.strategy.QyAccDolphinStrategy
import com.renvatec.qyvpn.strategy.QyAccLagoConsoleStrategy
import com.renvatec.qyvpn.strategy.QyAccLagoMobileStrategy
import com.renvatec.qyvpn.strategy.QyAccMobileStrategy
import com.renvatec.qyvpn.strategy.QyAccOnlineTreasureStrategy
import com.renvatec.qyvpn.strategy.QyAccSixFastStrategy
import com.renvatec.qyvpn.strategy.QyAccSixFastTvStrategy
import com.renvatec.qyvpn.strategy.QyAccUserProcessStrategy
import com.renvatec.qyvpn.strategy.report.AccelerationStatisticsReporter
import com.renvatec.qyvpn.strategy.report.DefaultStatisticsReporter
import com.renvatec.qyvpn.strategy.report.ForeignAcctReporter
import com.renvatec.qyvpn.strategy.report.SixFastStatisticsReporter
import com.renvatec.qyvpn.strategy.report.SixFastTvStatisticsReporter
import com.renvatec.qyvpn.strategy.report.GameAccProcessStatisticsReporter
import com.renvatec.qyvpn.strategy.report.LagoFastStatisticsReporter
import com.renvatec.qyvpn.strategy.report.ExternalStatisticsReporter
import com.renvatec.qyvpn.strategy.report.StrategyReporter
import com.renvatec.qyvpn.strategy.report.UserProcessStatisticsReporter
import com.renvatec.qyvpn.strategy.report.VpnFileStatisticsReporter
import com.qy.net.requester.bean.QyNetInitConfig
import unnamed.QyAccConstants
import unnamed.AcceleratorUtils as QyClassChecker
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.utils.OnMultiHopTrackEventListener
import com.renvatec.qyvpn.utils.OnQyLogEventListener
import com.renvatec.qyvpn.utils.OnRequestTrackEventListener
import java.net.NetworkInterface
import java.util.Collections
import java.util.Enumeration
import unnamed.JsonUtils
import com.renvatec.qyvpn.utils.OnCustomizedNotifyBarListener
import com.renvatec.qyvpn.bean.AccNotifyConfigBean
import android.app.Notification
import android.content.ComponentName
import android.os.IBinder
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import com.qy.library.common.model.CertificateGateImpl
import com.qy.library.common.model.VpnProfile
import android.content.Intent
import android.net.VpnService
import com.renvatec.qyproxy.core.QyProxyService
import com.qy.library.common.QyVpnAuthActivity
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.ParamKey
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.StopAccForCause
import app.util.StringUtils

/**
 * The constructor is private, so the only instance comes from getInstance(). Every field below is
 * therefore process-wide state, shared by the strategies, the service callbacks and the host app.
 */
class QyAccelerator private constructor() {
    var application: Application? = null // 全局上下文

    var activityRef: WeakReference<Activity>? = null // 当前 Activity 的弱引用

    /**
     * Despite the name, init's activity lifecycle callbacks use this as the count of started
     * activities. It starts at 0 (AccNormal.ordinal), rises in onActivityStarted and falls in
     * onActivityStopped. A move from 0 or back to 0 calls onAppFrontBackSwitched.
     */
    var accStatus = QyStatus.AccNormal.ordinal

    var accConfig: QyAccConfig? = null // 加速配置

    /**
     * Mobile network handed back by registerMobileNetwork in cleanLastAccRemnants.
     * execQyAccSocketProtect binds sockets to it, and unregisterNetworkCallback clears it. It
     * stays null until that registration calls back.
     */
    var network: Network? = null

    /**
     * Monitor returned by registerNetworkChangeMonitor. It is kept so unregisterNetworkCallback
     * can remove it before a new one is registered, which leaves at most one monitor active.
     */
    var networkWatcher: QyAccToolUtils.NetworkChangeMonitor? = null

    /**
     * Set and cleared only inside the callbacks given to registerMobileNetwork and
     * unregisterMobileNetwork.
     */
    var networkCallback: ConnectivityManager.NetworkCallback? = null // 网络变化回调

    var languageCode: String? = null // 语言code

    /**
     * Header name under which setLanguageCode sends languageCode. The header is only set when both
     * values are non-blank.
     */
    var languageCodeKey: String? = null

    /**
     * Set by startAccelerate. notifyOnVpnEventCallBack falls back to its package and zone flag,
     * and the 400 branch serializes it into curQyAccOkGameInfo.
     */
    var curAccGameInfo: QyAcctGameInfo? = null // 当前需要加速的游戏信息

    /**
     * Built once by init from the constant getDolphinStrategy() returns. Nearly every operation
     * delegates to it, and every call site uses ?., so calls made before init do nothing.
     */
    var processStrategy: QyAccProcessStrategy? = null

    /**
     * Backing field of pureAccProcessor, which creates the processor on first read.
     * clearAccRelatedResources uses this field directly, so it never creates one.
     */
    var pureAccelerateProcess: QyPureAccelerateProcess? = null

    /**
     * Set by retryAccWithBean for non-pure modes and cleared by startAccelerate. It travels as the
     * extra of the AccStarting and AccSuccess statuses.
     */
    var node: QyAcctNodeBean.Node? = null // 当前所选节点

    /**
     * Non-null means a game switch is pending. startGameAcceleration stores the next game here
     * while the current one stops, and notifyAccProgress ignores progress 0 meanwhile. The 500
     * branch starts this game 3000 ms later, and startAccelerate clears it.
     */
    var accGameInfo: QyAcctGameInfo? = null

    /**
     * Read only by startGameAcceleration, to show progress 60 instead of 30 while a start is in
     * flight. startAccelerate and performDirectAccelerationTest reset it to false; nothing in this
     * class sets it to true.
     */
    var accRunning = false

    /**
     * Cleared when bindVpnService binds, set again when progress 0 returns the state to AccNormal.
     * While false, a rejected bind reports 295 (service crash); while true, a rejected bind stays
     * silent.
     */
    var isForceNormalStatus = true

    /**
     * Non-null only during a consent check started by checkAccVpnPermission. startVpn treats "no
     * listener and a profile" as a real start, which is why startVpnCore and
     * clearAccRelatedResources clear it.
     */
    var checkVpnListener: OnQyCheckVpnListener? = null

    /**
     * Integrator hooks given to init: lifecycle steps, network changes, optional custom process
     * killing (customKillVpnProcesses) and code replacement (checkSpecialSceneEventCode).
     */
    var assistantListener: OnQyAccAssistantListener? = null

    /**
     * In this class the only write is the reset of every value to false when
     * notifyOnAccEventCallBack handles code 400.
     */
    private val connectionStatusMap = mutableMapOf(                  //各连接状态对应的开关，初始均为false
        QyConnectionStatus.LEVEL_VPN_ADDITIONAL_NODE_UPLOAD to false,
        QyConnectionStatus.LEVEL_VPN_SESSION_INFO_UPLOAD to false,
        QyConnectionStatus.LEVEL_VPN_SESSION_SPEED_UPLOAD to false,
        QyConnectionStatus.LEVEL_VPN_REPORT_USE_TLS_FAILED to false,
        QyConnectionStatus.LEVEL_VPN_HOTSPOT_P2P_DELAY_INFO to false,
        QyConnectionStatus.LEVEL_VPN_AION_DPS_INFO to false)
    /**
     * Log de-duplication for notifyOnAccExtraInfoEvent. A key mapped to false is logged once and
     * then set to true, a key mapped to true is not logged, and a missing key is logged every
     * time. Code 400 resets every present key to false.
     */
    @JvmField
    val extraFlagMap: MutableMap<QyExtra, Boolean> = hashMapOf()

    /**
     * Last status given to notifyAccStatus. Progress 100 only becomes AccSuccess if this is still
     * AccStarting when the delayed check runs.
     */
    var accStatus2: QyStatus? = null

    var accStartTime = 0L

    /**
     * Wall-clock time when startQyGameAccelerate was called. retryAccWithBean and the 400 branch
     * log the seconds elapsed since then.
     */
    var accStartTime2 = 0L

    /**
     * Set by setQySoCoverageFlushListener and read back through qySoCoverageFlushListener, which
     * names the three strings crc32, md5 and extraFlag.
     */
    var productInfoCallback: ((String, String, String) -> Unit)? = null

    /**
     * Last QyConnectionStatus decoded in notifyOnVpnEventCallBack. notifyOnAccEventCallBack reads
     * it to tell whether a 340 came from LEVEL_VPN_CONNECTED_TIMEOUT, which can be retried in
     * QyVpn mode.
     */
    var connectionStatus: QyConnectionStatus? = null // 加速连接状态

    /**
     * Copy of the start parameters kept for one retry. Non-null turns on the retry path of
     * notifyOnAccEventCallBack, which uses it up on the following 500. Only the Mobile and SixFast
     * strategy callbacks in init set it, and startAccelerate clears it.
     */
    var transferBean: QyAccTransferBean? = null

    /**
     * True between a failed connect that will be retried and the 500 that replays it. While true,
     * notifyAccStatus and notifyOnAccEventCallBack skip the listeners, so the failure and the
     * retry are not reported to them.
     */
    var accErrFlag = false

    /**
     * Written only by the External strategy's external-flag callback; this class reads it only for
     * logging.
     */
    var externalFlagData: String? = null

    /**
     * Held between the request in applyNotificationPermission and handleNotifyPermissionResult,
     * which clears it before calling it.
     */
    var notifyPermissionListener: OnQyNotifyPermissionListener? = null

    // The accelerated game's data is also kept in the SDK's settings, where the curAccOk* getters
    // read it.
    var accOkIpStr: String? = null
        set(value) {
            field = value
            SpUtils.put(application, "QyAccOkIpStr", value)
        }

    var accOkPort: Int? = null
        set(value) {
            field = value
            SpUtils.put(application, "QyAccOkPort", value)
        }

    /**
     * Written by startVpnCore from the node's reachability port. getCurPingPort reads the stored
     * value back, and startAccNodePingTask pings it.
     */
    var pingPort: Int? = null
        set(value) {
            field = value
            SpUtils.put(application, "QyPingPort", value)
        }

    var lastProgressVal: Int? = null // 最近一次进度值

    var accOkGameName: String? = null // 加速成功后游戏名
        set(value) {
            field = value
            SpUtils.put(application, "QyAccOkGameName", value)
        }

    var accOkGamePkgName: String? = null // 加速成功后游戏包名
        set(value) {
            field = value
            SpUtils.put(application, "QyAccOkGamePkgName", value)
        }

    var accOkGameId: Int? = null // 加速成功后游戏id
        set(value) {
            field = value
            SpUtils.put(application, "QyAccOkGameId", value)
        }

    var accOkZoneName: String? = null // 加速成功后区服名
        set(value) {
            field = value
            SpUtils.put(application, "QyAccOkZoneName", value)
        }

    var accOkZoneId: Int? = null // 加速成功后区服id
        set(value) {
            field = value
            SpUtils.put(application, "QyAccOkZoneId", value)
        }

    var accOkZoneFlag: String? = null // 加速成功后区服标识
        set(value) {
            field = value
            SpUtils.put(application, "QyAccOkZoneFlag", value)
        }

    /**
     * Changed only through setAccStartingState. It is true from startAccelerate until success
     * (notifyAccResult(true)) or clearAccCache. setQyUserToken, setConfigProcessing and
     * stopQyGameAccelerate refuse to act while it is true.
     */
    var accStartingFlag = false

    /**
     * Written only by notifyAccResult: true after code 400, false on every start or clear.
     * isCurAccSuccess combines it with the stored pre-front failure flag.
     */
    var accSuccessFlag = false

    var flagC: Boolean = false

    /**
     * Set in onServiceConnected. closeVpnService clears it only when it does not wait for the
     * service to idle.
     */
    var qyService: NotificationListener? = null // binder of the VPN service (QyProxyService)

    /**
     * The same object is used for every bind and unbind of QyProxyService, because unbindService
     * must receive the connection that was bound.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            try {
                QyAccToolUtils.getInstance().writeLog("mQyConnection onServiceConnected")
                // registerCallback receives the last stored acceleration mode name ("" when none)
                // and a VpnEventListener for this singleton. linkToDeath attaches
                // VpnBinderDeathListener so that the death of the service process is noticed.
                qyService = NotificationListener.Stub.asInterface(service)
                qyService?.let {
                    it.registerCallback(lastAccMode?.name ?: "", VpnEventListener(this@QyAccelerator))
                    service.linkToDeath(VpnBinderDeathListener(this@QyAccelerator), 0)
                }
            } catch (e: Exception) {
                // If asInterface succeeded but a later call threw, qyService stays set without the
                // callback; the exception is only printed.
                e.printStackTrace()
            }
        }

        // Android calls this when the service process goes away; here it is only logged, and
        // qyService is not cleared.
        override fun onServiceDisconnected(arg0: ComponentName) {
            QyAccToolUtils.getInstance().writeLog("mQyConnection onServiceDisconnected")
        }
    }
    /**
     * Despite the Ms suffix, this counts seconds. The timer in startAccTimingTask adds 1 every
     * 1000 ms, onAppFrontBackSwitched recomputes it in seconds, and stopAccTimingTask resets it to
     * 0.
     */
    var accDurationMs = 0L // 加速持续的时间

    /**
     * Non-null while the duration timer runs. onAppFrontBackSwitched only resyncs the count while
     * both this timer and handler are set.
     */
    var accTimer: Timer? = null // 加速持续时间的计时器

    var timingTaskCallBacks: MutableList<OnQyAccTimingTaskCallBack>? = CopyOnWriteArrayList() // 加速持续时间的回调

    /**
     * Main-looper handler created by startAccTimingTask. The timer thread sends message 888 to it,
     * so timing results reach callbacks on the UI thread.
     */
    var handler: Handler? = null

    var nodePingTimer: Timer? = null // 节点 ping 值计时器

    var speedPingTaskCallBacks: MutableList<OnQyAccSpeedPingTaskCallBack>? = CopyOnWriteArrayList() // 节点 ping 值回调

    /**
     * All three listener lists are copy-on-write lists, so a callback may bind or unbind listeners
     * while the list is being iterated.
     */
    var accelerateListeners: MutableList<OnQyAccelerateListener>? = CopyOnWriteArrayList() // 加速状态监听

    /**
     * Gate for starting and for setting tokens. init sets it to true, and the External strategy's
     * init callback sets it to whether the init result message is blank. isInitConfigOk returns
     * it.
     */
    var accEnabled = true

    /**
     * Code sent with the AccNormal status when progress returns to 0. It starts at 104 and is set
     * by the 400 branch, the 100..103 branch and handleAccStopEvent.
     */
    var lastEventCode: Int = QyCode_BootAccWaiting

    /**
     * OkStopped after a success, ErrStopped after a failure. Its name is the message of the
     * AccNormal status, and OkStopped is required before the 500 branch reports the stop cause.
     */
    var toNormalStatusFlag: QyToNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc // 退出加速时的标记

    /**
     * stopAccelerate sets it together with a message. closeVpnService sends it to the service as
     * "name(message)", and the 500 branch reports it.
     */
    var stopAccCause = QyAccReportStatistics.StopAccForCause.Default // 关闭加速的原因

    /**
     * Extra codes that must take handleAccStopEvent's special-scene path even when
     * assistantListener gives no replacement. Such codes keep their own message, because the
     * replacement becomes a single blank.
     */
    var codeList: ArrayList<Int>? = null


    /**
     * Status values sent to onAccCurrentStatus. A normal run goes AccStarting, AccSuccess,
     * AccOkStopping, AccNormal; a failed one goes AccFailure, AccErrStopping, AccNormal.
     */
    enum class QyStatus {
        AccNormal,//加速正常
        AccStarting,//加速启动中...
        AccSuccess,//加速启动成功
        AccFailure,//加速启动失败
        AccOkStopping,//加速正常停止中...
        AccErrStopping,//加速失败停止中
    }

    /**
     * Why the state returned to normal: WaitAcc before any result, OkStopped after code 400,
     * ErrStopped after a failure code.
     */
    enum class QyToNormalStatusFlag {
        FlagForWaitAcc,
        FlagForOkStopped,
        FlagForErrStopped,
    }

    //加速计时回调接口
    interface OnQyAccTimingTaskCallBack {
        /**
         * Results arrive on the main looper through the handler. Start and stop notices arrive on
         * the thread that calls startAccTimingTask or stopAccTimingTask, and closeVpnService is
         * one such caller.
         */
        fun qyAccTimingTaskOnceResult(curSecond:Long, formatTiming:String)  //总的计时秒数及格式化后的计时
        fun qyAccTimingTaskOnceStartOrStop(isStart:Boolean)  //计时器 开始计时或停止计时
    }

    /**
     * 节点测速定时器回调
     */
    interface OnQyAccSpeedPingTaskCallBack {

        /**
         * 返回一次测速结果
         * @param isSuccess 是否成功
         * @param errMsg 错误信息
         * @param pingCount 测速次数
         * @param delayCount 延迟累计
         * @param lostCount 丢包数
         * @param delayAvg 平均延迟
         * @param lostRate 丢包率
         * @param complexPromotion 综合提升
         */
        fun qyAccSpeedPingTaskOnceResult(
            isSuccess: Boolean,
            errMsg: String?,
            pingCount: Long,
            delayCount: Float,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            complexPromotion: Int
        )

        /**
         * 测速定时器启动或关闭
         * @param isStart true:启动;false:关闭
         */
        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)
    }


    // 单例
    companion object {
        /** Handler on the main looper, for work posted back to the UI thread. */
        val mainHandler: Handler by lazy { Handler(android.os.Looper.getMainLooper()) }

        /**
         * Only getInstance() writes this, and it never resets it to null, so once created the
         * instance lives as long as the class.
         */
        // Read as QyAccelerator.instance by the strategies (null until getInstance() has run); the
        // getter has another JVM name so that it does not clash with getInstance().
        @get:JvmName("instanceOrNull")
        var instance: QyAccelerator? = null
            private set

        /**
         * Synchronized on the companion, so two threads cannot both see null and build two
         * instances; every later call returns the same object.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): QyAccelerator {
            if (instance == null) {
                instance = QyAccelerator()
            }
            return instance!!
        }

        // 仅返回当前实例,不创建
        @JvmStatic
        @Synchronized
        fun curInstance(): QyAccelerator? = instance

        const val DefaultJyToken = "JyPlaceholderToken"

        /**
         * startVpnCore adds this same literal to the allowed-package set in global-proxy mode when
         * isDisableSetAccPkg is false.
         */
        const val DefaultPkgName = "com.qy.accelerator.placeholder.pkg"

        const val DefaultZoneFlag = "qyAcceleratorPlaceholderZoneFlag"

        const val NotifyAction = "NotifyAction"

        const val NotifyParam = "NotifyParam"

        /**
         * Same value as the 23130 passed by applyNotificationPermission and as REQUEST_CODE
         * (0x5A5A), which handleNotifyPermissionResult compares against.
         */
        const val NotifyPermissionReqCode = 23130

        const val NotifyReqCode = 2147483647

        const val QyCode_AccAsyncWaitCallback = -1 // 异步等待回调

        const val QyCode_AccAsyncContinueCallback = 0 // 异步继续回调

        /**
         * notifyOnVpnEventCallBack maps LEVEL_VPN_CONNECTED to this code, and the 400 branch of
         * notifyOnAccEventCallBack marks the run as successful.
         */
        const val QyCode_AccFinalSuccess = 400 // 加速最终成功

        /**
         * Ends every run. notifyOnAccEventCallBack uses it to clear the success state, to replay a
         * held retry, and to start a pending game switch.
         */
        const val QyCode_AccFinalExited = 500 // 加速最终退出

        const val QyCode_BootAccWaiting = 104 // 启动加速等待中

        /* 初始化相关异常编码 */

        const val QyCode_GameAppInitNull = 100 // 应用初始化信息为空

        /**
         * Codes 100 to 103 take a dedicated branch of notifyOnAccEventCallBack: AccFailure, then
         * AccErrStopping, then 500 after accFinalEventDelayCallTime, with no service to close.
         */
        const val QyCode_GameOpenAppIdEmpty = 101 // 开放平台 app id 为空

        const val QyCode_OpenUserTokenEmpty = 102 // 开放平台用户 token 为空

        const val QyCode_GameDataEmpty = 103 // 游戏数据为空

        /* 用户登录信息过期或为空 */

        const val QyCode_OpenUserSessionExpire = 201 // 开放平台用户 session 已过期

        /**
         * checkHttpErrorCode sends 200 for HTTP 403 and 201 for HTTP 401.
         */
        const val QyCode_OpenUserTokenExpire = 200 // 开放平台用户 token 已过期

        const val QyCode_OpenUserInfoGetError = 202 // 开放平台用户信息获取错误

        const val QyCode_OpenUserInfoGetEmpty = 203 // 开放平台用户信息获取为空

        /* 游戏信息 */

        const val QyCode_GameInfoDataNull = 211 // 游戏信息返回数据为空

        const val QyCode_GameInfoDataEmpty = 210 // 游戏信息为空

        const val QyCode_GameInfoDataFail = 212 // 游戏信息请求失败

        /* 过期信息 */

        const val QyCode_GameExpireDataNull = 221 // 过期信息返回数据为空

        const val QyCode_GameExpireDataEmpty = 223 // 过期信息为空

        const val QyCode_GameExpireDataFail = 222 // 过期信息请求失败

        const val QyCode_GameExpirePowerNull = 224 // 过期权限为空

        const val QyCode_GameExpireDetailEmpty = 225 // 过期详情为空

        const val QyCode_GameExpireUserEmpty = 226 // 过期用户信息为空

        /* 用户信息 */

        const val QyCode_GameUserDataNull = 231 // 用户信息返回数据为空

        const val QyCode_GameUserDataEmpty = 230 // 用户信息为空

        const val QyCode_GameUserDataFail = 232 // 用户信息请求失败

        const val QyCode_GameUserDataErr = 233 // 用户信息解析错误

        const val QyCode_GameUserEmptyUser = 234 // 用户信息中用户为空

        const val QyCode_GameUserEmptyPwd = 236 // 用户信息中密码为空

        const val QyCode_GameUserEmptyName = 235 // 用户信息中用户名为空

        /* 账户信息 */

        const val QyCode_GameAcctDataNull = 241 // 账户信息返回数据为空

        const val QyCode_GameAcctDataEmpty = 240 // 账户信息列表为空

        const val QyCode_GameAcctDataFail = 242 // 账户信息请求失败

        /* 多线路地址信息 */

        const val QyCode_GameMultiLinkDataNull = 245 // 多线路地址返回数据为空

        const val QyCode_GameMultiLinkMainNull = 246 // 多线路地址无主用数据

        const val QyCode_GameMultiLinkUdpEmpty = 247 // 多线路 udp 地址组为空

        const val QyCode_GameMultiLinkTcpEmpty = 248 // 多线路 tcp 地址组为空

        /* 节点信息 */

        const val QyCode_GameNodeDataEmpty = 250 // 节点列表为空

        const val QyCode_GameNodeDataNull = 251 // 节点列表返回数据为空

        const val QyCode_GameNodeDataFail = 252 // 节点列表请求失败

        const val QyCode_GameSpeedTestFail = 253 // 节点测速失败

        const val QyCode_GameNodeDataErr = 254 // 节点信息解析错误

        const val QyCode_GameNodeMainDataEmpty = 255 // 节点主要信息为空

        const val QyCode_GameNodeMainDataErr = 256 // 节点主要信息错误

        const val QyCode_GameNodeSelectFail = 257 // 节点选择失败

        const val QyCode_GameNodeBannedFail = 405 // 节点被禁用

        /* cn2 信息 */

        const val QyCode_GameCn2DataNull = 260 // cn2 返回数据为空

        const val QyCode_GameCn2DataFail = 261 // cn2 请求失败

        const val QyCode_GameNodeNullIntercept = 265 // 选中节点为空被拦截

        /* 流量信息 */

        const val QyCode_GameFlowDataEmpty = 272 // 流量信息为空

        const val QyCode_GameFlowDataNull = 270 // 流量信息返回数据为空

        const val QyCode_GameFlowDataFail = 271 // 流量信息请求失败

        const val QyCode_GameFlowDataErr = 273 // 流量信息解析错误

        const val QyCode_GameAccPerExpire = 220 // 加速权限过期

        const val QyCode_GameAccServiceBootErr = 282 // 加速服务启动失败

        const val QyCode_GameAccModeUnSupport = 280 // 加速模式不支持

        const val QyCode_GameAccModeUnrealized = 281 // 加速模式未实现

        /**
         * 290, 295 and 302 are the codes for which isAutoCallFinal is false in
         * notifyOnAccEventCallBack. For them the SDK kills the VPN processes and sends 500 itself
         * instead of waiting for the service to exit.
         */
        const val QyCode_VpnAuthRefused = 290 // 未同意 Vpn 授权

        const val QyCode_VpnServiceCrash = 295 // Vpn 服务意外终止

        /* Vpn 连接 */

        const val QyCode_VpnNotConnNode = 300 // 未连接节点

        /**
         * Codes 300 to 304 are retried once by notifyOnAccEventCallBack while a transferBean copy
         * is held; 302 also drops the binder without waiting for the service to idle.
         */
        const val QyCode_VpnAuthError = 301 // 节点验证失败

        const val QyCode_VpnInitConfigFail = 302 // 初始化配置失败

        const val QyCode_VpnLinkConfigFail = 303 // 连接配置失败

        const val QyCode_VpnConnectTimeout = 304 // 连接超时

        /**
         * These two are consent-check answers, not acceleration results: notifyOnVpnEventCallBack
         * sends them only to checkVpnListener.
         */
        const val QyCode_VpnAuthCheckFail = 1100 // Vpn 授权校验失败

        const val QyCode_VpnAuthCheckPass = 1000 // Vpn 授权校验通过

        /* 停止加速 */

        const val QyCode_AccStopForUser = 370 // 用户关闭加速

        /**
         * 340 is also retried in QyVpn mode when the last connection status was
         * LEVEL_VPN_CONNECTED_TIMEOUT.
         */
        const val QyCode_VpnAutoStopped = 340 // Vpn 自动停止

        /**
         * Emitted by startGameAcceleration when a different game is requested. Its branch closes
         * the service, and the queued game starts after the following 500.
         */
        const val QyCode_AccStopForSwitch = 380 // 切换加速时停止

        const val QyCode_VpnForceOffline = 350 // 强制下线

        /**
         * Codes from 310 to 350 keep the earlier toNormalStatusFlag in handleAccStopEvent, so a
         * run that had succeeded is still reported as an OK stop.
         */
        const val QyCode_VpnSysRevoke = 310 // 系统撤销 Vpn

        /* 加速服务启动 */

        const val QyCode_GameWaitStarting = 150 // 等待启动

        /**
         * Codes 150 to 152, 104 and 160 only inform the listeners; notifyOnAccEventCallBack takes
         * no action for them.
         */
        const val QyCode_GameNowStarting = 151 // 正在启动

        const val QyCode_GameNowAccOk = 160 // 加速成功

        const val QyCode_GameWaitSwitching = 152 // 等待切换

        const val delayMaxVal = 9999.0f

        const val delayWaitVal = 99999.0f

        /**
         * checkApplicationContextIsInit logs this text for init's own call and sdkNotInitMsg
         * otherwise; several methods repeat the same literals instead of using the constants.
         */
        const val sdkInitNullMsg = "The Init Application or QyAccConfig is Null, Please Check!"

        const val sdkNotInitMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"

        /**
         * Same string that getSdkVerCode() returns and that init sends in the jyAccSdkVer header.
         */
        const val sdkVerCode = "20260818_151728"
        /**
         * 获取已创建的实例，不会新建
         */
        @Synchronized
        fun getInstanceOrNull(): QyAccelerator? {
            return instance
        }

         /**
          * getSdkAccProcessStrategyFlag returns this value, or 101 for the "HY" tag, instead of
          * the enum flag under an External strategy.
          */
         private const val ACCELERATOR_STRATEGY_FLAG_EXTERNAL = 100

         /**
          * SpUtils keys read by the getLast* accessors below. startAccelerate, notifyAccStatus,
          * startQyGameAccelerate and startGameAcceleration write every key here except the first
          * two, which this class only reads.
          */
         private const val ACCELERATOR_LAST_OK_MODE_NAME = "QyAccLastOkModeName"
         private const val ACCELERATOR_LAST_OK_ZONE_ID = "QyAccLastOkZoneId"
         private const val ACCELERATOR_LAST_OK_ZONE_NAME = "QyAccLastZoneName"
         private const val ACCELERATOR_LAST_OK_ZONE_ID_OLD = "QyAccLastZoneId"
         private const val ACCELERATOR_START_TIME_STAMP = "QyAccStartTimestamp"
         private const val ACCELERATOR_SUCCESS_TIME_STAMP = "QyAccSuccessTimestamp"
         private const val ACCELERATOR_LAST_GAME_INFO = "lastQyAccGameInfo"

         /**
          * Written by setQyUserToken when the strategy accepts the token, and removed by
          * delQyUserToken or by a rejected setQyUserToken.
          */
         private const val USER_TOKEN = "QyUserToken"//存储用户自己的token
         private const val EXTRA_GUID = "QyExtraGuid"//存储第三方的guid
         private const val EXTRA_SALT = "QyExtraSalt"//存储第三方的盐

         /**
          * 0x5A5A is 23130, the request code applyNotificationPermission passes, so
          * handleNotifyPermissionResult matches its own request.
          */
         private const val REQUEST_CODE = 0x5A5A
        /**
         * 获取当前的实例
         * @return QyAccelerator
         */
        @Synchronized
        fun peekInstance():QyAccelerator?{
            return instance
        }

    }
    /**
     * Clears up after an earlier run and re-arms network monitoring. Running VPN processes are
     * killed when forced or when a dead flag is stored; otherwise the service is rebound. With
     * none running but forced, the pids saved under isLastExist<Mode>Pid keys are killed instead.
     * Stale notifications are then cancelled, and the network monitor and mobile-network
     * registration are replaced. Called in the background after init and by handleAccStopEvent.
     */
    private fun cleanLastAccRemnants(isForceKillExistVpn: Boolean?) {
        // Without init nothing is cleaned, and the network monitoring is not re-registered either.
        val application = application ?: return

        // A null skip list probes every AccMode; only modes with a pid of 0 or more are in the
        // map.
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
                // Processes are alive and the kill is not forced, so the stored dead flags decide.
                // A dead VPN flag kills them; otherwise the service is rebound, so
                // onServiceConnected registers the event callback again.
                val isFull = SpUtils.isFlagSet(application, SpUtils.vpnDeadFlagKey)
                if (isFull) {
                    QyAccToolUtils.getInstance().writeLog("=====加速进程已死====执行杀掉服务", true)
                    killVpnProcesses(directlyKillPidMap)
                } else {
                    QyAccToolUtils.getInstance().writeLog("=====加速进程存在====执行重新绑定", true)
                    checkBindVpnService()

                }

                // The proxy dead flag is checked separately, so with both flags set
                // killVpnProcesses runs twice with the same map.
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
                // Nothing is running, so the pids saved by an earlier run are used. Each key is
                // removed after it is read, so each saved pid is used only once.
                AccMode.values().forEach { accMode ->

                    val killKey = "isLastExist${accMode.name}Pid"
                    // Whatever SpUtils.getInt returns for a missing key also goes into the map;
                    // killVpnProcesses and the assistant hook receive it as is.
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
            // The ids stored under lastQyVpnNotifyId and lastQyProxyNotifyId are cancelled, so an
            // earlier run's notification does not stay visible.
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


        // Removed first, so repeated calls (init, then every stop handled by handleAccStopEvent)
        // keep a single monitor and a single callback.
        unregisterNetworkCallback()

        // On each change, a non-null network type replaces the Network-Type request header. The
        // assistant listener is told in every case, null included.
        networkWatcher = QyAccToolUtils.getInstance().registerNetworkChangeMonitor(application) {
            it?.let { networkChanged ->
                val additionalHeaders = mapOf("Network-Type" to networkChanged)
                QyNetRequester.getInstance().updateCommonHeaderMap(additionalHeaders)

            }

            assistantListener?.onNetworkChangedListener(it)
        }

        // The three callbacks log, keep the NetworkCallback for unregisterMobileNetwork, and store
        // the Network used by execQyAccSocketProtect.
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
        // Removes four files: the current and last logs of both acceleration and proxy, at the
        // paths AcceleratorUtils gives. Missing files are skipped; the first exception stops the
        // remaining deletions and is only printed.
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
    fun getQyAccService(): NotificationListener? {
        // The binder is only handed out while an acceleration counts as successful. Callers use
        // ?., so calls made at other times are dropped without error.
        if (!checkApplicationContextIsInit()) {
            return null
        }
        if (!isCurAccSuccess()) {
            return null
        }
        QyAccToolUtils.getInstance().writeLog("==getQyAccService==>mQyService:$qyService", true)
        return qyService
    }

    /**
     * Matches the fixed name "QyAccDolphinStrategy", so this returns the Dolphin constant. Every
     * choice below that switches on it (init's strategy, reporters, flags, realAccGameId) follows
     * Dolphin's entry.
     */
    fun getDolphinStrategy(): QyAccStrategy? {
        for (strategy in QyAccStrategy.values()) {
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
        // init calls this before any strategy exists. Stopping the two tasks also tells their
        // listeners "stopped".
        unregisterNetworkCallback()
        checkVpnListener = null
        stopAccTimingTask()
        stopAccNodePingTask()
        pureAccelerateProcess?.clearPureAccRelatedListener()
    }

    /**
     * Always ends with the watcher field null. network and networkCallback are cleared inside the
     * helper's callback, so they stay set if the helper never calls back.
     */
    fun unregisterNetworkCallback() {
        val application = application
        QyAccToolUtils.getInstance().unregisterNetworkChangeMonitor(application, networkWatcher)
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

    /**
     * Restarts the per-second duration counter for a successful acceleration. Listeners first get
     * "started"; if the SDK is not ready or not accelerated, they get a -1 result and "stopped",
     * and false is returned. Otherwise a timer thread increments accDurationMs every second from
     * 0, and the main-looper handler turns each tick into a formatted result. notifyAccStatus
     * calls this on AccSuccess.
     */
    @SuppressLint("CheckResult")
    fun startAccTimingTask(): Boolean {
        return try {

            // Cancels any earlier timer first, which also resets accDurationMs to 0, so a second
            // call starts counting again.
            stopAccTimingTask()

            notifyTimingTaskStartStop(true)
            if (!checkApplicationContextIsInit()) {
                notifyTimingTaskResult(-1)
                QyAccToolUtils.getInstance()
                    .writeLog("======startAccTimingTask==Err==>The SDK is not initialized, please call init in Application to initialize the SDK")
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

            // The timer runs on its own thread; posting through this main-looper handler makes
            // every result callback run on the UI thread. The message's what value is not
            // inspected.
            handler = object : Handler(application!!.mainLooper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)

                    notifyTimingTaskResult(accDurationMs)
                }
            }


            // First run at delay 0, then every 1000 ms, so the first result (1) arrives right
            // away.
            accTimer = Timer()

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

    /**
     * Cancels and purges the timer, zeroes the counter and sends one last message. Listeners
     * therefore get one more result for the count at delivery time, normally 0 ("00:00:00"), as
     * well as "stopped".
     */
    fun stopAccTimingTask() {
        QyAccToolUtils.getInstance().writeLog("======stopAccTimingTask====>exec")
        try {
            accTimer?.cancel()
            accTimer?.purge()
            accTimer = null
            accDurationMs = 0L
            handler?.sendEmptyMessage(888)
            handler = null
        } catch (e: Exception) {
        }
        notifyTimingTaskStartStop(false)
    }

    /**
     * On Android 13+ without POST_NOTIFICATIONS, the listener is first asked to show an
     * explanation and receives a continuation. Only when it runs that continuation is the listener
     * stored and the system request made with code 23130. The answer reaches the Activity's
     * onRequestPermissionsResult, which must forward it to handleNotifyPermissionResult. Older
     * versions, or an existing grant, answer true at once.
     */
    fun applyNotificationPermission(activity: Activity, listener: OnQyNotifyPermissionListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                val isNeedExplain =
                    activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")
                QyAccToolUtils.getInstance()
                    .writeLog("==applyNotificationPermission==>isNeedExplain:$isNeedExplain,\u26a0\ufe0f请务必在${activity.javaClass.simpleName}里面重写onRequestPermissionsResult方法，并调用QyAccelerator.getInstance().handleNotifyPermissionResult方法来处理权限申请结果，否则无法正确回调权限申请结果！")
                listener.onShowReqPermissionExplain(isNeedExplain) {
                    notifyPermissionListener = listener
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

    /**
     * Bound listeners get the progress, status, event and extra-info callbacks of the notify*
     * methods until they are unbound or the list is cleared.
     */
    fun bindQyAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        QyAccToolUtils.getInstance()
            .writeLog("==bindQyAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners====onQyAccRelatedListener:$onQyAccRelatedListener")
        if (onQyAccRelatedListener != null) {
            // A listener that is already bound is not added again.
            if (accelerateListeners?.contains(onQyAccRelatedListener) != true) {
                accelerateListeners?.add(onQyAccRelatedListener)
            }
        }
        QyAccToolUtils.getInstance()
            .writeLog("==bindQyAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners====onQyAccRelatedListener:$onQyAccRelatedListener")
    }

    @JvmField
    var activityReference: WeakReference<Activity>? = null

    /**
     * 注册定时任务回调
     *   该回调是定时执行部分业务的任务（开始、执行、结束)
     */
    fun bindQyAccTimingTaskListener(onQyAccTimingTaskCallBack: OnQyAccTimingTaskCallBack?) {
        // Null and duplicate callbacks are ignored; if the list field itself has been set to null,
        // the add does nothing.
        QyAccToolUtils.getInstance().writeLog("==bindQyAccTimingTaskListener===before==>onQyAccTimingTaskList:${timingTaskCallBacks}====onQyAccTimingTaskCallBack:$onQyAccTimingTaskCallBack")
        onQyAccTimingTaskCallBack?.let {
            if (null == timingTaskCallBacks || true != timingTaskCallBacks?.contains(it)) {
                timingTaskCallBacks?.add(it)
            }
        }
        QyAccToolUtils.getInstance().writeLog("==bindQyAccTimingTaskListener===after==>onQyAccTimingTaskList:${timingTaskCallBacks}====onQyAccTimingTaskCallBack:$onQyAccTimingTaskCallBack")
    }

    // 分流域名列表
    @Throws(JSONException::class)
    fun domainNameListSplitFlowToLocal(domainNames: Array<String>): String? {
        // Returns null on success and an error text otherwise. Blank names are dropped, and 1 to
        // 1000 remaining names are sent as two "divert" operations to the "local" out tag: first
        // for DNS requests, then for DNS responses. Example: ["a.com", " "] sends one name; 1001
        // non-blank names are refused before anything is sent.
        if (isCurAccStartIng || !isCurAccSuccess()) {
            QyAccToolUtils.getInstance().writeLog("======domainNameListSplitFlowToLocal==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
            return application?.getString(R.string.log_game_not_acc_ok) ?: "Please accelerate successfully first"
        }
        // 校验域名是否合法
        if (domainNames.isEmpty()) {
            QyAccToolUtils.getInstance().writeLog("==domainNameListSplitFlowToLocal==>domainNames is empty")
            return "The domain array is empty"
        }
        val domainNameJsonAry = JSONArray()
        domainNames.forEach {
            if (!it.isNullOrBlank()) domainNameJsonAry.put(it)
        }
        if (0 >= domainNameJsonAry.length()) {
            QyAccToolUtils.getInstance().writeLog("==domainNameListSplitFlowToLocal==>domainNameJsonAry length is zero")
            return "The domain array content is empty"
        }
        if (1000 < domainNameJsonAry.length()) {
            QyAccToolUtils.getInstance().writeLog("==domainNameListSplitFlowToLocal==>domainNameJsonAry length exceeds the limit of 1000")
            return "The domain array is limited to 1000 entries"
        }
        val domains2localObj: JSONObject = JSONObject().apply {
            put("outTag", "local")
            put("domains", domainNameJsonAry)
        }
        // 将请求也分流
        domains2localObj.put("option", "changeDNSRequest")
        // The same JSONObject is reused: its option is overwritten before the second send, and the
        // second send runs even if the first failed.
        val lastRequestOperateIsValid = setConfigProcessingByDirectly("divert", domains2localObj)
        // 再将解析也分流
        domains2localObj.put("option", "changeDNSResponse")
        val lastResponseOperateIsValid = setConfigProcessingByDirectly("divert", domains2localObj)
        return if (!lastRequestOperateIsValid || !lastResponseOperateIsValid) "Failed to route the specified traffic to local" else null
    }

    /**
     * 执行一次节点延迟和丢包取值
     *
     * @param qyAcctNode                            节点信息
     * @param speedPingType                         ping测试方式
     * @param sendPkgNum                            ping测试次数
     * @param onExecOnceNodeDelayAndLostCallBack    ping测试结果回调
     */
    fun execNodeDelayAndLostTask(
        qyAcctNode: QyAcctNodeBean.Node?,
        speedPingType: QyAccSpeedTest.SpeedPingType,
        sendPkgNum: Int?,
        onExecOnceNodeDelayAndLostCallBack: QyAccProcessStrategy.OnExecOnceNodeDelayAndLostCallBack?,
    ) {
        // A null node still runs a ping, with IP "" and port -1; sendPkgNum defaults to 4. The
        // result goes to a NodeDelayListener built from the callback and the node.
        QyAccSpeedTest.instanceLazy.pingNodeSpeed(
            context = qyApplication,
            tag = "execNodeDelayAndLostTask-${qyAcctNode?.public_ip}",
            speedPingType = speedPingType,
            pingTargetIP = qyAcctNode?.public_ip ?: "",
            targetPort = qyAcctNode?.udpIngPort ?: -1,
            sendCount = sendPkgNum ?: 4,
            qyAcctDoMain = qyAcctNode?.udping_zone_list,
            isThrowException = false,
            listener = NodeDelayListener(onExecOnceNodeDelayAndLostCallBack, qyAcctNode)
        )
    }

    // 检测QyMultiLinkHop的加载状态
    fun checkMultiLinkHopLoadStatus(onMultiLinkHopListener: OnMultiLinkHopListener): Boolean {
        return QyMultiLinkHop.checkMultiLinkHopLoadStatus(onMultiLinkHopListener)
    }

    // 判断是否需要重新提交发送账号加速-渠道-业务自定义的策略统计信息
    fun checkReCommitQyAcctAttempt() {
        // Posts the pending reports of both the process strategy and the pure processor. Reading
        // pureAccProcessor creates the pure processor if it did not exist yet.
        getQyStrategyInfo()?.getReportStatistics()?.postReport(application)
        pureAccProcessor?.reportStatistics?.postReport(application)
    }

    // 判断是否需要重新提交获取账号加速-渠道-业务自定义的品质数据
    fun checkReCommitQyAcctQuality() {
        // Same pair as above, but calls initReport; this also creates the pure processor on first
        // use.
        getQyStrategyInfo()?.getReportStatistics()?.initReport(application)
        pureAccProcessor?.reportStatistics?.initReport(application)
    }

    // 清理掉Qy业务节点的延迟和丢包取值
    fun cleanNodeDelayAndLostTask() {
        QyAccSpeedTest.instanceLazy.stopOncePing()
    }

    /**
     * 清理掉本地日志信息
     *
     * @param clearSourceInfo 触发来源标识（即:从什么入口触发了清理动作）
     * @return 是否清理完成
     */
    fun clearAllAccLogFile(clearSourceInfo: String?): Boolean {
        return QyAccToolUtils.getInstance().clearAccLogFiles(clearSourceInfo)
    }

    /**
     * 清理掉所有监听器
     *   该方法谨慎使用，一旦使用之后，所有加速相关的回调均不能回调至用户
     */
    fun clearQyAccRelatedListener() {
        QyAccToolUtils.getInstance().writeLog("==clearQyAccRelatedListener===before==>onQyAccelerateListenerList:${accelerateListeners}")
        // 执行过程状态回调
        accelerateListeners?.clear()
        QyAccToolUtils.getInstance().writeLog("==clearQyAccRelatedListener===after==>onQyAccelerateListenerList:${accelerateListeners}")
    }

    /**
     * 清理掉定时ping监听器
     *   该方法谨慎使用，一旦使用之后，延迟和丢包数据将无法回调会用户
     */
    fun clearQyAccSpeedPingTaskListener() {
        QyAccToolUtils.getInstance().writeLog("==clearQyAccSpeedPingTaskListener===before==>onQyAccSpeedPingTaskList:${speedPingTaskCallBacks}")
        // 定时执行ping
        speedPingTaskCallBacks?.clear()
        QyAccToolUtils.getInstance().writeLog("==clearQyAccSpeedPingTaskListener===after==>onQyAccSpeedPingTaskList:${speedPingTaskCallBacks}")
    }

    /**
     * 清理掉所有定时器监听器
     *   该方法谨慎使用，一旦使用之后，定时任务并未结束，而却不会回调至用户，有自动开始就没有自动结束的风险
     */
    fun clearQyAccTimingTaskListener() {
        QyAccToolUtils.getInstance().writeLog("==clearQyAccTimingTaskListener===before==>onQyAccTimingTaskList:${timingTaskCallBacks}")
        timingTaskCallBacks?.clear()
        QyAccToolUtils.getInstance().writeLog("==clearQyAccTimingTaskListener===after==>onQyAccTimingTaskList:${timingTaskCallBacks}")
    }

    /**
     * 获取同步时间
     *
     * @return 同步时间毫秒数
     */
    fun curSyncDateTimeMill(): Long {
        // Local clock plus the strategy's getAccDurationMillis(), or plus 0 without a strategy.
        // Example: now 1,000,000 ms and a value of 2,500 give 1,002,500. Stored start and success
        // times use this clock, so differences between them cancel the added value.
        return System.currentTimeMillis() + (getQyStrategyInfo()?.getAccDurationMillis()
            ?: 0L)
    }

    /**
     * 删除用户Token
     */
    fun delQyUserToken(): Boolean {
        // Stops a successful normal or pure acceleration with cause DelQyUserToken, removes the
        // token, guid and salt keys, drops the cached user info and gives the strategy a null
        // token. Returns false only when init has not run.
        QyAccToolUtils.getInstance().writeLog("======delQyUserToken(20260818_151728)====prepare===del=>")
        if (true != checkApplicationContextIsInit()) {
            return false
        }
        // This only requests the stop; the keys are removed right after, before the service has
        // exited.
        if (isCurAccSuccess()) {
            stopAccelerate(QyAccReportStatistics.StopAccForCause.DelQyUserToken, application?.getString(R.string.msg_acc_stop_token))
        }
        // Reading pureAccProcessor here creates the pure processor if it did not exist.
        if (true == pureAccProcessor?.isCurPureAccSuccess) {
            pureAccProcessor?.stopQyPureAccelerateCore(QyAccReportStatistics.StopAccForCause.DelQyUserToken, application?.getString(R.string.msg_acc_stop_token))
        }
        SpUtils.removeValues(application, "QyUserToken", "QyExtraGuid", "QyExtraSalt")
        qyStrategyBean?.qyUserInfoBean = null
        QyAccToolUtils.getInstance().writeLog("======delQyUserToken(20260818_151728)====delete===ok=>")
        processStrategy?.updateQyUserToken(null)
        return true
    }

    /**
     * 关闭QyIcmpPingTool
     */
    fun destroyQyIcmpPingTool() {
        QyMultiLinkHop.stopAndDestroy()
    }

    // 取消下载远程Geo数据库文件
    fun cancelRemoteGeoIpDownload() {
        GeoIpManager.instance.cancelDownload()
    }

    /**
     * Null and duplicate callbacks are ignored; if the list field itself is null, the add does
     * nothing.
     */
    fun bindQyAccSpeedPingTaskListener(onQyAccSpeedPingTaskCallBack: OnQyAccSpeedPingTaskCallBack?) {
        QyAccToolUtils.getInstance().writeLog("==bindQyAccSpeedPingTaskListener===before==>onQyAccSpeedPingTaskList:${speedPingTaskCallBacks}====onQyAccSpeedPingTaskCallBack:$onQyAccSpeedPingTaskCallBack")
        onQyAccSpeedPingTaskCallBack?.let {
            if (null == speedPingTaskCallBacks || true != speedPingTaskCallBacks?.contains(it)) {
                speedPingTaskCallBacks?.add(it)
            }
        }
        QyAccToolUtils.getInstance().writeLog("==bindQyAccSpeedPingTaskListener===after==>onQyAccSpeedPingTaskList:${speedPingTaskCallBacks}====onQyAccSpeedPingTaskCallBack:$onQyAccSpeedPingTaskCallBack")
    }

    /**
     * Stores the listener before calling startVpn. Seeing a listener and no profile, startVpn only
     * checks consent and answers through onCheckVpnResult: passed, failed, or the consent screen
     * followed by a 1.5 s check. The service is not started or bound, and the listener is not
     * cleared here.
     */
    fun checkAccVpnPermission(onQyCheckVpnListener: OnQyCheckVpnListener?) {
        this.checkVpnListener = onQyCheckVpnListener
        onQyCheckVpnListener?.onCheckAccVpnPermissionStart()
        startVpn()
    }

    /**
     * True once init has stored both the application and the config. isInitCall only chooses which
     * message is logged.
     */
    fun checkApplicationContextIsInit(isInitCall: Boolean? = null): Boolean {
        return if (application == null || accConfig == null) {
            QyAccToolUtils.getInstance().writeLog(
                if (true == isInitCall) "The Init Application or QyAccConfig is Null, Please Check!" else "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            false
        } else true
    }

    fun execBusinessOperation(callTag: String, callParam: Any? = null, callback: ((Boolean?, String?) -> Any?)? = null) {
        // Forwarded to the strategy; without a strategy the callback is never called.
        // execOfflineBusyLineDev below behaves the same way.
        processStrategy?.execBusinessOperation(callTag, callParam, callback)
    }

    fun execOfflineBusyLineDev(needKickDeviceIds: String, extraParam: Any?, callback: (Boolean?, String?) -> Unit) {
        processStrategy?.kickDevices(needKickDeviceIds, extraParam, callback)
    }

    /**
     * 网络发生变化时调用
     *
     * @param isNetConnected    网络是否连接
     * @param connNetworkName   当前网络信息
     */
    fun execOnNetworkChange(isNetConnected: Boolean, connNetworkName: String?) {
        // Reaches the bound service only while acceleration is successful. The mode name is the
        // last started mode, "" if none.
        QyAccToolUtils.getInstance().writeLog("==execOnNetworkChange==>$connNetworkName==>$isNetConnected")
        try {
            getQyAccService()?.monitorNetwork(lastAccMode?.name ?: "", isNetConnected, connNetworkName ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The last resumed activity; null before any resume or once the activity has been collected.
     */
    fun getCurrentActivity(): Activity? {
        return activityRef?.get()
    }


    fun getDeviceUuid(context: Context? = null): String? {
        // A null context falls back to qyApplication.
        return QyAccToolUtils.getInstance().getDeviceId(context ?: qyApplication)
    }


    fun execQyAccSocketProtect(
        socket: Int, isBind: Boolean,
    ): Boolean {
        // With isBind, the socket is tied to the mobile network kept by cleanLastAccRemnants;
        // otherwise null is passed in its place. If no mobile network was registered, network is
        // null in both cases.
        return AcceleratorUtils.peekInstance().bindMobileNetworkSocket(
            if (isBind) network else null,
            socket,
            ProtectBindLogFunction
        )
    }


    /**
     * Uses the given file info, otherwise the unified strategy's global_route_file_v3; for any
     * other strategy the fallback is null.
     */
    fun execRemoteGeoIpLogic(existingGeoIpFileInfo: UnifiedInitConfigBean.GlobalRouteFile? = null) {
        GeoIpManager.instance.loadDolphinGeoIp(
            existingGeoIpFileInfo
                ?: (processStrategy as? QyUnifiedProcessStrategy)?.unifiedInitConfigBean?.global_route_file_v3
        )
    }

    /**
     * 暂停加速
     */
    fun execQyGameAcceleratePause() {
        // Reaches the service only while accelerated. The mode name is the current success mode,
        // "" if unknown.
        try {
            getQyAccService()?.pause(curAccOkMode?.name ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 恢复加速 (延迟500毫秒执行)
     */
    fun execQyGameAccelerateResume(isNewIpAddress: Boolean? = null) {
        // Runs 500 ms later through the helper's scheduler. The service gets the success mode name
        // and an address from getIpAddress. When isNewIpAddress is null, the second argument is
        // true only for a unified strategy whose isCanUseIpAddress is set.
        QyAccToolUtils.getInstance().delayExecute(500L) {
            try {
                getQyAccService()?.resume(
                    curAccOkMode?.name ?: "",
                    QyAccToolUtils.getInstance().getIpAddress(
                        true, isNewIpAddress ?: {
                            (processStrategy is QyUnifiedProcessStrategy)
                                    && (processStrategy as QyUnifiedProcessStrategy).isCanUseIpAddress
                        }()
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 等待加速生效
     */
    fun execQyGameAccelerateWaitNet() {
        try {
            getQyAccService()?.clearAccFlag(curAccOkMode?.name ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

//======================================= 获取本地日志列表 =========================================↓↓↓

    fun getAccLogFileStorageList(): List<File> {
        return QyAccToolUtils.getInstance().getAccLogFiles() ?: emptyList()
    }


//======================================= 获取本地日志列表 =========================================↑↑↑


    //======================================= 统计上报 =========================================↓↓↓

    // 仅线上宝策略会提交单次加速尝试的统计, 返回本次加速的groupId
    fun execOnceCommitQyAcctAttempt(
        tryCode: Int,
        tryMsg: String?,
        gameId: Int?,
        gameName: String?,
        zoneId: Int?,
        zoneName: String?,
        clientTypeFlag: Int?,
        eventRecordKey: String?
    ): String? {
        // A one-off attempt report outside a normal start. Only the OnlineTreasure strategy gets a
        // reporter: it is started under eventRecordKey ("onceAcctAttemptKey" by default), given
        // the game, the optional client type and the error, and its statistics name is returned.
        // For any other strategy nothing is reported and null is returned.
        val reportStatistics = when (getDolphinStrategy()) {
            QyAccStrategy.OnlineTreasure -> OnlineTreasureStatisticsReporter()
            else -> null
        }
        if (reportStatistics != null) {
            QyAccReportStatistics.startRecord(
                reportStatistics,
                recordGroupId = null,
                recordKey = eventRecordKey ?: "onceAcctAttemptKey"
            )
        }
        reportStatistics?.initReport(application)
        reportStatistics?.reportGameInfo(application, gameId, gameName, zoneId, zoneName)
        clientTypeFlag?.let {
            // getBooleanParam receives the client type as its first argument; its result is not
            // used.
            reportStatistics?.getBooleanParam(it, QyAccReportStatistics.ParamKey.UpdateClientType)
        }
        reportStatistics?.reportAccError(application, tryCode, tryMsg, false, false)
        return reportStatistics?.getStatisticsName()
    }

    /**
     * Written in the background by startGameAcceleration, as -1 when the game record has no id.
     * All of the lastAcc* readers below return null before init.
     */
    fun getLastAccGameId(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getInt(application, "QyAccLastGameId")
    }

    val lastAccGameName: String?
        get() {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastGameName")
    }

    /**
     * Written by startGameAcceleration from the requested package name, not from the game record.
     */
    fun getLastAccGamePkgName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastGamePkgName")
    }

    /**
     * The QyAccLastOk* keys are only read in this class; nothing here writes them.
     */
    fun getLastAccOkGameId(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getInt(application, "QyAccLastOkGameId")
    }

    fun getLastAccOkGameName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastOkGameName")
    }

    fun getLastAccOkGamePkgName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastOkGamePkgName")
    }


    /**
     * Written by retryAccWithBean for non-pure modes once a node is chosen, and removed by
     * startAccelerate.
     */
    fun getLastAccIpStr(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastAccIpStr")
    }

    fun getLastAccOkIpStr(): String? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getString(application, "QyAccLastOkIpStr")
    }

    /**
     * Mode stored by retryAccWithBean. startAccelerate removes it, so it is null between a start
     * and the node choice. The return inside let leaves the getter directly, and a name that is
     * not an AccMode constant is caught and gives null.
     */
    val lastAccMode: AccMode?
        get() {
        if (!checkApplicationContextIsInit())
            return null
        return try {
            SpUtils.getString(application, "QyAccLastAccMode")?.let {
                if (!it.isBlank()) {
                    return AccMode.valueOf(it)
                } else {
                    null
                }
            }
        } catch (err: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====getLastAccMode====err:${err.message ?: err.toString()}")
            null
        }
    }

    /**
     * Written in the background when notifyAccStatus reports AccFailure.
     */
    fun getLastAccFailureTimestamp(): Long? {
        if (!checkApplicationContextIsInit())
            return null
        return SpUtils.getLong(application, "QyAccFailureTimestamp")
    }

    /**
     * Both this and getAccStatisticsGroupId return the reporter's statistics name; startVpnCore
     * puts it into the profile as acctOnceGroupId.
     */
    fun getAcctOnceGroupId(): String? {
        return getQyStrategyInfo()?.getReportStatistics()?.getStatisticsName()
    }

    fun getAccStatisticsGroupId(): String? {
        return getQyStrategyInfo()?.getReportStatistics()?.getStatisticsName()
    }

    /**
     * Null unless accelerated; the value comes from pingPort, which startVpnCore sets to the
     * node's reachability port.
     */
    fun getCurPingPort(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getInt(application, "QyPingPort")
    }


    /**
     * startVpnCore writes this before the service is even started, but it is only returned once
     * isCurAccSuccess() is true. clearAccCache removes the key.
     */
    val curAccOkIpStr: String?
        get() {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkIpStr")
    }

    /**
     * Reads QyAccOkModeName, which clearAccCache removes and this class never writes. A stored
     * name that is not an AccMode constant gives null.
     */
    val curAccOkMode: AccMode?
        get() {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return try {
            SpUtils.getString(application, "QyAccOkModeName")?.let {
                if (!it.isBlank()) {
                    AccMode.valueOf(it)
                } else {
                    null
                }
            }
        } catch (err: Exception) {
            QyAccToolUtils.getInstance().writeLog("=====getCurAccOkMode====err:${err.message ?: err.toString()}")
            null
        }
    }

    fun getCurAccOkPort(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getInt(application, "QyAccOkPort")
    }


    /**
     * The SDK game id that startVpnCore stored, not realAccGameId. Null unless accelerated.
     */
    val curAccOkGameId: Int?
        get() {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getInt(application, "QyAccOkGameId")
    }

    val curAccOkGameName: String?
        get() {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkGameName")
    }

    val curAccOkGamePkgName: String? get() {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkGamePkgName")
    }


    fun getCurAccOkZoneId(): Int? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getInt(application, "QyAccOkZoneId")
    }

    fun getCurAccOkZoneName(): String? {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkZoneName")
    }

    val curAccOkGameZoneFlag: String? get() {
        if (!checkApplicationContextIsInit())
            return null
        if (!isCurAccSuccess())
            return null
        return SpUtils.getString(application, "QyAccOkZoneFlag")
    }

    /**
     * startQyGameAccelerate stores this for every request, including one that then fails its
     * checks.
     */
    fun getCurNewQyAccGameInfo(): QyAcctGameInfo? {
        return QyAccToolUtils.getInstance()
            .getSerializedObject(SpUtils.getString(application, "curNewQyAccGameInfo")) as QyAcctGameInfo?
    }

    /**
     * Stored in the background by the 400 branch and removed by clearAccCache.
     */
    val curQyAccOkGameInfo: QyAcctGameInfo?
        get() {
        return QyAccToolUtils.getInstance()
            .getSerializedObject(SpUtils.getString(application, "curQyAccOkGameInfo")) as QyAcctGameInfo?
    }

    /**
     * Null unless both the SaaS app id and the product line are non-blank. init passes it to the
     * network requester, and the External strategy's init callback refreshes it there.
     */
    val curSaasConfig: QyNetSaasConfigBean?
        get() {
        if (qyAccConfig?.saasAppIdVal.isNullOrBlank())
            return null
        if (qyAccConfig?.saasProductLineVal.isNullOrBlank())
            return null
        return QyNetSaasConfigBean(
            qyAccConfig?.saasAppIdVal,
            qyAccConfig?.saasProductLineVal
        )
    }

    /**
     * Only a unified strategy serves the list calls in this group; for any other strategy the
     * callback is never called.
     */
    fun getGameCategoryList(
        tagId: Int, page: Int, pageSize: Int,
        onGameCategoryListCallBack: QyUnifiedProcessStrategy.OnGameCategoryListCallBack?
    ) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.getGameCategoryList(tagId, page, pageSize, onGameCategoryListCallBack)
        }
    }

    fun getGameInfoList(
        gameIdStr: String?,
        onGameListCallBack: QyUnifiedProcessStrategy.OnGameInfoListCallBack?
    ) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.getGameInfoList(gameIdStr, onGameListCallBack)
        }
    }

    /**
     * A null topType also drops the call without answering.
     */
    fun getGameRankingList(
        topType: QyRankingListBean.Top.TopType?,
        onGameRankingListCallBack: QyUnifiedProcessStrategy.OnGameRankingListCallBack?
    ) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy && topType != null) {
            strategy.getGameRankingList(topType, onGameRankingListCallBack)
        }
    }

    fun getCalcPromotion(delay: Int): Int {
        return QyAccSpeedTest.getInstanceLazy().calcPromotion(delay)
    }

    private var accStateCode: Int = 0
    /**
     * getSdkAccProcessStrategyFlag compares this with "HY"; nothing in this class assigns it.
     */
    private var externalStrategyTag: String? = null
    /**
     * 上次加速成功的类型
     */
    fun getLastAccOkMode():AccMode?{
        if (checkApplicationContextIsInit().not()) return null
        return try {
            val lastAccModeName = SpUtils.getString(qyApplication, ACCELERATOR_LAST_OK_MODE_NAME)
            if(lastAccModeName.isNullOrBlank()) null else AccMode.valueOf(lastAccModeName)
        }catch (e:Exception){
            QyAccToolUtils.getInstance().writeLog("=====getLastAccOkMode====err:${e.message ?: e.toString()}")
            null
        }
    }

    /**
     * 上次加速成功的分区id
     */
    fun getLastAccOkZoneId():Int?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getInt(qyApplication, ACCELERATOR_LAST_OK_ZONE_ID)
    }

    val qySoCoverageFlushListener: ((crc32 : String, md5 : String, extraFlag:String) -> Unit)? get() = productInfoCallback
    /**
     *  开始加速上次的分区zoneName
     **/
    val lastAccZoneName: String?
        get() {
        // Key QyAccLastZoneName, written by startGameAcceleration from the zone's cn_name.
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getString(qyApplication, ACCELERATOR_LAST_OK_ZONE_NAME)
    }
    /**
     * 开始加速上次的分区zoneId
     **/
    fun getLastAccZoneId():Int?{
        // Key QyAccLastZoneId, written by startGameAcceleration, as -1 without a zone id.
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getInt(qyApplication, ACCELERATOR_LAST_OK_ZONE_ID_OLD)
    }
    /**
     *  开始尝试加速的时间戳 "QyAccStartTimestamp"
     **/
    val lastAccStartTimestamp: Long?
        get() {
        if (checkApplicationContextIsInit().not()) return null
        // Written by startAccelerate from curSyncDateTimeMill().
        return SpUtils.getLong(qyApplication, ACCELERATOR_START_TIME_STAMP)
    }
    /**
     *  加速成功的时间戳 "QyAccSuccessTimestamp"
     **/
    fun getLastAccSuccessTimestamp():Long?{
        // Written in the background when notifyAccStatus reports AccSuccess;
        // onAppFrontBackSwitched derives the elapsed duration from it.
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getLong(qyApplication, ACCELERATOR_SUCCESS_TIME_STAMP)
    }
    /**
     *  最近加速的游戏
     **/
    fun getLastQyAccGameInfo():QyAcctGameInfo?{
        // Holds the request before the latest one: startQyGameAccelerate moves curNewQyAccGameInfo
        // here before storing the new request.
        return QyAccToolUtils.getInstance().getSerializedObject(SpUtils.getString(qyApplication, ACCELERATOR_LAST_GAME_INFO)) as QyAcctGameInfo?
    }
    /**
     * 用户自己的token
     */
    val qyUserToken: String?
        get() {
        // startQyGameAccelerate, startVpnCore and isCheckQyUserTokenValid refuse to continue while
        // this is blank.
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getString(qyApplication, USER_TOKEN)
    }

    fun getQyExtraGuid():String?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getString(qyApplication, EXTRA_GUID)
    }

    fun getQyExtraSalt():String?{
        if (checkApplicationContextIsInit().not()) return null
        return SpUtils.getString(qyApplication, EXTRA_SALT)
    }


    //暴露蜂窝网络
    fun getMobileNetwork():Network?{
        return network
    }

    fun getSdkVerCode(): String = "20260818_151728"
    /**
     * Returns "release", so init's debug-environment warning does not fire.
     */
    fun getSdkAccApiEnvironment(): String = "release"
    /** The application given to init, under the name the strategies read. */
    val qyApplication: Application? get() = application
    /**
     * Under an external strategy that is External, "HY" gives 101 and any other tag gives 100;
     * otherwise the enum flag is returned, 3 for Dolphin.
     */
    fun getSdkAccProcessStrategyFlag():Int?{
        // 外部策略时按外部标识区分标志位
        return if(true == isSdkAccProcessExternalStrategy() && getDolphinStrategy() == QyAccStrategy.External){
            if(externalStrategyTag == "HY") 101 else ACCELERATOR_STRATEGY_FLAG_EXTERNAL
        } else getDolphinStrategy()?.flag
    }
    fun getSdkAccProcessStrategyName():String? = getDolphinStrategy()?.value

    val qyAccConfig: QyAccConfig? get() = accConfig
    fun getQyStrategyInfo(): QyAccProcessStrategy? = processStrategy
    val qyStrategyBean: QyAccProcessStrategy.ConstantVariableBean?
        get() {
        return getQyStrategyInfo()?.getConstantBean()
    }

    /**
     * Creating getter. The first read builds the pure processor with a fresh constant bean whose
     * user info is the strategy's, passed through serializeObject and getSerializedObject. A
     * reporter is added only when a submit flag is on (AcctReportStatisticsImpl for Dolphin). Its
     * HTTP errors go to checkHttpErrorCode with isPureAccelerate true, and its start callback goes
     * to retryAccWithBean. Later reads return the same object, and this getter never refreshes the
     * user info it was built with.
     */
    val pureAccProcessor: QyPureAccelerateProcess?
        get() {
        if(pureAccelerateProcess == null){
            val curConstantBean = QyAccProcessStrategy.ConstantVariableBean().let {
                it.qyUserInfoBean = QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(qyStrategyBean?.qyUserInfoBean)) as QyUserInfoBean.QyUserInfoEntity?
                it
            }
            var reportStatistic: QyAccReportStatistics? = null
            if(qyAccConfig?.isSubmitAttempt() == true || qyAccConfig?.isSubmitQuality() ==true || qyAccConfig?.isSubmitVpnLog() == true){
                when(getDolphinStrategy()){
                    //海豚策略上报
                    QyAccStrategy.Dolphin -> reportStatistic = AcctReportStatisticsImpl()
                    else -> reportStatistic = QyAccStatisticsReporter()
                }
            }

            pureAccelerateProcess = QyPureAccelerateProcess(curConstantBean, reportStatistic, { curCode, curMsg -> checkHttpErrorCode(curCode, curMsg,true) }, {curTransferBean -> retryAccWithBean(curTransferBean) })
        }
        return pureAccelerateProcess
    }

    fun getSyncDateTimeStr(format: String): String {
        return QyAccToolUtils.getInstance().formatTime(curSyncDateTimeMill(), format) ?: ""
    }

     /**
      * Must be called from the host Activity's onRequestPermissionsResult. Only REQUEST_CODE
      * (23130) is handled, and an empty result array counts as refused. The listener is cleared
      * before it is called, so a new request made inside the callback keeps its own listener.
      */
     @Throws(IOException::class)
     fun handleNotifyPermissionResult(requestCode:Int,grantResults:IntArray){
         QyAccToolUtils.getInstance().writeLog("==handleNotifyPermissionResult==>requestCode:$requestCode==>grantResults:${grantResults.joinToString(",")}")
         if(requestCode == REQUEST_CODE){
             val isGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
             QyAccToolUtils.getInstance().writeLog("==handleNotifyPermissionResult==>requestCode:$requestCode==>isGranted:$isGranted==>onQyNotifyPermissionListener:$notifyPermissionListener")
             val curListener = notifyPermissionListener
             resetNotifyPermissionListener()
             curListener?.onRequestPermissionResult(isGranted)
         }
     }

    /**
     * Only the progress tag with an Int value is handled, as a progress report for the focused
     * game; every other key is ignored.
     */
    fun handleNotifyOnAccAdditionalInfo(infoKey: String, extraInfo: Any?){
        if(infoKey == "QyAccModuleServiceImplCallProgressTag" && extraInfo is Int){
            notifyAccProgress(extraInfo, qyStrategyBean?.curFocusAccGamePkgName, qyStrategyBean?.curFocusAccGameZoneFlag)
        }
    }
    /**
     * 加速sdk的公共初始化，各个加速方案和gm方案共用初始化逻辑
     * @application Application
     * @qyAccConfig QyAccConfig
     * @forceCheckAccStrategy Sdk的加速流程方案（所指定的方案要与原有暂用的方案一致）
     * @isForceKillExistVpn Boolean? 是否杀掉残余的vpn
     * @onQyAccAssistantListener OnQyAccAssistantListener? 回调监听器
     */
    fun init(application : Application, qyAccConfig : QyAccConfig, forceCheckAccStrategy:String?, onQyAccAssistantListener: OnQyAccAssistantListener?, isForceKillExistVpn : Boolean?, ){
        //（1）判断当前的进程是否是属于走QyAccSdk逻辑的进程，不属于就直接退出
        val runningProcessName: String? = QyAccToolUtils.getInstance().isRunningProcessTask(application, Process.myPid(), application.packageName)
        // Full name of the configured sub process: "acc" and ":acc" both become "<package>:acc"; a
        // blank setting gives null.
        val subProcessName = if(!qyAccConfig.subProcessName.isNullOrBlank()){
            if(qyAccConfig.subProcessName?.startsWith(":") == true) application.packageName + qyAccConfig.subProcessName else application.packageName + ":" + qyAccConfig.subProcessName
        }else{
            null
        }
        
        if(qyAccConfig.isDebug){
            println("=======QyAccelerator==Log==>ApplicationInit====>(Version:${getSdkVerCode()})ProcessInfo:${Process.myPid()}/${application.packageName}/${runningProcessName}, subProcessName:${subProcessName}")
        }
        // Initialization continues only when the looked-up process name is blank or equals that
        // sub-process name. Any other process returns silently, with a print in debug mode.
        if(!runningProcessName.isNullOrBlank()){
            if(subProcessName.isNullOrBlank() || subProcessName != runningProcessName){
                if(qyAccConfig.isDebug){
                    println("=======QyAccelerator==Log==>ApplicationContext is Null Or Not App main process execution to initialize the QyAccSdk:${QyAccelerator::class.java.simpleName}/Version:${getSdkVerCode()}, interrupt initialization process!(processInfo:${Process.myPid()}/${subProcessName}/${runningProcessName})")
                }
                return
            }else{
                if(qyAccConfig.isDebug){
                    println("=======QyAccelerator==Log==>ApplicationContext is Null Or Not App main process execution to initialize the QyAccSdk:${QyAccelerator::class.java.simpleName}/Version:${getSdkVerCode()}, continue initialization process!(processInfo:${Process.myPid()}/${subProcessName}/${runningProcessName})")
                }
            }
        }

        val curConfig = accConfig
        // A second init is refused unless the stored config has isSupportForceInit. The listener
        // is told, and nothing is changed.
        if(this.application != null && curConfig != null && curConfig.isSupportForceInit != true){
            if(qyAccConfig.isDebug){
                println("=======QyAccelerator==Log==>ApplicationContext has been initialized, return directly!(${QyAccelerator::class.java.simpleName}/Version:${getSdkVerCode()})")
            }
            onQyAccAssistantListener?.onExecLifecycleInitResult("AccSdk has been initialized and cannot be initialized again")
            return
        }

        // Stored before the checks below, so an init that then throws leaves the application and
        // config set.
        this.application = application
        this.accConfig = qyAccConfig
        this.assistantListener = onQyAccAssistantListener
                            
        if(!checkApplicationContextIsInit(true)){
            throw RuntimeException("\uD83C\uDD98The Init Application or QyAccConfig is Null, Please Check!")
        }

        //（2）判断集成者所用的加速sdk和其要求使用的加速sdk是否一致，不一致则不允许集成
        if(forceCheckAccStrategy != getSdkAccProcessStrategyName()){
            // getSdkAccProcessStrategyName() is the Dolphin name, so forceCheckAccStrategy must be
            // "QyAccDolphinStrategy" or init throws here.
            throw RuntimeException("\uD83C\uDD98The acceleration strategy of the accelerated sdk used does not match the required strategy, The current strategy is '${getDolphinStrategy()}',forceCheckAccStrategy:${forceCheckAccStrategy}. Please Check!")
        }

        // Throws when the network requester class cannot be found by its name.
        if(!QyClassChecker.getInstance().isClassExist("com.qy.net.requester.QyNetRequester")){
            throw RuntimeException("\uD83C\uDD98The accelerated sdk's required network requester sdk does not exist, Please check whether you have integrated the jynetsdk library!")
        }

        //（3）接口环境为debug且未设置自定义地址时，给出提示警告
        if(getSdkAccApiEnvironment()?.equals("debug", true) == true && accConfig?.isSetCustomUrlAddress != true){
            QyAccToolUtils.getInstance().writeLog("\u26A0\uFE0FYou may have forgotten to modify the interface environment that accelerates sdk. The current interface environment is 'debug'. Please check 'gradle.properties' config value 'Sdk_Api_Environment'!")
        }

        QyAccToolUtils.getInstance().writeLog("=====init====SDK=Version:${getSdkVerCode()}======>Pkg:${application.packageName}===>Pid:${Process.myPid()}===>qyAccConfig:${accConfig}===>isForceKillExistVpn:${isForceKillExistVpn}===>forceCheckAccStrategy:${forceCheckAccStrategy}===>curAccStrategy:${getDolphinStrategy()}")

        assistantListener?.onExecLifecycleInitFun(true)

        // The stored game-activation key is cleared on every init.
        removeInternalFlagData(QyAccConstants.namedMapGameActivateDateKey)

        //1.按需初始化网络请求sdk
        if(qyAccConfig.isInitReqSdk == true){
            // Runs only with isInitReqSdk. The requester gets the debug and verbose flags, base
            // address, gateway key and secret, three compression algorithms and the SaaS config,
            // and NetLogListener is attached for its logging.
            assistantListener?.onExecLifecycleInitReqSdk(true)
            QyNetRequester.getInstance().init(application, QyNetInitConfig(isDebug = accConfig?.isDebug ?: false, isUseInSdk = true, "error_code", "error_msg", isVerbose = accConfig?.isVerbose ?: false, commonBaseUrl = qyAccConfig?.serverAddressBase, apiGateWayKey = accConfig?.apiGateWayKey, apiGateWaySecret = accConfig?.apiGateWaySecret, compressAlgorithms = arrayListOf(QyNetRequester.CompressAlgorithm.GZIP, QyNetRequester.CompressAlgorithm.DEFLATE, QyNetRequester.CompressAlgorithm.BROTLI), commonSaasConfig = curSaasConfig))
            QyNetRequester.getInstance().injectDoLogAspectListener(NetLogListener())
            assistantListener?.onExecLifecycleInitReqSdk(false)
        }

        //2.
        clearAccRelatedResources()

        //3.更新发起api访问时所需的userAgent
        updateApiUserAgent(accConfig?.apiUserAgent)

        //4.更新发起api访问时所需的公共网络请求头header参数
        setHttpCommonHeaderMap(mapOf("jyAccSdkVer" to "20260818_151728", "Network-Type" to QyAccToolUtils.getInstance().getRequestHeaderNetworkType(application)))
        // The integrator's headers are sent in a separate call after the SDK's version and
        // network-type headers.
        accConfig?.initHttpHeaderMap?.let {
            setHttpCommonHeaderMap(it)
        }

        //5.数据上报策略 + 加速处理流程过程策略（创建各个策略实现对象）
        accEnabled = true
        // Exactly one strategy is created per strategy value. Each one gets a statistics reporter
        // only when at least one of isSubmitAttempt, isSubmitQuality or isSubmitVpnLog is true;
        // otherwise it gets null.
        // The strategies' constructors are called with positional arguments: (server time offset,
        // constant bean, reporter, [init callback], [external-flag callback], HTTP error hint, start
        // callback); the names once used here are not the constructors' parameter names.
        // The last eight branches stood under names no constant has; they are pointed at the
        // constants by the endpoints their strategies call (Hy -> HangYan, Gh -> HaloRing, IpDodo
        // beans -> IpDodo, ApkPure reports -> ApkPure, external-flag callback -> External); the
        // remaining three (GiApp, Game7723, LeiDian) follow the enum order.
        processStrategy = when(getDolphinStrategy()){
            // Mobile: the report address is used as is when isHttpUrl accepts it, otherwise it is
            // appended to serverAddressReport (for example "/r" after the report base). After the
            // start, a copy of the bean is kept for the node-level retry whenever a node is given.
            QyAccStrategy.Mobile -> {
                QyAccMobileStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    QyAccStatisticsReporter()
                }else{
                    null
                }, {
                    assistantListener?.onExecLifecycleInitResult(it)
                } , { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, node:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(qyAccConfig?.soLibraryRealtimeReportUrl)) {
                        qyAccConfig?.soLibraryRealtimeReportUrl
                    } else {
                        qyAccConfig?.serverAddressReport + qyAccConfig?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(bean)

                    // transferBean is set after retryAccWithBean returns, so the copy serves later
                    // retries only.
                    if(node != null){
                        transferBean = bean.deepObjCopy(node, node.accMode)
                    }
                })
            }

            // OnlineTreasure has no init-result callback, so the assistant's
            // onExecLifecycleInitResult is not called from this setup.
            QyAccStrategy.OnlineTreasure -> {
                QyAccOnlineTreasureStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    OnlineTreasureStatisticsReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(qyAccConfig?.soLibraryRealtimeReportUrl)) {
                        qyAccConfig?.soLibraryRealtimeReportUrl
                    } else {
                        qyAccConfig?.serverAddressReport + qyAccConfig?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(bean)
                })
            }

            // The branch taken in this build (see getDolphinStrategy): AcctReportStatisticsImpl as
            // reporter, init results forwarded to the assistant, and the report address built as
            // in the Mobile branch. No transferBean copy is kept, so the node-level retry of
            // notifyOnAccEventCallBack does not apply.
            QyAccStrategy.Dolphin -> {
                QyAccDolphinStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    AcctReportStatisticsImpl()
                }else{
                    null
                }, {
                    assistantListener?.onExecLifecycleInitResult(it)
                } , { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(qyAccConfig?.soLibraryRealtimeReportUrl)) {
                        qyAccConfig?.soLibraryRealtimeReportUrl
                    } else {
                        qyAccConfig?.serverAddressReport + qyAccConfig?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(bean)
                })
            }

            QyAccStrategy.SixFast -> {
                QyAccSixFastStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    SixFastStatisticsReporter()
                }else{
                    null
                }, {
                    assistantListener?.onExecLifecycleInitResult(it)
                } , { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, node:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(qyAccConfig?.soLibraryRealtimeReportUrl)) {
                        qyAccConfig?.soLibraryRealtimeReportUrl
                    } else {
                        qyAccConfig?.serverAddressReport + qyAccConfig?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(bean)

                    // A retry copy is only kept when the node came from the speed-test selection.
                    if(bean.selectNode.isFromSpeedTestSelect && node != null){
                        transferBean = bean.deepObjCopy(node, node.accMode)
                    }
                })
            }

            // SixFastTv: HTTP errors and a one-argument start callback only; no init result and no
            // report address.
            QyAccStrategy.SixFastTv -> {
                QyAccSixFastTvStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    SixFastTvStatisticsReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean ->
                    retryAccWithBean(bean)
                })
            }

            // LagoConsole is wired like SixFastTv, with LagoFastStatisticsReporter.
            QyAccStrategy.LagoConsole -> {
                QyAccLagoConsoleStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    LagoFastStatisticsReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean ->
                    retryAccWithBean(bean)
                })
            }
            
            // LagoMobile is wired like Dolphin, with LagoFastStatisticsReporter.
            QyAccStrategy.LagoMobile -> {
                QyAccLagoMobileStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    LagoFastStatisticsReporter()
                }else{
                    null
                }, {
                    assistantListener?.onExecLifecycleInitResult(it)
                } , { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(qyAccConfig?.soLibraryRealtimeReportUrl)) {
                        qyAccConfig?.soLibraryRealtimeReportUrl
                    } else {
                        qyAccConfig?.serverAddressReport + qyAccConfig?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(bean)
                })
            }

            // Init results are forwarded; the start callback only retries, without setting a
            // report address.
            QyAccStrategy.GiApp -> {
                QyAccUserProcessStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    UserProcessStatisticsReporter()
                }else{
                    null
                }, {
                    assistantListener?.onExecLifecycleInitResult(it)
                } , { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(bean)
                })
            }

            // Game7723: no init callback and no report address; the start callback only retries.
            QyAccStrategy.Game7723 -> {
                QyAccDefaultStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    DefaultStatisticsReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _: QyAcctNodeBean.Node? ->
                    retryAccWithBean(bean)
                })
            }

            QyAccStrategy.IpDodo -> {
                // The vpn-file strategy is AccelerateController (one-argument start callback).
                AccelerateController(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    VpnFileStatisticsReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean ->
                    retryAccWithBean(bean)
                })
            }

            QyAccStrategy.HangYan -> {
                // GameAccProcessStrategy2 is the user-info helper of this strategy, not a strategy.
                GameAccProcessStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    GameAccProcessStatisticsReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(bean)
                })
            }

            // ApkPure: one-argument start callback, no init callback, ForeignAcctReporter as
            // reporter.
            QyAccStrategy.ApkPure -> {
                GameAccStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    ForeignAcctReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean ->
                    retryAccWithBean(bean)
                })
            }

            // HaloRing: no init callback and no report address.
            QyAccStrategy.HaloRing -> {
                AccelerationStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    AccelerationStatisticsReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(bean)
                })
            }

            QyAccStrategy.LeiDian -> {
                // The debug strategy is QyAccCoreStrategy (no init callbacks, two-argument start callback).
                QyAccCoreStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    StrategyReporter()
                }else{
                    null
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(bean)
                })
            }

            QyAccStrategy.External -> {
                // Only UnifiedAccStrategy takes the init and external-flag callbacks given here.
                UnifiedAccStrategy(0L, QyAccProcessStrategy.ConstantVariableBean(), if(qyAccConfig?.isSubmitAttempt == true || qyAccConfig?.isSubmitQuality == true || qyAccConfig?.isSubmitVpnLog == true){
                    ExternalStatisticsReporter()
                }else{
                    null
                }, {
                    //初始化结果为空时才允许加速，并刷新userAgent和saas配置
                    accEnabled = it.isNullOrBlank()
                    // accEnabled false here makes startQyGameAccelerate stop with 101 and
                    // setQyUserToken refuse.
                    if(accEnabled){
                        updateApiUserAgent(null)
                        QyNetRequester.getInstance().updateCommonSaasConfig(curSaasConfig)
                    }
                    assistantListener?.onExecLifecycleInitResult(it)
                }, {
                    // Only stored; elsewhere in this class it is used only in logs.
                    externalFlagData = it
                    QyAccToolUtils.getInstance().writeLog("=====checkExternalFlagCallback===externalSdk(${it})==>${externalFlagData}")
                }, { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(bean)
                })
            }

            else -> {
                // Any strategy without a branch above fails init with the mismatch message.
                throw RuntimeException("\uD83C\uDD98${application.getString(R.string.msg_acc_strategy_mismatch)}")
            }
        }
        // Called once, right after the strategy and its callbacks exist.
        processStrategy?.checkInitFinished()

        //6.根据Activity的个数判断前后台状态
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            // The first start (0 to 1) is the switch to the foreground.
            override fun onActivityStarted(activity: Activity) {
                if(accStatus == 0){ //说明之前应用处于后台
                    onAppFrontBackSwitched(true)
                }
                accStatus += 1
            }

            override fun onActivityResumed(activity: Activity) {
                // Only resumed activities are remembered; the weak reference lets them be
                // garbage-collected.
                activityRef = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            // The last stop (1 to 0) is the switch to the background, where the duration counter
            // is resynced.
            override fun onActivityStopped(activity: Activity) {
                accStatus -= 1
                if(accStatus == 0){
                    onAppFrontBackSwitched(false)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}

        })

        assistantListener?.onExecLifecycleInitFun(false)
        
        //7.初始化完成后的后台维护
        QyAccToolUtils.getInstance().executeBackground("execPostInitMaintenance"){
            // Runs on a background worker after init returns, so the first calls after init may
            // still see the old processes and no network monitor.
            cleanLastAccRemnants(isForceKillExistVpn)
        }
    }

    /**
     * 校验用户token是否有效
     */
    fun isCheckQyUserTokenValid(checkCallback: ((Boolean, String?)-> Unit)) {
        // Both early answers are false with a message. A non-blank token goes to the strategy,
        // which answers through checkCallback; without a strategy there is no answer.
        QyAccToolUtils.getInstance().writeLog("======isCheckQyUserTokenValid(20260818_151728)===enter=>")
        val b0: Boolean = checkApplicationContextIsInit()
        if (!b0) {
            checkCallback(false, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }

        val token = qyUserToken
        if (null == token || token.isBlank()) {
            checkCallback(false, application?.getString(R.string.log_game_set_token_null))
            return
        }

        QyAccToolUtils.getInstance().writeLog("======isCheckQyUserTokenValid(20260818_151728)===start=>")
        processStrategy?.validateQyUserToken(token, checkCallback)
    }

    /**
     * A null callTag is passed as "".
     */
    fun loadMultiLinkMultiHopNodePing(callTag: String?, loadIntervalMills: Long?, gameId: Int?, zoneId: Int?): Boolean {
        return QyMultiLinkHop.loadMultiLinkHop(callTag ?: "", loadIntervalMills, gameId, zoneId)
    }

    /**
     * 判断当前加速成功的是否为指定的游戏
     */
    fun isCurAccOkForGameInfo(gameId: Int?, gamePkgName: String?, gameZoneFlag: String?): Boolean? {
        // null means not initialized. false covers not accelerated, the ApkPure strategy, and any
        // missing or blank argument. Otherwise the stored id must be greater than 0 and all three
        // values must match. Example: (12, "p", "z") against stored 12/p/z gives true; a stored id
        // of -1 gives false.
        QyAccToolUtils.getInstance().writeLog("======isCurAccOkForGameInfo==Call==gameId:${gameId}==gamePkgName:${gamePkgName}==>gameZoneFlag:${gameZoneFlag}", true)
        if (!checkApplicationContextIsInit()) {
            return null
        }

        if (!isCurAccSuccess()) {
            QyAccToolUtils.getInstance().writeLog("======isCurAccOkForGameInfo==Err==>${application?.getString(R.string.log_game_not_acc_ok)}", true)
            return false
        }

        when (getDolphinStrategy()) {
            QyAccStrategy.ApkPure -> return false
            else -> {}
        }

        return if (
            null == gameId
            || null == gamePkgName || gamePkgName.isBlank()
            || null == gameZoneFlag || gameZoneFlag.isBlank()
            ) {
            false
        } else {
            val mGameId = curAccOkGameId ?: -1
            mGameId > 0
                    && (gameId == mGameId && gamePkgName == curAccOkGamePkgName && gameZoneFlag == curAccOkGameZoneFlag)
        }
    }

    fun loadQyNodeLibraryData(gameInfo: QyGameInfoBean.Game?, onLoadQyNodeLibraryDataCallBack: QyUnifiedProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        // Unified strategy only, like the other load* methods below; any other strategy never
        // calls back.
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyNodeLibraryData(gameInfo, onLoadQyNodeLibraryDataCallBack)
        }
    }

    /**
     * 加载账号可用游戏显示库数据
     */
    fun loadQyGameLibraryData(packageNameStr: String, onLoadQyGameLibraryDataCallBack: QyUnifiedProcessStrategy.OnLoadQyGameLibraryDataCallBack?) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyGameLibraryData(packageNameStr, onLoadQyGameLibraryDataCallBack)
        }
    }

    /**
     * 加载账号可用游戏区间库数据
     */
    fun loadQyGameZoneData(packageNameStr: String?, onLoadQyGameZoneDataCallBack: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyGameZoneData(packageNameStr, onLoadQyGameZoneDataCallBack)
        }
    }

    /**
     * 加载账号到期时间
     */
    fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack)
        }
    }

    /**
     * 加载账号特权
     */
    fun loadQyUserPermissionData(onLoadQyUserPermissionDataCallBack: QyUnifiedProcessStrategy.OnLoadQyUserPermissionDataCallBack?) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyUserPermissionData(onLoadQyUserPermissionDataCallBack)
        }
    }

    /**
     * 加速启停活动中标志
     */
    fun isCurAccStartIng(): Boolean = accStartingFlag
    /**
     * Property form of the same flag; its JVM getter is renamed so it does not clash with
     * isCurAccStartIng().
     */
    @get:JvmName("curAccStartIngFlag")
    val isCurAccStartIng: Boolean get() = accStartingFlag

    /**
     * 将额外事件分发给所有加速监听，返回第一个非空的前置失败结果
     */
    fun notifyOnAccExtraInfoEvent(tag: String?, eventFlag: QyExtra, extraInfo: Any?, curGamePkgName: String? = null, curGameZoneFlag: String? = null, asyncCallback: ((AccPreFrontFailureBean?) -> Unit)? = null): AccPreFrontFailureBean? {
        // Only events tagged "QyAccProcessStrategyCallExtraTag" are handled; any other tag returns
        // null without calling anyone.
        if ("QyAccProcessStrategyCallExtraTag" == tag) {
            val onQyAccelerateListenerList = accelerateListeners
            // The user info holds the relay account's password, so it is masked in the log
            val eventLog = "==notifyOnAccExtraInfoEvent==>eventFlag:${eventFlag}====curGamePkgName:${curGamePkgName}====curGameZoneFlag:${curGameZoneFlag}====extraInfo:${if (QyExtra.UserInfoBean == eventFlag) "******" else extraInfo}====onQyAccelerateListenerList:${onQyAccelerateListenerList?.size}"
            // 已登记的事件只在首次出现时打印日志
            if (extraFlagMap.containsKey(eventFlag)) {
                val flagVal = extraFlagMap[eventFlag]
                if (null != flagVal && !flagVal) {
                    extraFlagMap[eventFlag] = true
                    QyAccToolUtils.getInstance().writeLog(eventLog)
                }
            } else {
                QyAccToolUtils.getInstance().writeLog(eventLog)
            }
            // Every listener is called even after a result is found. The first non-null result is
            // returned, and all results are logged as code(msg) joined by commas, for example
            // "290(a),301(b)".
            var curAccPreFrontFailureBean: AccPreFrontFailureBean? = null
            var finalRetStr = ""
            onQyAccelerateListenerList?.forEach {
                val onQyAccelerateListener = it ?: return@forEach
                val result = onQyAccelerateListener.onAccExtraInfoEvent(eventFlag, extraInfo, curGamePkgName, curGameZoneFlag, asyncCallback)
                if (null != result) {
                    finalRetStr += "${result.eventCode}(${result.eventMsg}),"
                    if (null == curAccPreFrontFailureBean)
                        curAccPreFrontFailureBean = result
                }
            }
            if (true == finalRetStr.endsWith(",")) {
                finalRetStr = finalRetStr.substring(0, finalRetStr.length - 1)
            }
            if (false == finalRetStr.isBlank()) {
                QyAccToolUtils.getInstance().writeLog("==notifyOnAccExtraInfoEvent==>finalRetStr:${finalRetStr}")
            }
            return curAccPreFrontFailureBean
        }
        return null
    }

    /**
     * 通过API的AOP拦截回调回得所有网络请求数据
     */
    fun injectDoApiEventAspectListener(onRequestTrackEventListener: OnRequestTrackEventListener?) {
        // Wrapped in RequestTrackListener before it reaches the requester; null is wrapped too.
        QyNetRequester.getInstance().bindQyNetRequesterTrackEventListener(RequestTrackListener(onRequestTrackEventListener))
    }

    /**
     * 通过Log的AOP拦截回调回得所有sdk的日志
     */
    fun injectDoLogAspectListener(onQyLogEventListener: OnQyLogEventListener?) {
        QyAccToolUtils.getInstance().setLogEventListener(onQyLogEventListener)
    }

    /**
     * 通过多跳线路ping的AOP拦截回调回得所有ping的数据
     */
    fun injectMultiLinkHopAspectListener(onMultiHopTrackEventListener: OnMultiHopTrackEventListener?) {
        QyMultiLinkHop.trackListener2 = onMultiHopTrackEventListener
    }

    /**
     * sdk加速是否使用外部代理策略
     */
    fun isSdkAccProcessExternalStrategy(): Boolean? {
        // For Dolphin this is false.
        val externalStrategy = getDolphinStrategy()
        return externalStrategy?.isUseExternal
    }

    /**
     * 判断当前是否有加速成功
     */
    fun isCurAccSuccess(callTag: String? = null): Boolean {
        // callTag only labels the log line.
        if (!checkApplicationContextIsInit()) {
            return false
        }
        // No helper lists the accelerated mode items; the result last notified (notifyAccResult)
        // stands for them.
        val hasWhiteApp = accSuccessFlag
        // Success needs a notified success and no stored pre-front failure flag. Either one alone
        // gives false.
        val accSuccess = hasWhiteApp && !SpUtils.readBoolean(application, SpUtils.KeyPreAccPreFrontFailure)
        QyAccToolUtils.getInstance().writeLog("======isCurAccSuccess==Call(${callTag})===>${hasWhiteApp}==>${accSuccess}", true)
        return accSuccess
    }

    /**
     * 是否允许log上报
     */
    fun isAccLogCanUpload(): Boolean {
        return qyAccConfig?.isLogCanUpload() ?: false
    }

    /**
     * 读取sdk初始化配置成功标志
     */
    fun isInitConfigOk(): Boolean = accEnabled

    /**
     * 是否有vpn端口出现
     */
    fun isVpnPortConnected(itemNameLog: Boolean? = null): Boolean {
        // Scans every interface that is up and has addresses, and returns true for the first whose
        // name starts with "tun" or "ppp" in any case, such as "tun0". No match, or any throwable,
        // gives false; itemNameLog logs each name checked.
        QyAccToolUtils.getInstance().writeLog("==isVpnPortConnected==>exec")
        try {
            val enumeration: Enumeration<NetworkInterface>? = NetworkInterface.getNetworkInterfaces()
            if (null != enumeration && enumeration.hasMoreElements()) {
                Collections.list(enumeration).forEach {
                    if (null != it && it.isUp && it.interfaceAddresses.size != 0) {
                        val mName = it.name
                        if (null != mName && false == mName.isBlank()) {
                            if (true == itemNameLog) {
                                QyAccToolUtils.getInstance().writeLog("==isVpnPortConnected==>check:${it.name}")
                            }
                            if (true == it.name.startsWith("tun", true) || true == it.name.startsWith("ppp", true)) {
                                QyAccToolUtils.getInstance().writeLog("==isVpnPortConnected==>true")
                                return true
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        QyAccToolUtils.getInstance().writeLog("==isVpnPortConnected==>false")
        return false
    }

    /**
     * 直接加速测试的入口，未传入参数时使用内置的测试参数
     * @param qyAccTransferBean 传递参数类对象
     */
    fun performDirectAccelerationTest(qyAccTransferBean: QyAccTransferBean?) {
        // Runs the same reset as startAccelerate without a requested game (ids -1, name
        // "DirectAccelerationTest"). It then hands the given bean, or one parsed from the built-in
        // JSON text, straight to retryAccWithBean, skipping the strategy.
        transferBean = null
        accErrFlag = false
        accGameInfo = null
        processStrategy?.getReportStatistics()?.onLifecycleStart(application)
        SpUtils.removeValues(application, "QyAccLastAccMode", "QyAccLastAccIpStr")
        SpUtils.put(application, "QyAccStartTimestamp", curSyncDateTimeMill())
        lastEventCode = 104
        toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
        node = null
        accRunning = false
        clearAccCache(progressVal = 0)
        // Progress 0 here, with no switch pending, makes both progress reports give AccNormal
        // rather than AccStarting.
        setAccStartingState(true, true, 0)
        deleteAccLogFiles()
        processStrategy?.getReportStatistics()?.resetInitAllData(true)
        if (true == qyAccConfig?.isSubmitAttempt) {
            processStrategy?.getReportStatistics()?.reportGameInfo(application, -1, "DirectAccelerationTest", -1, "DirectAccelerationTest")
        }
        if (true == qyAccConfig?.isSubmitQuality) {
            processStrategy?.getReportStatistics()?.reportGameSession(application, -1, "DirectAccelerationTest", -1, "DirectAccelerationTest")
        }
        val tranBeanStr = if (null == qyAccTransferBean) {
            JsonUtils.fromJson(
                "{\"accMode\":\"QyProxy\",\"accUserInfoBean\":{\"login_credential\":\"PLACEHOLDER_LOGIN_CREDENTIAL\",\"member_name\":\"00000000000\",\"member_pwd\":\"PLACEHOLDER_PASSWORD\",\"uid\":\"PLACEHOLDER_UID\"},\"isForceLocalFlag\":false,\"isHotspot\":false,\"qyAccGameInfo\":{\"accGamePkgName\":\"com.blizzard.wtcg.hearthstone\",\"accGameZoneFlag\":\"yl-\u5b89\u5353duo\",\"accNotifyConfig\":{\"notifyClickParam\":\"val1\\u003d123\\u0026val2\\u003d456\",\"notifyGameLargeLogo\":2131165310,\"notifyGameSmallLogo\":2131165310},\"dualChannel\":{\"dualChannelConfigJson\":\"{ \\\"enable\\\":true, \\\"networkSwitch\\\": { \\\"enable\\\": true, \\\"compareTimes\\\":3, \\\"compareInterval\\\":5, \\\"packetLossVSdelay\\\":\\\"6:4\\\", \\\"wifiVS4G\\\":\\\"6:4\\\" }, \\\"networkCheck\\\": { \\\"gatewayCheckPoint\\\": { \\\"enable\\\": true, \\\"method\\\": \\\"icmp\\\", \\\"port\\\": 0 }, \\\"publicCheckPoint\\\": { \\\"enable\\\": true, \\\"method\\\": \\\"tcp\\\", \\\"address\\\": [\\\"www.baidu.com:80\\\"] }, \\\"nodeCheckPoint\\\": { \\\"enable\\\": true, \\\"method\\\": \\\"tcp\\\", \\\"port\\\": 9995} } }\",\"isEnableDualChannel\":true},\"extraParam\":{\"argument\":\"{ \\\"enable\\\": true, \\\"interval\\\": 2000, \\\"cache_expire\\\": 10800, \\\"public_server\\\": [ { \\\"ip\\\": \\\"203.0.113.20\\\" } ], \\\"output_file\\\": { \\\"expire\\\": 86400 } }\",\"cn_name\":\"\u738b\u8005\u8363\u8000\u6d4b\u8bd5\u540d\u79f0\u8d85\u6eda\u52a8\u6d4b\u8bd5\u540d\u79f0\u8d85\u6eda\u52a8123456789\",\"en_name\":\"Arena of Valor\",\"extend\":[\"e.accel-one.example\",\"e.accel-two.example\"],\"extra\":{\"login_credential\":\"PLACEHOLDER_LOGIN_CREDENTIAL\",\"member_name\":\"00000000000\",\"member_pwd\":\"PLACEHOLDER_PASSWORD\",\"uid\":\"PLACEHOLDER_UID\"},\"extraAccPkgNameList\":[\"com.blizzard.wtcg.hearthstone\",\"com.quark.browser\",\"org.mozilla.firefox\",\"com.nextdoordeveloper.miperf.miperf\",\"coding.yu.pythoncompiler.new\",\"com.microsoft.emmx\",\"\",\"com.example.app.accelerator\"],\"flag\":true,\"id\":21552,\"login_package_name_list\":\"com.example.app.accelerator\",\"marker\":false,\"package_name\":\"com.blizzard.wtcg.hearthstone\",\"param\":true,\"tag\":\"203.0.113.10\",\"zone\":{\"en_name\":\"yl-\u5b89\u5353duo\",\"id\":21146,\"split_flag\":\"jp\"}},\"gameAccInfo\":{\"argument\":\"{ \\\"enable\\\": true, \\\"interval\\\": 2000, \\\"cache_expire\\\": 10800, \\\"public_server\\\": [ { \\\"ip\\\": \\\"203.0.113.20\\\" } ], \\\"output_file\\\": { \\\"expire\\\": 86400 } }\",\"cn_name\":\"\u738b\u8005\u8363\u8000\u6d4b\u8bd5\u540d\u79f0\u8d85\u6eda\u52a8\u6d4b\u8bd5\u540d\u79f0\u8d85\u6eda\u52a8123456789\",\"en_name\":\"Arena of Valor\",\"extend\":[\"e.accel-one.example\",\"e.accel-two.example\"],\"extra\":{\"login_credential\":\"PLACEHOLDER_LOGIN_CREDENTIAL\",\"member_name\":\"00000000000\",\"member_pwd\":\"PLACEHOLDER_PASSWORD\",\"uid\":\"PLACEHOLDER_UID\"},\"extraAccPkgNameList\":[\"com.blizzard.wtcg.hearthstone\",\"com.quark.browser\",\"org.mozilla.firefox\",\"com.nextdoordeveloper.miperf.miperf\",\"coding.yu.pythoncompiler.new\",\"com.microsoft.emmx\",\"\",\"com.example.app.accelerator\"],\"flag\":true,\"id\":21552,\"login_package_name_list\":\"com.example.app.accelerator\",\"marker\":false,\"package_name\":\"com.blizzard.wtcg.hearthstone\",\"param\":true,\"tag\":\"203.0.113.10\",\"zone\":{\"en_name\":\"yl-\u5b89\u5353duo\",\"id\":21146,\"split_flag\":\"jp\"}},\"gameAccZone\":{\"en_name\":\"yl-\u5b89\u5353duo\",\"id\":21146,\"split_flag\":\"jp\"}},\"qyGameAreaChannel\":\"jp\",\"qyProxyGameConfigJson\":\"{\\\"enableTcpClose\\\":true,\\\"enableTcpTimeout\\\":false,\\\"enableKcp\\\":false,\\\"enableKcpFully\\\":false,\\\"enableUdpTunnel\\\":true,\\\"enableKcpTunnel\\\":false,\\\"forceUseTls\\\":false,\\\"tcp_rate_limit111\\\":300,\\\"udp_rate_limit222\\\":300,\\\"kcpDupRulers\\\":{\\\"fixedDup\\\":2,\\\"rulers\\\":[{\\\"delayVariance\\\":1.5,\\\"lostRate\\\":2,\\\"dup\\\":2},{\\\"delayVariance\\\":5.5,\\\"lostRate\\\":5,\\\"dup\\\":3},{\\\"delayVariance\\\":10.5,\\\"lostRate\\\":10,\\\"dup\\\":4},{\\\"delayVariance\\\":80,\\\"lostRate\\\":15,\\\"dup\\\":5}]},\\\"log_level\\\":\\\"DEBUG\\\",\\\"etw\\\":{\\\"enabled\\\":true,\\\"limit\\\":1000},\\\"dataTrafficMatching\\\":{\\\"gameName\\\":[\\\"chrome.exe\\\",\\\"iperf3.exe\\\",\\\"Ld9BoxHeadless.exe\\\",\\\"ldvboxheadless.exe\\\",\\\"python.exe\\\",\\\"pythonw.exe\\\",\\\"PING.EXE\\\"],\\\"dataTrafficSize\\\":100,\\\"dataTrafficNum\\\":0,\\\"protocol\\\":[6,17],\\\"matchPayload\\\":\\\"abcdefg\\\",\\\"matchPktNum\\\":10},\\\"pingTrafficMatch\\\":{\\\"enable\\\":true}}\",\"selectNode\":{\"belongAreaName\":\"jp\",\"node_id\":25331,\"node_name\":\"\u56db\u5ddd-25331\",\"node_source\":\"new\",\"public_ip\":\"203.0.113.10\",\"support_protocol\":\"qyproxy\",\"udping_port\":9995},\"selectZoneFlag\":\"jp\",\"startDelayDetectionJson\":\"{\\\"enable\\\":true,\\\"interval\\\":2000,\\\"cache_expire\\\":10800,\\\"public_server\\\":[{\\\"ip\\\":\\\"203.0.113.20\\\"}],\\\"output_file\\\":{\\\"expire\\\":86400},\\\"area\\\":[{\\\"tag\\\":\\\"eu\\\",\\\"detection_ip\\\":[\\\"10.10.1.1\\\"]},{\\\"tag\\\":\\\"wh\\\",\\\"detection_ip\\\":[\\\"203.0.113.30\\\",\\\"127.0.0.1\\\",\\\"10.10.10.1\\\"]},{\\\"tag\\\":\\\"hk\\\",\\\"detection_ip\\\":[\\\"203.0.113.40\\\",\\\"203.0.113.50\\\"]},{\\\"tag\\\":\\\"jp\\\",\\\"detection_ip\\\":[\\\"203.0.113.30\\\"]}]}\"}",
                QyAccTransferBean::class.java
            )
        } else {
            qyAccTransferBean
        }
        // If parsing gives null, nothing is started.
        retryAccWithBean(tranBeanStr ?: return)
    }
    /**
     * 删除指定游戏区服缓存的节点数据
     * @param gameId 游戏id，为空时不处理
     * @param zoneId 区服id
     */
    fun removeGameZoneCacheNodeData(gameId: Int?, zoneId: Int?) {
        // The key is "<gameId>-<zoneId>": 12 and 3 give "12-3", and a null zone gives "12-null".
        // The same key is removed from the three unified-strategy caches; any other strategy does
        // nothing.
        if (null == gameId) {
            return
        }
        if (processStrategy is QyUnifiedProcessStrategy) {
            val tmpStrategy = processStrategy as QyUnifiedProcessStrategy
            val cacheKeyStr = "$gameId-$zoneId"
            QyAccToolUtils.Companion.getInstance().writeLog("=======removeGameZoneCacheNodeData=======>cacheKeyStr:$cacheKeyStr")
            tmpStrategy.cacheSingleMultipleZoneNodeMap?.remove(cacheKeyStr)
            tmpStrategy.cacheMultiLinkHopMainAreaNodeMap?.remove(cacheKeyStr)
            tmpStrategy.cacheMultiLinkHopBackupAreaNodeMap?.remove(cacheKeyStr)
        }
    }
    /**
     * 删除内部保存的功能开关标记数据
     * @param flagKey 数据对应的key
     * @param context context 实例，如果传入的为空，则使用 application
     */
    fun removeInternalFlagData(flagKey: String?, context: Context? = null) {
        // A null key returns before SpUtils is called; a null context falls back to the
        // application.
        SpUtils.remove(context ?: application, flagKey ?: return)
    }
    /**
     * 上报游戏信息列表
     * @param gameInfoList        游戏集合信息
     * @param onReportGameListCallBack      上报结果回调的接口对象
     */
    @Throws(JSONException::class)
    fun reportGameInfoList(gameInfoList: List<QyGameInfoBean.Game?>?, onReportGameListCallBack: QyUnifiedProcessStrategy.OnReportGameListCallBack?) {
        // Null entries are dropped. Only a unified strategy reports; any other never calls back.
        if (processStrategy is QyUnifiedProcessStrategy) {
            val tmpStrategy = processStrategy as QyUnifiedProcessStrategy
            tmpStrategy.reportGameInfoList(gameInfoList?.filterNotNull(), onReportGameListCallBack)
        }
    }
    /**
     * 重置获取通知权限时回调的接口回调实例
     */
    fun resetNotifyPermissionListener() {
        notifyPermissionListener = null
    }
    /**
     * 扫描已安装的可加速游戏
     * @param onScanQyGameCallBack 扫描可加速游戏回调的接口对象
     */
    fun scanQyGames(onScanQyGameCallBack: QyUnifiedProcessStrategy.OnScanQyGameCallBack?) {
        if (processStrategy is QyUnifiedProcessStrategy) {
            val tmpStrategy = processStrategy as QyUnifiedProcessStrategy
            tmpStrategy.scanQyGames(onScanQyGameCallBack)
        }
    }
    /**
     * 按关键字搜索游戏
     * @param searchKey 搜索关键字
     * @param onSearchGameCallBack  游戏搜索结果回调的接口对象
     */
    fun searchGame(searchKey: String?, onSearchGameCallBack: QyUnifiedProcessStrategy.OnSearchGameCallBack?) {
        if (processStrategy is QyUnifiedProcessStrategy) {
            val tmpStrategy = processStrategy as QyUnifiedProcessStrategy
            tmpStrategy.searchGame(searchKey, onSearchGameCallBack)
        }
    }
    /**
     * 传入配置信息到加速服务
     * @param configJson JSON格式的字符串信息
     * @return 返回处理的状态标记
     */
    fun setConfigProcessing(configJson: String?): Boolean {
        // Refused (false) while starting, when not accelerated, without a bound service, for blank
        // text, or when the text does not begin with {"operations":[{. The check is on the raw
        // text, so valid JSON with another root key first is refused. true only means the binder
        // call did not throw.
        if (isCurAccStartIng || !isCurAccSuccess()) {
            QyAccToolUtils.Companion.getInstance().writeLog("======setConfigProcessing==Err==>" + application?.getString(R.string.log_game_not_acc_ok))
            return false
        }
        if (null == qyService) {
            QyAccToolUtils.Companion.getInstance().writeLog("======setConfigProcessing==Err==>mQyService is null")
            return false
        }
        if (null == configJson || configJson.isBlank()) {
            QyAccToolUtils.Companion.getInstance().writeLog("======setConfigProcessing==Err==>configJson is null or blank")
            return false
        }
        if (!configJson.startsWith("{\"operations\":[{")) {
            QyAccToolUtils.Companion.getInstance().writeLog("======setConfigProcessing==Err==>configJson format error, need is a json object with an operations array")
            return false
        }
        return try {
            QyAccToolUtils.Companion.getInstance().writeLog("==setConfigProcessing==>configJson: $configJson")
            qyService?.setConfigProcessing(curAccOkMode?.name ?: "", configJson)
            true
        } catch (e: Exception) {
            QyAccToolUtils.Companion.getInstance().writeLog("==setConfigProcessing==>Err: " + (e.message ?: e.toString()))
            false
        }
    }
    /**
     * 以单个操作的形式传入配置信息到加速服务
     * @param typeKey 操作的类型
     * @param valueJsonObj 操作的值，为空时使用空的 JSON 对象
     * @return 返回处理的状态标记
     */
    @Throws(JSONException::class)
    fun setConfigProcessingByDirectly(typeKey: String?, valueJsonObj: JSONObject?): Boolean {
        // Wraps one operation as {"operations":[{"type":...,"value":...}]}. The root holds only
        // the operations key, so its text begins with the prefix setConfigProcessing checks; a
        // null value becomes {}.
        val operations = JSONObject()
        operations.put("type", typeKey)
        operations.put("value", valueJsonObj ?: JSONObject())
        val array = JSONArray()
        array.put(operations)
        val rootJsonObj = JSONObject()
        rootJsonObj.put("operations", array)
        return setConfigProcessing(rootJsonObj.toString())
    }
    /**
     * 设置全局的 HTTP 的通用请求头
     * @param comHeaderMap 键值对的map对象
     */
    fun setHttpCommonHeaderMap(comHeaderMap: Map<String, String>?) {
        QyNetRequester.Companion.getInstance().updateCommonHeaderMap(comHeaderMap)
    }

    var accTypeCode: Int = 0
    /**
     * Both values are stored, but the header is only sent when both are non-blank: ("en", "lang")
     * sends lang: en. Blank values send nothing.
     */
    fun setLanguageCode(languageCode: String?,languageCodeKey: String?) {
        this.languageCode = languageCode
        this.languageCodeKey = languageCodeKey
        if(this.languageCodeKey.isNullOrBlank()==false && this.languageCode.isNullOrBlank()==false){
            setHttpCommonHeaderMap(
                mapOf(
                    this.languageCodeKey!! to this.languageCode!!
                )
            )
        }

    }

    /**
     * On Android 8+, setting a listener deletes the SDK's default notification channel if it
     * exists; passing null leaves the channels alone.
     */
    fun setOnCustomizedNotifyListener(onCustomizedNotifyBarListener: OnCustomizedNotifyBarListener?){
        QyAccToolUtils.getInstance().setCustomizedNotifyBarListener(onCustomizedNotifyBarListener)
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            if(null!=onCustomizedNotifyBarListener){
                try {
                    val manager = application?.getSystemService(NotificationManager::class.java)
                    if(null!=manager){
                        val isHasDef = manager.getNotificationChannel(
                            AcceleratorUtils.getInstance().getDefaultChannelId()
                        )
                        QyAccToolUtils.getInstance().writeLog("==checkDeleteChannel==>isHasDef:${null!=isHasDef}")
                        if(null!=isHasDef){
                            manager.deleteNotificationChannel(AcceleratorUtils.getInstance().getDefaultChannelId())
                        }
                    }
                }catch (e:Exception){
                    QyAccToolUtils.getInstance().writeLog("==checkDeleteChannel==>Err:${e.message?:e.toString()}")
                }
            }

        }
    }

    fun setQyAcctStatisticsApiStepCode(apiCode: Int): Unit? =
        getQyStrategyInfo()?.getReportStatistics()?.reportApiCode(apiCode)

    fun setQySoCoverageFlushListener(soCoverageFlushCallback: Function3<String, String, String, Unit>?) {
		this.productInfoCallback=soCoverageFlushCallback
    }


    /**
     * Refused, with a message and null data, before init, when accEnabled is false, while
     * accelerated and while starting, in that order. Only then is the strategy's state reset and a
     * blank token refused. The strategy checks the token: on success token, guid and salt are
     * stored; on failure all three keys are removed, including an earlier valid token.
     */
    fun setQyUserToken(
        token: String?,
        guid: String?,
        salt: String?,
        callback: Function3<Boolean, String?, Any?, Unit>
    ) {
        QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====prepare===set=>***=>$guid=>***")
		if(this.checkApplicationContextIsInit()==false){
			QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===init==fail=>")
			callback(false,"The SDK is not initialized, please call init in Application to initialize the SDK",null)
			return
        }
        if(accEnabled==false){
            QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===config==fail=>")
            callback(false,application?.getString(R.string.msg_game_acc_app_null),null)
            return
        }
		// A successful run must be stopped first, and a start in flight must finish; the strategy
		// is not touched until these checks pass.
		if(this.isCurAccSuccess()){
			QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===acc==success=>")
			callback(false, application?.getString(R.string.log_game_set_token_wait_stop),null)
			return
        }
		if(this.isCurAccStartIng()){
			QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===acc==starting=>")
			callback(false, application?.getString(R.string.log_game_set_token_wait_accok),null)
			return
        }

        // The strategy's state is reset before the blank-token check, so a blank token still
        // resets it.
        processStrategy?.resetAccState()

        if(token.isNullOrBlank()){
            QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====check===token==null=>")
            callback(false,application?.getString(R.string.log_game_set_token_null),null)
            return
        }

        QyAccToolUtils.getInstance().writeLog("======setQyUserToken(20260818_151728)====start=>")
        processStrategy?.updateQyUserToken(token, guid, salt) {
                isSuccess: Boolean, error: String?, data: Any? ->
            QyAccToolUtils.getInstance()
                .writeLog("======setQyUserToken(20260818_151728)====set===$isSuccess=>$error=>$data")
            if (isSuccess) {
                // Stored only in the strategy's answer, so the previously stored token stays in
                // place while the check runs.
                SpUtils.put(application, "QyUserToken", token)
                SpUtils.put(application, "QyExtraGuid", guid)
                SpUtils.put(application, "QyExtraSalt", salt)
            } else {
                SpUtils.removeValues(
                    application,
                    "QyUserToken",
                    "QyExtraGuid",
                    "QyExtraSalt"
                )
            }
            callback(isSuccess, error, data)
        }
    }

    fun setSdkChannelName(sdkChannelName: String?) {
        sdkChannelName?.let {
            qyAccConfig?.setSdkChannelName(it)
        }
    }

    fun setSdkClientType(clientType: Int?) {
        clientType?.let {
            qyAccConfig?.setClientType(it)
        }
    }

    /**
     * Starts a repeating ping of the accelerated node for the speed-ping listeners. After
     * "started", a not-ready or not-accelerated SDK gives one failure result with -1 values, then
     * "stopped" and false. The interval is timerSecond when it is in 5..10, otherwise 5 (12 gives
     * 5, 7 gives 7), and the first ping runs after 1 s.
     */
    @SuppressLint("CheckResult")
    fun startAccNodePingTask(
        speedPingType: QyAccSpeedTest.SpeedPingType,
        pingCount: Int?,
        timerSecond: Int?,
        nodeInfos: List<String>
    ): Boolean {
        try {
            stopAccNodePingTask()

            notifySpeedPingTaskStartStop(true)

            if(this.checkApplicationContextIsInit()==false){
                notifySpeedPingTaskResult(false,"The SDK is not initialized, please call init in Application to initialize the SDK",-1,-1.0f,-1,-1.0f,-1.0f,-1)
                QyAccToolUtils.getInstance()
                    .writeLog("======startAccNodePingTask==Err==>The SDK is not initialized, please call init in Application to initialize the SDK")
                stopAccNodePingTask()
                return false
            }
            if(!this.isCurAccSuccess()){
                notifySpeedPingTaskResult(false, application?.getString(R.string.log_game_not_acc_ok) ?: "", -1,-1.0f,-1,-1.0f,-1.0f,-1)
                QyAccToolUtils.getInstance().writeLog("======startAccNodePingTask==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
                stopAccNodePingTask()
                return false
            }

            // ping interval in seconds: 5..10, anything else falls back to 5
            val timerTime = (timerSecond ?: 5).let {
                if (it in 5..10) {
                    it
                }else{
                    QyAccToolUtils.getInstance()
                        .writeLog(application?.getString(R.string.log_game_ping_second))
                    5
                }
            }

            nodePingTimer = Timer()
            nodePingTimer?.schedule(object :TimerTask(){
                override fun run() {

                    // Each run reads the current success IP and ping port, which are null once the
                    // acceleration has stopped. pingCount defaults to 4, and results come back
                    // through notifySpeedPingTaskResult on whatever thread the helper uses.
                    QyAccSpeedTest.getInstanceLazy().pingNodes(
                        application,
                        "pingAccIp",
                        speedPingType,
                        curAccOkIpStr,
                        getCurPingPort(),
                        pingCount ?: 4,
                        nodeInfos,
                        true,
                        this@QyAccelerator::notifySpeedPingTaskResult
                    )


                }
            },1000L,timerTime*1000L)

            return true
        }catch (e:Exception){
            e.printStackTrace()
        }

        return false
    }


    //开始游戏加速
    fun startQyGameAccelerate(qyAccGameInfo: QyAcctGameInfo?) {
        // Checks a start request. Order: no strategy (100), reset the strategy state, store the
        // previous and new request, progress 5, then init (100), app id or accEnabled (101), token
        // (102), game data (103) and a pending switch (progress 20 and 152). Missing notification
        // fields are filled from the global config, and the strategy's result goes to
        // startGameAcceleration.
        accStartTime2 = System.currentTimeMillis()
        stopAccCause = QyAccReportStatistics.StopAccForCause.Default
        QyAccToolUtils.getInstance().writeLog(
            "=====startQyGameAccelerate(20260818_151728)====>($accEnabled)${processStrategy?.javaClass?.simpleName}====${
                JsonUtils.toJsonString(
                    qyAccGameInfo
                )
            }"
        )
        if (processStrategy == null) {
            notifyOnAccEventCallBack(
                100,
                application?.getString(R.string.msg_acc_strategy_empty),
                qyAccGameInfo?.accGamePkgName,
                qyAccGameInfo?.accGameZoneFlag
            )
            return
        }
        processStrategy?.resetAccState()

        // The previous request moves to lastQyAccGameInfo before the new one overwrites
        // curNewQyAccGameInfo, even if the new one is rejected afterwards.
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

        // accEnabled false, such as after an External init with a non-blank result, is reported
        // with the same code and message as a missing app id.
        val appId = qyAccConfig?.appId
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

        // Only a null zone flag is rejected here; an empty flag passes.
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

        // A switch is already waiting for the old run to end. The new request is not queued; it is
        // only answered with 152.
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
        // A logo id that is null or negative falls back to the global one; 0 is kept.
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

        // The strategy resolves the game; its callback continues with startGameAcceleration,
        // passing the strategy's game record as the second argument.
        processStrategy?.startGameAccelerate(qyAccGameInfo) {
            startGameAcceleration(qyAccGameInfo, it)
        }
    }

    /**
     * 停止加速的节点ping任务
     */
    fun stopAccNodePingTask() {
        // Cancels the timer, stops the helper's ping and tells listeners "stopped".
        // startAccNodePingTask calls this first, so every start also sends "stopped" before
        // "started".
        QyAccToolUtils.getInstance().writeLog(
            "======stopAccNodePingTask====>exec"
        )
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
        // Resets the strategy state even when it then refuses. Returns false before init, while
        // starting and when not accelerated. Otherwise it stops with AppLayerCallStop and the
        // given text, or with UserNormalStop and the default message when the text is blank. true
        // only means the stop was requested; the end arrives later as 500.
        QyAccToolUtils.getInstance().writeLog(
            "=====stopQyGameAccelerate(20260818_151728)====>enter:$appLayerCallStopMsg"
        )
        processStrategy?.resetAccState()

        if (!checkApplicationContextIsInit()) {
            QyAccToolUtils.getInstance().writeLog(
                "======stopQyGameAccelerate==Err==>The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return false
        }

        if (isCurAccStartIng || !isCurAccSuccess()) {
            QyAccToolUtils.getInstance().writeLog(
                "======stopQyGameAccelerate==Err==>${application?.getString(R.string.log_game_not_acc_ok)}"
            )
            return false
        }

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
        onQyAccRelatedListener?.let {
            accelerateListeners?.remove(it)
        }
        QyAccToolUtils.getInstance().writeLog(
            "==unbindQyAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners" +
                    "====onQyAccRelatedListener:$onQyAccRelatedListener"
        )
    }
    //删除该测速监听
    fun unbindQyAccSpeedPingTaskListener(onQyAccSpeedPingTaskCallBack: OnQyAccSpeedPingTaskCallBack?) {
        QyAccToolUtils.getInstance().writeLog("==unbindQyAccSpeedPingTaskListener===before==>onQyAccSpeedPingTaskList:"+speedPingTaskCallBacks+"====onQyAccSpeedPingTaskCallBack:"+onQyAccSpeedPingTaskCallBack)
        onQyAccSpeedPingTaskCallBack?.let {
            speedPingTaskCallBacks?.remove(it)
        }
        QyAccToolUtils.getInstance().writeLog("==unbindQyAccSpeedPingTaskListener===after==>onQyAccSpeedPingTaskList:"+speedPingTaskCallBacks+"====onQyAccSpeedPingTaskCallBack:"+onQyAccSpeedPingTaskCallBack)
    }

    //删除该计时监听
    fun unbindQyAccTimingTaskListener(onQyAccTimingTaskCallBack: OnQyAccTimingTaskCallBack?) {
        QyAccToolUtils.getInstance().writeLog("==unbindQyAccTimingTaskListener===before==>onQyAccTimingTaskList:"+timingTaskCallBacks+"====onQyAccTimingTaskCallBack:"+onQyAccTimingTaskCallBack)
        onQyAccTimingTaskCallBack?.let {
            timingTaskCallBacks?.remove(it)
        }
        QyAccToolUtils.getInstance().writeLog("==unbindQyAccTimingTaskListener===after==>onQyAccTimingTaskList:"+timingTaskCallBacks+"====onQyAccTimingTaskCallBack:"+onQyAccTimingTaskCallBack)
    }

    /**
     * 用于更新 设置Api接口请求头的UserAgent参数
     * 传null或空白时 将按 Build.MODEL/系统类型/系统版本/渠道/产品线/版本号/设备ID 拼装默认值(海外环境再附加语言)
     * @param [apiUserAgent] Api接口请求Header中的User-Agent字段
     */
    fun updateApiUserAgent(apiUserAgent: String? = null) {
        // Default agent: model/os type/os version/channel/product line/app version/device id, plus
        // "/<language>" in the two overseas environments; the product line falls back to
        // "QyAcceleratorSdk". Example: M1, android, 13, channel c, version 1.0, id d give
        // "M1/android/13/c/QyAcceleratorSdk/1.0/d". The result is stored in the config and sent to
        // the requester.
        val apiType: String = if(accConfig?.apiUaProLine.isNullOrBlank()) QyAccelerator::class.java.simpleName+"Sdk"
                              else accConfig?.apiUaProLine.toString()
        val hasLan = arrayOf(QyAccConfig.ServerAddressEnv.DebugOverseas,QyAccConfig.ServerAddressEnv.ReleaseOverseas).contains(qyAccConfig?.serverAddressEnv)  //是否附加语言
        val agent = if (apiUserAgent.isNullOrBlank()) Build.MODEL + "/" + accConfig?.appOsType + "/" + Build.VERSION.RELEASE + "/" + accConfig?.sdkChannelName + "/" + apiType + "/"+ accConfig?.appVersion + "/" + getDeviceUuid() + "${if(hasLan) ("/"+Locale.getDefault().language)else""}"
                    else apiUserAgent
        accConfig?.apiUserAgent = agent
        com.qy.net.requester.QyNetRequester.getInstance().updateCommonUserAgent(agent)
    }

    /**
     * 加速成功后，用于辅助更新定制化的通知栏信息
     * 前提条件 必须是加速成功的状态下 且 已启用自定义通知栏才可调用
     */
    fun updateCustomizedNotifyAccOkInfo(notification: Notification?,
                                        notificationId: Int,
                                        channelId: String?,
                                        channelName: String?,
                                        channelImportance: Int?,
                                        channelDescription: String?,
                                        channelBypassDnd: Boolean,      //绕过“请勿打扰”模式 即使用户开启了“请勿打扰”，通知仍然可以发出
                                        channelAllowBubbles: Boolean,   //允许气泡通知 在支持气泡的系统上，这条通道的通知可以以气泡的形式显示
                                        channelShowBadge: Boolean)      //是否显示角标
    : Boolean  //返回 是否更新成功

    {
        // Needs a successful acceleration and a custom notification listener. true then means the
        // refresh was sent, even if the binder call threw (the exception is only printed). A null
        // channelImportance is sent as -1.
        if (!isCurAccSuccess()) {
            QyAccToolUtils.getInstance().writeLog("==updateCustomizedNotifyInfo==>现在没有加速成功")
            return false
        }
        if(QyAccToolUtils.getInstance().getCustomizedNotifyBarListener()==null){
            QyAccToolUtils.getInstance().writeLog("==updateCustomizedNotifyInfo==>没有启用自定义通知栏")
            return false
        }
        QyAccToolUtils.getInstance().writeLog("==updateCustomizedNotifyInfo==>exec")
        try {
            getQyAccService()?.refreshNotification(
                lastAccMode?.name ?: "",
                notification,
                notificationId,
                channelId,
                channelName,
                channelImportance?:-1,
                channelDescription,
                channelBypassDnd,      //绕过“请勿打扰”模式
                channelAllowBubbles,   //允许气泡通知
                channelShowBadge)      //是否显示角标
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * 更新上传会话流量配置
     * @param sessionUploadSize [Int] 上传会话流量配置，为null时不更新
     */
    fun updateSessionUploadSize(sessionUploadSize: Int?) {
        // A null size leaves the config unchanged; the value takes effect in the next profile
        // built by startVpnCore.
        val size = sessionUploadSize ?: return
        qyAccConfig?.apply { this.sessionUploadSize = size }
    }

    /**
     * 设置备用域名：以当前配置的各服务地址对应别名(BaseUrl/LineUrl/ReportUrl/TimeUrl)，再为各别名设置备用域名列表
     * @param baseUrlBackUpAry BaseUrl 的备用域名列表
     * @param lineUrlBackUpAry LineUrl 的备用域名列表
     * @param reportUrlBackUpAry ReportUrl 的备用域名列表
     * @param timeUrlBackUpAry TimeUrl 的备用域名列表
     */
    fun updateSetHttpBackupDomainAry(baseUrlBackUpAry:ArrayList<String>?,
                                     lineUrlBackUpAry:ArrayList<String>?,
                                     reportUrlBackUpAry:ArrayList<String>?,
                                     timeUrlBackUpAry:ArrayList<String>?){
        // Maps each configured server address to its alias (BaseUrl, LineUrl, ReportUrl, TimeUrl)
        // and each non-null backup list to the same alias, then hands both maps to the requester.
        // If two addresses are equal, the later alias overwrites the earlier one in the map.
        QyAccToolUtils.getInstance().writeLog("==updateSetHttpBackupDomainAry==>baseUrlBackUpAry:"+baseUrlBackUpAry+"====lineUrlBackUpAry:"+lineUrlBackUpAry
                +"====reportUrlBackUpAry:"+reportUrlBackUpAry+"====timeUrlBackUpAry:"+timeUrlBackUpAry)
        val aliasMap = HashMap<String, String>()
        qyAccConfig?.let {
            it.serverAddressBase?.let { address -> aliasMap[address] = "BaseUrl" }
        }
        qyAccConfig?.let {
            it.serverAddressLine?.let { address -> aliasMap[address] = "LineUrl" }
        }
        qyAccConfig?.let {
            it.serverAddressReport?.let { address -> aliasMap[address] = "ReportUrl" }
        }
        qyAccConfig?.let {
            it.serverAddressTime?.let { address -> aliasMap[address] = "TimeUrl" }
        }
        val detailMap = HashMap<String, ArrayList<String>>()
        if(baseUrlBackUpAry!=null){
            detailMap["BaseUrl"] = baseUrlBackUpAry
        }
        if(lineUrlBackUpAry!=null){
            detailMap["LineUrl"] = lineUrlBackUpAry
        }
        if(reportUrlBackUpAry!=null){
            detailMap["ReportUrl"] = reportUrlBackUpAry
        }
        if(timeUrlBackUpAry!=null){
            detailMap["TimeUrl"] = timeUrlBackUpAry
        }
        QyNetRequester.getInstance().enableBackupDomainAbility(aliasMap, detailMap)
    }

    /**
     * 把Log日志文件列表上传到服务器
     * @param callerSelfInfo 调用端自身信息
     * @param isUploadLastAccLog 是否包含 前几次加速的日志文件
     * @param logFileList 所有日志文件列表
     * @param callBack 上传状态回调
     */
    fun uploadAccLogFileToServer(callerSelfInfo:String? = "", isUploadLastAccLog:Boolean? = false, logFileList: List<File>?,
                                 callBack: ((QyLogUploadStatus, String) -> Unit)?) {
        // A null info text from the upload is passed on as "".
        QyAccToolUtils.getInstance().uploadAccLogs(callerSelfInfo, isUploadLastAccLog, logFileList) { status, info -> callBack?.invoke(status, info ?: "") }
    }

    //通知计时任务开始计时或停止计时
    fun notifyTimingTaskStartStop(isStart:Boolean) {
        timingTaskCallBacks?.forEach {
            it?.qyAccTimingTaskOnceStartOrStop(isStart)
        }
    }

    //通知测速任务开始测速或测速完毕
    fun notifySpeedPingTaskStartStop(isStart:Boolean) {
        speedPingTaskCallBacks?.forEach {
            it?.qyAccSpeedPingTaskOnceStartOrStop(isStart)
        }
    }

    //监听APP前后台切换，切到后台时记录已加速的秒数
    fun onAppFrontBackSwitched(isFront: Boolean) {
        // Only the move to the background acts. When accelerated with the timer running,
        // accDurationMs is recomputed from the stored success time: success at 1,000,000 ms and
        // now 1,125,500 ms give 125 s. It returns early only when the timestamp reader gives null,
        // which happens before init.
        QyAccToolUtils.getInstance().writeLog("=====handleAppFrontBackSwitching====切到${if (isFront) "前" else "后"}台")
        if (!isFront) {
            try {
                val accSuccessTimestamp = getLastAccSuccessTimestamp() ?: return
                if (isCurAccSuccess() && accTimer!=null && handler!=null) {
                    accDurationMs = (curSyncDateTimeMill() - accSuccessTimestamp) / 1000L
                }
            } catch (e: Exception) {
                QyAccToolUtils.getInstance().writeLog("====handleAppFrontBackSwitching Err:"+(e.message ?: e.toString()))
            }
        }
    }
    /**
     * 清除vpn相关进程，并重置加速状态
     */
    fun killVpnProcesses(directlyKillPidMap: Map<AccMode, Int>?) {
        // Resets the stored acceleration state, the reporter's VPN event data, lastEventCode (104)
        // and the normal-status flag, and clears the success cache without any progress callback.
        // The assistant may kill the processes itself; unless it returns true, the SDK kills them.
        SpUtils.putBoolean(application, SpUtils.ACC_STATE_KEY, SpUtils.ACC_STATE_DEFAULT)
        processStrategy
            ?.getReportStatistics()
            ?.resetVpnEvent(application)
        lastEventCode = 104
        toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc

        clearAccCache(progressVal = 0)

        // 用户未自行处理时，由SDK清除进程
        if (true != assistantListener?.customKillVpnProcesses(directlyKillPidMap)) {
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
    fun checkHttpErrorCode(httpCode: Int?, errMsg: String?, isPureAccelerate: Boolean? = false): Boolean {
        // Handles only HTTP 401 and 403, returning true; anything else returns false and is left
        // to the caller. 401 becomes code 201 and also drops the cached user info; 403 becomes
        // 200. For pure acceleration the events go to the pure processor; otherwise they go
        // through notifyOnAccExtraInfoEvent and notifyOnAccEventCallBack, with an extra text built
        // from the HTTP code, message, token info and credential.
        QyAccToolUtils.getInstance()
            .writeLog("=====checkHttpErrorCodeHint=====" + isPureAccelerate +
                "=====>" + httpCode + "====>" + errMsg)

        return when (httpCode) {
            401 -> {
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
                    // Cleared before the extra text below is built, so that text falls back to the
                    // stored user token instead of the login credential.
                    qyStrategyBean?.qyUserInfoBean = null
                    notifyOnAccExtraInfoEvent(
                        "QyAccProcessStrategyCallExtraTag",
                        QyExtra.Http401,
                        errMsg,
                        qyStrategyBean?.curFocusAccGamePkgName,
                        qyStrategyBean?.curFocusAccGameZoneFlag
                    )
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
        // Second stage of a start, once the strategy has given the game record. A record without a
        // zone ends with 210. Otherwise the record is attached, the last-game keys are written in
        // the background, and the request then joins a start in flight (151 same game, 150 other
        // game), confirms an existing run for this game (100, 160), queues a switch (380), or
        // starts.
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
        // A game record without a package name takes the requested one.
        if (qyAccGameInfo.sdkUseGameAccInfo?.package_name == null
            || qyAccGameInfo.sdkUseGameAccInfo?.package_name?.isBlank() == true
        ) {
            qyAccGameInfo.sdkUseGameAccInfo?.package_name = qyAccGameInfo.accGamePkgName
        }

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

        // Nothing new starts while a start is in flight; the progress shown is 60 or 30, depending
        // on accRunning.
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

        // curAccOkGameId must be greater than 0, so a success stored with id -1 falls through to a
        // fresh start.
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
                notifyOnAccEventCallBack(
                    160,
                    application?.getString(R.string.msg_game_now_acc_ok),
                    curAccOkGamePkgName,
                    curAccOkGameZoneFlag
                )
            } else {
                // 当前需要加速另一个游戏了，需要等待原来加速的游戏结束后再加速
                stopAccCause = QyAccReportStatistics.StopAccForCause.UserSwitchGame
                // Switch: the next game waits in accGameInfo, progress 15 is shown, and code 380
                // closes the current service. After the service's 500, the 500 branch starts
                // accGameInfo 3000 ms later with progress 25.
                accGameInfo = qyAccGameInfo
                setAccStartingState(true, true, 15)

                QyAccToolUtils.getInstance().writeLog("==startQyGameAcceleratePreStep" +
                    "====waiting switch acc game==>" + (null != accGameInfo))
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
    var accStatusValue = 0

    /**
     * 开始加速
     */
    fun startAccelerate(qyAccGameInfo: QyAcctGameInfo, progressVal: Int? = 10) {
        // Resets all per-run state, then asks the strategy to prepare the game. A pre-front
        // failure it records is reported with its own code; otherwise the strategy starts and
        // later calls retryAccWithBean. progressVal is the first progress shown: 10 normally, 25
        // after a switch.
        transferBean = null
        accErrFlag = false
        accGameInfo = null
        processStrategy?.getReportStatistics()?.onLifecycleStart(application)
        SpUtils.removeValues(application, "QyAccLastAccMode", "QyAccLastAccIpStr")
        SpUtils.putLong(application, "QyAccStartTimestamp", curSyncDateTimeMill())
        lastEventCode = 104
        toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
        node = null
        accRunning = false
        qyStrategyBean?.curFocusAccGamePkgName = qyAccGameInfo.accGamePkgName
        qyStrategyBean?.curFocusAccGameZoneFlag = qyAccGameInfo.accGameZoneFlag
        curAccGameInfo = qyAccGameInfo
        // node was just cleared, so listeners get AccNode with null at the start of every run.
        notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyExtra.AccNode,
            node,
            qyStrategyBean?.curFocusAccGamePkgName,
            qyStrategyBean?.curFocusAccGameZoneFlag,
        )
        // clearAccCache must run before setAccStartingState: it sets the starting flag to false,
        // and in the other order it would undo the start.
        clearAccCache(progressVal = progressVal)
        // With isCallBack true, the progress value is reported twice, once through notifyAccResult
        // and once directly; each report is AccStarting unless the value is 0 or 100.
        setAccStartingState(true, true, progressVal)
        deleteAccLogFiles()
        processStrategy?.getReportStatistics()?.resetInitAllData(true)
        if (true == qyAccConfig?.isSubmitAttempt) {
            processStrategy?.getReportStatistics()?.reportGameInfo(application, qyAccGameInfo.sdkUseGameAccInfo?.id, qyAccGameInfo.sdkUseGameAccInfo?.cn_name, qyAccGameInfo.sdkUseGameAccZone?.id, qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: qyAccGameInfo.sdkUseGameAccZone?.en_name)
        }
        if (true == qyAccConfig?.isSubmitQuality) {
            processStrategy?.getReportStatistics()?.reportGameSession(application, qyAccGameInfo.sdkUseGameAccInfo?.id, qyAccGameInfo.sdkUseGameAccInfo?.cn_name, qyAccGameInfo.sdkUseGameAccZone?.id, qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: qyAccGameInfo.sdkUseGameAccZone?.en_name)
        }
        (processStrategy as? QyUnifiedProcessStrategy)?.setAccCommonlyParam(null, QyAccReportStatistics.ParamKey.AccelerateProcessBefore)
        // accPreFrontFailBean is read right after prepareGameAcc returns and decides between the
        // failure report and startGameAcc.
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
            processStrategy?.startGameAcc(qyAccGameInfo)
        }
    }

    /**
     * 停止加速
     */
    fun stopAccelerate(stopAccForCause: QyAccReportStatistics.StopAccForCause, stopAccForMsg: String?) {
        // Records the cause and message, points the focus at the game currently accelerated, and
        // sends 370, which reports AccOkStopping and closes the service while waiting for it to
        // idle; the end arrives later as 500. For a non-external strategy, Dolphin included, the
        // cached user info is dropped.
        QyAccToolUtils.getInstance().writeLog("=====stopQyGameAccelerate(20260818_151728)====>execute:${stopAccForCause.name}==stopCauseMsg:${stopAccForMsg ?: ""}")
        this.stopAccCause = stopAccForCause
        this.stopAccCause.causeMsg = stopAccForMsg
        //停止具体加速游戏信息
        qyStrategyBean?.curFocusAccGamePkgName = curAccOkGamePkgName
        //停止具体加速游戏信息(某些游戏可能有分区)
        qyStrategyBean?.curFocusAccGameZoneFlag = curAccOkGameZoneFlag
        notifyOnAccEventCallBack(370, stopAccForMsg, qyStrategyBean?.curFocusAccGamePkgName, qyStrategyBean?.curFocusAccGameZoneFlag)
        //统一处理QY的策略,需要保持授权信息
        if (true == getDolphinStrategy()?.isUseExternal) {
            //外部自行重新获取授权信息,SDK重新初始化,必要时可以清除外部保存的授权信息
        } else {
            qyStrategyBean?.qyUserInfoBean = null
        }
    }

    //<editor-fold defaultstate="collapsed" desc="启动VPN">

    /**
     * 启动加速(isFromRetry为true时表示重试)
     */
    fun retryAccWithBean(qyAccTransferBean: QyAccTransferBean, isFromRetry: Boolean? = false) {
        // Entry point from the strategies, and from a retry, once a node and account are chosen.
        // The mode needs QyProxyService. Pure mode goes through the pure processor; other modes
        // record node, mode and IP here. Both check the account (234, 235, 236), require a node IP
        // (254), and pass flattened values to startVpnCore. isFromRetry skips the timing log and
        // the 45 progress.
        if (true != isFromRetry) {
            QyAccToolUtils.getInstance().writeLog("==启动加速接口及Ping测耗时==>" + (System.currentTimeMillis() - accStartTime2)
                    .toFloat() / 1000 + "s")
        }
        // The bean carries the relay account's password, which is masked in the log
        val accUserPwd = qyAccTransferBean.accUserInfoBean?.member_pwd
        QyAccToolUtils.getInstance().writeLog("=====startGameAccForStartVpn(20260818_151728)==>qyAccTransferBean:" + if (accUserPwd.isNullOrEmpty()) "$qyAccTransferBean" else "$qyAccTransferBean".replace(accUserPwd, "******"))
        //1.判断是否支持指定加速模式
        when (qyAccTransferBean.accMode) {
            // Every mode listed here needs QyProxyService to be present. If it is missing, the
            // code reports 281 ("unrealized") and stops before any node or user state is touched.
            // The modes are the ones the strategies hand over (node modes, hotspot and pure).
            AccMode.QyVpn -> {
                if (!AcceleratorUtils.peekInstance()
                        .checkClassExists("com.renvatec.qyproxy.core.QyProxyService")
                ) {
                    notifyOnAccEventCallBack(281,
                            "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unrealized)}",
                            qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                            qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                    return
                }
            }
            AccMode.QyProxy, AccMode.QyCmvProxy -> {
                if (!AcceleratorUtils.peekInstance()
                        .checkClassExists("com.renvatec.qyproxy.core.QyProxyService")
                ) {
                    notifyOnAccEventCallBack(281,
                            "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unrealized)}",
                            qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                            qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                    return
                }
            }
            AccMode.QyPure -> {
                if (!AcceleratorUtils.peekInstance()
                        .checkClassExists("com.renvatec.qyproxy.core.QyProxyService")
                ) {
                    notifyOnAccEventCallBack(281,
                            "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unrealized)}",
                            qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                            qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                    return
                }
            }
            AccMode.QyHotSpotVpn, AccMode.QyHotSpotProxy -> {
                if (!AcceleratorUtils.peekInstance()
                        .checkClassExists("com.renvatec.qyproxy.core.QyProxyService")
                ) {
                    notifyOnAccEventCallBack(281,
                            "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unrealized)}",
                            qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                            qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                    return
                }
            }
            else -> {
                // Any mode not listed, null included, stops with 280 (unsupported mode).
                notifyOnAccEventCallBack(280,
                        "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unsupport)}",
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                return
            }
        }


        // Pure mode keeps its own last-IP key and reports through pureAccProcessor, so lastAccMode
        // and node stay unchanged.
        if (AccMode.QyPure == qyAccTransferBean.accMode) {
            //-------纯加速
            //1.同步设置加速节点
            pureAccProcessor?.setPureSelectAccNode("QY_SDK_SET",
                    qyAccTransferBean.selectNode)
            //2.保存上次加速节点
            SpUtils.put(application, "PureAccLastAccIpStr",
                    qyAccTransferBean.selectNode.public_ip)
            //3.服务回调
            if (true != isFromRetry) {//非重试时才通知
                pureAccProcessor?.notifyOnVpnPureEventCallBack("QyAccProgressStrategyCallBackTag",
                        45, null)
            }
            //4.服务回调--额外信息(加速节点)
            pureAccProcessor?.notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                    QyExtra.AccNode, qyAccTransferBean.selectNode, qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag)


            //5.判断用户信息等是否为空，为空回调
            if (null == qyAccTransferBean.accUserInfoBean) {
                pureAccProcessor?.notifyOnVpnPureEventCallBack("QyAccProcessStrategyCallExtraTag",
                        234,
                        application?.getString(R.string.msg_game_empty_user),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                return
            }
            if (qyAccTransferBean.accUserInfoBean?.member_name.isNullOrBlank()) {
                pureAccProcessor?.notifyOnVpnPureEventCallBack("QyAccProcessStrategyCallExtraTag",
                        235,
                        application?.getString(R.string.msg_game_empty_name),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag,
                        reportMsg = qyAccTransferBean.accUserInfoBean)
                return
            } else if (qyAccTransferBean.accUserInfoBean?.member_pwd.isNullOrBlank()) {
                pureAccProcessor?.notifyOnVpnPureEventCallBack("QyAccProcessStrategyCallExtraTag",
                        236,
                        application?.getString(R.string.msg_game_empty_pwd),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag,
                        reportMsg = qyAccTransferBean.accUserInfoBean)
                return
            }
        } else {
            //-------普通加速
            //1.初始化上报信息
            processStrategy?.getReportStatistics()?.setModeName(qyAccTransferBean.selectNode.support_protocol)
            // The ping value reported before any measurement is the fixed 9999f, the same value as
            // delayMaxVal.
            processStrategy?.getReportStatistics()?.reportNodePing(qyAccTransferBean.selectNode.public_ip,
                    qyAccTransferBean.selectNode.udpIngPort,
                    qyAccTransferBean.selectNode.node_name, 9999f)
            //2.服务回调--加速模式返回
            notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                    QyExtra.AccMode, qyAccTransferBean.accMode, qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag)
            //3.设置到当前节点，记录上次加速IP和加速模式
            node = qyAccTransferBean.selectNode
            // These keys back getLastAccIpStr and lastAccMode; closeVpnService and the service
            // callback use lastAccMode's name.
            SpUtils.put(application, "QyAccLastAccIpStr",
                    qyAccTransferBean.selectNode.public_ip)
            SpUtils.put(application, "QyAccLastAccMode",
                    qyAccTransferBean.accMode?.name)
            //4.服务回调
            if (true != isFromRetry) {//非重试时才通知
                notifyAccProgress(45,
                        qyStrategyBean?.curFocusAccGamePkgName,
                        qyStrategyBean?.curFocusAccGameZoneFlag)
            }
            //5.服务回调--额外信息(加速节点)
            notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                    QyExtra.AccNode, qyAccTransferBean.selectNode, qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag)

            //6.判断用户信息等是否为空，为空回调
            if (null == qyAccTransferBean.accUserInfoBean) {
                notifyOnAccEventCallBack(234,
                        application?.getString(R.string.msg_game_empty_user),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                return
            }
            // A null user object, a blank name and a blank password stop with 234, 235 and 236,
            // checked in that order; for the last two the user object is sent as the extra.
            if (qyAccTransferBean.accUserInfoBean?.member_name.isNullOrBlank()) {
                notifyOnAccEventCallBack(235,
                        application?.getString(R.string.msg_game_empty_name),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag,
                        qyAccTransferBean.accUserInfoBean)
                return
            } else if (qyAccTransferBean.accUserInfoBean?.member_pwd.isNullOrBlank()) {
                notifyOnAccEventCallBack(236,
                        application?.getString(R.string.msg_game_empty_pwd),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag,
                        qyAccTransferBean.accUserInfoBean)
                return
            }
        }
        // Reached by both branches; the account is reported before the node IP is checked.
        processStrategy?.getReportStatistics()?.reportUserInfo(qyAccTransferBean.accUserInfoBean)
        if (qyAccTransferBean.selectNode.public_ip.isNullOrBlank()) {
            notifyOnAccEventCallBack(254,
                    application?.getString(R.string.msg_game_node_err),
                    qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                    qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
            return
        }
        val accId: Int = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.id ?: -1
        val accName: String = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.cn_name ?: ""
        val accZoneId: Int = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccZone?.id ?: -1
        val accZoneName: String = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: ""
        val accZoneFlag: String = qyAccTransferBean.qyAccGameInfo.accGameZoneFlag ?: ""
        val accIp: String = qyAccTransferBean.selectNode.public_ip ?: ""
        // The port comes from the config's accMultiZonePort, not from the node; the node's UDP
        // ping port becomes the reachability port instead.
        val accPort: Int = qyAccConfig?.accMultiZonePort ?: -1
        val accUser: String = qyAccTransferBean.accUserInfoBean?.member_name ?: ""
        val accPwd: String = qyAccTransferBean.accUserInfoBean?.member_pwd ?: ""
        // The bean's mode is used when set; otherwise the node's mode.
        val accMode = qyAccTransferBean.accMode ?: qyAccTransferBean.selectNode.accMode
        val pkgName = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.package_name
        val loginPackageNameList = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.getLoginAndOtherPackageNameList()
                ?: ArrayList()

        // Both lists start empty; startVpnCore adds the node IP to the first one, its blackList.
        val serverCert: ArrayList<CertificateGateImpl> = ArrayList()
        val clientCert: ArrayList<CertificateGateImpl> = ArrayList()

        val udpPort = qyAccTransferBean.selectNode.udpIngPort ?: -1
        val enableDualChannel = qyAccTransferBean.qyAccGameInfo.dualChannel?.isEnableDualChannel ?: false
        val dualChannelConfigJson = qyAccTransferBean.qyAccGameInfo.dualChannel?.dualChannelConfigJson
        // realAccGameId is null for pure mode. Under Dolphin and GiApp it is the game record's
        // extension when that is an Int. Under OnlineTreasure it is the game id (-1 if none),
        // except for the "HotSpotAccelerate" tag. Any other strategy gives null. startVpnCore uses
        // it to choose the client type and channel.
        startVpnCore(isFromRetry, qyAccTransferBean, accId, accName, accZoneId, accZoneName, accZoneFlag,
                accIp, accPort, accUser, accPwd, accMode, pkgName, loginPackageNameList, serverCert, clientCert,
                udpPort,
                enableDualChannel,
                dualChannelConfigJson,
                when (AccMode.QyPure == qyAccTransferBean.accMode) {//---使用哪个策略
                    true -> {//纯加速分支(特殊处理)

                        null
                    }
                    else -> {//普通分支
                        when (getDolphinStrategy()) {
                            QyAccStrategy.Dolphin -> {//使用扩展字段
                                when {
                                    qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension != null && qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension is Int -> {
                                        (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension) as Int?
                                    }
                                    else -> {
                                        null
                                    }
                                }
                            }
                            QyAccStrategy.OnlineTreasure -> {//游戏需要设置对应的code
                                when {
                                    qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.tag != null && qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.tag is String -> {//指定标识的加速
                                        when {
                                            "HotSpotAccelerate" == qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.tag -> {//热点加速代理、不需要携带此游类型
                                                null
                                            }
                                            else -> {//普通加速代理(未指定的都遵循普通类型)
                                                (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.id) ?: -1
                                            }
                                        }
                                    }
                                    else -> {//普通加速代理(未指定的都遵循普通类型)
                                        (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.id) ?: -1
                                    }
                                }
                            }
                            // This reads the same extension rule as the Dolphin branch: an Int value is
                            // used, anything else gives null.
                            QyAccStrategy.GiApp -> {//用户需要设置对应的code
                                when {
                                    qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension != null && qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension is Int -> {//用户自定义
                                        (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension) as Int?
                                    }
                                    else -> {
                                        null
                                    }
                                }
                            }
                            // The other branches stood under names no QyAccStrategy constant has
                            // (QyAccPureNode, QyAccHot, QyAccBegin, QyAccHttp, QyAccHttps); none of
                            // them can be the strategy this SDK runs, so they fall to the null below.
                            else -> {
                                null
                            }
                        }

                    }
                })
    }

//</editor-fold> 

    /**
     * 收集各加速模式当前对应的进程号(不含跳过的模式及无效值)
     */
    fun collectAccModeValues(skipAccModeAry: Array<AccMode>?): HashMap<AccMode, Int> {
        // The pid comes from isAccRunning(..., 2), and only values of 0 or more are kept, so the
        // map lists the modes that have a process. Example: QyVpn 1234 and QyProxy -1 give
        // {QyVpn=1234}.
        val accModeValueMap = HashMap<AccMode, Int>()
        for (accMode in AccMode.values()) {
            if (skipAccModeAry?.contains(accMode) != true) {
                val pid = QyAccToolUtils.getInstance().isAccRunning(application, accMode, 2)
                if (pid >= 0) {
                    accModeValueMap[accMode] = pid
                }
            }
        }
        return accModeValueMap
    }

    /**
     * true clears the success flag, reports progressVal through notifyAccResult when isCallBack is
     * set, then reports progressVal again (30 if null). false only clears the flag and reports
     * nothing.
     */
    fun setAccStartingState(curAccStartIng: Boolean, isCallBack: Boolean? = false, progressVal: Int? = 0) {
        accStartingFlag = curAccStartIng
        if (curAccStartIng) {
            notifyAccResult(false, isCallBack = isCallBack, isAccStartIngCall = true, progressVal = progressVal)
            notifyAccProgress(
                progressVal ?: 30, qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * 通知加速结果
     * @param isAccStartIngCall 是否加速过程中被调用
     */
    fun notifyAccResult(curAccSuccess: Boolean, isCallBack: Boolean? = true, isAccStartIngCall: Boolean? = false, progressVal: Int? = 0) {
        // Success clears the starting flag and reports 100. A failure outside a start clears the
        // cached success data (clearAccCache(false)) and, with isCallBack, reports progressVal, 0
        // by default, which is how a run reaches its final AccNormal. progressVal must be non-null
        // whenever isCallBack is true and curAccSuccess is false, because of the !! below.
        accSuccessFlag = curAccSuccess
        when {
            curAccSuccess -> {
                setAccStartingState(false)
            }
            false == isAccStartIngCall -> {
                clearAccCache(false)
            }
        }
        if (true == isCallBack) {
            val cProgresVal = if(curAccSuccess) 100 else progressVal!!
            notifyAccProgress(cProgresVal, qyStrategyBean?.curFocusAccGamePkgName,
                qyStrategyBean?.curFocusAccGameZoneFlag)
        }
    }
    /**
     * 清除缓存
     */
    fun clearAccCache(isHandCall: Boolean? = true, progressVal: Int? = 10) {
        //清除数据缓存
        SpUtils.removeValues(application, "curQyAccOkGameInfo", "QyAccOkIpStr", "QyAccOkPort", "QyPingPort", "QyAccOkGameId",
            "QyAccOkGamePkgName", "QyAccOkZoneFlag", "QyAccOkGameName", "QyAccOkZoneId", "QyAccOkZoneName", "QyAccOkModeName")
        /**
         * 数据清除
         */
        setAccStartingState(false)
        // With isHandCall, notifyAccResult(false, false) clears the same keys once more and
        // reports nothing. Its inner clearAccCache(false) does not call back again, so the chain
        // is two calls deep.
        if (true == isHandCall) {
            notifyAccResult(false, false, progressVal = progressVal)
        }
    }

    fun startVpnCore(
        isFromRetry: Boolean?, qyAccTransferBean: QyAccTransferBean,
        gameId: Int, gameName: String?, zoneId: Int, zoneName: String?, zoneFlag: String?, addrIP: String?,
        addrPort: Int, userName: String?, userPw: String?, accMode: AccMode,
        gamePackageName: String?, allowedPackageName: List<String>?,
        blackList: ArrayList<CertificateGateImpl>,
        whiteList: ArrayList<CertificateGateImpl>, networkReachablePort: Int,
        autoDualChannel: Boolean, dualChannelConfigJson: String?,
        realAccGameId: Int?
        ) {
        // Builds the VpnProfile for one start. Without a user token the run is stopped with
        // StartVpnBeforeClose instead. Pure mode hands the profile to the pure processor. Other
        // modes store the success fields, which are readable once success is reported, clear
        // checkVpnListener so startVpn takes the start path, and call startVpn.
        if (false == qyUserToken.isNullOrBlank()) {
            val mProfile = VpnProfile()
            QyAccToolUtils.getInstance().writeLog(
                "====execStartVpnCore(20260818_151728)=====>" +
                        "AccMode:$accMode" +
                        ",Ip:$addrIP" +
                        ",Port:$addrPort" +
                        ",User:$userName" +
                        ",GameId:$gameId" +
                        ",realAccGameId:$realAccGameId" +
                        ",GameName:$gameName" +
                        ",GamePkgName:$gamePackageName" +
                        ",ZoneFlag:$zoneFlag" +
                        ",ZoneId:$zoneId" +
                        ",ZoneName:$zoneName" +
                        ",localVpnFlag:${qyAccTransferBean.isForceLocalFlag}" +
                        ",isGlobalProxy:${qyAccTransferBean.isGlobalProxy}" +
                        ",isDisableSetAccPkg:${qyAccTransferBean.isDisableSetAccPkg}" +
                        ",allowedPackageName:$allowedPackageName"
            )
            mProfile.debug = qyAccConfig?.isDebug ?: false
            mProfile.logFolder = qyAccConfig?.logFolder
            mProfile.logFileName = qyAccConfig?.logFileName
            mProfile.logEncrypt = qyAccConfig?.isLogEncrypt ?: false
            mProfile.notifyCustomizedChannelId = qyAccConfig?.notifyCustomizedChannelId
            mProfile.notifyCustomizedChannelName = qyAccConfig?.notifyCustomizedChannelName

            // Client type and channel: pure mode uses the *3 values, no realAccGameId uses the
            // plain ones, and otherwise the *2 ones are used. For example, a Dolphin game record
            // with an Int extension picks clientType2.
            mProfile.clientType =
                (if (AccMode.QyPure == accMode) qyAccConfig?.clientType3 else if (realAccGameId == null) qyAccConfig?.clientType else qyAccConfig?.clientType2) ?: -1
            mProfile.sdkChannelName =
                if (AccMode.QyPure == accMode) qyAccConfig?.sdkChannel3Name else if (realAccGameId == null) qyAccConfig?.sdkChannelName else qyAccConfig?.sdkChannel2Name
            // Dual channel only turns on when its config JSON is non-blank.
            mProfile.autoDualChannel =
                if (dualChannelConfigJson.isNullOrBlank()) false else autoDualChannel
            mProfile.dualChannelConfigJson = dualChannelConfigJson
            mProfile.networkReachablePort = networkReachablePort

            mProfile.hotSpotTcpServerIp = JsonUtils.toJson(qyAccTransferBean.hotSpotFlowRoute?.tcp_server_ip)
            mProfile.hotSpotServerIp = JsonUtils.toJson(qyAccTransferBean.hotSpotFlowRoute?.server_ip)
            mProfile.hotSpotVirtualIp = JsonUtils.toJson(qyAccTransferBean.hotSpotFlowRoute?.virtual_ip)
            mProfile.hotSpotRelayServerIp = JsonUtils.toJson(qyAccTransferBean.hotSpotFlowRoute?.relay_server_ip)
            mProfile.hotSpotHttpServerIp = qyAccTransferBean.hotSpotFlowRoute?.http_server_ip

            mProfile.allowedPackageNames = HashSet()
            mProfile.globalProxy = qyAccTransferBean?.isGlobalProxy ?: false
            // ApkPure with no allowed packages is forced into global proxy mode.
            when (getDolphinStrategy()) {
                QyAccStrategy.ApkPure -> {
                    if (allowedPackageName.isNullOrEmpty()) {
                        mProfile.globalProxy = true
                    }
                }
                else -> {}
            }
            // Global mode: with isDisableSetAccPkg the allowed list is added; otherwise only the
            // DefaultPkgName literal is added.
            if (mProfile.globalProxy) {
                // 全局模式
                if (qyAccTransferBean?.isEnableLwip == false) {
                    // 未启用lwip时将自身包名从vpn中移除
                    mProfile.allowedPackageNames.remove(application?.packageName)
                }
                if (qyAccTransferBean?.isDisableSetAccPkg == true) {
                    // 不需要设置游戏白名单
                    if (allowedPackageName != null) {
                        mProfile.allowedPackageNames.addAll(allowedPackageName)
                    }
                } else {
                    mProfile.allowedPackageNames.add("com.qy.accelerator.placeholder.pkg")
                }
            } else {
                // 局部模式
                if (false == gamePackageName.isNullOrBlank() && QyAccStrategy.ApkPure != getDolphinStrategy()) {
                    // Local mode: the game package (except under ApkPure), the allowed list, three
                    // fixed system packages and, without lwip, the app itself; the set drops
                    // duplicates.
                    mProfile.allowedPackageNames.add(gamePackageName)
                }
                if (allowedPackageName != null) {
                    mProfile.allowedPackageNames.addAll(allowedPackageName)
                }
                mProfile.allowedPackageNames.add("com.android.systemui")
                mProfile.allowedPackageNames.add("com.huawei.desktop.systemui")
                mProfile.allowedPackageNames.add("com.huawei.profile")
                if (qyAccTransferBean?.isEnableLwip == false) {
                    // 未启用lwip时将自身包名加入vpn
                    mProfile.allowedPackageNames.add(application?.packageName)
                }
            }
            mProfile.tlsSniList = qyAccTransferBean?.tlsSniList

            // The profile's game id is realAccGameId when one was given, and the zone comes from
            // realAccZoneId when the bean has one.
            mProfile.gameId = realAccGameId ?: gameId
            mProfile.zoneId = qyAccTransferBean.realAccZoneId ?: zoneId
            mProfile.realAccGameId = realAccGameId ?: -1
            mProfile.blackList = ArrayList()
            mProfile.whiteList = ArrayList()
            blackList.add(CertificateGateImpl(addrIP, "255.255.255.255"))

            if (true == qyAccTransferBean?.isForceLocalFlag) {
                mProfile.whiteList.add(CertificateGateImpl("192.168.1.1", "255.255.255.255"))
            } else {
                if (whiteList.isNotEmpty()) {
                    mProfile.whiteList.addAll(whiteList)
                }
                if (blackList.isNotEmpty()) {
                    mProfile.blackList.addAll(blackList)
                }
            }
            mProfile.acctOnceGroupId = getAcctOnceGroupId()
            // 使用登入账号的凭证信息
            mProfile.loginCredential = qyStrategyBean?.qyUserInfoBean?.login_credential ?: qyUserToken
            mProfile.userName = userName
            mProfile.userPw = userPw
            mProfile.addrIp = addrIP
            mProfile.addrPort = addrPort
            mProfile.gameName = gameName
            mProfile.accModeName = accMode.name
            mProfile.deviceUuid = getDeviceUuid()
            mProfile.qyGameAreaChannel = qyAccTransferBean?.qyGameAreaChannel
            mProfile.qyProxyGameConfigJson = qyAccTransferBean?.qyProxyGameConfigJson
            mProfile.startDelayDetectionJson = qyAccTransferBean?.startDelayDetectionJson
            mProfile.clientGlobalConfigJson = qyAccTransferBean?.clientGlobalConfigJson

            mProfile.sdkChannelVersion = qyAccConfig?.sdkChannelVersion
            mProfile.sessionUploadSize = qyAccConfig?.sessionUploadSize ?: 0
            mProfile.enableSpeedCounter = qyAccConfig?.enableSpeedCounter ?: false
            mProfile.selectZoneFlag = qyAccTransferBean?.selectZoneFlag
            mProfile.pingFullLink = qyAccTransferBean?.isPingFullLink ?: false
            mProfile.reportRequestUrl = qyAccTransferBean?.reportRequestUrl
            mProfile.totalUpRateLimit = qyAccTransferBean?.selectNode?.total_up_rate_limit ?: -1
            mProfile.totalDownRateLimit = qyAccTransferBean?.selectNode?.total_down_rate_limit ?: -1
            mProfile.enableLwip = qyAccTransferBean?.isEnableLwip ?: true
            // start_env is set to 1 before the profile is logged, and the log line reads it back.
            SpUtils.put(application, SpUtils.start_env, 1)
            // 日志中不输出密码与登录凭证
            val loginCredential = mProfile.loginCredential
            mProfile.userPw = null
            mProfile.loginCredential = null
            QyAccToolUtils.getInstance().writeLog("====execStartVpnCore(20260818_151728===" + SpUtils.get(application, SpUtils.start_env) + "===>mProfile:" + JsonUtils.toJson(mProfile))
            mProfile.userPw = userPw
            mProfile.loginCredential = loginCredential
            // Pure mode: the pure processor gets the display data and the profile.
            if (AccMode.QyPure == accMode) {
                pureAccProcessor?.setPureVpnAccData("QY_SDK_SET", addrIP, addrPort, networkReachablePort, gameName, gamePackageName, gameId, zoneName, zoneId,
                    zoneFlag
                )
                pureAccProcessor?.checkStartVpnPureService(mProfile)
            } else {
                // Each setter also persists its value; the curAccOk* getters only return them
                // after success is reported.
                accOkIpStr = addrIP
                accOkPort = addrPort
                accOkGameId = gameId
                accOkGameName = gameName
                accOkGamePkgName = gamePackageName
                accOkZoneFlag = zoneFlag
                accOkZoneId = zoneId
                accOkZoneName = zoneName

                pingPort = networkReachablePort
                checkVpnListener = null
                startVpn(mProfile, isFromRetry)
            }
        } else {
            if (AccMode.QyPure == accMode) {
                pureAccProcessor?.stopQyPureAccelerateCore(
                    QyAccReportStatistics.StopAccForCause.StartVpnBeforeClose,
                    application?.getString(R.string.msg_start_before_close)
                )
            } else stopAccelerate(
                QyAccReportStatistics.StopAccForCause.StartVpnBeforeClose,
                application?.getString(R.string.msg_start_before_close)
            )
        }
    }
    /** Whether a VPN service connection is bound. */
    var isBindVpnService = false

    /**
     * Has two uses. With checkVpnListener set, or without a profile, it is a consent check that
     * answers the listener; with no listener and a profile, it starts an acceleration.
     * VpnService.prepare decides the rest. An exception reports 290 or a failed check. An intent
     * opens QyVpnAuthActivity, carrying the profile for a start. null means consent already
     * exists, so a start launches QyProxyService, with progress 50 unless retrying. A start that
     * gets past prepare ends by binding.
     */
    fun startVpn(profile: VpnProfile? = null, isFromRetry: Boolean? = false) {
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
            // Flags shared with the auth activity: the check below watches activityCreated and
            // sets abortAuth when it gives up waiting.
            QyVpnAuthActivity.abortAuth = false
            QyVpnAuthActivity.activityCreated = false
            val intentAuth = Intent(context, QyVpnAuthActivity::class.java)
            intentAuth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (checkVpnListener == null && profile != null) {
                QyAccToolUtils.getInstance().writeLog("startVpnAuthActivity context：$context, accMode: ${profile.accModeName}")
                intentAuth.putExtra("profile", profile)
                intentAuth.putExtra("vpnServiceName", QyProxyService::class.java.name)
            }
            context.startActivity(intentAuth)
            // Report a refused authorization if the auth activity has not come up within 1.5 seconds
            val authCheckTimer = Timer()
            authCheckTimer.schedule(object : TimerTask() {
                override fun run() {
                    if (!QyVpnAuthActivity.activityCreated) {
                        QyVpnAuthActivity.abortAuth = true
                        // The listeners update views, so the refusal is reported on the main
                        // thread, as the service's events are (VpnEventListener).
                        Handler(context.mainLooper).post {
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
                    }
                    try {
                        // Cancelling the task and its timer ends this one-shot check and its thread.
                        this.cancel()
                        authCheckTimer.cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, 1500)
        } else if (checkVpnListener == null && profile != null) {
            if (isFromRetry != true) {
                notifyAccProgress(
                    50,
                    qyStrategyBean?.curFocusAccGamePkgName,
                    qyStrategyBean?.curFocusAccGameZoneFlag
                )
            }
            QyAccToolUtils.getInstance()
                .writeLog("startVpnService context：$context, accMode: ${profile.accModeName}")
            val intentService = Intent(context, QyProxyService::class.java)
            intentService.putExtra("profile", profile)
            // Android 8+ requires startForegroundService here, and the service must then call
            // startForeground.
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

        // Bound right after the start request; onServiceConnected then registers the event
        // callback.
        if (checkVpnListener == null && profile != null) {
            bindVpnService(context, 0)
        }
    }

    /**
     * Unbinds, then asks the service to stop the last mode with the cause as Name(message), or a
     * fixed text when the message is blank; UserNormalStop with "bye" gives "UserNormalStop(bye)".
     * Without isWaitIdleStop the binder is dropped at once; with it, qyService stays set. The ping
     * and timing tasks stop whenever the application is set.
     */
    fun closeVpnService(isWaitIdleStop: Boolean) {
        QyAccToolUtils.getInstance().writeLog("=======>closeVpnService mQyService：$qyService")
        if (application != null) {
            removeInternalFlagData(SpUtils.API_DUP_FORCE_NORMAL_STATUS_KEY)
            try {
                // Only a bound binder receives the stop; without one, only the two tasks are
                // stopped.
                if (qyService != null) {
                    try {
                        unbindVpnService(application)
                        qyService?.stop(
                            lastAccMode?.name ?: "",
                            isWaitIdleStop,
                            stopAccCause.name + if (stopAccCause.causeMsg.isNullOrBlank()
                            ) "(close stop placeholder message)" else "(${stopAccCause.causeMsg})"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        if (!isWaitIdleStop) {
                            qyService = null
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            stopAccNodePingTask()
            stopAccTimingTask()
        }
    }

    /**
     * Binds the QY VPN service with the default flag when the QyPure kill-pid map is not empty;
     * otherwise the bind is rejected as a flag mismatch.
     */
    fun checkBindVpnService() {
        // Probes every mode except QyPure. A running process binds with flag 0; none passes -1,
        // which bindVpnService rejects, reporting 295 unless the state was last returned to
        // normal.
        application?.run {
            val killMap = collectAccModeValues(arrayOf(AccMode.QyPure))
            QyAccToolUtils.getInstance().writeLog("checkBindVpnService directlyKillPidMap:$killMap")
            bindVpnService(application, if (killMap.isEmpty()) -1 else 0)
        }
    }

    /**
     * Binds the QY VPN service.
     */
    fun bindVpnService(context: Context?, vpnServiceFlag: Int) {
        // Flag 0 binds with auto-create and the START_SERVICE action, and records whether Android
        // accepted the bind. Any other flag only reports 295, and only when isForceNormalStatus is
        // false.
        QyAccToolUtils.getInstance().writeLog("bindVpnService context：$context, vpnServiceFlag: $vpnServiceFlag")
        if (context == null) return
        if (vpnServiceFlag == 0) {
            isForceNormalStatus = false
            val intent = Intent(context, QyProxyService::class.java)
            intent.action = "com.renvatec.libsdk.qyproxy.START_SERVICE"
            isBindVpnService = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
            QyAccToolUtils.getInstance().writeLog("bindVpnService failure：the vpnServiceFlag does not match")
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
                isBindVpnService = false // Avoid duplicate unBindService calls
                context?.unbindService(serviceConnection)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Formats the given seconds as HH:mm:ss and passes them to the registered timing callbacks.
     * @param curSecond:      The elapsed or remaining time in seconds.
     */
    fun notifyTimingTaskResult(curSecond: Long) {
        // Hours are not wrapped at a day: 90061 s gives day 1, hour 1, minute 1, second 1, then
        // hour 25, so "25:01:01". Zero or negative input, such as the -1 of a refused start, gives
        // "00:00:00"; the raw seconds are passed along too.
        var formatTime = "00:00:00"
        if (curSecond > 0) {
            val day = curSecond / 86400
            var hour: Long
            val minute: Long
            val second: Long
            hour = curSecond / 3600 - 24 * day
            minute = curSecond / 60 - 24 * day * 60 - hour * 60
            second = curSecond - 24 * day * 60 * 60 - hour * 60 * 60 - minute * 60
            hour = day * 24 + hour
            var hourStr = "$hour"
            var minuteStr = "$minute"
            var secondStr = "$second"
            if (hour < 10) hourStr = "0$hour"
            if (minute < 10) minuteStr = "0$minute"
            if (second < 10) secondStr = "0$second"
            formatTime = "$hourStr:$minuteStr:$secondStr"
        }
        timingTaskCallBacks?.forEach { it?.qyAccTimingTaskOnceResult(curSecond, formatTime) }
    }

    /**
     * Target of the method reference in startAccNodePingTask, and also called directly for its
     * failure results.
     */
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

    /**
     * 通知加速状态
     */
    fun notifyAccStatus(status: QyStatus,
                        curGamePkgName: String?,
                        curGameZoneFlag: String?,
                        code: Int,
                        msg: String?,
                        extraParam: Any? = null) {
        // Records the status, then: AccSuccess stores the success time and starts the timer when
        // timing listeners exist or the game asks for it. AccFailure stores the failure time and
        // hands the event to the strategy 1500 ms later. AccNormal stops the timer. Listeners are
        // skipped while a retry is running (accErrFlag).
        accStatus2 = status
        val qyAccUtils = QyAccToolUtils.getInstance()
        val isUseRetryNodeMode = accErrFlag
        qyAccUtils.writeLog("==notifyOnAccCurrentStatus==>status:$status====curGamePkgName:$curGamePkgName" +
            "====curGameZoneFlag:$curGameZoneFlag====extraParam:$extraParam====isUseRetryNodeModeAccIng:$isUseRetryNodeMode" +
            "====onQyAccelerateListenerList:${accelerateListeners?.size}")
        when (status) {
            QyStatus.AccSuccess -> {
                // 加速成功，缓存成功的时间戳
                val curSyncTime = curSyncDateTimeMill()
                // curSyncTime is taken before the background write, so the stored time is when
                // success was reported.
                qyAccUtils.executeBackground("cacheQyAccSuccessTimestamp") {
                    SpUtils.putLong(application, "QyAccSuccessTimestamp", curSyncTime)
                }
                // Without timing listeners, the timer starts only when the game's
                // isStartTimingByAccSuccess is set; with any listener, it always starts.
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
        // Progress drives the status. 0 gives AccNormal, with lastEventCode and the flag's name.
        // 100 gives AccSuccess after accOkEventDelayCallTime, if the run is still successful and
        // the last status was AccStarting. Anything else gives AccStarting with code 104. A 0
        // while a switch is pending is dropped, so listeners never see the idle state between two
        // games.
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
                // The flag's name is the message and the flag itself is the extra.
                notifyAccStatus(QyStatus.AccNormal, curGamePkgName, curGameZoneFlag, lastEventCode, toNormalStatusFlag.name, toNormalStatusFlag)
            }
            100 -> {
                // The delay lets a quick stop or failure take over: if success was cleared, or
                // another status arrived meanwhile, AccSuccess is not sent.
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

    /**
     * Turns an event of the VPN service (binder callback, QyAccReceiver broadcast, or the consent
     * check of startVpn) into the acceleration's events. "com.qy.vpn.event.broadcast" carries the
     * ordinal of a QyConnectionStatus with the core's name, code and extra text;
     * "com.qy.acc.event.broadcast" carries an acceleration code (290 consent refused, 1000/1100
     * consent check passed/failed); "QyAccProcessStrategyCallBackTag" carries a strategy's own event
     * code. Events of the pure (virtual-space) acceleration go to pureAccProcessor. Statuses that
     * end nothing are only reported.
     */
    fun notifyOnVpnEventCallBack(
        vpnAction: String?, eventCode: Int, eventMsg: String?,
        curGamePkgName: String? = null, curGameZoneFlag: String? = null,
        vpnEnumCodeKey: Long? = null, vpnEnumExtraKey: String? = null, isPureAccelerate: Boolean? = false,
        qyVpnTransportConfigInfo: Any? = null
    ) {
        // Game fallbacks: the caller's value, then the stored success value, then the current
        // request.
        val gamePkgName = curGamePkgName ?: accOkGamePkgName ?: curAccGameInfo?.accGamePkgName
        val gameZoneFlag = curGameZoneFlag ?: accOkZoneFlag ?: curAccGameInfo?.accGameZoneFlag
        QyAccToolUtils.getInstance().writeLog("==notifyOnVpnEventCallBack==>action:$vpnAction==code:$eventCode==msg:$eventMsg==coreCode:$vpnEnumCodeKey==isPure:$isPureAccelerate")
        if (true == isPureAccelerate) {
            pureAccProcessor?.notifyOnVpnPureEventCallBack(vpnAction ?: "", eventCode, eventMsg, gamePkgName, gameZoneFlag,
                vpnEnumCodeKey, vpnEnumExtraKey, null)
            return
        }
        when (vpnAction) {
            "com.qy.vpn.event.broadcast" -> {
                // Here eventCode is a QyConnectionStatus ordinal; an out-of-range value is
                // dropped.
                val status = QyConnectionStatus.values().getOrNull(eventCode) ?: return
                connectionStatus = status
                processStrategy?.getReportStatistics()?.reportConnectionStatus(status, vpnEnumCodeKey?.toInt(), vpnEnumExtraKey)
                // Example: LEVEL_VPN_AUTH_FAILED becomes 301 and LEVEL_VPN_FINAL_IDLE becomes 500;
                // the message defaults to the status name.
                val accCode = when (status) {
                    QyConnectionStatus.LEVEL_VPN_CONNECTED -> QyCode_AccFinalSuccess
                    QyConnectionStatus.LEVEL_VPN_NOT_CONNECTED -> QyCode_VpnNotConnNode
                    QyConnectionStatus.LEVEL_VPN_AUTH_FAILED -> QyCode_VpnAuthError
                    QyConnectionStatus.LEVEL_VPN_CONFIG_VPN_FAILED, QyConnectionStatus.LEVEL_VPN_CONFIG_FAIL -> QyCode_VpnInitConfigFail
                    QyConnectionStatus.LEVEL_VPN_CONFIG_VPN_TIMEOUT -> QyCode_VpnLinkConfigFail
                    QyConnectionStatus.LEVEL_VPN_CONNECTING_TIMEOUT -> QyCode_VpnConnectTimeout
                    QyConnectionStatus.LEVEL_VPN_SYS_REVOKE -> QyCode_VpnSysRevoke
                    QyConnectionStatus.LEVEL_VPN_DISCONNECTED, QyConnectionStatus.LEVEL_VPN_CONNECTED_TIMEOUT -> QyCode_VpnAutoStopped
                    QyConnectionStatus.LEVEL_VPN_FORCE_OFFLINE -> QyCode_VpnForceOffline
                    QyConnectionStatus.LEVEL_VPN_NOT_PERMISSION -> QyCode_VpnAuthRefused
                    QyConnectionStatus.LEVEL_VPN_EXITING, QyConnectionStatus.LEVEL_VPN_FINAL_IDLE -> QyCode_AccFinalExited
                    else -> return
                }
                notifyOnAccEventCallBack(accCode, eventMsg ?: status.name, gamePkgName, gameZoneFlag, vpnEnumExtraKey)
            }
            // The strategies' own events (code, message, game) during the start of an acceleration.
            "QyAccProcessStrategyCallBackTag" -> notifyOnAccEventCallBack(eventCode, eventMsg, gamePkgName, gameZoneFlag, qyVpnTransportConfigInfo)
            "com.qy.acc.event.broadcast" -> when (eventCode) {
                QyCode_VpnAuthCheckPass -> checkVpnListener?.onCheckVpnResult(true, eventCode, eventMsg)
                QyCode_VpnAuthCheckFail -> checkVpnListener?.onCheckVpnResult(false, eventCode, eventMsg)
                else -> notifyOnAccEventCallBack(eventCode, eventMsg, gamePkgName, gameZoneFlag)
            }
        }
    }

    fun notifyOnAccEventCallBack(eventCode: Int, eventMsg: String?, curGamePkgName: String?, curGameZoneFlag: String?, extra: Any? = null) {
        // false only for 290, 295 and 302: those paths do not wait for the service to exit, but
        // kill the processes and send 500 at once.
        val isAutoCallFinal = eventCode != 290 && eventCode != 295 && eventCode != 302
        // A retry is only possible while a transferBean copy is held, which only the Mobile and
        // SixFast setups provide.
        val canRetryAcc: Boolean = transferBean != null
        QyAccToolUtils.getInstance().writeLog("==notifyOnAccEventCallBack==eventCode:" + eventCode
            + "====eventMsg:" + eventMsg
            + "====curGamePkgName:" + curGamePkgName
            + "====curGameZoneFlag:" + curGameZoneFlag
            + "====isAutoCallFinal:" + isAutoCallFinal
            + "====isCanRetryAcc:" + canRetryAcc
            + "====isUseRetryNodeModeAccIng:" + accErrFlag
            + "====onQyAccelerateListenerList:" + accelerateListeners?.size)
        // Retry case: codes 300 to 304, or 340 in QyVpn mode after LEVEL_VPN_CONNECTED_TIMEOUT.
        // The failed service is closed and the error is reported as retried; listeners hear
        // nothing because accErrFlag is now set. For 302 the processes are killed and 500 is sent
        // at once; otherwise the service's own exit brings the 500.
        if (canRetryAcc && ((eventCode in 300..304
                || (AccMode.QyVpn == lastAccMode && eventCode == 340 && connectionStatus == QyConnectionStatus.LEVEL_VPN_CONNECTED_TIMEOUT)))) {
            accErrFlag = true
            QyAccToolUtils.getInstance().writeLog("======底层加速失败需要重试====>停止前面的${lastAccMode}加速服务(${getLastAccIpStr()})")
            // The wait flag is isAutoCallFinal: 302 drops the binder at once, while 300, 301, 303,
            // 304 and 340 wait for the service to idle.
            closeVpnService(isAutoCallFinal)//预先关闭底层加速服务
            //上报
            processStrategy?.getReportStatistics()?.reportAccError(application, eventCode, eventMsg, true, false, processStrategy?.getFlagValue(-2))
            if (!isAutoCallFinal) {
                application?.let { QyAccToolUtils.getInstance().killVpnProcesses(it) }
                //通知上层最终的失败退出
                notifyOnAccEventCallBack(500, application?.getString(R.string.msg_api_fail_exit),curGamePkgName, curGameZoneFlag,extra)
            }
            return
        }else if (canRetryAcc && eventCode == 500){
            accErrFlag = false
            val config = transferBean?.deepObjCopy()
            transferBean = null
            QyAccToolUtils.getInstance().writeLog("======底层加速失败需要重试====>尝试新的${config?.accMode}加速服务(${config?.selectNode?.public_ip})")
            config?.let { retryAccWithBean(it,true) }
            return
        }


        // assistantListener may replace a code's message. codeList forces the same path while
        // keeping the original message, because a single blank means "use eventMsg".
        var finalTargetEvent = assistantListener?.checkSpecialSceneEventCode(eventCode)
        if (finalTargetEvent.isNullOrEmpty() && codeList?.contains(eventCode) == true) {
            finalTargetEvent = " "
        }
        when {
            !finalTargetEvent.isNullOrEmpty() -> {
                //需要上报但是做了特殊游戏测试场景事件替换的
                handleAccStopEvent(isAutoCallFinal, eventCode, if (StringUtils.isBlank(finalTargetEvent)) eventMsg else finalTargetEvent, curGamePkgName, curGameZoneFlag)
            }
            else -> when (eventCode) {
                // Final exit: stops mobile-network pings, deletes the log files in the background,
                // reports failure (which clears the success cache and ends in progress 0,
                // AccNormal), and stores this run's log.
                500 -> {
                    QyAccSpeedTest.getInstanceLazy().setPingMobileNetwork(false)
                    QyAccToolUtils.getInstance().executeBackground("deleteTmpCacheFiles") {
                        deleteAccLogFiles()
                    }
                    notifyAccResult(false)
                    //打印本次加速启动日志
                    QyAccToolUtils.getInstance().onceAccLogFallIntoStorage()
                }
                400 -> {
                    // Success: status flags are reset for the new session and curQyAccOkGameInfo
                    // is cached. notifyAccResult(true) reports 100, which becomes AccSuccess after
                    // the configured delay.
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
                    QyAccToolUtils.getInstance().executeBackground("cacheCurQyAccOkGameInfo") {
                        SpUtils.put(application, "curQyAccOkGameInfo", QyAccToolUtils.getInstance().serializeObject(curAccGameInfo))
                    }
                    //加速成功，通知加速结果
                    notifyAccResult(true)
                    //print log 启动加速总耗时
                    QyAccToolUtils.getInstance().writeLog("==启动加速总耗时==>" + (System.currentTimeMillis() - accStartTime2) / 1000f + "s")
                    //执行加速成功后的延迟检测
                    when (getDolphinStrategy()) {
                        // ApkPure requests the delay-detection settings through
                        // execBusinessOperation after 500 ms; a unified strategy gets its own tag
                        // at once; other strategies do nothing.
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
                // User or app stop: AccOkStopping is sent now, and 500 follows once the service
                // has exited.
                370 -> {
                    //通知加速未连接
                    notifyAccStatus(QyStatus.AccOkStopping, curGamePkgName, curGameZoneFlag, eventCode, eventMsg)
                    closeVpnService(true)
                }
                // These four codes occur before any service is started, so nothing is closed; 500
                // follows after accFinalEventDelayCallTime.
                100, 101, 102, 103 -> {
                    lastEventCode = eventCode
                    toNormalStatusFlag = QyToNormalStatusFlag.FlagForErrStopped
                    //通知加速失败
                    notifyAccStatus(QyStatus.AccFailure, curGamePkgName, curGameZoneFlag, eventCode, eventMsg, extraParam = QyToNormalStatusFlag.FlagForErrStopped)
                    notifyAccStatus(QyStatus.AccErrStopping, curGamePkgName, curGameZoneFlag, eventCode, eventMsg)
                    QyAccToolUtils.getInstance().delayExecute(accConfig?.accFinalEventDelayCallTime) {
                        notifyOnAccEventCallBack(500, application?.getString(R.string.msg_api_fail_exit), curGamePkgName, curGameZoneFlag,extra)
                    }
                }
                160 -> {

                }
                104 -> {

                }
                // The old service is closed for a game switch; the queued game starts after its
                // 500.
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
        // Listeners hear every code, 500 included, unless a retry is in progress.
        if (!accErrFlag) {
            //通知外部
            accelerateListeners?.forEach {
                it?.onAccEventCallBack(eventCode, eventMsg, extra, curGamePkgName, curGameZoneFlag)
            }
        }
        // 加速最后阶段统一上报，这里的上报属于错误上报
        if (!finalTargetEvent.isNullOrEmpty()) {
            processStrategy?.getReportStatistics()?.reportAccError(application, eventCode, if (StringUtils.isBlank(finalTargetEvent)) eventMsg else finalTargetEvent, false, false, processStrategy?.getFlagValue(-2))
        } else when (eventCode) {
            in 200..299, 400 -> {
                // Codes 200 to 299 and 400 are reported later: 1000 ms later for 400, and with no
                // delay argument for the others.
                QyAccToolUtils.getInstance().delayExecute(if (eventCode == 400) 1000L else null) {
                    processStrategy?.getReportStatistics()?.reportAccError(application, eventCode, eventMsg, false, false, processStrategy?.getFlagValue(-2))
                }
            }
            in 300..304 -> {
                processStrategy?.getReportStatistics()?.reportAccError(application, eventCode, eventMsg, false, false, processStrategy?.getFlagValue(-2))
                processStrategy?.getReportStatistics()?.reportUserLogin(application, qyAccConfig?.isSubmitVpnLog == true, accConfig?.clientType ?: 0, qyUserToken, qyStrategyBean?.qyUserInfoBean?.uid, processStrategy?.getFlagValue(-1))
            }
            // Stop codes: after 1000 ms the attempt is resubmitted as a supplement, and the user
            // login is reported.
            310, 350, 370, 380, 340 -> {
                QyAccToolUtils.getInstance().delayExecute(1000L) {
                    processStrategy?.getReportStatistics()?.checkReCommitQyAcctAttempt(application, isSupplement = true)
                    processStrategy?.getReportStatistics()?.reportUserLogin(application, qyAccConfig?.isSubmitVpnLog == true, accConfig?.clientType ?: 0, qyUserToken, qyStrategyBean?.qyUserInfoBean?.uid, processStrategy?.getFlagValue(-1))
                }
            }
            500 -> {
                QyAccToolUtils.getInstance().writeLog("====>QyCode_AccFinalExited==>qyAccStatistics:${processStrategy?.getReportStatistics() != null}===toNormalFlag:${toNormalStatusFlag}")
                // Only a run that had succeeded (flag OkStopped) reports its stop cause, together
                // with whether a switch is waiting.
                if (toNormalStatusFlag == QyToNormalStatusFlag.FlagForOkStopped) {
                    QyAccToolUtils.getInstance().delayExecute(1000L) {
                        processStrategy?.getReportStatistics()?.reportStopAcc(application, stopAccCause, processStrategy?.getFlagValue(null), mapOf(ParamKey.WaitSwitchAccGame to (accGameInfo != null)))
                    }
                }
                //加速结束后，需要判断是否继续切换加速
                QyAccToolUtils.getInstance().writeLog("==QyCode_AccFinalExited====>check waiting switch acc==>${accGameInfo != null}")
                // Gives the old service time after its 500 before the queued game's
                // startAccelerate, which also clears accGameInfo.
                if (accGameInfo != null) {
                    QyAccToolUtils.getInstance().delayExecute(3000L) {
                        QyAccToolUtils.getInstance().writeLog("==notifyOnVpnEventCallBack====>continue switch acc game==>${accGameInfo != null}")
                        accGameInfo?.let { startAccelerate(it, 25) }
                    }
                }
            }
            else -> QyAccToolUtils.getInstance().writeLog("注意⚠️：事件Code：" + eventCode + " 未匹配上，未做加速尝试或质量的上报！")
        }
    }

    ///<加速出错结束 - 公共处理 分支>
    fun handleAccStopEvent(isAutoCallFinal: Boolean,eventCode: Int,eventMsg: String?, statusKey: String?, statusExtra: String?){
        // Shared failure end. Codes 310 to 350 keep the previous flag, so an OK run stays OK; any
        // other code sets ErrStopped. Listeners get AccFailure, then AccErrStopping. For 290 to
        // 350 the remnants are cleaned at once, with a forced kill except for 290, 295 and 302,
        // which are killed here and sent 500 immediately. Other codes get 500 after
        // accFinalEventDelayCallTime.
        lastEventCode = eventCode
        if (eventCode !in 310 until 351 ){ toNormalStatusFlag = QyToNormalStatusFlag.FlagForErrStopped }
        notifyAccStatus(QyStatus.AccFailure,statusKey, statusExtra, eventCode, eventMsg, toNormalStatusFlag)
        notifyAccStatus(QyStatus.AccErrStopping,statusKey, statusExtra,eventCode, eventMsg)
        //事件码在 290~350 之间时,直接处理善后
        if (eventCode in 290 until 351){
            if (processStrategy is QyUnifiedProcessStrategy) (processStrategy as? QyUnifiedProcessStrategy)?.run { setAccCommonlyParam(null, QyAccReportStatistics.ParamKey.VpnConnectFail) }
            cleanLastAccRemnants(isAutoCallFinal)
            if (!isAutoCallFinal){
                application?.run { QyAccToolUtils.getInstance().killVpnProcesses(this) }
                notifyOnAccEventCallBack(500,application?.getString(R.string.msg_api_fail_exit),statusKey,statusExtra)
            }
        }else{
            //其余事件码: 延迟后再回调提示消息
            QyAccToolUtils.getInstance().delayExecute(accConfig?.accFinalEventDelayCallTime) { notifyOnAccEventCallBack(500,application?.getString(R.string.msg_api_fail_exit),statusKey,statusExtra) }
        }
    }
    /**
     * Notification states with their small icon. curMsg is a mutable value per constant, and since
     * each constant exists once per process, every user shares it.
     */
    enum class QyAccNotifyStatus(var sysIconResId: Int, var curMsg: String? = null) {
        AccStartBoot(R.drawable.ic_stat_vpn_empty_halo),
        AccAuthIng(R.drawable.ic_stat_vpn_empty_halo),
        AccConfigIng(R.drawable.ic_stat_vpn_empty_halo),
        AccConnected(R.drawable.ic_stat_vpn),
        AccNotConnected(R.drawable.ic_stat_vpn_offline),
        AccConnectTimeOut(R.drawable.ic_stat_vpn_offline),
        AccAuthError(R.drawable.ic_stat_vpn_outline),
        AccForceOffline(R.drawable.ic_stat_vpn_offline),
        AccDisConnected(R.drawable.ic_stat_vpn_offline),
        AccExitIng(R.drawable.ic_stat_vpn_offline),
        AccSpeedEvent(R.drawable.ic_stat_vpn)
    }

    /**
     * States passed to the callback of uploadAccLogFileToServer, each with a fixed English
     * message.
     */
    enum class QyLogUploadStatus(var curMsg: String) {
        UploadContextNull("Context error. Unable to upload"),
        UploadSwitchOff("Log upload is disabled. No upload is required"),
        UploadOnGoing("Log upload is in progress. Please wait until it completes"),
        UploadLogDataEmpty("No logs available. No upload is required"),
        UploadExcLoading("Uploading logs..."),
        UploadLogNotExist("The single log file does not exist. Unable to upload"),
        UploadLogSuccess("Single log uploaded successfully"),
        UploadLogFailure("Single log upload failed"),
        UploadLogException("Single log upload exception"),
        UploadAllCompleted("All logs uploaded")
    }

    /**
     * value is the name that getDolphinStrategy matches and that init's forceCheckAccStrategy must
     * equal. isUseExternal decides whether stopAccelerate keeps the cached user info, and flag is
     * the number getSdkAccProcessStrategyFlag returns.
     */
    enum class QyAccStrategy(val value:String,val isUseExternal:Boolean,val flag:Int) {
        Mobile("QyAccMobileStrategy",false,1),
        OnlineTreasure("QyAccOnlineTreasureStrategy",false,2),
        Dolphin("QyAccDolphinStrategy",false,3),
        SixFast("QyAccSixFastStrategy",false,4),
        SixFastTv("QyAccSixFastTvStrategy",false,5),
        LagoConsole("QyAccLagoConsoleStrategy",false,6),
        LagoMobile("QyAccLagoMobileStrategy",false,7),
        GiApp("QyAccGiAppStrategy",false,8),
        IpDodo("QyAccIpDodoStrategy",false,9),
        ApkPure("QyAccApkPureStrategy",true,100),
        HangYan("QyAccHangYanStrategy",true,101),
        HaloRing("QyAccHaloRingStrategy",true,102),
        Game7723("QyAccGame7723Strategy",true,103),
        LeiDian("QyAccLeiDianStrategy",true,104),
        External("QyAccExternalStrategy",true,110)
    }

    /**
     * Event kinds of notifyOnAccExtraInfoEvent and keys of extraFlagMap; values sent with
     * UserInfoBean are masked in the log.
     */
    enum class QyExtra(var flag:String? = null){
        Http401,Http403,AccNode,DualChannel,AdditionalNodeUpload,SessionInfoUpload,NsUpload,ChangeToAutoMode,AccDetailInfo,
        NetOperator,UsedExclusiveNode,UsedFixedNode,UserInfoBean,AccMode,BusinessMode,AccBusyLine,GameStartEvent,AccSpeedInfo,
        HotSpotListenInfo,GameFeatureInfo,TrackPointInfo,AccMultiLinkHopAreaInfos,HotSpotP2pDelayInfo,AionDpsInfo,
        QY_EXTRA_INIT_RET,QY_EXTRA_SWITCH_NODE;
    }

}
