package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.bean.QyAccDolphinQualityBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

/**
 *  质量上报回调
 */
class QualityReportCallback(
    private val isSubChannel: Boolean?,
    private val reporter: AcctReportStatisticsImpl,
) : QyNetRequester.QyNetRequesterAllCallback<String> {

    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance().writeLog(
            "=======>${if (isSubChannel == true) "子通道" else ""}加速质量上报成功"
        )
        if (isSubChannel == true) return
        // The sent bean is copied into the sub bean before the main bean is cleared; reversing the
        // order would copy null.
        reporter.setSubQualityBean(
            QyAccToolUtils.getInstance().deserializeObject(
                QyAccToolUtils.getInstance().serializeObject(
                    reporter.getQualityBean()
                )
            ) as QyAccDolphinQualityBean?
        )
        reporter.setQualityBean(null)
        // Also reset on main-channel failure, so a later stop report is not blocked.
        reporter.setStopReported(false)
    }

    override fun onFailure(
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        reqFlagParam: Any?
    ): Boolean {
        QyAccToolUtils.getInstance().writeLog(
            "=======>${if (isSubChannel == true) "子通道" else ""}加速质量上报失败!($httpCode)$errMsg"
        )
        if (isSubChannel == true) return false
        reporter.setStopReported(false)
        return false
    }
}
