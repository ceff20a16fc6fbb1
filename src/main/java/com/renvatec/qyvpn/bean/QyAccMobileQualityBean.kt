package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.Serializable
import unnamed.AcceleratorUtils

/**
 * Defaults are evaluated on every construction, so app_type, client_type and device_info reflect
 * the accelerator state at that moment. With no accelerator instance, app_type becomes code -1 and
 * an empty name, client_type stays null, and the os field falls back to the platform name plus the
 * release.
 */
data class QyAccMobileQualityBean(
    val acct_time: QualityTime? = null,
    var acct_member: String? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var groupid: String? = null,
    var game: Int? = null,
    var game_zone_id: Int? = null,
    var game_zone: String? = null,
    var client_to_frontnode: ClientToFrontNode? = null,
    var close_way: CloseWay? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val client_version: String? = null,
    val game_delay: GameDelay? = null,
    var game_delay_local: Float? = null,
    var subchannel: Int? = null,
    var multi_hop_ip_encry: String? = null,
    val app_type: AppType? = AppType(QyAccelerator.peekInstance()?.qyAccConfig?.appCode?:-1,QyAccelerator.peekInstance()?.qyAccConfig?.appType?:""),
    var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        QyAccToolUtils.getInstance().getBlankText(),
        (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType?:AcceleratorUtils.peekInstance().platformName)+ Build.VERSION.RELEASE,
        QyAccelerator.peekInstance()?.getDeviceUuid()
    ),
    var member_name: String? = null,
    var client_to_vpngateway: ClientToFrontNode? = null,
    val speed_way: SpeedWayBean? = SpeedWayBean(),
    val member_rights: MemberRights? = MemberRights(),
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),
    var isLibUploaded: Boolean? = false,
    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,
    var report_use_tls_failed: MutableList<QyAccMobileAttemptBean.TlsErr>? = null,
    var client_delay_json: String? = null,
    var system_timezone: String? = null,
    var system_locale: String? = null,
) : Serializable {
    data class QualityTime(
        var start_time: Long? = null,
        var end_time: Long? = null,
    ) : Serializable

    // This type is also used for client_to_vpngateway, so changing it affects both fields.
    data class ClientToFrontNode(
        var ip: String? = "",
        var ping_times: Int? = null,
        var count: Int? = null,
        //网络抖动
        val network_shake: NetworkShake? = NetworkShake(),
        val delay: DelayBean? = DelayBean(),
        val pack_loss: PackLossBean? = PackLossBean(),
    ) : Serializable {

        data class NetworkShake(
            // 抖动幅度
            var value: Int? = 0,
            var unit: String? = "%",
            var times: Int? = 0,
        ) : Serializable

        data class DelayBean(
            // 延时(ms)
            var value: Int? = 0,
            var unit: String? = "ms",
            var count: Int? = null,
        ) : Serializable

        data class PackLossBean(
            //丢包值
            var value: Int? = 0,
            var unit: String? = "%",
            var times: Int? = 0,
            var count: Int? = null,
        ) : Serializable
    }

    data class AppType(
        val code: Int? = null,
        val name: String? = null
    ) : Serializable

    data class CloseWay(
        var code: Int? = null,
        var name: String? = null
    ) : Serializable {

        /**
         * These are string names for CloseWay.name, not values for the Int code.
         */
        companion object {
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }

    }

    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    ) : Serializable

    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg:String? = ""
    ) : Serializable

    // The value stays null until it is measured, while the unit defaults to ms.
    data class GameDelay(
        var value: Float?=null,
        var unit: String? = "ms",
        var priority_reception: Int? = 0
    ) : Serializable

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    ) : Serializable

    data class MultiHopIp(
        var ip: MutableList<String>?=null,
        var front_delay: Float? = null,
        var front_pack_loss: Float? = null
    ) : Serializable

    data class MemberRights(
        var avert_external_adv: Int? = 0,
        var point_member: Int? = 0,
        var unlimited_speedup: Int? = 0,
        var activity_center: Int? = 0,
        var priority_reception: Int? = 0
    ) : Serializable

    data class SpeedWayBean(
        val way_code: Int? = null,
        val way_name: String? = null
    ) : Serializable
}
