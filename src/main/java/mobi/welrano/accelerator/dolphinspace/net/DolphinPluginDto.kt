package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 单个插件的配置信息
 *
 * @property title 插件名称
 * @property downloadUrl 插件下载地址
 * @property packageName 应用包名
 */
@Keep
data class DolphinPluginDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("download_url") val downloadUrl: String? = null,
    @SerializedName("package_name") val packageName: String? = null
)
