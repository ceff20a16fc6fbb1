package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.bean.QyAccMobileQualityBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

internal class QualityReportCallback(
    private val isSubChannel: Boolean?,
    private val isAttempt: Boolean?,
    private val reporter: QyAccStatisticsReporter,
    private val context: Context,
    private val key: String?,
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance()
            .writeLog("===($isSubChannel)===>${if (true == isAttempt) "子通道" else ""}加速质量上报成功")
        // Attempt or sub-channel reports stop after logging, so qualityBean and the saved record
        // stay as they are.
        if (true == isAttempt || true == isSubChannel) return
        // The pending copy is taken before qualityBean is cleared on the next line.
        reporter.pendingQualityBean = QyAccToolUtils.getInstance()
            .deserializeObject(QyAccToolUtils.getInstance().serializeObject(reporter.qualityBean)) as QyAccMobileQualityBean?
        reporter.qualityBean = null
        reporter.qualityCommitted = false
        reporter.saveRecordWith(context, reporter.qualityRecordKey)
    }

    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.getInstance()
            .writeLog("===($isSubChannel)===>${if (true == isAttempt) "子通道" else ""}加速质量上报失败!($httpCode)$errMsg")
        if (true == isAttempt || true == isSubChannel) return false
        reporter.qualityCommitted = false
        // Unlike success, failure passes key on to saveRecordWith.
        reporter.saveRecordWith(context, reporter.qualityRecordKey, key)
        return false
    }
}
