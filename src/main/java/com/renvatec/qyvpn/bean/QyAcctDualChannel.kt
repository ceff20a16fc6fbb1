package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * 双通道配置
 */
data class QyAcctDualChannel(
    var isEnableDualChannel: Boolean? = false,
    var dualChannelConfigJson: String? = null,
    var extraParam: Any? = null
) : Serializable
