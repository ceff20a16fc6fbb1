/*
 * Holds one acceleration session's quality report as a tree of data classes: timing, line and game
 * ids, close reason, error, speed mode, device and app identity, front-node delay, jitter and
 * loss, and TLS results. Nearly every field is nullable with a default, so a report can be filled
 * in piece by piece. A few defaults read the QyAccelerator singleton and Build when the object is
 * constructed, so the values depend on when it is created.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.Serializable
import unnamed.AcceleratorUtils

/**
 * The app_type, client_type and device_info defaults run on each construction, but copy() reuses
 * the current values. If getInstance() or qyAccConfig is null, app_type becomes AppType(-1, ""),
 * client_type stays null, and os falls back to getOsType(). The os value is joined with no
 * separator: "Android" plus "13" gives "Android13".
 */
data class QyAccOnlineTreasureQualityBean(
    // 开启加速时间
    val acct_time: QualityTime? = null,
    //游戏接入类型
    val networking_way:String? = null,
    //线路id
    var group_id: String? = null,
    //游戏id
    var game: Int? = null,
    //游戏具体区域
    var game_zone: String? = null,
    //游戏区域id
    var game_zone_id: Int? = null,
    //游戏名称
    var gameName:String? = null,
    //用户到前置节点
    var client_to_frontnode: String?= "",
    // vpn关闭类型
    var close_way: CloseWay? = null,
    //异常错误码说明
    val error_detail: ErrorDetail? = null,
    // 加速模式
    val speed_mode: SpeedMode? = null,
    // 应用版本号/SDK版本号
    val client_version: String? = null,



    //log汇报附加数据
    var common_stop_additional: Map<String, Any>? = null,
    var config_version: String? = null,
    //本地检测游戏延迟,单位ms
    var local_delay_val: Float? = -1.0f,

    // 应用code、app类型，取自加速器配置
    val app_type: AppType? = AppType(
        QyAccelerator.getInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.getInstance()?.qyAccConfig?.appType ?: ""
    ),
    // 客户端类型，取自加速器配置
    var client_type: Int? = QyAccelerator.getInstance()?.qyAccConfig?.clientType,
    // 设备信息
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        QyAccToolUtils.getInstance().getBlankText(),
        (QyAccelerator.getInstance()?.qyAccConfig?.appOsType ?: AcceleratorUtils.getInstance().getOsType()) + Build.VERSION.RELEASE,
        QyAccelerator.getInstance()?.getDeviceUuid()
    ),
    // 用户到 VPN 网关（前置节点）数据
    var client_to_vpngateway: ClientToFrontNode? = null,
    // 游戏延迟
    val game_delay: GameDelay? = null,
    //本地检测游戏延迟,单位ms
    var game_delay_local: Float? = null,
    //子渠道id
    var subchannel: Int? = null,
    //多跳IP抗加密
    var multi_hop_ip_encry: String? = null,
    // 双通道加速策略结果
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),
    //上报是否成功，true成功，false失败
    var isLibUploaded:Boolean? =false,
    // TLS握手
    var report_use_tls: QyAccOnlineTreasureAttemptBean.TlsOk? = null,
    // TLS上报失败
    var report_use_tls_failed: MutableList<QyAccOnlineTreasureAttemptBean.TlsErr?>? = null,

    // common_stop 上报
    var client_delay_json: String? = null, //json string
    ): Serializable {

    // Both times default to -1L rather than null.
    data class QualityTime(
        var start_time: Long? = -1L,
        var end_time: Long? = -1L
    ):Serializable

    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = ""
    ):Serializable

    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    ):Serializable

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null,
    ):Serializable


    // Each instance gets its own NetworkShake, DelayBean and PackLossBean, because defaults are
    // evaluated per call. These references are val, but their fields are var, so the stats are
    // updated in place.
    data class ClientToFrontNode(
        var ip: String? = "",
        var ping_times: Int? = null,
        var count: Int? = null,
        val network_shake: NetworkShake? = NetworkShake(),
        val delay: DelayBean? = DelayBean(),
        val pack_loss: PackLossBean? = PackLossBean()
    ):Serializable {

        /**
         * Jitter is stored as a whole-number Int, even though its unit is percent.
         */
        data class NetworkShake(
            var value: Int? = 0,
            var unit: String? = "%",
            var times: Int? = 0
        ):Serializable

        /**
         * The delay value is an Int, so sub-millisecond parts cannot be held.
         */
        data class DelayBean(
            var value: Int? = 0,
            var unit: String? = "ms",
            var count: Int? = null
        ):Serializable

        /**
         * Loss is an Int percent by default, so 2.5% cannot be stored exactly.
         */
        data class PackLossBean(
            var value: Int? = 0,
            var unit: String? = "%",
            var times: Int? = 0,
            var count: Int? = null
        ):Serializable
    }

    data class AppType(
        val code: Int? = null,
        val name: String? = null
    ):Serializable

    // value is a Float here, while ClientToFrontNode.DelayBean stores an Int.
    data class GameDelay(
        var value: Float? = null,
        var unit: String? = "ms",
        var priority_reception: Int? = 0
    ):Serializable

    // Both companion constants are Strings, so they match the type of name, not code.
    data class CloseWay(
        var code: Int? = null,
        var name: String? = null
    ):Serializable{
        companion object{
            const val CloseWayOffline = "OFFLINE"
            const val CloseWayNormal = "NORMAL"
        }
    }

    // The ip list may hold null entries, and the front delay and loss are Floats rather than the
    // Ints used in ClientToFrontNode.
    data class MultiHopIp(
        var ip: MutableList<String?>? = null,
        var front_delay: Float?=null,
        var front_pack_loss: Float?=null
    ):Serializable

}
