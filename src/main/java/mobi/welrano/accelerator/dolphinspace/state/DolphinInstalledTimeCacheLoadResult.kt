/*
 * Holds installed times per game key, the normalized JSON text, and whether stored data needs
 * rewriting.
 */
package mobi.welrano.accelerator.dolphinspace.state

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal data class DolphinInstalledTimeCacheLoadResult(
    val installedTimes: Map<DolphinGameKey, Long>,
    val normalizedJson: String,
    val requiresRewrite: Boolean
)
