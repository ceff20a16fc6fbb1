package com.renvatec.qyvpn.utils

/** Tracking of the multi-link multi-hop node requests and ICMP pings. */
interface OnMultiHopTrackEventListener {

    fun onExecIcmpPingStart(callTag: String?, gameId: Int?, zoneId: Int?)

    fun onRequestNodeEvent(reqTimeConsuming: Long, isReqSuccess: Boolean, requestUrl: String?)

    fun onNodeIcmpPingEvent(
        pingTimeConsuming: Long,
        pingResultAllNodeMap: MutableMap<String, Float>,
        pingTimeoutNodeList: MutableList<String>
    )

    fun onUserNetworkEnvironmentRestricted(errMsg: String?)
}
