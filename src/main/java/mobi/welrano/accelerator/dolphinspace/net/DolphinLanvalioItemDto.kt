package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * 单条热补丁数据
 *
 * @property versionName 版本名（可选）
 * @property fileMd5 补丁文件 MD5（可选）
 */
@Keep
data class DolphinLanvalioItemDto(
    @c("name") val name: String? = null,
    @c("package_name") val packageName: String? = null,
    @c("version") val versionName: String? = null,
    @c("version_code") val versionCode: Long? = null,
    @c("download_url") val downloadUrl: String? = null,
    @c("file_md5") val fileMd5: String? = null
)
