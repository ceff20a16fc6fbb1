/*
 * Answers the SDK host's lookups by turning string flags into this app's Android string and
 * drawable resource ids, key and broadcast-action strings, and numeric codes. It also passes VPN
 * connection queries and start requests to the QyAccelerator instance when one exists. Each lookup
 * is a fixed when-table, and an unknown flag falls back to -1 or an empty string, so callers must
 * check for those values.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.SdkHost

internal class ModuleServiceImpl : SdkHost {

    companion object {
        /**
         * 通知的带的模块的参数，若果是启动VPN服务
         * */
        const val QyAccModuleServiceImplCallProgressTag = "QyAccModuleServiceImplCallProgressTag"
    }

    override fun debugPrintln(msg: String) = QyAccToolUtils.getInstance().writeLog(msg)

    /**
     * Any flag not listed returns -1, so callers must treat -1 as "no resource" rather than pass
     * it to a resource lookup.
     */
    override fun getResourceStr(flag: String): Int {
        return when(flag){
            "level_vpn_start" -> R.string.level_vpn_start
            "level_vpn_force_offline" -> R.string.level_vpn_force_offline
            "level_vpn_auth" -> R.string.level_vpn_auth

            "level_vpn_level_auth_failed" -> R.string.level_vpn_level_auth_failed
            "msg_vpn_auth_refused" -> R.string.msg_vpn_auth_refused

            "msg_vpn_auth_check_fail" -> R.string.msg_vpn_auth_check_fail
            "msg_vpn_auth_check_pass" -> R.string.msg_vpn_auth_check_pass

            "level_vpn_acc" -> R.string.level_vpn_acc
            "level_vpn_tun" -> R.string.level_vpn_tun
            "level_vpn_acc_wait_text" -> R.string.level_vpn_acc_wait_text
            "tun_no_ip" -> R.string.tun_no_ip
            "dns_add_error" -> R.string.dns_add_error
            "route_rejected" -> R.string.route_rejected
            "ignore_broadcast_route" -> R.string.ignore_broadcast_route

            "level_vpn_disconnected" -> R.string.level_vpn_disconnected
            "level_vpn_connected" -> R.string.level_vpn_connected
            "level_vpn_exiting" -> R.string.level_vpn_exiting

            "level_vpn_timeout" -> R.string.level_vpn_timeout
            "level_vpn_level_not_connected" -> R.string.level_vpn_level_not_connected
            else -> {-1}
        }
    }

    /**
     * Unknown icon names also return -1.
     */
    override fun getDrawableIcon(flag : String): Int {
        return when (flag){
            "ic_stat_vpn" -> R.drawable.ic_stat_vpn
            "ic_stat_vpn_offline" -> R.drawable.ic_stat_vpn_offline
            "ic_stat_vpn_empty_halo" -> R.drawable.ic_stat_vpn_empty_halo
            "ic_stat_vpn_outline" -> R.drawable.ic_stat_vpn_outline
            else -> {-1}
        }
    }

    /**
     * Most flags map to themselves, so the caller's flag is echoed back. Only the three BroadCast
     * flags map to different, fixed action strings. Any unknown flag yields an empty string.
     */
    override fun getAccKeyString(flag: String): String {
        return when(flag){
            "VpnLogNameKey" ->  "VpnLogNameKey"
            "NotifyParam" -> "NotifyParam"
            "IsPureAccelerate" -> "IsPureAccelerate"
            "VpnEnumCodeKey" -> "VpnEnumCodeKey"
            "VpnEnumIndexKey" -> "VpnEnumIndexKey"
            "VpnEnumNameKey" -> "VpnEnumNameKey"
            "VpnEnumExtraKey" -> "VpnEnumExtraKey"
            "AccErrCodeKey" -> "AccErrCodeKey"
            "AccErrMsgKey" -> "AccErrMsgKey"

            "BroadCastAccAction" -> "com.qy.acc.event.broadcast"
            "BroadCastVpnAction" -> "com.qy.vpn.event.broadcast"
            "BroadCastLogAction" -> "com.qy.log.event.broadcast"
            else -> {""}
        }
    }

    /**
     * Fixed code table: "QyCode_VpnAuthCheckPass" yields 1000, and any unlisted flag yields -1.
     */
    override fun getAccCodeValue(flag: String): Int {
        return when(flag){
            "QyCode_VpnAuthRefused" -> 290
            "QyCode_VpnAuthCheckPass" -> 1000
            "QyCode_VpnAuthCheckFail" -> 1100
            else -> {-1}
        }
    }


    override fun isVpnPortConnected(): Boolean {
        // peekInstance can return null; in that case this reports false instead of throwing.
        val ins = QyAccelerator.peekInstance()
        return ins?.isVpnPortConnected() ?: false
    }

    override fun execStartVpnService() {
        // With no instance the request is silently dropped; otherwise the tag is sent with the
        // value 50.
        QyAccelerator.peekInstance()?.handleNotifyOnAccAdditionalInfo(QyAccModuleServiceImplCallProgressTag,50)
    }
}
