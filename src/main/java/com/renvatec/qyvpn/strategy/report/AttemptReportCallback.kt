package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

/**
 * vpn底层统计上传回复
 */
class AttemptReportCallback(
    private val isSubChannel: Boolean?,
    private val reporter: AcctReportStatisticsImpl,
    private val clearErrorMsg: Boolean?
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance().writeLog(
            "=======>${if (isSubChannel == true) "子通道" else ""}加速尝试上报成功"
        )
        // Sub-channel replies only log; the main attempt bean and the error flag stay untouched.
        if (isSubChannel == true) return

        // 深拷贝当前 attemptBean
        reporter.setSubAttemptBean(
            QyAccToolUtils.getInstance().deserializeObject(
                QyAccToolUtils.getInstance().serializeObject(
                    reporter.getAttemptBean()
                )
            ) as QyAccDolphinAttemptBean?
        )

        // The copy above is taken first, so nulling the main bean below still leaves the reported
        // data in the sub bean.
        if (clearErrorMsg == true) {
            // 清空错误消息
            reporter.getAttemptBean()?.error_detail?.error_msg = ""
            reporter.getSubAttemptBean()?.let { it.error_detail?.error_msg = "" }
        } else {
            // 移除并清理 attemptBean
            reporter.setAttemptBean(null)
        }

        // Reset on success and on main-channel failure so another error report can be sent.
        reporter.setErrorReported(false)
    }

    override fun onFailure(
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        reqFlagParam: Any?
    ): Boolean {
        QyAccToolUtils.getInstance().writeLog(
            "=======>${if (isSubChannel == true) "子通道" else ""}加速尝试上报失败!($httpCode)$errMsg"
        )
        if (isSubChannel == true) return false

        reporter.setErrorReported(false)
        return false
    }
}
