/*
 * Carries what buildSelection returns: ordered home keys, import candidates, cached keys missing
 * from the catalog, and repeated catalog packages.
 */
package mobi.welrano.accelerator.dolphinspace.state

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal data class DolphinHomeGameSelection(
    val homeKeys: List<DolphinGameKey>,
    val importCandidateKeys: List<DolphinGameKey>,
    val staleCachedKeys: List<DolphinGameKey>,
    val duplicateCatalogPackages: Set<String>
)
