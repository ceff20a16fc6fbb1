/*
 * Holds one quality report for an acceleration session as a serializable record of nested value
 * objects, with every field nullable so a report carries only what is known. Client version,
 * client type and device details come from the accelerator singleton when the bean is constructed;
 * before that instance exists they stay null, though device info still gets hardware and model.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AcceleratorUtils
import java.io.Serializable

/**
 * Defaults are read on each construction, and copy() keeps existing values. The os string joins
 * the OS type, or the platform name, directly to the release, so "android" and "13" give
 * "android13".
 */
data class QyAccLagoFastQualityBean(
    val acct_time: QualityTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone: String? = null,
    var game_zone_id: Int? = null,
    var client_to_frontnode: ClientToFrontNode? = null,
    var close_way: CloseWay? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val game_delay: GameDelay? = null,
    var common_stop_additional: Map<String, Any>? = null,

    val client_version: String? = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion,
    val client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType ?: AcceleratorUtils.peekInstance().platformName) + android.os.Build.VERSION.RELEASE,
        QyAccelerator.peekInstance()?.getDeviceUuid()
    )
) : Serializable {
    data class QualityTime(
        var acct_time_millisecond: Long? = null
    ) : Serializable
    data class ClientToFrontNode(
        var ip: String? = null,
        var ipname: String? = null
    ) : Serializable
    data class CloseWay(
        var code: Int? = null,
        var name: String? = null
    ) : Serializable
    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = ""
    ) : Serializable
    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null,
    ) : Serializable
    data class GameDelay(
        var value: Int? = null,
        var unit: String? = "ms"
    ) : Serializable
    /**
     * Every nested type implements Serializable because serializing the outer bean fails on any
     * non-serializable field value.
     */
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val os: String? = null,
        val sn: String? = null,
    ) : Serializable
}
