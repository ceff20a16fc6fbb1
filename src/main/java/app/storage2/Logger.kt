package app.storage2

import android.util.Log

/**
 * warn always takes a throwable; error has forms with and without one.
 *
 * The companion is the app-wide logger that the rest of the code calls as `Logger.debug(..)`,
 * `Logger.log(..)` and so on. Every entry goes through the interceptors of the [LogConfig]
 * given to [init]; an interceptor that returns null drops the entry from local output.
 */
interface Logger {

    fun warn(message: String, throwable: Throwable)

    fun debug(message: String)

    fun error(message: String)

    fun error(message: String, throwable: Throwable)

    fun setEnabled(enabled: Boolean)

    companion object {
        private const val DEFAULT_TAG = "Logger"

        @Volatile
        private var config: LogConfig = LogConfig.Builder().tag(DEFAULT_TAG).build()

        fun init(logConfig: LogConfig) {
            config = logConfig
        }

        private fun emit(level: Int, message: String?, throwable: Throwable? = null) {
            val current = config
            if (level < current.logLevel) return
            var item: LogItem? = LogItem(level, current.tag, message ?: "")
            for (interceptor in current.interceptors) {
                item = interceptor(item ?: return) ?: return
            }
            val out = item ?: return
            val text = if (throwable != null) out.msg + '\n' + Log.getStackTraceString(throwable) else out.msg
            Log.println(level, out.tag, text)
        }

        @JvmStatic
        fun log(message: String?) = emit(Log.DEBUG, message)

        @JvmStatic
        fun d(message: String?) = emit(Log.DEBUG, message)

        fun debug(message: String?) = emit(Log.DEBUG, message)

        fun verbose(message: String?) = emit(Log.VERBOSE, message)

        fun info(message: String?) = emit(Log.INFO, message)

        fun logInfo(message: String?) = emit(Log.INFO, message)

        /** Entries meant for the uploaded log; they pass the interceptors like any other. */
        fun logRemote(message: String?) = emit(Log.INFO, message)

        fun warn(message: String?) = emit(Log.WARN, message)

        fun warn(message: String?, throwable: Throwable?) = emit(Log.WARN, message, throwable)

        fun error(message: String?) = emit(Log.ERROR, message)

        fun error(message: String?, throwable: Throwable?) = emit(Log.ERROR, message, throwable)

        fun logError(message: String?) = emit(Log.ERROR, message)

        fun e(message: String?) = emit(Log.ERROR, message)

        fun w(message: String?) = emit(Log.WARN, message)
    }
}

/** Top-level forms some callers use. */
fun logd(message: String?) = Logger.d(message)

fun logE(message: String?) = Logger.error(message)

fun String?.logD() = Logger.d(this)
