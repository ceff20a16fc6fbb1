/*
 * Gson binds the game id and package name by the annotated keys; an absent id reads as 0.
 */
package mobi.welrano.accelerator.dolphinspace.state

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class DolphinInstalledTimeKeyRecord(
    @SerializedName("gameId")
    val gameId: Long = 0L,
    @SerializedName("packageName")
    val packageName: String? = null
)
