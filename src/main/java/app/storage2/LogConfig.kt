package app.storage2

/** One log entry as the interceptors see it; they may change its tag and text. */
class LogItem(val level: Int, var tag: String, var msg: String)

/**
 * Settings of [Logger]: entries below [logLevel] are dropped, the rest carry [tag] and pass each
 * interceptor in turn.
 */
class LogConfig private constructor(
    val logLevel: Int,
    val tag: String,
    val methodCount: Int,
    val showThreadInfo: Boolean,
    val interceptors: List<(LogItem) -> LogItem?>
) {
    class Builder {
        private var logLevel = Int.MIN_VALUE
        private var tag = "Logger"
        private var methodCount = 0
        private var showThreadInfo = false
        private val interceptors = ArrayList<(LogItem) -> LogItem?>()

        fun logLevel(level: Int) = apply { logLevel = level }
        fun tag(tag: String) = apply { this.tag = tag }
        fun methodCount(count: Int) = apply { methodCount = count }
        fun showThreadInfo() = apply { showThreadInfo = true }
        fun addInterceptor(interceptor: (LogItem) -> LogItem?) = apply { interceptors.add(interceptor) }
        fun build() = LogConfig(logLevel, tag, methodCount, showThreadInfo, interceptors.toList())
    }
}
