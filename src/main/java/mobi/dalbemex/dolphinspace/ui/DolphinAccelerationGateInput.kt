/*
 * Holds the flags and Google policy that DolphinAccelerationGate reads; as a data class, copy lets
 * resolveWithMembership override just one field.
 */
package mobi.dalbemex.dolphinspace.ui

import app.dolphin.GoogleLoginPolicy

data class DolphinAccelerationGateInput(
    val loggedIn: Boolean,
    val membershipAvailable: Boolean,
    val trialGameType: Int?,
    val runtimeInstalled: Boolean,
    val gameInstalled: Boolean,
    val googlePolicy: GoogleLoginPolicy,
    val googleAccountAvailable: Boolean,
    val googlePolicyHandled: Boolean,
)
