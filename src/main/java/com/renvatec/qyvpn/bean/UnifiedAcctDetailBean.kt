/*
 * Holds one account's acceleration details, with every constructor field nullable and defaulting
 * to null, so a partly filled instance is still valid. Nested types model object groups, support
 * modes, protocol rankings, auth, location and ping zones. Helper methods derive flags and strings
 * from these fields, and integer flags count as on only when they equal 1.
 */
package com.renvatec.qyvpn.bean

data class UnifiedAcctDetailBean(
    var accelerate_object_group: List<AccelerateObjectGroup>? = null,
    var accelerate_object_support_mode_list: List<AccelerateObjectProtocol>? = null,
    var app_no: Int? = null,
    var client_type: Int? = null,
    var custom_config: Any? = null,
    var game_acct_permission: Int? = null,
    var is_config_limit: Int? = null,
    var app_package_name: String? = null,
    var login_app_package_name_list: MutableList<String>? = null,
    var app_package_name_list: MutableList<String>? = null,
    var acct_flag: String? = null,
    var split_flow_flag: String? = null,
    var select_acct_flag: String? = null,
    var is_force_local_flag: Boolean? = null,
    var auth: AccelerateAuthInfo? = null,
    var traffic_link: UnifiedTrafficLinkBean? = null,
    var multilink: Int? = null,
    var multilink_num: Int? = null,
    var delay_detect_ping_zones: MutableList<DelayDetectPingZones>? = null,
    var location: AccelerateLocation? = null,
    var game_acct_protocol: MutableList<AccelerateSortProtocol>? = null,
    var real_zone_id: Int? = null,
    var is_hot_update:Int? = null
) {
    //定义的参数
    var curAccZoneId: Int? = null

    fun isHotUpdateEnable():Boolean{
        // A null value or any value other than 1 gives false.
        return is_hot_update == 1
    }

    /** 多链路 */
    fun isMultiLinkZone(): Boolean {
        return multilink == 1
    }

    data class AccelerateObjectGroup(
        var accelerate_object_name: String? = null,
        var accelerate_object_name_en: String? = null,
        var accelerate_object_no: Int? = null
    )

    fun getAcctModeStr(): String? {
        /**
         * A null list gives null and an empty list gives "". A null mode name becomes an empty
         * entry, so modes "a", null, "b" join to "a,,b".
         */
        return accelerate_object_support_mode_list?.map {
            it.mode_name ?: ""
        }?.joinToString ( "," )
    }

    data class AccelerateObjectProtocol(val mode_name: String?, val mode_order: Int?)

    data class AccelerateSortProtocol(val protocol: String?, val value: Int?)

    data class AccelerateAuthInfo(
        var account_name: String? = null,
        var account_pwd: String? = null,
        var member_id: String? = null
    )

    data class AccelerateLocation(
        var country: String? = null,
        var province: String? = null,
        var operator: String? = null,
        var user_ip: String? = null
    )

    data class DelayDetectPingZones(
        var tag: String? = null,
        var detection_ip: MutableList<String>? = null
    )

    /** 是否优先使用QyProxy协议（按value降序取第一个协议判断） */
    fun isQyProxyNodePrioritySelect(): Boolean? {
        try {
            val gameAcctProtocolList = game_acct_protocol
            if (!gameAcctProtocolList.isNullOrEmpty()) {
                // Blank or null protocols are dropped, then the highest value wins, so
                // [(tcp,1),(QyProxy,5)] gives true. If every protocol is blank, it[0] throws, and
                // the catch leads to null.
                return gameAcctProtocolList.filterNot { it.protocol.isNullOrBlank() }
                    .sortedByDescending { it.value }
                    .let { com.qy.library.common.AccMode.QyProxy.protocolName == it[0].protocol }
            }
        } catch (e: Exception) {
        }

        /**
         * Null means no answer: the list was null or empty, or the check threw.
         */
        return null
    }
}
