package mobi.dalbemex.dolphinspace.ui

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.dolphin.AccelerationState
import app.dolphin.DolphinGameDefinition
import app.dolphin.FailureStage
import app.dolphin.GoogleLoginPolicy
import app.download.GameInstallAction
import app.download.TaskState
import app.hook.DrataLorConfig
import app.hook.DrataLorManager
import app.hook.resolveCacheDir
import app.result.Result
import app.storage.KeyValueStore
import host.startSpaceOver
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.model.LoginUserBean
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
import manager.AppController

/**
 * A game tap on the space's game page: the game is deployed into the space (its download detail and
 * package from the stand-in server), and the next tap starts it there, up to the guest boundary (no
 * guest process can start on this host, so the engine answers guest_runtime_unavailable).
 */
@RunWith(RobolectricTestRunner::class)
class DolphinGameActionControllerTest {
    private val key = DolphinGameKey(1001L, "com.example.starassault")
    private lateinit var server: AutoCloseable

    @After
    fun tearDown() {
        KeyValueStore.remove("KeyUserLoginInfoBean")
        KeyValueStore.remove("KeySkipDolphinSpaceAcceleration")
        startSpaceOver()
        server.close()
    }

    private fun awaitGame(states: DolphinSpaceStateManager, done: (app.dolphin.DolphinGameState) -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done(states.getGameState(key)!!)) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("game did not settle: ${states.getGameState(key)}")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun tapDeploysTheGameIntoTheSpaceAndTheNextTapStartsItUpToTheGuest() {
        val app = RuntimeEnvironment.getApplication()
        server = StandInServer.start()
        var requesterReady = false
        AppController.activate(app) { requesterReady = true }
        while (!requesterReady) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        startSpaceOver()
        val manager = DrataLorManager.create(DrataLorConfig(app, app, resolveCacheDir(app.externalCacheDir, app.cacheDir)))
        assertTrue(manager.runtime().attach() is Result.Success)
        assertTrue(manager.runtime().initialize() is Result.Success)
        KeyValueStore.put("KeyUserLoginInfoBean", LoginUserBean(member_id = "1", login_credential = "token"))
        // on Wi-Fi (on mobile data the download first asks to confirm its size)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
        )
        val states = DolphinSpaceStateManager.getInstance()
        states.setDefinitions(listOf(DolphinGameDefinition(
            key = key, name = "Star Assault", englishName = "Star Assault", appName = key.packageName, packageAliases = emptyList(),
            iconUrl = "", description = "", gameStatus = 1, nationalGame = null, trialType = null, trialGameType = null,
            gameDownloadStatus = null, gameUpdateStatus = null, allowDownload = true, allowDownloadWhenHostPackageAvailable = true,
            allowUpdate = false, allowImport = false, googlePolicy = GoogleLoginPolicy.NONE, requiresRuntimeCheck = false,
            lanvalioRequired = false, installPosition = null, tags = emptyList(), badgeText = "", serverVersionName = "2.3.1",
            serverVersionCode = null, zones = emptyList(),
        )))
        assertEquals(GameInstallAction.DOWNLOAD, states.getGameState(key)!!.primaryAction)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val controller = DolphinGameActionController(activity, "space_game_detail")

        controller.onGameAction(states.getGameState(key)!!)
        awaitGame(states) { it.task.state == TaskState.SUCCEEDED || it.task.state == TaskState.FAILED }

        assertEquals(TaskState.SUCCEEDED, states.getGameState(key)!!.task.state)
        assertTrue((manager.gameService.isInstalled(key.packageName) as Result.Success).value)
        assertEquals(GameInstallAction.ACCELERATE, states.getGameState(key)!!.primaryAction)

        // acceleration is switched off for the space: the tap starts the game at once
        KeyValueStore.put("KeySkipDolphinSpaceAcceleration", true)
        controller.onGameAction(states.getGameState(key)!!)
        awaitGame(states) { it.accelerationState != AccelerationState.LAUNCHING }
        shadowOf(Looper.getMainLooper()).idle()

        val launched = states.getGameState(key)!!
        assertEquals(AccelerationState.FAILED, launched.accelerationState)
        assertEquals(FailureStage.LAUNCH, launched.lastFailure!!.stage)
        assertEquals("guest_runtime_unavailable", launched.lastFailure!!.code)
    }
}
