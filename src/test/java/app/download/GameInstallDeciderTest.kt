package app.download

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class GameInstallDeciderTest {
    private val allowAll = DrataLorGamePackageRules(allowImport = true, allowDownload = true, allowUpdate = true)
    private val notInstalled = DrataLorGameLocalFacts(installedInDrataLor = false, hostPackageAvailable = false, updateAvailable = false)

    @Test
    fun idleGameIsOfferedByWhatIsAllowedAndWhatIsInstalled() {
        val idle = TaskSnapshot()
        assertEquals(GameInstallAction.DOWNLOAD, GameInstallDecider.decideAction(allowAll, notInstalled, idle))
        assertEquals(GameInstallAction.IMPORT,
            GameInstallDecider.decideAction(allowAll, notInstalled.copy(hostPackageAvailable = true), idle))
        assertEquals(GameInstallAction.UPDATE,
            GameInstallDecider.decideAction(allowAll, notInstalled.copy(installedInDrataLor = true, updateAvailable = true), idle))
        assertEquals(GameInstallAction.ACCELERATE,
            GameInstallDecider.decideAction(allowAll.copy(allowUpdate = false),
                notInstalled.copy(installedInDrataLor = true, updateAvailable = true), idle))
    }

    @Test
    fun gameNeitherInstalledNorDownloadableNorImportableOffersNothing() {
        val nothingAllowed = DrataLorGamePackageRules(allowImport = false, allowDownload = false, allowUpdate = false)
        assertEquals(GameInstallAction.NONE, GameInstallDecider.decideAction(nothingAllowed, notInstalled, TaskSnapshot()))
    }

    @Test
    fun failureAtInstallStageOffersInstallElseRetry() {
        val type = TaskType.values().first()
        val installFailed = TaskSnapshot(type = type, state = TaskState.FAILED, failureStage = TaskStage.INSTALL)
        assertEquals(GameInstallAction.INSTALL, GameInstallDecider.decideAction(allowAll, notInstalled, installFailed))
        val otherStage = TaskStage.values().first { it != TaskStage.INSTALL }
        assertEquals(GameInstallAction.RETRY,
            GameInstallDecider.decideAction(allowAll, notInstalled, installFailed.copy(failureStage = otherStage)))
        assertEquals(GameInstallAction.NONE,
            GameInstallDecider.decideAction(allowAll, notInstalled, TaskSnapshot(type = type, state = TaskState.RUNNING)))
    }

    @Test
    fun inconsistentSnapshotIsRejected() {
        assertThrows(IllegalArgumentException::class.java) { TaskSnapshot(state = TaskState.RUNNING) }
        assertThrows(IllegalArgumentException::class.java) { TaskSnapshot(progressPercent = 101) }
    }
}
