package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * 插件集合 DTO
 */
@Keep
data class DolphinPluginListDto(
    @c(value = "list", alternate = ["plugins", "data"]) val plugins: List<DolphinPluginDto>? = null
)
