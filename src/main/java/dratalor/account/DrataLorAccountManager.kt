/*
 * Wraps the virtual space manager's Google account calls into Result values with ACCOUNT scope.
 * Each public call checks readiness first and then runs the manager call inside runCatching, so a
 * thrown exception becomes a failure instead of escaping. The provider is called again on every
 * use rather than cached.
 */
package dratalor.account

import app.result.DownloadError
import app.result.ErrorCode
import app.result.ErrorScope
import app.result.ErrorStage
import app.result.Result
import app.result.ResultFactory
import com.jy.boxsdk.JYGoogleAccount
import com.jy.boxsdk.JYVirtualSpaceManager

internal class DrataLorAccountManager(
    private val managerProvider: () -> JYVirtualSpaceManager
) {
    /**
     * Returns the command result of opening the Google login page, or an ACCOUNT-scoped failure
     * when the call throws.
     */
    fun beginLogin(): Result<Unit> {
        readyError()?.let { return it }
        return runCatching {
            ResultFactory.fromCommand(managerProvider().launchGoogleLoginPage(), ErrorScope.ACCOUNT)
        }.getOrElse { throwable ->
            ResultFactory.fromThrowable(throwable, ErrorScope.ACCOUNT)
        }
    }

    fun listGoogleAccounts(): Result<List<DrataLorAccountSnapshot>> {
        readyError()?.let { return it }
        return runCatching {
            // fromRead hands the raw account list to mapAccounts to build the snapshots.
            ResultFactory.fromRead(managerProvider().googleAccounts, ErrorScope.ACCOUNT) { accounts ->
                mapAccounts(accounts)
            }
        }.getOrElse { throwable ->
            ResultFactory.fromThrowable(throwable, ErrorScope.ACCOUNT)
        }
    }

    fun logoutGoogleAccount(accountId: String): Result<Unit> {
        // Blank ids are rejected before the readiness check, so this validation error is reported
        // even while drataLor is not ready.
        if (accountId.isBlank()) {
            return Result.Failure(
                DownloadError(
                    code = ErrorCode.INVALID_ARGUMENT,
                    scope = ErrorScope.ACCOUNT,
                    stage = ErrorStage.VALIDATE,
                    message = "账号标识不能为空"
                )
            )
        }
        readyError()?.let { return it }
        return runCatching {
            ResultFactory.fromCommand(managerProvider().logoutGoogleAccount(accountId), ErrorScope.ACCOUNT)
        }.getOrElse { throwable ->
            ResultFactory.fromThrowable(throwable, ErrorScope.ACCOUNT)
        }
    }

    /**
     * Returns a NOT_READY failure when the manager reports not ready, and otherwise null. Callers
     * return the failure early through let and continue on null.
     */
    private fun readyError(): Result.Failure? {
        return if (managerProvider().isReady) {
            null
        } else {
            Result.Failure(
                DownloadError(
                    code = ErrorCode.NOT_READY,
                    scope = ErrorScope.ACCOUNT,
                    stage = ErrorStage.VALIDATE,
                    message = "drataLor 尚未 ready"
                )
            )
        }
    }

    private companion object {
        /**
         * The account name fills both the id and the display name, and a null name maps to empty
         * text. addedAtEpochMs is always 0, whatever the account.
         */
        private fun mapAccounts(
            accounts: List<JYGoogleAccount>
        ): List<DrataLorAccountSnapshot> {
            return accounts.map { account ->
                DrataLorAccountSnapshot(
                    accountId = account.name.orEmpty(),
                    displayName = account.name.orEmpty(),
                    addedAtEpochMs = 0L
                )
            }
        }
    }
}
