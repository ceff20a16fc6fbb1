package mobi.welrano.accelerator.dolphinspace.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class DolphinVirtualGameInfoDto(
    @c("is_download") val isDownload: Int? = null,
    @c("is_update") val isUpdate: Int? = null,
    @c("is_update_check") val isUpdateCheck: Int? = null,
    @c("local_is_download") val localIsDownload: Int? = null,
    @c("is_support_import") val isSupportImport: Int? = null,
    @c("is_support_hook") val isSupportHook: Int? = null,
    @c("need_vs_runtime") val needVsRuntime: Int? = null,
    @c("need_google_login") val needGoogleLogin: Int? = null,
    @c("google_guide_type") val googleGuideType: Int? = null,
    @c("force_update_plugin") val forceUpdatePlugin: Int? = 0,
    @c("list_desc") val listDesc: String? = null,
    @c("detail_btn_desc") val detailButtonDesc: String? = null,
    @c("language_data") val languageData: String? = null,
    @c("install_position") val installPosition: String? = null,
)
