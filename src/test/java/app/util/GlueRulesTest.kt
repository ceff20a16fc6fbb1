package app.util

import android.os.Looper
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetInitConfig
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.standin.StandInApiServer
import mobi.welrano.accelerator.model.GameListBean
import org.greenrobot.eventbus.EventBus
import app.storage.KeyValueStore
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The rules the shared glue carries: the accelerate list's game state, the client config fetched
 * through the stand-in API server.
 * Under the app's own Application (App).
 */
@RunWith(RobolectricTestRunner::class)
class GlueRulesTest {

    private var server: StandInApiServer? = null

    @Before
    fun setUp() {
        KeyValueStore.of(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server?.let {
            System.clearProperty(QyNetLocalApi.SETTING)
            it.stop()
        }
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun game(id: Int, pkg: String? = null) = GameListBean.Game(game_id = id, cn_name = "g$id", game_status = 2).apply {
        local_pkg_name = pkg
    }

    @Test
    fun gameListCarriesDeviceStateOntoServerListsAndFollowsInstalls() {
        val manager = GameManager.getInstance()
        val downloading = game(7001, "com.example.seven").apply {
            downloadTaskId = 42L
            downloadProgress = 30
        }
        manager.addDownloadGame(downloading)

        // A download task finds its game.
        var found: GameListBean.Game? = null
        manager.findGameByTaskId(42L) { found = it }
        assertSame(downloading, found)

        // A server list gets the device state copied on, or the list's own instance.
        val listed = game(7001)
        var copied: List<GameListBean.Game> = emptyList()
        manager.checkGamesExist(listOf(listed)) { copied = it }
        assertSame(listed, copied[0])
        assertEquals(30, listed.downloadProgress)
        assertEquals(42L, listed.downloadTaskId)
        manager.checkGamesExist(listOf(game(7001)), true) { copied = it }
        assertSame(downloading, copied[0])

        // Installing the package makes the game startable and ends its download.
        manager.notifyPackageAdded("com.example.seven")
        assertTrue(manager.getGameById(7001)!!.canStart)
        found = null
        manager.findGameByTaskId(42L) { found = it }
        assertNull(found)

        // Removing it takes the game off the list (it is neither downloading nor accelerating).
        manager.removePackage("com.example.seven")
        assertNull(manager.allGameMap[7001])
    }

    @Test
    fun clientConfigIsFetchedFromTheServerAndReadByKey() {
        val s = StandInApiServer().start()
        server = s
        System.setProperty(QyNetLocalApi.SETTING, s.baseUrl)
        QyNetRequester.getInstance().init(
            RuntimeEnvironment.getApplication(),
            QyNetInitConfig(apiKeyForCode = "error_code", apiKeyForMsg = "error_msg", commonBaseUrl = "https://api.accelerator.example")
        )
        var result: Boolean? = null
        AccelManager.requestInitConfig { result = it }
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(true, result)
        assertTrue(s.requestLog.any { it.contains("/client/config") })
        // A key the server did not send reads as the caller's default.
        assertEquals("fallback", AccelManager.getClientConfig("NO_SUCH_KEY_IN_CONFIG", "fallback"))
    }
}
