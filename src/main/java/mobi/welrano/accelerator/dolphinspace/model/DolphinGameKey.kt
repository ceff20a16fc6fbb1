/*
 * Value pairing a numeric game id with a package name; equality and hashing compare both fields.
 */
package mobi.welrano.accelerator.dolphinspace.model

import androidx.annotation.Keep

@Keep
data class DolphinGameKey(
    val gameId: Long,
    val packageName: String
)
