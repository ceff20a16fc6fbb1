package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import s2.c

/**
 * games defaults to null, so callers must handle both null and an empty list.
 */
@Keep
data class DolphinGameListDto(
    @c("game_list")
    val games: List<DolphinGameDto>? = null
)
