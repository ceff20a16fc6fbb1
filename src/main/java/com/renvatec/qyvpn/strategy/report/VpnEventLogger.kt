/*
 * Acts as a no-argument function that appends one event marker to a string kept in SpUtils. It
 * then writes the reporter's full event string to the log.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.SpUtils

/**
 * 记录事件
 */
class VpnEventLogger(
    private val context: Context,
    private val reporter: AcctReportStatisticsImpl,
    private val suffix: String
) : () -> Unit {
    override fun invoke() {
        appendAndLog()
    }

    private fun appendAndLog() {
        val key: String = reporter.eventRecordKey
        // A missing value counts as empty, so the first call stores just the suffix plus "-".
        val currentValue: String = SpUtils.getString(context, key) ?: ""
        // For example, a stored "a-" with suffix "b" becomes "a-b-".
        val merged: String = currentValue + suffix + "-"
        SpUtils.putString(context, reporter.eventRecordKey, merged)
        QyAccToolUtils.getInstance()
            .writeLog("=======>Last VpnEventStr:${reporter.getVpnEventStr(context)}")
    }
}
