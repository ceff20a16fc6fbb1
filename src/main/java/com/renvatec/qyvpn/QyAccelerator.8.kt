package com.renvatec.qyvpn

import android.app.Application
import android.content.Context
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.renvatec.qyvpn.utils.OnQyNotifyPermissionListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.JsonUtils
import unnamed.SpUtils

/**
 * 加速控制器的封装类
 * 具体业务的操作将委托处理流程策略接口的实现类处理
 */
class QyAccelerator {
    /**
     * 当前应用的 Application 的实例
     */
    internal var application: Application? = null
    /**
     * 处理流程策略接口的实现类的实例
     */
    private var processStrategy: QyAccProcessStrategy? = null
    /**
     * 当前加速线路的实例
     */
    internal var node: QyAcctNodeBean.Node? = null
    /**
     * 当前加速线路的游戏和区服信息的实例
     */
    internal var accGameInfo: QyAcctGameInfo? = null
    /**
     * 当前是否是加速中的标记
     */
    internal var accRunning = false
    /**
     * 当前加速传递的参数实例
     */
    private var transferBean: QyAccTransferBean? = null
    /**
     * 加速期间出错的标记
     */
    private var accErrFlag = false
    /**
     * 获取通知权限时回调的接口对象实例
     */
    private var notifyPermissionListener: OnQyNotifyPermissionListener? = null
    /**
     * 接收配置处理的服务实例
     */
    internal var qyService: NotificationListener? = null
    /**
     * 回调实例对应的标记
     */
    private var lastEventCode = 104
    /**
     * 回到正常状态之前的流程标记
     */
    private var toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
    /**
     * 直接加速测试的入口，未传入参数时使用内置的测试参数
     * @param qyAccTransferBean 传递参数类对象
     */
    fun performDirectAccelerationTest(qyAccTransferBean: QyAccTransferBean?) {
        // Clears every per-run field before starting, so a node, game info, error flag or transfer
        // bean from an earlier run cannot carry into this test.
        transferBean = null
        accErrFlag = false
        accGameInfo = null
        processStrategy?.reportStatistics?.onLifecycleStart(application)
        SpUtils.remove(application, "QyAccLastAccMode", "QyAccLastAccIpStr")
        // The stored last mode and IP are dropped and a fresh start timestamp is recorded, so
        // later reads of these keys describe this run only.
        SpUtils.put(application, "QyAccStartTimestamp", curSyncDateTimeMill())
        // Resets to the same value the field starts with, and puts the status flag back to waiting
        // for the result.
        lastEventCode = 104
        toNormalStatusFlag = QyToNormalStatusFlag.FlagForWaitAcc
        node = null
        accRunning = false
        clearAccCache(integer = 0)
        setAccStartingState(true, true, 0)
        deleteAccFiles()
        processStrategy?.reportStatistics?.markAccStart(true)
        // A null config counts as disabled. The test has no real game or zone, so -1 ids and a
        // fixed name are reported.
        if (true == qyAccConfig?.isSubmitAttempt) {
            processStrategy?.reportStatistics?.reportGameInfo(application, -1, "DirectAccelerationTest", -1, "DirectAccelerationTest")
        }
        if (true == qyAccConfig?.isSubmitQuality) {
            processStrategy?.reportStatistics?.reportGameSession(application, -1, "DirectAccelerationTest", -1, "DirectAccelerationTest")
        }
        // Without a passed bean, a built-in test bean is parsed from the fixed JSON. A passed bean
        // is used as given.
        val tranBeanStr = if (null == qyAccTransferBean) {
            JsonUtils.fromJson(
                "{\"accMode\":\"QyProxy\",\"accUserInfoBean\":{\"login_credential\":\"PLACEHOLDER_LOGIN_CREDENTIAL\",\"member_name\":\"00000000000\",\"member_pwd\":\"PLACEHOLDER_PASSWORD\",\"uid\":\"PLACEHOLDER_UID\"},\"isForceLocalFlag\":false,\"isHotspot\":false,\"qyAccGameInfo\":{\"accGamePkgName\":\"com.blizzard.wtcg.hearthstone\",\"accGameZoneFlag\":\"yl-\u5b89\u5353duo\",\"accNotifyConfig\":{\"notifyClickParam\":\"val1\\u003d123\\u0026val2\\u003d456\",\"notifyGameLargeLogo\":2131165310,\"notifyGameSmallLogo\":2131165310},\"dualChannel\":{\"dualChannelConfigJson\":\"{ \\\"enable\\\":true, \\\"networkSwitch\\\": { \\\"enable\\\": true, \\\"compareTimes\\\":3, \\\"compareInterval\\\":5, \\\"packetLossVSdelay\\\":\\\"6:4\\\", \\\"wifiVS4G\\\":\\\"6:4\\\" }, \\\"networkCheck\\\": { \\\"gatewayCheckPoint\\\": { \\\"enable\\\": true, \\\"method\\\": \\\"icmp\\\", \\\"port\\\": 0 }, \\\"publicCheckPoint\\\": { \\\"enable\\\": true, \\\"method\\\": \\\"tcp\\\", \\\"address\\\": [\\\"www.baidu.com:80\\\"] }, \\\"nodeCheckPoint\\\": { \\\"enable\\\": true, \\\"method\\\": \\\"tcp\\\", \\\"port\\\": 9995} } }\",\"isEnableDualChannel\":true},\"extraParam\":{\"argument\":\"{ \\\"enable\\\": true, \\\"interval\\\": 2000, \\\"cache_expire\\\": 10800, \\\"public_server\\\": [ { \\\"ip\\\": \\\"203.0.113.20\\\" } ], \\\"output_file\\\": { \\\"expire\\\": 86400 } }\",\"cn_name\":\"\u738b\u8005\u8363\u8000\u6d4b\u8bd5\u540d\u79f0\u8d85\u6eda\u52a8\u6d4b\u8bd5\u540d\u79f0\u8d85\u6eda\u52a8123456789\",\"en_name\":\"Arena of Valor\",\"extend\":[\"e.accel-one.example\",\"e.accel-two.example\"],\"extra\":{\"login_credential\":\"PLACEHOLDER_LOGIN_CREDENTIAL\",\"member_name\":\"00000000000\",\"member_pwd\":\"PLACEHOLDER_PASSWORD\",\"uid\":\"PLACEHOLDER_UID\"},\"extraAccPkgNameList\":[\"com.blizzard.wtcg.hearthstone\",\"com.quark.browser\",\"org.mozilla.firefox\",\"com.nextdoordeveloper.miperf.miperf\",\"coding.yu.pythoncompiler.new\",\"com.microsoft.emmx\",\"\",\"com.example.app.accelerator\"],\"flag\":true,\"id\":21552,\"login_package_name_list\":\"com.example.app.accelerator\",\"marker\":false,\"package_name\":\"com.blizzard.wtcg.hearthstone\",\"param\":true,\"tag\":\"203.0.113.10\",\"zone\":{\"en_name\":\"yl-\u5b89\u5353duo\",\"id\":21146,\"split_flag\":\"jp\"}},\"gameAccInfo\":{\"argument\":\"{ \\\"enable\\\": true, \\\"interval\\\": 2000, \\\"cache_expire\\\": 10800, \\\"public_server\\\": [ { \\\"ip\\\": \\\"203.0.113.20\\\" } ], \\\"output_file\\\": { \\\"expire\\\": 86400 } }\",\"cn_name\":\"\u738b\u8005\u8363\u8000\u6d4b\u8bd5\u540d\u79f0\u8d85\u6eda\u52a8\u6d4b\u8bd5\u540d\u79f0\u8d85\u6eda\u52a8123456789\",\"en_name\":\"Arena of Valor\",\"extend\":[\"e.accel-one.example\",\"e.accel-two.example\"],\"extra\":{\"login_credential\":\"PLACEHOLDER_LOGIN_CREDENTIAL\",\"member_name\":\"00000000000\",\"member_pwd\":\"PLACEHOLDER_PASSWORD\",\"uid\":\"PLACEHOLDER_UID\"},\"extraAccPkgNameList\":[\"com.blizzard.wtcg.hearthstone\",\"com.quark.browser\",\"org.mozilla.firefox\",\"com.nextdoordeveloper.miperf.miperf\",\"coding.yu.pythoncompiler.new\",\"com.microsoft.emmx\",\"\",\"com.example.app.accelerator\"],\"flag\":true,\"id\":21552,\"login_package_name_list\":\"com.example.app.accelerator\",\"marker\":false,\"package_name\":\"com.blizzard.wtcg.hearthstone\",\"param\":true,\"tag\":\"203.0.113.10\",\"zone\":{\"en_name\":\"yl-\u5b89\u5353duo\",\"id\":21146,\"split_flag\":\"jp\"}},\"gameAccZone\":{\"en_name\":\"yl-\u5b89\u5353duo\",\"id\":21146,\"split_flag\":\"jp\"}},\"qyGameAreaChannel\":\"jp\",\"qyProxyGameConfigJson\":\"{\\\"enableTcpClose\\\":true,\\\"enableTcpTimeout\\\":false,\\\"enableKcp\\\":false,\\\"enableKcpFully\\\":false,\\\"enableUdpTunnel\\\":true,\\\"enableKcpTunnel\\\":false,\\\"forceUseTls\\\":false,\\\"tcp_rate_limit111\\\":300,\\\"udp_rate_limit222\\\":300,\\\"kcpDupRulers\\\":{\\\"fixedDup\\\":2,\\\"rulers\\\":[{\\\"delayVariance\\\":1.5,\\\"lostRate\\\":2,\\\"dup\\\":2},{\\\"delayVariance\\\":5.5,\\\"lostRate\\\":5,\\\"dup\\\":3},{\\\"delayVariance\\\":10.5,\\\"lostRate\\\":10,\\\"dup\\\":4},{\\\"delayVariance\\\":80,\\\"lostRate\\\":15,\\\"dup\\\":5}]},\\\"log_level\\\":\\\"DEBUG\\\",\\\"etw\\\":{\\\"enabled\\\":true,\\\"limit\\\":1000},\\\"dataTrafficMatching\\\":{\\\"gameName\\\":[\\\"chrome.exe\\\",\\\"iperf3.exe\\\",\\\"Ld9BoxHeadless.exe\\\",\\\"ldvboxheadless.exe\\\",\\\"python.exe\\\",\\\"pythonw.exe\\\",\\\"PING.EXE\\\"],\\\"dataTrafficSize\\\":100,\\\"dataTrafficNum\\\":0,\\\"protocol\\\":[6,17],\\\"matchPayload\\\":\\\"abcdefg\\\",\\\"matchPktNum\\\":10},\\\"pingTrafficMatch\\\":{\\\"enable\\\":true}}\",\"selectNode\":{\"belongAreaName\":\"jp\",\"node_id\":25331,\"node_name\":\"\u56db\u5ddd-25331\",\"node_source\":\"new\",\"public_ip\":\"203.0.113.10\",\"support_protocol\":\"qyproxy\",\"udping_port\":9995},\"selectZoneFlag\":\"jp\",\"startDelayDetectionJson\":\"{\\\"enable\\\":true,\\\"interval\\\":2000,\\\"cache_expire\\\":10800,\\\"public_server\\\":[{\\\"ip\\\":\\\"203.0.113.20\\\"}],\\\"output_file\\\":{\\\"expire\\\":86400},\\\"area\\\":[{\\\"tag\\\":\\\"eu\\\",\\\"detection_ip\\\":[\\\"10.10.1.1\\\"]},{\\\"tag\\\":\\\"wh\\\",\\\"detection_ip\\\":[\\\"203.0.113.30\\\",\\\"127.0.0.1\\\",\\\"10.10.10.1\\\"]},{\\\"tag\\\":\\\"hk\\\",\\\"detection_ip\\\":[\\\"203.0.113.40\\\",\\\"203.0.113.50\\\"]},{\\\"tag\\\":\\\"jp\\\",\\\"detection_ip\\\":[\\\"203.0.113.30\\\"]}]}\"}",
                QyAccTransferBean::class.java
            )
        } else {
            qyAccTransferBean
        }
        retryAccWithBean(tranBeanStr)
    }
    /**
     * 删除指定游戏区服缓存的节点数据
     * @param gameId 游戏id，为空时不处理
     * @param zoneId 区服id
     */
    fun removeGameZoneCacheNodeData(gameId: Int?, zoneId: Int?) {
        if (null == gameId) {
            return
        }
        // Only the unified strategy holds these caches. With any other strategy, or none, this
        // does nothing.
        if (processStrategy is QyUnifiedProcessStrategy) {
            val tmpStrategy = processStrategy as QyUnifiedProcessStrategy
            // A null zoneId still forms a key, for example gameId 123 and zoneId null give
            // "123-null". That key only matches entries cached under the same text.
            val cacheKeyStr = "$gameId-$zoneId"
            QyAccToolUtils.Companion.getInstance().writeLog("=======removeGameZoneCacheNodeData=======>cacheKeyStr:$cacheKeyStr")
            // The same key is removed from all three caches so no stale node for this game and
            // zone remains in any of them. A null map is skipped.
            tmpStrategy.cacheSingleMultipleZoneNodeMap?.remove(cacheKeyStr)
            tmpStrategy.cacheMultiLinkHopMainAreaNodeMap?.remove(cacheKeyStr)
            tmpStrategy.cacheMultiLinkHopBackupAreaNodeMap?.remove(cacheKeyStr)
        }
    }
    /**
     * 删除内部保存的功能开关标记数据
     * @param flagKey 数据对应的key
     * @param context context 实例，如果传入的为空，则使用 application
     */
    fun removeInternalFlagData(flagKey: String?, context: Context?) {
        // A null context falls back to the stored application, which is itself null before it has
        // been set.
        SpUtils.remove(context ?: application, flagKey)
    }
    /**
     * 上报游戏信息列表
     * @param gameInfoList        游戏集合信息
     * @param onReportGameListCallBack      上报结果回调的接口对象
     */
    @Throws(JSONException::class)
    fun reportGameInfoList(gameInfoList: List<QyGameInfoBean.Game?>?, onReportGameListCallBack: QyUnifiedProcessStrategy.OnReportGameListCallBack?) {
        // With any strategy other than the unified one, the callback is never invoked, so callers
        // must not wait on it.
        if (processStrategy is QyUnifiedProcessStrategy) {
            val tmpStrategy = processStrategy as QyUnifiedProcessStrategy
            tmpStrategy.reportGameInfoList(gameInfoList, onReportGameListCallBack)
        }
    }
    /**
     * 重置获取通知权限时回调的接口回调实例
     */
    fun resetNotifyPermissionListener() {
        notifyPermissionListener = null
    }
    /**
     * 扫描已安装的可加速游戏
     * @param onScanQyGameCallBack 扫描可加速游戏回调的接口对象
     */
    fun scanQyGames(onScanQyGameCallBack: QyUnifiedProcessStrategy.OnScanQyGameCallBack?) {
        // As with reporting, the scan callback is only reached through the unified strategy.
        if (processStrategy is QyUnifiedProcessStrategy) {
            val tmpStrategy = processStrategy as QyUnifiedProcessStrategy
            tmpStrategy.scanQyGames(onScanQyGameCallBack)
        }
    }
    /**
     * 按关键字搜索游戏
     * @param searchKey 搜索关键字
     * @param onSearchGameCallBack  游戏搜索结果回调的接口对象
     */
    fun searchGame(searchKey: String?, onSearchGameCallBack: QyUnifiedProcessStrategy.OnSearchGameCallBack?) {
        // The search callback is likewise never called unless the unified strategy is in use.
        if (processStrategy is QyUnifiedProcessStrategy) {
            val tmpStrategy = processStrategy as QyUnifiedProcessStrategy
            tmpStrategy.searchGame(searchKey, onSearchGameCallBack)
        }
    }
    /**
     * 传入配置信息到加速服务
     * @param configJson JSON格式的字符串信息
     * @return 返回处理的状态标记
     */
    fun setConfigProcessing(configJson: String?): Boolean {
        // The checks run from cheapest to most specific: acceleration must have finished starting
        // and succeeded, then the service must exist, then the payload must be non-blank. Each
        // failure is logged and returns false without sending.
        if (isCurAccStartIng || !isCurAccSuccess()) {
            QyAccToolUtils.Companion.getInstance().writeLog("======setConfigProcessing==Err==>" + application?.getString(AppResources.string.log_game_not_acc_ok))
            return false
        }
        if (null == qyService) {
            QyAccToolUtils.Companion.getInstance().writeLog("======setConfigProcessing==Err==>mQyService is null")
            return false
        }
        if (null == configJson || configJson.isBlank()) {
            QyAccToolUtils.Companion.getInstance().writeLog("======setConfigProcessing==Err==>configJson is null or blank")
            return false
        }
        // The check is on raw text, not parsed JSON: the string must begin exactly with
        // {"operations":[{ and have no whitespace. A pretty-printed body such as { "operations": [
        // {...} ] } or an empty operations array is rejected, and nothing after the prefix is
        // validated.
        if (!configJson.startsWith("{\"operations\":[{")) {
            QyAccToolUtils.Companion.getInstance().writeLog("======setConfigProcessing==Err==>configJson format error, need is a json object with an operations array")
            return false
        }
        return try {
            QyAccToolUtils.Companion.getInstance().writeLog("==setConfigProcessing==>configJson: $configJson")
            // An empty mode name is sent when curAccOkMode is null. A true result only means the
            // call did not throw; any exception it throws is turned into false.
            qyService?.sendConfigProcessing(curAccOkMode?.name ?: "", configJson)
            true
        } catch (e: Exception) {
            QyAccToolUtils.Companion.getInstance().writeLog("==setConfigProcessing==>Err: " + (e.message ?: e.toString()))
            false
        }
    }
    /**
     * 以单个操作的形式传入配置信息到加速服务
     * @param typeKey 操作的类型
     * @param valueJsonObj 操作的值，为空时使用空的 JSON 对象
     * @return 返回处理的状态标记
     */
    @Throws(JSONException::class)
    fun setConfigProcessingByDirectly(typeKey: String?, valueJsonObj: JSONObject?): Boolean {
        // Builds {"operations":[{"type":typeKey,"value":{...}}]}. The org.json output has no
        // whitespace and "operations" is the only root key, so it passes the prefix check in
        // setConfigProcessing. For example, typeKey "a" with a null value gives
        // {"operations":[{"type":"a","value":{}}]}.
        val operations = JSONObject()
        operations.put("type", typeKey)
        operations.put("value", valueJsonObj ?: JSONObject())
        val array = JSONArray()
        array.put(operations)
        val rootJsonObj = JSONObject()
        rootJsonObj.put("operations", array)
        return setConfigProcessing(rootJsonObj.toString())
    }
    /**
     * 设置全局的 HTTP 的通用请求头
     * @param comHeaderMap 键值对的map对象
     */
    fun setHttpCommonHeaderMap(comHeaderMap: Map<String, String>?) {
        // Updates the requester's shared headers, so the change applies to every later request
        // made through it, not just those from this class.
        QyNetRequester.Companion.getInstance().updateCommonHeaderMap(comHeaderMap)
    }

    /**
     * 回到正常状态之前的流程标记值
     */
    enum class QyToNormalStatusFlag {
        /**
         * 等待加速成功的结果且未结束的状态标记
         */
        FlagForWaitAcc,

        /**
         * 正常已加速成功停止加速
         */
        FlagForOkStopped,

        /**
         * 加速错误停止标记
         */
        FlagForErrStopped
    }

}
