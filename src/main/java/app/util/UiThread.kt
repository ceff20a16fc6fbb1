package app.util

import com.blankj.utilcode.util.ThreadUtils

/**
 * Main-thread posting and background tasks. A [Task] runs doInBackground on the IO pool and
 * hands its result to onSuccess on the main thread.
 */
object UiThread {

    abstract class Task<T> : ThreadUtils.SimpleTask<T>()

    abstract class SimpleTask<T> : ThreadUtils.SimpleTask<T>()

    fun <T> execute(task: ThreadUtils.Task<T>) = ThreadUtils.executeByIo(task)

    fun <T> runOnIoThread(task: ThreadUtils.Task<T>) = ThreadUtils.executeByIo(task)

    fun runOnUiThread(runnable: Runnable) = ThreadUtils.runOnUiThread(runnable)

    fun post(runnable: Runnable) {
        ThreadUtils.getMainHandler().post(runnable)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        ThreadUtils.getMainHandler().postDelayed(runnable, delayMillis)
    }

    fun runDelayed(runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    fun runOnUiThreadDelayed(runnable: Runnable, delayMillis: Long) =
        ThreadUtils.runOnUiThreadDelayed(runnable, delayMillis)

    fun invokeDelay(delayMillis: Long, block: () -> Unit) = postDelayed({ block() }, delayMillis)
}
