package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * Dual-channel part of a quality report: how often the core switched between Wi-Fi and mobile
 * data during the session, and the detection results that led to the switches.
 */
data class DualChannelAcctResult(
    var switch_times: Int? = 0,
    var netLinkDetectionResult: ArrayList<NetLinkDetectionResult>? = ArrayList()
) : Serializable {

    /** One detection result the VPN core sends as JSON with the dual-channel status. */
    data class NetLinkDetectionResult(
        var networkSwtichTo: String? = null,
        var networkSwtichFrom: String? = null,
        var reason: String? = null,
        var time: Long? = null
    ) : Serializable
}
