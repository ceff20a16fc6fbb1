/*
 * Gson fills these fields from a JSON object by its snake_case keys; any key that is absent leaves
 * its field null.
 */
package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DolphinCertDto(
    @field:SerializedName("file_address")
    val fileAddress: String? = null,
    @field:SerializedName("file_md5")
    val fileMd5: String? = null,
    @field:SerializedName("filename")
    val filename: String? = null,
    @field:SerializedName("file_size")
    val fileSize: Long? = null
)
