/*
 * Lifecycle stages of the runtime install, including a failure state.
 */
package dolphin.runtime

enum class InstallState {
    NOT_INSTALLED,
    DOWNLOADING,
    PAUSED,
    VERIFYING,
    INSTALLING,
    INSTALLED,
    UNINSTALLING,
    FAILED
}
