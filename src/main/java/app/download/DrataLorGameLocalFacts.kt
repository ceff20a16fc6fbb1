/*
 * Three device-side flags that GameInstallDecider weighs for idle or succeeded tasks.
 */
package app.download

internal data class DrataLorGameLocalFacts(
    val installedInDrataLor: Boolean,
    val hostPackageAvailable: Boolean,
    val updateAvailable: Boolean
)
