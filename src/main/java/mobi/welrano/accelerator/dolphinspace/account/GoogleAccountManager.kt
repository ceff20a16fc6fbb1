/*
 * Lists and logs out Google accounts through the DrataLor account manager on one daemon background
 * thread, and publishes the results as LiveData state. refreshAccounts marks the state as loading,
 * then on success gives each account a first-seen time kept in KeyValueStore under a hashed key,
 * masks display names, sorts newest first and keeps at most MAX_ACCOUNT_COUNT. logout deletes that
 * stored time on success, reports telemetry, calls the callback and then queues a refresh. Callers
 * share one lazily created instance from getInstance.
 */
package mobi.welrano.accelerator.dolphinspace.account

import app.hook.DrataLorManager
import app.result.Result as DrataLorResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dolphin.telemetry.EventReporter
import java.security.MessageDigest
import java.util.concurrent.Executors
import dratalor.account.DrataLorAccountSnapshot
import app.storage.KeyValueStore

class GoogleAccountManager private constructor() {
    /**
     * A single thread runs list and logout tasks one at a time, so stored timestamps and posted
     * states follow submission order; as a daemon thread it does not keep the process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "dolphin-google-account").apply { isDaemon = true } }
    private val stateLiveData = MutableLiveData(DolphinGoogleAccountState())
    val accountState: LiveData<DolphinGoogleAccountState> = stateLiveData

    fun refreshAccounts() {
        // The current accounts stay visible while loading. value may not yet include a
        // still-pending postValue, so rapid calls can copy slightly stale state.
        stateLiveData.postValue(stateLiveData.value.orEmpty().copy(loading = true, errorMessage = ""))
        EventReporter.logStage("google_account_list", "account", "start")
        executor.execute {
            when (val result = DrataLorManager.instance().accountManager().listGoogleAccounts()) {
                is DrataLorResult.InstallSuccess -> {
                    val now = System.currentTimeMillis()
                    val indexedAccounts = result.value.mapIndexed { index, account ->
                        val key = accountPrefKey(account.accountId)
                        // A stored value of 0 or less counts as missing; otherwise the first-seen
                        // time is kept. New accounts get now + size - index, so with three new
                        // accounts at now=1000 the times are 1003, 1002 and 1001, and the source
                        // order survives the descending sort.
                        val addedAt = KeyValueStore.getLong(key, 0L).takeIf { it > 0L }
                            ?: (now + result.value.size - index).also { KeyValueStore.putLong(key, it) }
                        account.copy(displayName = maskAccount(account.displayName), addedAtEpochMs = addedAt)
                    }.sortedWith(compareByDescending<DrataLorAccountSnapshot> { it.addedAtEpochMs }).take(MAX_ACCOUNT_COUNT)
                    // A fresh state clears both loading and any earlier error.
                    stateLiveData.postValue(DolphinGoogleAccountState(accounts = indexedAccounts))
                    EventReporter.logStage(
                        "google_account_list",
                        "account",
                        "success",
                        context = mapOf("account_count" to indexedAccounts.size)
                    )
                }
                is DrataLorResult.Failure -> {
                    // On failure, the account list is emptied as well as the loading flag being
                    // reset.
                    stateLiveData.postValue(DolphinGoogleAccountState(errorMessage = result.error.message))
                    EventReporter.logStage(
                        "google_account_list",
                        "account",
                        "failure",
                        errorCode = result.error.code.name,
                        context = mapOf(
                            "diagnostic_message" to result.error.diagnosticMessage.ifBlank { result.error.message },
                            "provider_code" to result.error.providerCode
                        )
                    )
                }
            }
        }
    }

    fun logout(accountId: String, callback: (Result<Unit>) -> Unit) {
        EventReporter.logStage(
            "google_logout",
            "account",
            "start",
            context = mapOf("account_id" to accountId)
        )
        executor.execute {
            when (val result = DrataLorManager.instance().accountManager().logoutGoogleAccount(accountId)) {
                is DrataLorResult.InstallSuccess -> {
                    // Dropping the stored time means the account gets a new first-seen time if it
                    // is added again.
                    KeyValueStore.remove(accountPrefKey(accountId))
                    EventReporter.logStage(
                        "google_logout",
                        "account",
                        "success",
                        context = mapOf("account_id" to accountId)
                    )
                    EventReporter.reportClick(
                        eventName = "google_account_logout_result",
                        fields = mapOf("result" to "success", "fail_reason" to "")
                    )
                    // The callback runs on the executor thread, not the main thread.
                    callback(Result.success(Unit))
                    // The refresh is queued behind this task, so it starts only after the logout
                    // task returns.
                    refreshAccounts()
                }
                is DrataLorResult.Failure -> {
                    EventReporter.logStage(
                        "google_logout",
                        "account",
                        "failure",
                        errorCode = result.error.code.name,
                        context = mapOf(
                            "account_id" to accountId,
                            "diagnostic_message" to result.error.diagnosticMessage.ifBlank { result.error.message },
                            "provider_code" to result.error.providerCode
                        )
                    )
                    EventReporter.reportClick(
                        eventName = "google_account_logout_result",
                        fields = mapOf(
                            "result" to "failure",
                            "fail_reason" to result.error.code.name,
                            "error_code" to result.error.code.name
                        )
                    )
                    callback(Result.failure(IllegalStateException(result.error.message)))
                }
            }
        }
    }

    /**
     * Lets refreshAccounts copy a state even when the LiveData value is null.
     */
    private fun DolphinGoogleAccountState?.orEmpty(): DolphinGoogleAccountState = this ?: DolphinGoogleAccountState()

    private fun maskAccount(value: String): String {
        val at = value.indexOf('@')
        return if (at > 0) value.take(2) + "***" + value.substring(at) else value.take(2) + "***"
    }

    private fun accountPrefKey(accountId: String): String {
        // Each digest byte becomes two lowercase hex digits, so the key carries 64 hex characters
        // in place of the raw account id.
        val digest = MessageDigest.getInstance("SHA-256").digest(accountId.toByteArray()).joinToString("") { "%02x".format(it) }
        return "dolphin_google_account_added_$digest"
    }

    companion object {
        const val MAX_ACCOUNT_COUNT = 5
        @Volatile private var instance: GoogleAccountManager? = null
        /**
         * Double-checked locking on the volatile field, so only one instance is ever created
         * across threads.
         */
        fun getInstance(): GoogleAccountManager = instance ?: synchronized(this) {
            instance ?: GoogleAccountManager().also { instance = it }
        }
    }
}
