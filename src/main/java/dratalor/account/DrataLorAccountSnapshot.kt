/*
 * Plain read-only snapshot of one Google account as returned by DrataLorAccountManager.
 */
package dratalor.account

data class DrataLorAccountSnapshot(
    val accountId: String,
    val displayName: String,
    val addedAtEpochMs: Long
)
