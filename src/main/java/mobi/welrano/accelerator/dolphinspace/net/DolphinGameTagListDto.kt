/*
 * Reads a tag array found under list, tags or data; if none is present, tags stays null.
 */
package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DolphinGameTagListDto(
    @SerializedName(value = "list", alternate = ["tags", "data"])
    val tags: List<DolphinGameTagDto>? = null
)
