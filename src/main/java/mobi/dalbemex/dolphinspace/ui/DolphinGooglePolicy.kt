/*
 * Helpers for the acceleration gate: one maps the Google login policy to an access state, the
 * other marks which trial game types count as trials.
 */
package mobi.dalbemex.dolphinspace.ui

import app.dolphin.GoogleLoginPolicy

fun resolvePolicyResult(
    googlePolicy: GoogleLoginPolicy,
    googleAccountAvailable: Boolean,
): DolphinAccessState {
    return when {
        // An available Google account passes whatever the policy, and an unknown policy value
        // falls through to the invalid-config state.
        googleAccountAvailable -> DolphinAccessState.ALLOWED
        googlePolicy == GoogleLoginPolicy.NONE -> DolphinAccessState.ALLOWED
        googlePolicy == GoogleLoginPolicy.GUIDE_ONLY -> DolphinAccessState.GOOGLE_GUIDE
        googlePolicy == GoogleLoginPolicy.REQUIRED -> DolphinAccessState.GOOGLE_REQUIRED
        else -> DolphinAccessState.GOOGLE_CONFIG_INVALID
    }
}

fun isTrialGameType(trialGameType: Int?): Boolean {
    return trialGameType == 1 || trialGameType == 3
}
