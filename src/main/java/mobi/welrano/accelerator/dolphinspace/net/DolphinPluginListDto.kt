package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 插件集合 DTO
 */
@Keep
data class DolphinPluginListDto(
    @SerializedName(value = "list", alternate = ["plugins", "data"]) val plugins: List<DolphinPluginDto>? = null
)
