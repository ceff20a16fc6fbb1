/*
 * Picks DOLPHIN_SPACE when a valid key exists, otherwise falls back to LOCAL.
 */
package app.accelerator

object ModeSelector {
    fun selectMode(hasValidDolphinSpaceKey: Boolean): AccelerationMode =
        if (hasValidDolphinSpaceKey) AccelerationMode.DOLPHIN_SPACE else AccelerationMode.LOCAL
}
