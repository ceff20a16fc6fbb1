/*
 * Immutable snapshot of the Google account list, its loading flag and error text, plus two values
 * derived from the list.
 */
package mobi.welrano.accelerator.dolphinspace.account

import dratalor.account.DrataLorAccountSnapshot

data class DolphinGoogleAccountState(
    val loading: Boolean = false,
    val accounts: List<DrataLorAccountSnapshot> = emptyList(),
    val errorMessage: String = ""
) {
    val latestAccountId: String get() = accounts.firstOrNull()?.accountId.orEmpty()
    val isFull: Boolean get() = accounts.size >= GoogleAccountManager.MAX_ACCOUNT_COUNT
}
