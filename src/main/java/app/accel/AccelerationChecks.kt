package app.accel

import app.dolphin.AccelerationState
import mobi.welrano.accelerator.model.GameListBean

/**
 * When an acceleration is started again, switched or restored.
 */
object AccelerationChecks {
    /** A space game starts anew unless it is already accelerated and no restart was asked for. */
    fun needsRestart(state: AccelerationState, requestSpeedRestart: Boolean): Boolean =
        requestSpeedRestart || state != AccelerationState.ACCELERATED

    /** Only an accelerated game switches, and only to a zone with another id. */
    fun needsZoneSwitch(
        state: AccelerationState,
        currentZone: GameListBean.Game.ZoneInfo?,
        selectedZone: GameListBean.Game.ZoneInfo?,
    ): Boolean = state == AccelerationState.ACCELERATED && currentZone?.zone_id != selectedZone?.zone_id

    /**
     * The running acceleration is shown again (not started anew) when it is this game's, in this
     * zone, and the page was opened to restore it rather than to force a new one.
     */
    fun shouldRestoreAcceleration(
        isAccelerationSuccessful: Boolean,
        serverIdMatches: Boolean,
        shouldRestoreCurrentAcceleration: Boolean,
        shouldForceNewAcceleration: Boolean,
    ): Boolean = isAccelerationSuccessful && serverIdMatches && shouldRestoreCurrentAcceleration && !shouldForceNewAcceleration
}
