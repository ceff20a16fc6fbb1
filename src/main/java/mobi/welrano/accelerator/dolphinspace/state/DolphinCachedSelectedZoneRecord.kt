/*
 * Holds four zone fields, each nullable and null by default, so any may be missing.
 */
package mobi.welrano.accelerator.dolphinspace.state

import androidx.annotation.Keep

@Keep
internal data class DolphinCachedSelectedZoneRecord(
    val englishName: String? = null,
    val name: String? = null,
    val promptInfo: String? = null,
    val zoneId: Int? = null
)
