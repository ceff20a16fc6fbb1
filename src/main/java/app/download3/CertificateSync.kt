/*
 * Downloads, checks and loads one certificate file described by a DTO, publishes progress
 * snapshots through LiveData, and reports one final SyncResult to every waiting callback. A call
 * builds an ExpectedCert and admits it under the lock. It either joins the in-flight operation
 * with the same key or replaces it under a new generation. It then checks the cached file on the
 * file executor, or clears old cert tasks and files and enqueues a download. Download updates move
 * the operation to VERIFYING, where size and MD5 are checked, and then to LOADING, where the
 * loader receives the file. Phase moves are compare-and-set under the lock, and completion happens
 * once through takeCallbacks, so late work from a replaced operation is dropped.
 */
package app.download3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind
import mobi.welrano.accelerator.dolphinspace.net.DolphinCertDto
import dolphin.telemetry.EventReporter
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Every collaborator can be injected. The default file executor is one daemon thread, so cache
 * checks, cleanup and verification run one at a time off the caller's thread. The default
 * publisher uses postValue, which allows publishing from any thread.
 */
internal class CertificateSync(
    private val downloadGateway: DownloadManager = ForwardingDownloadManager(),
    private val certificateLoader: CertSource = CertificateLoader(),
    private val certRoot: File = File(App.instance.filesDir, "dolphin_space/cert"),
    private val fileExecutor: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "dolphin-certificate-files").apply { isDaemon = true }
    },
    private val deleteRecursively: (File) -> Boolean = File::deleteRecursively,
    private val completionExecutor: Executor = MainThreadExecutor,
    private val snapshotPublisher: (MutableLiveData<DolphinCertSnapshot>, DolphinCertSnapshot) -> Unit = { data, value -> data.postValue(value) },
) {
    companion object {
        @Volatile
        private var instance: CertificateSync? = null

        fun get(): CertificateSync {
            instance?.let { return it }
            synchronized(this) {
                instance?.let { return it }
                return CertificateSync().also { instance = it }
            }
        }
    }

    // businessKey joins the file name, lower-cased md5 and size, e.g. "cert:a.pem:ab12:2048". Two
    // DTOs with equal values get the same key and share one operation.
    private data class ExpectedCert(
        val businessKey: String,
        val url: String,
        val file: File,
        val md5: String,
        val size: Long,
    )

    // Forward moves are PREPARING→DOWNLOADING→VERIFYING→LOADING, or PREPARING→LOADING when the
    // cached file is valid. FINISHED is set only by takeCallbacks.
    private enum class Phase {
        PREPARING,
        DOWNLOADING,
        VERIFYING,
        LOADING,
        FINISHED,
    }

    // callbacks and phase are mutated only while holding lock.
    private data class CertificateOperation(
        val generation: Long,
        val expected: ExpectedCert,
        val callbacks: MutableList<(SyncResult) -> Unit>,
        var phase: Phase = Phase.PREPARING,
    )

    // joined=true means the caller was attached to an existing operation and must not schedule
    // work again.
    private data class CertificateAdmission(
        val operation: CertificateOperation,
        val joined: Boolean,
        val initialSnapshot: DolphinCertSnapshot,
    )

    private val lock = Any()

    // Bumped for every new operation so that work belonging to a replaced operation is ignored.
    private var generation = 0L
    // Null when idle. admit sets it, and takeCallbacks clears it when the operation ends.
    private var activeOperation: CertificateOperation? = null
    private var activeExpected: ExpectedCert? = null
    private val stateLive = MutableLiveData(DolphinCertSnapshot())
    // The last published value. Joiners get it as their starting snapshot, and failures reuse its
    // progress.
    private var lastSnapshot = DolphinCertSnapshot()

    private val downloadListener: (DownloadSnapshot) -> Unit = { update ->
        onDownloadChanged(update)
    }

    val state: LiveData<DolphinCertSnapshot> = stateLive

    // The observer receives every download's updates, so onDownloadChanged filters them by kind,
    // key and phase.
    init {
        certRoot.mkdirs()
        downloadGateway.addObserver(downloadListener)
    }

    // Fire-and-forget form: the final outcome is discarded, and only the initial snapshot is
    // returned.
    fun sync(dto: DolphinCertDto): Result<DolphinCertSnapshot> = syncWithCallback(dto) {}

    // Returns at once with the starting snapshot; the final outcome reaches onComplete on
    // completionExecutor. An invalid DTO fails here without touching the active operation.
    fun syncWithCallback(dto: DolphinCertDto, onComplete: (SyncResult) -> Unit): Result<DolphinCertSnapshot> {
        val expectedResult = buildExpectedCert(dto)
        expectedResult.onFailure { error ->
            completionExecutor.execute {
                onComplete(
                    SyncResult.Failure(
                        DolphinCertificateFailure(CertStage.CONFIG, "CERT_CONFIG_INVALID", error.message.orEmpty()),
                    ),
                )
            }
            // onFailure is inline, so this return leaves syncWithCallback itself.
            return Result.failure(error)
        }
        val admission = admit(expectedResult.getOrThrow(), onComplete)
        // The joined operation is already scheduled, so nothing is published or started here.
        if (admission.joined) {
            return Result.success(admission.initialSnapshot)
        }
        // WAITING is published before scheduling, so observers stop seeing the replaced
        // operation's state.
        publishFor(admission.operation, admission.initialSnapshot)
        try {
            // If the executor rejects the task, fail ends the new operation and notifies every
            // callback, including any handed over from a replaced operation.
            fileExecutor.execute { startDownload(admission.operation) }
        } catch (error: Throwable) {
            fail(
                operation = admission.operation,
                stage = CertStage.DOWNLOAD,
                code = "CERT_FILE_TASK_SCHEDULE_FAILED",
                message = error.message.orEmpty(),
                progressPercent = lastSnapshot.progressPercent,
            )
            return Result.failure(error)
        }
        return Result.success(admission.initialSnapshot)
    }

    // File(filename).name drops directory parts, so "dir/c.pem" is stored as certRoot/c.pem. A
    // missing md5 becomes empty and a missing size becomes 0, which turns off those checks in
    // isCachedValid.
    private fun buildExpectedCert(dto: DolphinCertDto): Result<ExpectedCert> = runCatching {
        val url = dto.fileAddress.orEmpty().trim()
        val filename = dto.filename.orEmpty().trim()
        val fileName = File(filename).name
        require(url.isNotBlank() && filename.isNotBlank() && fileName.isNotBlank()) {
            "空间证书下载地址或文件名为空"
        }
        val md5 = dto.fileMd5.orEmpty().trim().lowercase(Locale.ROOT)
        val size = dto.fileSize ?: 0L
        ExpectedCert(
            businessKey = "cert:$fileName:$md5:$size",
            url = url,
            file = File(certRoot, fileName),
            md5 = md5,
            size = size,
        )
    }

    private fun admit(expected: ExpectedCert, callback: (SyncResult) -> Unit): CertificateAdmission {
        synchronized(lock) {
            val current = activeOperation
            // Same certificate already in flight: join it instead of starting another download.
            if (current != null && current.expected.businessKey == expected.businessKey) {
                current.callbacks += callback
                return CertificateAdmission(current, joined = true, initialSnapshot = lastSnapshot)
            }
            // Bumping generation before the new operation exists makes isCurrent and advancePhase
            // reject later steps of the replaced operation.
            generation += 1
            // A replaced operation hands its waiting callbacks over to the new one.
            val callbacks = buildList {
                current?.let { addAll(it.callbacks) }
                add(callback)
            }.toMutableList()
            val operation = CertificateOperation(generation, expected, callbacks)
            activeOperation = operation
            activeExpected = expected
            return CertificateAdmission(
                operation = operation,
                joined = false,
                initialSnapshot = DolphinCertSnapshot(DownloadState.WAITING),
            )
        }
    }

    private fun startDownload(operation: CertificateOperation) {
        if (!isCurrent(operation, Phase.PREPARING)) return
        // A valid cached file skips the download and goes straight from PREPARING to loading.
        if (isCachedValid(operation.expected)) {
            loadCertificate(operation, Phase.PREPARING)
            return
        }
        // Cancels every CERT task with file deletion and deletes every entry under certRoot,
        // including leftovers from replaced operations.
        cleanupStale()
        // Rechecked after cleanup because a newer admit may have replaced this operation in the
        // meantime.
        if (!advancePhase(operation, Phase.PREPARING, Phase.DOWNLOADING)) return
        // Recreates the directory in case it is missing.
        certRoot.mkdirs()
        val request = DolphinDownloadRequest(
            operation.expected.businessKey,
            "dolphin_space_cert",
            DolphinDownloadKind.CERT,
            operation.expected.url,
            operation.expected.file.parentFile?.absolutePath.orEmpty(),
            operation.expected.file.name,
        )
        runCatching { downloadGateway.enqueueDownload(request) }
            .onSuccess { publishFor(operation, it.toSnapshot()) }
            .onFailure { error ->
                fail(
                    operation,
                    CertStage.DOWNLOAD,
                    "CERT_DOWNLOAD_START_FAILED",
                    error.message.orEmpty(),
                    lastSnapshot.progressPercent,
                )
            }
    }

    private fun onDownloadChanged(update: DownloadSnapshot) {
        if (update.kind != DolphinDownloadKind.CERT) return
        val operation = synchronized(lock) {
            activeOperation?.takeIf {
                it.expected.businessKey == update.businessKey &&
                    it.phase == Phase.DOWNLOADING
            }
        } ?: return
        when (update.state) {
            DownloadState.COMPLETED -> {
                // The compare-and-set makes repeated COMPLETED updates schedule verification only
                // once.
                if (!advancePhase(operation, Phase.DOWNLOADING, Phase.VERIFYING)) return
                runCatching {
                    fileExecutor.execute { verifyDownload(operation, update.progressPercent) }
                }.onFailure { error ->
                    fail(
                        operation,
                        CertStage.VERIFY,
                        "CERT_VERIFY_SCHEDULE_FAILED",
                        error.message.orEmpty(),
                        lastSnapshot.progressPercent,
                    )
                }
            }

            DownloadState.FAILED -> fail(
                operation,
                CertStage.DOWNLOAD,
                "CERT_DOWNLOAD_FAILED",
                update.errorMessage,
                update.progressPercent,
            )

            else -> publishFor(operation, update.toSnapshot())
        }
    }

    private fun verifyDownload(operation: CertificateOperation, progressPercent: Int) {
        if (!isCurrent(operation, Phase.VERIFYING)) return
        // On a mismatch the task is cancelled with its file deleted, so the next sync downloads
        // again. Errors from the cancel call are ignored.
        if (!isCachedValid(operation.expected)) {
            runCatching { downloadGateway.cancelDownload(operation.expected.businessKey, deleteFile = true) }
            fail(
                operation,
                CertStage.VERIFY,
                "CERT_VERIFY_FAILED",
                "空间证书大小或 MD5 校验失败",
                progressPercent,
            )
            return
        }
        loadCertificate(operation, Phase.VERIFYING)
    }

    // Entered from PREPARING for a cached file or from VERIFYING after a download. While the
    // loader works, the state is RUNNING at 100 percent.
    private fun loadCertificate(operation: CertificateOperation, expectedPhase: Phase) {
        if (!advancePhase(operation, expectedPhase, Phase.LOADING)) return
        publishFor(
            operation,
            DolphinCertSnapshot(
                state = DownloadState.RUNNING,
                progressPercent = 100,
                filePath = operation.expected.file.absolutePath,
            ),
        )
        runCatching {
            // The loader's result may arrive on any thread. complete and fail go through
            // takeCallbacks, so a result for a replaced operation is dropped.
            certificateLoader.loadCertificate(operation.expected.file.absolutePath) { result ->
                onLoaded(operation, result)
            }
        }.onFailure { error ->
            fail(
                operation,
                CertStage.LOAD,
                "CERT_LOAD_START_FAILED",
                error.message.orEmpty(),
                lastSnapshot.progressPercent,
            )
        }
    }

    private fun onLoaded(operation: CertificateOperation, result: CertResult) {
        val success = when (result) {
            CertResult.Success -> true
            is CertResult.Failure -> false
        }
        if (success) {
            complete(operation)
        } else {
            fail(
                operation,
                CertStage.LOAD,
                (result as CertResult.Failure).code,
                result.message,
                lastSnapshot.progressPercent,
            )
        }
    }

    private fun isCurrent(operation: CertificateOperation, phase: Phase): Boolean = synchronized(lock) {
        activeOperation === operation &&
            operation.generation == generation &&
            operation.phase == phase
    }

    // Returning false tells the caller to stop quietly: the operation was replaced, or another
    // path already moved its phase.
    private fun advancePhase(operation: CertificateOperation, expected: Phase, next: Phase): Boolean = synchronized(lock) {
        if (activeOperation !== operation ||
            operation.generation != generation ||
            operation.phase != expected
        ) {
            return false
        }
        operation.phase = next
        true
    }

    private fun publishFor(operation: CertificateOperation, snapshot: DolphinCertSnapshot) {
        val current = synchronized(lock) {
            activeOperation === operation && operation.generation == generation
        }
        if (current) publish(snapshot)
    }

    // With postValue, several snapshots posted before the main thread runs reach observers as only
    // the latest one.
    private fun publish(snapshot: DolphinCertSnapshot) {
        synchronized(lock) { lastSnapshot = snapshot }
        snapshotPublisher(stateLive, snapshot)
    }

    private fun DownloadSnapshot.toSnapshot(): DolphinCertSnapshot =
        DolphinCertSnapshot(state, progressPercent, filePath, errorMessage)

    // An empty md5 or a non-positive size skips that check.
    private fun isCachedValid(expected: ExpectedCert): Boolean = runCatching {
        // Short-circuiting skips hashing when the size differs: expected 2048 with a 2000-byte
        // file gives false. Any exception while reading counts as invalid.
        expected.file.isFile &&
            expected.file.canRead() &&
            (expected.size <= 0L || expected.file.length() == expected.size) &&
            (expected.md5.isBlank() || md5Of(expected.file) == expected.md5)
    }.getOrElse {
        false
    }

    // Removes leftover certificate download tasks and files before a fresh download.
    private fun cleanupStale() {
        // Every cleanup failure is logged and ignored, so cleanup never stops the sync.
        val tasks = runCatching { downloadGateway.snapshotsOf(DolphinDownloadKind.CERT) }
            .onFailure { logCleanupFailure("CERT_TASK_LIST_FAILED") }
            .getOrDefault(emptyList())
        tasks.forEach { task ->
            val removed = runCatching { downloadGateway.cancelDownload(task.businessKey, deleteFile = true) }
                .onFailure { logCleanupFailure("CERT_TASK_REMOVE_FAILED") }
                .getOrDefault(false)
            if (!removed) logCleanupFailure("CERT_TASK_REMOVE_FAILED")
        }
        // listFiles returns null when certRoot is missing, which becomes an empty list.
        certRoot.listFiles().orEmpty().forEach { file ->
            val deleted = runCatching { deleteRecursively(file) }
                .onFailure { logCleanupFailure("CERT_FILE_DELETE_FAILED") }
                .getOrDefault(false)
            if (!deleted) logCleanupFailure("CERT_FILE_DELETE_FAILED")
        }
    }

    // Reporting errors are swallowed so logging cannot break cleanup.
    private fun logCleanupFailure(code: String) {
        runCatching {
            EventReporter.logStage(
                operation = "certificate_sync",
                stage = "cleanup",
                result = "failure_ignored",
                errorCode = code,
            )
        }
    }

    // Only the first of complete or fail for an operation gets the callbacks, because
    // activeOperation is cleared here. Later calls return null.
    private fun takeCallbacks(operation: CertificateOperation): List<(SyncResult) -> Unit>? = synchronized(lock) {
        if (activeOperation !== operation || operation.generation != generation) return null
        operation.phase = Phase.FINISHED
        activeOperation = null
        val callbacks = operation.callbacks.toList()
        operation.callbacks.clear()
        callbacks
    }

    private fun complete(operation: CertificateOperation) {
        val snapshot = DolphinCertSnapshot(
            state = DownloadState.COMPLETED,
            progressPercent = 100,
            filePath = operation.expected.file.absolutePath,
        )
        // Checked before publishing, so a replaced or already-finished operation publishes
        // nothing.
        val callbacks = takeCallbacks(operation) ?: return
        publish(snapshot)
        dispatchResult(callbacks, SyncResult.Success(snapshot))
    }

    private fun fail(
        operation: CertificateOperation,
        stage: CertStage,
        code: String,
        message: String?,
        progressPercent: Int,
    ) {
        // Same one-time gate as complete: only the first call reports, and later failures for this
        // operation are dropped.
        val callbacks = takeCallbacks(operation) ?: return
        val failure = DolphinCertificateFailure(stage, code, message.orEmpty())
        publish(
            DolphinCertSnapshot(
                state = DownloadState.FAILED,
                progressPercent = progressPercent,
                errorMessage = message.orEmpty(),
            ),
        )
        runCatching {
            // The stage is lower-cased for the log, e.g. VERIFY becomes "verify". Reporting errors
            // are ignored.
            EventReporter.logStage(
                "certificate_sync",
                stage.name.lowercase(Locale.ROOT),
                "failure",
                errorCode = code,
            )
        }
        dispatchResult(callbacks, SyncResult.Failure(failure))
    }

    private fun dispatchResult(callbacks: List<(SyncResult) -> Unit>, result: SyncResult) {
        // All callbacks run in one task, in the order they were added.
        completionExecutor.execute {
            callbacks.forEach { callback -> callback(result) }
        }
    }

    // Streams the file in DEFAULT_BUFFER_SIZE chunks rather than reading it whole.
    private fun md5Of(file: File): String = file.inputStream().use { input ->
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            if (read > 0) digest.update(buffer, 0, read)
        }
        // Two lower-case hex digits per byte, e.g. byte -1 masks to 0xff and becomes "ff", which
        // matches the lower-cased DTO md5.
        digest.digest().joinToString(separator = "") { byte ->
            "%02x".format(byte.toInt() and 0xff)
        }
    }
}
