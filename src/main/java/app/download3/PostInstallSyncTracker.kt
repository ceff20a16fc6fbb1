/*
 * Runs at most one post-install detail fetch per game id at a time and logs its start and its
 * outcome. beginSync claims the id, emits a start event and calls the detail loader. The first of
 * the success callback, the failure callback or a thrown exception ends the sync, frees the id and
 * emits one final event. The default singleton connects the injected loader and logger to
 * DolphinSpaceRepository and EventReporter.
 */
package app.download3

import app.dolphin.DolphinGameDefinition
import app.download.TaskType
import app.space.DolphinResult
import app.space.DolphinSpaceRepository
import dolphin.telemetry.EventReporter
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class PostInstallSyncTracker(
    private val detailLoader: (Long, (DolphinResult<DolphinGameDefinition>) -> Unit) -> Unit,
    private val eventLogger: (PostInstallSyncEvent) -> Unit
) {
    /**
     * An id leaves this set only through finishOnce, so if the loader never calls back, the id
     * stays claimed and later beginSync calls for it return false.
     */
    private val inFlightGameIds = Collections.newSetFromMap(ConcurrentHashMap<Long, Boolean>())

    fun beginSync(key: DolphinGameKey, source: TaskType): Boolean {
        // When the id is already claimed, this returns false at once and logs nothing.
        if (!inFlightGameIds.add(key.gameId)) {
            return false
        }
        emitEvent(key = key, source = source, result = "start")
        // This flag is shared by the callback and the exception handler, so only one of them
        // finishes the sync, even if the loader calls back and then throws, or calls back twice.
        val finished = AtomicBoolean(false)
        runCatching {
            detailLoader(key.gameId) { result ->
                when (result) {
                    is DolphinResult.Success -> finishOnce(finished, key, source, "success")
                    is DolphinResult.Failure -> finishOnce(
                        finished = finished,
                        key = key,
                        source = source,
                        result = "failure",
                        errorCode = result.message
                    )
                }
            }
        }.onFailure {
            // An exception from the loader is logged with a fixed error code, not with its
            // message.
            finishOnce(
                finished = finished,
                key = key,
                source = source,
                result = "failure",
                errorCode = "POST_INSTALL_SYNC_EXCEPTION"
            )
        }
        return true
    }

    private fun finishOnce(
        finished: AtomicBoolean,
        key: DolphinGameKey,
        source: TaskType,
        result: String,
        errorCode: String = ""
    ) {
        if (!finished.compareAndSet(false, true)) {
            return
        }
        inFlightGameIds.remove(key.gameId)
        emitEvent(
            key = key,
            source = source,
            result = result,
            errorCode = errorCode
        )
    }

    private fun emitEvent(
        key: DolphinGameKey,
        source: TaskType,
        result: String,
        errorCode: String = ""
    ) {
        // Logger exceptions are swallowed, so a failing logger cannot abort beginSync or
        // finishOnce.
        runCatching {
            eventLogger(
                PostInstallSyncEvent(
                    key = key,
                    source = source,
                    result = result,
                    errorCode = errorCode
                )
            )
        }
    }

    companion object {
        @Volatile
        private var instance: PostInstallSyncTracker? = null

        fun getInstance(): PostInstallSyncTracker {
            // Double-checked locking on the volatile field creates the default instance once;
            // later calls read it without locking.
            return instance ?: synchronized(this) {
                instance ?: createDefaultInstance().also { created ->
                    instance = created
                }
            }
        }

        private fun createDefaultInstance(): PostInstallSyncTracker {
            // The repository is built on the first detail fetch, not when the singleton is
            // created.
            val detailRepository = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                DolphinSpaceRepository()
            }
            // The source name is lowercased with Locale.ROOT so the logged value does not depend
            // on the device locale; a Failure's message is logged as the error code.
            return PostInstallSyncTracker(
                detailLoader = { gameId, callback ->
                    detailRepository.value.fetchGameDetail(gameId, callback)
                },
                eventLogger = { event ->
                    EventReporter.logStage(
                        operation = "game_post_install_sync",
                        stage = "detail",
                        result = event.result,
                        context = mapOf(
                            "game_id" to event.key.gameId,
                            "package_name" to event.key.packageName,
                            "source" to event.source.name.lowercase(Locale.ROOT)
                        ),
                        errorCode = event.errorCode
                    )
                }
            )
        }
    }
}
