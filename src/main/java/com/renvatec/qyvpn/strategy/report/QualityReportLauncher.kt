/*
 * Acts as a no-argument function that starts one quality report upload each time it is invoked.
 * TokenJsonRequest builds the call, the base URL comes from the report server address in config,
 * and the result goes to QualityReportCallback.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

/**
 *  提交质量上报数据
 */
class QualityReportLauncher(
    private val content: String?,
    private val isSubChannel: Boolean?,
    private val reporter: AcctReportStatisticsImpl
) : () -> Unit {
    override fun invoke() {
        uploadQualityReport()
    }

    private fun uploadQualityReport() {
        val networkRequester = QyNetRequester.getInstance()
        val provideMethod = TokenJsonRequest(content)
        // This is null when there is no instance or config, and the null is passed on unchanged.
        val baseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport
        // The callback receives isSubChannel and the same reporter, so it can act on the result
        // for this report.
        val callback = AcctReportStatisticsImpl.QualityReportCallback(
            isSubChannel,
            reporter
        )
        networkRequester.execNetApiRequest(
            ApiService::class.java,
            provideMethod,
            baseUrl,
            curNetRequesterResultCallback = callback
        )
    }
}
