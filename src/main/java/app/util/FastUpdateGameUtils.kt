/*
 * Downloads a game resource archive, or reuses a cached copy whose MD5 matches, extracts it and
 * copies the extracted files into the game's external storage directory, reporting progress
 * through a callback on the UI thread. Control starts at start2, which asks for storage permission
 * and stores the chosen copy mode in state. prepareDownload then runs on the executor and either
 * reuses the cache or downloads through FileDownloaderUtils with the inner listener. Download
 * completion leads to unzipAndInstall, whose extract listener calls copyUnzipped. copyFiles copies
 * with plain file I/O, DocumentFile helpers or adb, chosen by state, while a monitor task polls a
 * shared atomic counter. Progress is split into bands: download 0–50, extract 50–80, copy 80–100.
 * Each failure path reports a state code, shows a toast and shuts down the shared executor.
 */
package app.util

import app.storage2.Logger
import app.document.DocumentFileHelper
import app.document.DocumentFileUtils
import app.document.DocumentType
import app.storage.StorageHelper
import app.util2.FileUtils
import app.util2.XapkInstaller
import app.util2.XapkUnzipThread
import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.format.Formatter
import com.renvatec.qyvpn.utils.QyMd5Util
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import io.github.beltetia.adb.utils.AdbCmdUtils
import app.util.UiThread
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.FastUpdateResponseModel
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * progressCallback receives the rounded percent, a state code from the table above updateProgress,
 * and a speed string that is non-null only from onTaskRunning.
 */
class FastUpdateGameUtils(
    private val context: Context,
    private val gamePackageName: String,
    private val config: FastUpdateResponseModel.FastUpdateConfigModel,
    private val progressCallback: ((Float, Int, String?) -> Unit)
) {

    companion object {
    }

    /**
     * Read only to log how long the download took.
     */
    private var startTime: Long = 0
    /**
     * One listener instance is shared by startDownloading, closeDownload and unRegisterListener,
     * so all three see the same object.
     */
    private val listener: FastUpdateTaskListener by lazy {
        FastUpdateTaskListener()
    }
    /**
     * Stays -1 until startDownloading returns. Listener callbacks ignore tasks with another id,
     * and updateProgress closes a download only when this is above 0.
     */
    private var downloadId: Long = -1
    /**
     * Created on first access. The !! throws if external cache storage is unavailable.
     */
    private val downloadDir: String by lazy {
        val path = context.externalCacheDir!!.path + "/download/fast_update"
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        file.path
    }
    /**
     * Set by startDownload and read by onTaskComplete to find the finished archive.
     */
    private var downloadPath = ""

    /**
     * Sized from the core count, for example 8 cores give 17 threads. After any shutdown, new
     * submits are rejected, so an instance runs a single update.
     */
    private val executor: ExecutorService by lazy {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1)
    }

    /**
     * Copy mode read by copyFiles: 1 is direct file copy, 2 is DocumentFile copy, 3 is adb copy.
     * requestStoragePermission sets it before startUpdate runs.
     */
    private var state: Int = 1

    /**
     * Public entry point. The update starts only after permission is granted and a mode is chosen.
     */
    fun start2() {
        requestStoragePermission {
            startUpdate()
        }
    }

    /**
     * Reports state 1 and posts the start event on the caller's thread, then moves hashing and
     * download work onto the executor.
     */
    private fun startUpdate() {
        // 下载 游戏包
        updateProgress(0f, 1)
        val params = HashMap<String, String>()
        params["game_id"] = config.game_id.toString()
        PushManager.postEvent("fast_update_start", params)

        executor.submit {
            prepareDownload()
        }
    }

    /**
     * The cached archive is named by its expected MD5 inside downloadDir. Both hashes are
     * uppercased so the comparison ignores case. On a mismatch the file is deleted and downloaded
     * again.
     */
    private fun prepareDownload() {
        val downloadFileName = config.file_md5
        val destPath = File(downloadDir, downloadFileName)
        if (destPath.exists()) { // 下载过，判断md5
            // State 6 is shown while the whole file is hashed, which can take a while for large
            // archives.
            updateProgress(0f, 6)
            val md5 = (QyMd5Util.getInstance().fileMd5(destPath) ?: "").uppercase(Locale.ROOT)
            Logger.debug("FastUpdateGameUtilsLog----->file md5: $md5")
            Logger.debug("FastUpdateGameUtilsLog----->config md5: ${config.file_md5}")
            if (md5 == config.file_md5.uppercase(Locale.ROOT)) { // 直接解压
                unzipAndInstall(destPath.path)
                return
            }
            // 下载失败，删除下载文件
            (destPath).deleteRecursively()
        }
        // 开始下载
        startDownload(destPath.path)
    }

    /**
     * With no connection it reports state 11, shows a toast and shuts down the executor without
     * downloading. Otherwise it records the path and the returned id for the listener.
     */
    private fun startDownload(path: String) {
        Logger.debug("FastUpdateGameUtilsLog----->downloadFile url: ${config.file_download_address}")
        Logger.debug("FastUpdateGameUtilsLog----->downloadFile path: $path")
        if (!NetworkUtils.isConnected()) {
            updateProgress(0f, 11)
            showToast(context.getString(R.string.fast_update_error_network))
            executor.shutdown()
            return
        }
        startTime = System.currentTimeMillis()
        downloadPath = path
        downloadId = FileDownloaderUtils.getInstance().startDownloading(
            config.file_download_address, path, 2, listener
        )
    }

    // 1 进度开始       进度值： 0
    // 2 下载中         进度值： 0-50
    // 3 解压中         进度值： 50-80
    // 4 拷贝中         进度值： 80-100
    // 5 成功           进度值： 100
    // 6 md5检查        进度值： 0
    // 7 失败           进度值： 0
    // 8 解压失败        进度值： 0
    // 9 拷贝失败        进度值： 0
    // 10 存储空间不足   进度值： 0
    // 11 网络错误       进度值： 0
    private fun updateProgress(
        progressPercent: Float,
        state: Int,
        speed: String? = null
    ) {
        // config.stop is checked on every report, so cancelling takes effect at the next progress
        // event. It closes the download, shuts down the executor and drops the report instead of
        // notifying.
        Logger.debug("FastUpdateGameUtilsLog----->callback-->${roundProgress(progressPercent)}   $state   $speed  stop=${config.stop}")
        if (config.stop) {
            if (downloadId > 0) {
                // 停止下载
                FileDownloaderUtils.getInstance()
                    .closeDownload(true, downloadId, 2, listener)
            }
            executor.shutdown()
            return
        }
        // Callers run on executor, downloader or extract threads, so the callback is always posted
        // to the UI thread.
        UiThread.runOnUiThread {
            notifyProgress(progressPercent, state, speed)
        }
    }

    /**
     * Applies roundProgress, so the callback only ever sees values floored to one decimal.
     */
    private fun notifyProgress(progressPercent: Float, state: Int, speed: String? = null) {
        Logger.debug("FastUpdateGameUtilsLog----->real callback")
        progressCallback.invoke(roundProgress(progressPercent), state, speed)
    }

    /**
     * Posted to the UI thread because every caller runs off it.
     */
    private fun showToast(content: String, isLongShow: Boolean = true) {
        UiThread.runOnUiThread { showToastOnUi(isLongShow, content) }
    }

    private fun showToastOnUi(isLongShow: Boolean, content: String) {
        if (isLongShow) {
            ToastHelper.showLongToast(content)
        } else {
            ToastHelper.showShortToast(content)
        }
    }

    /**
     * Every callback first checks the task's entity id against downloadId, so events from other
     * downloads are ignored.
     */
    private inner class FastUpdateTaskListener : FileDownloaderUtils.BaseDownloadListener() {

        override fun onTaskStart(task: DownloadTask?) {
            super.onTaskStart(task)
            Logger.debug("FastUpdateGameUtilsLog----->onTaskStart")
            if (task?.downloadEntity == null || task.downloadEntity!!.id != downloadId) return

            updateProgress(0f, 2)
        }

        override fun onTaskRunning(task: DownloadTask?) {
            super.onTaskRunning(task)
            if (task?.downloadEntity == null || task.downloadEntity!!.id != downloadId) return
            Logger.debug("FastUpdateGameUtilsLog----->onTaskRunning--->task: $task")
            task?.let {
                val speed = "${
                    Formatter.formatFileSize(
                        App.getAppContext(),
                        task.speed
                    )
                }/s"
                // The download takes the 0–50 band. For example, 30 MB of 120 MB gives 0.25 × 50 =
                // 12.5.
                val percent = task.currentProgress.toFloat() / task.fileSize * 50
                updateProgress(percent, 2, speed)
            }
        }

        /**
         * Reports the end of the download band, unregisters, then starts extraction.
         * unzipAndInstall runs its own thread, so this callback returns quickly.
         */
        override fun onTaskComplete(task: DownloadTask?) {
            super.onTaskComplete(task)
            if (task?.downloadEntity == null || task.downloadEntity!!.id != downloadId) return
            Logger.debug("FastUpdateGameUtilsLog----->onTaskComplete-->耗时: download--->${System.currentTimeMillis() - startTime}")
            updateProgress(50f, 2)
            unregisterListener(this)
            unzipAndInstall(downloadPath)
        }

        /**
         * The failure cause is checked in order: free storage below three times file_size gives
         * state 10, no network gives state 11, anything else gives state 7.
         */
        override fun onTaskFail(task: DownloadTask?, e: Exception?) {
            super.onTaskFail(task, e)
            if (task?.downloadEntity == null || task.downloadEntity!!.id != downloadId) return
            Logger.debug("FastUpdateGameUtilsLog----->onTaskFail: ${e?.message}")
            // 检查存储空间
            if (!AccelManager.hasEnoughStorage(config.file_size * 3)) {
                updateProgress(0f, 10)
                showToast(context.getString(R.string.fast_update_error_storage))
            } else if (!NetworkUtils.isConnected()) {
                updateProgress(0f, 11)
                showToast(context.getString(R.string.fast_update_error_network))
            } else {
                updateProgress(0f, 7)
                showToast(context.getString(R.string.fast_update_error_file))
            }
            unregisterListener(this)
            executor.shutdown()
        }

        /**
         * A resume reports 0 in state 2 until the next running callback supplies the real percent.
         */
        override fun onTaskResume(task: DownloadTask?) {
            super.onTaskResume(task)
            Logger.debug("FastUpdateGameUtilsLog----->onTaskResume")
            if (task?.downloadEntity == null || task.downloadEntity!!.id != downloadId) return
            updateProgress(0f, 2)
        }

    }

    /**
     * The parameter is not used. The field this.listener is the one unregistered.
     */
    private fun unregisterListener(listener: DownloadTaskListener) {
        Logger.debug("FastUpdateGameUtilsLog----->unRegisterListener")
        FileDownloaderUtils.getInstance()
            .unRegisterListener(this.listener)
    }

    /**
     * Wraps the value in single quotes and turns each ' into '\'' so the shell reads it literally.
     * For example, a'b becomes 'a'\''b'.
     */
    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    /**
     * Floors to one decimal, so 12.56 becomes 12.5. Locale.ROOT keeps '.' as the separator. A
     * locale using a comma would produce text that toFloat cannot parse.
     */
    private fun roundProgress(progress: Float): Float {
        val decimalFormat = DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT))
        decimalFormat.roundingMode = RoundingMode.FLOOR
        return decimalFormat.format(progress).toFloat()
    }

    /**
     * start is the band's base (50) and end is its width (30), not an end value. A missing archive
     * returns without reporting any state.
     */
    private fun unzipAndInstall(path: String) {
        Logger.debug("FastUpdateGameUtilsLog----->zip: $path")
        val start = 50f
        val end = 30f
        Logger.debug("FastUpdateGameUtilsLog----->unzip  startProgress: $start    maxProgress: $end")
        val file = File(path)
        if (!file.exists()) {
            Logger.debug("FastUpdateGameUtilsLog----->zip file not exists")
            return
        }
        // The archive is extracted into a sibling "unzip_<name>" directory. It is cleared first so
        // stale files from an earlier run are not copied.
        val unzipDir = File(file.parent, "unzip_" + file.name)
        if (unzipDir.exists()) {
            (unzipDir).deleteRecursively()
        }
        Logger.debug("FastUpdateGameUtilsLog----->unzip: ${unzipDir.path}")
        val startTime = System.currentTimeMillis()
        val unzipThread = XapkUnzipThread(context, file.path,
            unzipDir.path, object : XapkInstaller.UnzipListener {
                // Deletes both the extracted directory and the archive, so the next run downloads
                // again instead of reusing a bad file.
                override fun onFailure() {
                    Logger.debug("FastUpdateGameUtilsLog----->zipFail")
                    // 删除解压目录
                    (unzipDir).deleteRecursively()
                    // 删除原始文件
                    (file).deleteRecursively()
                    updateProgress(0f, 8)
                    showToast(context.getString(R.string.fast_update_error_file))
                    executor.shutdown()
                }

                override fun onProgress(progress: Int) {
                    Logger.debug("FastUpdateGameUtilsLog----->zipProgress :$progress")
                    // Maps extract percent into 50–80. For example, 40 gives 0.4 × 30 + 50 = 62.
                    updateProgress(progress * 1.0f / 100 * end + start, 3)
                }

                // The target is the external storage root plus config.base_path. Copying starts
                // only if the extracted directory exists.
                override fun onExtracted() {
                    Logger.debug("FastUpdateGameUtilsLog----->zipSuccess")
                    Logger.debug("FastUpdateGameUtilsLog----->耗时: unzip--->${System.currentTimeMillis() - startTime}")
                    if (!unzipDir.exists()) return
                    val targetPath = Environment.getExternalStorageDirectory().path + config.base_path
                    copyUnzipped(file, unzipDir.path, targetPath)
                }

                override fun onStart() {
                    Logger.debug("FastUpdateGameUtilsLog----->zipStart")
                    updateProgress(start, 3)
                }

                // Only the extracted directory is removed. The archive is kept, so a later run can
                // reuse it after the MD5 check.
                override fun onNotEnoughSpace(size: Long) {
                    Logger.debug("FastUpdateGameUtilsLog----->storageFailed")
                    //删除解压目录
                    (unzipDir).deleteRecursively()
                    updateProgress(0f, 10)
                    showToast(context.getString(R.string.fast_update_error_storage))
                    executor.shutdown()
                }
            })
        unzipThread.start()
    }

    /**
     * Below Android 11 it sets state 1 and runs the callback. On newer versions it offers the
     * game's Android/data directory through AppDialogs: the first option never runs the callback,
     * the second sets state 2 and the third sets state 3. On denial it shows a toast and never
     * runs the callback.
     */
    fun requestStoragePermission(callback: () -> Unit) {
        PermissionUtils.permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).callback(object : PermissionUtils.FullCallback {
            private fun stateTwoAndRun(function: () -> Unit) {
                state = 2
                function()
            }

            private fun stateThreeAndRun(function: () -> Unit) {
                state = 3
                function()
            }

            private fun doNothing() {

            }

            override fun onGranted(
                permissionsGranted: MutableList<String>
            ) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    state = 1
                    callback()
                } else {
                    val targetPath = Environment.getExternalStorageDirectory().path +
                            "/Android/data/$gamePackageName"

                    AppDialogs.openTargetDirOrFallback(targetPath, {
                        doNothing()
                    }, {
                        stateTwoAndRun(callback)
                    }, {
                        stateThreeAndRun(callback)
                    })
                }
            }

            override fun onDenied(
                permissionsDeniedForever: MutableList<String>,
                permissionsDenied: MutableList<String>
            ) {
                if (permissionsDeniedForever.isEmpty()) {
                    ToastHelper.showShortToast("请允许文件存储权限")
                } else {
                    ToastHelper.showShortToast("请在系统app详情中打开存储权限")
                }
            }
        }).request()
    }

    /**
     * Reports the start of the copy band (80, state 4) and runs the copy on the executor, away
     * from the extract thread.
     */
    fun copyUnzipped(
        zipFile: File,
        sourceDirPath: String,
        targetDirPath: String
    ) {
        // 拷贝阶段的进度区间：从 80 开始，共 20
        val range = 20f
        val start = 80f
        updateProgress(start, 4)
        executor.submit {
            copyFiles(sourceDirPath, targetDirPath, zipFile, range, start)
        }
    }

    /**
     * Starts the copy that fits state, with a monitor task polling in parallel. Each per-file
     * callback increments copiedCount, and the monitor compares that against fileTotalCount to
     * detect completion.
     */
    private fun copyFiles(
        sourceDirPath: String, targetDirPath: String,
        file: File, progressRange: Float, progressStart: Float
    ) {
        Logger.debug("FastUpdateGameUtilsLog----->copy  $sourceDirPath    $targetDirPath")
        val startTime = System.currentTimeMillis()
        // Declared var because adb mode replaces it below. The monitor and lambdas capture the
        // variable itself, so they see the new value.
        var fileTotalCount: Int = FileUtils.countFiles(sourceDirPath)
        Logger.debug("FastUpdateGameUtilsLog----->fileTotalCount: $fileTotalCount")
        val copiedCount = AtomicInteger(0)
        val copyFailed = AtomicBoolean(false)
        // The three counter lambdas differ only in their log text. Each counts one copied file.
        val onFileCopied: (String) -> Unit = {
            Logger.debug("FastUpdateGameUtilsLog----->copied: $it")
            val copiedCountV: Int = copiedCount.incrementAndGet()
            Logger.debug("FastUpdateGameUtilsLog----->copiedCount:$copiedCountV  fileTotalCount:$fileTotalCount")
        }
        val documentOnFileCopied: (String) -> Unit = {
            Logger.debug("FastUpdateGameUtilsLog----->copied: $it")
            val copiedCountV: Int = copiedCount.incrementAndGet()
            Logger.debug("FastUpdateGameUtilsLog----->copiedCount:$copiedCountV  fileTotalCount:$fileTotalCount")
        }
        val adbOnFileCopied: (String) -> Unit = {
            Logger.debug("FastUpdateGameUtilsLog----->adb copied: $it")
            val copiedCountV: Int = copiedCount.incrementAndGet()
            Logger.debug("FastUpdateGameUtilsLog----->adb copiedCount:$copiedCountV  fileTotalCount:$fileTotalCount")
        }
        // Runs on success and on failure alike. It deletes the extracted directory and the
        // archive, then shuts down the executor. Exceptions are only printed.
        val finishCopy: () -> Unit = {
            try {
                (File(sourceDirPath)).deleteRecursively()
                // 删除原始文件
                (file).deleteRecursively()
                Logger.debug("FastUpdateGameUtilsLog----->copy finish")
                Logger.debug("FastUpdateGameUtilsLog----->耗时: copy--->${System.currentTimeMillis() - startTime}")
                // 清理资源
                executor.shutdown()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Polls once a second. For example, 45 of 300 files gives 45/300 × 20 + 80 = 83. A count
        // equal to the total reports state 5. A count above it, such as one from an adb count
        // mismatch, reports state 9.
        fun monitorCopyProgress() {
            var copiedCountV: Int
            while (true) {
                // Set by the catch block below, which reports the failure and calls finishCopy
                // itself. Returning here avoids a second report.
                if (copyFailed.get()) return
                copiedCountV = copiedCount.get()
                Logger.debug("FastUpdateGameUtilsLog----->copiedCount=$copiedCount  fileTotalCount=$fileTotalCount")
                if (copiedCountV == fileTotalCount) {
                    break
                }
                if (copiedCountV > fileTotalCount) {
                    Logger.debug("FastUpdateGameUtilsLog----->copiedCountV > fileTotalCount")
                    break
                }
                if (copiedCountV > 0) {
                    updateProgress(
                        copiedCountV * 1.0f / fileTotalCount * progressRange + progressStart,
                        4
                    )
                }
                Thread.sleep(1000)
            }
            if (copiedCountV == fileTotalCount) {
                updateProgress(100f, 5)
                showToast(context.getString(R.string.fast_update_success))
            } else {
                updateProgress(0f, 9)
                showToast(context.getString(R.string.fast_update_error_file))
            }
            finishCopy()
        }
        // An empty extraction reports copy failure (state 9) without starting any copy.
        if (fileTotalCount > 0) {
            executor.submit(::monitorCopyProgress)
            try {
                when (state) {
                    1 -> {
                        // When is_all_update is 1, the target's existing contents are cleared
                        // first. A deletion error is only printed, and the copy still runs.
                        if (config.is_all_update == 1) {
                            // 删除 targetDir下的所有文件
                            try {
                                val targetDirFile = File(targetDirPath)
                                if (targetDirFile.exists()) {
                                    val files = targetDirFile.listFiles()
                                    for (subFile in files!!) {
                                        (subFile).deleteRecursively()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        FileUtils.copyAsync(
                            File(sourceDirPath), File(targetDirPath),
                            true, executor, onFileCopied
                        )
                    }

                    2 -> {
                        if (config.is_all_update == 1) {
                            Logger.debug("FastUpdateGameUtilsLog----->is_all_update: true")
                            try {
                                // Clears the directory's children through DocumentFile:
                                // subdirectories through DocumentFileUtils, files directly.
                                val directory = DocumentFileHelper.findDocumentFile(
                                    context,
                                    targetDirPath
                                )
                                directory?.listFiles()?.forEach {
                                    if (it.isDirectory) {
                                        DocumentFileUtils.deleteDirectory(
                                            it, context
                                        )
                                    } else if (it.isFile) {
                                        it.delete()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // If the target is not found, the directory is created and looked up
                        // again. If it is still null, the throw sends control to the catch, which
                        // reports failure.
                        var targetDocumentFile = DocumentFileHelper.findDocumentFile(
                            context, targetDirPath, DocumentType.ANY, true
                        )
                        if (targetDocumentFile == null) {
                            DocumentFileHelper.ensureDocumentDir(context, targetDirPath)
                            targetDocumentFile = DocumentFileHelper.findDocumentFile(
                                context, targetDirPath, DocumentType.ANY, true
                            )
                        }
                        if (targetDocumentFile == null) {
                            throw RuntimeException("target document file is null")
                        }
                        StorageHelper.copyFolderToDocument(
                            context, sourceDirPath, targetDocumentFile,
                            true, executor,
                            documentOnFileCopied
                        )
                    }

                    3 -> {
                        if (config.is_all_update == 1) {
                            try {
                                // The latch blocks this executor thread until the adb delete
                                // callback fires, so the copy cannot overlap the deletion.
                                val countDownLatch = CountDownLatch(1)
                                AdbCmdUtils.instance.deleteFileCmd("${shellQuote(targetDirPath)}/*") { _, _ ->
                                    countDownLatch.countDown()
                                }
                                countDownLatch.await()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // For adb mode, the total is recounted from entries minus one. This
                        // happens after the monitor is submitted, so early polls may use the file
                        // count.
                        fileTotalCount = FileUtils.countEntries(sourceDirPath) - 1
                        // adb 拷贝文件夹下所有内容
                        AdbCmdUtils.instance
                            .copyDirCmd("${shellQuote(sourceDirPath)}/*", shellQuote(targetDirPath)) {
                                adbOnFileCopied(it)
                            }
                    }
                }
            } catch (e: Exception) {
                // Set first so the monitor stops reporting. The failure is then classified as
                // storage (state 10) or file (state 9), and cleanup runs.
                copyFailed.set(true)
                e.printStackTrace()
                Logger.debug("FastUpdateGameUtilsLog----->copy failed: ${e.message}")
                if (!AccelManager.hasEnoughStorage(config.file_size * 3)) {
                    updateProgress(0f, 10)
                    showToast(context.getString(R.string.fast_update_error_storage))
                } else {
                    updateProgress(0f, 9)
                    showToast(context.getString(R.string.fast_update_error_file))
                }
                finishCopy()
            }
        } else {
            Logger.debug("FastUpdateGameUtilsLog----->copy failed: source file is empty")
            updateProgress(0f, 9)
            showToast(context.getString(R.string.fast_update_error_file))
            finishCopy()
        }
    }

}
