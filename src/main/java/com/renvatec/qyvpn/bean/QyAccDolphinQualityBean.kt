/*
 * Holds one quality report of an accelerated session as a tree of nullable, Serializable data
 * classes. The outer constructor reads its platform and device defaults from the current
 * QyAccelerator instance when each object is built. Callers fill the remaining mutable fields as
 * the session runs.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.AcceleratorUtils as PlatformUtils
import java.io.Serializable

/**
 * Default values are evaluated on each construction, so two beans built before and after the
 * accelerator starts can differ. copy() keeps the existing values instead of reading them again.
 * Without an instance, app_type becomes code -1 with name "", and client_type, sn and product_line
 * stay null.
 */
data class QyAccDolphinQualityBean(
        val acct_time: QualityTime? = null,
        val networking_way: String? = null,                 // 联网方式
        var group_id: String? = null,                       // 分组id
        var game: Int? = null,                              // 接入游戏
        var game_zone_id: Int? = null,                      // 接入游戏区
        var game_zone: String? = null,                      // 接入游戏区
        var client_to_frontnode: ClientToFrontNode? = null, // 与前置之间的网络
        var close_way: CloseWay? = null,                    // 下线方式
        val error_detail: ErrorDetail? = null,              // 错误明细：error_code--错误码，error_msg--错误明细
        val speed_mode: SpeedMode? = null,              // 加速模式
        val client_version: String? = null,                 // 客户端版本
        val game_delay: GameDelay? = null,               //游戏加速时延
        var game_delay_local: Float? = null,                  //游戏加速时延, 本地统计
        var subchannel: Int? = null,                        //子渠道编号
        var multi_hop_ip_encry: String? = null,             //多跳的ip和前置值

        // 宿主应用类型：客户端用于使用加速sdk的应用类型
        val app_type: AppType? = AppType(
                QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
                QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
        ),
        // 客户端平台
        var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
        val device_info: DeviceInfo? = DeviceInfo(
                cpu = Build.HARDWARE,
                device_model = Build.MODEL,
                mac = QyAccToolUtils.getInstance().getBlankText(),
                os = (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
                        ?: PlatformUtils.peekInstance().getPlatformName()) +
                        Build.VERSION.RELEASE,
                sn = QyAccelerator.peekInstance()?.getDeviceUuid(),
        ),
        var product_line: String? = QyAccelerator.peekInstance()?.qyAccConfig?.sdkChannelName,     // 产品名称
        var client_to_vpngateway: ClientToFrontNode? = null,
        val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),

        var isLibUploaded: Boolean? = false,
        var report_use_tls: QyAccDolphinAttemptBean.TlsOk? = null,
        var report_use_tls_failed: MutableList<QyAccDolphinAttemptBean.TlsErr>? = null,
        var client_delay_json: String? = null,
) : Serializable {

    // Both fields may be null when built directly, but the outer default always supplies them: -1
    // and "" when no config is present.
    data class AppType(
            val code: Int? = null,
            val name: String? = null
    ) : Serializable


    // Holds a single millisecond value. Its unit is given only by the field name.
    data class QualityTime(
            var acct_time_millisecond: Long? = null,
    ) : Serializable

    // Both fields stay null until a caller sets them.
    data class CloseWay(
            var code: Int? = null,
            var name: String? = null,

            ) : Serializable {
        /**
         * These constants are String values, whereas code is an Int.
         */
        companion object {
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }
    }

    // Serves both the front node and the VPN gateway links. Its three nested beans start as
    // instances rather than null, so their fields can be set without creating them first, and ip
    // starts as "".
    data class ClientToFrontNode(
            var ip: String? = "",
            var ping_times: Int? = null,
            var count: Int? = null,
            val network_shake: NetworkShake? = NetworkShake(),
            val delay: DelayBean? = DelayBean(),
            val pack_loss: PackLossBean? = PackLossBean()
    ) : Serializable {
        /**
         * value and times start at 0 with the unit "%", so an unfilled report reads as zero rather
         * than missing.
         */
        data class NetworkShake(
                var value: Int? = 0,
                var unit: String? = "%",
                var times: Int? = 0
        ) : Serializable

        data class DelayBean(
                var value: Int? = 0,
                var unit: String? = "ms",
                var count: Int? = null
        ) : Serializable

        data class PackLossBean(
                var value: Int? = 0,
                var unit: String? = "%",
                var times: Int? = 0,
                var count: Int? = null
        ) : Serializable
    }

    // value starts null, so a missing delay differs from a measured 0. This contrasts with the
    // beans above, which start at 0.
    data class GameDelay(
            var value: Float? = null,
            var unit: String? = "ms",
            var priority_reception: Int? = 0
    ) : Serializable

    // Each list entry and the list itself may be null. The delay and loss values carry no unit
    // field.
    data class MultiHopIp(
            var ip: List<String?>? = null,               //前置节点ip
            var front_delay: Float? = null,               //多跳时延
            var front_pack_loss: Float? = null,               //多跳丢包

    ) : Serializable

    data class ErrorDetail(
            var error_code: Int? = null,        // 错误码
            var error_msg: String? = "",         // 错误信息
    ) : Serializable

    // os joins the config's OS type, or the platform name, with the release with no separator: "X"
    // and "13" give "X13".
    data class DeviceInfo(
            val cpu: String? = null,
            val device_model: String? = null,
            val mac: String? = null,
            val os: String? = null,
            val sn: String? = null
    ) : Serializable

    data class SpeedWayBean(
            val way_code: Int? = null,
            val way_name: String? = null
    ) : Serializable

    // Both fields stay null until a caller sets them.
    data class SpeedMode(
            var mode_code: Int? = null,
            var mode_name: String? = null
    ) : Serializable
}
