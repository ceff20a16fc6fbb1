/*
 * Imports an app installed on the device into DrataLor. startImport reserves the package in a
 * local set and in PackageInstallTracker, marks the task VERIFYING, then hands the work to a
 * single background thread. runImport builds the install source, sets INSTALLING and calls
 * installApp. On success it updates install flags and home state, starts the post-install sync and
 * reports telemetry; on failure it stores a FAILED snapshot with its stage. Its finally block
 * deletes any generated archive and releases both reservations, whether the import returns early,
 * fails or succeeds.
 */
package app.download3

import app.hook.DrataLorManager
import app.result.Result
import app.dolphin.DolphinGameDefinition
import app.download.DrataLorGameSnapshot
import app.download.DrataLorInstallRequest
import app.download.PackageFormat
import app.download.TaskSnapshot
import app.download.TaskStage
import app.download.TaskState
import app.download.TaskType
import dolphin.telemetry.EventReporter
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.dolphinspace.state.resolveUpdateAvailable

import android.content.pm.PackageManager
import android.os.Build

import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Imports an app already installed on the device into DrataLor; returns false when the package is
 * already being imported or the tracker refuses it.
 */
class HostImporter private constructor(private val repository: DolphinSpaceStateManager) {
    /**
     * One daemon thread, so imports run one at a time in submission order and never keep the
     * process alive.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "dolphin-host-import").apply { isDaemon = true }
    }
    /**
     * Package names reserved by this instance; add returns false for a name already present, which
     * rejects duplicate imports.
     */
    private val pendingPackages = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * The local set is checked first; if the tracker then refuses, the local reservation is undone
     * so a later attempt can start again.
     */
    fun startImport(definition: DolphinGameDefinition): Boolean {
        val packageName = definition.key.packageName
        if (!pendingPackages.add(packageName)) return false
        if (!PackageInstallTracker.tryAcquireQueued(packageName)) {
            pendingPackages.remove(packageName)
            return false
        }
        // Taken on the caller's thread, so reported durations include time spent waiting in the
        // executor queue.
        val start = System.currentTimeMillis()
        EventReporter.logStage("game_import", "source", "start", definitionParams(definition))
        // VERIFYING is stored before returning, so the task state is visible before the background
        // work begins.
        repository.setGameTask(
            definition.key,
            TaskSnapshot(type = TaskType.IMPORT, state = TaskState.VERIFYING)
        )
        executor.execute { runImport(packageName, definition, start) }
        return true
    }

    private fun runImport(packageName: String, definition: DolphinGameDefinition, start: Long) {
        var temp: File? = null
        try {
            // The return inside onFailure leaves runImport entirely; the finally block still runs
            // and releases the reservations. A blank error message is replaced by a fixed fallback
            // text.
            val source = resolveSource(packageName).fold(
                onSuccess = { it },
                onFailure = { throwable ->
                    val message = throwable.message.orEmpty().ifBlank { "宿主安装源不可用" }
                    repository.setGameTask(definition.key, failure(TaskStage.IMPORT_SOURCE, message))
                    reportFailure(definition, "source", "IMPORT_SOURCE_INVALID", message, start)
                    return
                }
            )
            // Only generated .apks files are marked for deletion; the system's own base APK is
            // used in place and is never removed.
            if (source.temporary) temp = source.file
            EventReporter.logStage("game_import", "source", "success", definitionParams(definition) + ("format" to source.format.name))
            repository.setGameTask(
                definition.key,
                TaskSnapshot(type = TaskType.IMPORT, state = TaskState.INSTALLING)
            )
            when (val result = DrataLorManager.getInstance().gameService.installApp(
                DrataLorInstallRequest(
                    sourcePath = source.file.absolutePath,
                    format = source.format,
                    expectedPackageName = packageName
                )
            )) {
                is Result.InstallSuccess -> {
                    // Worked out after the install so it compares against the newly installed
                    // version.
                    val updateAvailable = isAlreadyInstalled(definition)
                    repository.updateInstallFlags(definition.key, true, true, updateAvailable)
                    repository.setGameTask(
                        definition.key,
                        TaskSnapshot(type = TaskType.IMPORT, state = TaskState.SUCCEEDED, progressPercent = 100)
                    )
                    repository.removeFromHome(definition.key)
                    PostInstallSyncTracker.getInstance().beginSync(definition.key, TaskType.IMPORT)
                    val elapsed = System.currentTimeMillis() - start
                    EventReporter.logStage("game_import", "install", "success", definitionParams(definition) + ("format" to source.format.name), durationMs = elapsed)
                    EventReporter.reportClick(
                        eventName = "InstallationSpaceSuccess",
                        gameId = definition.key.gameId,
                        fields = mapOf(
                            "game_name" to definition.name,
                            "package_name" to packageName,
                            "download_type" to "import",
                            "format" to source.format.name
                        )
                    )
                }
                is Result.Failure -> {
                    val error = result.error
                    repository.setGameTask(definition.key, failure(TaskStage.INSTALL, error.message))
                    reportFailure(definition, "install", error.stage.name, error.message, start)
                }
            }
        } catch (throwable: Throwable) {
            val message = throwable.message.orEmpty().ifBlank { "导入安装异常" }
            repository.setGameTask(definition.key, failure(TaskStage.INSTALL, message))
            reportFailure(definition, "install", throwable.javaClass.simpleName, message, start)
        } finally {
            // Cleanup order does not matter here; each step runs even if the install threw.
            temp?.delete()
            pendingPackages.remove(packageName)
            PackageInstallTracker.finishQueued(packageName)
        }
    }

    /**
     * temporary is true only for files this class created and must delete.
     */
    private data class ImportSource(val file: File, val format: PackageFormat, val temporary: Boolean)

    /**
     * runCatching turns a missing package (getApplicationInfo throws) and any error or require
     * failure into a failed Result. With 0 splits the base APK is used directly; with 2 splits a
     * 3-entry .apks archive is built.
     */
    private fun resolveSource(packageName: String): kotlin.Result<ImportSource> = runCatching {
        val applicationInfo = App.instance.packageManager.getApplicationInfo(packageName, 0)
        val base = requireApkFile(applicationInfo.sourceDir)
        val splits = applicationInfo.splitSourceDirs.orEmpty().map(::requireApkFile)
        when (ImportFormatPicker.formatFor(splits.size)) {
            PackageFormat.APK -> ImportSource(base, PackageFormat.APK, false)
            PackageFormat.APKS -> {
                val directory = File(App.instance.cacheDir, "dolphin_space/import").apply { mkdirs() }
                // The package name plus current millis keeps repeated imports of one package from
                // reusing the same file.
                val apks = File(directory, "${packageName}_${System.currentTimeMillis()}.apks")
                // A partly written archive is deleted, then the exception is rethrown so
                // resolveSource fails.
                runCatching { writeApkArchive(apks, listOf(base) + splits) }.onFailure { apks.delete() }.getOrThrow()
                ImportSource(apks, PackageFormat.APKS, true)
            }
            else -> error("宿主导入仅支持 APK/APKS")
        }
    }

    /**
     * A null path fails with IllegalStateException; a missing, unreadable or empty file fails with
     * IllegalArgumentException.
     */
    private fun requireApkFile(path: String?): File {
        if (path == null) error("宿主 APK 路径为空")
        val file = File(path)
        require(file.isFile && file.canRead() && file.length() > 0) { "宿主 APK 不可读：${file.name}" }
        return file
    }

    private fun writeApkArchive(target: File, apkFiles: List<File>) {
        ZipOutputStream(target.outputStream()).use { output ->
            apkFiles.forEachIndexed { index, file ->
                // The first file is the base APK; splits keep their own names.
                val entryName = if (index == 0) "base.apk" else file.name
                // ZipOutputStream throws on a duplicate entry name, so two splits sharing a name
                // would fail the import.
                output.putNextEntry(ZipEntry(entryName))
                file.inputStream().use { input -> input.copyTo(output) }
                output.closeEntry()
            }
        }
        // Checked after use closes the stream, so the length covers the finished archive.
        require(target.isFile && target.length() > 0) { "APKS 安装源生成失败" }
    }

    /**
     * Reads version name and code from the system package manager, or returns null on any failure
     * such as the package not being installed. It uses the flags overload from API 33 and
     * longVersionCode from API 28.
     */
    private fun readInstalledSnapshot(packageName: String): DrataLorGameSnapshot? {
        return runCatching {
            val packageManager = App.instance.packageManager
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0)
            }
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toLong()
            }
            DrataLorGameSnapshot(packageName, "", 0, info.versionName.orEmpty(), versionCode, null)
        }.getOrNull()
    }

    /**
     * Returns null when there is no snapshot or when the two modes disagree. For example, true
     * with updates allowed and false without gives null, so the caller moves to its next source.
     */
    private fun compareInstallState(definition: DolphinGameDefinition, snapshot: DrataLorGameSnapshot?): Boolean? {
        snapshot ?: return null
        val allowUpdate = resolveUpdateAvailable(definition, snapshot, true)
        val disallowUpdate = resolveUpdateAvailable(definition, snapshot, false)
        // Trust the result only when both modes agree.
        return allowUpdate.takeIf { it == disallowUpdate }
    }

    /**
     * Returns an update-available flag. It is false whenever the definition disallows updates;
     * otherwise it uses DrataLor's installed list, then the system package info, then the stored
     * state, which defaults to false.
     */
    private fun isAlreadyInstalled(definition: DolphinGameDefinition): Boolean {
        // Read before the allowUpdate check, but only used when both comparisons give null.
        val fallback = repository.getGameState(definition.key)?.updateAvailable ?: false
        if (!definition.allowUpdate) return false
        // Prefer the installed list, then the system package info, then the stored state.
        val listInstalled = runCatching { DrataLorManager.getInstance().gameService.listInstalledApps() }.getOrNull()
        val modelState = (listInstalled as? Result.InstallSuccess)?.value
            ?.firstOrNull { it.packageName == definition.key.packageName }
            ?.let { compareInstallState(definition, it) }
        if (modelState != null) return modelState
        return compareInstallState(definition, readInstalledSnapshot(definition.key.packageName)) ?: fallback
    }

    /**
     * Shared telemetry fields; is_virtual_game is true for every import.
     */
    private fun definitionParams(definition: DolphinGameDefinition): Map<String, Any> =
        mapOf(
            "game_id" to definition.key.gameId,
            "game_name" to definition.name,
            "package_name" to definition.key.packageName,
            "is_virtual_game" to true
        )

    private fun reportFailure(
        definition: DolphinGameDefinition,
        stage: String,
        code: String,
        message: String,
        start: Long
    ) {
        val params = definitionParams(definition) + ("error_message" to message)
        // Duration is measured from the start time captured in startImport.
        EventReporter.logStage("game_import", stage, "failure", params, code, System.currentTimeMillis() - start)
        EventReporter.reportClick(
            eventName = "space_import_fail",
            gameId = definition.key.gameId,
            fields = mapOf(
                "game_name" to definition.name,
                "package_name" to definition.key.packageName,
                "android_version" to "Android ${Build.VERSION.RELEASE}",
                "fail_stage" to stage,
                "fail_reason" to message,
                "error_code" to code,
                "error_message" to message
            )
        )
    }

    private fun failure(stage: TaskStage, message: String): TaskSnapshot =
        TaskSnapshot(type = TaskType.IMPORT, state = TaskState.FAILED, failureStage = stage, errorMessage = message.take(200))

    companion object {
        @Volatile
        private var instance: HostImporter? = null
        fun getInstance(): HostImporter {
            // Double-checked locking: the volatile field lets later calls skip the lock, and the
            // second null check inside the lock stops two threads from creating two instances.
            return instance ?: synchronized(this) {
                instance ?: HostImporter(
                    DolphinSpaceStateManager.getInstance()
                ).also { instance = it }
            }
        }
    }
}
