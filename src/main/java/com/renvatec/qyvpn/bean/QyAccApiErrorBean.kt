package com.renvatec.qyvpn.bean

import java.io.Serializable

/** What a failed API call of a report left behind (passed to the reporters' onFail). */
data class QyAccApiErrorBean(
    var errCode: Int? = null,
    var httpCode: Int? = null,
    var errMsg: String? = null,
    var url: String? = null
) : Serializable
