/*
 * Handles the first step of the CN2 speed test, the load test. It sets the server's cn2Check to 1
 * or 0, and on success with a non-empty address stores it as server_addr. It then starts the
 * download test on the same server. The strategy receives the server only later, through
 * Cn2DownCallback.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils

/**
 * CN2 load speed-test result callback; starts the download speed test afterwards.
 */
class Cn2LoadCallback(
    val server: DomainSplitFlowConfig.Cn2Info.Server,
    val speedResult: AccCn2NodeInfoBean,
    val strategy: QyAccLagoConsoleStrategy,
    val info: QyAcctGameInfo,
    val node: QyAcctNodeBean.Node,
) : (Boolean, String?, Int) -> Unit {
    fun onCn2LoadResult(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        QyAccToolUtils.getInstance().writeLog("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
        server.cn2Check = if (isSuccess) 1 else 0
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            server.server_addr = cn2Ip
        }
        // The download test starts even after a failed load test. If cn2_config is null, null is
        // passed on in place of a converted config.
        QyAccSpeedTest.instanceLazy.testCn2Speed(
            speedResult.cn2_config?.convertToUnifiedTrafficCn2Config(),
            true,
            0,
            SpeedCheckInnerCallback(strategy),
            Cn2DownCallback(
                server, strategy, info, node
            )
        )
    }

    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        onCn2LoadResult(isSuccess, cn2Ip, speedVal)
    }
}
