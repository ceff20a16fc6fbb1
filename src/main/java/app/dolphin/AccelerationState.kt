/*
 * Five values held per game in DolphinGameState, which starts at IDLE.
 */
package app.dolphin

enum class AccelerationState {
    IDLE,
    ACCELERATING,
    ACCELERATED,
    LAUNCHING,
    FAILED,
}
