package mobi.welrano.accelerator.dratalor.runtime

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
