package com.renvatec.qyvpn

import accmode.AccMode
import android.app.Application
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.renvatec.qyvpn.utils.OnMultiHopTrackEventListener
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyLogEventListener
import com.renvatec.qyvpn.utils.OnRequestTrackEventListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import com.qy.net.requester.QyNetRequester
import java.net.NetworkInterface
import java.util.Collections
import java.util.Enumeration
import unnamed.SpUtils

class QyAccelerator {
    @JvmField
    var application: Application? = null
    @JvmField
    var accStartingFlag: Boolean = false
    @JvmField
    var accEnabled: Boolean = true
    @JvmField
    var accStatus: Int = 0
    @JvmField
    var accelerateListeners: MutableList<OnQyAccelerateListener?>? = null
    @JvmField
    var processStrategy: QyAccProcessStrategy? = null

    @JvmField
    val extraFlagMap: MutableMap<QyExtra, Boolean> = hashMapOf()

    /**
     * 校验用户token是否有效
     */
    fun isCheckQyUserTokenValid(checkCallback: ((Boolean, String?)-> Unit)) {
        QyAccToolUtils.getInstance().writeLog("======isCheckQyUserTokenValid(20260818_151728)===enter=>")
        val b0: Boolean = checkApplicationContextIsInit()
        if (!b0) {
            checkCallback(false, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }

        val token = qyUserToken
        // A blank token is rejected here, so the strategy only ever receives a non-blank token.
        if (null == token || token.isBlank()) {
            checkCallback(false, application?.getString(R.string.log_game_set_token_null))
            return
        }

        QyAccToolUtils.getInstance().writeLog("======isCheckQyUserTokenValid(20260818_151728)===start=>")
        // With no processStrategy set, checkCallback is not invoked at all.
        processStrategy?.validateQyUserToken(token, checkCallback)
    }

    fun loadMultiLinkMultiHopNodePing(callTag: String?, loadIntervalMills: Long?, gameId: Int?, zoneId: Int?): Boolean {
        return QyMultiLinkHop.LoadNodePing(callTag, loadIntervalMills, gameId, zoneId)
    }

    /**
     * 判断当前加速成功的是否为指定的游戏
     */
    fun isCurAccOkForGameInfo(gameId: Int?, gamePkgName: String?, gameZoneFlag: String?): Boolean? {
        QyAccToolUtils.getInstance().writeLog("======isCurAccOkForGameInfo==Call==gameId:${gameId}==gamePkgName:${gamePkgName}==>gameZoneFlag:${gameZoneFlag}", true)
        val b0: Boolean = checkApplicationContextIsInit()
        // Null, rather than false, tells the caller the SDK is not initialized, as distinct from
        // "not this game".
        if (!b0) {
            return null
        }

        val b1: Boolean = isCurAccSuccess()
        if (!b1) {
            QyAccToolUtils.getInstance().writeLog("======isCurAccOkForGameInfo==Err==>${application?.getString(R.string.log_game_not_acc_ok)}", true)
            return false
        }

        // Under the ApkPure strategy this always answers false, even when acceleration has
        // succeeded.
        when (getDolphinStrategy()) {
            QyAccStrategy.ApkPure -> return false
            else -> {}
        }

        // Any missing or blank identifier is treated as no match, never as a wildcard.
        return if (
            null == gameId
            || null == gamePkgName || gamePkgName.isBlank()
            || null == gameZoneFlag || gameZoneFlag.isBlank()
            ) {
            false
        } else {
            // A missing stored id becomes -1. A match therefore needs a positive stored id and
            // equality on all three fields.
            val mGameId = curAccOkGameId ?: -1
            mGameId > 0
                    && (gameId == mGameId && gamePkgName == curAccOkGamePkgName && gameZoneFlag == curAccOkGameZoneFlag)
        }
    }

    fun loadQyNodeLibraryData(gameInfo: QyGameInfoBean.Game?, onLoadQyNodeLibraryDataCallBack: QyUnifiedProcessStrategy.OnLoadQyNodeLibraryDataCallBack?) {
        // The property is copied to a local so the type check can smart-cast it. If the strategy
        // is not a QyUnifiedProcessStrategy, nothing is loaded and the callback is never invoked.
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyNodeLibraryData(gameInfo, onLoadQyNodeLibraryDataCallBack)
        }
    }

    /**
     * 加载账号可用游戏显示库数据
     */
    fun loadQyGameLibraryData(packageNameStr: String, onLoadQyGameLibraryDataCallBack: QyUnifiedProcessStrategy.OnLoadQyGameLibraryDataCallBack?) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyGameLibraryData(packageNameStr, onLoadQyGameLibraryDataCallBack)
        }
    }

    /**
     * 加载账号可用游戏区间库数据
     */
    fun loadQyGameZoneData(packageNameStr: String?, onLoadQyGameZoneDataCallBack: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyGameZoneData(packageNameStr, onLoadQyGameZoneDataCallBack)
        }
    }

    /**
     * 加载账号到期时间
     */
    fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack)
        }
    }

    /**
     * 加载账号特权
     */
    fun loadQyUserPermissionData(onLoadQyUserPermissionDataCallBack: QyUnifiedProcessStrategy.OnLoadQyUserPermissionDataCallBack?) {
        val strategy = processStrategy
        if (strategy is QyUnifiedProcessStrategy) {
            strategy.loadQyUserPermissionData(onLoadQyUserPermissionDataCallBack)
        }
    }

    /**
     * 加速启停活动中标志
     */
    fun isCurAccStartIng(): Boolean = accStartingFlag

    /**
     * 将额外事件分发给所有加速监听，返回第一个非空的前置失败结果
     */
    fun notifyOnAccExtraInfoEvent(tag: String?, eventFlag: QyExtra, extraInfo: Any?, curGamePkgName: String?, curGameZoneFlag: String?, asyncCallback: ((AccPreFrontFailureBean?) -> Unit)): AccPreFrontFailureBean? {
        // Only this tag reaches the listeners. Any other tag returns null without logging or
        // calling anyone.
        if ("QyAccProcessStrategyCallExtraTag" == tag) {
            val onQyAccelerateListenerList = accelerateListeners
            val eventLog = "==notifyOnAccExtraInfoEvent==>eventFlag:${eventFlag}====curGamePkgName:${curGamePkgName}====curGameZoneFlag:${curGameZoneFlag}====extraInfo:${extraInfo}====onQyAccelerateListenerList:${onQyAccelerateListenerList?.size}"
            // 已登记的事件只在首次出现时打印日志
            if (extraFlagMap.containsKey(eventFlag)) {
                val flagVal = extraFlagMap[eventFlag]
                if (null != flagVal && !flagVal) {
                    extraFlagMap[eventFlag] = true
                    QyAccToolUtils.getInstance().writeLog(eventLog)
                }
            } else {
                QyAccToolUtils.getInstance().writeLog(eventLog)
            }
            var curAccPreFrontFailureBean: AccPreFrontFailureBean? = null
            var finalRetStr = ""
            // Every non-null listener is called, even after one has returned a failure. Only the
            // first non-null result is returned, but all results are joined for the log.
            onQyAccelerateListenerList?.forEach {
                val onQyAccelerateListener = it ?: return@forEach
                val result = onQyAccelerateListener.onAccExtraInfoEvent(eventFlag, extraInfo, curGamePkgName, curGameZoneFlag, asyncCallback)
                if (null != result) {
                    finalRetStr += "${result.eventCode}(${result.eventMsg}),"
                    if (null == curAccPreFrontFailureBean)
                        curAccPreFrontFailureBean = result
                }
            }
            // Two results with codes 1 and 2 build "1(a),2(b),", which is trimmed here to
            // "1(a),2(b)".
            if (true == finalRetStr.endsWith(",")) {
                finalRetStr = finalRetStr.substring(0, finalRetStr.length - 1)
            }
            if (false == finalRetStr.isBlank()) {
                QyAccToolUtils.getInstance().writeLog("==notifyOnAccExtraInfoEvent==>finalRetStr:${finalRetStr}")
            }
            return curAccPreFrontFailureBean
        }
        return null
    }

    /**
     * 通过API的AOP拦截回调回得所有网络请求数据
     */
    fun injectDoApiEventAspectListener(onRequestTrackEventListener: OnRequestTrackEventListener?) {
        // The listener is wrapped even when it is null. The wrapper is always what gets bound to
        // the requester.
        QyNetRequester.getInstance().bindQyNetRequesterTrackEventListener(RequestTrackEventCallback(onRequestTrackEventListener))
    }

    /**
     * 通过Log的AOP拦截回调回得所有sdk的日志
     */
    fun injectDoLogAspectListener(onQyLogEventListener: OnQyLogEventListener?) {
        QyAccToolUtils.getInstance().setLogEventListener(onQyLogEventListener)
    }

    /**
     * 通过多跳线路ping的AOP拦截回调回得所有ping的数据
     */
    fun injectMultiLinkHopAspectListener(onMultiHopTrackEventListener: OnMultiHopTrackEventListener?) {
        QyMultiLinkHop.setTrackListener(onMultiHopTrackEventListener)
    }

    /**
     * sdk加速是否使用外部代理策略
     */
    fun isSdkAccProcessExternalStrategy(): Boolean? {
        val externalStrategy = getDolphinStrategy()
        // Null when there is no dolphin strategy, so callers can tell "unknown" apart from false.
        return externalStrategy?.isUseExternal
    }

    /**
     * 判断当前是否有加速成功
     */
    fun isCurAccSuccess(callTag: String? = null): Boolean {
        val b: Boolean = checkApplicationContextIsInit()
        if (!b) {
            return false
        }
        val pureAccModeItems = findAccModeItems(AccMode.QyPure)
        val hasWhiteApp = !pureAccModeItems.isEmpty()
        // Success needs at least one QyPure mode item and no stored pre-front failure flag. Either
        // one alone gives false.
        val accSuccess = hasWhiteApp && !SpUtils.readBoolean(application, SpUtils.KeyPreAccPreFrontFailure)
        QyAccToolUtils.getInstance().writeLog("======isCurAccSuccess==Call(${callTag})===>${hasWhiteApp}==>${accSuccess}", true)
        return accSuccess
    }

    /**
     * 是否允许log上报
     */
    fun isAccLogCanUpload(): Boolean {
        // With no config loaded, log upload is treated as not allowed.
        return qyAccConfig?.isLogCanUpload() ?: false
    }

    /**
     * 读取sdk初始化配置成功标志
     */
    fun isInitConfigOk(): Boolean = accEnabled

    /**
     * 是否有vpn端口出现
     */
    fun isVpnPortConnected(itemNameLog: Boolean?): Boolean {
        QyAccToolUtils.getInstance().writeLog("==isVpnPortConnected==>exec")
        try {
            val enumeration: Enumeration<NetworkInterface>? = NetworkInterface.getNetworkInterfaces()
            if (null != enumeration && enumeration.hasMoreElements()) {
                Collections.list(enumeration).forEach {
                    // Only interfaces that are up and have at least one address are considered.
                    if (null != it && it.isUp && it.interfaceAddresses.size != 0) {
                        val mName = it.name
                        if (null != mName && false == mName.isBlank()) {
                            if (true == itemNameLog) {
                                QyAccToolUtils.getInstance().writeLog("==isVpnPortConnected==>check:${it.name}")
                            }
                            // Names are matched case-insensitively, so "TUN0" counts as well as
                            // "tun0". Returning from inside the inline forEach returns true from
                            // the whole method.
                            if (true == it.name.startsWith("tun", true) || true == it.name.startsWith("ppp", true)) {
                                QyAccToolUtils.getInstance().writeLog("==isVpnPortConnected==>true")
                                return true
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        QyAccToolUtils.getInstance().writeLog("==isVpnPortConnected==>false")
        return false
    }

}
