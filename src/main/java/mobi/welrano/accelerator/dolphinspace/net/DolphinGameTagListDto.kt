package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import s2.c

/**
 * tags defaults to null, so callers must handle null as well as empty.
 */
@Keep
data class DolphinGameTagListDto(
    @c(value = "list", alternate = ["tags", "data"])
    val tags: List<DolphinGameTagDto>? = null
)
