/*
 * Lists the inputs the acceleration reducer folds into game state: bare objects for progress
 * steps, and data classes carrying a code and a message for the three failure kinds.
 */
package mobi.welrano.accelerator.dolphinspace.state

sealed class DolphinAccelerationEvent {
    object Idle : DolphinAccelerationEvent()
    object Accelerating : DolphinAccelerationEvent()
    object Accelerated : DolphinAccelerationEvent()
    object AlreadyAccelerated : DolphinAccelerationEvent()
    data class AccelerationFailed(val code: String, val message: String) : DolphinAccelerationEvent()
    object Launching : DolphinAccelerationEvent()
    object Launched : DolphinAccelerationEvent()
    data class LaunchFailed(val code: String, val message: String) : DolphinAccelerationEvent()
    data class EnvironmentRejected(val code: String, val message: String) : DolphinAccelerationEvent()
}
