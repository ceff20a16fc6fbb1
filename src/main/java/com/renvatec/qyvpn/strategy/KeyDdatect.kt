package com.renvatec.qyvpn.strategy

/** Keys of a node entry of the delay-detection list given to the VPN core. */
internal object KeyDdatect {
    const val ip = "ip"
    const val port = "port"
}
