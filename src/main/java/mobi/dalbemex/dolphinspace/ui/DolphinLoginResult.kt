package mobi.dalbemex.dolphinspace.ui

import mobi.welrano.accelerator.dolphinspace.account.DolphinGoogleAccountState as GoogleAccountState

fun resolveLoginResult(
    accountCountBeforeLogin: Int,
    state: GoogleAccountState,
): DolphinGoogleLoginOutcome {
    return when {
        // Success only when the account list grew past the count taken before login.
        state.accounts.size > accountCountBeforeLogin ->
            DolphinGoogleLoginOutcome(resultType = "success", reasonCode = "")
        state.errorMessage.isNotBlank() ->
            DolphinGoogleLoginOutcome(resultType = "failure", reasonCode = "ACCOUNT_QUERY_FAILED")
        else ->
            DolphinGoogleLoginOutcome(resultType = "cancel", reasonCode = "ACCOUNT_NOT_ADDED")
    }
}
