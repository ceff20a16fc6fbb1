/*
 * Carries optional timing values, one keyed map and four single numbers, all nullable, defaulting
 * to null, and Serializable.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class QyAccBootTimeConsuming(
    var interface_dur: MutableMap<String, Long>? = null,
    var user_click_ping_dur: Long? = null,
    var port_scan_dur: Long? = null,
    var connection_node_dur: Long? = null,
    var ping_finished: Long? = null
) : Serializable
