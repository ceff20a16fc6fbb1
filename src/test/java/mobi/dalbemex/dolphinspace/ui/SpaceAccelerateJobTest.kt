package mobi.dalbemex.dolphinspace.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.dolphin.DolphinGameDefinition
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
import com.qy.library.common.QyVpnAuthActivity
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.QyAccelerator
import host.startSpaceOver
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.LoginUserBean
import mobi.welrano.accelerator.v.AccelerateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import start.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Job J16: a game deployed in the virtual space is accelerated from its action button: the space's
 * acceleration page opens with the space game, and the SDK connects through the VPN consent and
 * service as for any game (the guest itself cannot start on this host).
 */
@RunWith(RobolectricTestRunner::class)
class SpaceAccelerateJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val key = DolphinGameKey(1001L, "com.example.starassault")
    private val server = StandInServer.start()

    @After
    fun tearDown() {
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
    fun aSpaceGameIsAcceleratedFromItsActionButton() {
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
        states.setDefinitions(listOf(DolphinGameDefinition(
            key = key, name = "星际突击", englishName = "Star Assault", appName = key.packageName, packageAliases = emptyList(),
            iconUrl = "", description = "", gameStatus = 1, nationalGame = null, trialType = null, trialGameType = null,
            gameDownloadStatus = null, gameUpdateStatus = null, allowDownload = true, allowDownloadWhenHostPackageAvailable = true,
            allowUpdate = false, allowImport = false, googlePolicy = GoogleLoginPolicy.NONE, requiresRuntimeCheck = false,
            lanvalioRequired = false, installPosition = null, tags = emptyList(), badgeText = "", serverVersionName = "2.3.1",
            serverVersionCode = null, zones = listOf(GameListBean.Game.ZoneInfo(name = "亚服", zone_id = 101)),
        )))
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val controller = DolphinGameActionController(page, "space_game_detail")
        // deployed into the space first (download detail and package from the stand-in)
        controller.onGameAction(states.getGameState(key)!!)
        await { states.getGameState(key)!!.task.state.let { it == TaskState.SUCCEEDED || it == TaskState.FAILED } }
        assertEquals(GameInstallAction.ACCELERATE, states.getGameState(key)!!.primaryAction)
        val bind = Intent(app, QyProxyService::class.java).setAction("com.renvatec.libsdk.qyproxy.START_SERVICE")
        val service = Robolectric.buildService(QyProxyService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, QyProxyService::class.java), service.get().onBind(bind))

        controller.onGameAction(states.getGameState(key)!!)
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

        assertEquals(1001, QyAccelerator.getInstance().curAccOkGameId)
        assertEquals(101, QyAccelerator.getInstance().getCurAccOkZoneId())
        assertTrue(accelerate.viewModel.isSpaceAcceleration())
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
