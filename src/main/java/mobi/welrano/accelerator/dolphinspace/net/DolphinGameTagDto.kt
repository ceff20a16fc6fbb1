/*
 * Holds one tag. Its id and name each accept three JSON keys, and any key that is missing leaves
 * that property null.
 */
package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DolphinGameTagDto(
    @SerializedName(value = "tag_id", alternate = ["id", "value"])
    val id: String? = null,
    @SerializedName(value = "tag_name", alternate = ["name", "title"])
    val name: String? = null
)
