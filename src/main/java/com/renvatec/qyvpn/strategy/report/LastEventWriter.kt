/*
 * Appends the key and a hyphen to the event string kept in preferences under the reporter's event
 * key, then logs the reporter's event string; invoke does the same.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.SpUtils

internal class LastEventWriter(
    private val context: Context,
    private val reporter: QyAccStatisticsReporter,
    private val key: String,
) : Function0<Unit> {
    fun appendLastEvent() {
        SpUtils.putString(
            context, reporter.vpnEventKey,
            "${SpUtils.getString(context, reporter.vpnEventKey) ?: ""}$key-"
        )
        QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:${reporter.getVpnEvengStr(context)}")
    }

    override fun invoke() = appendLastEvent()
}
