package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.bean.QyAccDolphinQualityBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

internal class QualityReportCallback(
    private val flag: Boolean?,
    private val reporter: QyAccReportStatisticsImpl
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String, reqFlagParam: Any?) {
        val isSubChannel = true == flag
        val logPrefix = if (isSubChannel) "子通道" else ""
        QyAccToolUtils.getInstance().writeLog("=======>${logPrefix}加速质量上报成功")
        // A sub-channel report only logs, leaving the main bean and the in-progress flag
        // untouched.
        if (isSubChannel) return
        // Copy the current bean by serializing and deserializing it
        reporter.storeSubQualityBean(
            QyAccToolUtils.getInstance().let {
                val serialized = it.serializeObject(reporter.readQualityBean())
                it.deserializeObject(serialized)
            } as QyAccDolphinQualityBean?
        )
        // The copy is taken before the main bean is cleared, so the sub bean keeps the reported
        // data.
        reporter.storeQualityBean(null)
        reporter.setQualityInProgress(false)
    }

    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        val isSubChannel = true == flag
        val logPrefix = if (isSubChannel) "子通道" else ""
        QyAccToolUtils.getInstance().writeLog("=======>${logPrefix}加速质量上报失败!($httpCode)$errMsg")
        if (isSubChannel) return false
        // On failure the main bean stays stored and only the in-progress flag is released.
        reporter.setQualityInProgress(false)
        return false
    }
}
