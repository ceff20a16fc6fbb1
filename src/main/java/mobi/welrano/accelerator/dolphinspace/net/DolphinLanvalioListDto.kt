package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 热补丁列表 DTO
 */
@Keep
data class DolphinLanvalioListDto(
    @SerializedName("list") val items: List<DolphinLanvalioItemDto>? = null
)
