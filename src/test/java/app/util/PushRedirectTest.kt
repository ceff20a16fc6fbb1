package app.util

import android.content.Intent
import android.os.Looper
import com.umeng.message.entity.UMessage
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.v.CommWebActivity
import mobi.welrano.accelerator.v.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import start.StandInServer

/**
 * Receiving a push and opening its target: the message's redirect reaches the main screen,
 * which opens the page it names.
 */
@RunWith(RobolectricTestRunner::class)
class PushRedirectTest {

    private lateinit var server: AutoCloseable
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        server = StandInServer.start()
        // What the splash does once the user has accepted the agreement.
        var ready = false
        (RuntimeEnvironment.getApplication() as App).initialize { ready = true }
        awaitMain { ready }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        startedActivities()
    }

    @After
    fun tearDown() {
        main.pause().stop().destroy()
        server.close()
    }

    private fun awaitMain(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun startedActivities(): List<Intent> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedActivity }.toList()
    }

    private fun push(extra: String) = PushManager.handleReceivedMessage(UMessage(JSONObject("""{"msg_id":"m1","extra":$extra}""")))

    @Test
    fun pushWithRedirectOpensItsTargetPage() {
        assertTrue(push("""{"redirect_way":"INTERNAL_WEB","redirect_content":"https://m.app.example/coupon?htHideNavbar=1"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        val opened = startedActivities().single { it.component?.className == CommWebActivity::class.java.name }
        assertEquals("https://m.app.example/coupon?htHideNavbar=1", opened.getStringExtra("ParamWebUrl"))
    }

    @Test
    fun pageRedirectsGoThroughTheRouterAndIncompleteOnesOpenNothing() {
        assertTrue(push("""{"redirect_way":"PAGE_REDIRECT","redirect_content":"dolphin://com.xg.push/main?type=dolphin://article/detail&android_article_id=9"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        val opened = startedActivities().single { it.component?.className == CommWebActivity::class.java.name }
        assertEquals("https://newmobile.portal.example/articleDtl?id=9", opened.getStringExtra("ParamWebUrl"))

        assertFalse(push("""{"redirect_way":"INTERNAL_WEB"}"""))
        assertFalse(push("""{"redirect_way":"","redirect_content":"https://m.app.example/"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(startedActivities().isEmpty())
    }
}
