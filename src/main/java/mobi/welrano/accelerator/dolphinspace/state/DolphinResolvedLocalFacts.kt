/*
 * Groups local facts for one game; running is nullable, so it can be unknown.
 */
package mobi.welrano.accelerator.dolphinspace.state

internal data class DolphinResolvedLocalFacts(
    val installedInSpace: Boolean,
    val hostPackageAvailable: Boolean,
    val updateAvailable: Boolean,
    val running: Boolean?
)
