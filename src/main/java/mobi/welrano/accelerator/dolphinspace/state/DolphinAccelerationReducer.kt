/*
 * Folds one acceleration event into a new immutable game state with copy, so any field a branch
 * does not name keeps its previous value. Each failure event records a failure tagged with its
 * stage and carrying the event's code and message, and every other event clears lastFailure. The
 * when covers the sealed event class exhaustively, so a new event type will not compile until it
 * gets a branch here.
 */
package mobi.welrano.accelerator.dolphinspace.state

import app.dolphin.AccelerationState
import app.dolphin.DolphinGameFailure
import app.dolphin.DolphinGameState
import app.dolphin.FailureStage

/**
 * 加速状态归并：除了归并加速链路外，还统一折叠环境预检查、拉起等待与失败反馈的状态写入。
 */
fun reduce(state: DolphinGameState, event: DolphinAccelerationEvent): DolphinGameState {
    // Every branch, failures included, stamps updatedAtEpochMs with this single timestamp.
    val now = System.currentTimeMillis()
    // EnvironmentRejected, unlike the two other failures, returns to IDLE rather than FAILED while
    // still recording its failure.
    return when (event) {
        DolphinAccelerationEvent.Idle -> state.copy(
            accelerationState = AccelerationState.IDLE,
            lastFailure = null,
            updatedAtEpochMs = now,
            running = false
        )

        DolphinAccelerationEvent.Accelerating -> state.copy(
            accelerationState = AccelerationState.ACCELERATING,
            lastFailure = null,
            updatedAtEpochMs = now,
            running = false
        )

        // Only this branch leaves running unnamed, so an earlier running = true survives it; for
        // example, Launched followed by Accelerated still reports running as true.
        DolphinAccelerationEvent.Accelerated -> state.copy(
            accelerationState = AccelerationState.ACCELERATED,
            lastFailure = null,
            updatedAtEpochMs = now
        )

        // Reaches the same ACCELERATED state as Accelerated but forces running to false, so the
        // two differ only after a launch was marked.
        DolphinAccelerationEvent.AlreadyAccelerated -> state.copy(
            accelerationState = AccelerationState.ACCELERATED,
            lastFailure = null,
            updatedAtEpochMs = now,
            running = false
        )

        is DolphinAccelerationEvent.AccelerationFailed -> state.copy(
            accelerationState = AccelerationState.FAILED,
            lastFailure = DolphinGameFailure(
                stage = FailureStage.ACCELERATION,
                code = event.code,
                message = event.message
            ),
            updatedAtEpochMs = now,
            running = false
        )

        // Like Accelerating, this clears running, so a step in progress is never shown as
        // launched.
        DolphinAccelerationEvent.Launching -> state.copy(
            accelerationState = AccelerationState.LAUNCHING,
            lastFailure = null,
            updatedAtEpochMs = now,
            running = false
        )

        // A successful launch goes back to ACCELERATED, and running = true is the only launch
        // marker.
        DolphinAccelerationEvent.Launched -> state.copy(
            accelerationState = AccelerationState.ACCELERATED,
            lastFailure = null,
            updatedAtEpochMs = now,
            running = true
        )

        is DolphinAccelerationEvent.LaunchFailed -> state.copy(
            accelerationState = AccelerationState.FAILED,
            lastFailure = DolphinGameFailure(
                stage = FailureStage.LAUNCH,
                code = event.code,
                message = event.message
            ),
            updatedAtEpochMs = now,
            running = false
        )

        is DolphinAccelerationEvent.EnvironmentRejected -> state.copy(
            accelerationState = AccelerationState.IDLE,
            lastFailure = DolphinGameFailure(
                stage = FailureStage.ENVIRONMENT,
                code = event.code,
                message = event.message
            ),
            updatedAtEpochMs = now,
            running = false
        )
    }
}
