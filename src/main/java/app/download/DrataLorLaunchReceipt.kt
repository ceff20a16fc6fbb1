/*
 * Returned by a successful launchApp, with the wall-clock time taken after the launch.
 */
package app.download

data class DrataLorLaunchReceipt(
    val packageName: String,
    val userId: Int,
    val startedAtEpochMs: Long,
)
