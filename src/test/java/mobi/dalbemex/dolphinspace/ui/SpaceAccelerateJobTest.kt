package mobi.dalbemex.dolphinspace.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dolphin.AccelerationState
import app.dolphin.DolphinGameMapper
import app.dolphin.DolphinGameState
import app.dolphin.GoogleLoginPolicy
import app.download.GameInstallAction
import app.download.TaskState
import app.hook.DrataLorConfig
import app.hook.DrataLorManager
import app.hook.resolveCacheDir
import app.storage.KeyValueStore
import app.util.UserManager
import com.google.gson.Gson
import com.jy.boxsdk.JYVirtualSpaceManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qy.library.common.QyVpnAuthActivity
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.QyAccelerator
import host.startSpaceOver
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.net.DolphinGameListDto
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.model.LoginUserBean
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.v.AccelerateActivity
import mobi.welrano.accelerator.v.MainActivity
import mobi.welrano.accelerator.v.fragment.MainAccFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowNetworkInfo
import start.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The virtual space stands in the accelerate tab; a game deployed there from its
 * library is accelerated from its action button (the space's acceleration page opens with the
 * space game, and the SDK connects through the VPN consent and service as for any game), then
 * launched in the space, whose guest boundary answers that the guest cannot start on this host:
 * the game's state and a toast say so.
 */
@RunWith(RobolectricTestRunner::class)
class SpaceAccelerateJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val key = DolphinGameKey(1002L, "com.example.canyonkings")
    private val server = StandInServer.start()

    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        QyAccelerator.getInstance().stopQyGameAccelerate("test")
        // the space engine keeps its guests for the process: the next test starts without this one
        JYVirtualSpaceManager.get().uninstall(key.packageName)
        DolphinSpaceStateManager.getInstance().updateInstallFlags(key, false, false, false)
        DolphinSpaceStateManager.getInstance().setDefinitions(emptyList())
        KeyValueStore.remove("KeyUserLoginInfoBean")
        startSpaceOver()
        server.close()
    }

    @Test
    fun aSpaceGameFromTheAccelerateTabIsDeployedAcceleratedAndLaunched() {
        QyAccelerator.getInstance().application = null
        UserManager.saveLoginUser(Gson().fromJson(signIn("13800000003"), LoginUserBean::class.java))
        App.instance.initialize(null)
        await { QyAccelerator.getInstance().qyUserToken != null }
        startSpaceOver()
        val manager = DrataLorManager.create(DrataLorConfig(app, app, resolveCacheDir(app.externalCacheDir, app.cacheDir)))
        manager.runtime().attach()
        manager.runtime().initialize()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
        )
        val states = DolphinSpaceStateManager.getInstance()
        // the accelerate tab (the main screen's first tab) hosts the space once the channel config enables it
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get()
        var space: DolphinSpaceFragment? = null
        await {
            space = main.supportFragmentManager.fragments.filterIsInstance<MainAccFragment>().firstOrNull()
                ?.childFragmentManager?.findFragmentById(R.id.fragmentContainer) as? DolphinSpaceFragment
            space?.view != null
        }
        space!!.requireView().findViewById<View>(R.id.state_result_binding)!!.findViewById<View>(R.id.action_text)!!.performClick()
        val library = Robolectric.buildActivity(DolphinGameLibraryActivity::class.java, nextActivity(DolphinGameLibraryActivity::class.java))
            .also { opened += it }.setup().get()
        val button = { library.findViewById<RecyclerView>(R.id.game_list)!!.getChildAt(1)?.findViewById<View>(R.id.action_button) }
        await { button() != null }
        // the second game (one zone) is deployed into the space first (download detail and package from the stand-in)
        button()!!.performClick()
        await { states.getGameState(key)!!.task.state.let { it == TaskState.SUCCEEDED || it == TaskState.FAILED } }
        assertEquals(GameInstallAction.ACCELERATE, states.getGameState(key)!!.primaryAction)
        val bind = Intent(app, QyProxyService::class.java).setAction("com.renvatec.libsdk.qyproxy.START_SERVICE")
        val service = Robolectric.buildService(QyProxyService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, QyProxyService::class.java), service.get().onBind(bind))

        // once its button shows the deployed game, a tap accelerates it
        await { button()!!.isEnabled }
        button()!!.performClick()
        val intent = nextActivity(AccelerateActivity::class.java)
        assertTrue(intent.getBooleanExtra("extra_is_space_acceleration", false))
        val accelerate = Robolectric.buildActivity(AccelerateActivity::class.java, intent).setup().get()
        val consentPage = Robolectric.buildActivity(QyVpnAuthActivity::class.java, nextActivity(QyVpnAuthActivity::class.java)).setup().get()
        val consent = shadowOf(consentPage).nextStartedActivityForResult
        shadowOf(consentPage).receiveResult(consent.intent, Activity.RESULT_OK, null)
        var start: Intent? = null
        await { start = shadowOf(app).nextStartedService?.takeIf { it.action == null } ?: start; start != null }
        service.create().withIntent(start).startCommand(0, 1)
        await { QyAccelerator.getInstance().isCurAccSuccess(null) }

        assertEquals(1002, QyAccelerator.getInstance().curAccOkGameId)
        assertEquals(101, QyAccelerator.getInstance().getCurAccOkZoneId())
        assertTrue(accelerate.viewModel.isSpaceAcceleration())
        // once accelerated, the game is launched in the space and stops at the guest boundary
        await { states.getGameState(key)!!.accelerationState == AccelerationState.FAILED }
        assertEquals("guest_runtime_unavailable", states.getGameState(key)!!.lastFailure!!.code)
        val message = states.getGameState(key)!!.lastFailure!!.message
        await { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }
    }

    @Test
    fun aForcedGoogleLoginOffersNoSkipWhileAGuideOffersToStartAnyway() {
        App.instance.initialize(null)
        val body = URL(StandInServer.running().baseUrl + "/api/virtual_space_bff/v1/virtual_space/game/list?tag=all").readText()
        val dto = Gson().fromJson(JsonParser.parseString(body).asJsonObject.get("data"), DolphinGameListDto::class.java)
        // no stand-in game needs a Google login: the test's copy of a two-zone game does
        val game = DolphinGameMapper.toGameDefinitions(dto.games.orEmpty()).first { it.zones.size > 1 }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).also { opened += it }.setup().get()
        val controller = DolphinGameActionController(activity, "space_game_library")
        // the zone chevron asks the controller for the game's zone, which first runs the Google check
        val skip = { policy: GoogleLoginPolicy ->
            CommonDialog.dismissDialog("dolphin_google_guide_" + game.key.gameId)
            controller.checkZoneAccess(DolphinGameState(game.copy(googlePolicy = policy)))
            var button: TextView? = null
            await { button = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findViewById(R.id.btn_dialog_disable); button != null }
            button!!
        }
        assertEquals(View.GONE, skip(GoogleLoginPolicy.REQUIRED).visibility)
        val guide = skip(GoogleLoginPolicy.GUIDE_ONLY)
        assertEquals(View.VISIBLE, guide.visibility)
        assertEquals(activity.getString(R.string.dolphin_google_policy_start_acceleration), guide.text.toString())
    }

    private fun signIn(mobile: String): JsonObject {
        val base = StandInServer.running().baseUrl + "/api/common_bll/v1/member/"
        post(base + "sms_captcha", "mobile=$mobile")
        val answer = post(base + "action/captcha_login", "mobile=$mobile&sms_code=${StandInServer.running().lastSmsCode(mobile)}")
        return Gson().fromJson(answer, JsonObject::class.java).getAsJsonObject("data")
    }

    private fun post(url: String, form: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.inputStream.use { String(it.readBytes()) }
    }

    private fun nextActivity(type: Class<*>): Intent {
        var found: Intent? = null
        await {
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.className == type.name) found = next
            found != null
        }
        return found!!
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
