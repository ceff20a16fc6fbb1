/*
 * Pairs a game definition with its live install, update, zone and acceleration status.
 */
package app.dolphin

import app.download.GameInstallAction
import app.download.TaskSnapshot
import mobi.welrano.accelerator.model.GameListBean

/**
 * Every field except definition has a default, so a new state starts idle, not installed and with
 * no failure. updatedAtEpochMs reads the clock at construction when it is not passed.
 */
data class DolphinGameState(
    val definition: DolphinGameDefinition,
    val level: Int? = null,
    val task: TaskSnapshot = TaskSnapshot(),
    val installedInSpace: Boolean = false,
    val hostPackageAvailable: Boolean = false,
    val updateAvailable: Boolean = false,
    val primaryAction: GameInstallAction = GameInstallAction.NONE,
    val selectedZoneInfo: GameListBean.Game.ZoneInfo? = null,
    val accelerationState: AccelerationState = AccelerationState.IDLE,
    val running: Boolean = false,
    val lastFailure: DolphinGameFailure? = null,
    val installedAtEpochMs: Long = 0L,
    val updatedAtEpochMs: Long = System.currentTimeMillis(),
)
