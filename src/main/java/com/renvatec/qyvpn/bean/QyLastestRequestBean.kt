/*
 * Pairs request parameters with the raw response text and a timestamp.
 */
package com.renvatec.qyvpn.bean

data class QyLastestRequestBean(
    val requestParam: Map<String, Any?>? = null,
    val responseData: String? = null,
    val lastestTimestamp: Long? = null
)
