/*
 * Holds the report data for one acceleration attempt as a serializable data class, with nested
 * value types for timing, node, error, mode, geo and device details. Client version, app type,
 * client type and device info take their defaults from the running QyAccelerator instance and
 * Build when an object is built, so they reflect that moment. Most other fields start null and are
 * filled in by callers through the var properties.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import java.io.Serializable
import unnamed.AcceleratorUtils

/**
 * If peekInstance() returns null, client_version, client_type and sn stay null, while app_type
 * falls back to code -1 and an empty type; os joins the OS name and Build.VERSION.RELEASE with no
 * separator, so a name "Os" with release "13" gives "Os13".
 */
data class QyAccLagoFastAttemptBean(
    val try_time: TryTime? = null,
    //网络类型
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    //游戏大区
    var game_zone: String? = null,
    var game_zone_id: Int? = null,
    var client_to_frontnode: ClientToFrontNode? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,//加速模式
    var multi_hop_ip_encry: String? = null,//多跳节点
    //是否成功
    var is_success: Int? = null,
    var subchannel: Int? = null,
    val geoip: GeoIp? = GeoIp(),
    var ping_dur: QyAccBootTimeConsuming? = null,
    var try_extra_info: TryExtraInfo? = null,
    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,
    var report_use_tls_failed: MutableList<QyAccMobileAttemptBean.TlsErr>? = null,
    val client_version: String? = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion,
    val app_type: QyAccMobileAttemptBean.AppType? = QyAccMobileAttemptBean.AppType(
        QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
    ),
    var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        cpu = Build.HARDWARE,
        device_model = Build.MODEL,
        os = (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
            ?: AcceleratorUtils.peekInstance().platformName) + Build.VERSION.RELEASE,
        sn = QyAccelerator.peekInstance()?.getDeviceUuid()
    ),
    var system_timezone: String? = null,
    //系统语言
    var system_locale: String? = null
):Serializable {

    data class TryTime(
        var try_time_millisecond: Long? = null
    ):Serializable

    // ip defaults to an empty string rather than null.
    data class ClientToFrontNode(
        var ip: String? = "",
        var client_to_frontnodename: String? = null
    ):Serializable

    // error_msg defaults to an empty string, while error_code defaults to null.
    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = ""
    ):Serializable

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    ):Serializable

    // geoip starts as a GeoIp with both fields null, not as null itself.
    data class GeoIp(
        var source: Int? = null,
        var md5: String? = null
    ):Serializable

    data class TryExtraInfo(
        var ping_result: String? = null
    ):Serializable

    // All four fields are val, so they are fixed once the object is created.
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val os: String? = null,
        val sn: String? = null
    ):Serializable

    // Nothing in this class keeps link_node and link_node_delay the same length.
    data class MultiHopIp(
        var game_delay: Float? = null,
        var link_node: List<String?>? = null,
        var link_node_delay: List<Float>? = null
    ): Serializable
}
