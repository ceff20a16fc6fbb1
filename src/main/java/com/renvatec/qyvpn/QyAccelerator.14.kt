package com.renvatec.qyvpn

import android.app.Application
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.utils.QyAccToolUtils
import accmode.AccMode
import accmode.CertificateGateImpl
import unnamed.AcceleratorUtils
import unnamed.SpUtils

class QyAccelerator {

    @JvmField
    var application: Application? = null

    @JvmField
    var accStateCode: Int = 0

    @JvmField
    var processStrategy: QyAccProcessStrategy? = null

    //当前加速节点
    @JvmField
    var node: QyAcctNodeBean.Node? = null

    //启动加速的开始时间(毫秒)，用于统计耗时
    @JvmField
    var accStartTime2: Long = 0L

    //<editor-fold defaultstate="collapsed" desc="启动VPN">

    /**
     * 启动加速(isFromRetry为true时表示重试)
     */
    fun retryAccWithBean(qyAccTransferBean: QyAccTransferBean, isFromRetry: Boolean? = false) {
        // The elapsed time since accStartTime2 is logged only on a first attempt, because a retry
        // would count the earlier attempt too. For example, 2350 ms is logged as "2.35s".
        if (true != isFromRetry) {
            QyAccToolUtils.getInstance().writeLog("==启动加速接口及Ping测耗时==>" + (System.currentTimeMillis() - accStartTime2)
                    .toFloat() / 1000 + "s")
        }
        QyAccToolUtils.getInstance().writeLog("=====startGameAccForStartVpn(20260818_151728)==>qyAccTransferBean:$qyAccTransferBean")
        //1.判断是否支持指定加速模式
        when (qyAccTransferBean.accMode) {
            // Every mode listed here needs QyProxyService to be present. If it is missing, the
            // code reports 281 ("unrealized") and stops before any node or user state is touched.
            AccMode.TUN -> {
                if (!AcceleratorUtils.peekInstance()
                        .checkClassExists("com.renvatec.qyproxy.core.QyProxyService")
                ) {
                    notifyOnAccEventCallBack(281,
                            "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unrealized)}",
                            qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                            qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                    return
                }
            }
            AccMode.VpnPacket -> {
                if (!AcceleratorUtils.peekInstance()
                        .checkClassExists("com.renvatec.qyproxy.core.QyProxyService")
                ) {
                    notifyOnAccEventCallBack(281,
                            "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unrealized)}",
                            qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                            qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                    return
                }
            }
            AccMode.SocketPacket -> {
                if (!AcceleratorUtils.peekInstance()
                        .checkClassExists("com.renvatec.qyproxy.core.QyProxyService")
                ) {
                    notifyOnAccEventCallBack(281,
                            "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unrealized)}",
                            qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                            qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                    return
                }
            }
            AccMode.OverHttpGateway, AccMode.OverHttpsGateway -> {
                if (!AcceleratorUtils.peekInstance()
                        .checkClassExists("com.renvatec.qyproxy.core.QyProxyService")
                ) {
                    notifyOnAccEventCallBack(281,
                            "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unrealized)}",
                            qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                            qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                    return
                }
            }
            else -> {
                // Any mode not listed above, including a null accMode, reports 280 ("unsupport")
                // and stops.
                notifyOnAccEventCallBack(280,
                        "${qyAccTransferBean.accMode?.name}${application?.getString(R.string.msg_acc_mode_unsupport)}",
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                return
            }
        }


        // Pure acceleration sends its callbacks through the pure processor and saves under
        // "PureAccLastAccIpStr". The other branch uses "QyAccLastAccIpStr", so the two last-IP
        // values never overwrite each other.
        if (AccMode.QyPure == qyAccTransferBean.accMode) {
            //-------纯加速
            //1.同步设置加速节点
            getPureAccProcessor()?.setPureSelectAccNode("QY_SDK_SET",
                    qyAccTransferBean.selectNode)
            //2.保存上次加速节点
            SpUtils.put(application, "PureAccLastAccIpStr",
                    qyAccTransferBean.selectNode.public_ip)
            //3.服务回调
            if (true != isFromRetry) {//非重试时才通知
                // Progress 45 is sent only on a first attempt, so a retry does not report the same
                // step twice.
                getPureAccProcessor()?.notifyOnVpnPureEventCallBack("QyAccProgressStrategyCallBackTag",
                        45, null)
            }
            //4.服务回调--额外信息(加速节点)
            getPureAccProcessor()?.notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                    QyExtra.AccNode, qyAccTransferBean.selectNode, getQyStrategyBean()?.curFocusAccGamePkgName,
                    getQyStrategyBean()?.curFocusAccGameZoneFlag)


            //5.判断用户信息等是否为空，为空回调
            if (null == qyAccTransferBean.accUserInfoBean) {
                // The node callbacks above have already fired before these checks. The checks run
                // in a fixed order (missing user, then blank name, then blank password), and only
                // the first failure is reported.
                getPureAccProcessor()?.notifyOnVpnPureEventCallBack("QyAccProcessStrategyCallExtraTag",
                        234,
                        application?.getString(R.string.msg_game_empty_user),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                return
            }
            if (qyAccTransferBean.accUserInfoBean?.member_name.isNullOrBlank()) {
                getPureAccProcessor()?.notifyOnVpnPureEventCallBack("QyAccProcessStrategyCallExtraTag",
                        235,
                        application?.getString(R.string.msg_game_empty_name),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag,
                        userInfo = qyAccTransferBean.accUserInfoBean)
                return
            } else if (qyAccTransferBean.accUserInfoBean?.member_pwd.isNullOrBlank()) {
                getPureAccProcessor()?.notifyOnVpnPureEventCallBack("QyAccProcessStrategyCallExtraTag",
                        236,
                        application?.getString(R.string.msg_game_empty_pwd),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag,
                        userInfo = qyAccTransferBean.accUserInfoBean)
                return
            }
        } else {
            //-------普通加速
            //1.初始化上报信息
            processStrategy?.getReportStatistics()?.reportApiCode(qyAccTransferBean.selectNode.support_protocol)
            // The node is recorded with a fixed ping value of 9999 at this point.
            processStrategy?.getReportStatistics()?.reportNodePing(qyAccTransferBean.selectNode.public_ip,
                    qyAccTransferBean.selectNode.udpIngPort,
                    qyAccTransferBean.selectNode.node_name, 9999f)
            //2.服务回调--加速模式返回
            notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                    QyExtra.AccMode, qyAccTransferBean.accMode, getQyStrategyBean()?.curFocusAccGamePkgName,
                    getQyStrategyBean()?.curFocusAccGameZoneFlag)
            //3.设置到当前节点，记录上次加速IP和加速模式
            node = qyAccTransferBean.selectNode
            SpUtils.put(application, "QyAccLastAccIpStr",
                    qyAccTransferBean.selectNode.public_ip)
            SpUtils.put(application, "QyAccLastAccMode",
                    qyAccTransferBean.accMode?.name)
            //4.服务回调
            if (true != isFromRetry) {//非重试时才通知
                notifyAccProgress(45,
                        getQyStrategyBean()?.curFocusAccGamePkgName,
                        getQyStrategyBean()?.curFocusAccGameZoneFlag)
            }
            //5.服务回调--额外信息(加速节点)
            notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                    QyExtra.AccNode, qyAccTransferBean.selectNode, getQyStrategyBean()?.curFocusAccGamePkgName,
                    getQyStrategyBean()?.curFocusAccGameZoneFlag)

            //6.判断用户信息等是否为空，为空回调
            if (null == qyAccTransferBean.accUserInfoBean) {
                // These codes match the pure branch: 234 for a missing user, 235 for a blank name,
                // 236 for a blank password. The user bean is passed along for 235 and 236.
                notifyOnAccEventCallBack(234,
                        application?.getString(R.string.msg_game_empty_user),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
                return
            }
            if (qyAccTransferBean.accUserInfoBean?.member_name.isNullOrBlank()) {
                notifyOnAccEventCallBack(235,
                        application?.getString(R.string.msg_game_empty_name),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag,
                        qyAccTransferBean.accUserInfoBean)
                return
            } else if (qyAccTransferBean.accUserInfoBean?.member_pwd.isNullOrBlank()) {
                notifyOnAccEventCallBack(236,
                        application?.getString(R.string.msg_game_empty_pwd),
                        qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                        qyAccTransferBean.qyAccGameInfo.accGameZoneFlag,
                        qyAccTransferBean.accUserInfoBean)
                return
            }
        }
        // Both branches return when the user is missing, so a non-null user bean is always
        // reported here.
        processStrategy?.getReportStatistics()?.reportUserInfo(qyAccTransferBean.accUserInfoBean)
        // A blank node IP is rejected only after it has already been saved as the last IP and set
        // as the current node.
        if (qyAccTransferBean.selectNode.public_ip.isNullOrBlank()) {
            notifyOnAccEventCallBack(254,
                    application?.getString(R.string.msg_game_node_err),
                    qyAccTransferBean.qyAccGameInfo.accGamePkgName,
                    qyAccTransferBean.qyAccGameInfo.accGameZoneFlag)
            return
        }
        // Missing game or zone info becomes -1 for ids and "" for names, so startVpnCore always
        // gets non-null values.
        val accId: Int = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.id ?: -1
        val accName: String = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.cn_name ?: ""
        val accZoneId: Int = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccZone?.id ?: -1
        val accZoneName: String = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccZone?.cn_name ?: ""
        val accZoneFlag: String = qyAccTransferBean.qyAccGameInfo.accGameZoneFlag ?: ""
        val accIp: String = qyAccTransferBean.selectNode.public_ip ?: ""
        // Without a config, the port passed on is -1.
        val accPort: Int = getQyAccConfig()?.accDefaultPort ?: -1
        // The checks above guarantee a non-blank name and password here, so these "" defaults are
        // never used.
        val accUser: String = qyAccTransferBean.accUserInfoBean?.member_name ?: ""
        val accPwd: String = qyAccTransferBean.accUserInfoBean?.member_pwd ?: ""
        val accMode = qyAccTransferBean.accMode
        val pkgName = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.package_name
        val loginPackageNameList = qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.loginAndOtherPackageNameList
                ?: ArrayList()

        // Both certificate lists are passed empty.
        val serverCert: ArrayList<CertificateGateImpl> = ArrayList()
        val clientCert: ArrayList<CertificateGateImpl> = ArrayList()

        // A missing UDP port becomes -1, and dual channel is off unless the game info enables it.
        val udpPort = qyAccTransferBean.selectNode.udpIngPort ?: -1
        val enableDualChannel = qyAccTransferBean.qyAccGameInfo.dualChannel?.isEnableDualChannel ?: false
        val dualChannelConfigJson = qyAccTransferBean.qyAccGameInfo.dualChannel?.dualChannelConfigJson
        startVpnCore(isFromRetry, qyAccTransferBean, accId, accName, accZoneId, accZoneName, accZoneFlag,
                accIp, accPort, accUser, accPwd, accMode, pkgName, loginPackageNameList, serverCert, clientCert,
                udpPort,
                enableDualChannel,
                dualChannelConfigJson,
                when (AccMode.QyPure == qyAccTransferBean.accMode) {//---使用哪个策略
                    true -> {//纯加速分支(特殊处理)

                        null
                    }
                    else -> {//普通分支
                        when (getDolphinStrategy()) {
                            // The extension is used only when it is an Int. Any other type, or
                            // null, gives null.
                            QyAccStrategy.QyAccNode -> {//使用扩展字段
                                when {
                                    qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension != null && qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension is Int -> {
                                        (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension) as Int?
                                    }
                                    else -> {
                                        null
                                    }
                                }
                            }
                            // A "HotSpotAccelerate" tag gives null. Any other tag, or no String
                            // tag, gives the game id. Unlike the other strategies, a missing id
                            // gives -1 here rather than null.
                            QyAccStrategy.QyAccGame -> {//游戏需要设置对应的code
                                when {
                                    qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.tag != null && qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.tag is String -> {//指定标识的加速
                                        when {
                                            "HotSpotAccelerate" == qyAccTransferBean.qyAccGameInfo.sdkUseGameAccInfo?.tag -> {//热点加速代理、不需要携带此游类型
                                                null
                                            }
                                            else -> {//普通加速代理(未指定的都遵循普通类型)
                                                (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.id) ?: -1
                                            }
                                        }
                                    }
                                    else -> {//普通加速代理(未指定的都遵循普通类型)
                                        (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.id) ?: -1
                                    }
                                }
                            }
                            // This reads the same extension rule as QyAccNode: an Int value is
                            // used, anything else gives null.
                            QyAccStrategy.QyAccUser -> {//用户需要设置对应的code
                                when {
                                    qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension != null && qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension is Int -> {//用户自定义
                                        (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.extension) as Int?
                                    }
                                    else -> {
                                        null
                                    }
                                }
                            }
                            // QyAccPureNode, QyAccHot, QyAccBegin, QyAccHttps and any unlisted
                            // strategy pass no code.
                            QyAccStrategy.QyAccPureNode -> {
                                null
                            }
                            QyAccStrategy.QyAccHot -> {
                                null
                            }
                            QyAccStrategy.QyAccBegin -> {
                                null
                            }
                            // The flag is used only when it is an Int. Otherwise the code is null.
                            QyAccStrategy.QyAccHttp -> {//使用flag字段
                                when {
                                    qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.flag != null && qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.flag is Int -> {
                                        (qyAccTransferBean?.qyAccGameInfo?.sdkUseGameAccInfo?.flag) as Int?
                                    }
                                    else -> {
                                        null
                                    }
                                }
                            }
                            QyAccStrategy.QyAccHttps -> {
                                null
                            }
                            else -> {
                                null
                            }
                        }

                    }
                })
    }

//</editor-fold> 

}
