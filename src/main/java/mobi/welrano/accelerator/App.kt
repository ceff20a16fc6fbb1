/*
 * Sets up the accelerator app process and keeps the static app reference, context and foreground
 * state that the rest of the code reads. attachBaseContext runs first: it creates the
 * DrataLorManager, attaches its runtime and installs the hook lifecycle loader. onCreate does its
 * main work only in the main process: it fills the companion's instance and appContext, loads
 * storage, picks the channel, configures logging and registers activity callbacks. initialize must
 * be called after onCreate, since it reads those statics; it starts the runtime and the device-id
 * and controller chain, then starts the SnapshotScheduler. The activity callbacks then drive the
 * scheduler's foreground and background transitions.
 */
package mobi.welrano.accelerator

import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDexApplication
import channel.ChannelHelper
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaManager
import com.renvatec.qyvpn.QyAccelerator
import com.qy.net.requester.QyNetRequester
import com.peltatra.librarycapture.CaptureLogger
import debug.DebugSwitch
import device.util.LogSink
import env.BuildFlags
import env.ProcessChecker
import app.event.BackgroundEvent
import app.util.GameManager
import app.game.InstalledAppSnapshot
import app.game.SnapshotScheduler
import io.github.beltetia.adb.PRNGFixes
import io.github.beltetia.adb.utils.AdbConnectionUtils
import app.hook.DrataLorConfig
import app.hook.DrataLorManager
import app.result.Result
import app.hook.resolveCacheDir
import app.storage2.LogConfig
import app.storage2.LogItem
import app.storage2.Logger
import com.qy.log.recorder.AppStorage
import com.qy.log.recorder.LogUploadConfig
import manager.AppController
import app.util.DeviceIds
import app.util.PushManager
import app.util.SupportChatHelper
import app.util.UserManager
import app.util.VideoPlayerHelper
import mobi.welrano.accelerator.broadcastreceiver.AppStatusBroadcastReceiver
import mobi.welrano.accelerator.dolphinspace.account.DolphinGoogleLoginCoordinator
import mobi.welrano.accelerator.dratalor.runtime.AccHookLoader
import mobi.welrano.accelerator.dratalor.runtime.SdkUpgradeRecovery
import mobi.welrano.accelerator.model.AppGlobalBean
import mobi.welrano.accelerator.v.AccelerateActivity
import mobi.welrano.accelerator.v.GameDetailActivity
import mobi.welrano.accelerator.v.MainActivity
import org.lsposed.hiddenapibypass.HiddenApiBypass
import stats.StatReporter
import app.storage.KeyValueStore

class App : MultiDexApplication() {

    /**
     * The activity callbacks write the most recently resumed activity and the first-foreground
     * flag here.
     */
    val globalBean = AppGlobalBean()
    /**
     * Only AppStatusMonitoringCoordinator.dispatch uses this receiver, to feed it package status
     * changes reported by the scheduler.
     */
    private val statusReceiver = AppStatusBroadcastReceiver()

    /**
     * The lazy has no locking, and the first call to getRequireMonitor creates the scheduler. That
     * call is either initialize's start or the first activity start or stop.
     */
    private val monitorLazy: kotlin.Lazy<SnapshotScheduler> =
        lazy(LazyThreadSafetyMode.NONE) { createMonitor(this) }
    /**
     * Created only when getDrataLor is first called, which happens only on a Success result from
     * the runtime's initialize.
     */
    private val drataLorLazy: kotlin.Lazy<SdkUpgradeRecovery> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createDrataLor(this) }

    private fun getRequireMonitor(): SnapshotScheduler = monitorLazy.value

    private fun getDrataLor(): SdkUpgradeRecovery = drataLorLazy.value

    /**
     * isEnabled compares AppConfig.brandName against one fixed value when the scheduler asks, so
     * the brand set in onCreate decides it. Every other lambda forwards to InstalledAppSnapshot or
     * the coordinator with the application context.
     */
    private fun createMonitor(app: App): SnapshotScheduler = SnapshotScheduler(
        isEnabled = {
            AppConfig.brandName != "vivo"
        },
        captureSnapshot = { generation ->
            InstalledAppSnapshot.captureSnapshot(app.applicationContext, generation)
        },
        reconcileSnapshot = { baselineGeneration, onResult ->
            InstalledAppSnapshot.reconcileSnapshot(app.applicationContext, baselineGeneration, onResult)
        },
        dispatchPackageStatus = { action, packageName ->
            AppStatusMonitoringCoordinator.dispatch(app, packageName, action)
        },
        registerReceiver = {
            AppStatusMonitoringCoordinator.startMonitorService(app)
        },
        unregisterReceiver = {
            AppStatusMonitoringCoordinator.stopMonitorService(app)
        },
        onFailure = { message, cause ->
            AppStatusMonitoringCoordinator.logFailure(message, cause)
        }
    )

    private object AppStatusMonitoringCoordinator {

        // The scheduler passes (action, packageName) and the receiver takes (status, packageName),
        // so the arguments are reordered twice along the way.
        fun dispatch(app: App, packageName: String, status: String) {
            Logger.info("AppStatusMonitoringCoordinator-->dispatch $packageName $status")
            app.statusReceiver.handlePackageStatus(status, packageName)
        }

        fun startMonitorService(app: App) {
            GameManager.registerReceiver(app.applicationContext)
        }

        fun stopMonitorService(app: App) {
            GameManager.unregisterReceiver2(app.applicationContext)
        }

        // Only the exception type is logged, never its message or stack
        fun logFailure(message: String, cause: Throwable) {
            Logger.error("AppStatusMonitoringCoordinator-->$message failed type=${cause.javaClass.name}")
        }

    }

    /**
     * Rollback messages from the recovery object reach Logger.debug with a DrataLorLifecycle
     * prefix.
     */
    private fun createDrataLor(app: App): SdkUpgradeRecovery = SdkUpgradeRecovery.create(
        app.applicationContext
    ) { message -> DrataLorLifecycleLogger.logRollback(message) }

    private object DrataLorLifecycleLogger {

        fun logRollback(message: String) {
            Logger.debug("DrataLorLifecycle $message")
        }
    }

    companion object {

        /**
         * Both are set only in onCreate, and only in the main process. Reading them before that,
         * or in another process, throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
        lateinit var appContext: Context
        /**
         * Counts activities that have started but not yet stopped. It changes only in the
         * lifecycle callbacks below.
         */
        private var foregroundCount = 0
        /**
         * Set to true when the count falls to zero and to false when it rises from zero.
         * initialize reads it to decide the scheduler's starting state.
         */
        var skipForeground = false
        /**
         * Holds System.currentTimeMillis() from the last drop of the started count to zero. It
         * stays 0 until that first happens.
         */
        var lastBackgroundTime: Long = 0
        var initialized = false
            private set

        // The names callers use for the members above
        val app: App
            get() = instance

        /**
         * The properties already compile to getInstance and getAppContext, so each of these
         * functions needs a different JVM name to avoid a signature clash.
         */
        @JvmName("requireInstance")
        fun getInstance(): App = instance

        @JvmName("requireApp")
        fun getApp(): App = instance

        @JvmName("requireAppContext")
        fun getAppContext(): Context = appContext

        @JvmName("requireContext")
        fun getContext(): Context = appContext

        val context: Context
            get() = appContext

        val isInitialized: Boolean
            get() = initialized
    }

    /**
     * The DrataLor step runs first and cannot stop startup. apiContinueCallback runs only at the
     * end of the asynchronous device-id chain, so it can fire after this method returns.
     */
    fun initialize(apiContinueCallback: (() -> Unit)?) {
        try {
            // The DrataLorManager instance comes from attachBaseContext. getDrataLor() is only
            // initialized when the runtime reports Success. Any throw is caught so the rest of
            // startup still runs.
            when (val initResult = DrataLorManager.getInstanceOrNull()?.runtime()?.initialize()) {
                // This branch is taken when attachBaseContext got a null base, or when create
                // threw, so no manager exists.
                null -> Logger.error("DrataLorLifecycle initialize 失败: drataLor 实例尚未创建")
                is Result.Success -> getDrataLor().checkAndRecover()
                is Result.Failure -> Logger.error(
                    "DrataLorLifecycle initialize 失败: code=${initResult.error.code}, stage=${initResult.error.stage}" +
                        ", message=${initResult.error.message}, providerCode=${initResult.error.providerCode}"
                )
            }
        } catch (e: Throwable) {
            Logger.error("DrataLorLifecycle initialize 异常: type=${e.javaClass.name}")
        }
        DeviceIds.getOrCreate().prefetch()
        // Inside the device-id callback the order matters: network headers are set before
        // setupAfterInit, and the user token is pushed to both QyNetRequester and QyAccelerator
        // before afterTokenUpdate. A null login credential skips only the token push.
        AppController.activate(this) {
            DeviceIds.getOrCreate().getDeviceIds(this) { _ ->
                QyNetRequester.getInstance().updateCommonUserAgent(AppController.getUserAgent())
                QyNetRequester.getInstance().updateCommonHeaderMap(AppController.getCommonHeaders())
                AppController.setupAfterInit(this)
                DolphinGoogleLoginCoordinator.obtain(this).start()
                AccHookLoader.onAppReady(this)
                val token = UserManager.getLoginCredential()
                if (token != null) {
                    QyNetRequester.getInstance().updateQyUserToken(token)
                    QyAccelerator.getInstance().setQyUserToken(token, null, null) { _: Boolean, _: String?, _: Any? -> }
                }
                AppController.afterTokenUpdate()
                // When no OAID or UUID is available, the stat reporter gets an empty string
                // instead of null.
                StatReporter.getInstance().setDeviceId(DeviceIds.getOrCreate().getOaidOrUuid(appContext) ?: "")
                apiContinueCallback?.invoke()
            }
        }
        PushManager.initPush()
        SupportChatHelper.init()
        VideoPlayerHelper.setPlayerManager()
        // initialized turns true before the scheduler starts and before the Aria, capture and stat
        // setup below.
        initialized = true
        // Suppose one activity has started and none has stopped: the count is 1 and skipForeground
        // is false, so foreground is true. If the app went to the background before initialize,
        // the count is 0 and skipForeground is true, so foreground is false.
        val foreground = foregroundCount > 0 && !skipForeground
        Logger.info("AppStatusMonitoringCoordinator-->start foreground=$foreground")
        getRequireMonitor().start(foreground)
        // Both PRNGFixes and the ADB connection setup run only on API level R and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PRNGFixes.apply()
            AdbConnectionUtils.instance.init(this)
        }
        val manager: AriaManager = Aria.init(instance.applicationContext)
        manager.appConfig.setLogLevel(6)
        manager.downloadConfig.setConvertSpeed(false).setMaxTaskNum(3).setUpdateInterval(1500L)
        DebugSwitch.setEnabled(false)
        // Screen capture logs are passed into Logger.info with a ScreenCaptureLogLog--> prefix.
        CaptureLogger.instance.configure(false, object : LogSink {
            override fun log(log: String) {
                Logger.info("ScreenCaptureLogLog-->$log")
            }
        })
        StatReporter.getInstance().init(this)
    }

    /**
     * This runs in every process, before onCreate. The manager created here is the one initialize
     * later finds through getInstanceOrNull.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            HiddenApiBypass.addHiddenApiExemptions("L")
        }
        // With a null base, no manager is created and no hook is installed; only the hidden API
        // exemption above has run.
        if (base == null) return
        // Falls back to base itself when it has no application context yet.
        val hookContext = base.applicationContext ?: base
        try {
            when (val attachResult = DrataLorManager.create(
                DrataLorConfig(this, base, resolveCacheDir(base.externalCacheDir, base.cacheDir))
            ).runtime().attach()) {
                is Result.Success -> Unit
                is Result.Failure -> Log.d(
                    "App",
                    "drataLor attach 失败: code=${attachResult.error.code}, stage=${attachResult.error.stage}" +
                        ", message=${attachResult.error.message}, providerCode=${attachResult.error.providerCode}"
                )
            }
        } catch (e: Throwable) {
            Log.d("App", "drataLor attach 异常: type=${e.javaClass.name}")
        } finally {
            // The lifecycle hook is registered whether or not the attach succeeded
            runCatching { AccHookLoader.install(hookContext) }
                .onSuccess { newlyInstalled ->
                    Log.d("App", "drataLor Hook 生命周期回调就绪: newlyInstalled=$newlyInstalled")
                }
                .onFailure {
                    Log.d("App", "drataLor Hook 生命周期回调注册失败: type=${it.javaClass.name}")
                }
        }
    }

    /**
     * Utils.init runs in every process, but all the setup after the process check runs only in the
     * main one.
     */
    override fun onCreate() {
        super.onCreate()
        com.blankj.utilcode.util.Utils.init(this)
        if (!ProcessChecker.isMainProcess()) return

        instance = this
        appContext = applicationContext
        AccelerateApplication.attach(this)

        // Storage first, then the channel
        KeyValueStore.of(this).init()
        // A null channel from ChannelHelper becomes "HAITUN". That value may still be overridden
        // in initChannelAndAgreement.
        val channel = ChannelHelper.getChannel(this) ?: "HAITUN"
        initChannelAndAgreement(channel)

        // Log upload configuration
        AppStorage.getInstance().init(this, LogUploadConfig(
            false,
            false,
            true,
            200,
            defaultTag = "DolphinShareLog",
            baseUrl = "https://api.accelerator.example",
            path = "/api/common_bll/v1/external/all_log/action/upload"
        ))

        // Every entry goes through processLogConfig, which sends the message to AppStorage.
        Logger.init(
            LogConfig.Builder()
                .logLevel(Int.MIN_VALUE)
                .tag("MyLogCommon")
                .methodCount(2)
                .showThreadInfo()
                .addInterceptor { item -> processLogConfig(item) }
                .build()
        )

        // 注册 Activity 生命周期回调
        registerLifecycleCallbacks()
    }

    // Forwards the entry to the log uploader and drops it from local output
    private fun processLogConfig(item: LogItem?): LogItem? {
        if (item != null && !TextUtils.isEmpty(item.msg)) {
            if (item.tag != "MyLogCommon") {
                item.tag = "MyLogCommon_" + item.tag
            }
            if (BuildFlags.isMaskUrlEnabled()) {
                item.msg = item.msg.replace("http://", "http--", true).replace("https://", "https--", true)
            }
            AppStorage.getInstance().addLog(item.msg, null)
        }
        return null
    }

    private fun initChannelAndAgreement(channel: String) {
        // A non-empty stored "KeyTestChannelVal" overrides the channel. For example, an empty
        // stored value with channel "HAITUN" gives brandName "HAITUN".
        val testChannelVal = KeyValueStore.getString("KeyTestChannelVal", "")
        val brand = if (testChannelVal.isNullOrEmpty()) channel else testChannelVal
        AppConfig.brandName = brand
        // The agreement URL takes the final brandName, so it follows any test override.
        AppConfig.userAgreementUrl =
            "https://mobile.accelerator.example/userAgreementAndroid?channel=${AppConfig.brandName}"
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Logger.verbose("App $activity onActivityCreated")
            }

            override fun onActivityDestroyed(activity: Activity) {
                Logger.verbose("App $activity onActivityDestroyed")
            }

            override fun onActivityPaused(activity: Activity) {
                Logger.verbose("App $activity onActivityPaused")
            }

            override fun onActivityResumed(activity: Activity) {
                Logger.verbose("App $activity onActivityResumed")
                // Every resume overwrites the stored activity, even when the activity is not one
                // of the two checked below.
                globalBean.mCurrentActivity = activity
                if (activity is MainActivity || activity is GameDetailActivity) {
                    // Release the accelerate screen's static QyAccelerator listeners
                    QyAccelerator.getInstance().stopAccNodePingTask()
                    // The unbind calls pass the current static values, so they must run before
                    // those fields are set to null.
                    QyAccelerator.getInstance().unbindQyAccSpeedPingTaskListener(AccelerateActivity.speedPingCallback)
                    QyAccelerator.getInstance().unbindQyAccTimingTaskListener(AccelerateActivity.timingCallback)
                    QyAccelerator.getInstance().unbindQyAccRelatedListener(AccelerateActivity.accelerateListener)
                    AccelerateActivity.speedPingCallback = null
                    AccelerateActivity.timingCallback = null
                    AccelerateActivity.accelerateListener = null
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                Logger.verbose("App $activity onActivitySaveInstanceState")
            }

            // Counts started activities to detect foreground and background switches
            override fun onActivityStarted(activity: Activity) {
                Logger.verbose("App $activity onActivityStarted")
                // Only a change from zero started activities to one counts as entering the
                // foreground. A second activity starting while another is visible skips this
                // block.
                if (foregroundCount == 0) {
                    skipForeground = false
                    Logger.verbose("App>>>>>>>>>>>>>>>>>>>切到前台")
                    EventBus.getDefault().post(BackgroundEvent(false))
                    Logger.info("AppStatusMonitoringCoordinator-->enterForeground")
                    getRequireMonitor().onForeground()
                    // The refresh is skipped only while isFirstSwitchToFrontDesk is still true,
                    // and the flag is cleared after every switch to the foreground. The expiry
                    // given is 10 * 60 * 1000 = 600000.
                    if (!globalBean.isFirstSwitchToFrontDesk) {
                        AppController.refreshIfExpired(
                            "activityLifecycle",
                            10 * 60 * 1000L,
                            null
                        )
                    }
                    globalBean.isFirstSwitchToFrontDesk = false
                }
                foregroundCount++
            }

            override fun onActivityStopped(activity: Activity) {
                Logger.verbose("App $activity onActivityStopped")
                // The count is decremented before the zero check. The scheduler's onBackground
                // runs before the BackgroundEvent is posted, which is the reverse of the
                // foreground order, where the event is posted first.
                foregroundCount--
                if (foregroundCount == 0) {
                    skipForeground = true
                    lastBackgroundTime = System.currentTimeMillis()
                    Logger.verbose("App>>>>>>>>>>>>>>>>>>>切到后台")
                    Logger.info("AppStatusMonitoringCoordinator-->enterBackground")
                    getRequireMonitor().onBackground()
                    EventBus.getDefault().post(BackgroundEvent(true))
                }
            }
        })
    }

}
