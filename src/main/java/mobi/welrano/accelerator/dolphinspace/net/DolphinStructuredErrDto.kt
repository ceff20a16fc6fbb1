package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 结构化错误 DTO
 *
 * @property errCode 错误码
 * @property errMsg 错误信息
 */
@Keep
data class DolphinStructuredErrDto(
    @SerializedName("err_code") val errCode: String? = null,
    @SerializedName("err_msg") val errMsg: String? = null
)
