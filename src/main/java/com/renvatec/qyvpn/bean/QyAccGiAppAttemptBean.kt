package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.Serializable
import unnamed.AcceleratorUtils

/**
 * Defaults for app_type, client_type and device_info are read from QyAccelerator.peekInstance()
 * each time a bean is built without them. With no instance, app_type holds code -1 and an empty
 * name, and client_type is null. The os value joins the OS type name and Build.VERSION.RELEASE
 * with no separator. Every nested type must stay Serializable for this bean to serialize.
 */
data class QyAccGiAppAttemptBean(
    val try_time: TryTime? = null,

    val networking_way: String? = null,

    var group_id: String? = null,

    var game: Int? = null,

    var game_zone: String? = null,

    var game_zone_id: Int? = null,

    // 加速游戏名字
    var gameName: String? = null,

    var client_to_frontnode: ClientToFrontNode? = null,


    val error_detail: ErrorDetail? = null,

    val speed_mode: SpeedMode? = null,

    val client_version: String? = null,

    var client_to_frontport: Int? = -1,

    var local_delay_val: Float? = -1f,

    var is_success: Int? = null,

    var config_version: String? = null,

    val app_type: AppType? = AppType(QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1, QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""),

    var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,

    val device_info: DeviceInfo? = DeviceInfo(Build.HARDWARE, Build.MODEL, QyAccToolUtils.getInstance().getBlankText(), (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType?: AcceleratorUtils.peekInstance().platformName) + Build.VERSION.RELEASE, QyAccelerator.peekInstance()?.getDeviceUuid()),

    // cn2带宽数据
    val cn2_band: Cn2Band? = Cn2Band(),

    val has_abnormal_fluctuation: Int? = 0,

    // 多出口链路
    var multi_hop_ip_encry: String? = null,

    var subchannel: Int? = null,

    val geoip: GeoIp? = GeoIp(),

    var report_use_tls: TlsOk? = null, //ok的包

    var report_use_tls_failed: MutableList<TlsErr>? = null //err的包
) : Serializable {

    data class TryTime(
        var try_time_millisecond: Long? = null
    ) : Serializable

    data class ClientToFrontNode(
        var ip: String? = "0.0.0.0",
        var cn2_ip: String? = "0.0.0.0",
        var cn2_download_ip: String? = "0.0.0.0"
    ) : Serializable

    data class ErrorDetail(
        var error_code: Int? = null,
        // 加速错误描述
        var error_msg: String? = ""
    ) : Serializable

    data class SpeedMode(
        var mode_code: Int? = null,

        var mode_name: String? = null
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

    /**
     * Bandwidths default to -1f and transit flags to 0 until something sets them.
     */
    data class Cn2Band(
        var is_loadtransit: Int? = 0,
        var loadband: Float? = -1f,

        var is_downtransit: Int? = 0,
        var downband: Float? = -1f

    ) : Serializable


    data class MultiHopIp(
        var game_delay : Float ?= null,
        var link_node : List<String> ?= null,
        var link_node_delay : List<Float> ?= null
    ) : Serializable


    data class GeoIp(
        var source: Int? = null,
        var md5: String? = null
    ) : Serializable


    data class TlsOk(
        var type: String? = null,
        var eventName: String? = null,
        var errorCode: Int? = null,
        var address: String? = null
    ) : Serializable


    /**
     * One entry per failed TLS report. The outer field keeps a list of these but only a single
     * TlsOk.
     */
    data class TlsErr(
        var errorMessage: String? = null,
        var eventName: String? = null,
        var errorCode: Long? = null,
        var JYErrorCode: Long? = null,
        var SNI: String? = null
    ) : Serializable

    data class SpeedWayBean(
        val way_code: Int? = null,
        val way_name: String? = null
    ) : Serializable
}
