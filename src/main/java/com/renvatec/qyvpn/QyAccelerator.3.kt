package com.renvatec.qyvpn

import android.app.Activity
import android.app.Application
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.OnMultiLinkHopListener
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyCheckVpnListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMultiLinkHop
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.SpUtils

class QyAccelerator {

    @JvmField
    var application: Application? = null

    @JvmField
    var activityReference: WeakReference<Activity>? = null

    @JvmField
    var accConfig: QyAccConfig? = null

    @JvmField
    var processStrategy: QyAccProcessStrategy? = null

    @JvmField
    var checkVpnListener: OnQyCheckVpnListener? = null

    @JvmField
    var timingTaskCallBacks: MutableList<OnQyAccTimingTaskCallBack>? = null

    @JvmField
    var speedPingTaskCallBacks: MutableList<OnQyAccSpeedPingTaskCallBack>? = null

    @JvmField
    var accelerateListeners: MutableList<OnQyAccelerateListener>? = null

    /**
     * 注册定时任务回调
     *   该回调是定时执行部分业务的任务（开始、执行、结束)
     */
    fun bindQyAccTimingTaskListener(onQyAccTimingTaskCallBack: OnQyAccTimingTaskCallBack?) {
        QyAccToolUtils.instance.writeLog("==bindQyAccTimingTaskListener===before==>onQyAccTimingTaskList:${timingTaskCallBacks}====onQyAccTimingTaskCallBack:$onQyAccTimingTaskCallBack")
        onQyAccTimingTaskCallBack?.let {
            // A callback that is already in the list is not added a second time.
            if (null == timingTaskCallBacks || true != timingTaskCallBacks?.contains(it)) {
                timingTaskCallBacks?.add(it)
            }
        }
        QyAccToolUtils.instance.writeLog("==bindQyAccTimingTaskListener===after==>onQyAccTimingTaskList:${timingTaskCallBacks}====onQyAccTimingTaskCallBack:$onQyAccTimingTaskCallBack")
    }

    // 分流域名列表
    @Throws(JSONException::class)
    fun domainNameListSplitFlowToLocal(domainNames: Array<String>): String? {
        // Returns null on success and a message on failure, so callers must treat any non-null
        // result as an error. Routing is refused while acceleration is starting or has not
        // succeeded.
        if (isCurAccStartIng || !isCurAccSuccess()) {
            QyAccToolUtils.instance.writeLog("======domainNameListSplitFlowToLocal==Err==>${application?.getString(R.string.log_game_not_acc_ok)}")
            return application?.getString(R.string.log_game_not_acc_ok) ?: "Please accelerate successfully first"
        }
        // 校验域名是否合法
        if (domainNames.isEmpty()) {
            QyAccToolUtils.instance.writeLog("==domainNameListSplitFlowToLocal==>domainNames is empty")
            return "The domain array is empty"
        }
        val domainNameJsonAry = JSONArray()
        domainNames.forEach {
            if (!it.isNullOrBlank()) domainNameJsonAry.put(it)
        }
        // Blank entries are dropped before counting. For example, 1200 entries of which 300 are
        // blank leave 900, which passes the 1000 limit checked below.
        if (0 >= domainNameJsonAry.length()) {
            QyAccToolUtils.instance.writeLog("==domainNameListSplitFlowToLocal==>domainNameJsonAry length is zero")
            return "The domain array content is empty"
        }
        if (1000 < domainNameJsonAry.length()) {
            QyAccToolUtils.instance.writeLog("==domainNameListSplitFlowToLocal==>domainNameJsonAry length exceeds the limit of 1000")
            return "The domain array is limited to 1000 entries"
        }
        val domains2localObj: JSONObject = JSONObject().apply {
            put("outTag", "local")
            put("domains", domainNameJsonAry)
        }
        // 将请求也分流
        domains2localObj.put("option", "changeDNSRequest")
        // The same JSON object is sent twice, and only "option" changes between the calls. Both
        // calls always run, even if the first one fails, and the result is a failure if either
        // call failed.
        val lastRequestOperateIsValid = setConfigProcessingByDirectly("divert", domains2localObj)
        // 再将解析也分流
        domains2localObj.put("option", "changeDNSResponse")
        val lastResponseOperateIsValid = setConfigProcessingByDirectly("divert", domains2localObj)
        return if (!lastRequestOperateIsValid || !lastResponseOperateIsValid) "Failed to route the specified traffic to local" else null
    }

    /**
     * 执行一次节点延迟和丢包取值
     *
     * @param qyAcctNode                            节点信息
     * @param speedPingType                         ping测试方式
     * @param sendPkgNum                            ping测试次数
     * @param onExecOnceNodeDelayAndLostCallBack    ping测试结果回调
     */
    fun execNodeDelayAndLostTask(
        qyAcctNode: QyAcctNodeBean.Node?,
        speedPingType: QyAccSpeedTest.SpeedPingType,
        sendPkgNum: Int?,
        onExecOnceNodeDelayAndLostCallBack: QyAccProcessStrategy.OnExecOnceNodeDelayAndLostCallBack?,
    ) {
        // A missing node falls back to an empty target IP and port -1. A null sendPkgNum means 4
        // packets. Errors are reported to the listener rather than thrown.
        QyAccSpeedTest.instanceLazy.pingNodeSpeed(
            context = qyApplication,
            tag = "execNodeDelayAndLostTask-${qyAcctNode?.public_ip}",
            speedPingType = speedPingType,
            pingTargetIP = qyAcctNode?.public_ip ?: "",
            targetPort = qyAcctNode?.udpIngPort ?: -1,
            sendCount = sendPkgNum ?: 4,
            qyAcctDoMain = qyAcctNode?.udping_zone_list,
            isThrowException = false,
            listener = NodeDelayListener(onExecOnceNodeDelayAndLostCallBack, qyAcctNode)
        )
    }

    // 检测QyMultiLinkHop的加载状态
    fun checkMultiLinkHopLoadStatus(onMultiLinkHopListener: OnMultiLinkHopListener): Boolean {
        return QyMultiLinkHop.checkLoadStatus(onMultiLinkHopListener)
    }

    // 判断是否需要重新提交发送账号加速-渠道-业务自定义的策略统计信息
    fun checkReCommitQyAcctAttempt() {
        // Posts both the strategy report and the pure-acceleration report. Each is skipped when
        // its holder is null.
        qyStrategyInfo?.getReportStatistics()?.postReport(application)
        pureAccProcessor?.qyAccStatistics?.postReport(application)
    }

    // 判断是否需要重新提交获取账号加速-渠道-业务自定义的品质数据
    fun checkReCommitQyAcctQuality() {
        // Initialises both the strategy report and the pure-acceleration report. Each is skipped
        // when its holder is null.
        qyStrategyInfo?.getReportStatistics()?.initReport(application)
        pureAccProcessor?.qyAccStatistics?.initReport(application)
    }

    // 清理掉Qy业务节点的延迟和丢包取值
    fun cleanNodeDelayAndLostTask() {
        QyAccSpeedTest.instanceLazy.stopOncePing()
    }

    /**
     * 清理掉本地日志信息
     *
     * @param clearSourceInfo 触发来源标识（即:从什么入口触发了清理动作）
     * @return 是否清理完成
     */
    fun clearAllAccLogFile(clearSourceInfo: String?): Boolean {
        return QyAccToolUtils.instance.clearAccLogFiles(clearSourceInfo)
    }

    /**
     * 清理掉所有监听器
     *   该方法谨慎使用，一旦使用之后，所有加速相关的回调均不能回调至用户
     */
    fun clearQyAccRelatedListener() {
        QyAccToolUtils.instance.writeLog("==clearQyAccRelatedListener===before==>onQyAccelerateListenerList:${accelerateListeners}")
        // 执行过程状态回调
        accelerateListeners?.clear()
        QyAccToolUtils.instance.writeLog("==clearQyAccRelatedListener===after==>onQyAccelerateListenerList:${accelerateListeners}")
    }

    /**
     * 清理掉定时ping监听器
     *   该方法谨慎使用，一旦使用之后，延迟和丢包数据将无法回调会用户
     */
    fun clearQyAccSpeedPingTaskListener() {
        QyAccToolUtils.instance.writeLog("==clearQyAccSpeedPingTaskListener===before==>onQyAccSpeedPingTaskList:${speedPingTaskCallBacks}")
        // 定时执行ping
        speedPingTaskCallBacks?.clear()
        QyAccToolUtils.instance.writeLog("==clearQyAccSpeedPingTaskListener===after==>onQyAccSpeedPingTaskList:${speedPingTaskCallBacks}")
    }

    /**
     * 清理掉所有定时器监听器
     *   该方法谨慎使用，一旦使用之后，定时任务并未结束，而却不会回调至用户，有自动开始就没有自动结束的风险
     */
    fun clearQyAccTimingTaskListener() {
        QyAccToolUtils.instance.writeLog("==clearQyAccTimingTaskListener===before==>onQyAccTimingTaskList:${timingTaskCallBacks}")
        // Only the callbacks are removed; the timing task itself keeps running.
        timingTaskCallBacks?.clear()
        QyAccToolUtils.instance.writeLog("==clearQyAccTimingTaskListener===after==>onQyAccTimingTaskList:${timingTaskCallBacks}")
    }

    /**
     * 获取同步时间
     *
     * @return 同步时间毫秒数
     */
    fun curSyncDateTimeMill(): Long {
        // Adds the strategy's accDurationMillis offset to the device clock. For example, 1_000_000
        // + 5_000 gives 1_005_000. The offset is 0 when there is no strategy info.
        return System.currentTimeMillis() + (qyStrategyInfo?.accDurationMillis
            ?: 0L)
    }

    /**
     * 删除用户Token
     */
    fun delQyUserToken(): Boolean {
        QyAccToolUtils.instance.writeLog("======delQyUserToken(20260818_151728)====prepare===del=>")
        // Does nothing and returns false until init has set both application and accConfig.
        if (true != checkApplicationContextIsInit()) {
            return false
        }
        // Any running normal or pure acceleration is stopped before the stored token, guid and
        // salt are removed. The cached user info is then cleared, and the strategy is told the
        // token is now null.
        if (isCurAccSuccess()) {
            stopAccelerate(QyAccReportStatistics.StopAccForCause.DelQyUserToken, application?.getString(R.string.msg_acc_stop_token))
        }
        if (true == pureAccProcessor?.isCurPureAccSuccess) {
            pureAccProcessor?.stopQyPureAccelerateCore(QyAccReportStatistics.StopAccForCause.DelQyUserToken, application?.getString(R.string.msg_acc_stop_token))
        }
        SpUtils.remove(application, "QyUserToken", "QyExtraGuid", "QyExtraSalt")
        qyStrategyBean?.qyUserInfoBean = null
        QyAccToolUtils.instance.writeLog("======delQyUserToken(20260818_151728)====delete===ok=>")
        processStrategy?.updateQyUserToken(qyUserToken = null)
        return true
    }

    /**
     * 关闭QyIcmpPingTool
     */
    fun destroyQyIcmpPingTool() {
        QyMultiLinkHop.destroy()
    }

    // 取消下载远程Geo数据库文件
    fun cancelRemoteGeoIpDownload() {
        GeoIpManager.instance.cancelDownload()
    }

    fun bindQyAccSpeedPingTaskListener(onQyAccSpeedPingTaskCallBack: OnQyAccSpeedPingTaskCallBack?) {
        QyAccToolUtils.instance.writeLog("==bindQyAccSpeedPingTaskListener===before==>onQyAccSpeedPingTaskList:${speedPingTaskCallBacks}====onQyAccSpeedPingTaskCallBack:$onQyAccSpeedPingTaskCallBack")
        onQyAccSpeedPingTaskCallBack?.let {
            // A callback that is already in the list is not added a second time.
            if (null == speedPingTaskCallBacks || true != speedPingTaskCallBacks?.contains(it)) {
                speedPingTaskCallBacks?.add(it)
            }
        }
        QyAccToolUtils.instance.writeLog("==bindQyAccSpeedPingTaskListener===after==>onQyAccSpeedPingTaskList:${speedPingTaskCallBacks}====onQyAccSpeedPingTaskCallBack:$onQyAccSpeedPingTaskCallBack")
    }

    /**
     * 定时ping任务回调结果
     */
    interface OnQyAccSpeedPingTaskCallBack {
        fun qyAccSpeedPingTaskOnceResult(
            isSuccess: Boolean,
            errMsg: String?,
            pingCount: Long,
            delayCount: Float,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            complexPromotion: Int
        )

        fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean)
    }

    /**
     * 定时任务回调结果
     */
    interface OnQyAccTimingTaskCallBack {
        fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String?)
        fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean)
    }

    fun checkAccVpnPermission(onQyCheckVpnListener: OnQyCheckVpnListener?) {
        // The listener is stored before startVpn() so the permission outcome can be delivered to
        // it. Start is signalled first.
        this.checkVpnListener = onQyCheckVpnListener
        onQyCheckVpnListener?.onCheckAccVpnPermissionStart()
        startVpn()
    }

    fun checkApplicationContextIsInit(isInitCall: Boolean? = null): Boolean {
        // Both application and accConfig must be set. isInitCall only chooses which log message is
        // written.
        return if (application == null || accConfig == null) {
            QyAccToolUtils.instance.writeLog(
                if (true == isInitCall) "The Init Application or QyAccConfig is Null, Please Check!" else "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            false
        } else true
    }

    fun execBusinessOperation(callTag: String, callParam: Any?, callback: (Boolean?, String?) -> Any?) {
        // When processStrategy is null, the callback is never invoked.
        processStrategy?.execBusinessOperation(callTag, callParam, callback)
    }

    fun execOfflineBusyLineDev(needKickDeviceIds: String, extraParam: Any?, callback: (Boolean?, String?) -> Unit) {
        processStrategy?.kickDevices(needKickDeviceIds, extraParam, callback)
    }

    /**
     * 网络发生变化时调用
     *
     * @param isNetConnected    网络是否连接
     * @param connNetworkName   当前网络信息
     */
    fun execOnNetworkChange(isNetConnected: Boolean, connNetworkName: String?) {
        QyAccToolUtils.instance.writeLog("==execOnNetworkChange==>$connNetworkName==>$isNetConnected")
        try {
            // Any exception from the service is caught and printed, so a network change never
            // propagates a failure to the caller. A missing mode or network name is passed as an
            // empty string.
            qyAccService?.onNetworkChange(lastAccMode?.name ?: "", isNetConnected, connNetworkName ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
