/*
 * Runs commands on the Android main thread by posting them to a Handler on the main Looper, which
 * is created lazily on first use.
 */
package app.download3

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal object MainThreadExecutor2 : Executor {
    private val mainHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Handler(Looper.getMainLooper())
    }

    override fun execute(command: Runnable) {
        mainHandler.post(command)
    }
}
