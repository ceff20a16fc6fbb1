/*
 * Classifies a Google login attempt by comparing account counts before and after: more accounts
 * means success, otherwise a non-blank error means failure, and anything else counts as a cancel.
 */
package mobi.dalbemex.dolphinspace.ui

import mobi.welrano.accelerator.dolphinspace.account.DolphinGoogleAccountState as GoogleAccountState

fun resolveLoginResult(
    accountCountBeforeLogin: Int,
    state: GoogleAccountState,
): DolphinGoogleLoginOutcome {
    return when {
        state.accounts.size > accountCountBeforeLogin ->
            DolphinGoogleLoginOutcome(result = "success", errorCode = "")
        state.errorMessage.isNotBlank() ->
            DolphinGoogleLoginOutcome(result = "failure", errorCode = "ACCOUNT_QUERY_FAILED")
        else ->
            DolphinGoogleLoginOutcome(result = "cancel", errorCode = "ACCOUNT_NOT_ADDED")
    }
}
