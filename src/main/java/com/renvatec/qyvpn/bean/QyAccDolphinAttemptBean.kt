package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.AcceleratorUtils
import java.io.Serializable

/**
 * Defaults are read when each instance is built, not once. Without a QyAccelerator instance,
 * app_type becomes (-1, ""), client_type and product_line stay null, and the OS prefix comes from
 * AcceleratorUtils. Every nested type must stay Serializable, or serializing the bean throws.
 */
data class QyAccDolphinAttemptBean(

        // 尝试时间
        val try_time: TryTime? = null,
        // 组网方式
        val networking_way: String? = null,
        // 组id
        var group_id: String? = null,
        // 游戏id
        var game: Int? = null,
        // 加速区id
        var game_zone_id: Int? = null,
        // 加速区
        var game_zone: String? = null,
        // 前置节点ip
        var client_to_frontnode: ClientToFrontNode? = null,
        // 加速错误
        val error_detail: ErrorDetail? = null,
        // 加速模式
        val speed_mode: SpeedMode? = null,
        // 客户端版本
        val client_version: String? = null,
        // 加密的多跳IP信息
        var multi_hop_ip_encry: String? = null,
        // 是否成功
        var is_success: Int? = null,
        // 子渠道号
        var subchannel: Int? = null,
        // 定位信息
        val geoip: GeoIp? = GeoIp(),
        // 启动耗时
        var ping_dur: QyAccBootTimeConsuming? = null,
        // 尝试时额外信息
        var try_extra_info: TryExtraInfo? = null,
        // 应用类型
        val app_type: AppType? = AppType(
                QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
                QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
        ),
        // 客户端类型
        var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
        // 设备信息
        val device_info: DeviceInfo? = DeviceInfo(
                Build.HARDWARE,
                Build.MODEL,
                QyAccToolUtils.getInstance().getBlankText(),
                (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
                        ?: AcceleratorUtils.getInstance().getOsType()) + Build.VERSION.RELEASE,
                QyAccelerator.peekInstance()?.getDeviceUuid()
        ),
        // 产品线
        var product_line: String? = QyAccelerator.peekInstance()?.qyAccConfig?.sdkChannelName,
        // CN2带宽
        val cn2_band: Cn2Band? = Cn2Band(),
        // 是否有异常波动
        val has_abnormal_fluctuation: Int? = 0,

        // TLS成功的上报信息
        var report_use_tls: TlsOk? = null,
        // TLS失败的错误列表
        var report_use_tls_failed: MutableList<TlsErr>? = null
) : Serializable {
    data class TryTime(
            var try_time_millisecond: Long? = null// 时间戳
    ) : Serializable

    data class AppType(

            val code: Int? = null,
            val name: String? = null
    ) : Serializable


    data class ClientToFrontNode(
            var ip: String? = "0.0.0.0", // 对外IP
            var cn2_ip: String? = "0.0.0.0",// cn2 对外IP
            var cn2_download_ip: String? = "0.0.0.0"// cn2 下载对外IP
    ) : Serializable

    // error_msg defaults to an empty string, while both codes default to null.
    data class ErrorDetail(
            var api_code: Int? = null,
            var error_code: Int? = null,
            var error_msg: String? = ""
    ) : Serializable

    data class GeoIp(
            var source: Int? = null,
            var md5: String? = null
    ) : Serializable

    data class MultiHopIp(
            var game_delay: Float? = null,// 游戏延迟
            var link_node: List<String>? = null,//链路数组
            var link_node_delay: List<Float>? = null// 链路延迟
    ) : Serializable

    data class SpeedMode(
            var mode_code: Int? = null,
            var mode_name: String? = null
    ) : Serializable

    data class TryExtraInfo(
            var ping_result: String? = null// ping的结果
    ) : Serializable

    // os joins type and release with no separator: type "X" with release "13" gives "X13".
    data class DeviceInfo(
            val cpu: String? = null,// cpu类型
            val device_model: String? = null,// 手机型号
            val mac: String? = null,// 手机MAC地址
            val os: String? = null,// 系统类型+系统版本
            val sn: String? = null// 设备唯一标识
    ) : Serializable

    // Bandwidths default to -1 and transit flags to 0, not null. An untouched Cn2Band still
    // carries these values in every attempt, since the outer bean creates one by default.
    data class Cn2Band(
            var is_loadtransit: Int? = 0,// 上行线路是否中转
            var loadband: Float? = -1.00f,// 上行线路带宽
            var is_downtransit: Int? = 0,// 下行线路是否中转
            var downband: Float? = -1.00f// 下行线路带宽
    ) : Serializable

    data class SpeedWayBean(
            val way_code: Int? = null,
            val way_name: String? = null
    ) : Serializable

    data class TlsOk(
            var type: String? = null,
            var eventName: String? = null,
            var errorCode: Int? = null,
            var address: String? = null
    ) : Serializable

    // Error codes here are Long, unlike the Int errorCode in TlsOk.
    data class TlsErr(
            var errorMessage: String? = null,
            var eventName: String? = null,
            var errorCode: Long? = null,
            var JYErrorCode: Long? = null,
            var SNI: String? = null
    ) : Serializable

}
