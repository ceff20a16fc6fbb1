package com.renvatec.qyvpn

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.QyNetRequester
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 加速器类，管理加速进程、加速成功时的计时器，还提供了一些配置加速相关参数的方法
 */
class QyAccelerator private constructor() {

    companion object {
        private var instance: QyAccelerator? = null

        //获取加速器实例，注意：可能为null
        @Synchronized
        fun peekInstance(): QyAccelerator? {
            return instance
        }

        //获取加速器实例，不存在时先创建
        @JvmStatic
        @Synchronized
        fun getInstance(): QyAccelerator? {
            // Creation happens under the companion's lock, so concurrent first calls share one
            // instance. After this call the result is never null, unlike peekInstance, which never
            // creates one.
            if (instance == null) {
                instance = QyAccelerator()
            }
            return instance
        }
    }

    //加速状态，包括加速成功、失败、正常、启动中、停用中(加速成功停用中、加速失败停用中)
    enum class QyStatus{
        AccNormal , AccStarting , AccSuccess , AccFailure , AccOkStopping , AccErrStopping
    }

    //加速计时回调接口
    interface OnQyAccTimingTaskCallBack {
        fun qyAccTimingTaskOnceResult(curSecond:Long, formatTiming:String)  //总的计时秒数及格式化后的计时
        fun qyAccTimingTaskOnceStartOrStop(isStart:Boolean)  //计时器 开始计时或停止计时
    }

    //加速测速
    interface OnQyAccSpeedPingTaskCallBack {
        fun qyAccSpeedPingTaskOnceResult(isSuccess:Boolean, errMsg:String , pingCount:Long, delayCount:Float, lostCount:Long, delayAvg:Float, lostRate:Float, complexPromotion:Int)
        fun qyAccSpeedPingTaskOnceStartOrStop(isStart:Boolean) //测速 开始或停止
    }

    private var qyService: IQyVPNServiceCallback? = null
    private var accDurationMs: Long = 0
    private var accConfig: QyAccConfig? = null
    private var accTimer: Timer? = null //定时器
    private var handler: Handler? = null
    private val connectionStatusMap = mapOf(                    //各连接状态对应的开关，初始均为false
        QyConnectionStatus.LEVEL_VPN_ADDITIONAL_NODE_UPLOAD to false,
        QyConnectionStatus.LEVEL_VPN_SESSION_INFO_UPLOAD to false,
        QyConnectionStatus.LEVEL_VPN_SESSION_SPEED_UPLOAD to false,
        QyConnectionStatus.LEVEL_VPN_REPORT_USE_TLS_FAILED to false,
        QyConnectionStatus.LEVEL_VPN_HOTSPOT_P2P_DELAY_INFO to false,
        QyConnectionStatus.LEVEL_VPN_AION_DPS_INFO to false)
    private val extraFlagMap = mapOf(                           //各额外数据对应的开关，初始均为false
        QyExtra.AdditionalNodeUpload to false,
        QyExtra.SessionInfoUpload to false,
        QyExtra.AccSpeedInfo to false,
        QyExtra.HotSpotP2pDelayInfo to false,
        QyExtra.AionDpsInfo to false)
    private var pureAccelerateProcess: QyPureAccelerateProcess? = null  //精简加速进程
    private var accStatus:Int = 0
    /**
     * Held weakly so this long-lived singleton does not keep the activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            try {
                QyAccToolUtils.getInstance().writeLog("mQyConnection onServiceConnected")
                qyService = IQyVPNServiceCallback.Stub.asInterface(service)
                qyService?.let {
                    // The listener is registered under the last acceleration mode's name before
                    // the death link is set up. If registration throws, the catch below skips
                    // linkToDeath as well.
                    it.registerVpnListener(getLastAccMode()?.name ?: "", VpnEventListener())
                    // linkToDeath throws RemoteException if the binder has already died. The catch
                    // below absorbs it and leaves qyService assigned.
                    service.linkToDeath(VpnBinderDeathListener(), 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            QyAccToolUtils.getInstance().writeLog("mQyConnection onServiceDisconnected")
        }
    }
    private var accStatus2 = QyStatus.AccNormal
    /**
     * Copy-on-write lists let the notify loops below keep iterating even if a callback unbinds
     * itself during delivery. Removal mid-loop does not throw, and the current pass still reaches
     * every listener that was present when it began.
     */
    private var timingTaskCallBacks: MutableList<OnQyAccTimingTaskCallBack>? = CopyOnWriteArrayList()
    private var speedPingTaskCallBacks: MutableList<OnQyAccSpeedPingTaskCallBack>? = CopyOnWriteArrayList()
    private var accelerateListeners: MutableList<OnQyAccelerateListener>? = CopyOnWriteArrayList()
    private var codeList:ArrayList<Int> = arrayListOf<Int>(405)

    //删除该测速监听
    fun unbindQyAccSpeedPingTaskListener(onQyAccSpeedPingTaskCallBack: OnQyAccSpeedPingTaskCallBack?) {
        QyAccToolUtils.getInstance().writeLog("==unbindQyAccSpeedPingTaskListener===before==>onQyAccSpeedPingTaskList:"+speedPingTaskCallBacks+"====onQyAccSpeedPingTaskCallBack:"+onQyAccSpeedPingTaskCallBack)
        // A null callback is ignored. Removing one that was never bound changes nothing.
        onQyAccSpeedPingTaskCallBack?.let {
            speedPingTaskCallBacks?.remove(it)
        }
        QyAccToolUtils.getInstance().writeLog("==unbindQyAccSpeedPingTaskListener===after==>onQyAccSpeedPingTaskList:"+speedPingTaskCallBacks+"====onQyAccSpeedPingTaskCallBack:"+onQyAccSpeedPingTaskCallBack)
    }

    //删除该计时监听
    fun unbindQyAccTimingTaskListener(onQyAccTimingTaskCallBack: OnQyAccTimingTaskCallBack?) {
        QyAccToolUtils.getInstance().writeLog("==unbindQyAccTimingTaskListener===before==>onQyAccTimingTaskList:"+timingTaskCallBacks+"====onQyAccTimingTaskCallBack:"+onQyAccTimingTaskCallBack)
        onQyAccTimingTaskCallBack?.let {
            timingTaskCallBacks?.remove(it)
        }
        QyAccToolUtils.getInstance().writeLog("==unbindQyAccTimingTaskListener===after==>onQyAccTimingTaskList:"+timingTaskCallBacks+"====onQyAccTimingTaskCallBack:"+onQyAccTimingTaskCallBack)
    }

    /**
     * 用于更新 设置Api接口请求头的UserAgent参数
     * 传null或空白时 将按 Build.MODEL/系统类型/系统版本/渠道/产品线/版本号/设备ID 拼装默认值(海外环境再附加语言)
     * @param [apiUserAgent] Api接口请求Header中的User-Agent字段
     */
    fun updateApiUserAgent(apiUserAgent: String? = null) {
        // With no product line configured the segment becomes "QyAcceleratorSdk".
        val apiType: String = if(accConfig?.apiUaProLine.isNullOrBlank()) QyAccelerator::class.java.simpleName+"Sdk"
                              else accConfig?.apiUaProLine.toString()
        val hasLan = arrayOf(QyAccConfig.ServerAddressEnv.DebugOverseas,QyAccConfig.ServerAddressEnv.ReleaseOverseas).contains(getQyAccConfig()?.serverAddressEnv)  //是否附加语言
        // The default has the form MODEL/osType/release/channel/productLine/appVersion/deviceUuid.
        // Overseas environments append the default locale's language, for example "/en".
        val agent = if (apiUserAgent.isNullOrBlank()) Build.MODEL + "/" + accConfig?.appOsType + "/" + Build.VERSION.RELEASE + "/" + accConfig?.sdkChannelName + "/" + apiType + "/"+ accConfig?.appVersion + "/" + getDeviceUuid() + "${if(hasLan) ("/"+Locale.getDefault().language)else""}"
                    else apiUserAgent
        // Storing the agent in the config and pushing it to the requester keeps both in agreement.
        // When the config is absent, only the requester is updated.
        accConfig?.apiUserAgent = agent
        com.qy.net.requester.QyNetRequester.getInstance().updateCommonUserAgent(agent)
    }

    /**
     * 加速成功后，用于辅助更新定制化的通知栏信息
     * 前提条件 必须是加速成功的状态下 且 已启用自定义通知栏才可调用
     */
    fun updateCustomizedNotifyAccOkInfo(notification: Notification?,
                                        notificationId: Int,
                                        channelId: String?,
                                        channelName: String?,
                                        channelImportance: Int?,
                                        channelDescription: String?,
                                        channelBypassDnd: Boolean,      //绕过“请勿打扰”模式 即使用户开启了“请勿打扰”，通知仍然可以发出
                                        channelAllowBubbles: Boolean,   //允许气泡通知 在支持气泡的系统上，这条通道的通知可以以气泡的形式显示
                                        channelShowBadge: Boolean)      //是否显示角标
    : Boolean  //返回 是否更新成功

    {
        // Both preconditions return false before any service call is made.
        if (!isCurAccSuccess()) {
            QyAccToolUtils.getInstance().writeLog("==updateCustomizedNotifyInfo==>现在没有加速成功")
            return false
        }
        if(QyAccToolUtils.getInstance().getCustomizedNotifyBarListener()==null){
            QyAccToolUtils.getInstance().writeLog("==updateCustomizedNotifyInfo==>没有启用自定义通知栏")
            return false
        }
        QyAccToolUtils.getInstance().writeLog("==updateCustomizedNotifyInfo==>exec")
        try {
            getQyAccService()?.updateCustomizedNotification(
                getLastAccMode()?.name ?: "",
                notification,
                notificationId,
                channelId,
                channelName,
                channelImportance?:-1,
                channelDescription,
                channelBypassDnd,      //绕过“请勿打扰”模式
                channelAllowBubbles,   //允许气泡通知
                channelShowBadge)      //是否显示角标
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // True is returned once both checks pass, whether or not a service was bound or the remote
        // call threw.
        return true
    }

    /**
     * 更新上传会话流量配置
     * @param sessionUploadSize [Int] 上传会话流量配置，为null时不更新
     */
    fun updateSessionUploadSize(sessionUploadSize: Int?) {
        // Null leaves the configured size unchanged.
        val size = sessionUploadSize ?: return
        getQyAccConfig()?.apply { this.sessionUploadSize = size }
    }

    /**
     * 设置备用域名：以当前配置的各服务地址对应别名(BaseUrl/LineUrl/ReportUrl/TimeUrl)，再为各别名设置备用域名列表
     * @param baseUrlBackUpAry BaseUrl 的备用域名列表
     * @param lineUrlBackUpAry LineUrl 的备用域名列表
     * @param reportUrlBackUpAry ReportUrl 的备用域名列表
     * @param timeUrlBackUpAry TimeUrl 的备用域名列表
     */
    fun updateSetHttpBackupDomainAry(baseUrlBackUpAry:ArrayList<String>?,
                                     lineUrlBackUpAry:ArrayList<String>?,
                                     reportUrlBackUpAry:ArrayList<String>?,
                                     timeUrlBackUpAry:ArrayList<String>?){
        QyAccToolUtils.getInstance().writeLog("==updateSetHttpBackupDomainAry==>baseUrlBackUpAry:"+baseUrlBackUpAry+"====lineUrlBackUpAry:"+lineUrlBackUpAry
                +"====reportUrlBackUpAry:"+reportUrlBackUpAry+"====timeUrlBackUpAry:"+timeUrlBackUpAry)
        val aliasMap = HashMap<String, String>()
        // Aliases are keyed by address. If two services share an address, the later alias
        // overwrites the earlier one (Time over Report over Line over Base), so only that alias
        // receives backup domains for it.
        getQyAccConfig()?.let {
            it.serverAddressBase?.let { address -> aliasMap[address] = "BaseUrl" }
        }
        getQyAccConfig()?.let {
            it.serverAddressLine?.let { address -> aliasMap[address] = "LineUrl" }
        }
        getQyAccConfig()?.let {
            it.serverAddressReport?.let { address -> aliasMap[address] = "ReportUrl" }
        }
        getQyAccConfig()?.let {
            it.serverAddressTime?.let { address -> aliasMap[address] = "TimeUrl" }
        }
        val detailMap = HashMap<String, ArrayList<String>>()
        // A null list leaves that alias out of the detail map entirely. An empty list is still
        // passed through.
        if(baseUrlBackUpAry!=null){
            detailMap["BaseUrl"] = baseUrlBackUpAry
        }
        if(lineUrlBackUpAry!=null){
            detailMap["LineUrl"] = lineUrlBackUpAry
        }
        if(reportUrlBackUpAry!=null){
            detailMap["ReportUrl"] = reportUrlBackUpAry
        }
        if(timeUrlBackUpAry!=null){
            detailMap["TimeUrl"] = timeUrlBackUpAry
        }
        QyNetRequester.getInstance().enableBackupDomainAbility(aliasMap, detailMap)
    }

    /**
     * 把Log日志文件列表上传到服务器
     * @param callerSelfInfo 调用端自身信息
     * @param isUploadLastAccLog 是否包含 前几次加速的日志文件
     * @param logFileList 所有日志文件列表
     * @param callBack 上传状态回调
     */
    fun uploadAccLogFileToServer(callerSelfInfo:String? = "", isUploadLastAccLog:Boolean? = false, logFileList: List<File>?,
                                 callBack: ((QyLogUploadStatus, String) -> Unit)?) {
        QyAccToolUtils.getInstance().uploadAccLogs(callerSelfInfo, isUploadLastAccLog, logFileList, callBack)
    }

    //通知计时任务开始计时或停止计时
    fun notifyTimingTaskStartStop(isStart:Boolean) {
        timingTaskCallBacks?.forEach {
            it?.qyAccTimingTaskOnceStartOrStop(isStart)
        }
    }

    //通知测速任务开始测速或测速完毕
    fun notifySpeedPingTaskStartStop(isStart:Boolean) {
        speedPingTaskCallBacks?.forEach {
            it?.qyAccSpeedPingTaskOnceStartOrStop(isStart)
        }
    }

    //监听APP前后台切换，切到后台时记录已加速的秒数
    fun onAppFrontBackSwitched(isFront: Boolean) {
        QyAccToolUtils.getInstance().writeLog("=====handleAppFrontBackSwitching====切到${if (isFront) "前" else "后"}台")
        if (!isFront) {
            try {
                // Without a recorded success timestamp there is nothing to measure from, so the
                // duration is left untouched.
                val accSuccessTimestamp = getLastAccSuccessTimestamp() ?: return
                if (isCurAccSuccess() && accTimer!=null && handler!=null) {
                    // The stored value is whole seconds despite the field name: 125,500 ms since
                    // the success timestamp gives 125. It is only refreshed while acceleration is
                    // successful and both the timer and the handler exist. Otherwise the previous
                    // value stays.
                    accDurationMs = (curSyncDateTimeMill() - accSuccessTimestamp) / 1000L
                }
            } catch (e: Exception) {
                QyAccToolUtils.getInstance().writeLog("====handleAppFrontBackSwitching Err:"+(e.message ?: e.toString()))
            }
        }
    }
}
