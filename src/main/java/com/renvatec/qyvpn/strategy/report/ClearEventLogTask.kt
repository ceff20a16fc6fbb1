package com.renvatec.qyvpn.strategy.report

import android.content.Context
import unnamed.SpUtils

/**
 * 清空事件日志任务
 */
class ClearEventLogTask(
    private val context: Context,
    private val reporter: AcctReportStatisticsImpl
) : () -> Unit {
    override fun invoke() {
        clearEventLog()
    }

    private fun clearEventLog() {
        // Removes the whole accumulated event string that VpnEventLogger appends to.
        SpUtils.remove(context, reporter.getEventRecordKey())
    }
}
