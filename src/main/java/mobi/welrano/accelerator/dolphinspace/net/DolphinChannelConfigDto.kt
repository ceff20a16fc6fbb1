/*
 * Gson fills two integer flags from JSON, and the derived booleans treat only the value 1 as on.
 */
package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DolphinChannelConfigDto(
    @field:SerializedName("status")
    val status: Int? = null, // 1=开启空间功能
    @field:SerializedName("google_account_show")
    val googleAccountShow: Int? = null
) {
    /**
     * Null, 0 or any other code gives false, so a missing status turns the space feature off.
     */
    val spaceEnabled: Boolean get() = status == 1
    val googleAccountVisible: Boolean get() = googleAccountShow == 1
}
