package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.AcceleratorUtils
import java.io.Serializable

/**
 * The defaults for app_type, client_type and device_info are evaluated on each constructor call
 * that omits them. They read the config from QyAccelerator.peekInstance() through safe calls, so
 * if there is no instance they fall back to code -1, name "" and a null client_type. The os string
 * joins the OS type and the release with no separator, so for example "Android" and "13" give
 * "Android13". The generated copy() passes the current values back in, so a copied record keeps
 * its original device and config snapshot and does not read the config again.
 */
data class QyAccOnlineTreasureAttemptBean(
    // 尝试时间
    val try_time: TryTime? = null,
    //加速器使用的网络通道类型（wifi/4g/5g）
    val networking_way: String? = null,
    //加速的地区编号信息
    var group_id: String? = null,
    //加速的游戏编号信息
    var game: Int? = null,
    //加速的游戏区服
    var game_zone: String? = null,
    //加速的游戏区服id
    var game_zone_id: Int? = null,
    //加速的游戏名称
    var gameName: String? = null,
    //所选择的连接节点信息
    var client_to_frontnode: ClientToFrontNode? = null,
    //连接报错信息
    val error_detail: ErrorDetail? = null,
    //加速器加速方式
    val speed_mode: SpeedMode? = null,
    //加速器版本号
    val client_version: String? = null,
    //所选择的连接节点端口
    var client_to_frontport: Int? = -1,
    //当前游戏的主机延迟
    var local_delay_val: Float? = -1f,
    //本次是否加速成功
    var is_success: Int? = null,
    //加速器配置的版本号
    var config_version: String? = null,
    //应用类型（配置中的 appCode 与 appType）
    val app_type: AppType? = AppType(
        QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
    ),
    //客户端类型
    var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    //当前手机信息
    val device_info: DeviceInfo? = DeviceInfo(
        cpu = Build.HARDWARE,
        device_model = Build.MODEL,
        mac = QyAccToolUtils.getInstance().getBlankText(),
        os = (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
            ?: AcceleratorUtils.peekInstance().platformName) + Build.VERSION.RELEASE,
        //sn 来源于设备号
        sn = QyAccelerator.peekInstance()?.getDeviceUuid()
    ),
    //是否cn2丢包
    val cn2_band: Cn2Band? = Cn2Band(),
    //手机是否上报过有丢包或者丢包率高的情况
    val has_abnormal_fluctuation:Int? = 0,
    //多跳加速上报的IP
    var multi_hop_ip_encry: String? = null,
    //该次加速使用的是哪个通道
    var subchannel: Int? = null,
    //geoip 信息
    val geoip: GeoIp? = GeoIp(),
    //加速是否使用tls
    var report_use_tls: TlsOk? = null,
    //加速是否使用tls失败
    var report_use_tls_failed: MutableList<TlsErr>? = null
) : Serializable {
    /**
     * 错误信息
     */
    data class ErrorDetail(
        var error_code: Int? = null, // 失败代码
        var error_msg: String? = ""
    ) : Serializable

    /**
     * 加速器加速方式
     */
    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    ) : Serializable


    // 尝试时间
    data class TryTime(
        var try_time_millisecond: Long? = null
    ) : Serializable


    /**
     * 所选择的连接节点信息
     */
    data class ClientToFrontNode(
        var ip: String? = "0.0.0.0",
        var cn2_ip: String? = "0.0.0.0",
        var cn2_download_ip: String? = "0.0.0.0"
    ) : Serializable


    /**
     * 加速器使用的应用类型
     */
    data class AppType(
        val code: Int? = null,
        val name: String? = null
    ) : Serializable

    /**
     * 当前手机信息
     */
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    ) : Serializable


    /**
     * 是否cn2丢包
     */
    data class Cn2Band(
        var is_loadtransit: Int? = 0,
        var loadband: Float? = -1f,
        var is_downtransit: Int? = 0,
        var downband: Float? = -1f
    ) : Serializable


    /**
     * 多跳加速数据结构体
     */
    data class MultiHopIp(
        var game_delay: Float? = null,
        var link_node: MutableList<String?>? = null,
        var link_node_delay: MutableList<Float?>? = null
    ) : Serializable


    /**
     * Ip地址
     */
    data class GeoIp(
        var source: Int? = null,
        var md5: String? = null
    ) : Serializable


    // Holds a code and name pair in the same shape as SpeedMode, with read-only fields. It must
    // stay Serializable like every other nested type so that it can be serialized along with the
    // outer record.
    data class SpeedWayBean(
        val way_code: Int? = null,
        val way_name: String? = null
    ) : Serializable

    /**
     * Tls
     */
    data class TlsOk(
        var type: String? = null,
        var eventName: String? = null,
        var errorCode: Int? = null,
        var address: String? = null//ip:port
    ) : Serializable

    /**
     * Tls
     */
    data class TlsErr(
        var errorMessage: String? = null,
        var eventName: String? = null,
        var errorCode: Long? = null,
        var JYErrorCode: Long? = null,
        var SNI: String? = null
    ) : Serializable
}
