package app.util

import com.blankj.utilcode.util.TimeUtils

/**
 * Date text and millisecond conversions. Unparsable text gives -1 (millis) or null (text).
 */
object DateUtils {
    private const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun format(millis: Long, pattern: String): String = TimeUtils.millis2String(millis, pattern)

    fun formatTime(millis: Long, pattern: String): String = format(millis, pattern)

    fun formatDate(millis: Long, pattern: String): String = format(millis, pattern)

    fun formatTimestamp(millis: Long, pattern: String): String = format(millis, pattern)

    fun getCurrentTime(pattern: String): String = format(System.currentTimeMillis(), pattern)

    fun parseTime(text: String?, pattern: String): Long = parseMillis(text, pattern)

    fun parseToMillis(text: String?): Long = parseMillis(text, DEFAULT_PATTERN)

    fun parseMillis(text: String?, pattern: String): Long =
        if (text.isNullOrEmpty()) -1L else TimeUtils.string2Millis(text, pattern)

    /** The text again in [pattern], or null when it does not parse. */
    fun parse(text: String?, pattern: String): String? {
        val millis = parseMillis(text, pattern)
        return if (millis < 0) null else format(millis, pattern)
    }

    /** |a - b| in whole [unit]s (for example 86400000 for days). */
    fun getDayDiff(a: Long, b: Long, unit: Int): Long = TimeUtils.getTimeSpan(a, b, unit)

    fun getSpan(a: Long, b: Long, unit: Int): Long = TimeUtils.getTimeSpan(a, b, unit)

    /**
     * end - start as [days, hours, minutes, seconds], each part counting what the larger ones
     * leave; null when either time does not parse.
     */
    fun getTimeDiff(pattern: String, start: String?, end: String?): LongArray? {
        val startMillis = parseMillis(start, pattern)
        val endMillis = parseMillis(end, pattern)
        if (startMillis < 0 || endMillis < 0) return null
        val diff = (endMillis - startMillis) / 1000
        return longArrayOf(diff / 86400, diff % 86400 / 3600, diff % 3600 / 60, diff % 60)
    }
}
