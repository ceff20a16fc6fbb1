package com.renvatec.qyvpn

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Process
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.AccelerationStrategy
import com.renvatec.qyvpn.strategy.GameAccProcessStrategy2
import com.renvatec.qyvpn.strategy.GameAccStrategy
import com.renvatec.qyvpn.strategy.QyAccCoreStrategy
import com.renvatec.qyvpn.strategy.QyAccDebugStrategy
import com.renvatec.qyvpn.strategy.QyAccDefaultStrategy
import com.renvatec.qyvpn.strategy.QyAccDolphinStrategy
import com.renvatec.qyvpn.strategy.QyAccLagoConsoleStrategy
import com.renvatec.qyvpn.strategy.QyAccLagoMobileStrategy
import com.renvatec.qyvpn.strategy.QyAccMobileStrategy
import com.renvatec.qyvpn.strategy.QyAccOnlineTreasureStrategy
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyAccSixFastStrategy
import com.renvatec.qyvpn.strategy.QyAccSixFastTvStrategy
import com.renvatec.qyvpn.strategy.QyAccUserProcessStrategy
import com.renvatec.qyvpn.strategy.QyAccVpnFileStrategy
import com.renvatec.qyvpn.strategy.QyPureAccelerateProcess
import com.renvatec.qyvpn.strategy.report.AccelerationStatisticsReporter
import com.renvatec.qyvpn.strategy.report.AcctReportStatisticsImpl
import com.renvatec.qyvpn.strategy.report.DefaultStatisticsReporter
import com.renvatec.qyvpn.strategy.report.ForeignAcctReporter
import com.renvatec.qyvpn.strategy.report.ForeignAcctReporter2
import com.renvatec.qyvpn.strategy.report.ForeignAcctReporter3
import com.renvatec.qyvpn.strategy.report.GameAccProcessStatisticsReporter
import com.renvatec.qyvpn.strategy.report.LagoFastStatisticsReporter
import com.renvatec.qyvpn.strategy.report.LagoMobileStatisticsReporter
import com.renvatec.qyvpn.strategy.report.QyAccReportStatisticsImpl2
import com.renvatec.qyvpn.strategy.report.QyAccStatisticsReporter
import com.renvatec.qyvpn.strategy.report.QyAccStatisticsReporter2
import com.renvatec.qyvpn.strategy.report.StrategyReporter
import com.renvatec.qyvpn.strategy.report.UserProcessStatisticsReporter
import com.renvatec.qyvpn.strategy.report.VpnFileStatisticsReporter
import com.renvatec.qyvpn.utils.OnQyAccAssistantListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetInitConfig
import java.lang.ref.WeakReference
import unnamed.QyAccConstants
import unnamed.QyClassChecker

/**
 * The singleton keeps the Application for the life of the process, while the current Activity is
 * held only through a WeakReference.
 */
@SuppressLint("StaticFieldLeak")
class QyAccelerator private constructor() {
    
    companion object {
        private var instance: QyAccelerator?= null
        
        /**
         * 获取当前的实例
         * @return QyAccelerator
         */
        @Synchronized
        fun peekInstance():QyAccelerator?{
            // Returns null until getInstance has run once and never creates the instance itself.
            return instance
        }

        /**
         * 获取当前的实例
         * @return QyAccelerator
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): QyAccelerator {
            // Creates the instance on first use; the class-level lock makes concurrent first calls
            // share one instance.
            return instance ?: QyAccelerator().also { instance = it }
        }
    }
    
    /**
     * 用来多进程时，ApplicationContext的判断
     */
    private var application: Application? = null
    /**
     * Weak, so a finished Activity can still be collected; this always holds the most recently
     * resumed one.
     */
    private var activityRef: WeakReference<Activity> ?= null

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; a change from 0 to 1 or from 1
     * to 0 reports a foreground or background switch.
     */
    private var accStatus: Int = 0 //处于started状态的Activity个数，0表示应用处于后台
    private var accConfig: QyAccConfig?= null
    private var networkWatcher: QyAccToolUtils.NetworkChangeMonitor ?= null
    private var networkCallback : ConnectivityManager.NetworkCallback ?= null

    var languageCodeKey : String? = null

    /**
     * 当前加速的游戏信息
     */
    var curAccGameInfo: QyAcctGameInfo ?= null

    private var processStrategy: QyAccProcessStrategy ?= null

    var pureAccelerateProcess : QyPureAccelerateProcess ?= null

    /**
     * 当前的游戏节点信息
     */
    var node: QyAcctNodeBean.Node?= null
    
    /**
     * 加速SDK外部回调处理监听器
     */
    private var assistantListener : OnQyAccAssistantListener?= null

    private var transferBean : QyAccTransferBean?= null

    var externalFlagData : String ?= null

    var accEnabled : Boolean = true

    var lastEventCode : Int = 0x68

    /**
     * 加速sdk的公共初始化，各个加速方案和gm方案共用初始化逻辑
     * @application Application
     * @qyAccConfig QyAccConfig
     * @forceCheckAccStrategy Sdk的加速流程方案（所指定的方案要与原有暂用的方案一致）
     * @isForceKillExistVpn Boolean? 是否杀掉残余的vpn
     * @onQyAccAssistantListener OnQyAccAssistantListener? 回调监听器
     */
    fun init(application : Application, qyAccConfig : QyAccConfig, forceCheckAccStrategy:String?, onQyAccAssistantListener: OnQyAccAssistantListener?, isForceKillExistVpn : Boolean?, ){
        //（1）判断当前的进程是否是属于走QyAccSdk逻辑的进程，不属于就直接退出
        val runningProcessName: String? = QyAccToolUtils.getInstance().getRunningProcessName(application, Process.myPid(), application.packageName)
        // Builds the full process name from the configured suffix, with or without a leading
        // colon. With package "com.example.app", both ":acc" and "acc" become
        // "com.example.app:acc".
        val subProcessName = if(!qyAccConfig.subProcessName.isNullOrBlank()){
            if(qyAccConfig.subProcessName?.startsWith(":") == true) application.packageName + qyAccConfig.subProcessName else application.packageName + ":" + qyAccConfig.subProcessName
        }else{
            // A null or blank subProcessName gives no target process name.
            null
        }
        
        if(qyAccConfig.isDebug){
            println("=======QyAccelerator==Log==>ApplicationInit====>(Version:${getSdkVerCode()})ProcessInfo:${Process.myPid()}/${application.packageName}/${runningProcessName}, subProcessName:${subProcessName}")
        }
        // If the running process name cannot be read (null or blank), the process check is skipped
        // and init goes on.
        if(!runningProcessName.isNullOrBlank()){
            // Init continues only when the running process name equals the built sub-process name
            // exactly. If no sub-process name is configured and the process name is known, init
            // returns here.
            if(subProcessName.isNullOrBlank() || subProcessName != runningProcessName){
                if(qyAccConfig.isDebug){
                    println("=======QyAccelerator==Log==>ApplicationContext is Null Or Not App main process execution to initialize the QyAccSdk:${QyAccelerator::class.java.simpleName}/Version:${getSdkVerCode()}, interrupt initialization process!(processInfo:${Process.myPid()}/${subProcessName}/${runningProcessName})")
                }
                return
            }else{
                if(qyAccConfig.isDebug){
                    println("=======QyAccelerator==Log==>ApplicationContext is Null Or Not App main process execution to initialize the QyAccSdk:${QyAccelerator::class.java.simpleName}/Version:${getSdkVerCode()}, continue initialization process!(processInfo:${Process.myPid()}/${subProcessName}/${runningProcessName})")
                }
            }
        }

        val curConfig = accConfig
        // The guard reads isSupportForceInit from the config stored by the earlier init, not from
        // the config passed in now.
        if(this.application != null && curConfig != null && curConfig.isSupportForceInit != true){
            if(qyAccConfig.isDebug){
                println("=======QyAccelerator==Log==>ApplicationContext has been initialized, return directly!(${QyAccelerator::class.java.simpleName}/Version:${getSdkVerCode()})")
            }
            // A repeated init is reported to the new listener as a message and returns without
            // throwing.
            onQyAccAssistantListener?.onExecLifecycleInitResult("AccSdk has been initialized and cannot be initialized again")
            return
        }

        // These fields are set before the checks below, because checkApplicationContextIsInit
        // reads them. If one of the exceptions that follow is thrown, the fields stay set, and the
        // next init meets the guard above.
        this.application = application
        this.accConfig = qyAccConfig
        this.assistantListener = onQyAccAssistantListener
                            
        if(!checkApplicationContextIsInit(true)){
            throw RuntimeException("\uD83C\uDD98The Init Application or QyAccConfig is Null, Please Check!")
        }

        //（2）判断集成者所用的加速sdk和其要求使用的加速sdk是否一致，不一致则不允许集成
        if(forceCheckAccStrategy != getSdkAccProcessStrategyName()){
            // The strategy name passed in must equal the one the SDK was built with, or init
            // throws.
            throw RuntimeException("\uD83C\uDD98The acceleration strategy of the accelerated sdk used does not match the required strategy, The current strategy is '${getDolphinStrategy()}',forceCheckAccStrategy:${forceCheckAccStrategy}. Please Check!")
        }

        // The class is looked up by name, so a missing requester library fails here with a
        // readable message before QyNetRequester is first used below.
        if(!QyClassChecker.getInstance().isClassExist("com.qy.net.requester.QyNetRequester")){
            throw RuntimeException("\uD83C\uDD98The accelerated sdk's required network requester sdk does not exist, Please check whether you have integrated the jynetsdk library!")
        }

        //（3）接口环境为debug且未设置自定义地址时，给出提示警告
        if(getSdkAccApiEnvironment()?.equals("debug", true) == true && accConfig?.isSetCustomUrlAddress != true){
            // This is only a log warning; init goes on with the debug environment.
            QyAccToolUtils.getInstance().writeLog("\u26A0\uFE0FYou may have forgotten to modify the interface environment that accelerates sdk. The current interface environment is 'debug'. Please check 'gradle.properties' config value 'Sdk_Api_Environment'!")
        }

        QyAccToolUtils.getInstance().writeLog("=====init====SDK=Version:${getSdkVerCode()}======>Pkg:${application.packageName}===>Pid:${Process.myPid()}===>qyAccConfig:${accConfig}===>isForceKillExistVpn:${isForceKillExistVpn}===>forceCheckAccStrategy:${forceCheckAccStrategy}===>curAccStrategy:${getDolphinStrategy()}")

        // Marks the start of init for the listener; the matching call with false comes after the
        // lifecycle callbacks are registered.
        assistantListener?.onExecLifecycleInitFun(true)

        // The stored game activation date is cleared on every init that gets this far.
        removeInternalFlagData(QyAccConstants.namedMapGameActivateDateKey)

        //1.按需初始化网络请求sdk
        if(qyAccConfig.isInitReqSdk == true){
            assistantListener?.onExecLifecycleInitReqSdk(true)
            // Runs only when isInitReqSdk is true. The user-agent and header updates below always
            // go to QyNetRequester, whoever set it up. "error_code" and "error_msg" are passed to
            // the requester as plain strings.
            QyNetRequester.getInstance().init(application, QyNetInitConfig(isDebug = accConfig?.isDebug ?: false, isInitWebSocket = true, "error_code", "error_msg", isVerbose = accConfig?.isVerbose ?: false, serverAddressBase = getQyAccConfig()?.serverAddressBase, gateWayKey = accConfig?.apiGateWayKey, gateWaySecret = accConfig?.apiGateWaySecret, isUseHttpDns = false, supportedCompressionAlgorithms = arrayListOf(QyNetRequester.CompressAlgorithm.GZIP, QyNetRequester.CompressAlgorithm.DEFLATE, QyNetRequester.CompressAlgorithm.BROTLI), saasConfigBean = getCurSaasConfig()))
            // Injected after init so the requester exists when the listener is attached.
            QyNetRequester.getInstance().injectDoLogAspectListener(NetLogListener())
            assistantListener?.onExecLifecycleInitReqSdk(false)
        }

        //2.
        releaseAccelerate()

        //3.更新发起api访问时所需的userAgent
        updateApiUserAgent(accConfig?.apiUserAgent)

        //4.更新发起api访问时所需的公共网络请求头header参数
        setHttpCommonHeaderMap(mapOf("jyAccSdkVer" to "20260818_151728", "Network-Type" to QyAccToolUtils.getInstance().getRequestHeaderNetworkType(application)))
        // Host headers are applied after the SDK's own version and network-type headers.
        accConfig?.initHttpHeaderMap?.let {
            setHttpCommonHeaderMap(headerMap = it)
        }

        //5.数据上报策略 + 加速处理流程过程策略（创建各个策略实现对象）
        accEnabled = true
        // Exactly one strategy is created per strategy value. Each one gets a statistics reporter
        // only when at least one of isSubmitAttempt, isSubmitQuality or isSubmitVpnLog is true;
        // otherwise it gets null.
        processStrategy = when(getDolphinStrategy()){
            QyAccStrategy.V1 -> {
                QyAccMobileStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    QyAccStatisticsReporter()
                }else{
                    null
                }, assistantListener ={
                    assistantListener?.onExecLifecycleInitResult(it)
                } , onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, node:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(getQyAccConfig()?.soLibraryRealtimeReportUrl)) {
                        // A full http URL in soLibraryRealtimeReportUrl is used as it is.
                        getQyAccConfig()?.soLibraryRealtimeReportUrl
                    } else {
                        getQyAccConfig()?.serverAddressReport + getQyAccConfig()?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(transferBean = bean)

                    if(node != null){
                        // Keeps a deep copy of the bean bound to the node and its accMode. This
                        // strategy stores it whenever a node is passed.
                        transferBean = bean.deepObjCopy(node, node.accMode)
                    }
                })
            }

            QyAccStrategy.OnlineTreasure -> {
                QyAccOnlineTreasureStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    QyAccStatisticsReporter2()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(getQyAccConfig()?.soLibraryRealtimeReportUrl)) {
                        getQyAccConfig()?.soLibraryRealtimeReportUrl
                    } else {
                        getQyAccConfig()?.serverAddressReport + getQyAccConfig()?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.Dolphin -> {
                QyAccDolphinStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    AcctReportStatisticsImpl()
                }else{
                    null
                }, assistantListener ={
                    assistantListener?.onExecLifecycleInitResult(it)
                } , onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(getQyAccConfig()?.soLibraryRealtimeReportUrl)) {
                        getQyAccConfig()?.soLibraryRealtimeReportUrl
                    } else {
                        getQyAccConfig()?.serverAddressReport + getQyAccConfig()?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.MW_SixFast -> {
                QyAccSixFastStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    ForeignAcctReporter2()
                }else{
                    null
                }, assistantListener ={
                    assistantListener?.onExecLifecycleInitResult(it)
                } , onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, node:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(getQyAccConfig()?.soLibraryRealtimeReportUrl)) {
                        getQyAccConfig()?.soLibraryRealtimeReportUrl
                    } else {
                        getQyAccConfig()?.serverAddressReport + getQyAccConfig()?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(transferBean = bean)

                    if(bean.selectNode.isFromSpeedTestSelect && node != null){
                        // Here the copy is stored only when the selected node came from the speed
                        // test and a node is passed.
                        transferBean = bean.deepObjCopy(node, node.accMode)
                    }
                })
            }

            QyAccStrategy.MW_SixFastTV -> {
                QyAccSixFastTvStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    ForeignAcctReporter3()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.Lagofast -> {
                QyAccLagoConsoleStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    LagoFastStatisticsReporter()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean ->
                    retryAccWithBean(transferBean = bean)
                })
            }
            
            QyAccStrategy.Lagofast2 -> {
                QyAccLagoMobileStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    LagoMobileStatisticsReporter()
                }else{
                    null
                }, assistantListener ={
                    assistantListener?.onExecLifecycleInitResult(it)
                } , onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    bean.reportRequestUrl = if(QyAccToolUtils.getInstance().isHttpUrl(getQyAccConfig()?.soLibraryRealtimeReportUrl)) {
                        getQyAccConfig()?.soLibraryRealtimeReportUrl
                    } else {
                        getQyAccConfig()?.serverAddressReport + getQyAccConfig()?.soLibraryRealtimeReportUrl
                    }
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.gm_user_proxy -> {
                QyAccUserProcessStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    UserProcessStatisticsReporter()
                }else{
                    null
                }, assistantListener ={
                    assistantListener?.onExecLifecycleInitResult(it)
                } , onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.gm_user_proxy2 -> {
                QyAccDefaultStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    DefaultStatisticsReporter()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.gm_vpn_file -> {
                QyAccVpnFileStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    VpnFileStatisticsReporter()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.BD_LOGIN -> {
                GameAccProcessStrategy2(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    GameAccProcessStatisticsReporter()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.BD_WAYFIRE -> {
                GameAccStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    ForeignAcctReporter()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.MW_LWTM -> {
                AccelerationStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    AccelerationStatisticsReporter()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.MW_LWTM_DEBUG -> {
                QyAccDebugStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    StrategyReporter()
                }else{
                    null
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            QyAccStrategy.MW_LWTMAKC -> {
                QyAccCoreStrategy(0L, constantVariableBean = QyAccProcessStrategy.ConstantVariableBean(), onQyAccReportStatisticsListener = if(getQyAccConfig()?.isSubmitAttempt == true || getQyAccConfig()?.isSubmitQuality == true || getQyAccConfig()?.isSubmitVpnLog == true){
                    QyAccReportStatisticsImpl2()
                }else{
                    null
                }, assistantListener ={
                    //初始化结果为空时才允许加速，并刷新userAgent和saas配置
                    accEnabled = it.isNullOrBlank()
                    if(accEnabled){
                        // After a successful init, the user agent and SaaS config are refreshed
                        // from the strategy's current state.
                        updateApiUserAgent(null)
                        QyNetRequester.getInstance().updateCommonSaasConfig(getCurSaasConfig())
                    }
                    assistantListener?.onExecLifecycleInitResult(it)
                }, checkExternalFlagCallback = {
                    externalFlagData = it
                    QyAccToolUtils.getInstance().writeLog("=====checkExternalFlagCallback===externalSdk(${it})==>${externalFlagData}")
                }, onStartRequestFw = { errorCode, errorMessage ->
                    checkHttpErrorCode(errorCode, errorMessage)
                }, onExecRealtimeReport = { bean: QyAccTransferBean, _:QyAcctNodeBean.Node? ->
                    retryAccWithBean(transferBean = bean)
                })
            }

            else -> {
                // Any strategy value not listed above stops init here with the localized mismatch
                // message.
                throw RuntimeException("\uD83C\uDD98${application.getString(R.string.msg_acc_strategy_mismatch)}")
            }
        }
        // Runs on the strategy that was just created; it is skipped only if the when produced no
        // object.
        processStrategy?.checkInitFinished()

        //6.根据Activity的个数判断前后台状态
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            // Activities started before this registration were never counted. Stopping one of them
            // can push accStatus below zero, with no background switch reported.
            override fun onActivityStarted(activity: Activity) {
                // Only the first started Activity after a count of 0 reports the foreground
                // switch, so A and B starting gives one call.
                if(accStatus == 0){ //说明之前应用处于后台
                    onAppFrontBackSwitched(true)
                }
                accStatus += 1
            }

            override fun onActivityResumed(activity: Activity) {
                // Overwritten on every resume, so it follows the latest resumed Activity.
                activityRef = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                // With A and B started, stopping A leaves 1 and no switch; stopping B reaches 0
                // and reports background.
                accStatus -= 1
                if(accStatus == 0){
                    onAppFrontBackSwitched(false)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}

        })

        // Init is reported as finished before the background maintenance below has run.
        assistantListener?.onExecLifecycleInitFun(false)
        
        //7.初始化完成后的后台维护
        QyAccToolUtils.getInstance().executeBackground("execPostInitMaintenance"){
            // Runs off the calling thread, after the strategy and the lifecycle callbacks are in
            // place. isForceKillExistVpn is passed through as given, including null.
            cleanLastAccRemnants(isForceKillExistVpn)
        }
    }

}
