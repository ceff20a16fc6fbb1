package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.AppResources
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import org.json.JSONArray
import org.json.JSONException
import unnamed.JsonUtils

abstract class QyUnifiedProcessStrategy internal constructor(
    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val accAccCallBack: AccAccCallBack,
    private val qyAccStatistics: QyAccReportStatistics?,
    private val checkHttpErrorCodeHint: (errorCode: Int, url: String) -> Boolean,
) {

    private var accFiveTupleBean: UnifiedTrafficLinkBean.FiveTupleConfig? = null

    private var accStartDelayDetectionJson: String? = null

    var isHotUpdateOpened = false
        private set

    private var unifiedAcctDetailBean: UnifiedAcctDetailBean? = null

    internal var accCn2InfoBean: DomainSplitFlowConfig.Cn2Info.Server? = null

    /**
     * 处理统一接口，获取到的账户信息
     * */
    @Throws(JSONException::class)
    private fun handleUnifiedApiAcctDetails(
        qyAccGameInfo: QyAcctGameInfo,
        continueCallback: () -> Unit,
    ) {
        // 把账号分区信息传出去
        QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
            "QyAccProcessStrategyCallExtraTag",
            QyAccelerator.QyExtra.NetOperator,
            JsonUtils.toJson(unifiedAcctDetailBean?.location),
            constantVariableBean.curFocusAccGamePkgName,
            constantVariableBean.curFocusAccGameZoneFlag
        )

        // 对接口中账号信息进行处理
        if (unifiedAcctDetailBean?.auth == null) {
            // 账号信息 不存在
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                231,
                QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_user_null),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag,
                errorCallData = JsonUtils.toJson(unifiedAcctDetailBean)
            )
        } else if (unifiedAcctDetailBean!!.auth!!.account_pwd.isNullOrBlank()) {
            // 账号密码 为空
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                230,
                QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_user_empty),
                constantVariableBean.curFocusAccGamePkgName,
                constantVariableBean.curFocusAccGameZoneFlag,
                errorCallData = JsonUtils.toJson(unifiedAcctDetailBean)
            )
        } else {
            // 账号密码 不为空
            // 对账号密码解密
            constantVariableBean.qyUserInfoBean?.member_pwd =
                AesCryptoUtil.getInstanceLazy().decryptAesEcbFromHex(
                    constantVariableBean.qyUserInfoBean?.uid
                        ?: unifiedAcctDetailBean!!.auth!!.member_id,
                    unifiedAcctDetailBean!!.auth!!.account_pwd
                )

            // 对账号密码进行判断
            if (constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                // 账号密码 解密错误
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    233,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_user_err),
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag,
                    errorCallData = JsonUtils.toJson(unifiedAcctDetailBean)
                )
            } else {
                // 账号密码 解密正确
                if (!unifiedAcctDetailBean!!.auth!!.account_name.isNullOrBlank()) {
                    constantVariableBean.qyUserInfoBean?.member_name =
                        unifiedAcctDetailBean!!.auth!!.account_name
                }

                // 把用户信息传给外部
                QyAccelerator.peekInstance()?.notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyAccelerator.QyExtra.UserInfoBean,
                    constantVariableBean.qyUserInfoBean,
                    constantVariableBean.curFocusAccGamePkgName,
                    constantVariableBean.curFocusAccGameZoneFlag
                )

                if (unifiedAcctDetailBean!!.traffic_link == null) {
                    // 导流信息(CN2+tun2socks) 不存在
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        260,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_cn2_null),
                        constantVariableBean.curFocusAccGamePkgName,
                        constantVariableBean.curFocusAccGameZoneFlag,
                        errorCallData = JsonUtils.toJson(unifiedAcctDetailBean)
                    )
                } else {

                    qyAccGameInfo.sdkUseGameAccZone?.split_flag =
                        unifiedAcctDetailBean!!.split_flow_flag

                    isHotUpdateOpened = unifiedAcctDetailBean?.isHotUpdateEnable == true

                    unifiedAcctDetailBean?.curAccZoneId = getCurGameUseZoneId(qyAccGameInfo)

                    accCn2InfoBean = DomainSplitFlowConfig.Cn2Info.Server(
                        constantVariableBean.qyUserInfoBean?.member_name,
                        constantVariableBean.qyUserInfoBean?.member_pwd
                    )

                    // 进行cn2判断
                    if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
                        qyAccStatistics?.reportApiCode(222)

                        if (unifiedAcctDetailBean!!.traffic_link!!.cn2_config == null) {
                            // cn2信息 不存在
                            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                260,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(AppResources.string.msg_game_cn2_null),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag,
                                errorCallData = JsonUtils.toJson(unifiedAcctDetailBean)
                            )
                            return
                        } else {

                            if (unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_load_ip != null) {
                                accCn2InfoBean?.cn2Addrs =
                                    unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_load_ip
                            }
                            if (unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_down_ip != null) {
                                accCn2InfoBean?.cn2DownloadAddrs =
                                    unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_down_ip
                            }
                            if (unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_bgp_ip != null) {
                                accCn2InfoBean?.bgpAddrs =
                                    unifiedAcctDetailBean?.traffic_link?.cn2_config?.cn2_bgp_ip
                            }
                            unifiedAcctDetailBean?.traffic_link?.cn2_config?.proxy_port_list?.forEach { portListChild ->
                                if (portListChild?.proxy_name == "tun2socks") {
                                    accCn2InfoBean?.portList = portListChild.port
                                }
                            }

                            if (QyAccelerator.peekInstance()?.qyAccConfig?.isSpeedCn2 == true) {
                                val trafficLink = unifiedAcctDetailBean!!.traffic_link!!
                                QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                                    cn2Config = trafficLink.cn2_config,
                                    isTestBgp = false,
                                    bgpLoadMaxSpeed = 0,
                                    errorCodeReadCallback = {errorCode, url ->
                                        return@testCn2Speed checkHttpErrorCodeHint(errorCode, url) }
                                ) { isSuccess, cn2Ip, speedVal ->
                                    QyAccToolUtils.getInstance()
                                        .writeLog("======cn2测速Load结果==>isSuccess:${isSuccess},cn2Ip:${cn2Ip},speedVal:${speedVal}")
                                    accCn2InfoBean?.cn2Check = if (isHotUpdateOpened && isSuccess) 1 else 0
                                    if (isSuccess && !cn2Ip.isNullOrEmpty()) {
                                        accCn2InfoBean?.server_addr = cn2Ip
                                        qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2Ip)
                                    }
                                    qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                                        accCn2InfoBean?.cn2Check,
                                        speedVal?.toFloat()
                                    )

                                    // 重新再测一次bgp的结果
                                    QyAccSpeedTest.getInstanceLazy().testCn2Speed(
                                        cn2Config = trafficLink.cn2_config,
                                        isTestBgp = true,
                                        bgpLoadMaxSpeed = 0,
                                        errorCodeReadCallback = { errorCode, url ->
                                            checkHttpErrorCodeHint(errorCode, url)
                                        },
                                        callBack = { isBgpSuccess, bgpIp, bgpSpeedVal ->
                                            QyAccToolUtils.getInstance()
                                                .writeLog("======cn2测速Bgp结果==>isSuccess:${isBgpSuccess},bgpIp:${bgpIp},speedVal:${bgpSpeedVal},loadSpeedVal:${speedVal}")
                                        }
                                    )
                                }
                            } else {
                                // 取出索引值
                                QyAccToolUtils.getInstance()
                                    .writeLog("======cn2LoadNode==>cn2_load_ip:${unifiedAcctDetailBean!!.traffic_link!!.cn2_config!!.cn2_load_ip}")
                                unifiedAcctDetailBean!!.traffic_link!!.cn2_config!!.cn2_load_ip?.let {
                                    if (it.isNotEmpty()) {
                                        val cn2IpIndex = QyAccToolUtils.getInstance()
                                            .randomIndex(it.size)
                                        QyAccToolUtils.getInstance()
                                            .writeLog("======cn2LoadNode==>cn2IpIndex:${cn2IpIndex}")
                                        if (cn2IpIndex in it.indices) {
                                            accCn2InfoBean?.cn2Check =
                                                if (isHotUpdateOpened) 1 else 0
                                            it[cn2IpIndex]?.let { cn2Ip ->
                                                accCn2InfoBean?.server_addr = cn2Ip
                                                qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(
                                                    cn2Ip
                                                )
                                            }
                                            qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(1)
                                        }
                                    }
                                }
                                QyAccToolUtils.getInstance()
                                    .writeLog("======cn2DownNode==>cn2_down_ip:${unifiedAcctDetailBean!!.traffic_link!!.cn2_config!!.cn2_down_ip}")
                                unifiedAcctDetailBean!!.traffic_link!!.cn2_config!!.cn2_down_ip?.let {
                                    if (it.isNotEmpty()) {
                                        val cn2DnIpIndex = QyAccToolUtils.getInstance()
                                            .randomIndex(it.size)
                                        QyAccToolUtils.getInstance()
                                            .writeLog("======cn2DownNode==>cn2DnIpIndex:${cn2DnIpIndex}")
                                        if (cn2DnIpIndex in it.indices) {
                                            accCn2InfoBean?.cn2DnCheck =
                                                if (isHotUpdateOpened) 1 else 0
                                            it[cn2DnIpIndex]?.let { cn2DnIp ->
                                                accCn2InfoBean?.download_server_addr = cn2DnIp
                                                qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(
                                                    downloadAddr = cn2DnIp
                                                )
                                            }
                                            qyAccStatistics?.setQyAcctStatisticsCn2SpeedInfo(
                                                downloadSpeedStatus = 1
                                            )
                                        }
                                    }
                                }
                                qyAccStatistics?.reportApiCode(223)
                            }
                        }
                        if (accCn2InfoBean?.cn2Check != 1) {
                            if (accCn2InfoBean?.bgpAddrs != null && accCn2InfoBean?.bgpAddrs!!.isNotEmpty()) {
                                accCn2InfoBean?.cn2Check = if (isHotUpdateOpened) 1 else 0
                            }
                        }
                        if (accCn2InfoBean?.cn2DnCheck != 1) {
                            if (accCn2InfoBean?.bgpAddrs != null && accCn2InfoBean?.bgpAddrs!!.isNotEmpty()) {
                                accCn2InfoBean?.cn2DnCheck = if (isHotUpdateOpened) 1 else 0
                            }
                        }
                    } else {
                        QyAccToolUtils.getInstance()
                            .writeLog("=====load====cn2====off=>")

                        accCn2InfoBean?.cn2Check = 0
                        accCn2InfoBean?.cn2DnCheck = 0
                    }

                    accFiveTupleBean = null
                    qyAccStatistics?.reportApiCode(224)
                    // 进行五元组信息判断
                    if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple == true) {
                        qyAccStatistics?.reportApiCode(225)
                        accFiveTupleBean = unifiedAcctDetailBean!!.traffic_link!!.five_tuple_config
                    } else {
                        QyAccToolUtils.getInstance()
                            .writeLog("=====load====five==tuple====off=>")
                    }

                    accStartDelayDetectionJson = getStartDelayDetectionJson()

                    val startDelayDetectionJsonObj =
                        JsonUtils.parseJsonObject(accStartDelayDetectionJson)
                    startDelayDetectionJsonObj?.let {
                        if (it.has("area")) {
                            it.remove("area")
                        }
                        unifiedAcctDetailBean?.delay_detect_ping_zones?.let { delayDetectPingZonesBean ->
                            // 切换为服务器计算
                            val serverAreaJson =
                                JsonUtils.listToJson(delayDetectPingZonesBean)
                            if (serverAreaJson != null) {
                                if (!serverAreaJson.isBlank()) {
                                    val serverAreaJsonArray =
                                        JSONArray(serverAreaJson)
                                    if (serverAreaJsonArray.length() > 0) {
                                        it.put(
                                            "area",
                                            serverAreaJsonArray
                                        )
                                    }
                                }
                            }
                        }
                        accStartDelayDetectionJson = it.toString()
                    }

                    continueCallback.invoke()
                }
            }
        }
    }

}
