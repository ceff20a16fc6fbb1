package app.hook

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The wait of a guest's account login for its user's Google checkin: four attempts, one after
 * another, and the wait is over after the last.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckinRetryTest {
    @Test
    fun pendingCheckinIsTriedFourTimesThenDropped() {
        val posted = mutableListOf<Pair<Long, Runnable>>()
        val retries = RetryScheduler({ runnable, delay -> posted += delay to runnable }, ProxyHolder(AccountContext.INSTANCE), ProxyReporter())
        AccountContext.INSTANCE.markCheckinScheduled(0)

        retries.schedule(10010)

        assertEquals(4, posted.size)
        assertEquals(posted.map { it.first }.sorted().distinct(), posted.map { it.first })
        posted.dropLast(1).forEach { it.second.run() }
        assertTrue(retries.pending.containsKey(10010))
        posted.last().second.run()
        assertTrue(retries.pending.isEmpty())
    }
}
