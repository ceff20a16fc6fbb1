package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * 热补丁列表 DTO
 */
@Keep
data class DolphinLanvalioListDto(
    @c("list") val items: List<DolphinLanvalioItemDto>? = null
)
