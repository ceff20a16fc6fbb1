/*
 * Wraps the game_list array; if the key is absent, games is null rather than empty.
 */
package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DolphinGameListDto(
    @SerializedName("game_list")
    val games: List<DolphinGameDto>? = null
)
