/*
 * Launch-state helpers. A prompt is current only for the same key and launch generation while that
 * key's game state is still LAUNCHING; the reset returns a state to idle.
 */
package mobi.welrano.accelerator.dolphinspace.state

import app.dolphin.AccelerationState
import app.dolphin.DolphinGameState
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal fun isLaunchPromptCurrent(
    prompt: DolphinCertificateLaunchPrompt,
    key: DolphinGameKey,
    launchGeneration: Long,
    state: DolphinGameState?
): Boolean =
    prompt.key == key &&
        prompt.launchGeneration == launchGeneration &&
        state?.definition?.key == key &&
        state.accelerationState == AccelerationState.LAUNCHING

/**
 * Only the acceleration, running, failure and timestamp fields change; installation fields are
 * kept.
 */
internal fun DolphinGameState.resetToIdle(nowEpochMs: Long = System.currentTimeMillis()): DolphinGameState =
    copy(
        accelerationState = AccelerationState.IDLE,
        running = false,
        lastFailure = null,
        updatedAtEpochMs = nowEpochMs
    )
