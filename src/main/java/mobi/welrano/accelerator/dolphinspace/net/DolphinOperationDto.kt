package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * 游戏运营图
 */
@Keep
data class DolphinOperationDto(
    @c("title") val title: String? = null,
    @c("resource_type") val resourceType: String? = null,
    @c("resource_url") val resourceUrl: String? = null,
    @c("redirect_way") val redirectWay: String? = null,
    @c("redirect_content") val redirectContent: String? = null
)
