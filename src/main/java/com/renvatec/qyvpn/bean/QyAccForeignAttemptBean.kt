package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.AcceleratorUtils
import java.io.Serializable

/**
 * 外网加速尝试的上报数据
 */
data class QyAccForeignAttemptBean(
    val try_time: TryTime? = null,//加速尝试时间
    val networking_way: String? = null,//加速方式
    var group_id: String? = null,//分组id
    var game: Int? = null,//加速的游戏id
    var game_zone_id: Int? = null,//加速的分区id
    var game_zone: String? = null,//加速的分区
    var client_to_frontnode: String? = null,//客户端连接的外网节点IP
    val error_detail: ErrorDetail? = null,//加速尝试错误信息详情

    val speed_mode: SpeedMode? = null,//加速模式
    val acct_app: AcctApp? = null,//加速应用
    val speed_way: SpeedWayBean? = null,//当前使用的加速方式，
    var is_success: Int? = null,//本次加速成功是否
    val geoip: GeoIp? = GeoIp(),//加速器MD5文件配置来源
    val client_version: String? = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion,//客户端版
    val app_type: AppType? = AppType(
        QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
    ),//客户端app类型
    val client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,//客户端类型
    val device_info: DeviceInfo? = DeviceInfo(
        cpu = Build.HARDWARE,//硬件名称
        device_model = Build.MODEL,//设备型号
        mac = QyAccToolUtils.getInstance().getBlankText(),//mac
        os = (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
                ?: AcceleratorUtils.getInstance().platformName)
                .plus(Build.VERSION.RELEASE),//操作系统版本
        sn = QyAccelerator.peekInstance()?.getDeviceUuid()//SN信息
    ),//设备信息

    var member_name: String? = null,//当前登录用户的账号
    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,//加速尝试成功时使用的tls信息
    var report_use_tls_failed: List<QyAccMobileAttemptBean.TlsErr>? = null,//失败的tls列表
    var multi_hop_ip_encry: String? = null,
    var try_extra_info: TryExtraInfo? = null,//加速时候，对游戏IP的ping值延迟等信息
    var subchannel: Int? = null,
) : Serializable {

    // Must stay Serializable, or serializing the outer bean fails.
    data class TryTime(
        var start_time: Long? = null,//加速尝试开始时间
        var end_time: Long? = null,//加速尝试结束时间
        var try_time_millisecond: Long? = null,//加速尝试时长
    ) : Serializable

    data class SpeedWayBean(
        val way_code: Int? = null,//当前使用的加速方式ID
        var way_name: String? = null,//当前使用的加速方式名称
    ) : Serializable

    // error_msg defaults to an empty string, unlike error_code, which defaults to null.
    data class ErrorDetail(
        var error_code: Int? = null,//错误码
        var error_msg: String? = "",//错误信息文案
    ) : Serializable

    data class SpeedMode(
        var mode_code: Int? = null,//加速模式ID
        var mode_name: String? = null,//加速模式名称
    ) : Serializable

    // The outer default falls back to code -1 and an empty name when no accelerator instance
    // exists.
    data class AppType(
        val code: Int? = null,//app类型ID
        val name: String? = null,//app类型名称
    ) : Serializable

    // Every field is val, so the default built by the outer constructor keeps the Build values and
    // accelerator config read at that moment. With no accelerator instance, sn stays null and os
    // starts with the platform name.
    data class DeviceInfo(
        val cpu: String? = null,//设备硬件名称
        val device_model: String? = null,//设备型号
        val mac: String? = null,//MAC
        val os: String? = null,//操作系统版本
        val sn: String? = null,//设备序列号
    ) : Serializable

    // The outer bean defaults to an empty GeoIp, so source and md5 are vars to be set later.
    data class GeoIp(
        var source: Int? = null,//MD5文件来源
        var md5: String? = null,//md5文件获取值
    ) : Serializable

    // Each delay in link_node_delay pairs with the node at the same index in link_node.
    data class MultiHopIp(
        var game_delay: Float? = null,//游戏ip单跳时延
        var link_node: List<String>? = null,//各节点ip
        var link_node_delay: List<Float>? = null,//各节点ip对应的时延
    ) : Serializable

    data class TryExtraInfo(
        var ping_result: String? = null,//对游戏IP的ping值延迟
    ) : Serializable

    data class AcctApp(
        var code: Int? = null,//加速应用ID
        var name: String? = null,//加速应用名称
    ) : Serializable

}
