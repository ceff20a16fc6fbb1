package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 游戏运营图
 */
@Keep
data class DolphinOperationDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("resource_type") val resourceType: String? = null,
    @SerializedName("resource_url") val resourceUrl: String? = null,
    @SerializedName("redirect_way") val redirectWay: String? = null,
    @SerializedName("redirect_content") val redirectContent: String? = null
)
