package app.accel

import app.dolphin.AccelerationState
import mobi.welrano.accelerator.model.GameListBean

/**
 * The rules that decide whether opening the accelerate screen, or picking a game or a zone,
 * keeps the acceleration that runs or starts a new one.
 */
object AccelerationChecks {

    /**
     * The screen shows the running acceleration instead of starting one when the accelerator
     * reports success for this game and zone, or when it was opened to restore the current one
     * (then the zone it was opened with does not matter). A forced restart never restores.
     */
    fun shouldRestoreAcceleration(
        isAccelerationSuccessful: Boolean,
        serverIdMatches: Boolean,
        shouldRestoreCurrentAcceleration: Boolean,
        shouldForceNewAcceleration: Boolean,
    ): Boolean {
        if (shouldForceNewAcceleration) return false
        return isAccelerationSuccessful && (serverIdMatches || shouldRestoreCurrentAcceleration)
    }

    /** A new acceleration starts unless the game is accelerated already and no restart was asked. */
    fun needsRestart(state: AccelerationState, requestSpeedRestart: Boolean): Boolean =
        requestSpeedRestart || state != AccelerationState.ACCELERATED

    /** An accelerated game switches (restarts) only when the picked zone is another one. */
    fun needsZoneSwitch(
        state: AccelerationState,
        currentZone: GameListBean.Game.ZoneInfo?,
        selectedZone: GameListBean.Game.ZoneInfo?,
    ): Boolean = state == AccelerationState.ACCELERATED && currentZone?.zone_id != selectedZone?.zone_id
}
