package app.download2

import android.app.Application
import android.content.Intent
import com.tonyodev.fetch2.DownloadNotification
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchNotificationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Notification action broadcasts: routed to the Fetch instance of the namespace, per download or
 * per group.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FetchBroadcastHandlerTest {

    private class RecordingFetch(private val closed: Boolean = false) : Fetch {
        val calls = mutableListOf<String>()
        override fun isClosed() = closed
        override fun cancel(id: Int) { calls += "cancel $id" }
        override fun pause(id: Int) { calls += "pause $id" }
        override fun delete(id: Int) { calls += "delete $id" }
        override fun resume(id: Int) { calls += "resume $id" }
        override fun retry(id: Int) { calls += "retry $id" }
        override fun cancel(ids: List<Int>) { calls += "cancel $ids" }
        override fun resume(ids: List<Int>) { calls += "resume $ids" }
        override fun delete(ids: List<Int>) { calls += "delete $ids" }
        override fun pause(ids: List<Int>) { calls += "pause $ids" }
        override fun retry(ids: List<Int>) { calls += "retry $ids" }
    }

    private val context = RuntimeEnvironment.getApplication()

    private fun manager(instances: Map<String, Fetch>) = object : FetchNotificationManager {
        override fun getFetchInstanceForNamespace(namespace: String): Fetch = instances.getValue(namespace)
    }

    private fun singleAction(namespace: String, downloadId: Int, actionType: Int) = Intent()
        .putExtra("com.tonyodev.fetch2.extra.NAMESPACE", namespace)
        .putExtra("com.tonyodev.fetch2.extra.DOWNLOAD_ID", downloadId)
        .putExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", actionType)

    @Test
    fun singleActionReachesOnlyAnOpenInstanceWithAValidDownloadId() {
        val open = RecordingFetch()
        val closed = RecordingFetch(closed = true)
        val fetchManager = manager(mapOf("games" to open, "old" to closed))

        handleIntent(context, singleAction("games", 12, 4), fetchManager)
        handleIntent(context, singleAction("games", 13, 0), fetchManager)
        handleIntent(context, Intent().putExtra("com.tonyodev.fetch2.extra.NAMESPACE", "games")
            .putExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", 4), fetchManager)
        handleIntent(context, singleAction("old", 12, 4), fetchManager)

        assertEquals(listOf("cancel 12", "pause 13"), open.calls)
        assertEquals(emptyList<String>(), closed.calls)
    }

    @Test
    fun groupActionGivesEachNamespaceOnlyItsOwnNotificationIds() {
        val games = RecordingFetch()
        val updates = RecordingFetch()
        val intent = Intent()
            .putExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", 8)
            .putExtra("com.tonyodev.fetch2.extra.NOTIFICATION_GROUP_ID", 3)
            .putExtra("com.tonyodev.fetch2.extra.GROUP_ACTION", true)
            .putParcelableArrayListExtra("con.tonyodev.fetch2.extra.DOWNLOAD_NOTIFICATIONS", arrayListOf(
                DownloadNotification(1, "games"), DownloadNotification(2, "updates"), DownloadNotification(5, "games")))

        handleIntent(context, intent, manager(mapOf("games" to games, "updates" to updates)))

        assertEquals(listOf("cancel [1, 5]"), games.calls)
        assertEquals(listOf("cancel [2]"), updates.calls)
    }
}
