/*
 * Turns a gate input into one access state by checking login, membership, runtime, game install
 * and Google policy in that order, so the first unmet requirement decides the result.
 */
package mobi.dalbemex.dolphinspace.ui

object DolphinAccelerationGate {
    fun resolve(input: DolphinAccelerationGateInput): DolphinAccessState {
        return when {
            !input.loggedIn -> DolphinAccessState.LOGIN_REQUIRED
            // A trial game type (1 or 3) stands in for membership, so trial games pass without it.
            !input.membershipAvailable && !isTrialGameType(input.trialGameType) -> DolphinAccessState.MEMBERSHIP_REQUIRED
            !input.runtimeInstalled -> DolphinAccessState.RUNTIME_REQUIRED
            !input.gameInstalled -> DolphinAccessState.GAME_INSTALL_REQUIRED
            input.googlePolicyHandled -> DolphinAccessState.ALLOWED
            else -> resolvePolicyResult(input.googlePolicy, input.googleAccountAvailable)
        }
    }

    // Evaluates the gate as if membership were already available.
    fun resolveWithMembership(input: DolphinAccelerationGateInput): DolphinAccessState {
        return resolve(input.copy(membershipAvailable = true))
    }
}
