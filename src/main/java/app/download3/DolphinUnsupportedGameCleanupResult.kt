/*
 * Outcome of cleaning one game key, with the failing stage and an error message when it fails.
 */
package app.download3

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal data class DolphinUnsupportedGameCleanupResult(

    val key: DolphinGameKey,

    val success: Boolean,

    val failureStage: CleanupStage? = null,

    val errorMessage: String = ""
)
