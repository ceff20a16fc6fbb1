/*
 * Runs deleteGame off the main thread on a single daemon worker, one task at a time, and posts
 * each result back to the main looper. A key set shared by all instances refuses a second delete
 * of the same game while one is queued or running. After dispose, new requests are refused and
 * results still in flight are dropped.
 */
package mobi.dalbemex.dolphinspace.ui

import android.os.Handler
import android.os.Looper
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class DolphinGameDeleter(
    private val operations: DolphinGameOperations = DolphinGameActionsImpl()
) {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "dolphin-home-delete").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())
    private val disposed = AtomicBoolean(false)

    fun dispose() {
        if (disposed.compareAndSet(false, true)) {
            executor.shutdown()
        }
    }

    fun startDelete(
        key: DolphinGameKey,
        callback: (DolphinGameDeleteResult) -> Unit
    ): Boolean {
        // Returns false without ever calling back. add both checks for and claims the key in one
        // atomic step.
        if (disposed.get() || !pendingKeys.add(key)) {
            return false
        }
        // execute throws if dispose shut the executor down after the check above; onFailure then
        // frees the key and false is returned.
        return runCatching {
            executor.execute {
                val result = deleteGame(key, operations)
                // The key is freed before the result is posted, so a new delete of the same game
                // may start before this callback runs.
                pendingKeys.remove(key)
                if (!disposed.get()) {
                    mainHandler.post {
                        // Checked again on the main thread because dispose may run between posting
                        // and delivery.
                        if (!disposed.get()) {
                            callback(result)
                        }
                    }
                }
            }
        }.onFailure {
            pendingKeys.remove(key)
        }.isSuccess
    }

    private companion object {
        // Shared across instances so the same game is never deleted twice at once.
        val pendingKeys: MutableSet<DolphinGameKey> =
            Collections.newSetFromMap(ConcurrentHashMap())
    }
}
