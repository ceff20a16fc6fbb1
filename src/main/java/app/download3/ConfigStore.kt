package app.download3

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind

/**
 * The download tasks of the virtual space (games, runtime packages, certificates, lanvalio
 * plugins), one per businessKey. Each task downloads its url into parentPath/filename on a worker
 * thread; every change of a task is sent to the observers as a DownloadSnapshot.
 */
class ConfigStore internal constructor(
    private val executor: ExecutorService = Executors.newFixedThreadPool(PARALLEL_DOWNLOADS) { runnable ->
        Thread(runnable, "dolphin-download").apply { isDaemon = true }
    }
) {
    private class Task(
        val request: DolphinDownloadRequest,
        @Volatile var snapshot: DownloadSnapshot,
        @Volatile var future: Future<*>? = null,
        @Volatile var stopped: Boolean = false,
    )

    private val lock = Any()
    private val tasks = LinkedHashMap<String, Task>()
    private val observers = CopyOnWriteArrayList<(DownloadSnapshot) -> Unit>()

    /** A task already waiting or running for the same key is kept; anything else starts anew. */
    fun enqueue(request: DolphinDownloadRequest): DownloadSnapshot {
        val task = synchronized(lock) {
            val existing = tasks[request.businessKey]
            if (existing != null && existing.request == request && existing.snapshot.state.isActive()) {
                return existing.snapshot
            }
            existing?.let { stop(it) }
            Task(request, snapshotOf(request, DownloadState.WAITING)).also { tasks[request.businessKey] = it }
        }
        notifyObservers(task.snapshot)
        start(task)
        return task.snapshot
    }

    fun enqueue(requests: List<DolphinDownloadRequest>): List<DownloadSnapshot> = requests.map { enqueue(it) }

    fun addObserver(observer: (DownloadSnapshot) -> Unit) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun observeAll(observer: (DownloadSnapshot) -> Unit) = addObserver(observer)

    fun subscribe(observer: (DownloadSnapshot) -> Unit) = addObserver(observer)

    /** Stops and forgets the task; with deleteFile its file goes too. False when there was no task. */
    fun cancel(businessKey: String, deleteFile: Boolean): Boolean {
        val task = synchronized(lock) { tasks.remove(businessKey) } ?: return false
        stop(task)
        if (deleteFile) {
            ensureFileDeleted(File(task.request.parentPath, task.request.filename))
        }
        return true
    }

    fun listByKind(kind: DolphinDownloadKind): List<DownloadSnapshot> = synchronized(lock) {
        tasks.values.map { it.snapshot }.filter { it.kind == kind }
    }

    fun getTasksByKind(kind: DolphinDownloadKind): List<DownloadSnapshot> = listByKind(kind)

    fun getTask(businessKey: String): DownloadSnapshot? = synchronized(lock) { tasks[businessKey]?.snapshot }

    fun snapshot(businessKey: String): DownloadSnapshot? = getTask(businessKey)

    /** Resumes a paused task and returns it; null when there is no task for the key. */
    fun findTask(businessKey: String): DownloadSnapshot? {
        if (getTask(businessKey)?.state == DownloadState.PAUSED) resume(businessKey)
        return getTask(businessKey)
    }

    fun isActive(businessKey: String): Boolean = getTask(businessKey)?.state?.isActive() == true

    fun group(groupKey: String): DolphinDownloadGroupSnapshot {
        val items = synchronized(lock) { tasks.values.map { it.snapshot }.filter { it.groupKey == groupKey } }
        return DownloadGroupUtils.summarize(groupKey, items)
    }

    fun resume(businessKey: String): Boolean {
        val task = synchronized(lock) { tasks[businessKey] } ?: return false
        if (task.snapshot.state.isActive() || task.snapshot.state == DownloadState.COMPLETED) return false
        requeue(businessKey, false)
        return true
    }

    /** Starts the task again from an empty file; with dropTask the old task is forgotten instead. */
    fun requeue(businessKey: String, dropTask: Boolean) {
        val task = synchronized(lock) { tasks[businessKey] } ?: return
        stop(task)
        if (dropTask) {
            synchronized(lock) { if (tasks[businessKey] === task) tasks.remove(businessKey) }
            return
        }
        val fresh = Task(task.request, snapshotOf(task.request, DownloadState.WAITING))
        synchronized(lock) { tasks[businessKey] = fresh }
        notifyObservers(fresh.snapshot)
        start(fresh)
    }

    private fun start(task: Task) {
        task.future = executor.submit { run(task) }
    }

    private fun stop(task: Task) {
        task.stopped = true
        task.future?.cancel(true)
    }

    private fun run(task: Task) {
        if (task.stopped) return
        val request = task.request
        val target = File(request.parentPath, request.filename)
        update(task, task.snapshot.copy(state = DownloadState.RUNNING, filePath = target.absolutePath))
        var connection: HttpURLConnection? = null
        try {
            target.parentFile?.mkdirs()
            connection = (URL(request.url).openConnection() as HttpURLConnection).apply {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
            }
            if (connection.responseCode !in 200..299) {
                throw IOException("HTTP ${connection.responseCode}")
            }
            val total = connection.contentLengthLong
            var current = 0L
            var lastReport = 0L
            val startedAt = System.currentTimeMillis()
            connection.inputStream.use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (!task.stopped) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        current += read
                        val now = System.currentTimeMillis()
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now
                            val elapsed = (now - startedAt).coerceAtLeast(1L)
                            update(task, task.snapshot.copy(currentBytes = current, totalBytes = total, speedBytesPerSecond = current * 1000L / elapsed))
                        }
                    }
                }
            }
            if (task.stopped) return
            update(
                task,
                task.snapshot.copy(
                    state = DownloadState.COMPLETED,
                    currentBytes = current,
                    totalBytes = if (total > 0L) total else current,
                    speedBytesPerSecond = 0L,
                )
            )
        } catch (error: Exception) {
            if (task.stopped) return
            update(task, task.snapshot.copy(state = DownloadState.FAILED, speedBytesPerSecond = 0L, errorMessage = error.message ?: error.javaClass.simpleName))
        } finally {
            connection?.disconnect()
        }
    }

    private fun update(task: Task, snapshot: DownloadSnapshot) {
        synchronized(lock) {
            if (task.stopped || tasks[task.request.businessKey] !== task) return
            task.snapshot = snapshot
        }
        notifyObservers(snapshot)
    }

    private fun notifyObservers(snapshot: DownloadSnapshot) {
        observers.forEach { observer -> runCatching { observer(snapshot) } }
    }

    private fun snapshotOf(request: DolphinDownloadRequest, state: DownloadState) = DownloadSnapshot(
        businessKey = request.businessKey,
        groupKey = request.groupKey,
        kind = request.kind,
        state = state,
        currentBytes = 0L,
        totalBytes = 0L,
        speedBytesPerSecond = 0L,
        filePath = File(request.parentPath, request.filename).absolutePath,
        errorMessage = "",
    )

    private fun DownloadState.isActive() = this == DownloadState.WAITING || this == DownloadState.RUNNING

    companion object {
        private const val PARALLEL_DOWNLOADS = 3
        private const val TIMEOUT_MS = 15_000
        private const val BUFFER_SIZE = 64 * 1024
        private const val PROGRESS_INTERVAL_MS = 300L

        @Volatile
        private var instance: ConfigStore? = null

        @JvmStatic
        fun getInstance(): ConfigStore = instance ?: synchronized(this) {
            instance ?: ConfigStore().also { instance = it }
        }
    }
}
