/*
 * Handles the second step of the CN2 speed test, the download test that Cn2LoadCallback starts. It
 * writes the outcome to the server's cn2DnCheck (1 or 0) and then hands the server back to the
 * strategy through applyCn2Server, whether or not the test succeeded.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * CN2 download speed-test result callback.
 */
class Cn2DownCallback(
    val server: DomainSplitFlowConfig.Cn2Info.Server,
    val strategy: QyAccLagoConsoleStrategy,
    val info: QyAcctGameInfo,
    val node: QyAcctNodeBean.Node,
) : (Boolean, String?, Int) -> Unit {
    fun onCn2DownResult(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        QyAccToolUtils.getInstance().writeLog(
            "======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal"
        )
        server.cn2DnCheck = if (isDownSuccess) 1 else 0
        // On failure, or when the address is null or empty, download_server_addr keeps its
        // previous value and only the check flag changes.
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            server.download_server_addr = cn2DownIp
        }
        strategy.applyCn2Server(info, node, server)
    }

    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        onCn2DownResult(isDownSuccess, cn2DownIp, speedDownVal)
    }
}
