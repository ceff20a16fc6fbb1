package mobi.welrano.accelerator.vm

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.hook.DrataLorManager
import com.qy.log.recorder.AppStorage
import com.qy.log.recorder.QyLogActivity
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.standin.StandInApiServer
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.v.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Uploading logs: settings → log page → upload posts the app's own log files and the virtual
 * space's log files to the log host (the stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class LogUploadJobTest {

    private lateinit var server: StandInApiServer

    @Before
    fun setUp() {
        server = StandInApiServer().start()
        System.setProperty(QyNetLocalApi.SETTING, server.baseUrl)
        var ready = false
        (RuntimeEnvironment.getApplication() as App).initialize { ready = true }
        awaitMain { ready }
    }

    @After
    fun tearDown() {
        System.clearProperty(QyNetLocalApi.SETTING)
        server.stop()
    }

    private fun awaitMain(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun allViews(view: View): List<View> =
        if (view is android.view.ViewGroup) listOf(view) + (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else listOf(view)

    @Test
    fun uploadFromTheLogPagePostsTheAppAndEngineLogs() {
        val app = RuntimeEnvironment.getApplication()
        AppStorage.getInstance().addLog("home tab opened", null)
        awaitMain { AppStorage.getInstance().getLogFiles().any { it.readText().contains("home tab opened") } }
        val appLog = AppStorage.getInstance().getLogFiles().first()
        val logDir = DrataLorManager.getInstance().config.logDirectory!!
        logDir.mkdirs()
        File(logDir, "engine-1.log").writeText("guest started\n")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val label = allViews(settings.window.decorView).filterIsInstance<TextView>()
            .single { it.text.toString() == settings.getString(R.string.log_pickup) }
        generateSequence(label as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

        val logIntent = shadowOf(app).nextStartedActivity
        assertEquals(QyLogActivity::class.java.name, logIntent.component?.className)
        val logPage = Robolectric.buildActivity(QyLogActivity::class.java, logIntent).setup().get()
        // The page lists the app's log files.
        assertTrue(allViews(logPage.window.decorView).filterIsInstance<TextView>().any { it.text.startsWith(appLog.name) })
        logPage.findViewById<View>(R.id.lc_tv_log_upload)!!.performClick()

        awaitMain { (server.uploadDir.listFiles()?.size ?: 0) >= 2 }
        val stored = server.uploadDir.listFiles()!!.map { it.readText() }
        assertTrue(stored.toString(), stored.any { it.contains("guest started") && it.contains("virtual_space") })
        assertTrue(stored.toString(), stored.any { it.contains("home tab opened") && it.contains("application") })
    }
}
