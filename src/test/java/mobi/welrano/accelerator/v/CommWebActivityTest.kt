package mobi.welrano.accelerator.v

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kennyc.view.MultiStateView
import app.util.PageRouter
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.vm.CommonWebViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.StandInServer

/**
 * Web pages, paying from a page and the page's share popup: a page opened
 * through PageRouter in CommWebActivity, and the page's calls through the JS bridge.
 */
@RunWith(RobolectricTestRunner::class)
class CommWebActivityTest {

    private lateinit var server: AutoCloseable
    private val opened = mutableListOf<ActivityController<CommWebActivity>>()

    @Before
    fun setUp() {
        server = StandInServer.start()
        // What the splash does once the user has accepted the agreement.
        var ready = false
        (RuntimeEnvironment.getApplication() as App).initialize { ready = true }
        awaitMain { ready }
    }

    @After
    fun tearDown() {
        // Off the event bus again (the screen registers on it).
        opened.forEach { it.pause().stop().destroy() }
        server.close()
    }

    private fun openThroughRouter(url: String, title: String? = null): CommWebActivity {
        PageRouter.openWebPage(url, title)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CommWebActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CommWebActivity::class.java, intent).setup().also { opened += it }.get()
    }

    private fun webView(activity: CommWebActivity): WebView = activity.binding.webView

    private fun bridge(activity: CommWebActivity) =
        shadowOf(webView(activity)).getJavascriptInterface("WebViewJavascriptBridge") as CommWebActivity.JsBridgeHandler

    /** Runs the main looper until [condition] holds (network answers come from worker threads). */
    private fun awaitMain(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun pageOpenedThroughRouterLoadsItsUrlAndBridgeCallsReachHandlers() {
        val activity = openThroughRouter("https://m.app.example/coupon?htHideNavbar=1", "Coupons")
        assertEquals("https://m.app.example/coupon?htHideNavbar=1", shadowOf(webView(activity)).lastLoadedUrl)
        assertEquals("Coupons", activity.binding.titleBar.titleText.text.toString())

        // The page asks for a new page: the router opens another web screen with its URL.
        bridge(activity).jumpNewPage("""{"url":"https://m.app.example/articleDtl?id=7","title":"Article"}""", "1")
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CommWebActivity::class.java.name, next.component?.className)
        assertEquals("https://m.app.example/articleDtl?id=7", next.getStringExtra("ParamWebUrl"))
        assertEquals("Article", next.getStringExtra("ParamWebTitle"))

        // The page closes its screen.
        bridge(activity).closeNativePage("", "2")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyTheAppsOwnPagesGetTheBridge() {
        val activity = openThroughRouter("https://m.app.example/coupon?htHideNavbar=1")
        val view = webView(activity)
        val client = shadowOf(view).webViewClient
        // The user follows a link to another site: it loads here, without the bridge.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.other-site.test/"))
        assertNull(shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge"))
        // Back on the app's own page, the page has it again; a page that is not encrypted has none.
        client.onPageStarted(view, "https://m.app.example/coupon?htHideNavbar=1", null)
        assertNotNull(bridge(activity))
        client.onPageStarted(view, "http://m.app.example/coupon", null)
        assertNull(shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge"))

        // A page opened at another site has none from the start.
        val other = openThroughRouter("https://www.other-site.test/page")
        assertNull(shadowOf(webView(other)).getJavascriptInterface("WebViewJavascriptBridge"))
    }

    @Test
    fun aPageThatFailsToLoadShowsTheErrorView() {
        val url = "https://m.app.example/coupon"
        val activity = openThroughRouter(url)
        val view = webView(activity)
        shadowOf(view).webViewClient.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url)
        awaitMain { activity.binding.stateView.viewState == MultiStateView.ViewState.EMPTY }
    }

    @Test
    fun payRequestCreatesTheOrderAndEndsUnpaidAsCancelled() {
        val activity = openThroughRouter("https://m.app.example/payment?htHideNavbar=1")
        bridge(activity).createOrderAndPay("""{"pay_type":70,"goods_id":"vip-month"}""", "3")
        awaitMain { shadowOf(webView(activity)).lastLoadedUrl?.startsWith("javascript:payResultCallback(") == true }

        val result = shadowOf(webView(activity)).lastLoadedUrl!!
        assertTrue(result, result.contains("\"pay_type\":\"Ali\""))
        assertTrue(result, result.contains("\"is_success\":false"))
        assertTrue(result, result.contains("\"is_cancel_by_user\":true"))
        assertTrue(result, result.contains(activity.getString(com.android.qy.payment.R.string.msg_alipay_pay_cancel)))
    }

    @Test
    fun orderAnswersWithoutPayDataOrWithAnErrorReachThePageAsFailures() {
        val activity = openThroughRouter("https://m.app.example/payment?htHideNavbar=1")
        val model = activity.viewModel
        fun answer(onSuccess: String?, failure: String? = null): String {
            val callback = CommonWebViewModel.CreateOrderCallback(CommonWebViewModel.PayType.Ali, activity as Activity, model)
            if (failure == null) callback.onSuccess(onSuccess, null) else callback.onFailure(500, failure, 500, null)
            return model.jsonLive.value.toString()
        }
        assertTrue(answer("""{"order_detail":{"order_id":"1"}}""").contains("\"result_info\":\"-6\""))
        assertTrue(answer("""{"order_detail":{"order_id":""},"pay_detail":"x"}""").contains("\"result_info\":\"-5\""))
        val failed = answer(null, "server down")
        assertTrue(failed, failed.contains("\"result_info\":\"-7\"") && failed.contains("server down"))
    }

    @Test
    fun shareRequestFromThePageShowsThePopupWithItsChannels() {
        val activity = openThroughRouter("https://m.app.example/v2/invite")
        bridge(activity).shareRequestPro(
            """{"platform":-1,"shareType":1,"showType":0,"title":"Invite","content":"Join","shareLink":"https://m.app.example/s/1"}""", "4")
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }

        val popup = ShadowDialog.getLatestDialog().window!!.decorView
        for (channel in listOf(
            mobi.welrano.accelerator.R.id.ll_friend_share,
            mobi.welrano.accelerator.R.id.ll_friend_circle_share,
            mobi.welrano.accelerator.R.id.ll_qq_share,
            mobi.welrano.accelerator.R.id.ll_qzone_share,
            mobi.welrano.accelerator.R.id.ll_system_share,
        )) {
            assertNotNull(popup.findViewById(channel))
        }

        // WeChat is not on the phone: sharing to it asks the user to install it.
        popup.findViewById<android.view.View>(mobi.welrano.accelerator.R.id.ll_friend_share)!!.performClick()
        awaitMain { ShadowToast.getLatestToast() != null }
        val toast = ShadowToast.getLatestToast().view?.findViewById<android.widget.TextView>(android.R.id.message)?.text
        assertEquals("请先安装微信", (toast ?: ShadowToast.getTextOfLatestToast()).toString())
    }

    @Test
    fun aPictureThePageSavesIsPutIntoTheGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = openThroughRouter("https://m.app.example/v2/invite")
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"
        bridge(activity).saveImage("""{"imageUrl":"$png","isBase64":true,"imgSuffix":"png"}""", "5")
        awaitMain { ShadowToast.getLatestToast() != null }

        val toast = ShadowToast.getLatestToast().view?.findViewById<android.widget.TextView>(android.R.id.message)?.text
        assertEquals("保存图片成功", (toast ?: ShadowToast.getTextOfLatestToast()).toString())
        assertTrue(shadowOf(activity.contentResolver).insertStatements
            .any { it.uri.toString().startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) })
    }
}
