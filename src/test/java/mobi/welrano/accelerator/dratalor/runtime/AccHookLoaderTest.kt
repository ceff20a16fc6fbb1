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
        assertTrue(AccHookLoader.install(app))
        assertFalse(AccHookLoader.install(app))

        // AccHookLoader lives as long as the process: an App started by an earlier test may have made it ready already
        val heard = mutableListOf<Boolean>()
        AccHookLoader.prepare(app) { heard += it }
        assertTrue(AccHookLoader.setEnabled(app, true))
        AccHookLoader.onAppReady(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, heard.last())
        heard.clear()

        assertTrue(AccHookLoader.setEnabled(app, false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), heard)
        assertFalse(AccHookLoader.hasFlag(app))
    }
}
