/*
 * Receives network requester log events and writes each one to the shared log under a fixed
 * requester prefix.
 */
package com.renvatec.qyvpn

import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.listener.OnQyNetLogEventListener

/**
 * Bridges the OnQyNetLogEventListener of QyNetRequester to QyAccToolUtils.
 */
class NetLogListener : OnQyNetLogEventListener {
    override fun onEvent(eventStr: String?) {
        // A null event is written as the text null after the prefix.
        QyAccToolUtils.getInstance().writeLog("[QyNetRequester]$eventStr")
    }
}
