/*
 * Executor that posts each command to a Handler on the main looper, so commands run later on the
 * main thread in posting order; the handler is built lazily once.
 */
package app.download3

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal object MainThreadExecutor : Executor {

    private val mainHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createMainHandler()
    }

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    override fun execute(command: Runnable) {
        mainHandler.post(command)
    }
}
