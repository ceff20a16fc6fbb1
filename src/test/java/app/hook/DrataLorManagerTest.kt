package app.hook

import android.app.Application
import app.download.DrataLorLaunchRequest
import app.result.ErrorCode
import app.result.ErrorStage
import app.result.Result
import host.startSpaceOver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The virtual space's start chain refuses what comes out of order or blank. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrataLorManagerTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        startSpaceOver()
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = startSpaceOver()

    private fun create() = DrataLorManager.create(
        DrataLorConfig(app, app, resolveCacheDir(app.externalCacheDir, app.cacheDir)),
    )

    @Test
    fun initializeBeforeAttachIsRefusedAsNotReady() {
        val result = create().runtime().initialize()
        val error = (result as Result.Failure).error
        assertEquals(ErrorCode.NOT_READY, error.code)
        assertEquals(ErrorStage.VALIDATE, error.stage)
        assertNotNull(error.message)
        // nothing is served before the space is ready
        val games = DrataLorManager.getInstance().gameService.listInstalledApps()
        assertEquals(ErrorCode.NOT_READY, (games as Result.Failure).error.code)
    }

    @Test
    fun launchOfABlankPackageNeverReachesTheEngine() {
        val manager = create()
        manager.runtime().attach()
        manager.runtime().initialize()

        val blank = manager.gameService.launchApp(DrataLorLaunchRequest(" "))
        assertEquals(ErrorCode.INVALID_ARGUMENT, (blank as Result.Failure).error.code)
    }
}
