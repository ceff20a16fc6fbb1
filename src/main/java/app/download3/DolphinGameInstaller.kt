package app.download3

import app.dolphin.DolphinGameDefinition
import app.download.DrataLorGameService
import app.download.DrataLorInstallRequest
import app.download.PackageFormat
import app.download.TaskSnapshot
import app.download.TaskStage
import app.download.TaskState
import app.download.TaskType
import app.hook.DrataLorManager
import app.result.Result
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind
import mobi.welrano.accelerator.dolphinspace.download.DolphinGameDownloadRecord
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.state.DolphinResolvedLocalFacts
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.model.DownloadDetail

/**
 * Downloads a game package through the space's download store and installs it into the virtual
 * space. The game's task in DolphinSpaceStateManager follows each step: WAITING/RUNNING while the
 * file comes, VERIFYING when it is complete, INSTALLING, then SUCCEEDED (installed in the space)
 * or FAILED with the stage that failed. A key being deleted gets no new download.
 */
class DolphinGameInstaller internal constructor(
    private val store: ConfigStore = ConfigStore.getInstance(),
    private val states: DolphinSpaceStateManager = DolphinSpaceStateManager.getInstance(),
    private val gameService: () -> DrataLorGameService = { DrataLorManager.getInstance().gameService },
    private val gamesRoot: () -> File = {
        val context = DrataLorManager.getInstance().config.baseContext
        gamesDirectory(context.externalCacheDir, context.cacheDir)
    },
    private val installExecutor: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "dolphin-game-install").apply { isDaemon = true }
    },
) {
    private val lock = Any()
    private val definitions = LinkedHashMap<DolphinGameKey, DolphinGameDefinition>()
    private val records = LinkedHashMap<String, DolphinGameDownloadRecord>()
    private val tokens = DownloadTokenIssuer()
    private val deleting = HashSet<DolphinGameKey>()
    private val observer: (DownloadSnapshot) -> Unit = ::onDownloadChanged

    init {
        store.addObserver(observer)
    }

    /** Every game the catalog ever listed stays known; the state gets the newest definitions. */
    fun updateDefinitions(definitions: List<DolphinGameDefinition>) {
        val known = synchronized(lock) {
            definitions.forEach { this.definitions[it.key] = it }
            this.definitions.values.toList()
        }
        states.setDefinitions(known)
    }

    /** The catalog and what the device and the space hold for each game go into the state. */
    internal fun syncFacts(definitions: List<DolphinGameDefinition>, packageFacts: Map<DolphinGameKey, DolphinResolvedLocalFacts>) {
        updateDefinitions(definitions)
        packageFacts.forEach { (key, facts) ->
            states.updateInstallFlags(key, facts.installedInSpace, facts.hostPackageAvailable, facts.updateAvailable)
        }
    }

    /** Starts the download of the game's package; fails when the detail has no usable address or the game is being deleted. */
    fun startDownload(definition: DolphinGameDefinition, detail: DownloadDetail, isUpdate: Boolean): kotlin.Result<DownloadSnapshot> = runCatching {
        val key = definition.key
        val url = detail.decodeDownloadAddress?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("游戏下载地址无效")
        val fileName = detail.getDownloadFileName()?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("游戏下载地址无效")
        val type = if (isUpdate) TaskType.UPDATE else TaskType.DOWNLOAD
        val businessKey = businessKeyOf(key)
        val target = File(gamesRoot(), fileName)
        synchronized(lock) {
            check(key !in deleting) { "游戏正在删除" }
            definitions[key] = definition
            records[businessKey] = DolphinGameDownloadRecord(
                businessKey = businessKey,
                key = key,
                taskType = type,
                format = formatOf(fileName),
                filePath = target.absolutePath,
                createdAtEpochMs = System.currentTimeMillis(),
            )
            tokens.advanceGeneration(key)
        }
        states.setGameTask(key, TaskSnapshot(type = type, state = TaskState.WAITING))
        store.enqueue(
            DolphinDownloadRequest(
                businessKey = businessKey,
                groupKey = businessKey,
                kind = DolphinDownloadKind.GAME,
                url = url,
                parentPath = target.parentFile?.absolutePath.orEmpty(),
                filename = target.name,
            )
        )
    }

    /** Replaces a failed download with a fresh one, unless a newer task took its place (ExpiredDownloadException). */
    internal fun prepareDownload(
        definition: DolphinGameDefinition,
        detail: DownloadDetail,
        isUpdate: Boolean,
        token: DownloadRefreshToken,
        callback: (kotlin.Result<DownloadSnapshot>) -> Unit,
    ) {
        if (!tokens.isCurrent(token)) {
            callback(kotlin.Result.failure(ExpiredDownloadException(token.key)))
            return
        }
        store.cancel(token.businessKey, true)
        callback(startDownload(definition, detail, isUpdate))
    }

    /** A token for refreshing the game's failed task; null when the game has no task of its own. */
    internal fun getInstallingTask(key: DolphinGameKey, task: TaskSnapshot): DownloadRefreshToken? {
        val record = synchronized(lock) { records[businessKeyOf(key)] } ?: return null
        return tokens.issueToken(key, record.businessKey, task.type ?: record.taskType)
    }

    internal fun isTokenReady(token: DownloadRefreshToken): Boolean = tokens.isCurrent(token)

    fun cancelDownload(key: DolphinGameKey): Boolean {
        val businessKey = businessKeyOf(key)
        synchronized(lock) { records.remove(businessKey) }
        val cancelled = store.cancel(businessKey, true)
        states.setGameTask(key, TaskSnapshot())
        return cancelled
    }

    fun resumeTask(key: DolphinGameKey): Boolean = store.resume(businessKeyOf(key))

    fun restartTask(key: DolphinGameKey): Boolean {
        val businessKey = businessKeyOf(key)
        if (store.getTask(businessKey) == null) return false
        store.requeue(businessKey, false)
        return true
    }

    /** Installs the downloaded file again (after an install failure); false when there is no complete file. */
    fun tryInstall(key: DolphinGameKey): Boolean {
        val record = synchronized(lock) { records[businessKeyOf(key)] } ?: return false
        if (!File(record.filePath).isFile) return false
        states.setGameTask(key, TaskSnapshot(type = record.taskType, state = TaskState.VERIFYING, progressPercent = 100))
        installExecutor.execute { install(record) }
        return true
    }

    /**
     * Reserves the game for a delete: true when no download or install of it is under way; the
     * reservation holds until releaseDeletion.
     */
    fun deleteGame(key: DolphinGameKey): Boolean {
        val busy = states.getGameState(key)?.task?.state in BUSY_STATES ||
            store.isActive(businessKeyOf(key))
        synchronized(lock) {
            if (busy || key in deleting) return false
            deleting += key
        }
        return true
    }

    fun releaseDeletion(key: DolphinGameKey) {
        synchronized(lock) { deleting -= key }
    }

    /** Removes the game's download task and file; true when no file of it is left. */
    fun delete(key: DolphinGameKey): Boolean {
        val businessKey = businessKeyOf(key)
        val record = synchronized(lock) { records.remove(businessKey) }
        store.cancel(businessKey, true)
        return record == null || ensureFileDeleted(File(record.filePath))
    }

    private fun onDownloadChanged(snapshot: DownloadSnapshot) {
        if (snapshot.kind != DolphinDownloadKind.GAME) return
        val record = synchronized(lock) { records[snapshot.businessKey] } ?: return
        val key = record.key
        when (snapshot.state) {
            DownloadState.WAITING, DownloadState.RUNNING, DownloadState.PAUSED -> states.setGameTask(
                key,
                TaskSnapshot(
                    type = record.taskType,
                    state = TaskState.valueOf(snapshot.state.name),
                    progressPercent = snapshot.progressPercent,
                    speedBytesPerSecond = snapshot.speedBytesPerSecond.coerceAtLeast(0L),
                )
            )
            DownloadState.FAILED -> states.setGameTask(
                key,
                TaskSnapshot(
                    type = record.taskType,
                    state = TaskState.FAILED,
                    progressPercent = snapshot.progressPercent,
                    errorMessage = snapshot.errorMessage,
                    failureStage = TaskStage.DOWNLOAD,
                )
            )
            DownloadState.COMPLETED -> {
                states.setGameTask(key, TaskSnapshot(type = record.taskType, state = TaskState.VERIFYING, progressPercent = 100))
                installExecutor.execute { install(record) }
            }
        }
    }

    private fun install(record: DolphinGameDownloadRecord) {
        val key = record.key
        val file = File(record.filePath)
        if (!file.isFile || file.length() <= 0L) {
            states.setGameTask(key, failed(record, TaskStage.VERIFY, "下载文件不完整"))
            return
        }
        if (!PackageInstallTracker.tryAcquireRunning(key.packageName)) {
            states.setGameTask(key, failed(record, TaskStage.INSTALL, "游戏正在安装"))
            return
        }
        try {
            states.setGameTask(key, TaskSnapshot(type = record.taskType, state = TaskState.INSTALLING, progressPercent = 100))
            val result = runCatching {
                gameService().installApp(
                    DrataLorInstallRequest(sourcePath = file.absolutePath, format = record.format, expectedPackageName = key.packageName)
                )
            }.getOrElse { error -> return states.setGameTask(key, failed(record, TaskStage.INSTALL, error.message.orEmpty())) }
            when (result) {
                is Result.Success -> {
                    val hostAvailable = states.getGameState(key)?.hostPackageAvailable ?: false
                    states.updateInstallFlags(key, true, hostAvailable, false)
                    states.setGameTask(key, TaskSnapshot(type = record.taskType, state = TaskState.SUCCEEDED, progressPercent = 100))
                    states.removeFromHome(key)
                }
                is Result.Failure -> states.setGameTask(key, failed(record, TaskStage.INSTALL, result.error.message))
            }
        } finally {
            PackageInstallTracker.finishRunning(key.packageName)
        }
    }

    private fun failed(record: DolphinGameDownloadRecord, stage: TaskStage, message: String) = TaskSnapshot(
        type = record.taskType,
        state = TaskState.FAILED,
        progressPercent = 100,
        errorMessage = message,
        failureStage = stage,
    )

    /** Stops every game download and forgets the tasks (on logout). */
    private fun cancelAll() {
        val keys = synchronized(lock) { records.values.toList().also { records.clear() } }
        keys.forEach { record ->
            store.cancel(record.businessKey, true)
            states.setGameTask(record.key, TaskSnapshot())
        }
    }

    companion object {
        private val BUSY_STATES = setOf(TaskState.WAITING, TaskState.RUNNING, TaskState.VERIFYING, TaskState.INSTALLING)

        @Volatile
        private var current: DolphinGameInstaller? = null

        @JvmStatic
        fun getInstance(): DolphinGameInstaller = current ?: synchronized(this) {
            current ?: DolphinGameInstaller().also { current = it }
        }

        @JvmStatic
        fun reset() {
            current?.cancelAll()
        }

        internal fun businessKeyOf(key: DolphinGameKey): String = "game:${key.gameId}:${key.packageName}"

        /** xapk and apks are tested before apk, as in DownloadDetail.getDownloadFileName. */
        internal fun formatOf(fileName: String): PackageFormat = when {
            fileName.endsWith(".xapk", true) -> PackageFormat.XAPK
            fileName.endsWith(".apks", true) -> PackageFormat.APKS
            else -> PackageFormat.APK
        }
    }
}
