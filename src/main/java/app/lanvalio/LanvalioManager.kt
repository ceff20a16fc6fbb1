/*
 * Runs plugin-preparation requests one at a time: each fetches a remote list of plugin entries,
 * compares every entry with what the plugin service reports as installed, and installs a verified
 * cached APK or downloads one first. Requests queue in pendingRequests, and only one
 * PreparationOperation is current; finishOperation clears it and starts the next. Control flows
 * from the config callback to applyConfigItems and processQueue on the executor, then to
 * resolveDownload, and resumes through handleDownloadUpdate and verifyAndInstall back into
 * processQueue. Each asynchronous step first checks that its operation is still current, so late
 * callbacks from an ended operation do nothing.
 */
package app.lanvalio

import app.download.DrataLorGameSnapshot as InstalledPluginSnapshot
import app.download3.DolphinDownloadRequest
import app.download3.DownloadSnapshot
import app.download3.DownloadState
import app.space.DolphinResult
import dolphin.runtime.ApkInspector
import dolphin.runtime.PluginService
import app.result.Result
import dolphin.telemetry.EventReporter
import java.io.File
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind
import mobi.welrano.accelerator.dolphinspace.net.DolphinLanvalioItemDto

internal class LanvalioManager(
    private val requester: LanvalioListSource,
    private val downloadGateway: DownloadManager,
    private val gameGateway: PluginService,
    private val apkInspector: ApkInspector,
    private val cacheRoot: File,
    private val executor: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "dolphin-lanvalio").apply { isDaemon = true }
    },
    private val logger: LanvalioReporter = LanvalioReporter { stage, result, params, code ->
        EventReporter.logStage("lanvalio_prepare", stage, result, params, code)
    }
) : LanvalioRunner {
    // Guards current, pendingRequests, preloadRequested and homeRefreshCount, and makes the
    // current-operation check and hand-over to the next operation atomic.
    private val lock = Any()
    private val pendingRequests = ArrayDeque<PreparationRequest>()
    // Kept as a field so a single listener instance is registered with the download gateway in
    // init.
    private val downloadListener: (DownloadSnapshot) -> Unit = ::handleDownloadUpdate
    private var current: PreparationOperation? = null
    // Set once and never cleared, so preload enqueues at most one request for the life of this
    // manager.
    private var preloadRequested = false
    // Makes refresh ids unique: the first reset uses "home_refresh:1", the second
    // "home_refresh:2".
    private var homeRefreshCount = 0L

    init {
        cacheRoot.mkdirs()
        // Registered at construction, so updates for every download task reach
        // handleDownloadUpdate; filtering by kind and business key happens there.
        downloadGateway.observeAll(downloadListener)
    }

    // Returns false only on a repeated call; true means the request was queued, even if it waits
    // behind a running operation.
    override fun preload(): Boolean {
        val operation = synchronized(lock) {
            if (preloadRequested) {
                return false
            }
            preloadRequested = true
            pendingRequests += PreparationRequest(
                requestId = PRELOAD_REQUEST_ID,
                trigger = LanvalioTrigger.HOME_PRELOAD,
                callback = null
            )
            takeNextOperationLocked()
        }
        // The operation is started outside the lock so the config request and its callbacks never
        // run while the lock is held.
        operation?.let(::startOperation)
        return true
    }

    // Refreshes are not merged: three calls queue three separate operations, each with a new id.
    override fun reset() {
        val operation = synchronized(lock) {
            homeRefreshCount += 1L
            pendingRequests += PreparationRequest(
                requestId = "$HOME_REFRESH_REQUEST_PREFIX:$homeRefreshCount",
                trigger = LanvalioTrigger.HOME_REFRESH,
                callback = null
            )
            takeNextOperationLocked()
        }
        operation?.let(::startOperation)
    }

    // A blank id throws IllegalArgumentException through require; the callback later receives the
    // decision on whichever thread finishes the operation.
    override fun queryStatus(requestId: String, callback: (CertificateDecision) -> Unit) {
        require(requestId.isNotBlank()) { "热更新启动请求标识不能为空" }
        val operation = synchronized(lock) {
            pendingRequests += PreparationRequest(
                requestId = requestId,
                trigger = LanvalioTrigger.GAME_LAUNCH_REFRESH,
                callback = callback
            )
            takeNextOperationLocked()
        }
        operation?.let(::startOperation)
    }

    // Removes every queued request with this id, duplicates included, and returns true if anything
    // was removed or detached.
    override fun cancelRequest(requestId: String): Boolean = synchronized(lock) {
        var changed = false
        val iterator = pendingRequests.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().requestId == requestId) {
                iterator.remove()
                changed = true
            }
        }
        val active = current
        // The running operation keeps going; only its callback is detached.
        if (active != null && active.request.requestId == requestId) {
            active.request.callback = null
            changed = true
        }
        changed
    }

    // Caller must hold lock. Requests leave the queue first in, first out, and nothing starts
    // while another operation is current.
    private fun takeNextOperationLocked(): PreparationOperation? {
        if (current != null || pendingRequests.isEmpty()) {
            return null
        }
        return PreparationOperation(pendingRequests.removeFirst()).also { current = it }
    }

    // A Success result moves parsing and installation onto the executor; a Failure result or an
    // exception thrown by observeLanvalioList ends the operation at the CONFIG stage.
    private fun startOperation(operation: PreparationOperation) {
        if (!isCurrentOperation(operation)) {
            return
        }
        logStage(operation, "config", "start")
        runCatching {
            requester.observeLanvalioList { result ->
                if (!isCurrentOperation(operation)) {
                    return@observeLanvalioList
                }
                when (result) {
                    is DolphinResult.Success -> executor.execute {
                        applyConfigItems(operation, result.value.items.orEmpty())
                    }

                    is DolphinResult.Failure -> failOperation(
                        operation = operation,
                        stage = LanvalioStage.CONFIG,
                        code = result.message.ifBlank { "LANVALIO_CONFIG" },
                        message = "热更新插件配置获取失败"
                    )
                }
            }
        }.onFailure {
            failOperation(
                operation = operation,
                stage = LanvalioStage.CONFIG,
                code = "LANVALIO_CONFIG",
                message = "热更新插件配置获取失败"
            )
        }
    }

    // Turns config DTOs into items, then loads the installed-plugin snapshot that processQueue
    // compares against.
    private fun applyConfigItems(
        operation: PreparationOperation,
        dtos: List<DolphinLanvalioItemDto>
    ) {
        if (!isCurrentOperation(operation)) {
            return
        }
        // Each DTO is parsed with its list index; the return inside this inline lambda leaves
        // applyConfigItems, so one bad entry fails the whole operation.
        val items = dtos.mapIndexed { index, dto ->
            val parsed = LanvalioUtil.buildLanvalioItem(dto, index)
            if (parsed.isFailure) {
                failOperation(operation, LanvalioStage.CONFIG, "LANVALIO_CONFIG_INVALID", "热更新插件配置不完整")
                return
            }
            parsed.getOrThrow()
        }
        // An empty config is accepted at once, without querying installed plugins.
        if (items.isEmpty()) {
            finishOperation(operation, CertificateDecision.Accepted)
            return
        }
        // A thrown exception and a Result.Failure are reported with different codes: a fixed code
        // here, the error code's name below.
        val installedPlugins = runCatching { gameGateway.listPlugins() }.getOrElse {
            failOperation(operation, LanvalioStage.CONFIG, "LANVALIO_INSTALLED_QUERY_FAILED", "空间插件安装状态读取失败")
            return
        }
        when (installedPlugins) {
            is Result.InstallSuccess -> {
                synchronized(lock) {
                    if (current !== operation) {
                        return
                    }
                    operation.items = items
                    // Snapshots are keyed by packageName; if two share a name, the later one wins.
                    operation.installedByPackage += installedPlugins.value.associateBy { it.packageName }
                }
                processQueue(operation)
            }
            is Result.Failure -> {
                failOperation(operation, LanvalioStage.CONFIG, installedPlugins.error.code.name, "空间插件安装状态读取失败")
            }
        }
    }

    // Walks items from operation.index. Example: items [A, B]; A matches its installed version, so
    // index becomes 1; B has no valid file, so a download starts and this loop returns; after B
    // installs, verifyAndInstall re-enters with index 2, getOrNull returns null and the operation
    // is Accepted.
    private fun processQueue(operation: PreparationOperation) {
        while (isCurrentOperation(operation)) {
            val item = synchronized(lock) {
                if (current !== operation) {
                    return
                }
                operation.items.getOrNull(operation.index)
            }
            if (item == null) {
                finishOperation(operation, CertificateDecision.Accepted)
                return
            }
            val installed = operation.installedByPackage[item.packageName]
            if (LanvalioUtil.isSameInstall(installed, item)) {
                logItemStage(operation, item, "version", "matched")
                operation.index += 1
                continue
            }
            val target = targetFile(item)
            when (LanvalioUtil.verifyFile(target, item, apkInspector)) {
                PackageVerdict.VALID -> {
                    // installItem advances index itself on success; false means the operation
                    // already failed or is no longer current.
                    if (!installItem(operation, item, target)) {
                        return
                    }
                }

                PackageVerdict.PACKAGE_MISMATCH -> {
                    failOperation(operation, LanvalioStage.VERIFY, "LANVALIO_PACKAGE_MISMATCH", "热更新插件包名校验失败")
                    return
                }

                // A missing or corrupt file leaves the loop; processing continues only after the
                // download completes.
                PackageVerdict.MISSING,
                PackageVerdict.MD5_MISMATCH -> {
                    resolveDownload(operation, item, target)
                    return
                }
            }
        }
    }

    // Chooses, from the existing task's state, whether to start a new download, wait for one
    // already running, or reset a finished one.
    private fun resolveDownload(
        operation: PreparationOperation,
        item: LanvalioItem,
        target: File
    ) {
        synchronized(lock) {
            if (current !== operation) {
                return
            }
            // The key is set before querying the task so completion events for it are accepted;
            // the scheduled flag is reset so this download can trigger one install.
            operation.waitingBusinessKey = item.cacheKey
            operation.downloadCompletionScheduled = false
        }
        val task = runCatching { downloadGateway.getTask(item.cacheKey) }.getOrElse {
            failOperation(operation, LanvalioStage.DOWNLOAD, "LANVALIO_DOWNLOAD_QUERY_FAILED", "热更新插件下载状态查询失败")
            return
        }
        when (task?.state) {
            null -> {
                // With no task on record, any leftover file at the target path is removed before
                // enqueuing.
                target.delete()
                startDownload(operation, item, target)
            }

            DownloadState.PAUSED -> {
                // Here a null result and an exception both fail the operation; otherwise it waits
                // for further events.
                if (runCatching { downloadGateway.findTask(item.cacheKey) }.getOrNull() == null) {
                    failOperation(operation, LanvalioStage.DOWNLOAD, "LANVALIO_RESUME_FAILED", "热更新插件下载恢复失败")
                }
            }

            // A finished or failed task is dropped and the download starts over.
            DownloadState.FAILED,
            DownloadState.COMPLETED -> {
                val canceled = runCatching { downloadGateway.cancel(item.cacheKey, true) }
                if (canceled.isFailure) {
                    failOperation(operation, LanvalioStage.DOWNLOAD, "LANVALIO_DOWNLOAD_RESET_FAILED", "热更新插件下载任务重置失败")
                    return
                }
                startDownload(operation, item, target)
            }

            // Nothing to do; completion or failure arrives through handleDownloadUpdate.
            DownloadState.WAITING,
            DownloadState.RUNNING -> Unit
        }
    }

    private fun startDownload(
        operation: PreparationOperation,
        item: LanvalioItem,
        target: File
    ) {
        if (!isCurrentOperation(operation)) {
            return
        }
        // The file is written into target's directory under target's name; an orphan path with no
        // parent gives an empty parentPath.
        val requested = runCatching {
            downloadGateway.enqueue(
                DolphinDownloadRequest(
                    businessKey = item.cacheKey,
                    groupKey = "dolphin_space_lanvalio",
                    kind = DolphinDownloadKind.LANVALIO,
                    url = item.downloadUrl,
                    parentPath = target.parentFile?.absolutePath.orEmpty(),
                    filename = target.name
                )
            )
        }
        requested.onFailure {
            failOperation(operation, LanvalioStage.DOWNLOAD, "LANVALIO_DOWNLOAD_START_FAILED", "热更新插件下载启动失败")
        }
        if (requested.isSuccess) {
            logItemStage(operation, item, "download", "start")
        }
    }

    // Ignores other download kinds and any key other than the current operation's
    // waitingBusinessKey.
    private fun handleDownloadUpdate(update: DownloadSnapshot) {
        if (update.kind != DolphinDownloadKind.LANVALIO) {
            return
        }
        val operation = synchronized(lock) {
            current?.takeIf { it.waitingBusinessKey == update.businessKey }
        } ?: return
        when (update.state) {
            DownloadState.COMPLETED -> {
                // Only the first completion event schedules verification and install.
                val shouldInstall = synchronized(lock) {
                    if (current !== operation || operation.downloadCompletionScheduled) {
                        false
                    } else {
                        operation.downloadCompletionScheduled = true
                        true
                    }
                }
                if (shouldInstall) {
                    executor.execute { verifyAndInstall(operation) }
                }
            }

            DownloadState.FAILED -> failOperation(operation, LanvalioStage.DOWNLOAD, "LANVALIO_DOWNLOAD_FAILED", "热更新插件下载失败")
            DownloadState.PAUSED -> {
                // Unlike resolveDownload, only an exception from findTask fails here; a null
                // result is ignored.
                if (isCurrentOperation(operation) && runCatching { downloadGateway.findTask(update.businessKey) }.isFailure) {
                    failOperation(operation, LanvalioStage.DOWNLOAD, "LANVALIO_RESUME_FAILED", "热更新插件下载恢复失败")
                }
            }

            DownloadState.WAITING,
            DownloadState.RUNNING -> Unit
        }
    }

    // Works on the item at operation.index, the one whose download was awaited, and verifies the
    // file again before installing.
    private fun verifyAndInstall(operation: PreparationOperation) {
        if (!isCurrentOperation(operation)) {
            return
        }
        val item = operation.items.getOrNull(operation.index) ?: return
        val target = targetFile(item)
        if (LanvalioUtil.verifyFile(target, item, apkInspector) != PackageVerdict.VALID) {
            // A bad file's task is dropped, and any failure of that cancel is ignored, before the
            // operation fails.
            runCatching { downloadGateway.cancel(item.cacheKey, true) }
            failOperation(operation, LanvalioStage.VERIFY, "LANVALIO_VERIFY_FAILED", "热更新插件文件校验失败")
            return
        }
        synchronized(lock) {
            if (current !== operation) {
                return
            }
            // Clearing the key makes later events for this download miss the filter in
            // handleDownloadUpdate.
            operation.waitingBusinessKey = ""
        }
        if (installItem(operation, item, target)) {
            processQueue(operation)
        }
    }

    // Returns true only after the plugin service reports InstallSuccess; that result updates the
    // installed map and advances index past the item.
    private fun installItem(
        operation: PreparationOperation,
        item: LanvalioItem,
        target: File
    ): Boolean {
        if (!isCurrentOperation(operation)) {
            return false
        }
        logItemStage(operation, item, "install", "start")
        val installedResult = runCatching {
            gameGateway.inspectApk(target.absolutePath, item.packageName)
        }.getOrElse {
            failOperation(operation, LanvalioStage.INSTALL, "LANVALIO_INSTALL_EXCEPTION", "热更新插件安装失败")
            return false
        }
        when (installedResult) {
            is Result.InstallSuccess -> {
                operation.installedByPackage[item.packageName] = installedResult.value
                operation.index += 1
                // A cleanup failure is only logged with an empty error code; the install still
                // counts as a success.
                runCatching {
                    cleanupStaleFiles(item, target)
                }.onFailure {
                    logger.report(
                        stage = "cleanup",
                        result = "failed",
                        params = buildMap {
                            put("package_name", item.packageName)
                            put("trigger", operation.request.trigger.logValue)
                        },
                        errorCode = ""
                    )
                }
                logItemStage(operation, item, "install", "success")
                return true
            }

            is Result.Failure -> {
                failOperation(operation, LanvalioStage.INSTALL, installedResult.error.code.name, "热更新插件安装失败")
                return false
            }
        }
    }

    // Clearing current and taking the next request happen in one locked step; the callback and the
    // next start run afterwards, outside the lock.
    private fun finishOperation(
        operation: PreparationOperation,
        result: CertificateDecision
    ) {
        val completion = synchronized(lock) {
            if (current !== operation) {
                return
            }
            current = null
            // The callback is read at finish time, so one detached by cancelRequest is not
            // invoked.
            Completion(operation.request.callback, takeNextOperationLocked())
        }
        if (result == CertificateDecision.Accepted) {
            logStage(operation, "complete", "success")
        }
        completion.callback?.invoke(result)
        completion.next?.let(::startOperation)
    }

    // A stale operation is ignored, so only the first failure of an operation is reported and
    // delivered.
    private fun failOperation(
        operation: PreparationOperation,
        stage: LanvalioStage,
        code: String,
        message: String
    ) {
        if (!isCurrentOperation(operation)) {
            return
        }
        // The stage is reported in lower case, for example "download" for LanvalioStage.DOWNLOAD.
        logger.report(stage.name.lowercase(Locale.ROOT), "failure", buildLogParams(operation), code)
        finishOperation(operation, CertificateDecision.Failure(stage, code, message))
    }

    // Identity rather than equals is used because data class equality would treat two operations
    // with equal fields as the same.
    private fun isCurrentOperation(operation: PreparationOperation): Boolean = synchronized(lock) {
        current === operation
    }

    private fun cleanupStaleFiles(item: LanvalioItem, keepFile: File) {
        // Cancels other lanvalio tasks for the same package and deletes its other cached APKs.
        // Only the file just installed is kept.
        val scope = "lanvalio:${item.packageName}:"
        // If listing or cancelling throws, the exception reaches installItem's runCatching and the
        // file deletion below is skipped.
        downloadGateway.getTasksByKind(DolphinDownloadKind.LANVALIO)
            .filter { it.businessKey.startsWith(scope) && it.businessKey != item.cacheKey }
            .forEach { downloadGateway.cancel(it.businessKey, true) }
        val prefix = "${LanvalioUtil.sanitizePackageName(item.packageName)}_"
        cacheRoot.listFiles().orEmpty()
            .filter { it.isFile && it != keepFile && it.name.startsWith(prefix) }
            .forEach(File::delete)
    }

    private fun logStage(operation: PreparationOperation, stage: String, result: String) {
        logger.report(stage, result, buildLogParams(operation), "")
    }

    private fun logItemStage(
        operation: PreparationOperation,
        item: LanvalioItem,
        stage: String,
        result: String
    ) {
        logger.report(
            stage = stage,
            result = result,
            params = buildLogParams(operation) + mapOf(
                "package_name" to item.packageName,
                "config_index" to item.sourceIndex,
                "version_code_valid" to (item.versionCode?.let { it > 0L } ?: false),
                "version_name_valid" to item.versionName.isNotEmpty()
            ),
            errorCode = ""
        )
    }

    private fun buildLogParams(operation: PreparationOperation): Map<String, Any?> = mapOf(
        "trigger" to operation.request.trigger.logValue,
        "request_id" to operation.request.requestId
    )

    // The file name includes the package and the MD5 from config, so a new MD5 maps to a different
    // file and older ones are removed by cleanupStaleFiles.
    private fun targetFile(item: LanvalioItem): File = File(
        cacheRoot,
        LanvalioUtil.buildApkFileName(item.packageName, item.fileMd5)
    )

    private companion object {
        private const val PRELOAD_REQUEST_ID = "home_preload"
        private const val HOME_REFRESH_REQUEST_PREFIX = "home_refresh"
    }

    private data class Completion(
        val callback: ((CertificateDecision) -> Unit)?,
        val next: PreparationOperation?
    )

    // callback is mutable so cancelRequest can detach it while keeping the request running.
    private data class PreparationRequest(
        val requestId: String,
        val trigger: LanvalioTrigger,
        var callback: ((CertificateDecision) -> Unit)?
    )

    // Mutable progress of one run: parsed items, installed snapshots by package, index of the next
    // item, the business key of the download being awaited (empty when none), and whether its
    // completion was already scheduled.
    private data class PreparationOperation(
        val request: PreparationRequest,
        var items: List<LanvalioItem> = emptyList(),
        val installedByPackage: MutableMap<String, InstalledPluginSnapshot> = linkedMapOf(),
        var index: Int = 0,
        var waitingBusinessKey: String = "",
        var downloadCompletionScheduled: Boolean = false
    )
}
