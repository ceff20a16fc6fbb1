package mobi.welrano.accelerator.v

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.util.UserManager
import app.util.WeChatUserUtils
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.standin.StandInApiServer
import com.renvatec.qyvpn.QyAccelerator
import manager.AppController
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The account jobs (SMS login, password login and reset, bind phone, log out, delete account,
 * settings) through their screens, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private lateinit var server: StandInApiServer

    @Before
    fun setUp() {
        server = StandInApiServer().start()
        System.setProperty(QyNetLocalApi.SETTING, server.baseUrl)
        // The requester part of the app's start (App.initialize after the agreement).
        var ready = false
        AppController.activate(App.getInstance()) {
            AppController.setupAfterInit(App.getInstance())
            ready = true
        }
        await { ready }
    }

    @After
    fun tearDown() {
        System.clearProperty(QyNetLocalApi.SETTING)
        server.stop()
    }

    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out; requests: ${server.requestLog}; toast: ${toastText()}", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Lets the debounce window of the screens' click listeners pass. */
    private fun pause() = Thread.sleep(450)

    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast()

    private fun smsLoginScreen(phone: String): LoginByVerifyCodeActivity {
        val screen = Robolectric.buildActivity(LoginByVerifyCodeActivity::class.java).setup().get()
        screen.binding.protocolCheck.checkImageViewLoyout.performClick()
        screen.binding.phoneInput.tvPhoneNum.setText(phone)
        pause()
        return screen
    }

    private fun requestCode(screen: LoginByVerifyCodeActivity, mobile: String): String {
        screen.binding.loginButton.performClick()
        await { server.lastSmsCode(mobile) != null && screen.binding.verifyCodeInput.inputContainer.isShown }
        pause()
        return server.lastSmsCode(mobile)!!
    }

    private fun logIn(phone: String): String {
        val screen = smsLoginScreen(phone)
        val mobile = "${screen.binding.phoneInput.label.text}-$phone"
        screen.binding.verifyCodeInput.input.setText(requestCode(screen, mobile))
        screen.binding.loginButton.performClick()
        await { screen.isFinishing }
        return mobile
    }

    @Test
    fun smsLoginWithTheIssuedCodeLandsLoggedIn() {
        val mobile = logIn("13800001234")
        assertTrue(UserManager.isLoggedIn())
        assertEquals(mobile, UserManager.getMobile())
        val token = UserManager.getLoginCredential()
        assertNotNull(token)
        assertEquals(token, QyNetRequester.getInstance().qyUserTokenInfo[1])
        assertEquals(token, QyAccelerator.getInstance().qyUserToken)
    }

    @Test
    fun smsLoginRefusesAWrongCodeAndABadPhone() {
        UserManager.saveLoginUser(null)
        val screen = smsLoginScreen("13800005678")
        val mobile = "${screen.binding.phoneInput.label.text}-13800005678"
        val code = requestCode(screen, mobile)
        screen.binding.verifyCodeInput.input.setText(if (code == "111111") "222222" else "111111")
        screen.binding.loginButton.performClick()
        await { toastText() == "验证码错误" }
        assertFalse(UserManager.isLoggedIn())
        assertFalse(screen.isFinishing)

        // A number too short to be a phone is refused before any request goes out.
        val sent = server.requestLog.count { it.endsWith("/member/sms_captcha") }
        val other = smsLoginScreen("123")
        other.binding.loginButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入正确格式的手机号", toastText())
        assertEquals(sent, server.requestLog.count { it.endsWith("/member/sms_captcha") })
    }

    @Test
    fun passwordResetThenPasswordLogin() {
        val mobile = logIn("13800004321")
        val oldToken = UserManager.getLoginCredential()
        val forgot = Robolectric.buildActivity(LoginByForgetPwdActivity::class.java).setup().get()
        forgot.binding.phoneInput.tvPhoneNum.setText("13800004321")
        pause()
        forgot.binding.loginButton.performClick()
        await { server.lastSmsCode(mobile) != null && forgot.binding.verifyCodeInput.inputContainer.isShown }
        forgot.binding.verifyCodeInput.input.setText(server.lastSmsCode(mobile))
        pause()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        forgot.binding.loginButton.performClick()
        var next: Intent? = null
        await {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next != null
        }
        val reset = Robolectric.buildActivity(LoginByForgetPwdNextActivity::class.java, next).setup().get()
        reset.binding.passwordInput.etInput.setText("secret99")
        reset.binding.confirmPasswordInput.etInput.setText("secret99")
        pause()
        reset.binding.loginButton.performClick()
        await { UserManager.getLoginCredential() != oldToken && reset.isFinishing }

        UserManager.saveLoginUser(null)
        val login = Robolectric.buildActivity(LoginByAccountPwdActivity::class.java).setup().get()
        login.binding.protocolCheck.actionCheckLayout.performClick()
        // The page opens in phone mode.
        login.binding.phoneInput.tvPhoneNum.setText("13800004321")
        login.binding.passwordInput.etInput.setText("secret99")
        pause()
        login.binding.loginButton.performClick()
        await { login.isFinishing }
        assertEquals(mobile, UserManager.getMobile())
    }

    @Test
    fun logoutFromTheAccountPageClearsTheToken() {
        logIn("13800002468")
        val page = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        await { page.binding.actionButton.isShown }
        page.binding.actionButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        clickDialogConfirm(page)
        await { page.isFinishing }
        assertFalse(UserManager.isLoggedIn())
        assertNull(QyNetRequester.getInstance().qyUserTokenInfo[1])
    }

    @Test
    fun deleteAccountChecksTheBindingsThenOpensTheCancelPage() {
        logIn("13800001357")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val row = (0 until settings.binding.firstItem.childCount).map { settings.binding.firstItem.getChildAt(it) }
            .first { v -> v.findViewById<TextView>(R.id.summary_text)?.text == settings.getString(R.string.pure_mode) }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        row.performClick()
        var started: Intent? = null
        await {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started != null
        }
        assertTrue(server.requestLog.any { it.endsWith("/members/bind_relation") })
        assertEquals(CommWebActivity::class.java.name, started!!.component?.className)
        assertEquals("https://newmobile.example/cancelAccount", started!!.getStringExtra("ParamWebUrl"))
    }

    @Test
    fun deleteAccountOfAWeChatBoundMemberWarnsFirst() {
        logIn("13800002580")
        var bound = false
        WeChatUserUtils.getInstance().bindWeChat("wx-open-58", null) { _, _ -> bound = true }
        await { bound }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        (0 until settings.binding.firstItem.childCount).map { settings.binding.firstItem.getChildAt(it) }
            .first { v -> v.findViewById<TextView>(R.id.summary_text)?.text == settings.getString(R.string.pure_mode) }.performClick()
        val warning = settings.getString(R.string.tips_cancellation_agreement_three)
        await {
            val root = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView ?: settings.window.decorView
            root.findViewById<TextView>(R.id.tv_dialog_message)?.text?.toString() == warning
        }
    }

    @Test
    fun weChatLoginBindsThePhoneItVerifies() {
        UserManager.saveLoginUser(null)
        // The bind page as a WeChat login with no bound phone opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginByBindPhoneActivity::class.java)
            .putExtra("page_data", LoginByBindPhoneActivity.BindType.WechatBind.ordinal).putExtra("open_id", "wx-open-77")
        val screen = Robolectric.buildActivity(LoginByBindPhoneActivity::class.java, intent).setup().get()
        screen.binding.protocolCheck.actionCheckLayout.performClick()
        screen.binding.phoneInput.tvPhoneNum.setText("13800007777")
        pause()
        val mobile = "${screen.binding.phoneInput.label.text}-13800007777"
        screen.binding.loginButton.performClick()
        await { server.lastSmsCode(mobile) != null && screen.binding.verifyCodeInput.inputContainer.isShown }
        screen.binding.verifyCodeInput.input.setText(server.lastSmsCode(mobile))
        pause()
        screen.binding.loginButton.performClick()
        await { UserManager.isLoggedIn() }

        // The open id goes in the bind URL.
        assertTrue(server.requestLog.toString(), server.requestLog.any { it.endsWith("/app/wx-open-77/bind") })
        assertEquals(mobile, UserManager.getMobile())
    }

    @Test
    fun settingsClearsTheCacheItReports() {
        val app = RuntimeEnvironment.getApplication()
        File(app.cacheDir, "junk.bin").writeBytes(ByteArray(4096))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        await { settings.viewModel.getCacheSize().value?.let { it >= 4096 } == true }
        // The cache row is the first of its group.
        settings.binding.firstItem.getChildAt(0).performClick()
        await { settings.viewModel.getCacheSize().value == 0L }
        assertFalse(File(app.cacheDir, "junk.bin").exists())
        // The IP row (the last) opens the net-card dialog; its cancel, worded by the layout, turns the switch back off.
        val ipSwitch = settings.binding.fourthItem.let { it.getChildAt(it.childCount - 1) }.findViewById<android.widget.CompoundButton>(R.id.switch_button)!!
        ipSwitch.performClick()
        var cancel: TextView? = null
        await { cancel = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById(R.id.btn_dialog_disable); cancel != null }
        assertEquals(settings.getString(R.string.cancel), cancel!!.text.toString())
        cancel!!.performClick()
        assertFalse(ipSwitch.isChecked)
    }

    private fun clickDialogConfirm(activity: Activity) {
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val root = dialog?.window?.decorView ?: activity.window.decorView
        root.findViewById<android.view.View>(R.id.btn_dialog_confirm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
