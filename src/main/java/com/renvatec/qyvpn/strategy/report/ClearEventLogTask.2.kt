package com.renvatec.qyvpn.strategy.report

import android.content.Context
import unnamed.SpUtils

internal class ClearEventLogTask(
    private val context: Context,
    private val reporter: QyAccReportStatisticsImpl
) : () -> Unit {
    private fun clearVpnEventKey() {
        // The key is removed entirely, so the next append starts from an empty string.
        SpUtils.remove(context, reporter.vpnEventKey)
    }

    override fun invoke() {
        clearVpnEventKey()
    }
}
