/*
 * Reasons a login attempt fails: hook, pure acceleration, or launch.
 */
package mobi.welrano.accelerator.dolphinspace.account

enum class LoginFailureReason {
    HOOK_NOT_READY,
    HOOK_ENABLE_FAILED,
    PURE_ACC_CONFIG_INVALID,
    PURE_ACC_FAILED,
    LOGIN_LAUNCH_FAILED,
}
