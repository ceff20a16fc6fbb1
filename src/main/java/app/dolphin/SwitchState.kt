/*
 * Three-way reading of a server integer switch, produced by toSwitchState.
 */
package app.dolphin

enum class SwitchState {
    ENABLED,
    DISABLED,
    UNKNOWN,
}
