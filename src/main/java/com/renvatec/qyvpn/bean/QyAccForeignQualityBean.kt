package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.AcceleratorUtils
import java.io.Serializable

/**
 * 加速质量上报数据
 */
data class QyAccForeignQualityBean(

    val acct_time: QualityTime? = null,

    //网络类型
    val networking_way: String? = null,

    /**
     * 功能：组ID
     */
    var group_id: String? = null,

    /**
     * 功能：游戏id
     */
    var game: Int? = null,
    /**
     * 游戏的区服id
     */
    var game_zone_id: Int? = null,

    /**
     * 游戏的区服
     */
    var game_zone: String? = null,

    /**
     * 功能：客户端到前台的延时和丢包
     */
    var client_to_frontnode: ClientToFrontnode? = null,

    /**
     * 功能：关闭方式
     */
    var close_way: CloseWay? = null,


    /**
     * 功能：错误信息
     */
    val error_detail: ErrorDetail? = null,


    // 加速模式
    val speed_mode: SpeedMode? = null,

    /**
     * 功能：记录当前加速的应用
     */
    val acct_app: AcctApp? = null,


    /**
     * 加速方式
     */
    val speed_way: SpeedWayBean? = null,

    var game_zone_rec: Int? = -1,


    //客户端到前台节点的快照数据
    var client_to_frontnode_snap: ArrayList<ClientToFrontNodeSnap>? = null,


    val client_version: String? = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion,

    val app_type: AppType? = AppType(
        QyAccelerator?.peekInstance()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.peekInstance()?.qyAccConfig?.appType ?: ""
    ),

    val client_type: Int? = QyAccelerator?.peekInstance()?.qyAccConfig?.clientType,

    /**
     * 设备信息
     */
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        QyAccToolUtils.getInstance().getBlankText(),
        (QyAccelerator.peekInstance()?.qyAccConfig?.appOsType
            ?: AcceleratorUtils.getInstance().getPlatformName()) + Build.VERSION.RELEASE,
        QyAccelerator.peekInstance()?.getDeviceUuid()
    ),

    var member_name: String? = null,

    /**=====双通道加速结果=====*/
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),

    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,
    var report_use_tls_failed: List<QyAccMobileAttemptBean.TlsErr>? = null,


    /**=====游戏延时=====*/
    val game_delay: GameDelay? = null,

    var game_delay_local: Float? = null,

    var subchannel: Int? = null,


    /**=====多跳 IP 加密字符串=====*/
    var multi_hop_ip_encry: String? = null,


    var isLibUploaded: Boolean? = false,
    var client_delay_json: String? = null

) : Serializable {




    // acct_time_millisecond has no default and must always be given. Every nested type implements
    // Serializable because serializing the outer bean fails on any member that does not.
    data class QualityTime(
        var start_time: Long? = null, //开始时间
        var end_time: Long? = null,//结束时间
        var acct_time_millisecond: Long//毫秒
    ) : Serializable


    // delay and pack_loss have no defaults and cannot be null, so both must be built before this.
    data class ClientToFrontnode(
        //延时
        var delay: Delay,
        //IP
        var ip: String? = "",
        //端口
        var port: Int? = 0,
        //延时抖动
        var delay_fluctuations: Long? = 0,
        //丢包
        var pack_loss: PackLoss,
    ) : Serializable {

        data class Delay(
            var unit: String = "ms",
            var value: String? = ""
        ) : Serializable

        data class PackLoss(
            var unit: String = "%",
            var value: String? = "",
            var times: Long? = 0
        ) : Serializable
    }


    data class SpeedMode(
        // 模式编码
        var mode_code: Int? = null,
        // 模式名称
        var mode_name: String? = null,
    ) : Serializable


    data class CloseWay(
        // 关闭方式编码
        var code: Int? = null,
        // 关闭方式名称
        var name: String? = null,
    ) : Serializable


    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = ""
    ) : Serializable


    data class AcctApp(
        var code: Int? = null,
        var name: String? = null,
    ) : Serializable


    // When no accelerator instance exists, the outer default builds this with code -1 and an empty
    // name rather than leaving it null.
    data class AppType(
        val code: Int? = null,
        val name: String? = null,
    ) : Serializable


    data class SpeedWayBean(
        val way_code: Int? = null,
        var way_name: String? = null,
    ) : Serializable

    data class ClientToFrontNodeSnap(
        var ip: String? = null,
        var nodename: String? = null,
        var port: String? = null,
        val delay: DelayBean? = null,
    ) : Serializable {
        /**
         * value is text and defaults to "-1" rather than empty, unlike the Delay and PackLoss
         * values.
         */
        data class DelayBean(
            var value: String? = "-1", val unit: String? = "ms"
        ) : Serializable
    }

    // Filled by the outer default from Build fields. os is the OS name with Build.VERSION.RELEASE
    // appended without a separator, so "Android" and "13" give "Android13". sn is null when no
    // accelerator instance exists.
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    ) : Serializable

    /**
     * 多跳 IP 及其前台延时和丢包
     */
    data class MultiHopIp(
        /**ip 地址*/
        var ip: List<String>? = null,
        /** 前台延时*/
        var front_delay: Float? = null,
        /** 前台丢包*/
        var front_pack_loss: Float? = null
    ) : Serializable

    // value is a Float here, unlike the String values in Delay and DelayBean.
    data class GameDelay(
        var value: Float? = null,
        var unit: String? = "ms",
        var priority_reception: Int? = 0
    ) : Serializable
}
