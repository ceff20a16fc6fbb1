/*
 * Names the two acceleration modes that ModeSelector chooses between.
 */
package app.accelerator

enum class AccelerationMode {
    LOCAL,
    DOLPHIN_SPACE,
}
