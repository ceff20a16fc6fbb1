package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

internal class AttemptReportCallback(
    private val flag: Boolean?,
    private val reporter: QyAccReportStatisticsImpl
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String, reqFlagParam: Any?) {
        val isSubChannel = true == flag
        val logPrefix = if (isSubChannel) "子通道" else ""
        QyAccToolUtils.getInstance().writeLog("=======>${logPrefix}加速尝试上报成功")
        // A sub-channel report only logs, leaving the main bean and the in-progress flag
        // untouched.
        if (isSubChannel) return
        // Copy the current bean by serializing and deserializing it
        reporter.storeSubAttemptBean(
            QyAccToolUtils.getInstance().let {
                val serialized = it.serializeObject(reporter.readAttemptJson())
                it.deserializeObject(serialized)
            } as QyAccDolphinAttemptBean?
        )
        // The copy is taken before the main bean is cleared, so the sub bean keeps the reported
        // data.
        reporter.storeAttemptBean(null)
        reporter.setAttemptInProgress(false)
    }

    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        val isSubChannel = true == flag
        val logPrefix = if (isSubChannel) "子通道" else ""
        QyAccToolUtils.getInstance().writeLog("=======>${logPrefix}加速尝试上报失败!($httpCode)$errMsg")
        if (isSubChannel) return false
        // On failure the main bean stays stored and only the in-progress flag is released.
        reporter.setAttemptInProgress(false)
        return false
    }
}
