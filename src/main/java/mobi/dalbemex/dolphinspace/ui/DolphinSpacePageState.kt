/*
 * UI state for the Dolphin space page that starts in loading with no operations; refreshSucceeded
 * is nullable, so null stays distinct from both success and failure.
 */
package mobi.dalbemex.dolphinspace.ui

import mobi.welrano.accelerator.dolphinspace.net.DolphinOperationDto

data class DolphinSpacePageState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val refreshSucceeded: Boolean? = null,
    val channelConfigResolved: Boolean = false,
    val googleAccountVisible: Boolean = false,
    val operations: List<DolphinOperationDto> = emptyList(),
    val empty: Boolean = false,
    val errorMessage: String = "",
    val errorCode: String = "",
    val errorHttpCode: Int = 0,
)
