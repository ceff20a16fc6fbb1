/*
 * Fires the callback only after maxCount calls land within intervalMillis, keeping the last
 * maxCount uptime stamps as a sliding window. The window is cleared after each firing, so the next
 * firing needs a complete new burst.
 */
package app.util

import android.os.SystemClock

/**
 * 监听事件处理器
 */
class RateLimiter(count: Int?, duration: Long?) {
    private var maxCount = 0 // 最大点击次数
    private lateinit var timestamps // 存储点击时间的数组
            : LongArray
    private var intervalMillis: Long? = duration // 限制的时间间隔（毫秒）

    init {
        maxCount = count!!
        if (maxCount < 1) maxCount = 1 // 保证点击次数为正整数
        if (maxCount > 5) {
            // Above five calls the window widens to at least maxCount/5 seconds: a count of 10
            // with a duration of 1000 gives 2000 ms.
            val sec = (maxCount / 5.0f) * 1000
            if (sec.toLong() > intervalMillis!!) {
                intervalMillis = sec.toLong()
            }
        }
        timestamps = LongArray(maxCount)
    }

    fun tryTrigger(triggerCallback: () -> Unit) {
        // 将数组中的元素向前移动，删除第一个元素
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.size - 1)
        timestamps[timestamps.size - 1] = SystemClock.uptimeMillis() // 添加当前点击时间到数组末尾

        // 判断是否超过限制点击次数
        val thresholdIndex = timestamps.size - maxCount
        val intervalTime = timestamps[timestamps.size - 1] - intervalMillis!!
        if (timestamps[thresholdIndex] >= intervalTime) {
            reset() // 重置计数器
            triggerCallback()
        }
    }

    fun reset() {
        timestamps = LongArray(maxCount)
    }
}
