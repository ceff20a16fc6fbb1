/*
 * Holds the fields shared by every network report that is uploaded, and is Serializable so a
 * report can be passed as one object. Each construction reads the current QyAccelerator instance,
 * if there is one. From it come the app type (falling back to -1 and an empty name), the client
 * type and the device UUID. Device info also takes the hardware, model and OS release from Build.
 * Its os value joins the configured OS type, or the platform name when there is no config,
 * directly to the release, so X and 13 give X13.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.AcceleratorUtils
import java.io.Serializable

//  Description: 网络采集数据---所有需要上报的基础数据
open class QyAccBaseReportBean(
    var networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var client_to_frontnode: ClientToFrontNode? = null,
    var error_detail: ErrorDetail? = null,
    var speed_mode: SpeedMode? = null,
    var client_version: String? = null, // 客户端版本 string
    var app_type: AppType? = AppType(
        QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
    ), // 应用类型 object
    var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    var device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        QyAccToolUtils.getInstance().getBlankText(),
        (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType ?: AcceleratorUtils.peekInstance()
            .getPlatformName()) + Build.VERSION.RELEASE,
        QyAccelerator.peekInstance()?.getDeviceUuid()
    )
) : Serializable {


    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    ) : Serializable

    data class ClientToFrontNode(
        var ip: String? = "0.0.0.0",
        var cn2_ip: String? = "0.0.0.0",
        var cn2_download_ip: String? = "0.0.0.0"
    ) : Serializable

    /**
     * error_msg defaults to an empty string, while both codes default to null.
     */
    data class ErrorDetail(
        var api_code: Int? = null,
        var error_code: Int? = null,
        var error_msg: String? = ""
    ) : Serializable

    data class AppType(
        val code: Int? = null,
        val name: String? = null
    ) : Serializable


    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    ) : Serializable
}
