package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * 加速的额外配置参数
 */
data class QyAcctExtraConfig(
    var isStartTimingByAccSuccess: Boolean? = false
) : Serializable
