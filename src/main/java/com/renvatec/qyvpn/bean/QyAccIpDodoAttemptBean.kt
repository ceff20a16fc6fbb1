package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * Ip嘟嘟加速参数
 */
data class QyAccIpDodoAttemptBean(
    var line_node_id: Int? = null,
    var account: String? = null,
) : QyAccBaseAttemptBean(), Serializable
