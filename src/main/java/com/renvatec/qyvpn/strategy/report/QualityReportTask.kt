/*
 * Sends a quality report request built from the key through the shared requester to the report
 * server address in the accelerator config. The outcome goes to the reporter's
 * QualityReportCallback together with the channel and attempt flags, context and key. Calling
 * invoke runs the same send.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

internal class QualityReportTask(
    private val key: String?,
    private val isSubChannel: Boolean?,
    private val isAttempt: Boolean?,
    private val reporter: QyAccStatisticsReporter,
    private val context: Context,
) : Function0<Unit> {
    fun sendReport() {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, QualityReportRequest(key),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport, null, null, null, null, null, false,
            null, false, null, null,
            QyAccStatisticsReporter.QualityReportCallback(isSubChannel, isAttempt, reporter, context, key)
        )
    }

    override fun invoke() = sendReport()
}
