package com.renvatec.qyvpn.utils

/** State of the multi-link multi-hop node load (QyMultiLinkHop). */
interface OnMultiLinkHopListener {

    fun onMultiLinkHopCallback(
        multiLinkHopLoadStatus: QyMultiLinkHop.MultiLinkHopLoadStatus?,
        curStatusReturnStr: String?,
        lastIcmpExecOkMills: Long,
        isFromCheck: Boolean
    )
}
