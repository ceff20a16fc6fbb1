package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

internal class AttemptReportCallback(
    private val isSubChannel: Boolean?,
    private val reporter: QyAccStatisticsReporter,
    private val clearError: Boolean?,
    private val context: Context,
    private val key: String,
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance()
            .writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报成功")
        // Sub-channel reports only log, leaving pendingAttemptBean, attemptCommitted and the saved
        // record untouched.
        if (true == isSubChannel) return
        // The pending copy is rebuilt from attemptBean before the error message is blanked or the
        // bean is dropped below.
        reporter.pendingAttemptBean = QyAccToolUtils.getInstance()
            .deserializeObject(QyAccToolUtils.getInstance().serializeObject(reporter.attemptBean)) as QyAccMobileAttemptBean?
        if (true == clearError) {
            reporter.attemptBean?.error_detail?.error_msg = ""
            reporter.pendingAttemptBean?.error_detail?.error_msg = ""
        } else {
            reporter.attemptBean = null
        }
        reporter.attemptCommitted = false
        reporter.saveRecordWith(context, reporter.attemptRecordKey)
    }

    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.getInstance()
            .writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报失败!($httpCode)$errMsg")
        if (true == isSubChannel) return false
        reporter.attemptCommitted = false
        // Unlike success, failure passes key on to saveRecordWith.
        reporter.saveRecordWith(context, reporter.attemptRecordKey, key)
        return false
    }
}
