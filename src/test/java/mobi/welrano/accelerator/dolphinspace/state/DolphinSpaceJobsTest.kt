package mobi.welrano.accelerator.dolphinspace.state

import android.app.Application
import android.os.Looper
import app.dolphin.AccelerationState
import app.dolphin.DolphinGameDefinition
import app.dolphin.DolphinGameMapper
import app.dolphin.FailureStage
import app.download.GameInstallAction
import app.download.TaskStage
import app.download.TaskState
import app.download3.ConfigStore
import app.download3.DolphinGameInstaller
import app.download3.PackageInstallTracker
import app.hook.DrataLorConfig
import app.hook.DrataLorManager
import app.hook.resolveCacheDir
import app.result.Result
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.qy.net.standin.StandInApiServer
import host.startSpaceOver
import java.net.URL
import java.util.concurrent.Executor
import mobi.dalbemex.dolphinspace.ui.DolphinGameActionsImpl
import mobi.dalbemex.dolphinspace.ui.DolphinGameDeleteResult
import mobi.dalbemex.dolphinspace.ui.deleteGame
import mobi.welrano.accelerator.dolphinspace.net.DolphinGameListDto
import mobi.welrano.accelerator.model.DownloadDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The virtual-space jobs on Robolectric: the space's game list from the stand-in server, a
 * downloaded game installed into the space, its start (up to the guest boundary) and its delete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DolphinSpaceJobsTest {
    private val direct = Executor { it.run() }
    private lateinit var server: StandInApiServer
    private lateinit var states: DolphinSpaceStateManager
    private lateinit var installer: DolphinGameInstaller

    @Before
    fun setUp() {
        startSpaceOver()
        val app = RuntimeEnvironment.getApplication()
        val manager = DrataLorManager.create(DrataLorConfig(app, app, resolveCacheDir(app.externalCacheDir, app.cacheDir)))
        assertTrue(manager.runtime().attach() is Result.Success)
        assertTrue(manager.runtime().initialize() is Result.Success)
        server = StandInApiServer(0).start()
        states = DolphinSpaceStateManager(launchExecutor = direct)
        installer = DolphinGameInstaller(store = ConfigStore(), states = states, installExecutor = direct)
    }

    @After
    fun tearDown() {
        server.stop()
        startSpaceOver()
    }

    /** The space's game list as the stand-in serves it, through the app's mapper into the state. */
    private fun loadCatalog(): List<DolphinGameDefinition> {
        val body = URL("${server.baseUrl}/api/virtual_space_bff/v1/virtual_space/game/list?tag=all").readText()
        val data = JsonParser.parseString(body).asJsonObject.get("data")
        val definitions = DolphinGameMapper.toGameDefinitions(Gson().fromJson(data, DolphinGameListDto::class.java).games.orEmpty())
        states.setDefinitions(definitions)
        states.setHomeKeys(definitions.map { it.key })
        return definitions
    }

    private fun detailFor(definition: DolphinGameDefinition) = DownloadDetail(
        app_name = definition.key.packageName, app_type = null, cn_name = definition.name, download_addr = null,
        download_type = 1, game_download_status = 1, game_update_status = 0, game_file_size = "1", game_icon = null,
        game_id = definition.key.gameId.toInt(), game_version = definition.serverVersionName, game_version_code = null,
        update_logs = null, national_game = 0, is_config_limit = 0,
    ).apply { decodeDownloadAddress = "${server.packageBaseUrl}/download/games/${definition.key.packageName}.apk" }

    private fun awaitTask(definition: DolphinGameDefinition, done: (TaskState) -> Boolean): TaskState {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val state = states.getGameState(definition.key)!!.task.state
            if (done(state)) return state
            Thread.sleep(20)
        }
        throw AssertionError("task of ${definition.key} did not end")
    }

    private fun install(): DolphinGameDefinition {
        val game = loadCatalog().first { it.key.packageName == "com.example.starassault" }
        assertTrue(installer.startDownload(game, detailFor(game), isUpdate = false).isSuccess)
        assertEquals(TaskState.SUCCEEDED, awaitTask(game) { it == TaskState.SUCCEEDED || it == TaskState.FAILED })
        return game
    }

    @Test
    fun spaceGameListShowsTheServersGames() {
        val definitions = loadCatalog()
        shadowOf(Looper.getMainLooper()).idle()

        val home = states.stateLiveData.value!!.homeGames
        assertEquals(8, home.size)
        assertEquals(definitions.map { it.name }, home.map { it.definition.name })
        assertTrue(home.all { it.primaryAction == GameInstallAction.DOWNLOAD })
    }

    @Test
    fun downloadedGameIsInstalledIntoTheSpace() {
        val game = install()

        val state = states.getGameState(game.key)!!
        assertTrue(state.installedInSpace)
        assertEquals(GameInstallAction.ACCELERATE, state.primaryAction)
        assertEquals(game.key, states.visibleKeys.first())
        val installed = (DrataLorManager.getInstance().gameService.isInstalled(game.key.packageName) as Result.Success).value
        assertTrue(installed)
    }

    @Test
    fun downloadOfAGameBeingImportedEndsAsAnInstallFailure() {
        val game = loadCatalog().first { it.key.packageName == "com.example.starassault" }
        assertTrue(PackageInstallTracker.tryAcquireQueued(game.key.packageName))
        try {
            assertTrue(installer.startDownload(game, detailFor(game), isUpdate = false).isSuccess)
            assertEquals(TaskState.FAILED, awaitTask(game) { it == TaskState.SUCCEEDED || it == TaskState.FAILED })
        } finally {
            PackageInstallTracker.finishQueued(game.key.packageName)
        }

        val state = states.getGameState(game.key)!!
        assertEquals(TaskStage.INSTALL, state.task.failureStage)
        assertEquals(GameInstallAction.INSTALL, state.primaryAction)
    }

    @Test
    fun startedGameRunsUpToTheGuestBoundary() {
        val game = install()

        states.markStarting(game.key)
        assertTrue(states.isStartingGame())
        assertTrue(states.launchGame(game.key))

        val state = states.getGameState(game.key)!!
        assertFalse(states.isStartingGame())
        assertEquals(AccelerationState.FAILED, state.accelerationState)
        assertEquals(FailureStage.LAUNCH, state.lastFailure!!.stage)
        assertEquals("guest_runtime_unavailable", state.lastFailure!!.code)
    }

    @Test
    fun deletedGameLeavesTheSpace() {
        val game = install()

        val result = deleteGame(game.key, DolphinGameActionsImpl(states, installer))

        assertEquals(DolphinGameDeleteResult.Deleted, result)
        val installed = (DrataLorManager.getInstance().gameService.isInstalled(game.key.packageName) as Result.Success).value
        assertFalse(installed)
        val state = states.getGameState(game.key)!!
        assertFalse(state.installedInSpace)
        assertEquals(GameInstallAction.DOWNLOAD, state.primaryAction)
    }

    @Test
    fun notInstalledGameIsRefusedAtLaunch() {
        val game = loadCatalog().first()
        states.markStarting(game.key)
        states.launchGame(game.key)

        val failure = states.getGameState(game.key)!!.lastFailure!!
        assertEquals(FailureStage.LAUNCH, failure.stage)
        assertEquals("not_installed", failure.code)
    }

    @Test
    fun failedDownloadIsReportedAtTheDownloadStage() {
        val game = loadCatalog().first { it.key.packageName !in setOf("com.example.starassault", "com.example.canyonkings") }
        assertTrue(installer.startDownload(game, detailFor(game), isUpdate = false).isSuccess)
        assertEquals(TaskState.FAILED, awaitTask(game) { it == TaskState.FAILED || it == TaskState.SUCCEEDED })

        val task = states.getGameState(game.key)!!.task
        assertEquals(TaskStage.DOWNLOAD, task.failureStage)
        assertEquals(GameInstallAction.RETRY, states.getGameState(game.key)!!.primaryAction)
    }

    @Test
    fun gameUnderInstallCannotBeDeleted() {
        val game = loadCatalog().first()
        states.setGameTask(game.key, app.download.TaskSnapshot(type = app.download.TaskType.DOWNLOAD, state = TaskState.RUNNING))

        val result = deleteGame(game.key, DolphinGameActionsImpl(states, installer))

        assertTrue(result is DolphinGameDeleteResult.Rejected)
        assertFalse(installer.deleteGame(game.key))
    }
}
