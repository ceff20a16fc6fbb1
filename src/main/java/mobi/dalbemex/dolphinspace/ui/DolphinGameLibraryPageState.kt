/*
 * Immutable library page snapshot; it starts loading, then holds keys, an empty flag or error
 * text.
 */
package mobi.dalbemex.dolphinspace.ui

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

data class DolphinGameLibraryPageState(
    val isLoading: Boolean = true,
    val keys: List<DolphinGameKey> = emptyList(),
    val isEmpty: Boolean = false,
    val errorMessage: String = ""
)
