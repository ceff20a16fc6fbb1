/*
 * Collects the fields that the event models share. Each default, including device details and
 * network type, is read again every time an instance is built without that argument.
 */
package mobi.welrano.accelerator.model

import stats.StatReporter

import android.os.Build

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.AppUtils

/**
 * Common fields shared by the app's tracking events.
 */
open class BaseAppEventInfo(
    var app_type: AppType? = AppType(),
    var device_info: DeviceInfo? = DeviceInfo(),
    var client_type: Int? = 20,
    var client_version: String? = AppUtils.getAppVersionName(),
    var networking_way: String? = NetworkUtils.getNetworkType().name,
) {
    data class AppType(
        var code: Int? = 2,//code 2 安卓
        var name: String? = "android",
    )

    /**
     * os joins the prefix to the release, so release 13 gives android13. sn comes from the
     * StatReporter singleton.
     */
    data class DeviceInfo(
        var cpu: String? = Build.HARDWARE,
        var device_model: String? = Build.MODEL,
        var os: String? = "android${Build.VERSION.RELEASE}",
        var sn: String? = StatReporter.getInstance().getDeviceId(),
    )

    data class ActionExtraInfo(
        var game_id: Int? = null,
        var adv_id: Int? = null,
        var data: String? = null,
    )
}
