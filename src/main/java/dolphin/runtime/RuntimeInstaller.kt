/*
 * Downloads, verifies, installs, redeploys and removes the runtime packages listed in a
 * RuntimeConfig, and publishes each step as a DolphinRuntimeSnapshot through LiveData. Each public
 * operation first needs a cached config and must take installGate. It then records the operation
 * name and start time for telemetry and queues its work on a single background thread. Download
 * progress comes back through a listener on the download manager, which can queue verifyAndInstall
 * once the whole group has completed; the busy flag stops that from being queued twice. The latest
 * snapshot is shared across threads under lock, and every finished operation goes through
 * endOperation, which reports the result and duration.
 */
package dolphin.runtime

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import app.download3.ConfigStore as DownloadManager
import app.download3.DolphinDownloadRequest
import app.download3.DownloadState
import app.download3.DownloadSnapshot as DownloadTask
import app.result.Result as GameCommandResult
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind
import mobi.welrano.accelerator.dolphinspace.net.DolphinPluginListDto
import mobi.welrano.accelerator.dolphinspace.net.DolphinSpaceClient
import mobi.dalbemex.dolphinspace.ui.DolphinRuntimePopup
import app.space.DolphinResult as DolphinSpaceResult
import dolphin.telemetry.EventReporter
import app.util.UiThread

/**
 * Creating an instance creates the cache directory and subscribes to the download manager; nothing
 * in this class unsubscribes. The companion's getInstance builds the shared instance with default
 * collaborators.
 */
class RuntimeInstaller(
    private val downloadManager: DownloadManager,
    private val gameGateway: PluginService,
    private val apkInspector: ApkInspector,
    private val cacheRoot: File,
    private val remoteClient: DolphinSpaceClient = DolphinSpaceClient(),
    private val configStore: ConfigCache = ConfigCache()
) {

    /**
     * Guards the state field and the check-and-clear of installGate in failDownload.
     */
    private val lock = Any()
    /**
     * Queued tasks run one at a time in submission order, so refresh, verify and apply work never
     * overlaps. The thread is a daemon and does not keep the process alive.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable -> newDaemonThread(runnable) }
    /**
     * Admits one install, redeploy or uninstall at a time: tryAcquire returning false makes those
     * calls return false. Pause, failure and success clear it, and download updates use isSet to
     * tell whether an install is still in progress.
     */
    private val installGate = RunningFlag()
    /**
     * Set through compareAndSet in scheduleVerify, so repeated "all completed" updates queue
     * verifyAndInstall only once. Each new operation and a successful install reset it to false;
     * after a failed verify or install it stays true until the next operation starts.
     */
    private val busy = AtomicBoolean(false)
    private val stateData = MutableLiveData(DolphinRuntimeSnapshot())
    /**
     * Held as a field so the same function object is passed to subscribe.
     */
    private val updateListener: (DownloadTask) -> Unit = { update -> onDownloadUpdate(update) }
    /**
     * Mirrors the last published snapshot. currentState reads this field under lock rather than
     * stateData.value, because postValue updates the LiveData value later on the main thread.
     */
    private var state: DolphinRuntimeSnapshot = stateData.value ?: DolphinRuntimeSnapshot()
    @Volatile
    private var operation = ""
    @Volatile
    private var operationStartMillis = 0L
    val stateSource: LiveData<DolphinRuntimeSnapshot> = stateData

    init {
        cacheRoot.mkdirs()
        downloadManager.subscribe(updateListener)
    }

    /**
     * Returns false when no config is cached (a refresh is started instead) or when another
     * operation holds the gate. Otherwise it returns true, even when the network is down, and the
     * outcome arrives through stateSource.
     */
    fun install(): Boolean {
        val currentConfig = configStore.getConfig()
        if (currentConfig == null) {
            refreshConfig()
            return false
        }
        if (!installGate.tryAcquire()) return false
        beginOperation("install", currentConfig)
        // This check runs after the gate is taken, so failDownload finds the gate set, clears it
        // and reports the failure with a toast.
        if (!NetworkUtils.isConnected()) {
            failDownload("NETWORK_UNAVAILABLE", "network unavailable")
            return true
        }
        // Clears any busy flag left by an earlier failed verify, so this run can schedule
        // verification.
        busy.set(false)
        executor.execute { enqueueMissing(currentConfig) }
        return true
    }

    /**
     * Returns true only if at least one package had an active download. The second argument to
     * cancel is false for every package.
     */
    fun pausePending(): Boolean {
        val currentConfig = configStore.getConfig() ?: return false
        // every package is passed to the download manager, there is no early exit
        var hasPending = false
        currentConfig.packages.forEach { item ->
            if (downloadManager.isActive(item.key())) {
                hasPending = true
                downloadManager.cancel(item.key(), false)
            }
        }
        if (hasPending) {
            // Clearing the gate makes later download updates take the not-set branch in
            // onDownloadUpdate, which only publishes PAUSED and never schedules verification.
            installGate.clear()
            publishProgress(currentConfig, InstallState.PAUSED)
            EventReporter.logStage(
                "runtime_install",
                "download",
                "paused",
                mapOf("package_count" to currentConfig.packages.size)
            )
        }
        return hasPending
    }

    /**
     * Uses applyConfig with redeploy = true, which removes the listed packages that are currently
     * installed and then downloads or reinstalls them through enqueueMissing.
     */
    fun redeploy(): Boolean {
        val currentConfig = configStore.getConfig() ?: return false
        if (!installGate.tryAcquire()) return false
        beginOperation("redeploy", currentConfig)
        busy.set(false)
        executor.execute { applyConfig(currentConfig, redeploy = true) }
        return true
    }

    fun uninstall(): Boolean {
        val currentConfig = configStore.getConfig() ?: return false
        if (!installGate.tryAcquire()) return false
        beginOperation("uninstall", currentConfig)
        busy.set(false)
        executor.execute { applyConfig(currentConfig, redeploy = false) }
        return true
    }

    /**
     * Cached configs only trigger a state refresh. Pending means a request is already out, so
     * nothing is done. Requested starts the remote plugin-list call, whose result lands in
     * handlePluginResult.
     */
    fun refreshConfig() {
        when (val result = configStore.requestConfig()) {
            is ConfigCacheResult.Cached -> scheduleRefresh(result.config)
            ConfigCacheResult.Pending -> Unit
            ConfigCacheResult.Requested ->
                remoteClient.requestPluginList(::handlePluginResult)
        }
    }

    fun showPopup(activity: FragmentActivity) {
        refreshConfig()
        DolphinRuntimePopup.show(activity)
    }

    /**
     * A null plugin list is parsed as an empty list. On a parse failure the cache is cleared and
     * INVALID_CONFIG is reported with HTTP code 0, so the next install call requests the config
     * again.
     */
    private fun handlePluginResult(result: DolphinSpaceResult<*>) {
        when (result) {
            is DolphinSpaceResult.Success<*> -> {
                val payload = result.value as DolphinPluginListDto
                val parsed = PluginUtils.parsePlugins(payload.plugins ?: emptyList())
                    .getOrElse { error ->
                        configStore.clear()
                        reportConfigFailure(
                            "INVALID_CONFIG",
                            error.message.orEmpty(),
                            0
                        )
                        return
                    }
                configStore.setConfig(parsed)
                scheduleRefresh(parsed)
            }
            is DolphinSpaceResult.Failure -> {
                configStore.clear()
                reportConfigFailure(result.code, result.message, result.httpCode)
            }
        }
    }

    /**
     * The message is redacted before logging, so URLs and newlines in provider text never reach
     * telemetry.
     */
    private fun reportConfigFailure(code: String, message: String, httpCode: Int) {
        EventReporter.logStage(
            "runtime_config",
            "config",
            "failure",
            mapOf("http_code" to httpCode, "message" to redactProviderMessage(message)),
            code
        )
    }

    private fun scheduleRefresh(config: RuntimeConfig) {
        executor.execute { runRefresh(config) }
    }

    /**
     * A package counts as completed when its package name appears in the installed list, whatever
     * its version. If not all packages are installed, PAUSED is shown when any download in the
     * group is paused; otherwise NOT_INSTALLED is shown without byte counts. A listing failure
     * goes through fail. With no operation open, endOperation inside fail logs nothing.
     */
    private fun runRefresh(config: RuntimeConfig) {
        when (val result = gameGateway.listPlugins()) {
            is GameCommandResult.Success -> {
                val installed = result.value.associateBy { it.packageName }
                val snapshots = config.packages.map { item ->
                    DolphinRuntimePackageSnapshot(
                        item = item,
                        installedVersion = installed[item.packageName]?.versionName.orEmpty(),
                        completed = installed.containsKey(item.packageName)
                    )
                }
                if (PluginUtils.allInstalled(config, installed.keys)) {
                    publishState(
                        DolphinRuntimeSnapshot(
                            state = InstallState.INSTALLED,
                            packages = snapshots,
                            progressPercent = 100
                        )
                    )
                    return
                }
                val group = downloadManager.group(config.groupKey)
                if (group.items.any { it.state == DownloadState.PAUSED }) {
                    publishProgress(config, InstallState.PAUSED)
                } else {
                    publishState(
                        DolphinRuntimeSnapshot(
                            state = InstallState.NOT_INSTALLED,
                            packages = snapshots
                        )
                    )
                }
            }
            is GameCommandResult.Failure ->
                fail(RuntimeStage.CONFIG, result.error.code.name, result.error.message, null)
        }
    }

    /**
     * Each package is handled by its download task's state. A matching APK on disk is skipped.
     * With no task, a stale file is deleted and a fresh request is built. A waiting or running
     * task is left alone, a paused task is resumed, and a failed or completed task is requeued and
     * requested again. All new requests go to the manager in one enqueue call.
     */
    private fun enqueueMissing(currentConfig: RuntimeConfig) {
        val requests = mutableListOf<DolphinDownloadRequest>()
        currentConfig.packages.forEach { item ->
            val file = PluginUtils.apkFile(cacheRoot, item)
            if (matchesApk(file, item)) return@forEach
            when (downloadManager.snapshot(item.key())?.state) {
                null -> {
                    // A file that failed the identity check is removed so the new download does
                    // not land on top of it.
                    if (file.exists()) file.delete()
                    requests += buildDownloadTask(item, currentConfig, file)
                }
                DownloadState.WAITING,
                DownloadState.RUNNING -> Unit
                DownloadState.PAUSED -> downloadManager.resume(item.key())
                DownloadState.FAILED,
                DownloadState.COMPLETED -> {
                    downloadManager.requeue(item.key(), true)
                    requests += buildDownloadTask(item, currentConfig, file)
                }
            }
        }
        if (requests.isNotEmpty()) downloadManager.enqueue(requests)
        val group = downloadManager.group(currentConfig.groupKey)
        // The disk is checked again after enqueueing. For example, if all three packages already
        // match, verification starts at once. If any group item failed, the first failed item's
        // message is reported. Otherwise DOWNLOADING progress is published.
        if (currentConfig.packages.all { matchesApk(PluginUtils.apkFile(cacheRoot, it), it) }) {
            scheduleVerify(currentConfig)
        } else if (group.hasFailure) {
            failDownload("FETCH_FAILED", group.items.firstOrNull { it.state == DownloadState.FAILED }?.errorMessage.orEmpty())
        } else {
            publishProgress(currentConfig, InstallState.DOWNLOADING)
        }
    }

    /**
     * An empty parentPath is used when the cache file has no parent directory.
     */
    private fun buildDownloadTask(item: DolphinRuntimePackage, currentConfig: RuntimeConfig, file: File):
            DolphinDownloadRequest = DolphinDownloadRequest(
        businessKey = item.key(),
        groupKey = currentConfig.groupKey,
        kind = DolphinDownloadKind.RUNTIME,
        url = item.downloadUrl,
        parentPath = file.parentFile?.absolutePath.orEmpty(),
        filename = file.name
    )

    /**
     * Runs on whatever thread the download manager uses for callbacks, and ignores other groups.
     * The order of checks matters. A group failure is handled first, but failDownload acts only
     * while the gate is set. Full completion verifies only during an active install. With the gate
     * clear, only a paused item causes a PAUSED publish. Otherwise DOWNLOADING progress is shown.
     */
    private fun onDownloadUpdate(update: DownloadTask) {
        val currentConfig = configStore.getConfig() ?: return
        if (update.groupKey != currentConfig.groupKey) return
        val group = downloadManager.group(currentConfig.groupKey)
        when {
            group.hasFailure -> failDownload(
                "FETCH_FAILED",
                update.errorMessage
            )
            group.allCompleted && installGate.isSet() -> scheduleVerify(currentConfig)
            !installGate.isSet() -> if (group.items.any { it.state == DownloadState.PAUSED }) {
                publishProgress(currentConfig, InstallState.PAUSED)
            }
            else -> publishProgress(currentConfig, InstallState.DOWNLOADING)
        }
    }

    /**
     * Only the caller that flips busy from false to true queues the work; later callers return at
     * once.
     */
    private fun scheduleVerify(currentConfig: RuntimeConfig) {
        if (!busy.compareAndSet(false, true)) return
        executor.execute { verifyAndInstall(currentConfig) }
    }

    /**
     * Every cached APK is checked before anything is installed, so one mismatched file fails the
     * VERIFY stage with no install attempted.
     */
    private fun verifyAndInstall(currentConfig: RuntimeConfig) {
        publishState(currentState().copy(state = InstallState.VERIFYING, error = null))
        currentConfig.packages.forEach { item ->
            if (!matchesApk(PluginUtils.apkFile(cacheRoot, item), item)) {
                installGate.clear()
                fail(RuntimeStage.VERIFY, "APK_IDENTITY_MISMATCH", "运行库 APK 包名不匹配", item)
                return
            }
        }
        // Packages are installed in config order by installItem. On failure, the completed list is
        // handed to rollbackInstalled.
        val result = PluginUtils.runSequence(currentConfig.packages, ::installItem)
        result.failure?.let { failure ->
            val rollback = rollbackInstalled(result.completed)
            installGate.clear()
            // The stage is ROLLBACK when the rollback itself failed, and its code and message then
            // replace the install error. Otherwise the stage is INSTALL and the original failure
            // is reported. The failing item is recorded in both cases.
            fail(
                if (rollback == null) RuntimeStage.INSTALL else RuntimeStage.ROLLBACK,
                rollback?.error?.code?.name ?: failure.error.code.name,
                rollback?.error?.message ?: failure.error.message,
                result.failureItem
            )
            return
        }
        installGate.clear()
        busy.set(false)
        // The success snapshot reads each version from the cached APK file, not from the
        // installed-package list.
        publishState(
            DolphinRuntimeSnapshot(
                state = InstallState.INSTALLED,
                packages = currentConfig.packages.map { item ->
                    DolphinRuntimePackageSnapshot(
                        item = item,
                        filePath = PluginUtils.apkFile(cacheRoot, item).absolutePath,
                        installedVersion = apkInspector.readApkIdentity(PluginUtils.apkFile(cacheRoot, item))?.versionName.orEmpty(),
                        completed = true
                    )
                },
                progressPercent = 100
            )
        )
        endOperation("success", "", "", "")
    }

    /**
     * Lists installed plugins once, then runs uninstallItem over every configured package. The
     * first failure clears the gate and ends the operation at the UNINSTALL stage. For redeploy,
     * busy is reset and downloading continues on this same executor task; for uninstall, the gate
     * is cleared and an empty NOT_INSTALLED snapshot is published.
     */
    private fun applyConfig(currentConfig: RuntimeConfig, redeploy: Boolean) {
        when (val installed = gameGateway.listPlugins()) {
            is GameCommandResult.Success -> {
                val installedPackages = installed.value.mapTo(HashSet()) { it.packageName }
                val removal = PluginUtils.runSequence(currentConfig.packages) { item ->
                    uninstallItem(installedPackages, item)
                }
                removal.failure?.let { failure ->
                    installGate.clear()
                    fail(
                        RuntimeStage.UNINSTALL,
                        failure.error.code.name,
                        failure.error.message,
                        removal.failureItem
                    )
                    return
                }
                if (redeploy) {
                    busy.set(false)
                    enqueueMissing(currentConfig)
                } else {
                    installGate.clear()
                    publishState(DolphinRuntimeSnapshot(state = InstallState.NOT_INSTALLED))
                    endOperation("success", "", "", "")
                }
            }
            is GameCommandResult.Failure -> {
                installGate.clear()
                fail(RuntimeStage.UNINSTALL, installed.error.code.name, installed.error.message, null)
            }
        }
    }

    /**
     * Publishes UNINSTALLING with the item's index first. A package missing from the installed set
     * counts as success with no call made. Otherwise gameGateway.findPackage is called, its
     * outcome is logged under the uninstall stage, and its result is returned to runSequence.
     */
    private fun uninstallItem(
        installedPackages: Set<String>,
        item: DolphinRuntimePackage
    ): GameCommandResult<Unit> {
        publishState(
            currentState().copy(
                state = InstallState.UNINSTALLING,
                activeConfigIndex = item.index
            )
        )
        return if (!installedPackages.contains(item.packageName)) {
            GameCommandResult.InstallSuccess(Unit)
        } else {
            EventReporter.logStage(
                "runtime_${operation}",
                "uninstall",
                "start",
                itemParams(item)
            )
            gameGateway.findPackage(item.packageName).also { result ->
                when (result) {
                    is GameCommandResult.Success -> EventReporter.logStage(
                        "runtime_${operation}",
                        "uninstall",
                        "success",
                        itemParams(item)
                    )
                    is GameCommandResult.Failure -> EventReporter.logStage(
                        "runtime_${operation}",
                        "uninstall",
                        "failure",
                        itemParams(item) + ("error_code" to result.error.code.name)
                    )
                }
            }
        }
    }

    /**
     * Calls gameGateway.inspectApk with the cached file path and the expected package name.
     * Success is turned into InstallSuccess(Unit) after logging, and a Failure is passed through
     * unchanged.
     */
    private fun installItem(item: DolphinRuntimePackage): GameCommandResult<Unit> {
        publishState(
            currentState().copy(
                state = InstallState.INSTALLING,
                activeConfigIndex = item.index
            )
        )
        EventReporter.logStage(
            "runtime_${operation}",
            "install",
            "start",
            itemParams(item)
        )
        return when (
            val result = gameGateway.inspectApk(
                path = PluginUtils.apkFile(cacheRoot, item).absolutePath,
                expectedPackageName = item.packageName
            )
        ) {
            is GameCommandResult.Success -> {
                EventReporter.logStage(
                    "runtime_${operation}",
                    "install",
                    "success",
                    itemParams(item)
                )
                GameCommandResult.InstallSuccess(Unit)
            }
            is GameCommandResult.Failure -> result
        }
    }

    /**
     * Goes through the packages completed in this run in ascending index order and calls
     * findPackage for each, logging every step. It returns the sequence's failure, or null when
     * every step succeeded.
     */
    private fun rollbackInstalled(installedThisRun: List<DolphinRuntimePackage>): GameCommandResult.Failure? {
        val failure = PluginUtils.runSequence(installedThisRun.sortedBy { it.index }) { item ->
            EventReporter.logStage(
                "runtime_${operation}",
                "rollback",
                "start",
                itemParams(item)
            )
            gameGateway.findPackage(item.packageName).also { result ->
                when (result) {
                    is GameCommandResult.Success -> EventReporter.logStage(
                        "runtime_${operation}",
                        "rollback",
                        "success",
                        itemParams(item)
                    )
                    is GameCommandResult.Failure -> EventReporter.logStage(
                        "runtime_${operation}",
                        "rollback",
                        "failure",
                        itemParams(item) + ("error_code" to result.error.code.name)
                    )
                }
            }
        }.failure
        return failure
    }

    /**
     * A missing or unreadable file gives whatever readApkIdentity returns; matchesIdentity decides
     * the outcome.
     */
    private fun matchesApk(file: File, item: DolphinRuntimePackage): Boolean =
        PluginUtils.matchesIdentity(apkInspector.readApkIdentity(file), item)

    /**
     * Builds per-package byte counts from the download group plus files on disk.
     */
    private fun publishProgress(currentConfig: RuntimeConfig, state: InstallState) {
        val group = downloadManager.group(currentConfig.groupKey)
        val byKey = group.items.associateBy { it.businessKey }
        val packages = currentConfig.packages.map { item ->
            val task = byKey[item.key()]
            val file = PluginUtils.apkFile(cacheRoot, item)
            // A package counts as complete when its task is COMPLETED, or when no task is waiting
            // or running and the file on disk matches. For example, a matching file with no task
            // counts as complete, but a matching file whose task is RUNNING does not.
            val completed = task?.state == DownloadState.COMPLETED ||
                    (task?.state != DownloadState.WAITING && task?.state != DownloadState.RUNNING && matchesApk(file, item))
            DolphinRuntimePackageSnapshot(
                item = item,
                downloadedBytes = when {
                    // For a complete package the larger of the task total and the file length is
                    // used, so a file left from an earlier run with no task still reports its
                    // size.
                    completed -> maxOf(task?.totalBytes ?: 0L, file.length())
                    else -> task?.currentBytes ?: 0L
                },
                totalBytes = if (completed) {
                    maxOf(task?.totalBytes ?: 0L, file.length())
                } else {
                    task?.totalBytes ?: 0L
                },
                filePath = task?.filePath ?: file.absolutePath,
                completed = completed
            )
        }
        // Negative per-package counts are treated as zero. For example, 30 MB of 120 MB gives 25
        // percent, and a zero total gives 0 rather than dividing by zero.
        val downloaded = packages.sumOf { it.downloadedBytes.coerceAtLeast(0L) }
        val total = packages.sumOf { it.totalBytes.coerceAtLeast(0L) }
        publishState(
            DolphinRuntimeSnapshot(
                state = state,
                packages = packages,
                downloadedBytes = downloaded,
                totalBytes = total,
                progressPercent = if (total <= 0) 0 else ((downloaded * 100) / total).coerceIn(0L, 100L).toInt()
            )
        )
    }

    /**
     * Overwrites any previous operation name and start time. The first stage is logged as
     * "uninstall" for uninstall and as "download" for install and redeploy.
     */
    private fun beginOperation(operation: String, currentConfig: RuntimeConfig) {
        this.operation = operation
        operationStartMillis = System.currentTimeMillis()
        EventReporter.logStage(
            "runtime_${operation}",
            if (operation == "uninstall") "uninstall" else "download",
            "start",
            mapOf("package_count" to currentConfig.packages.size)
        )
    }

    private fun currentState(): DolphinRuntimeSnapshot = synchronized(lock) { state }

    /**
     * Keeps the current packages and byte counts and sets the activeConfigIndex field to -1. With
     * a null item, the error carries an empty package name and index -1.
     */
    private fun fail(stage: RuntimeStage, code: String, message: String, item: DolphinRuntimePackage?) {
        val safeMessage = redactProviderMessage(message)
        publishState(
            currentState().copy(
                state = InstallState.FAILED,
                activeConfigIndex = -1,
                error = DolphinRuntimeError(
                    stage = stage,
                    code = code,
                    message = safeMessage,
                    packageName = item?.packageName.orEmpty(),
                    configIndex = item?.index ?: -1
                )
            )
        )
        endOperation("failure", stage.name.lowercase(), code, safeMessage)
    }

    /**
     * The check-and-clear happens under lock, so when the listener thread and the executor both
     * report a failure, only the caller that clears the gate logs it, shows the toast and
     * publishes FAILED. The published message is the localized description; the provider text goes
     * only to telemetry.
     */
    private fun failDownload(code: String, providerMessage: String) {
        val shouldShowToast = synchronized(lock) {
            if (!installGate.isSet()) false else {
                installGate.clear()
                true
            }
        }
        if (!shouldShowToast) return
        EventReporter.logStage(
            "runtime_install",
            "download",
            "failure",
            mapOf("provider_message" to redactProviderMessage(providerMessage)),
            code
        )
        UiThread.post {
            ToastUtils.showShort(R.string.dolphin_space_runtime_download_failed_toast)
        }
        fail(
            RuntimeStage.DOWNLOAD,
            code,
            App.appContext.getString(R.string.dolphin_space_runtime_download_failed_description),
            null
        )
    }

    /**
     * Does nothing when no operation is open. A blank stage falls back to the operation name; for
     * example, a successful install is logged as stage "install". The duration is clamped at zero.
     * Clearing the name afterwards makes any later call for the same operation a no-op.
     */
    private fun endOperation(result: String, stage: String, errorCode: String, diagnosticMessage: String) {
        val operationValue = operation
        if (operationValue.isBlank()) return
        val duration = (System.currentTimeMillis() - operationStartMillis).coerceAtLeast(0)
        EventReporter.logStage(
            "runtime_${operationValue}",
            stage.ifBlank { operationValue },
            result,
            if (diagnosticMessage.isBlank()) {
                emptyMap()
            } else {
                mapOf("diagnostic_message" to diagnosticMessage)
            },
            errorCode,
            duration
        )
        EventReporter.reportClick(
            "runtime_install_result",
            fields = mapOf(
                "operation" to operationValue,
                "result" to result,
                "fail_stage" to stage,
                "fail_reason" to errorCode
            )
        )
        operation = ""
        operationStartMillis = 0L
    }

    private fun itemParams(item: DolphinRuntimePackage): Map<String, Any> = mapOf(
        "package_name" to item.packageName,
        "config_index" to item.index
    )

    private fun redactProviderMessage(message: String): String =
        Regex("https?://[^\\s]+").replace(message, "<url>").replace('\n', ' ').take(240)

    /**
     * The field is updated at once under lock, while observers receive the value later. LiveData
     * delivers only the latest of several quick posts.
     */
    private fun publishState(value: DolphinRuntimeSnapshot) {
        synchronized(lock) {
            state = value
        }
        stateData.postValue(value)
    }

    companion object {
        @Volatile
        private var currentInstance: RuntimeInstaller? = null

        fun getCurrentInstance(): RuntimeInstaller = getInstance()

        /**
         * Double-checked creation under the companion's monitor: the volatile field lets later
         * calls skip the lock once the instance exists. getCurrentInstance returns the same
         * instance.
         */
        fun getInstance(): RuntimeInstaller =
            currentInstance ?: synchronized(this) {
                currentInstance ?: RuntimeInstaller(
                    downloadManager = DownloadManager.getInstance(),
                    gameGateway = RemotePluginService,
                    apkInspector = PackageArchiveInspector(App.app),
                    cacheRoot = RuntimeStorage.runtimeDirectory(
                        App.app.externalCacheDir,
                        App.app.cacheDir
                    )
                ).also {
                    currentInstance = it
                }
            }

        /**
         * A named daemon thread backs the single-thread executor.
         */
        private fun newDaemonThread(runnable: Runnable) = Thread(runnable, "dolphin-runtime")
            .apply { isDaemon = true }
    }
}
