package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as c

/**
 * Every field defaults to null, so callers must handle each being absent.
 */
@Keep
data class DolphinCertDto(
    @field:c("file_address")
    val fileAddress: String? = null,
    @field:c("file_md5")
    val fileMd5: String? = null,
    @field:c("filename")
    val filename: String? = null,
    @field:c("file_size")
    val fileSize: Long? = null
)
