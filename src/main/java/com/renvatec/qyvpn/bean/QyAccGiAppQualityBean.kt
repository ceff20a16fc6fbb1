/*
 * Holds a serializable quality record for one acceleration session: timing, measurements for the
 * client-to-node and gateway paths, how the session closed, errors, and the app and device
 * identity. Most fields are nullable and default to null. The defaults for app_type, client_type
 * and device_info are computed at construction from QyAccelerator.peekInstance() and Build, so
 * each new instance built without those arguments takes the current global state. Nested data
 * classes group related metrics, pairing each value with its unit string.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.Serializable
import unnamed.AcceleratorUtils

/**
 * If peekInstance() returns null, app_type falls back to code -1 and name "", and client_type and
 * sn become null. The os field joins the configured os type, or the platform name, directly to the
 * release with no separator, so "X" and release "13" give "X13".
 */
data class QyAccGiAppQualityBean(

    val acct_time: QualityTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,

    var game: Int? = null,  // Int
    var game_zone: String? = null,
    var game_zone_id: Int? = null,  // Int
    var gameName: String? = null,

    var client_to_frontnode: ClientToFrontNode? = null,
    var close_way: CloseWay? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val client_version: String? = null,
    var common_stop_additional: Map<String, Any?>? = null,

    var local_delay_val: Float? = -1f,
    val app_type: AppType? = AppType(
        code = QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
        name = QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
    ),
    var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        cpu = Build.HARDWARE,
        device_model = Build.MODEL,
        mac = QyAccToolUtils.getInstance().getBlankText(),
        os = (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
            ?: AcceleratorUtils.peekInstance().platformName) + Build.VERSION.RELEASE,
        sn = QyAccelerator.peekInstance()?.getDeviceUuid()
    ),
    var client_to_vpngateway: ClientToFrontNode? = null,
    val game_delay: GameDelay? = null,
    var game_delay_local: Float? = null,
    var subchannel: Int? = null,
    var multi_hop_ip_encry: String? = null,
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),

    var isLibUploaded: Boolean? = false,
    var report_use_tls: QyAccGiAppAttemptBean.TlsOk? = null,
    var report_use_tls_failed: MutableList<QyAccGiAppAttemptBean.TlsErr>? = null,
    var client_delay_json: String? = null,

    ) : Serializable {


    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null,
    ) : Serializable

    // Both times start at -1 rather than null, so an unset time still serializes as a number.
    data class QualityTime(
        var start_time: Long? = -1,
        var end_time: Long? = -1,
    ) : Serializable

    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = "",
    ) : Serializable

    // The constants are strings, so they can only go into name, not into the Int code.
    data class CloseWay(
        var code: Int? = null,
        var name: String? = null,
    ) : Serializable {
        companion object {
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }
    }

    // The shake, delay and loss children are created non-null with value 0 and a unit. This lets
    // callers set their fields without a null check. The same type also backs
    // client_to_vpngateway.
    data class ClientToFrontNode(
        var ip: String? = "",
        var ping_times: Int? = null,
        var count: Int? = null,
        val network_shake: NetworkShake? = NetworkShake(),
        val delay: DelayBean? = DelayBean(),
        val pack_loss: PackLossBean? = PackLossBean(),
    ) : Serializable {
        data class NetworkShake(
            var value: Int? = 0,
            var unit: String? = "%",
            var times: Int? = 0,
        ) : Serializable

        data class DelayBean(
            var value: Int? = 0,
            var unit: String? = "ms",
            var count: Int? = null,
        ) : Serializable
        data class PackLossBean(
            var value: Int? = 0,
            var unit: String? = "%",
            var times: Int? = 0,
            var count: Int? = null,
        ) : Serializable
    }



    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    ):Serializable

    data class AppType(val code: Int? = null,
        val name: String? = null): Serializable

    // The value has no default, while the unit defaults to "ms" and priority_reception to 0.
    data class GameDelay(var value: Float? = null,
        var unit: String? = "ms",
        var priority_reception: Int? = 0): Serializable

    // The ip list is typed to allow null entries as well as a null list.
    data class MultiHopIp(var ip: MutableList<String?>? = null,
        var front_delay: Float? = null,
        var front_pack_loss: Float? = null): Serializable


}
