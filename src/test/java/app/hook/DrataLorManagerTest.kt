package app.hook

import android.app.Application
import app.download.DrataLorLaunchRequest
import app.result.ErrorCode
import app.result.ErrorScope
import app.result.ErrorStage
import app.result.Result
import base.jy.space.JYBoxCore
import com.jy.boxsdk.JYVirtualSpaceManager
import host.startSpaceOver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The start chain of the virtual space: create + attach (attachBaseContext), then initialize. */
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
    fun createAttachInitializeMakesTheSpaceReady() {
        assertNull(DrataLorManager.getInstanceOrNull())
        val manager = create()
        assertSame(manager, create())

        assertTrue(manager.runtime().attach() is Result.Success)
        assertEquals(app.packageName, JYBoxCore.instance.hostPackageName)
        assertEquals(java.io.File(app.filesDir, "dratalor"), PathResolver.rootDir)

        val init = DrataLorManager.getInstanceOrNull()?.runtime()?.initialize()
        assertTrue(init is Result.Success)
        assertTrue(JYVirtualSpaceManager.get().isReady)
        val games = manager.gameService.listInstalledApps()
        assertEquals(emptyList<Any>(), (games as Result.Success).value)
    }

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
    fun launchOfAGameNotInstalledInTheSpaceIsRefusedWithItsError() {
        val manager = create()
        manager.runtime().attach()
        manager.runtime().initialize()

        val result = manager.gameService.launchApp(DrataLorLaunchRequest("com.example.notinstalled"))

        val error = (result as Result.Failure).error
        assertEquals(ErrorScope.LAUNCH, error.scope)
        assertEquals(ErrorCode.PROVIDER_FAILURE, error.code)
        assertEquals("not_installed", error.providerCode)
        // a blank package never reaches the engine
        val blank = manager.gameService.launchApp(DrataLorLaunchRequest(" "))
        assertEquals(ErrorCode.INVALID_ARGUMENT, (blank as Result.Failure).error.code)
    }
}
