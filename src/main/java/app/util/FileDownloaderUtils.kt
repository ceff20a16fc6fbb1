/*
 * Wraps the Aria download library behind a lazily created singleton that starts, pauses, resumes,
 * cancels and stops downloads by task id. Each operation first registers the given listener with
 * Aria, then acts on the task and records or drops its id in one of two sets chosen by type 1 or
 * 2; other types are not tracked. closeAll uses those sets to stop the tracked tasks of a type.
 * GameDownloadListener turns Aria callbacks into state, speed and progress changes on the matching
 * game, saves them through GameManager and posts a RefreshGameItemEvent.
 */
package app.util

import app.storage2.Logger
import androidx.annotation.CallSuper
import app.event.RefreshGameItemEvent
import app.event.postEvent
import android.text.format.Formatter
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DTaskWrapper
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.scheduler.TaskSchedulers
import com.arialyy.aria.core.task.DownloadTask
import app.util.ResourceStrings
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.BaseAppEventInfo
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.model.GameListBean

class FileDownloaderUtils private constructor() {

    // type 为 1 的下载任务 id
    @get:JvmName("taskIdsPrimaryLazy")
    private val  taskIdsPrimary: HashSet<Long> by lazy { HashSet() }
    // type 为 2 的下载任务 id
    @get:JvmName("taskIdsSecondaryLazy")
    private val  taskIdsSecondary: HashSet<Long> by lazy { HashSet() }

    abstract class BaseDownloadListener : DownloadTaskListener {


        /**
         * 不支持断点的任务的回调
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onNoSupportBreakPoint(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onWait: ${task?.key}")
        }

        /**
         * 预处理
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onPre(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onPre: ${task?.key}")
        }

        /**
         * 任务取消
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onTaskCancel(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onTaskCancel: ${task?.key}")
        }

        /**
         * 任务完成
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onTaskComplete(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onTaskComplete: ${task?.key}")
        }

        /**
         * 任务失败
         *
         * @param task 下载任务实体
         * @param e 异常信息
         */
        @CallSuper
        override fun onTaskFail(task: DownloadTask?, e: Exception?) {
            // The exception is passed to logException only when it is non-null; the log line below
            // still runs for a null exception.
            e?.run { e.logException() }
            Logger.log("FileDownloaderListenerLog-->onTaskFail: ${task?.key} ${e?.message}")
        }

        /**
         * 预处理
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onTaskPre(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onTaskPre: ${task?.key}")
        }

        /**
         * 任务恢复下载
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onTaskResume(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onTaskResume: ${task?.key}")
        }

        /**
         * 任务正在下载
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onTaskRunning(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onTaskRunning: ${task?.key}")
        }

        /**
         * 任务开始下载
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onTaskStart(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onTaskStart: ${task?.key}")
        }

        /**
         * 任务停止下载
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onTaskStop(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onTaskStop: ${task?.key}")
        }

        /**
         * 任务等待下载
         *
         * @param task 下载任务实体
         */
        @CallSuper
        override fun onWait(task: DownloadTask?) {
            Logger.log("FileDownloaderListenerLog-->onWait: ${task?.key}")
        }

    }

    /**
     * Maps Aria callbacks to gameDownloadState codes on the game found by task id: 2 on pre and
     * wait, 3 on start, running and resume, 4 on stop, 5 on complete, 6 on fail. Each handler then
     * saves the game with updateGameInDownloadList and posts a RefreshGameItemEvent; if no game
     * matches the id, nothing changes.
     */
    class GameDownloadListener internal constructor() : BaseDownloadListener() {
        override fun onPre(task: DownloadTask?) {
            super.onPre(task)
            // Null tasks are dropped after the base log, since the lookup needs downloadEntity.id.
            task ?: return
            GameManager.getInstance().findGameByTaskId(task.downloadEntity.id) { game: GameListBean.Game?->game?.run {
                        game.gameDownloadState = 2
                        GameManager.getInstance().updateGameInDownloadList(game)
                        postEvent(game.run { RefreshGameItemEvent(this) })
                    }
            }
        }

        override fun onWait(task: DownloadTask?) {
            super.onWait(task)
            task ?: return
            GameManager.getInstance().findGameByTaskId(task.downloadEntity.id) { game: GameListBean.Game?->game?.run { game.gameDownloadState = 2
                        GameManager.getInstance().updateGameInDownloadList(game)
                    postEvent(game.run { RefreshGameItemEvent(this) })
                }
            }
        }

        override fun onTaskStart(task: DownloadTask?) {
            super.onTaskStart(task)
            task ?: return
            // Starting resets progress to 0 and clears the speed text, so values left from an
            // earlier run are replaced before running updates arrive.
            GameManager.getInstance().findGameByTaskId(task.downloadEntity.id) { game: GameListBean.Game?->game?.run { game.gameDownloadState = 3
                        game.downloadProgress = 0
                        game.downloadSpeed =""
                        GameManager.getInstance().updateGameInDownloadList(game)
                    postEvent(game.run { RefreshGameItemEvent(this) })
                }}
        }

        override fun onTaskRunning(task: DownloadTask?) {
            super.onTaskRunning(task)
            task?.let {task->GameManager.getInstance().findGameByTaskId(task.downloadEntity.id) { game: GameListBean.Game?->game?.run { game.gameDownloadState = 3
                // Speed text is task.speed formatted by Formatter.formatFileSize with /s appended.
                game.downloadSpeed =
                    Formatter.formatFileSize(App.appContext, task.speed) +"/s"
                // The check skips the division when fileSize is 0 or negative, and progress then
                // keeps its previous value. Converting to Float first keeps the fraction:
                // 25,000,000 of 100,000,000 bytes gives 0.25 * 100 = 25.
                if (task.fileSize > 0) {
                    game.downloadProgress =
                        (task.currentProgress.toFloat() / task.fileSize * 100).toInt()
                }
                Logger.log("FileDownloaderListenerLog-->onTaskRunning-->speed:${game.downloadSpeed}  progress:${game.downloadProgress}  ${Formatter.formatFileSize(App.appContext, task.currentProgress)}/${ Formatter.formatFileSize(App.appContext, task.fileSize)}")
                GameManager.getInstance().updateGameInDownloadList(game)
                postEvent(game.run { RefreshGameItemEvent(this) })
            } }}}

        override fun onTaskComplete(task: DownloadTask?) {
            super.onTaskComplete(task)
            task ?: return
            // The game is marked 5 and its refresh event is posted before installGame runs.
            GameManager.getInstance().findGameByTaskId(task.downloadEntity.id) { game: GameListBean.Game?->game?.run { game.gameDownloadState = 5
                GameManager.getInstance().updateGameInDownloadList(game)
                postEvent(game.run { RefreshGameItemEvent(this) })
                GameManager.getInstance().installGame(game)
            }
            }
        }

        override fun onTaskResume(task: DownloadTask?) {
            super.onTaskResume(task)
            task ?: return
            GameManager.getInstance().findGameByTaskId(task.downloadEntity.id) { game: GameListBean.Game?->game?.run { game.gameDownloadState = 3
                GameManager.getInstance().updateGameInDownloadList(game)
                postEvent(game.run { RefreshGameItemEvent(this) })
            }
            }
        }

        override fun onTaskStop(task: DownloadTask?) {
            super.onTaskStop(task)
            task ?: return
            GameManager.getInstance().findGameByTaskId(task.downloadEntity.id) { game: GameListBean.Game?->game?.run {game.gameDownloadState = 4
                GameManager.getInstance().updateGameInDownloadList(game)
                postEvent(game.run { RefreshGameItemEvent(this) })
            } }
        }

        override fun onTaskFail(task: DownloadTask?, e: Exception?) {
            super.onTaskFail(task, e)
            task ?: return
            // The toast below is shown for every failure, even when no game matches the task id.
            GameManager.getInstance().findGameByTaskId(task.downloadEntity.id) { game: GameListBean.Game?->
                ToastHelper.showToast(ResourceStrings.getString(R.string.download_failed_and_retry_manually))
                game?.run {
                // The update flag selects which event name is reported, each carrying the game's
                // id and name.
                if (update) {
                    AccelManager.reportEvent(BeanAppEventForClick("game_update_download_fail", BaseAppEventInfo.ActionExtraInfo(game_id, null, cn_name)))
                } else {
                    AccelManager.reportEvent(BeanAppEventForClick("game_download_fail", BaseAppEventInfo.ActionExtraInfo(game_id, null, cn_name)))
                }
                game.gameDownloadState = 6
              GameManager.getInstance().updateGameInDownloadList(game)
              postEvent(game.run { RefreshGameItemEvent(this) })
               }
            }
        }
    }

    /**
     * Private accessors over the lazily created sets; the properties' getters carry different JVM
     * names so these signatures do not clash.
     */
    private fun getTaskIdsPrimary(): HashSet<Long> = taskIdsPrimary

    private fun getTaskIdsSecondary(): HashSet<Long> = taskIdsSecondary

    /**
     * Loads the stored Aria entity for the id through a receiver built on the listener; the result
     * can be null.
     */
    fun getEntity(downloadTaskId: Long, downloadTaskListener: DownloadTaskListener): DownloadEntity?
    = Aria.download(downloadTaskListener).load(downloadTaskId).entity

    /**
     * 暂停下载
     */
    fun pauseDownload(downloadTaskId: Long, type: Int ,downloadTaskListener: DownloadTaskListener) {
        Logger.log("FileDownloaderUtilsLog-->pauseDownload: downloadTaskId=${downloadTaskId}")
        registerListener(downloadTaskListener)
        // Ids of 0 or less are ignored, though the listener is still registered above. Pausing
        // removes the id from its type set, so a later closeAll skips it.
        if (downloadTaskId > 0) {
            Aria.download(downloadTaskListener).load(downloadTaskId).run {
                ignoreCheckPermissions()
                stop()
                when (type) {
                    1 -> getTaskIdsPrimary().remove(downloadTaskId)
                    2 -> getTaskIdsSecondary().remove(downloadTaskId)
                }
            }
        }
    }

    /**
     * 恢复下载
     */
    fun resumeDownload(newStart: Boolean, downloadTaskId: Long, type: Int, downloadTaskListener: DownloadTaskListener) {
        Logger.log("FileDownloaderUtilsLog-->resumeDownload: newStart=${newStart} downloadTaskId=${downloadTaskId}")
        registerListener(downloadTaskListener)
        if (downloadTaskId > 0) {
            Aria.download(downloadTaskListener).load(downloadTaskId).run {
                ignoreCheckPermissions()
                // Resuming adds the id back to its type set, so closeAll reaches it again; adding
                // an id already present leaves the set unchanged.
                resume(true)
                when (type) {
                    1 -> getTaskIdsPrimary().add(downloadTaskId)
                    2 -> getTaskIdsSecondary().add(downloadTaskId)
                }
            }
        }
    }

    /**
     * 停止该类型的全部下载
     */
    fun closeAll(type: Int,downloadTaskListener: DownloadTaskListener) {
        Logger.log("FileDownloaderUtilsLog-->closeAll")
        // Unknown types map to an empty set and return before any listener is registered.
        val set = when (type) {
            1 -> getTaskIdsPrimary()
            2 -> getTaskIdsSecondary()
            else -> emptySet()
        }
        if (set.isEmpty()) return
        registerListener(downloadTaskListener)
        Aria.download(downloadTaskListener).run {
            // toList() iterates over a snapshot of the ids; stop() here does not remove them, so
            // the ids stay in the set after closeAll.
            set.toList().forEach {
                this.load(it).run {
                    ignoreCheckPermissions()
                    stop()
                }
            }
        }
    }
    /**
     * 取消下载
     * @param removeFile 是否删除文件
     */
    fun closeDownload(removeFile: Boolean,downloadTaskId: Long, type: Int,downloadTaskListener: DownloadTaskListener) {
        Logger.log("FileDownloaderUtilsLog-->closeDownload: removeFile=${removeFile} downloadTaskId=${downloadTaskId}")
        registerListener(downloadTaskListener)
        if (downloadTaskId > 0) {
            Aria.download(downloadTaskListener).load(downloadTaskId).run {
                ignoreCheckPermissions()
                // removeFile is handed to Aria's cancel; the id leaves its type set either way.
                cancel(removeFile)
                when (type) {
                    1 -> getTaskIdsPrimary().remove(downloadTaskId)
                    2 -> getTaskIdsSecondary().remove(downloadTaskId)
                }
            }
        }
    }

    fun registerListener(downloadTaskListener: DownloadTaskListener) {
        Logger.log("FileDownloaderUtilsLog-->registerListener")
        Aria.download(downloadTaskListener).register()
    }

    /**
     * Unregisters the listener both from the Aria receiver and from TaskSchedulers, whereas
     * registerListener only touches the receiver.
     */
    fun unRegisterListener(downloadTaskListener: DownloadTaskListener) {
        Logger.log("FileDownloaderUtilsLog-->unRegisterListener")
        Aria.download(downloadTaskListener).unRegister()
        TaskSchedulers.getInstance().unRegister(downloadTaskListener)
    }

    /**
     * Returns an Aria task id. When an existing entity for this url has the same filePath, is
     * complete and f_2.w(filePath) holds, no task is created. In that case onTaskComplete is called directly
     * and the old id is returned without being added to the type sets.
     */
    fun startDownloading(url: String, filePath: String, type: Int,listener: DownloadTaskListener): Long {
        Logger.log("FileDownloaderUtilsLog-->startDownloading: url=${url} filePath=${filePath}")
        registerListener(listener)
        // The result is treated as nullable and can hold several entities for one url; only one
        // with the same filePath that is complete and whose file still exists counts as already
        // downloaded.
        val downloadEntity = Aria.download(listener).getDownloadEntity(url)
        Logger.log("FileDownloaderUtilsLog-->startDownloading-->getDownloadEntity: ${downloadEntity}")
        downloadEntity?.forEach {
            if (it.filePath == filePath && it.isComplete && com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                Logger.log("FileDownloaderUtilsLog-->startDownloading-->completed ${it.id}")
                // A task is built from the stored entity, so the listener goes through the same
                // onTaskComplete path as a real finish; for GameDownloadListener that marks the
                // game complete and installs it.
                listener.onTaskComplete(DownloadTask.Builder(DTaskWrapper(it)).build())
                return it.id
            }
        }
        // Otherwise a new task is created for the url and path, and its id is recorded in the set
        // for type 1 or 2.
        val downloadTaskId = Aria.download(listener).load(url).setFilePath(filePath).run {
            ignoreCheckPermissions()
            create()
        }
        Logger.log("FileDownloaderUtilsLog-->startDownloading-->downloadTaskId: ${downloadTaskId}")
        when (type) {
            1 -> getTaskIdsPrimary().add(downloadTaskId)
            2 -> getTaskIdsSecondary().add(downloadTaskId)
        }
        return  downloadTaskId
    }

    /**
     * Created once on first access; callers that pass this object to register and unregister act
     * on the same listener instance.
     */
    val   gameListener: BaseDownloadListener by lazy {  GameDownloadListener()   }

companion object {

    /**
     * Synchronized lazy init creates exactly one FileDownloaderUtils across threads; the getter is
     * renamed on the JVM so it does not clash with getInstance().
     */
    @get:JvmName("instanceLazy")
    private val instance: FileDownloaderUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FileDownloaderUtils() }

    fun getInstance(): FileDownloaderUtils {
        return instance
    }

}

}
