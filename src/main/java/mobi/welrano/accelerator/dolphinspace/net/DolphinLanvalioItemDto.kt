package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 单条热补丁数据
 *
 * @property versionName 版本名（可选）
 * @property fileMd5 补丁文件 MD5（可选）
 */
@Keep
data class DolphinLanvalioItemDto(
    @SerializedName("name") val name: String? = null,
    @SerializedName("package_name") val packageName: String? = null,
    @SerializedName("version") val versionName: String? = null,
    @SerializedName("version_code") val versionCode: Long? = null,
    @SerializedName("download_url") val downloadUrl: String? = null,
    @SerializedName("file_md5") val fileMd5: String? = null
)
