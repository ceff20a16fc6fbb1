/*
 * Adds attemptKey and a dash to the event string saved in preferences under the reporter's key,
 * then logs the re-read value. Invoking the task does this.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.SpUtils

internal class AppendLastEventTask(
    private val context: Context,
    private val reporter: AccelerationStatisticsReporter,
    private val attemptKey: String
) : () -> Unit {
    private fun appendLastEvent() {
        val currentValue = SpUtils.getString(context, reporter.vpnEventKey).orEmpty()
        // Example: a stored "a-" with key "b" becomes "a-b-".
        val updatedValue = "$currentValue$attemptKey-"
        SpUtils.putString(context, reporter.vpnEventKey, updatedValue)
        QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:${reporter.readVpnEventKey(context)}")
    }

    override fun invoke() {
        appendLastEvent()
    }
}
