/*
 * Holds an ad event. The app and client fields take defaults when the object is built, but the ad
 * request result and the action have no defaults and must be passed.
 */
package mobi.welrano.accelerator.model

import com.blankj.utilcode.util.AppUtils

open class BaseAppAdEventInfo(
    var app_type: AppType? = AppType(),
    var client_type: Int? = 20,
    var client_version: String? = AppUtils.getAppVersionName(),

    var adv_request: AdvRequest?,
    var action: Int?,
) {
    data class AppType(
        var code: Int? = 2,//code 2 安卓
        var name: String? = "android",
    )

    /**
     * Only channel_name has a default, so the other three fields must be given.
     */
    data class AdvRequest(
        var channel_name: String? = "",
        var is_success: Int?,
        var adv_id: String?,
        var error_code: String?,
    )
}
