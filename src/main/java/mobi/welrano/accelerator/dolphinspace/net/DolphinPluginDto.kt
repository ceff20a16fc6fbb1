package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * 单个插件的配置信息
 *
 * @property title 插件名称
 * @property downloadUrl 插件下载地址
 * @property packageName 应用包名
 */
@Keep
data class DolphinPluginDto(
    @c("title") val title: String? = null,
    @c("download_url") val downloadUrl: String? = null,
    @c("package_name") val packageName: String? = null
)
