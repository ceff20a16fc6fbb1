package app.download3

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

/**
 * Removes games the catalog no longer lists (stale cached home keys) from the space, one after
 * another in CleanupStage order: download records, install and running queries, stop when it
 * runs, uninstall when it is installed, cached files. A game's cleanup ends at its first failed
 * stage; the next game still runs. isCurrent stops the round between games.
 */
internal class GameCleanupRunner(
    private val cleaner: GameCleaner = GameDownloadRepository(),
) {
    fun runCleanup(keys: List<DolphinGameKey>, isCurrent: () -> Boolean): List<DolphinUnsupportedGameCleanupResult> {
        val results = ArrayList<DolphinUnsupportedGameCleanupResult>()
        for (key in keys.distinct()) {
            if (!isCurrent()) break
            results += cleanup(key)
        }
        return results
    }

    private fun cleanup(key: DolphinGameKey): DolphinUnsupportedGameCleanupResult {
        var stage = CleanupStage.DOWNLOAD_RECORDS
        return try {
            cleaner.removeDownloadRecords(key)
            stage = CleanupStage.INSTALL_QUERY
            val installed = flag(cleaner.queryInstallState(key.packageName))
            stage = CleanupStage.RUNNING_QUERY
            val running = installed && flag(cleaner.queryRunningState(key.packageName))
            cleaner.uninstall(key)
            if (running) {
                stage = CleanupStage.STOP
                check(cleaner.queryDownloadRecords(key.packageName))
            }
            if (installed) {
                stage = CleanupStage.UNINSTALL
                check(cleaner.queryCacheRecords(key.packageName))
            }
            stage = CleanupStage.CACHE_RECORDS
            if (!cleaner.clearCacheRecords(key)) throw IllegalStateException("缓存文件删除失败")
            DolphinUnsupportedGameCleanupResult(key, success = true)
        } catch (error: Throwable) {
            DolphinUnsupportedGameCleanupResult(key, success = false, failureStage = stage, errorMessage = error.message.orEmpty())
        } finally {
            cleaner.stop(key)
        }
    }

    /** The cleaner answers queries with a kotlin.Result; a failed one throws its error here. */
    private fun flag(answer: Any?): Boolean = (answer as? Result<*>)?.getOrThrow() as? Boolean ?: false

    private fun check(answer: Any?) {
        (answer as? Result<*>)?.getOrThrow()
    }
}
