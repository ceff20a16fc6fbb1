package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 简单错误 DTO
 *
 * @property errorMsg 可选的错误描述
 */
@Keep
data class DolphinSimpleErrDto(
    @SerializedName("error_msg") val errorMsg: String? = null
)
