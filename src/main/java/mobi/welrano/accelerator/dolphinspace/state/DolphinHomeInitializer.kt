/*
 * Runs one round of home game list initialization. A remote catalog load comes first, then a
 * background scan of installed packages, then persistence of definitions, cleanup of stale cached
 * games, and a sync of per-game facts and home keys. start hands a successful catalog to a single
 * daemon-thread executor, so the local work of each round runs one at a time in submission order.
 * The caller's isCurrent predicate is rechecked around blocking steps and before callbacks, and a
 * superseded round stops without calling back. Failures from the catalog, the game service, the
 * package scan or the cleanup reach the callback as DolphinResult.Failure.
 */
package mobi.welrano.accelerator.dolphinspace.state

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.space.DolphinCatalogSummary
import app.space.DolphinResult
import app.space.DolphinSpaceRepository
import app.dolphin.DolphinGameDefinition
import app.download3.DolphinGameInstaller
import app.download3.GameCleanupRunner
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.download.DrataLorGameSnapshot
import mobi.welrano.accelerator.App
import app.hook.DrataLorManager as JyBoxManager
import app.result.Result
import dolphin.telemetry.EventReporter
import dolphin.telemetry.LogRedactor

/**
 * Home 初始化编排器。
 *
 * 在单线程后台执行器上串行处理远程目录、包名快照和状态规划。
 */
internal class DolphinHomeInitializer(
    private val context: Context = App.appContext,
    private val catalogLoader: DolphinSpaceRepository = DolphinSpaceRepository(),
    private val repository: DolphinSpaceStateManager = DolphinSpaceStateManager.getInstance(),
    private val downloads: DolphinGameInstaller = DolphinGameInstaller.getInstance(),
    private val cleanupCoordinator: GameCleanupRunner = GameCleanupRunner()
) {
    /**
     * A single thread serializes initialization rounds. As a daemon thread, it does not keep the
     * process alive.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "dolphin-home-initialize").apply { isDaemon = true }
    }

    /**
     * 关闭后台线程。
     */
    fun shutdown() {
        // Rounds already queued still run, but the executor accepts no new tasks after this call.
        executor.shutdown()
    }

    /**
     * 启动一轮 Home 初始化。
     *
     * 通过 [isCurrent] 在每个状态写入边界确认本轮仍然有效。
     */
    fun start(
        isCurrent: () -> Boolean,
        onSummary: (DolphinCatalogSummary) -> Unit,
        callback: (DolphinResult<DolphinHomeGameListInitializationResult>) -> Unit
    ) {
        // Summaries and catalog failures are forwarded on whatever thread catalogLoader calls back
        // on. Only the Success path moves onto the executor.
        catalogLoader.loadHomeList(
            onSummary = { summary -> if (isCurrent()) onSummary(summary) },
            callback = { result ->
                if (!isCurrent()) return@loadHomeList
                when (result) {
                    is DolphinResult.Failure -> reportCatalogFailure(result, callback)
                    is DolphinResult.Success -> executor.execute {
                        // The package scans and repository writes happen here, off the loader's
                        // callback thread.
                        initializeFromCatalog(result.value, isCurrent, callback)
                    }
                }
            }
        )
    }

    private fun reportCatalogFailure(
        failure: DolphinResult.Failure,
        callback: (DolphinResult<DolphinHomeGameListInitializationResult>) -> Unit
    ) {
        // A blank failure code is logged as the stage "unknown", and a blank diagnostic message
        // falls back to the capability.
        EventReporter.logStage(
            operation = "home_game_initialize",
            stage = failure.code.ifBlank { "unknown" },
            result = "failure",
            context = mapOf(
                "http_code" to failure.httpCode,
                "diagnostic_message" to failure.diagnosticMessage.ifBlank { failure.capability }
            ),
            errorCode = failure.message
        )
        // The catalog failure is passed through unchanged. Whether the round is still current was
        // already checked in start.
        callback(failure)
    }

    /**
     * 在后台完成目录按包名去重，重复包名以首次出现项为准，然后扫描本地状态并应用选择。
     */
    private fun initializeFromCatalog(
        catalogDefinitions: List<DolphinGameDefinition>,
        isCurrent: () -> Boolean,
        callback: (DolphinResult<DolphinHomeGameListInitializationResult>) -> Unit
    ) {
        // The round may have been superseded while it waited in the executor queue.
        if (!isCurrent()) return
        val seenPackages = mutableSetOf<String>()
        // Set.add returns false for a package already seen, so only the first definition per
        // package survives. For example, packages [a, b, a] keep the first a and b.
        val uniqueDefinitions = catalogDefinitions.filter { seenPackages.add(it.key.packageName) }
        // These counts are used only for logging. A package seen three times still counts as one
        // duplicate.
        val duplicates = catalogDefinitions.groupingBy { it.key.packageName }.eachCount()
            .filterValues { it > 1 }
            .keys
        if (duplicates.isNotEmpty()) {
            EventReporter.logStage(
                operation = "home_game_initialize",
                stage = "catalog_deduplicate",
                result = "success",
                context = mapOf("duplicate_count" to duplicates.size, "packages" to duplicates.joinToString(","))
            )
        }
        // Visible keys are read before this round writes any definitions, so they reflect the
        // earlier state passed in as cachedKeys.
        val visibleKeys = repository.visibleKeys
        // An empty catalog never touches the game service. It builds the selection from empty
        // definitions and package sets, plus the cached keys.
        if (uniqueDefinitions.isEmpty()) {
            persistDefinitions(uniqueDefinitions)
            applyCatalogSelection(
                definitions = uniqueDefinitions,
                selection = buildSelection(
                    definitions = emptyList(),
                    cachedKeys = visibleKeys,
                    installedSpacePackages = emptySet(),
                    hostInstalledPackages = emptySet()
                ),
                installedByPackage = emptyMap(),
                hostInstalledPackages = emptySet(),
                isCurrent = isCurrent,
                callback = callback
            )
            return
        }

        // Getting the game service may throw. The throwable's message becomes the failure detail
        // under code DRATALOR_NOT_READY.
        val gameService = runCatching { JyBoxManager.getInstance().requireGameService() }.getOrElse { throwable ->
            reportFailure(callback, "DRATALOR_NOT_READY", throwable.message, isCurrent)
            return
        }
        // A failed listing of installed apps, or of Xposed module packages below, ends the round
        // with its error code before anything is persisted.
        val installedApps = when (val result = gameService.listInstalledApps()) {
            is Result.Failure -> {
                reportFailure(callback, result.error.code.name, result.error.message, isCurrent)
                return
            }
            is Result.Success -> result.value
        }
        val xposedPackages = when (val result = gameService.listXposedModulePackages()) {
            is Result.Failure -> {
                reportFailure(callback, result.error.code.name, result.error.message, isCurrent)
                return
            }
            is Result.Success -> result.value
        }
        // Unlike the earlier failures, this path writes definitions. It therefore checks isCurrent
        // first, so a superseded round writes nothing.
        val hostPackageName = runCatching { installedPackageNames() }.getOrElse { throwable ->
            if (!isCurrent()) return
            // 包名扫描失败时仍写入目录定义，再报告失败。
            persistDefinitions(uniqueDefinitions)
            reportFailure(callback, "HOST_PACKAGE_SCAN_FAILED", throwable.message, isCurrent)
            return
        }
        if (!isCurrent()) return
        // Blank package names are dropped and the first snapshot per package wins, leaving one
        // snapshot per package.
        val installedByPackage = installedApps
            .filter { it.packageName.isNotBlank() }
            .distinctBy { it.packageName }
            .associateBy { it.packageName }
        // Only packages accepted by installedNonInternalPackages count as installed in the space
        // from here on.
        val launchablePackages =
            installedNonInternalPackages(installedByPackage.keys, xposedPackages)
        val selection = buildSelection(
            definitions = uniqueDefinitions,
            cachedKeys = visibleKeys,
            installedSpacePackages = launchablePackages,
            hostInstalledPackages = hostPackageName
        )
        // On this path, definitions are persisted only after the last check, so a superseded round
        // leaves the repository untouched.
        if (!isCurrent()) return

        persistDefinitions(uniqueDefinitions)
        // The installed snapshots are narrowed to launchable packages, so an excluded package gets
        // installedInSpace false.
        applyCatalogSelection(
            definitions = uniqueDefinitions,
            selection = selection,
            installedByPackage = installedByPackage.filterKeys { it in launchablePackages },
            hostInstalledPackages = hostPackageName,
            isCurrent = isCurrent,
            callback = callback
        )
    }

    /**
     * Lists the applications returned by the package manager. It uses the flags overload on
     * Android 13 (TIRAMISU) and later, and the int overload before that.
     */
    private fun installedPackageNames(): Set<String> {
        val packageManager = context.packageManager
        val applications = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getInstalledApplications(
                PackageManager.ApplicationInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getInstalledApplications(0)
        }
        // Null or blank package names are skipped.
        return applications.asSequence()
            .map { it.packageName ?: "" }
            .filterTo(mutableSetOf()) { it.isNotBlank() }
    }

    /**
     * 本轮仍有效时以失败结果回调，消息经过脱敏并截断。
     */
    private fun reportFailure(
        callback: (DolphinResult<DolphinHomeGameListInitializationResult>) -> Unit,
        code: String,
        message: String?,
        isCurrent: () -> Boolean
    ) {
        // A superseded round fails silently.
        if (!isCurrent()) return
        // Redaction runs before truncation to 160 characters. A blank result falls back to a fixed
        // message.
        val detail = LogRedactor.redactText(message).take(160)
            .ifBlank { "空间本地状态扫描失败" }
        callback(
            DolphinResult.Failure(
                code = code,
                message = detail,
                httpCode = 0,
                capability = "home_game_initialize"
            )
        )
    }

    /**
     * 清理不再支持的游戏，然后写入首页、任务事实和导入候选清单。
     */
    private fun applyCatalogSelection(
        definitions: List<DolphinGameDefinition>,
        selection: DolphinHomeGameSelection,
        installedByPackage: Map<String, DrataLorGameSnapshot>,
        hostInstalledPackages: Set<String>,
        isCurrent: () -> Boolean,
        callback: (DolphinResult<DolphinHomeGameListInitializationResult>) -> Unit
    ) {
        // Stale cached keys are cleaned up before any facts or home keys are written.
        val cleanupResults = cleanupCoordinator.runCleanup(selection.staleCachedKeys, isCurrent)
        if (!isCurrent()) return
        // A result count different from the number of distinct stale keys ends the round with no
        // callback, for example 3 distinct keys but 2 results.
        if (cleanupResults.size != selection.staleCachedKeys.distinct().size) return
        // Only the first failure's message is reported, replaced by a fixed message if blank, and
        // nothing further is written.
        cleanupResults.filterNot { it.success }.takeIf { it.isNotEmpty() }?.let { failures ->
            val detail = failures.first().errorMessage.ifBlank { "不再支持的游戏清理失败" }
            callback(
                DolphinResult.Failure(
                    code = "UNSUPPORTED_GAME_CLEANUP_FAILED",
                    message = detail,
                    httpCode = 0,
                    capability = "home_game_initialize"
                )
            )
            return
        }
        // Facts are built for each deduplicated definition. A package missing from
        // installedByPackage is treated as not installed and not running. Its stored
        // updateAvailable flag, or false when there is no state, goes to resolveUpdateAvailable.
        val packageFacts = definitions.associate { definition ->
            val installed = installedByPackage[definition.key.packageName]
            val state = repository.getGameState(definition.key)
            definition.key to DolphinResolvedLocalFacts(
                installedInSpace = installed != null,
                hostPackageAvailable = definition.key.packageName in hostInstalledPackages,
                updateAvailable = resolveUpdateAvailable(
                    definition,
                    installed,
                    state?.updateAvailable ?: false
                ),
                running = installed?.running ?: false
            )
        }
        // This is the last check before the two writes, and no check runs between syncFacts and
        // setHomeGamesTransient.
        if (!isCurrent()) return
        downloads.syncFacts(
            definitions = definitions,
            packageFacts = packageFacts
        )
        // Import candidates are deduplicated with toSet.
        repository.setHomeGamesTransient(selection.homeKeys, selection.importCandidateKeys.toSet())
        if (!isCurrent()) return
        // homeCount counts selection.homeKeys, independently of catalogCount.
        callback(
            DolphinResult.Success(
                DolphinHomeGameListInitializationResult(
                    catalogCount = definitions.size,
                    homeCount = selection.homeKeys.size
                )
            )
        )
    }

    /**
     * Definitions are written first, then home keys in catalog order.
     */
    private fun persistDefinitions(definitions: List<DolphinGameDefinition>) {
        repository.setDefinitions(definitions)
        repository.setHomeKeys(definitions.map { it.key })
    }
}
