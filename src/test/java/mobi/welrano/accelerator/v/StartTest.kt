package mobi.welrano.accelerator.v

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.event.TabSelectEvent
import app.util.AccelManager
import app.util.AdManager
import app.util.AppDialogs
import app.util.PageRouter
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.AdvertisementBean
import mobi.welrano.accelerator.widget.BottomNavigation
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.StandInServer
import app.storage.KeyValueStore
import com.qy.net.requester.components.QyNetLocalApi
import app.util.UserManager
import mobi.welrano.accelerator.model.LoginUserBean
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.net.ServerSocket
import java.time.Duration

/** The app starts, asks for the agreement, initialises and shows the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: AutoCloseable
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        server = StandInServer.start()
        // Each test is a fresh start, but the JVM keeps App's statics from the test before.
        App::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    @After
    fun stopServer() {
        // The event bus keeps a live screen subscribed into the next test.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        server.close()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    @Test
    fun appOnCreateSetsUpTheMainProcessOnly() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.instance)
        assertSame(app.applicationContext, App.appContext)
        // Nothing is initialised before the agreement.
        assertFalse(App.isInitialized)
    }

    @Test
    fun splashShowsTheAgreementAndAcceptingItOpensTheMainScreen() {
        val splash = open(SplashActivity::class.java)
        idle()
        val accept = find(splash, R.id.btn_dialog_confirm) as TextView
        assertEquals("同意并继续", accept.text.toString())
        accept.performClick()
        idle()
        assertTrue(App.isInitialized)
        assertTrue(KeyValueStore.get("user_protocol", false))

        val next = waitForStartedActivity()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = open(MainActivity::class.java, next)
        idle()
        val pager = find(main, R.id.pager) as ViewPager2
        assertEquals(3, pager.adapter?.itemCount)
        // The ACC tab is the one shown first.
        assertEquals(1, pager.currentItem)
        assertNotNull(find(main, R.id.bottom_navigation) as BottomNavigation)
    }

    @Test
    fun decliningTheAgreementLeavesTheAppUninitialised() {
        // The splash ends the process on a refusal, so the dialog is driven on a plain screen.
        val host = open(SplashActivity::class.java)
        idle()
        var answer: Boolean? = null
        AppDialogs.showWelcomeProtocolDialog { answer = it }
        idle()
        find(host, R.id.btn_dialog_disable).performClick()
        idle()
        assertEquals(false, answer)
        assertFalse(App.isInitialized)
        assertFalse(KeyValueStore.get("user_protocol", false))
    }

    /** Without an answer from the server the splash stops on the server-upgrade notice. */
    @Test
    fun anUnreachableServerLeavesTheSplashOnTheUpgradeNotice() {
        server.close()
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty(QyNetLocalApi.SETTING, "http://127.0.0.1:$closedPort")
        val splash = open(SplashActivity::class.java)
        idle()
        find(splash, R.id.btn_dialog_confirm).performClick()
        val notice = splash.getString(R.string.dialog_notice_server_upgrade_tips)
        var shown: TextView? = null
        for (i in 0 until 200) {
            idle()
            shown = runCatching { find(splash, R.id.tv_dialog_message) as TextView }.getOrNull()
                ?.takeIf { it.text.toString() == notice }
            if (shown != null) break
            Thread.sleep(50)
        }
        assertNotNull("the upgrade notice is shown", shown)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** A signed-in user: the main screen refreshes their info with the stored credential and keeps them signed in. */
    @Test
    fun theMainScreenRefreshesTheSignedInUsersInfo() {
        val mobile = "86-13800003333"
        post("/api/common_bll/v1/member/sms_captcha", "mobile=$mobile&sms_type=login")
        val code = StandInServer.running().lastSmsCode(mobile)
        val login = JSONObject(post("/api/common_bll/v1/member/action/captcha_login", "mobile=$mobile&sms_code=$code"))
            .getJSONObject("data")
        var ready = false
        (RuntimeEnvironment.getApplication() as App).initialize { ready = true }
        waitFor { ready }
        // What the login screen keeps: the credential only; the rest comes with the refresh.
        UserManager.saveLoginUser(LoginUserBean(login_credential = login.getString("login_credential")))
        open(MainActivity::class.java)
        waitFor { UserManager.getMobile() != null }
        assertTrue(UserManager.isLoggedIn())
        assertEquals(login.getString("member_id"), UserManager.getMemberId())
        assertEquals(mobile, UserManager.getMobile())
    }

    /** The splash ad one start fetched shows at the next start, and its skip leads to the main screen. */
    @Test
    fun theSplashAdFetchedAtOneStartShowsAtTheNextAndItsSkipOpensTheMainScreen() {
        find(open(SplashActivity::class.java), R.id.btn_dialog_confirm).performClick()
        open(MainActivity::class.java, waitForStartedActivity())
        waitFor { AdManager.hasAdvertiseData() }
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
        // The next start of the app: a new process, with what the first one stored.
        App::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)

        open(SplashActivity::class.java)
        val next = waitForStartedActivity()
        assertEquals(FlashingScreenAdActivity::class.java.name, next.component?.className)
        val ad = open(FlashingScreenAdActivity::class.java, next)
        idle()
        val skip = find(ad, R.id.skip_shape_text_view) as TextView
        assertTrue(skip.text.startsWith("跳过"))
        // A tap on 跳过N lands on the button around it.
        (skip.parent as View).performClick()
        assertEquals(MainActivity::class.java.name, waitForStartedActivity().component?.className)
        assertTrue(ad.isFinishing)
    }

    /** A once-a-day splash ad that showed at one start leaves the next start that day on the way home. */
    @Test
    fun aDailySplashAdShownOnceSendsTheNextStartThatDayHome() {
        val ad = AdvertisementBean.AdData.AdvertiseData(
            null, null, null, null, null, null, null, null, null, 1, null, null, null, null, null, null, 2, 1
        )
        KeyValueStore.put("advertiseData", ad)
        val offset = AccelManager.serverTimeOffset
        // The server's clock reads a present-day date; the device's clock need not.
        AccelManager.serverTimeOffset = 0L
        AccelManager.serverTimeOffset = 1_750_000_000_000L - AccelManager.getServerTime()
        try {
            var home = 0
            AdManager.showSplashOrHome { home++ }
            assertEquals(0, home)
            assertEquals(FlashingScreenAdActivity::class.java.name, waitForStartedActivity().component?.className)

            AdManager.showSplashOrHome { home++ }
            assertEquals(1, home)
        } finally {
            AccelManager.serverTimeOffset = offset
        }
    }

    /** A notification push that starts the app opens its page once the main screen starts. */
    @Test
    fun aPushReceivedBeforeTheMainScreenOpensItsTargetOnceTheMainScreenStarts() {
        val body = """{"msg_id":"m1","extra":{"redirect_way":"PAGE_REDIRECT",""" +
            """"redirect_content":"dolphin://com.xg.push/main?type=dolphin://game_info/detail&android_game_id=1005"}}"""
        open(UMPushActivity::class.java, Intent().putExtra("body", body))
        idle()
        val splash = open(SplashActivity::class.java, waitForStartedActivity())
        find(splash, R.id.btn_dialog_confirm).performClick()
        open(MainActivity::class.java, waitForStartedActivity())
        var next = waitForStartedActivity()
        while (next.component?.className != GameDetailActivity::class.java.name) next = waitForStartedActivity()
        assertEquals(1005, next.getIntExtra("page_data", 0))
    }

    private fun post(path: String, form: String): String {
        val connection = URL(StandInServer.running().baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.inputStream.use { String(it.readBytes()) }
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 400) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun deepLinkOpensItsScreen() {
        val host = open(Activity::class.java)
        PageRouter.jumpToUri(host, Uri.parse("app://open?type=dolphin://game_library"))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        val tab = EventBus.getDefault().getStickyEvent(TabSelectEvent::class.java)
        assertEquals(BottomNavigation.TabFlag.Home, tab.targetTab)
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** The main screen opens once the start-up requests have answered on their own threads. */
    private fun waitForStartedActivity(): Intent {
        val app = RuntimeEnvironment.getApplication()
        repeat(200) {
            idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no activity was started")
    }

    /** Popups (the agreement) show in a dialog window over the activity, so that is searched first. */
    private fun find(activity: Activity, id: Int): View {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return dialog?.window?.decorView?.let { findShown(it, id) }
            ?: findShown(activity.window.decorView, id)
            ?: throw AssertionError("no visible view ${activity.resources.getResourceEntryName(id)} on $activity")
    }

    private fun findShown(view: View, id: Int): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view.id == id) return view
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                findShown(view.getChildAt(i), id)?.let { return it }
            }
        }
        return null
    }
}
