/*
 * Describes one package; running is null when its state could not be read.
 */
package app.download

data class DrataLorGameSnapshot(
    val packageName: String,
    val label: String,
    val userId: Int,
    val versionName: String,
    val versionCode: Long?,
    val running: Boolean?,
)
