package mobi.welrano.accelerator.dratalor.runtime

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccHookLoaderTest {

    /** A test before may have started the app (App.initialize makes the loader ready); the JVM keeps that. */
    @Before
    fun freshLoader() {
        for ((name, value) in listOf("appReady" to false, "installedApp" to null)) {
            AccHookLoader::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        (AccHookLoader::class.java.getDeclaredField("listeners").apply { isAccessible = true }
            .get(null) as MutableList<*>).clear()
    }

    @Test
    fun hookInstallsOnceAndTheFlagReachesListenersWhenTheAppIsReady() {
        val app = RuntimeEnvironment.getApplication()
        // The loader is process-wide: another test's app may already have made it ready.
        AccHookLoader::class.java.getDeclaredField("appReady").apply { isAccessible = true }.setBoolean(AccHookLoader, false)
        assertTrue(AccHookLoader.install(app))
        assertFalse(AccHookLoader.install(app))

        val heard = mutableListOf<Boolean>()
        AccHookLoader.prepare(app) { heard += it }
        assertTrue(AccHookLoader.setEnabled(app, true))
        AccHookLoader.onAppReady(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), heard)

        assertTrue(AccHookLoader.setEnabled(app, false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), heard)
        assertFalse(AccHookLoader.hasFlag(app))
    }
}
