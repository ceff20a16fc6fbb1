/*
 * Result of toGoogleLoginPolicy; UNKNOWN covers unrecognised guide types.
 */
package app.dolphin

enum class GoogleLoginPolicy {
    NONE,
    GUIDE_ONLY,
    REQUIRED,
    UNKNOWN,
}
