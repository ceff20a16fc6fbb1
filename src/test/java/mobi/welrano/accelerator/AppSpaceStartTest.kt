package mobi.welrano.accelerator

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import app.hook.ActivityManagerClient
import app.hook.DrataLorManager
import app.hook.IBActivityManagerImpl
import app.result.Result
import com.jy.boxsdk.JYVirtualSpaceManager
import host.startSpaceOver
import mobi.welrano.accelerator.dratalor.runtime.AccHookLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StandInServer

/** The virtual space in the app's start: App.attachBaseContext creates and attaches it, App.initialize readies it. */
@RunWith(RobolectricTestRunner::class)
class AppSpaceStartTest {

    @After
    fun tearDown() = startSpaceOver()

    @Test
    fun appAttachCreatesTheSpaceAndInitializeMakesItReady() {
        val app = RuntimeEnvironment.getApplication() as App
        // a new host process: no space yet, then the system attaches the App to its base context
        startSpaceOver()
        val host = App()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(host, app.baseContext)

        val manager = DrataLorManager.getInstanceOrNull()!!
        assertSame(host, manager.config.application)
        assertTrue(manager.runtime().attached)
        assertFalse(JYVirtualSpaceManager.get().isReady)

        val heard = mutableListOf<Boolean>()
        AccHookLoader.prepare(app) { heard += it }
        shadowOf(Looper.getMainLooper()).idle()
        val before = heard.size
        StandInServer.start().use {
            app.initialize(null)
            // the hook hears of the app being ready once the requester and the device ids are set up
            val deadline = System.currentTimeMillis() + 20_000
            while (heard.size == before && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        assertTrue(JYVirtualSpaceManager.get().isReady)
        assertTrue(manager.gameService.listInstalledApps() is Result.Success)
        // initialize told the hook's listeners the stored flag once the app was ready
        assertEquals(before + 1, heard.size)
        assertTrue(AccHookLoader.appReady)
        // the engine's activity manager answers the client lookups in the host process
        assertSame(IBActivityManagerImpl.INSTANCE, ActivityManagerClient.INSTANCE.service)
    }
}
