package app.hook

import android.content.Context
import app.download.DrataLorGameService
import app.result.DownloadError
import app.result.ErrorCode
import app.result.ErrorScope
import app.result.ErrorStage
import app.result.Result
import base.jy.space.JYBoxCore
import com.jy.boxsdk.JYVirtualSpaceConfig
import com.jy.boxsdk.JYVirtualSpaceManager
import dratalor.InstrumentationHook
import dratalor.account.DrataLorAccountManager
import java.io.File

/**
 * Entry of the virtual space in the host process. App.attachBaseContext creates it and attaches
 * the runtime; App.initialize initializes it; the space's screens reach the game service and the
 * account manager through it. One instance per process.
 */
class DrataLorManager private constructor(val config: DrataLorConfig) {

    private val runtime = DrataLorRuntime(config)

    val gameService: DrataLorGameService by lazy {
        DrataLorGameService(config.application, JYVirtualSpaceManager::get)
    }

    private val accountManager by lazy { DrataLorAccountManager(JYVirtualSpaceManager::get) }

    fun runtime(): DrataLorRuntime = runtime

    fun getRuntime(): DrataLorRuntime = runtime

    fun gameService(): DrataLorGameService = gameService

    /** The game service, or an exception when the space is not ready yet. */
    fun requireGameService(): DrataLorGameService {
        check(JYVirtualSpaceManager.get().isReady) { "drataLor 尚未 ready" }
        return gameService
    }

    internal fun accountManager(): DrataLorAccountManager = accountManager

    internal fun getLoginClient(): DrataLorAccountManager = accountManager

    companion object {
        @Volatile
        private var current: DrataLorManager? = null

        /** Creates the process's instance, or returns the one already created. */
        @JvmStatic
        fun create(config: DrataLorConfig): DrataLorManager =
            current ?: synchronized(this) {
                current ?: DrataLorManager(config).also { current = it }
            }

        @JvmStatic
        fun getInstanceOrNull(): DrataLorManager? = current

        @JvmStatic
        fun getInstance(): DrataLorManager =
            current ?: throw IllegalStateException("DrataLorManager not created; App.attachBaseContext creates it")

        @JvmStatic
        fun instance(): DrataLorManager = getInstance()

        val instance: DrataLorManager
            @JvmName("instanceOrThrow")
            get() = getInstance()
    }
}

/**
 * The runtime's two steps: attach (in attachBaseContext: the core learns its host, the paths are
 * set, the engine is attached; a guest process also injects the hook layer) and initialize (in
 * App.initialize: the engine loads its installed guests and users and becomes ready). Both answer a
 * Result and never throw.
 */
class DrataLorRuntime internal constructor(private val config: DrataLorConfig) {

    @Volatile
    var attached: Boolean = false
        private set

    fun attach(): Result<Unit> = guard {
        val base: Context = config.baseContext
        val root = config.spaceRoot
        if (!root.isDirectory && !root.mkdirs()) {
            return@guard failure(ErrorCode.PROVIDER_FAILURE, ErrorStage.PROVIDER, "虚拟空间目录不可用: $root")
        }
        JYBoxCore.instance.attach(base, currentProcessName(base), config.logDirectory, config.logFileMaxSizeBytes)
        PathResolver.init(root)
        JYVirtualSpaceManager.get().attach(
            base,
            JYVirtualSpaceConfig(root, config.logDirectory, config.logFileMaxSizeBytes),
        )
        if (JYBoxCore.instance.isAppProcess) injectHooks()
        attached = true
        Result.InstallSuccess(Unit)
    }

    fun initialize(): Result<Unit> = guard {
        if (!attached) {
            return@guard failure(ErrorCode.NOT_READY, ErrorStage.VALIDATE, "drataLor 尚未 attach")
        }
        val result = JYVirtualSpaceManager.get().initialize()
        if (result.isSuccess) {
            UserConfStore.instance.reset()
            EngineServiceClient.register("activity_manager", IBActivityManagerImpl.INSTANCE)
            Result.InstallSuccess(Unit)
        } else {
            Result.Failure(
                DownloadError(
                    code = ErrorCode.PROVIDER_FAILURE,
                    scope = ErrorScope.RUNTIME,
                    stage = ErrorStage.PROVIDER,
                    message = result.message ?: "drataLor 初始化失败",
                    providerCode = result.code,
                ),
            )
        }
    }

    /** The engine's log files (oldest first). */
    fun getLogFiles(): Result<List<File>> = guard {
        val dir = config.logDirectory
            ?: return@guard failure(ErrorCode.NOT_READY, ErrorStage.VALIDATE, "drataLor 日志目录不可用")
        Result.InstallSuccess(dir.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() }.orEmpty())
    }

    fun setLogCollectionEnabled(enabled: Boolean): Result<Unit> = guard {
        JYVirtualSpaceManager.get().setLogCollectionEnabled(enabled)
        Result.InstallSuccess(Unit)
    }

    /**
     * A guest process (:pN) puts the hook layer in front of the host's services and framework objects,
     * and its Instrumentation in ActivityThread's place.
     */
    private fun injectHooks() {
        listOf(
            ActivityTaskManagerHook(), DropBoxManagerProxy(), SearchServiceHook(), StatsManagerProxy(),
            UserManagerProxy(), InputMethodHook(), MediaRouterProxy(), CompanionDeviceHook(),
            TextServicesManagerStub(), CrossProfileAppsProxy(), LauncherAppsServiceHook(), PackageManagerStub(),
            StorageStatsProxy(), AppSearchManagerProxy(), GameManagerHook(), ResourcesManagerCompat(),
            LocationServiceProxy(), LocaleManagerHook(), ApkAssetsCheck(), BluetoothServiceHook(), MountServiceProxy(),
            ActivityManagerStub(), IConnectivityManagerProxy(), IAccountManagerProxy(), AudioServiceProxy(), SensorPrivacyManagerProxy(),
            IWebViewUpdateServiceProxy(), INotificationManagerProxy(),
        ).forEach { it.injectHook() }
        InstrumentationHook.getInstance().let { if (it.needsInstall()) it.installHooks() }
    }

    private inline fun <T> guard(block: () -> Result<T>): Result<T> =
        try {
            block()
        } catch (e: Throwable) {
            failure(ErrorCode.PROVIDER_FAILURE, ErrorStage.PROVIDER, "drataLor 运行时异常: ${e.javaClass.name}")
        }

    private fun failure(code: ErrorCode, stage: ErrorStage, message: String): Result.Failure =
        Result.Failure(DownloadError(code = code, scope = ErrorScope.RUNTIME, stage = stage, message = message))

    private fun currentProcessName(context: Context): String =
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            android.app.Application.getProcessName() ?: context.packageName
        } else {
            context.packageName
        }
}
