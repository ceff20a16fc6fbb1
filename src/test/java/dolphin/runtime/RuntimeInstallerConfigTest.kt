package dolphin.runtime

import android.os.Looper
import app.download3.ConfigStore
import com.qy.net.standin.StandInApiServer
import java.io.File
import manager.AppController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StandInServer

/** The space runtime's installer while it has no package config (the plugin list from the server). */
@RunWith(RobolectricTestRunner::class)
class RuntimeInstallerConfigTest {
    private lateinit var server: AutoCloseable
    private val configs = ConfigCache()
    private lateinit var installer: RuntimeInstaller

    @Before
    fun setUp() {
        server = StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        var requesterReady = false
        AppController.activate(app) { requesterReady = true }
        while (!requesterReady) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        installer = RuntimeInstaller(ConfigStore(), RemotePluginService, PackageArchiveInspector(app), File(app.cacheDir, "runtime-test"), configStore = configs)
    }

    @After
    fun tearDown() = server.close()

    private fun pending() = ConfigCache::class.java.getDeclaredField("requestPending").apply { isAccessible = true }.getBoolean(configs)

    /** Runs the main looper (where answers arrive) until the config request is no longer pending. */
    private fun awaitAnswer() {
        val deadline = System.currentTimeMillis() + 20_000
        while (pending()) {
            assertTrue("no answer to the config request", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun installWithoutConfigOnlyFetchesItAndKeepsTheServedConfig() {
        assertFalse(installer.install())
        assertTrue(pending())
        // nothing else runs without a config, and a second tap while the fetch runs sends nothing more
        assertFalse(installer.redeploy())
        assertFalse(installer.uninstall())
        assertFalse(installer.pausePending())
        assertFalse(installer.install())
        awaitAnswer()

        // the stand-in's config (the runtime's one package) is kept for the next install; one without packages is refused
        assertEquals(listOf("com.google.android.gms"), configs.getConfig()!!.packages.map { it.packageName })
        assertTrue(PluginUtils.parsePlugins(emptyList()).isFailure)
    }
}
