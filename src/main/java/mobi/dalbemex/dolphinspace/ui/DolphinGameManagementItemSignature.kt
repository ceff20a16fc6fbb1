package mobi.dalbemex.dolphinspace.ui

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

/**
 * Holds the per-game fields the management list compares between renders. As a data class, its
 * equality covers all five fields, and diffChanges relies on that.
 */
data class DolphinGameManagementItemSignature(
    val key: DolphinGameKey,
    val name: String,
    val iconUrl: String,
    val running: Boolean,
    val installedAtEpochMs: Long
)
