package app.hook

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The engine's notification service over its binder: each call of the client reaches the
 * service's method of the same name, and the reply is read back as what that method returned.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationManagerProxyTest {
    private val deleted = mutableListOf<String>()

    private val service = object : NotificationManagerStub() {
        override fun getNotificationChannels(userId: Int, pkg: String?): ArrayList<Any?> =
            arrayListOf(NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT))

        override fun getNotificationChannelGroups(userId: Int, pkg: String?): ArrayList<Any?> =
            arrayListOf(NotificationChannelGroup("games", "Games"))

        override fun deleteNotificationChannel(userId: Int, channelId: String?) {
            deleted += "channel $channelId"
        }

        override fun deleteNotificationChannelGroup(userId: Int, groupId: String?) {
            deleted += "group $groupId"
        }

        override fun enqueueNotification(userId: Int, pkg: String?, notification: Notification?, id: Int) = Unit
        override fun getNotificationChannel(userId: Int, channelId: String?): NotificationChannel? = null
        override fun clearNotifications(pkg: String?, userId: Int, id: Int) = Unit
        override fun createNotificationChannel(channel: NotificationChannel?, userId: Int) = Unit
        override fun createNotificationChannelGroup(group: NotificationChannelGroup?, userId: Int) = Unit
    }

    @Test
    fun channelsAndGroupsAreListedAndDeletedAsAsked() {
        val client = NotificationManagerProxy(service)

        assertEquals(listOf("chat"), client.getNotificationChannels(0, "com.example.guest").map { (it as NotificationChannel).id })
        assertEquals(listOf("games"), client.getNotificationChannelGroups(0, "com.example.guest").map { (it as NotificationChannelGroup).id })
        client.deleteNotificationChannel(0, "chat")
        client.deleteNotificationChannelGroup(0, "games")
        assertEquals(listOf("channel chat", "group games"), deleted)
    }
}
