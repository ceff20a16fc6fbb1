package mobi.dalbemex.dolphinspace.ui

/**
 * Records which of three kinds of difference diffChanges found between two item lists.
 */
data class DolphinGameManagementRenderChange(
    val contentChanged: Boolean,
    val structureChanged: Boolean,
    val storageScopeChanged: Boolean
)
