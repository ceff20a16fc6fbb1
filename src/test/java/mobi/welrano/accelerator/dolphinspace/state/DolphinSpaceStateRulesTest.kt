package mobi.welrano.accelerator.dolphinspace.state

import android.app.Application
import app.dolphin.AccelerationState
import app.dolphin.DolphinGameDefinition
import app.dolphin.FailureStage
import app.dolphin.GoogleLoginPolicy
import app.download.GameInstallAction
import app.download.TaskSnapshot
import app.download.TaskStage
import app.download.TaskState
import app.download.TaskType
import app.download3.CertStage
import app.download3.DolphinCertificateFailure
import app.result.DownloadError
import app.result.ErrorCode
import app.result.ErrorScope
import app.result.ErrorStage
import app.result.Result
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The state machine of DolphinSpaceStateManager: primary action, launch generations, prompts, catalog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DolphinSpaceStateRulesTest {
    private val key = DolphinGameKey(7L, "com.example.seven")
    private val pending = ArrayList<Runnable>()
    private var answer: Result<*> = Result.InstallSuccess(Unit)
    private val states = DolphinSpaceStateManager(launcher = { answer }, launchExecutor = { pending += it })

    private fun definition(k: DolphinGameKey = key, allowImport: Boolean = true) = DolphinGameDefinition(
        key = k, name = "Seven", englishName = "Seven", appName = k.packageName, packageAliases = emptyList(),
        iconUrl = "", description = "", gameStatus = 1, nationalGame = null, trialType = null, trialGameType = null,
        gameDownloadStatus = null, gameUpdateStatus = null, allowDownload = true, allowDownloadWhenHostPackageAvailable = true,
        allowUpdate = true, allowImport = allowImport, googlePolicy = GoogleLoginPolicy.NONE, requiresRuntimeCheck = false,
        lanvalioRequired = false, installPosition = null, tags = emptyList(), badgeText = "", serverVersionName = "1.0",
        serverVersionCode = null, zones = emptyList(),
    )

    private fun action() = states.getGameState(key)!!.primaryAction

    private fun runLaunches() {
        val run = pending.toList()
        pending.clear()
        run.forEach { it.run() }
    }

    @Test
    fun primaryActionFollowsTaskAndInstallFlags() {
        states.setDefinitions(listOf(definition()))
        assertEquals(GameInstallAction.DOWNLOAD, action())

        states.setGameTask(key, TaskSnapshot(type = TaskType.DOWNLOAD, state = TaskState.RUNNING, progressPercent = 40))
        assertEquals(GameInstallAction.NONE, action())
        states.setGameTask(key, TaskSnapshot(type = TaskType.DOWNLOAD, state = TaskState.FAILED, failureStage = TaskStage.INSTALL))
        assertEquals(GameInstallAction.INSTALL, action())
        states.setGameTask(key, TaskSnapshot(type = TaskType.DOWNLOAD, state = TaskState.FAILED, failureStage = TaskStage.DOWNLOAD))
        assertEquals(GameInstallAction.RETRY, action())

        states.setGameTask(key, TaskSnapshot(type = TaskType.DOWNLOAD, state = TaskState.SUCCEEDED, progressPercent = 100))
        states.updateInstallFlags(key, installedInSpace = true, hostPackageAvailable = false, updateAvailable = false)
        assertEquals(GameInstallAction.ACCELERATE, action())
        assertTrue(states.getGameState(key)!!.installedAtEpochMs > 0L)
        states.updateInstallFlags(key, installedInSpace = true, hostPackageAvailable = false, updateAvailable = true)
        assertEquals(GameInstallAction.UPDATE, action())

        states.markImported(key)
        states.setHomeGamesTransient(listOf(key), setOf(key))
        assertEquals(GameInstallAction.IMPORT, action())
        assertEquals(0L, states.getGameState(key)!!.installedAtEpochMs)
    }

    @Test
    fun launchAnswerIsRecordedOnlyForTheNewestLaunch() {
        states.setDefinitions(listOf(definition()))
        assertFalse(states.launchGame(key))

        states.markStarting(key)
        assertTrue(states.isStartingGame())
        assertTrue(states.launchGame(key))
        answer = Result.Failure(DownloadError(ErrorCode.PROVIDER_FAILURE, ErrorScope.LAUNCH, ErrorStage.PROVIDER, "no guest", "guest_runtime_unavailable"))
        states.markStarting(key)
        runLaunches()
        assertEquals(AccelerationState.LAUNCHING, states.getGameState(key)!!.accelerationState)

        states.launchGame(key)
        runLaunches()
        val failed = states.getGameState(key)!!
        assertEquals(AccelerationState.FAILED, failed.accelerationState)
        assertEquals(FailureStage.LAUNCH, failed.lastFailure!!.stage)
        assertEquals("guest_runtime_unavailable", failed.lastFailure!!.code)
        assertFalse(states.isStartingGame())

        answer = Result.InstallSuccess(Unit)
        states.markStarting(key)
        states.launchGame(key)
        runLaunches()
        val running = states.getGameState(key)!!
        assertEquals(AccelerationState.ACCELERATED, running.accelerationState)
        assertTrue(running.running)
        assertNull(running.lastFailure)
    }

    @Test
    fun environmentErrorAndStopReturnToIdle() {
        states.setDefinitions(listOf(definition()))
        states.reportEnvironmentError(key, "RUNTIME_REQUIRED", "install the runtime")
        val rejected = states.getGameState(key)!!
        assertEquals(AccelerationState.IDLE, rejected.accelerationState)
        assertEquals(FailureStage.ENVIRONMENT, rejected.lastFailure!!.stage)

        states.markStarting(key)
        states.stopAcceleration(key)
        assertEquals(AccelerationState.IDLE, states.getGameState(key)!!.accelerationState)
        assertNull(states.getGameState(key)!!.lastFailure)
        assertFalse(states.isStartingGame())
        assertFalse(states.relaunchAcceleratedGame())
    }

    @Test
    fun certificatePromptOfAnOlderLaunchIsIgnored() {
        states.setDefinitions(listOf(definition()))
        states.markStarting(key)
        val failure = DolphinCertificateFailure(CertStage.DOWNLOAD, "CERT_DOWNLOAD_FAILED", "offline")
        val old = DolphinCertificateLaunchPrompt(key, 1L, failure)
        states.markStarting(key)

        states.confirmPrompt(old, retry = false)
        assertEquals(AccelerationState.LAUNCHING, states.getGameState(key)!!.accelerationState)

        states.confirmPrompt(DolphinCertificateLaunchPrompt(key, 2L, failure), retry = false)
        assertEquals(AccelerationState.IDLE, states.getGameState(key)!!.accelerationState)
        assertTrue(pending.isEmpty())
    }

    @Test
    fun newCatalogKeepsInstalledGamesAndTheHomeOrder() {
        val other = DolphinGameKey(8L, "com.example.eight")
        states.setDefinitions(listOf(definition(), definition(other)))
        states.setHomeKeys(listOf(other, key))
        states.updateInstallFlags(key, installedInSpace = true, hostPackageAvailable = false, updateAvailable = false)
        states.removeFromHome(key)
        assertEquals(listOf(key, other), states.visibleKeys)
        assertTrue(states.persistState())
        assertFalse(states.persistState())

        states.setDefinitions(emptyList())
        assertTrue(states.getGameState(key)!!.installedInSpace)
        assertNull(states.getGameState(other))
        assertEquals(listOf(key), states.visibleKeys)
    }
}
