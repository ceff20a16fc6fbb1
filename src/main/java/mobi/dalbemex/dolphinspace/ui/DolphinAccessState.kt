/*
 * Enumerates eight access states: ALLOWED and seven login, membership, runtime, install or Google
 * states.
 */
package mobi.dalbemex.dolphinspace.ui

enum class DolphinAccessState {
    LOGIN_REQUIRED,
    MEMBERSHIP_REQUIRED,
    RUNTIME_REQUIRED,
    GAME_INSTALL_REQUIRED,
    GOOGLE_GUIDE,
    GOOGLE_REQUIRED,
    GOOGLE_CONFIG_INVALID,
    ALLOWED
}
