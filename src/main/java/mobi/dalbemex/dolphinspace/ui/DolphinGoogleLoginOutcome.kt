/*
 * Pairs a login result string with its error code string.
 */
package mobi.dalbemex.dolphinspace.ui

data class DolphinGoogleLoginOutcome(
    val result: String,
    val errorCode: String
)
