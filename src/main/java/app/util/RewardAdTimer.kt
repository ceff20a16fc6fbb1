package app.util

import android.os.CountDownTimer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The cooldown between two reward-ad requests (REWARD_AD_REQUEST_INTERVAL_SECONDS), shared by
 * every screen that offers a reward ad: while it runs the listeners get a tick each second, and
 * onFinish when it ends.
 */
class RewardAdTimer private constructor() {

    interface RewardAdTimerListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private val listeners = CopyOnWriteArrayList<RewardAdTimerListener>()
    private var timer: CountDownTimer? = null

    fun addListener(listener: RewardAdTimerListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: RewardAdTimerListener) {
        listeners.remove(listener)
    }

    fun isRunning(): Boolean = timer != null

    /** Starts (or restarts) the cooldown; a length of zero or less ends it at once. */
    fun startTimer(millisInFuture: Long) {
        timer?.cancel()
        timer = null
        if (millisInFuture <= 0) {
            listeners.forEach { it.onFinish() }
            return
        }
        timer = object : CountDownTimer(millisInFuture, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                listeners.forEach { it.onTick(millisUntilFinished) }
            }

            override fun onFinish() {
                timer = null
                listeners.forEach { it.onFinish() }
            }
        }.start()
    }

    companion object {
        val instance: RewardAdTimer by lazy { RewardAdTimer() }
    }
}
