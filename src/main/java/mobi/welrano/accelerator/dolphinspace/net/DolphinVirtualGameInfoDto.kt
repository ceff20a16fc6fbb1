/*
 * Gson model of a game's virtual-space info that maps snake_case JSON keys onto nullable Kotlin
 * properties. @Keep stops code shrinking from removing the class that Gson fills by reflection.
 */
package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The flags are Int, not Boolean, so the JSON carries them as numbers. Every parameter has a
 * default, so Kotlin generates a no-arg constructor. A missing key therefore leaves
 * forceUpdatePlugin at 0 and the other fields null.
 */
@Keep
data class DolphinVirtualGameInfoDto(
    @SerializedName("is_download") val isDownload: Int? = null,
    @SerializedName("is_update") val isUpdate: Int? = null,
    @SerializedName("is_update_check") val isUpdateCheck: Int? = null,
    @SerializedName("local_is_download") val localIsDownload: Int? = null,
    @SerializedName("is_support_import") val isSupportImport: Int? = null,
    @SerializedName("is_support_hook") val isSupportHook: Int? = null,
    @SerializedName("need_vs_runtime") val needVsRuntime: Int? = null,
    @SerializedName("need_google_login") val needGoogleLogin: Int? = null,
    @SerializedName("google_guide_type") val googleGuideType: Int? = null,
    @SerializedName("force_update_plugin") val forceUpdatePlugin: Int? = 0,
    @SerializedName("list_desc") val listDesc: String? = null,
    @SerializedName("detail_btn_desc") val detailButtonDesc: String? = null,
    @SerializedName("language_data") val languageData: String? = null,
    @SerializedName("install_position") val installPosition: String? = null,
)
