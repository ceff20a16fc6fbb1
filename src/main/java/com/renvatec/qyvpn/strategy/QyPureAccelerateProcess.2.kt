package com.renvatec.qyvpn.strategy

import android.content.Intent
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.NotificationListener
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyEncryptUtils
import unnamed.JsonUtils
import vpncore.AccMode
import vpncore.VpnProfile

class QyPureAccelerateProcess {

    //临时存放变量相关****************************************
    var accelerateListeners: MutableList<OnQyAccelerateListener>? = null //游戏加速相关接口回调监听处理
    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean?

    var eventListener: NotificationListener? = null

    var accDetail: UnifiedAcctDetailBean? = null //加速详细信息

    /** 加速统计上报工具  */
    val reportStatistics: QyAccReportStatistics? //统计上报

    val accEventHandler: ((Int, String) -> Boolean)?

    /**
     * 停止加速原因对象
     */
    var stopAccCause: QyAccReportStatistics.StopAccForCause? = null
    //***************************************临时存放变量相关


    /**
     * 判断加速权限与账号信息，通过后选择节点开始加速
     */
    fun checkAcctAndStart(gameInfo: QyAcctGameInfo) {
        // The checks run in order, and the first failure raises one event and stops. Codes: no
        // detail 225, null permission 224, permission other than 1 is 220, no user info 226.
        if (accDetail != null) {
            if (accDetail!!.game_acct_permission != null) {
                if (accDetail!!.game_acct_permission == 1) {
                    if (constantVariableBean?.qyUserInfoBean != null) {
                        // Set before the auth checks, so curAccZoneId is already updated even when
                        // a later check fails.
                        accDetail?.curAccZoneId = getSdkZoneId(gameInfo)
                        // The token is copied into the user info first so that reportUserInfo
                        // sends it.
                        constantVariableBean!!.qyUserInfoBean!!.login_credential = QyAccelerator.peekInstance()?.qyUserToken
                        //登录用户信息上送统计
                        reportStatistics?.reportUserInfo(constantVariableBean!!.qyUserInfoBean)
                        //回传获取接入运营商编号和地址
                        notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.NetOperator, JsonUtils.serializeObject(accDetail?.location), constantVariableBean!!.curFocusAccGamePkgName, constantVariableBean!!.curFocusAccGameZoneFlag)
                        //---------------------------------------判断账号信息--------------------------------------------------------
                        if (accDetail?.auth == null) {
                            // 231 means the detail has no auth object at all, not just empty
                            // fields.
                            notifyAccEvent(231,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                                    constantVariableBean!!.curFocusAccGamePkgName,
                                    constantVariableBean!!.curFocusAccGameZoneFlag, JsonUtils.serializeObject(accDetail))
                            return
                        }
                        val accountPwd = accDetail?.auth?.account_pwd
                        // A null or whitespace-only account_pwd gives 230 before any encryption is
                        // tried.
                        if (accountPwd == null || accountPwd.isBlank()) {
                            notifyAccEvent(230,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                                    constantVariableBean!!.curFocusAccGamePkgName,
                                    constantVariableBean!!.curFocusAccGameZoneFlag, JsonUtils.serializeObject(accDetail))
                            return
                        }
                        if (constantVariableBean!!.qyUserInfoBean != null)  //游戏账号密码加密处理
                            // The key is the user's uid, or the auth member_id when uid is null.
                            // The result may be null, which the check below reports as 233.
                            constantVariableBean!!.qyUserInfoBean!!.member_pwd = QyEncryptUtils.getInstance().encryptAesCbcOrNull(constantVariableBean!!.qyUserInfoBean?.uid ?: accDetail?.auth?.member_id, accDetail!!.auth!!.account_pwd)
                        val memberPwd = constantVariableBean!!.qyUserInfoBean?.member_pwd
                        if (memberPwd == null || memberPwd.isBlank()) {
                            notifyAccEvent(233,
                                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                                    constantVariableBean!!.curFocusAccGamePkgName,
                                    constantVariableBean!!.curFocusAccGameZoneFlag, JsonUtils.serializeObject(accDetail))
                            return
                        }
                        val accountName = accDetail!!.auth!!.account_name
                        // A blank account_name keeps the member_name already in the user info.
                        if (accountName != null && !accountName.isBlank())
                            constantVariableBean!!.qyUserInfoBean?.member_name = accDetail!!.auth!!.account_name
                        //---------------------------------------判断账号信息--------------------------------------------------------
                        notifyOnPureAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.QyExtra.UserInfoBean, constantVariableBean!!.qyUserInfoBean, constantVariableBean!!.curFocusAccGamePkgName, constantVariableBean!!.curFocusAccGameZoneFlag)

                        //分流标记赋值
                        gameInfo.sdkUseGameAccZone?.split_flag = accDetail?.split_flow_flag
                        val objectGroups = accDetail?.accelerate_object_group
                        if (objectGroups != null && objectGroups.isNotEmpty()) {
                            // Only the first group's name is reported, and the same name fills
                            // both the game and zone fields.
                            reportStatistics?.reportNodeName(objectGroups[0]?.accelerate_object_name, QyAccReportStatistics.ParamKey.UpdateGameName)
                            reportStatistics?.reportNodeName(objectGroups[0]?.accelerate_object_name, QyAccReportStatistics.ParamKey.UpdateZoneName)
                        }
                        // A node is used only if public_ip and support_protocol are non-blank and
                        // udpIngPort is set. Otherwise retCode is forwarded, and if retCode is
                        // null no event is raised.
                        selectNode(gameInfo) { node, retCode, retMsg ->
                            if (node != null && node.public_ip != null && !node.public_ip!!.isBlank()
                                    && node.udpIngPort != null && node.support_protocol != null && !node.support_protocol!!.isBlank()) {
                                startPureAcc(gameInfo, node.public_ip!!, node.udpIngPort!!, node.support_protocol!!)
                            } else {
                                if (retCode != null)
                                    notifyAccEvent(retCode, retMsg, constantVariableBean?.curFocusAccGamePkgName, constantVariableBean?.curFocusAccGameZoneFlag)
                            }
                        }
                    } else {
                        notifyAccEvent(226,
                                QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_user_empty),
                                constantVariableBean?.curFocusAccGamePkgName,
                                constantVariableBean?.curFocusAccGameZoneFlag)
                    }
                } else {
                    notifyAccEvent(220,
                            QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                            constantVariableBean?.curFocusAccGamePkgName,
                            constantVariableBean?.curFocusAccGameZoneFlag)
                }
            } else {
                notifyAccEvent(224,
                        QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_power_null),
                        constantVariableBean?.curFocusAccGamePkgName,
                        constantVariableBean?.curFocusAccGameZoneFlag)
            }
        } else {
            notifyAccEvent(225,
                    QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_detail_empty),
                    constantVariableBean?.curFocusAccGamePkgName,
                    constantVariableBean?.curFocusAccGameZoneFlag)
        }
    }


    /**
     * 获取sdk对应游戏区id
     */
    fun getSdkZoneId(gameInfo: QyAcctGameInfo): Int? {
        var zoneId: Int? = null
        // Prefers the zone id. It falls back to sdkUseGameAccInfo's id only when the zone or its
        // id is null, and returns null when neither is set.
        if (gameInfo.sdkUseGameAccZone?.id != null) zoneId = gameInfo.sdkUseGameAccZone!!.id else if (gameInfo.sdkUseGameAccInfo != null) zoneId = gameInfo.sdkUseGameAccInfo!!.id
        return zoneId
    }

    /**
     * 添加游戏加速相关接口回调监听
     */
    fun bindPureAccRelatedListener(onQyAccRelatedListener: OnQyAccelerateListener?) {
        QyAccToolUtils.getInstance().writeLog("==bindPureAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners" +
                "====onQyAccRelatedListener:$onQyAccRelatedListener", true)
        if (onQyAccRelatedListener != null) {
            // Adds only when the list exists and doesn't already hold this listener. With a null
            // list the call only writes the two log lines.
            if (accelerateListeners == null || !accelerateListeners!!.contains(onQyAccRelatedListener)) {
                accelerateListeners?.add(onQyAccRelatedListener)
            }
        }
        QyAccToolUtils.getInstance().writeLog("==bindPureAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners" +
                "====onQyAccRelatedListener:$onQyAccRelatedListener", true)
    }

    /**
     * 启动代理服务并绑定
     */
    fun checkStartVpnPureService(mProfile: VpnProfile?) {
        // Without an application nothing happens, not even the progress event.
        val application = QyAccelerator.peekInstance()?.qyApplication ?: return

        // Progress 50 is reported before the service is started.
        notifyPureAccProgress(50,
                constantVariableBean?.curFocusAccGamePkgName,
                constantVariableBean?.curFocusAccGameZoneFlag)
        val intent = Intent(application, QyProxyService::class.java)
        intent.putExtra("profile", mProfile)
        application.startService(intent)
        bindVpnService(application, 0)
    }

    /**
     * 清空游戏加速相关接口回调监听处理列表
     */
    fun clearPureAccRelatedListener() {
        QyAccToolUtils.getInstance().writeLog("==clearPureAccRelatedListener===before==>onQyAccelerateListenerList:$accelerateListeners", true)
        // This empties the existing list but keeps the list itself, so later binds still add to
        // it.
        if (accelerateListeners != null) accelerateListeners!!.clear()
        QyAccToolUtils.getInstance().writeLog("==clearPureAccRelatedListener===after==>onQyAccelerateListenerList:$accelerateListeners", true)
    }

    /**
     * do 暂停游戏加速
     */
    fun execQyGameAcceleratePurePause() {
        // Exceptions from the listener are printed and swallowed, so pausing never throws to the
        // caller.
        try {
            eventListener?.pauseVpn(AccMode.QyPure.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * do 继续游戏加速（延迟500毫秒执行）
     */
    fun execQyGameAcceleratePureResume() {
        // The resume runs 500 ms later on the delayed task. Exceptions there are printed and
        // swallowed too, so the caller never sees them.
        QyAccToolUtils.getInstance().delayExecute(500L) {
            try {
                eventListener?.resumeVpn(AccMode.QyPure.name, "")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
