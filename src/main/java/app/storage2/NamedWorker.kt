/*
 * Serial background executor identified by a namespace, whose tasks are posted to one Handler,
 * either supplied or backed by a new HandlerThread named after the namespace. One lock guards
 * closed, holdCount and the handler calls, so after close every post, removal, acquire and release
 * does nothing. holdCount is a plain counter that acquire raises and release lowers without going
 * below zero; beyond getHoldCount nothing here reads it. Equality and hashing use only the
 * namespace, so two workers with the same name match in sets and maps.
 */
package app.storage2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class NamedWorker(private val namespace: String, backgroundHandler: Handler?) {

    private val lock = Any()

    private val backgroundHandler: Handler

    private var closed = false

    private var holdCount = 0

    private var secondaryHandler: Handler? = null

    init {
        if (backgroundHandler == null) {
            val thread = HandlerThread(namespace)
            thread.start()
            // The thread started here ends when close quits this handler's looper.
            this.backgroundHandler = Handler(thread.looper)
        } else {
            this.backgroundHandler = backgroundHandler
        }
    }

    /**
     * Runs once: it drops pending tasks and quits the background looper, whether created here or
     * supplied, then does the same for secondaryHandler; exceptions from either step are ignored.
     */
    fun close() {
        synchronized(lock) {
            if (closed) {
                return@synchronized
            }
            closed = true
            try {
                backgroundHandler.removeCallbacksAndMessages(null)
                backgroundHandler.looper.quit()
            } catch (anException: Exception) {
                // ignored
            }
            try {
                val handler = secondaryHandler
                secondaryHandler = null
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null)
                }
                if (handler != null) {
                    val looper: Looper? = handler.looper
                    looper?.quit()
                }
            } catch (anException: Exception) {
                // ignored
            }
        }
    }

    fun release() {
        synchronized(lock) {
            if (closed) {
                return@synchronized
            }
            // A release at zero is ignored, keeping the counter non-negative.
            if (holdCount == 0) {
                return@synchronized
            }
            holdCount--
        }
    }

    fun acquire() {
        synchronized(lock) {
            if (closed) {
                return@synchronized
            }
            holdCount++
        }
    }

    fun execute(runnable: () -> Unit) {
        synchronized(lock) {
            if (closed) {
                return@synchronized
            }
            backgroundHandler.post { runTask(runnable) }
        }
    }

    override fun hashCode(): Int {
        return namespace.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (NamedWorker::class.java != other?.javaClass) {
            return false
        }
        val that = other as NamedWorker
        return namespace == that.namespace
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        synchronized(lock) {
            if (closed) {
                return@synchronized
            }
            backgroundHandler.postDelayed(runnable, delayMillis)
        }
    }

    fun removeCallbacks(runnable: Runnable) {
        synchronized(lock) {
            if (closed) {
                return@synchronized
            }
            backgroundHandler.removeCallbacks(runnable)
        }
    }

    fun getHoldCount(): Int {
        // A closed worker reports 0 whatever was held.
        return synchronized(lock) { if (closed) 0 else holdCount }
    }

    companion object {
        private fun runTask(function: () -> Unit) {
            function()
        }
    }
}
