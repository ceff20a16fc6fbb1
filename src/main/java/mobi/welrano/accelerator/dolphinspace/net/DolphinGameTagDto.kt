package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * id is a String, not a number, and either field may be null.
 */
@Keep
data class DolphinGameTagDto(
    @c(value = "tag_id", alternate = ["id", "value"])
    val id: String? = null,
    @c(value = "tag_name", alternate = ["name", "title"])
    val name: String? = null
)
