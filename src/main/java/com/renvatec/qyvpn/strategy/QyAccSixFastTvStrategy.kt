package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester

import mode.AccMode
import unnamed.JsonUtils

internal class QyAccSixFastTvStrategy {

    /**
     * Takes the CN2 config response, copies its addresses and tun2socks ports into the server
     * entry, picks the upload and download IPs, and passes the result to applyCn2Result.
     */
    private class Cn2ConfigLoadCallback(

        private val loadBalanceHomeInfo: DomainSplitFlowConfig.Cn2Info.Server,
        private val strategy: QyAccSixFastTvStrategy,
        private val qyAcctGameInfo: QyAcctGameInfo,
        private val qyAcctNodeBeanNode: QyAcctNodeBean.Node
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        @Suppress("RedundantVisibilityModifier")
        override fun onSuccess(data: String, reqFlagParam: Any?) {
            val cn2NodeInfoBean =
                JsonUtils.fromJson(data, AccCn2NodeInfoBean::class.java)
            // A body that fails to parse, or has no cn2_config, falls through to event 260 and
            // applyCn2Result is not called.
            if (cn2NodeInfoBean?.cn2_config != null) {
                cn2NodeInfoBean.cn2_config.cn2_load_ip?.let {
                    // Each address list is replaced only when the response carries it, so missing
                    // fields keep the server's earlier values.
                    loadBalanceHomeInfo.cn2Addrs = it
                }
                cn2NodeInfoBean.cn2_config.cn2_down_ip?.let {
                    loadBalanceHomeInfo.cn2DownloadAddrs = it
                }
                cn2NodeInfoBean.cn2_config.cn2_bgp_ip?.let {
                    loadBalanceHomeInfo.bgpAddrs = it
                }
                // If several entries are named "tun2socks", the last one wins; null entries are
                // skipped.
                cn2NodeInfoBean.cn2_config.proxy_port_list?.forEach {
                    if (null != it) {
                        if (it.proxy_name == "tun2socks")
                            loadBalanceHomeInfo.portList = it.port
                    }
                }

                val qyAccConfig = QyAccelerator.peekInstance()?.qyAccConfig
                if (null != qyAccConfig && true == qyAccConfig.isSpeedCn2) {
                    QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                        cn2NodeInfoBean.cn2_config.convertToUnifiedTrafficCn2Config(), false, 0,
                        ErrorCodeInvoker(strategy),
                        { isSuccess, cn2Ip, speedVal ->

                            QyAccToolUtils.getInstance().writeLog("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")

                            // cn2Check follows the test result even when no IP comes back, so a
                            // success flag can sit next to an unchanged server_addr.
                            loadBalanceHomeInfo.cn2Check = if (isSuccess) 1 else 0
                            if (isSuccess && !cn2Ip.isNullOrEmpty()) {
                                loadBalanceHomeInfo.server_addr = cn2Ip

                                strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2Ip)

                            }

                            strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(loadBalanceHomeInfo.cn2Check,speedVal.toFloat())
                            // The download test starts only inside the load test's callback, so
                            // the two tests run one after the other rather than side by side.
                            QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                                cn2NodeInfoBean.cn2_config.convertToUnifiedTrafficCn2Config(), true, 0,
                                NestedErrorCodeInvoker(strategy),
                                { isDownSuccess, cn2DownIp, speedDownVal ->

                                    QyAccToolUtils.getInstance().writeLog("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")

                                    loadBalanceHomeInfo.cn2DnCheck = if (isDownSuccess) 1 else 0

                                    if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
                                        loadBalanceHomeInfo.download_server_addr = cn2DownIp
                                        strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp)
                                    }

                                    strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(cn2DownCheckResult = loadBalanceHomeInfo.cn2DnCheck,cn2DownSpeedVal = speedVal.toFloat())
                                    applyCn2Result(
                                        strategy,
                                        qyAcctGameInfo,
                                        qyAcctNodeBeanNode,
                                        loadBalanceHomeInfo
                                    )
                                }
                            )
                        }
                    )
                    // Returning here leaves applyCn2Result to the nested download callback, so
                    // with speed testing on, the random pick below never runs and the result is
                    // applied only after both tests report back.
                    return
                }

                if (null != cn2NodeInfoBean.cn2_config.cn2_load_ip && cn2NodeInfoBean.cn2_config.cn2_load_ip.isNotEmpty()) {
                    val randomIndexLoad =
                        QyAccToolUtils.getInstance()
                            .randomIndex(cn2NodeInfoBean.cn2_config.cn2_load_ip.size)
                    // The bounds check guards the list access in case randomIndex returns a value
                    // outside 0 until size.
                    if (randomIndexLoad >= 0 && randomIndexLoad < cn2NodeInfoBean.cn2_config.cn2_load_ip.size) {
                        //具备检测能力
                        loadBalanceHomeInfo.cn2Check = 1
                        val cn2IP = cn2NodeInfoBean.cn2_config.cn2_load_ip[randomIndexLoad]
                        // A null list entry still marks cn2Check as 1 and reports it, but leaves
                        // server_addr as it was.
                        if (cn2IP != null){
                            loadBalanceHomeInfo.server_addr = cn2IP

                            strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(unifiedCn2Ip = cn2IP)
                        }
                        strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(1)
                    }
                }


                if (null != cn2NodeInfoBean.cn2_config.cn2_down_ip && cn2NodeInfoBean.cn2_config.cn2_down_ip.isNotEmpty()) {
                    val randomIndexDown =
                        QyAccToolUtils.getInstance()
                            .randomIndex(cn2NodeInfoBean.cn2_config.cn2_down_ip.size)
                    if (randomIndexDown >= 0 && randomIndexDown < cn2NodeInfoBean.cn2_config.cn2_down_ip.size) {
                        //具备检测能力
                        loadBalanceHomeInfo.cn2DnCheck = 1
                        val cn2DownIP = cn2NodeInfoBean.cn2_config.cn2_down_ip[randomIndexDown]
                        if (cn2DownIP != null){
                            loadBalanceHomeInfo.download_server_addr =
                                cn2DownIP
                            strategy.reportStatistics?.setQyAcctStatisticsCn2NodeInfo(unifiedCn2DownIp = cn2DownIP)
                        }

                        strategy.reportStatistics?.setQyAcctStatisticsCn2SpeedInfo(cn2DownCheckResult = 1)
                    }
                }
                applyCn2Result(strategy, qyAcctGameInfo, qyAcctNodeBeanNode, loadBalanceHomeInfo)
            } else {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    260,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                    strategy.constantBean.curFocusAccGamePkgName,
                    strategy.constantBean.curFocusAccGameZoneFlag
                )
            }
        }

        @Suppress("RedundantVisibilityModifier")
        override fun onFailure(
            errCode: Int,
            errMsg: String,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {

            QyAccToolUtils.getInstance().writeLog("=====load====cn2====err=>($httpCode)$errMsg")
            // When errorCodeHandler handles the failure, event 261 is not sent; either way false
            // is returned.
            if (true == strategy.errorCodeHandler(httpCode, errMsg)) return false
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                261,
                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
                strategy.constantBean.curFocusAccGamePkgName,
                strategy.constantBean.curFocusAccGameZoneFlag
            )
            return false
        }

    }

    /**
     * Builds the query for getSupportNode from the game, zone, node IP, proxy mode and client
     * type.
     */
    private class Cn2RequestParamsProvider(
        private val qyAcctGameInfo: QyAcctGameInfo,
        private val strategy: QyAccSixFastTvStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getSupportNode(
                mapOf(
                    "game_id" to qyAcctGameInfo.sdkUseGameAccInfo?.id.toString(),
                    "acct_area" to (qyAcctGameInfo.sdkUseGameAccZone?.en_name ?: ""),
                    "node_ip" to getNodeIp(strategy).toString(),
                    "acct_mode" to AccMode.QyProxy.value(),
                    "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.clientType.toString()
                )
            )
        }

    }

}
