package mobi.welrano.accelerator.broadcastreceiver

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.event.PackageChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Installs and removals of apps while the app runs reach the app as package events. */
@RunWith(RobolectricTestRunner::class)
class AppStatusBroadcastReceiverTest {

    class Listener {
        val heard = mutableListOf<String>()

        @Subscribe
        fun on(event: PackageChangeEvent) {
            heard += "${event.changeType} ${event.packageName}"
        }
    }

    private val listener = Listener()
    private val heard get() = listener.heard

    @Before
    fun listen() {
        EventBus.getDefault().register(listener)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(listener)
    }

    private fun broadcast(receiver: AppStatusBroadcastReceiver, action: String, pkg: String) =
        receiver.onReceive(RuntimeEnvironment.getApplication(), Intent(action, Uri.parse("package:$pkg")))

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun anInstalledAppIsReportedAfterItsDelay() {
        val receiver = AppStatusBroadcastReceiver()
        broadcast(receiver, Intent.ACTION_PACKAGE_ADDED, "com.example.game")
        idle(100)
        assertEquals(emptyList<String>(), heard)
        idle(300)
        assertEquals(listOf("ADDED com.example.game"), heard)
    }

    @Test
    fun aRepeatedPackageDropsWhatWasPendingAndAReplaceIsReportedAtOnce() {
        val receiver = AppStatusBroadcastReceiver()
        broadcast(receiver, Intent.ACTION_PACKAGE_REMOVED, "com.example.game")
        broadcast(receiver, Intent.ACTION_PACKAGE_ADDED, "com.example.game")
        broadcast(receiver, Intent.ACTION_PACKAGE_REPLACED, "com.example.game")
        assertEquals(listOf("REPLACED com.example.game"), heard)
        idle(400)
        assertEquals(listOf("REPLACED com.example.game", "ADDED com.example.game"), heard)
    }

    @Test
    fun anotherAppsPendingInstallIsStillReportedWhenAnAppIsReinstalled() {
        val receiver = AppStatusBroadcastReceiver()
        broadcast(receiver, Intent.ACTION_PACKAGE_ADDED, "com.example.game")
        broadcast(receiver, Intent.ACTION_PACKAGE_REMOVED, "com.example.other")
        broadcast(receiver, Intent.ACTION_PACKAGE_ADDED, "com.example.other")
        idle(400)
        assertEquals(listOf("ADDED com.example.game", "ADDED com.example.other"), heard)
    }
}
