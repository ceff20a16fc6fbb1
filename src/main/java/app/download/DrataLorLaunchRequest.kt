/*
 * Input for launchApp; only userId 0 passes validation.
 */
package app.download

data class DrataLorLaunchRequest(
    val packageName: String,
    val userId: Int = 0,
)
