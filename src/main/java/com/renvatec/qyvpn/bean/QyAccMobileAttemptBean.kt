/*
 * Holds one acceleration attempt record as a tree of nullable, Serializable data classes with
 * snake_case property names. Most fields start null and are filled in later through the var
 * properties. The app, client and device fields instead take defaults from the QyAccelerator
 * singleton's config when the object is built. Kotlin evaluates default arguments on every
 * construction, so those defaults reflect whatever instance peekInstance returns at that moment
 * and fall back when it returns null.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.Serializable
import unnamed.AcceleratorUtils

/**
 * Without a QyAccelerator instance, app_type becomes code -1 with an empty name, while client_type
 * has no fallback and stays null. The device os string joins an OS label and Build.VERSION.RELEASE
 * with no separator: the label is the config's appOsType, or the AcceleratorUtils platform name
 * when that is null. For example, a label Android and release 13 give Android13. The data class
 * equals, hashCode and copy cover every constructor property, including nested beans.
 */
data class QyAccMobileAttemptBean(val try_time: TryTime? = null,
                                  val acct_member: String? = null,
                                  val networking_way: String? = null,
                                  var group_id: String? = null,
                                  var game: Int? = null,
                                  var game_zone_id: Int? = null,
                                  var game_zone: String? = null,
                                  var client_to_frontnode: ClientToFrontNode? = null,
                                  val error_detail: ErrorDetail? = null,
                                  val speed_mode: SpeedMode? = null,
                                  val client_version: String? = null,
                                  var multi_hop_ip_encry: String? = null,
                                  var is_success: Int? = null,
                                  var subchannel: Int? = null,
                                  val app_type: AppType? = AppType(QyAccelerator.peekInstance()?.qyAccConfig?.appCode ?: -1,
                                                                   QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""),
                                  var client_type: Int? = QyAccelerator.peekInstance()?.qyAccConfig?.clientType,
                                  val device_info: DeviceInfo? = DeviceInfo(Build.HARDWARE,
                                                                            Build.MODEL,
                                                                            QyAccToolUtils.getInstance().getBlankText(),
                                                                            "${QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
                                                                                                         ?: AcceleratorUtils.peekInstance().getPlatformName()}${Build.VERSION.RELEASE}",
                                                                            QyAccelerator.peekInstance()?.getDeviceUuid()),
                                  var member_name: String? = null,
                                  val speed_way: SpeedWayBean? = SpeedWayBean(),
                                  val cn2_band: Cn2Band? = Cn2Band(),
                                  val member_rights: MemberRights? = MemberRights(),
                                  val has_abnormal_fluctuation: Int? = 0,
                                  val geoip: GeoIp? = GeoIp(),
                                  var report_use_tls: TlsOk? = null,
                                  var report_use_tls_failed: List<TlsErr>? = null) : Serializable {

    // In this file it is only built by the outer device_info default. That default fills cpu from
    // Build.HARDWARE, device_model from Build.MODEL, mac from QyAccToolUtils.getBlankText() and sn
    // from the device UUID, which is null without an instance.
    data class DeviceInfo(val cpu: String? = null,
                          val device_model: String? = null,
                          val mac: String? = null,
                          val os: String? = null,
                          val sn: String? = null) : Serializable

    data class AppType(val code: Int? = null, val name: String? = null) : Serializable

    // Every flag starts at 0, so a freshly built outer bean reports none of these rights until a
    // caller sets them.
    data class MemberRights(var avert_external_adv: Int? = 0,
                            var point_member: Int? = 0,
                            var unlimited_speedup: Int? = 0,
                            var activity_center: Int? = 0,
                            var priority_reception: Int? = 0) : Serializable

    data class SpeedWayBean(val way_code: Int? = null, val way_name: String? = null) : Serializable

    // Both transit flags start at 0 and both band values at -1f, and the outer bean creates one of
    // these by default.
    data class Cn2Band(var is_loadtransit: Int? = 0,
                       var loadband: Float? = -1f,
                       var is_downtransit: Int? = 0,
                       var downband: Float? = -1f) : Serializable

    data class GeoIp(var source: Int? = null, var md5: String? = null) : Serializable


    data class ClientToFrontNode(var ip: String? = "0.0.0.0", var cn2_ip: String? = "0.0.0.0", var cn2_download_ip: String? = "0.0.0.0") : Serializable

    // link_node allows null entries, while link_node_delay holds only non-null Float values.
    data class MultiHopIp(var game_delay: Float? = null,
                          var link_node: List<String?>? = null,
                          var link_node_delay: List<Float>? = null) : Serializable

    data class SpeedMode(var mode_code: Int? = null, var mode_name: String? = null) : Serializable

    data class TryTime(var start_time: Long? = null, var end_time: Long? = null) : Serializable

    // error_msg defaults to an empty string, while both codes default to null.
    data class ErrorDetail(var api_code: Int? = null,
                           var error_code: Int? = null,
                           var error_msg: String? = "") : Serializable

    // TlsOk carries an Int errorCode, whereas TlsErr carries Long codes. The outer bean keeps a
    // single TlsOk in report_use_tls but a list of TlsErr in report_use_tls_failed.
    data class TlsOk(var type: String? = null, var eventName: String? = null, var errorCode: Int? = null, var address: String? = null) : Serializable
    data class TlsErr(var errorMessage: String? = null, var eventName: String? = null, var errorCode: Long? = null, var JYErrorCode: Long? = null, var SNI: String? = null) : Serializable
}
