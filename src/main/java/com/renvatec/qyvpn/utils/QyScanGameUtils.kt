/*
 * Finds which games from a server list are installed on the device and fetches their details.
 * Results come back through callbacks of (errCode, errMsg, list), where 0 means success and 40xx
 * codes mark the failing step. execScanGames drives the chain: it downloads the full game package
 * list and then lists installed non-system apps on a two-thread pool. If nothing survives that
 * listing, it instead probes each server package name one by one. execScanGamesCore then matches
 * local package names against the server entries by exact name or a known prefix or suffix, joins
 * the matched game IDs with commas and requests their details. Worker results go back to the main
 * looper through postMainCallback, and the single instance shares the pool and scanStartTime
 * across all stages.
 */
package com.renvatec.qyvpn.utils

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAllGameListBean
import com.renvatec.qyvpn.bean.QyGameDetailListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.qy.net.requester.QyNetRequester
import unnamed.JsonUtils
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Singleton with a private constructor: every caller of getInstance shares the same thread pool,
 * skip list and scanStartTime.
 */
class QyScanGameUtils private constructor() {

    companion object {
        /**
         * Runs once on first access under a lock. The host application's package name is added to
         * the skip list only if QyAccelerator already holds an application at that moment;
         * otherwise return@apply leaves just the three fixed entries, and this lambda does not run
         * again.
         */
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            QyScanGameUtils().apply {
                acceleratorPackages.add(
                    QyAccelerator.peekInstance()?.qyApplication?.packageName ?: return@apply
                )
            }
        }

        fun getInstance() = lazyInstance
    }

    /**
     * Start time in milliseconds of the current stage. Each stage of execScanGames and
     * execScanGamesCore resets it just before starting, so the next log line reports that stage's
     * duration alone.
     */
    private var scanStartTime: Long = 0L

    /***
     * 初始化要跳过的App列表
     * 因为遍历的结果包括自身等APP，需要进行过滤跳过
     * 并将当前入口App中的包名加入进来
     */
    val acceleratorPackages = mutableListOf<String>().apply {

        "com.renvatec.app.accelerator".let {
            // Both scan workers compare whole package names against this list with contains, so
            // only exact names are skipped, never prefixes.
            add(it)
        }
        "mobi.welrano.accelerator".let {
            add(it)
        }
        "com.qulian.apps.android.gi".let {
            add(it)
        }
    }

    /**
     * Must stay declared above gameSuffixes, because property initializers run in declaration
     * order and gameSuffixes copies these entries while being built. isPackageMatch compares a
     * local name's last dot segment, leading dot included, against these entries.
     */
    private val channelPackages: ArrayList<String> = ChannelPackageList()
    /**
     * Prepended to a server name in isPackageMatch, so local "com.tencent.tmgp.foo" matches server
     * entry "foo".
     */
    private val tencentPrefix = "com.tencent.tmgp."
    /**
     * Appended to a server name, so a local "com.x.game.nearme.gamecenter" or "com.x.game.all.pp"
     * both count as server entry "com.x.game".
     */
    private val nearmeSuffix = ".nearme.gamecenter"
    private val ppSuffix = ".all.pp"
    /***
     * 游戏包名可能带有的应用商店渠道尾坠
     */
    internal val gameSuffixes = ArrayList<String>().apply {
        add(nearmeSuffix)
        add(ppSuffix)
        // addAll copies the channel entries at construction time, so later changes to
        // channelPackages do not reach this list.
        addAll(
            channelPackages
        )
    }

    /**
     * Returns the same mutable list instance, not a copy, so anything a caller adds or removes is
     * seen by every later reader.
     */
    fun getGameSuffixes() = gameSuffixes

    /**
     * Null until the first checkThreadPool call and again after destroyThreadPool. Callers submit
     * through threadPool?.execute, which does nothing while it is null.
     */
    private var threadPool: ExecutorService? = null

    private val poolSize = 2

    /***
     * 核验当前Application引用是否Null
     * 不为空的话执行接下来的方法
     * 如果此时Application为空则失败回调
     */
    fun checkContextApp(
        errorCallBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit),
        continueCallBack: () -> Unit
    ) {
        // Both the 4001 failure and continueCallBack run inline on the caller's thread; nothing
        // here switches threads.
        if (QyAccelerator.peekInstance()?.qyApplication == null) {
            errorCallBack.invoke(4001, "checkContextOrThreadPool App Null", null)
            return
        }
        continueCallBack.invoke()
    }

    /***
     * 确保线程池可用后执行接下来的方法,否则失败回调
     */
    fun checkThreadPool(
        errorCallBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit),
        continueCallBack: () -> Unit
    ) {
        // Creates the fixed pool lazily, so the first scan after construction or after
        // destroyThreadPool gets a fresh two-thread pool.
        if(threadPool == null) {
            threadPool = Executors.newFixedThreadPool(poolSize)
        }
        // The local copy lets the compiler smart-cast the mutable property to non-null for the
        // checks below.
        val threadPool = threadPool
        if (threadPool == null) {
            errorCallBack.invoke(4002, "checkContextOrThreadPool Init Pool Failure", null)
            return
        }
        // A shut-down executor rejects new tasks, so a pool that is shut down but not yet cleared
        // yields 4003 instead of a failed submit.
        if (threadPool.isShutdown) {
            errorCallBack.invoke(4003, "checkContextOrThreadPool Init Pool Error", null)
            return
        }
        continueCallBack.invoke()
    }

    /***
     * 实现各个子线程环节的主线程回调操作归一化
     */
    fun postMainCallback(
        errCode: Int,
        errMsg: String,
        scanGames: List<QyGameInfoBean.Game>?,
        callBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit)
    ) {
        // Routed through checkContextApp, so with no application the caller gets 4001 immediately
        // on the current worker thread instead of the intended code and list.
        checkContextApp(callBack) {
            val mainThreadLooper =
                QyAccelerator.peekInstance()?.qyApplication?.mainLooper
            if (mainThreadLooper != null) {
                // Handler.post queues the call, so the callback runs on the main thread after the
                // worker task has returned.
                Handler(mainThreadLooper).post {
                    callBack.invoke(errCode, errMsg, scanGames)
                }
            } else {
                // Without a looper, the original code and list are replaced by 4020, and the
                // callback runs on the current thread.
                callBack.invoke(4020, "execMainUiThreadCallback looper null", null)
            }
        }
    }

    /***
     * 扫描本机已安装的非系统应用
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun scanInstalledApps(
        callBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit)
    ) {
        QyAccToolUtils.getInstance().writeLog("QyScanGameUtils scanInstallAppForHasPermission enter")
        // Only schedules the work. The result arrives later through postMainCallback, or inline
        // with 4002 or 4003 from checkThreadPool.
        checkThreadPool(callBack) {
            QyAccToolUtils.getInstance().writeLog("QyScanGameUtils scanInstallAppForHasPermission threadPool:${threadPool}")
            threadPool?.execute {
                scanInstalledAppsWorker(callBack)
            }
        }
    }

    private fun scanInstalledAppsWorker(
        callBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit)
    ) {
        try {
            // Re-read on the worker thread because the application can be gone by the time the
            // task runs; that case reports 4006.
            val pm: PackageManager? = QyAccelerator.peekInstance()?.qyApplication?.packageManager
            if (pm == null) {
                QyAccToolUtils.getInstance()
                    .writeLog("QyScanGameUtils scanInstallAppForHasPermission getPackageManager null")
                postMainCallback(
                    4006,
                    "scanInstallAppForHasPermission getPackageManager null", null, callBack
                )
                return
            }

            // An empty list ends the scan with 4007, which execScanGames passes straight to its
            // caller. The per-package fallback runs only when packages were listed but none
            // survived the filters below.
            val packageInfoList = pm.getInstalledPackages(0)
            if (packageInfoList.isNullOrEmpty()) {
                QyAccToolUtils.getInstance()
                    .writeLog("QyScanGameUtils scanInstallAppForHasPermission packageInfoList empty")
                postMainCallback(
                    4007,
                    "scanInstallAppForHasPermission packageInfoList empty", null, callBack
                )
                return
            }

            val scanGames = ArrayList<QyGameInfoBean.Game>()

            val len = packageInfoList.size
            for (idx in 0 until len) {
                val packageInfo = packageInfoList[idx]
                /***
                 * 过滤跳过规则
                 */
                if (packageInfo == null
                    || packageInfo.packageName == null
                    || packageInfo.packageName.isBlank()
                    || acceleratorPackages.contains(packageInfo.packageName)
                ) continue

                // A package without applicationInfo is logged and skipped rather than failing the
                // whole scan.
                val applicationInfo = packageInfo.applicationInfo
                if (applicationInfo == null) {
                    QyAccToolUtils.getInstance()
                        .writeLog("QyScanGameUtils scanInstallAppForHasPermission skip:${packageInfo.packageName}")
                    continue
                }
                /***
                 * 只针对用户安装的应用程序进行游戏安装判定
                 * 系统的进行过滤
                 */
                if ((applicationInfo.flags and
                            ApplicationInfo.FLAG_SYSTEM) == 0
                ) {
                    // Every user-installed app is collected here, games or not; narrowing to games
                    // happens later in checkMatchPackageName. Updated system apps keep FLAG_SYSTEM
                    // and are therefore left out.
                    scanGames.add(
                        QyGameInfoBean.Game(
                            package_name = packageInfo.packageName
                        )
                            .apply {
                                //名称
                                cn_name = applicationInfo.loadLabel(pm).toString()
                                version_name = packageInfo.versionName
                                // 版本号
                                version_code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    // longVersionCode exists from API 28 (P). Earlier versions
                                    // widen the int versionCode to Long, so both paths give the
                                    // same type.
                                    packageInfo.longVersionCode
                                } else {
                                    packageInfo.versionCode.toLong()
                                }
                            }
                    )
                }
            }

            // Success is reported even when scanGames is empty; execScanGames treats that as the
            // cue to probe server packages one by one.
            postMainCallback(
                0, "OK", scanGames, callBack
            )

        } catch (e: Exception) {
            // Any exception during listing or label loading discards partial results and reports
            // 4008 with a null list.
            QyAccToolUtils.getInstance()
                .writeLog("QyScanGameUtils scanInstallAppForHasPermission error:${e.message ?: e.toString()}")
            postMainCallback(
                4008,
                "scanInstallAppForHasPermission error:${e.message ?: e.toString()}", null, callBack
            )
        }
    }

    /**
     * Downloads the full server game package list. The callback is invoked directly from the
     * requester's onSuccess or onFailure, not through postMainCallback, so it runs on whatever
     * thread those use.
     */
    fun loadAllGameList(
        callBack: ((errCode: Int, errMsg: String, serverGameList: List<QyAllGameListBean.GamePackage>?) -> Unit)
    ) {
        QyAccToolUtils.getInstance().writeLog("QyScanGameUtils loadAllGameList enter")
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getHyGamePackageList()
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null, null,
            null, null,
            null, false, curNetRequesterResultCallback = object :
                QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    // A body that yields no bean, or a missing or empty game_package_list, gives
                    // 4004, so a 0 result always carries a non-empty list.
                    val bean = JsonUtils.fromJson(data, QyAllGameListBean::class.java)
                    val games = bean?.game_package_list
                    if (games.isNullOrEmpty()) {
                        callBack.invoke(4004, "loadAllGameList empty", null)
                        return
                    }
                    callBack.invoke(0, "OK", games)
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    // The HTTP status and the requester's message are folded into errMsg, while
                    // the requester's own errCode is replaced by 4005.
                    callBack.invoke(4005, "loadAllGameList err=>($httpCode)$errMsg", null)
                    return false
                }
            }
        )
    }

    /**
     * Top-level entry point. Each stage's callback starts the next one, and any non-zero code from
     * a stage reaches callBack unchanged with a null list.
     */
    fun execScanGames(
        callBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit)
    ) {
        QyAccToolUtils.getInstance().writeLog("QyScanGameUtils execScanGames enter")
        checkContextApp(callBack) {
            //需要优先后台将服务器所有的游戏列表信息进行下载
            //再进行比对精选游戏列表
            scanStartTime = System.currentTimeMillis()
            loadAllGameList(
                callBack = { errCode, errMsg, allGameList ->
                    QyAccToolUtils.getInstance().writeLog("QyScanGameUtils loadAllGameList ConsumeTime:${System.currentTimeMillis() - scanStartTime}ms errCode:${errCode}")
                    when {
                        // The empty check also smart-casts allGameList to non-null for the later
                        // stages; loadAllGameList itself never reports 0 with an empty list.
                        errCode != 0
                                || allGameList.isNullOrEmpty() -> {
                            callBack.invoke(errCode, errMsg, null)
                        }

                        else -> {
                            scanStartTime = System.currentTimeMillis()
                            scanInstalledApps(
                                callBack = { errCode, errMsg, localGameList ->
                                    QyAccToolUtils.getInstance().writeLog("QyScanGameUtils scanInstallAppForHasPermission ConsumeTime:${System.currentTimeMillis() - scanStartTime}ms errCode:${errCode} scanGames:${localGameList?.size ?: 0}款")
                                    when {
                                        /***
                                         * 扫描报错,直接返回
                                         */
                                        errCode != 0 -> {
                                            callBack.invoke(errCode, errMsg, null)
                                        }

                                        /***
                                         * 检索到有Package,直接流程即可
                                         */
                                        !localGameList.isNullOrEmpty() -> {
                                            execScanGamesCore(localGameList, allGameList, callBack)
                                        }
                                        /***
                                         * 没有检索出有效的游戏包
                                         * 按服务器游戏清单逐个检测包名
                                         */
                                        else -> {
                                            scanStartTime = System.currentTimeMillis()
                                            // If the probe finds nothing, it still reports 0 with
                                            // an empty list. execScanGamesCore then gets null ids
                                            // from checkMatchPackageName, and loadGameDetails ends
                                            // the chain with 4010.
                                            scanInstalledAppsNotPermission(allGameList) { err, errMsg, localGameList ->
                                                QyAccToolUtils.getInstance().writeLog("QyScanGameUtils scanInstallAppForNotPermission ConsumeTime:${System.currentTimeMillis() - scanStartTime}ms errCode:${err} scanGames:${localGameList?.size ?: 0}款")
                                                if (err != 0) {
                                                    callBack.invoke(err, errMsg, null)
                                                } else
                                                    execScanGamesCore(
                                                        localGameList,
                                                        allGameList,
                                                        callBack
                                                    )
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Second half of the scan: local packages are turned into comma-joined server game IDs, then
     * loadGameDetails fetches those games. Pool failures from checkMatchPackageName reach callBack
     * directly; every other outcome comes from loadGameDetails.
     */
    fun execScanGamesCore(
        localGameList: List<QyGameInfoBean.Game>?,
        allGameList: List<QyAllGameListBean.GamePackage>,
        callBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit)
    ) {
        QyAccToolUtils.getInstance().writeLog("QyScanGameUtils execScanGamesCore enter")
        scanStartTime = System.currentTimeMillis()
        checkMatchPackageName(localGameList, allGameList, callBack) { gameIds ->
            QyAccToolUtils.getInstance().writeLog("QyScanGameUtils checkMatchPackageName ConsumeTime:${System.currentTimeMillis() - scanStartTime}ms gameIds:${gameIds}")
            scanStartTime = System.currentTimeMillis()
            loadGameDetails(
                gameIds
            ) { errCode, errMsg, scanGames ->
                QyAccToolUtils.getInstance().writeLog("QyScanGameUtils loadGameDetails ConsumeTime:${System.currentTimeMillis() - scanStartTime}ms errCode:${errCode} scanGames:${scanGames?.size ?: 0}款")
                callBack.invoke(errCode, errMsg, scanGames)
            }
        }
    }

    /***
     * 按服务器游戏清单逐个检测游戏是否安装
     *
     * 1.直接检测主游戏包是否进行安装
     * 2.如果没有再对游戏的OtherPackages进行检测
     */
    fun scanInstalledAppsNotPermission(
        allGameList: List<QyAllGameListBean.GamePackage>,
        callBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit)
    ) {
        QyAccToolUtils.getInstance().writeLog("QyScanGameUtils scanInstallAppForNotPermission enter:${allGameList.size}款")
        // Same scheduling as scanInstalledApps: the work runs on the pool, and the result returns
        // through postMainCallback.
        checkThreadPool(callBack) {
            QyAccToolUtils.getInstance().writeLog("QyScanGameUtils scanInstallAppForNotPermission threadPool:${threadPool}")
            threadPool?.execute {
                scanInstalledAppsNotPermissionWorker(allGameList, callBack)
            }
        }
    }

    private fun scanInstalledAppsNotPermissionWorker(
        allGameList: List<QyAllGameListBean.GamePackage>,
        callBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit)
    ) {
        try {
            val scanGames = ArrayList<QyGameInfoBean.Game>()
            val accToolUtils = QyAccToolUtils.getInstance()
            // Counts every package name examined, used only by the finish log: one per game plus
            // one per alternative package checked. With two games, the first found by its main
            // package and the second having three alternatives, idx ends at 4 and the log shows 5.
            var idx = -1

            for (gameParam in allGameList) {
                // The labelled run block lets return@detectGame act as continue. Once the main
                // package is found, that game's alternative packages are not checked.
                run detectGame@{
                    idx++

                    /***
                     * 检索主包名
                     */
                    val primaryPackage = gameParam.package_name
                    if (primaryPackage != null && !primaryPackage.isBlank()
                        && !acceleratorPackages.contains(primaryPackage)
                        && accToolUtils.isAppInstalled(primaryPackage)
                    ) {
                        scanGames.add(
                            QyGameInfoBean.Game(
                                icon = accToolUtils.getAppIcon(primaryPackage),
                                package_name = primaryPackage,
                                cn_name = accToolUtils.getAppName(primaryPackage),
                                version_name = accToolUtils.getAppVersionCode(primaryPackage)
                            )
                        )
                        return@detectGame
                    }

                    /***
                     * 检索子包名集合
                     */
                    gameParam.other_package_name_list?.run {
                        // Unlike the main package, every installed alternative is added, so one
                        // server game can yield several entries.
                        for (packageName in this) {
                            idx++
                            if (packageName != null && !packageName.isBlank()
                                && !acceleratorPackages.contains(packageName)
                                && accToolUtils.isAppInstalled(packageName)
                            ) {
                                scanGames.add(
                                    QyGameInfoBean.Game(
                                        icon = accToolUtils.getAppIcon(packageName),
                                        package_name = packageName,
                                        cn_name = accToolUtils.getAppName(packageName),
                                        version_name = accToolUtils.getAppVersionCode(packageName)
                                    )
                                )
                            }
                        }
                    }
                }
            }
            accToolUtils.writeLog("QyScanGameUtils scanInstallAppForNotPermission finish:${idx + 1}款")
            postMainCallback(
                0, "OK", scanGames, callBack
            )
        } catch (e: Exception) {
            // An exception from any lookup drops the partial list and reports 4009.
            QyAccToolUtils.getInstance()
                .writeLog("QyScanGameUtils scanInstallAppForNotPermission error:${e.message ?: e.toString()}")
            postMainCallback(
                4009,
                "scanInstallAppForNotPermission error:${e.message ?: e.toString()}", null, callBack
            )
        }
    }

    fun loadGameDetails(
        gameIds: String?,
        callBack: ((errCode: Int, errMsg: String, serverGameList: List<QyGameInfoBean.Game>?) -> Unit)
    ) {
        QyAccToolUtils.getInstance().writeLog("QyScanGameUtils loadGameDetails enter")
        when {
            /***
             * 参数约束
             */
            gameIds == null || gameIds.isBlank() -> {
                // Null or blank ids end the chain here with 4010; this is the outcome whenever
                // checkMatchPackageName found no match.
                callBack.invoke(4010, "loadGameDetails gameIds empty", null)
                return
            }
        }
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // The comma-joined ids, e.g. "12,34", are sent to the server unchanged under
                    // selected_game_ids.
                    return retrofitService.getHyGameList(params = mapOf("selected_game_ids" to gameIds))
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null, null, null,
            null, null, false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    val game = JsonUtils.fromJson(data, QyGameDetailListBean::class.java)
                    val detailGame = game?.games
                    if (detailGame.isNullOrEmpty()) {
                        // An empty result is reported as 4011 with an empty list rather than null,
                        // unlike the other failures in this method.
                        callBack.invoke(
                            4011,
                            "loadGameDetails gameDetails empty", arrayListOf()
                        )
                        return
                    }
                    // The list returned by convertDetailGameToQyGame is passed to callBack as it
                    // is.
                    callBack.invoke(0, "OK", game?.convertDetailGameToQyGame())
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    callBack.invoke(4012, "loadGameDetails err=>($httpCode)$errMsg", null)
                    return false
                }
            }
        )
    }

    /***
     * 校验本地安装的PackageName
     * 与服务器精选匹配
     * 匹配到的游戏ID以逗号拼接后在主线程回调
     */
    fun checkMatchPackageName(
        localGameList: List<QyGameInfoBean.Game>?,
        allGameList: List<QyAllGameListBean.GamePackage>,
        errorCallBack: ((errCode: Int, errMsg: String, scanGames: List<QyGameInfoBean.Game>?) -> Unit),
        continueCallBack: (String?) -> Unit
    ) {
        QyAccToolUtils.getInstance().writeLog("QyScanGameUtils checkMatchPackageName enter")
        when {
            /***
             * 本地无游戏,直接退出匹配检索流程
             */
            localGameList.isNullOrEmpty() -> {
                QyAccToolUtils.getInstance().writeLog("QyScanGameUtils checkMatchPackageName empty")
                // With no local packages, continueCallBack runs synchronously with null and the
                // pool is not touched.
                continueCallBack.invoke(null)
            }
            else -> {

                checkThreadPool(errorCallBack) {
                    QyAccToolUtils.getInstance()
                        .writeLog("QyScanGameUtils checkMatchPackageName threadPool:${threadPool} allGameList:${allGameList.size}款 localGameList:${localGameList.size}款")
                    threadPool?.execute {
                        // Checking with contains keeps each game ID once, in the order of
                        // allGameList. For s server games and l local packages, the loops make up
                        // to s × l × (1 + alternatives) comparisons.
                        val gameIds = ArrayList<String>()
                        try {
                            for (serverGameParam in allGameList) {
                                val gameId = serverGameParam.game_id.toString()
                                for (localPackageParam in localGameList) {

                                    val localPackageName = localPackageParam.package_name

                                    /***
                                     * 检索主包名
                                     */
                                    val primaryPackage = serverGameParam.package_name
                                    if (isPackageMatch(
                                            localPackageName,
                                            primaryPackage
                                        )
                                    ) {
                                        if (!gameIds.contains(gameId)) {
                                            gameIds.add(gameId)
                                        }
                                        // Moves on to the next local package, skipping this game's
                                        // alternatives for it because the ID is already recorded.
                                        continue
                                    }

                                    /***
                                     * 检索子包名集合
                                     */
                                    serverGameParam.other_package_name_list?.run {
                                        for (packageName in this) {
                                            if (isPackageMatch(
                                                    localPackageName,
                                                    packageName
                                                ) && !gameIds.contains(gameId)
                                            ) {
                                                gameIds.add(gameId)
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // An exception stops the matching, but the IDs found so far are still
                            // delivered below.
                            QyAccToolUtils.getInstance()
                                .writeLog("QyScanGameUtils checkMatchPackageName error:${e.message ?: e.toString()}")
                        }
                        // The result is null when nothing matched, otherwise for example "12,34".
                        // Posting through the main looper makes loadGameDetails start from the
                        // main thread.
                        QyAccelerator.peekInstance()?.qyApplication?.mainLooper?.run {
                            Handler(this).post {
                                continueCallBack.invoke(
                                    if (gameIds.isEmpty()) null else gameIds.joinToString(",")
                                )
                            }
                        } ?: run {
                            QyAccToolUtils.getInstance()
                                .writeLog("QyScanGameUtils checkMatchPackageName mainLooper null")
                            // Without a main looper, the matches are discarded and null is passed
                            // on the pool thread, so the chain ends with 4010.
                            continueCallBack.invoke(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * shutdownNow drops queued tasks, so their callbacks never arrive, and it interrupts running
     * ones. Clearing the field lets the next checkThreadPool build a new pool instead of failing
     * with 4003.
     */
    fun destroyThreadPool() {
        try {
            threadPool?.shutdownNow()
        } catch (_: Exception) {
        }
        threadPool = null
        QyAccToolUtils.getInstance().writeLog("QyScanGameUtils execDestroy")
    }

    /***
     * 本地包名与服务器中
     * 进行对比和检测
     * 采用后缀筛选策略
     */
    private fun isPackageMatch(localPkgName: String?, serverPkgName: String?): Boolean {
        // Null or empty on either side never matches.
        if (localPkgName.isNullOrEmpty() || serverPkgName.isNullOrEmpty()) {
            return false
        }
        try {
            // Both names are lowercased first, so case differences never prevent a match.
            val localPkgNameLowerCase = localPkgName.lowercase(Locale.getDefault())
            val serverPkgNameLowerCase = serverPkgName.lowercase(Locale.getDefault())
            if (localPkgNameLowerCase == serverPkgNameLowerCase) {
                return true
            }
            // Only local names containing the server name are tested further. For example, local
            // "com.x.game.nearme.gamecenter" with server "com.x.game" passes here.
            if (localPkgNameLowerCase.contains(serverPkgNameLowerCase)) {
                // The suffix keeps its leading dot, e.g. ".gamecenter". A local name with no dot
                // makes lastIndexOf return -1, substring throws, and the catch below returns
                // false.
                val execSuffix = localPkgNameLowerCase.substring(localPkgNameLowerCase.lastIndexOf("."))
                // The channel test only needs the last segment to be listed, so any containing
                // name ending in a listed segment matches. The other three need the exact prefixed
                // or suffixed form, e.g. "com.tencent.tmgp." plus the server name.
                return if (channelPackages.contains(execSuffix)
                    || localPkgNameLowerCase == tencentPrefix + serverPkgNameLowerCase
                    || localPkgNameLowerCase == serverPkgNameLowerCase + nearmeSuffix
                    || localPkgNameLowerCase == serverPkgNameLowerCase + ppSuffix
                ) {
                    true
                } else {
                    false
                }
            }
            return false
        } catch (e: Exception) {
            QyAccToolUtils.getInstance()
                .writeLog("QyScanGameUtils checkMatchPackageNameCore error:${e.message ?: e.toString()}")
            return false
        }
    }
}
