/*
 * Pairs a game key with an optional level that stays null unless given.
 */
package mobi.welrano.accelerator.dolphinspace.state

import androidx.annotation.Keep
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

@Keep
internal data class DolphinCachedHomeGameRecord(
    val key: DolphinGameKey,
    val level: Int? = null
)
