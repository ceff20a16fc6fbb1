/*
 * Fetches an encrypted node list over HTTP, decrypts it and hands it to a native ICMP ping client,
 * then filters the ping results and reports them to listeners. The class is that native client:
 * its event_callback passes each result to finishCallback, which the companion wires to
 * handleIcmpResult. The companion holds all shared state in mutable statics: the single hop
 * instance, loadStatus, tag, nodeListJson, the listeners and the timestamps. A load runs in this
 * order: loadMultiLinkHop sends the request, onSuccess queues work on one background thread, that
 * work loads the library, builds the client and starts the ping, and the native side answers
 * through event_callback. stopAndDestroy is queued on the same thread, so it runs after any task
 * already queued there.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import net.pingTool.vpn.QyPingToolClient
import net.pingTool.vpn.ToolEvent
import org.json.JSONArray
import org.json.JSONObject
import unnamed.JsonUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * finishCallback gets the event name and, only when errorCode is 0, the event message; for any
 * other code it gets null as the message.
 */
class QyMultiLinkHop(private val finishCallback: (String?, String?) -> Unit) : QyPingToolClient() {

    /**
     * An errorCode of 1 goes only to trackListener2 as a restricted network, and finishCallback is
     * skipped. Every other case, including a null event, reaches finishCallback. For example,
     * errorCode 2 gives finishCallback(event, null).
     */
    override fun event_callback(event: ToolEvent?) {
        QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===eventCallback=====>Tag:${event?.event};Code:${event?.errorCode}")

        if (event != null && 1L == event.errorCode) {
            trackListener2?.onUserNetworkEnvironmentRestricted(event.message)
        } else {
            finishCallback(
                event?.event, if (event != null && 0L == event.errorCode) event.message else null
            )
        }
    }

    /**
     * Logs the native message and returns the base result unchanged.
     */
    override fun log_hook(message: String?): Boolean {
        QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===log_hook=====>$message", true)
        return super.log_hook(message)
    }

    /**
     * Returns false when no accelerator instance exists; otherwise it returns the accelerator's
     * own protect result.
     */
    override fun socket_protect(socket: Int, isBind: Boolean): Boolean {
        val isRet = QyAccelerator.peekInstance()?.execQyAccSocketProtect(socket, isBind) ?: false
        QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===socketProtect=====>isRet:$isRet", true)
        return isRet
    }

    /**
     * loadMultiLinkHop treats LoadStart and IcmpPing as a load in progress; any other status
     * allows a new load.
     */
    enum class MultiLinkHopLoadStatus {
        UnLoad, LoadStart, LoadError, LoadEmpty, LoadException, IcmpPing,
        IcmpExecErr, IcmpExecOk
    }

    companion object {
        /**
         * Tracking listener that receives load start, request timing, restricted-network and
         * per-result ping events.
         */
        var trackListener2: OnMultiHopTrackEventListener? = null

        //是否完成过加载节点列表
        var nodeListReady = false
        //是否已回调过纯Icmp执行结果
        var pureIcmpExecuted = false
        //最后一次Icmp请求成功的时间戳
        var lastIcmpExecOkMills: Long = 0

        //启动时记录开始时间，收到结果后记录Icmp耗时
        var icmpPingUsedMills:Long = 0

        /**
         * Detail for the current status: an error or exception text, or the filtered ping JSON
         * after a TagForMultiLinkHop result. It is passed to listeners together with loadStatus.
         */
        var tag: String? = null
        /**
         * The last non-empty decrypted node array; an empty or blank response leaves the previous
         * list in place.
         */
        var nodeListJson: JSONArray? = null

        var loadStatus:MultiLinkHopLoadStatus = MultiLinkHopLoadStatus.UnLoad
        var multiLinkHopListener: OnMultiLinkHopListener? = null

        /**
         * The one native client instance, created on demand by checkInitHandleIcmpResult and
         * cleared by stopAndDestroy.
         */
        var hop: QyMultiLinkHop? = null

        /**
         * Receives the ip-to-delay map for TagForPureExecIcmp results, at most once, guarded by
         * pureIcmpExecuted.
         */
        var pingResultCallback: ((HashMap<String, Float>) -> Unit)? = null

        //是否加载过pingTool So
        @Volatile
        var libraryLoaded: Boolean = false
        /**
         * One daemon thread runs all ping-tool work (init, decrypt, start, stop) one task at a
         * time in submission order. It is created lazily on first use.
         */
        private val executor: Lazy<ExecutorService> = lazy { Executors.newSingleThreadExecutor { r -> Thread(r, "QyPingTool").apply { isDaemon = true } } }

        /**
         * Builds and initializes hop only when it is absent. If the library fails to load, it
         * returns false without building. If construction or initial() throws, hop stays null, so
         * the next call tries again. In the shown code it is called only from tasks on the ping
         * thread.
         */
        fun checkInitHandleIcmpResult():Boolean{
            if (hop == null) {
                QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===checkInitHandleIcmpResult=====>init")
                if (!checkAndLoadLibrary()) {
                    return false
                }
                try {
                    hop = QyMultiLinkHop { apiTag, returnStr ->
                        handleIcmpResult(apiTag, returnStr)
                    }
                } catch (e: Exception) {
                    QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===checkInitHandleIcmpResult=====>new tool err:${e.message?:e.toString()}")
                    hop = null
                }
                try {
                    hop?.initial()
                } catch (e: Exception) {
                    QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===checkInitHandleIcmpResult=====>initial err:${e.message?:e.toString()}")
                    hop = null
                }
            }
            return hop != null
        }
        /**
         * Double-checked load: the volatile flag is the fast path, then a lock on the companion. A
         * failed load leaves libraryLoaded false, so later calls retry. It returns true when
         * another thread finished the load while this one waited.
         */
        fun checkAndLoadLibrary(): Boolean {
            if (libraryLoaded) {
                return true
            }
            var isLoadSuccess = true
            synchronized(this) {
                if (!libraryLoaded) {
                    try {
                        System.loadLibrary("pingTool-lib")
                        libraryLoaded = true
                    } catch (e1: Throwable) {
                        QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadLibrary=====>err:${e1.message ?: e1.toString()}")
                        isLoadSuccess = false
                    }
                }
            }
            return isLoadSuccess
        }

        /**
         * Queues the work and returns at once; action is used only as a label in the failure log.
         */
        fun executePingTool(action: String, callBack: () -> Unit) {

                executor.value.execute {
                    executeSafely(callBack, action)
                }

        }

        /**
         * Only Exception is caught; Errors thrown by the task are not caught here.
         */
        private fun executeSafely(function: () -> Unit, s: String) {
            try {
                function()
            }catch (e: Exception){
                QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===executePingTool=====>$s err:${e.message?:e.toString()}")
            }
        }

        /**
         * Always overwrites tag, so a call without a detail string clears the previous detail. The
         * listener is notified with false as its last argument, while checkMultiLinkHopLoadStatus
         * passes true.
         */
        fun changeLoadStatus(multiLinkHopLoadStatus: MultiLinkHopLoadStatus, curStatusReturnStr: String? = null){
            tag = curStatusReturnStr
            loadStatus = multiLinkHopLoadStatus

            QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===changeMultiLinkHopLoadStatus=====>event_callback:$loadStatus;onMultiLinkHopCallback:$multiLinkHopListener")
            multiLinkHopListener?.onMultiLinkHopCallback(loadStatus, tag, lastIcmpExecOkMills, false)
        }

        /**
         * Replaces the listener, and a null argument clears it. It replays the current status to
         * the new listener at once and returns whether a listener is now set.
         */
        fun checkMultiLinkHopLoadStatus(onMultiLinkHopListener: OnMultiLinkHopListener?): Boolean {
            multiLinkHopListener = onMultiLinkHopListener

            QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===checkMultiLinkHopLoadStatus=====>onMultiLinkHopListener:${onMultiLinkHopListener};onMultiLinkHopCallback:$multiLinkHopListener")
            multiLinkHopListener?.let {
                it.onMultiLinkHopCallback(loadStatus, tag, lastIcmpExecOkMills, true)
                return true
            }
            return false
        }

        /**
         * Returns true only when the request was sent; it returns false when throttled or when a
         * load is already in progress. The result arrives later through the listener.
         */
        fun loadMultiLinkHop(
            callTag: String,
            loadIntervalMills: Long?,
            gameId:Int? = null,
            zoneId:Int? = null
        ): Boolean {
            QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:$callTag;loadIntervalMills:$loadIntervalMills;multiLinkHopLoadStatus:$loadStatus;gameId:$gameId;zoneId:$zoneId")
            // Throttle example: with loadIntervalMills 60000 and the last success 30000 ms ago,
            // 30000 < 60000, so the call is skipped. While lastIcmpExecOkMills is 0, the gap
            // equals the current epoch time and passes. A null or non-positive interval turns the
            // check off.
            if (null != loadIntervalMills && loadIntervalMills > 0) {
                val curIntervalMills = System.currentTimeMillis() - lastIcmpExecOkMills
                QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:$callTag;lastIcmpExecOkMills:$lastIcmpExecOkMills, curIntervalMills:$curIntervalMills")
                if(curIntervalMills < loadIntervalMills) {
                    QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:$callTag;within $loadIntervalMills intervalMills, skip")
                    return false
                }

            } else {
                QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:$callTag; not check intervalMills, continue")
            }

            // Status leaves LoadStart or IcmpPing only through changeLoadStatus or
            // handleIcmpResult.
            val isDoing = listOf(MultiLinkHopLoadStatus.LoadStart, MultiLinkHopLoadStatus.IcmpPing).contains(loadStatus)

            if (isDoing) {
                QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop=====>callTag:$callTag; is loading:$loadStatus, skip")
                return false
            }

            trackListener2?.onExecIcmpPingStart(callTag,gameId,zoneId)

            tag = null
            val requestStartMills = System.currentTimeMillis()
            var multiLinkHopNodeApiUrl = QyAccelerator.peekInstance()?.qyAccConfig?.multiLinkHopNodeApiUrl
            // A configured URL that is not an absolute http URL is treated as a path and joined to
            // serverAddressBase.
            val originNodeAPiUrl = if(!QyAccToolUtils.getInstance().isHttpUrl(multiLinkHopNodeApiUrl)){
                multiLinkHopNodeApiUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase +
                        QyAccelerator.peekInstance()?.qyAccConfig?.multiLinkHopNodeApiUrl
                multiLinkHopNodeApiUrl
            }else{
                multiLinkHopNodeApiUrl
            }
            // Set before the request, so a second call made while this one runs is skipped by the
            // isDoing check.
            changeLoadStatus(MultiLinkHopLoadStatus.LoadStart)

            val appVersion = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
            val defaultQueryParam = hashMapOf("version" to "$appVersion")

            val qyAccStrategy = QyAccelerator.QyAccStrategy.OnlineTreasure

            // The client type is 20 only when the strategy value equals QyAccDolphinStrategy;
            // otherwise the configured client type is used as text.
            val clientType = if ("QyAccDolphinStrategy" == qyAccStrategy.value) {
                "20"
            } else {
                val tmpClientType = QyAccelerator.peekInstance()?.qyAccConfig?.clientType
                "$tmpClientType"
            }
            defaultQueryParam.put("client_type", clientType)
            defaultQueryParam.put("crypto_method", "AES-ECB")

            // game_id and zone_id are added only when given.
            gameId?.let {defaultQueryParam["game_id"] = "$it"}
            zoneId?.let {defaultQueryParam["zone_id"] = "$it"}

            QyNetRequester.getInstance()
                .execNetApiRequest(ApiService::class.java, object :
                    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                        // The login credential is preferred, with the user token as fallback;
                        // either one is interpolated into the Login-Credential header as a string.
                        val qyTicket = QyAccelerator.peekInstance()?.qyStrategyBean?.qyUserInfoBean?.login_credential
                            ?: QyAccelerator.peekInstance()?.qyUserToken
                        return retrofitService.getByDynamicUrl(
                            originNodeAPiUrl ?: "", defaultQueryParam, mapOf("Login-Credential" to "$qyTicket")
                        )
                    }
                }, null, false, null,
                    arrayOf(QyAccelerator.QyAccStrategy.Mobile.value, qyAccStrategy.value).contains("QyAccDolphinStrategy"),
                    null, null, object :
                    QyNetRequester.QyNetRequesterAllCallback<String> {
                    // Reports the request time and success first. The response must contain a
                    // non-blank node_list field; otherwise the status becomes LoadEmpty and the
                    // raw response is kept in tag.
                    override fun onSuccess(returnStr: String?, reqFlagParam: Any?) {
                        trackListener2?.onRequestNodeEvent(System.currentTimeMillis() - requestStartMills,true,originNodeAPiUrl)
                        try {
                            val returnJson = JsonUtils.parseJsonObject(returnStr)

                            val nodeListStr: String? = if (null != returnJson && returnJson.has("node_list")) {
                                returnJson.optString("node_list")
                            } else {
                                null
                            }

                            if (nodeListStr.isNullOrBlank()) {
                                changeLoadStatus(MultiLinkHopLoadStatus.LoadEmpty, "return response conversion json is null or not has node_list field；data：" + returnStr)
                                return
                            }

                            // Keeps further loads blocked until a ping result or an exception
                            // status arrives.
                            changeLoadStatus(MultiLinkHopLoadStatus.IcmpPing)

                            // Decrypting the nodes and starting the ping both happen on the ping
                            // thread.
                            QyMultiLinkHop.executePingTool("loadMultiLinkMultiHopNodePing") {
                                try {
                                    val isHop = checkInitHandleIcmpResult()
                                    if (!isHop) {
                                        changeLoadStatus(MultiLinkHopLoadStatus.LoadException,"qyIcmpPingTool is null")
                                        return@executePingTool
                                    }

                                    // Reads hop into a local, so the delayed start below uses this
                                    // instance even if hop is cleared or replaced later.
                                    val pingTool = hop
                                    if (null == pingTool) {
                                        changeLoadStatus(MultiLinkHopLoadStatus.LoadException,"qyIcmpPingTool is null")
                                        return@executePingTool
                                    }
                                    //解密节点列表
                                    val nodeListDecryptStr = AesCryptoUtil.getInstance().decryptAesEcbFromHex(QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,nodeListStr)
                                    QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop===nodeListDecryptStr:$nodeListDecryptStr")

                                    // A blank decrypt result gives no node array; text that is not
                                    // a JSON array throws, and the catch below sets LoadException.
                                    val nodeArray = if (nodeListDecryptStr.isNullOrBlank()) null else JSONArray(nodeListDecryptStr)

                                    // With nodes present and acceleration currently successful,
                                    // node IPs are sent as a divert rule with outTag local, and
                                    // the start waits 1000 ms. Otherwise the start runs with no
                                    // delay.
                                    val startDelayMills =  if (nodeArray != null && nodeArray.length() > 0) {
                                        nodeListJson = nodeArray
                                        if (QyAccelerator.peekInstance()?.isCurAccSuccess() == true) {
                                            QyAccelerator.peekInstance()?.let {
                                                val tmpObj = JSONObject()
                                                tmpObj.put("option", "ip")
                                                tmpObj.put("outTag","local")
                                                tmpObj.put("ip", buildNodeIpArray())

                                                it.setConfigProcessingByDirectly("divert", tmpObj)
                                            }
                                            //已加速，延迟执行
                                            1000L
                                        } else {
                                            //还未加速，立即执行
                                            0L
                                        }
                                    }else{
                                        0L
                                    }

                                    // The whole response object, not only node_list, goes to the
                                    // native start, with multi_tunnel set to 1 or 0. returnJson is
                                    // never null here, because a null response already returned as
                                    // LoadEmpty.
                                    val ipAndUidJsonStr = if (null != returnJson) {
                                        returnJson.put("multi_tunnel",  if(QyAccelerator.peekInstance()?.qyAccConfig?.isUseMultiHopDualChannel == true) 1 else 0)
                                        returnJson.toString()
                                    } else {
                                        null
                                    }

                                    QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop===startDelayMills:$startDelayMills==>start:${ipAndUidJsonStr}")
                                    // After the delay, the start is queued onto the ping thread
                                    // again, so it stays in order with other tool work.
                                    QyAccToolUtils.getInstance().delayExecute(startDelayMills){
                                        QyMultiLinkHop.executePingTool("startMultiLinkHop") {
                                            // Holds the start timestamp until the first result
                                            // turns it into a duration. Resetting nodeListReady
                                            // lets that first result update status once.
                                            QyMultiLinkHop.icmpPingUsedMills = System.currentTimeMillis()
                                            nodeListReady=false
                                            // TagForMultiLinkHop comes back as the event name, and
                                            // handleIcmpResult branches on it.
                                            pingTool.start(ipAndUidJsonStr, "TagForMultiLinkHop", QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey)
                                        }
                                    }
                                } catch (e: Exception) {
                                    changeLoadStatus(MultiLinkHopLoadStatus.LoadException, "happen exception:${e.message?:e.toString()}；data：$returnStr")
                                }
                            }
                        } catch (e: Exception) {
                            changeLoadStatus(MultiLinkHopLoadStatus.LoadException, "happen exception:${e.message?:e.toString()}；data：$returnStr")
                        }
                    }

                    // Reports the failed request time, then sets LoadError with the detail
                    // "httpCode#$#errMsg". For example, 500 and "timeout" become "500#$#timeout".
                    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                        trackListener2?.onRequestNodeEvent(System.currentTimeMillis() - requestStartMills,false,originNodeAPiUrl)
                        QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop=====>err:$tag")
                        changeLoadStatus(MultiLinkHopLoadStatus.LoadError,"$httpCode#\$#$errMsg")
                        return false
                    }
                })
            return true
        }

        /**
         * Collects the "ip" field of each node object in nodeListJson. A missing ip adds an empty
         * string, and an element that is not an object makes the cast throw.
         */
        private fun buildNodeIpArray(): JSONArray {
            val ipsArr = JSONArray()
            nodeListJson?.let {
                for (i in 0 until it.length()) {
                    val tmpObj:JSONObject? = it.get(i) as JSONObject?
                    tmpObj?.let {
                        val ip = tmpObj.optString("ip")
                        ipsArr.put(ip)
                    }
                }
            }
            return ipsArr
        }

        fun buildOutTagJson(): JSONObject? {
            val ipsArr = buildNodeIpArray()
            if (ipsArr.length() > 0) {
                val outTagObj = JSONObject()
                val ipArr = JSONArray()
                val ipObj = JSONObject()
                ipObj.put("ip", ipsArr)
                ipObj.put("outTag", "local")
                ipArr.put(ipObj)
                outTagObj.put("ip", ipArr)
                return outTagObj
            }
            return null
        }

        /**
         * Runs on whatever thread the native side uses to call event_callback. It fills
         * pingResultMap with every median delay and disqualifyIpList with IPs whose delay is -1.
         */
        private fun handleIcmpResult(tag:String?,recvReturnStr: String?) {

            QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===checkInitHandleIcmpResult=====>tag:${tag},recvReturnStr:$recvReturnStr")
            val pingResultMap = HashMap<String, Float>()
            val disqualifyIpList = ArrayList<String>()

            // Returns null for a null or empty array. An entry with median_delay > 0 is kept,
            // renamed to delay and stripped of the other delay and protocol fields. An entry with
            // median_delay ≤ 0 is dropped. An entry without median_delay is stripped and kept. A
            // slot that is not an object is appended as null. Example:
            // [{ip:a,median_delay:12.5,avg_delay:13},{ip:b,median_delay:-1}] gives
            // [{ip:a,delay:12.5}], map {a:12.5,b:-1} and disqualify list [b].
            fun filterPingArray(array: JSONArray?): JSONArray? {
                array?.takeIf { it.length() > 0 }?.let { pingResultArray ->
                    val newPingResultArray = JSONArray()
                    (0 until pingResultArray.length()).forEach { j ->
                        val tmpObj: JSONObject? = pingResultArray.optJSONObject(j)
                        if (null != tmpObj) {
                            var isFilter = true

                            if (tmpObj.has("median_delay")) {
                                val ip: String = tmpObj.optString("ip")
                                val delay = tmpObj.optDouble("median_delay").toFloat()
                                pingResultMap[ip] = delay
                                //延迟不大于0的节点被过滤
                                isFilter = delay > 0
                                if (isFilter) {
                                    tmpObj.put("delay", delay)
                                    tmpObj.remove("median_delay")
                                } else {
                                    if (-1.0f == delay && !disqualifyIpList.contains(ip)) {//收集延迟为-1的Ip
                                        disqualifyIpList.add(ip)
                                    }
                                }
                            }

                            if (isFilter) {//剔除多余的延迟字段
                                if (tmpObj.has("avg_delay")) tmpObj.remove("avg_delay")
                                if (tmpObj.has("max_delay")) tmpObj.remove("max_delay")
                                if (tmpObj.has("min_delay")) tmpObj.remove("min_delay")
                                if (tmpObj.has("protocol")) tmpObj.remove("protocol")
                            }
                            if (!isFilter) {
                                return@forEach
                            }
                        }
                        newPingResultArray.put(tmpObj)
                    }
                    return newPingResultArray
                }
                return null
            }

            //过滤无数据的节点
            val recvReturnJson = JsonUtils.parseJsonObject(recvReturnStr)
            var pingTotalArray: JSONArray? = null
            // The result is an array of arrays: filtered pingResult first, then filtered
            // pingResult_5G. If only 5G has data, it is the only element; if neither has data, the
            // result stays null.
            recvReturnJson?.takeIf { it.has("pingResult") }?.let { vJson ->
                filterPingArray(vJson.optJSONArray("pingResult"))?.let { filterPingTotalArray ->
                    pingTotalArray = JSONArray().apply { put(filterPingTotalArray) }
                }
            }
            //5G结果
            recvReturnJson?.takeIf { it.has("pingResult_5G") }?.let { vJson ->
                filterPingArray(vJson.optJSONArray("pingResult_5G"))?.let { filterPingTotalArray ->
                    val totalArray = pingTotalArray ?: JSONArray()
                    totalArray.put(filterPingTotalArray)
                    pingTotalArray = totalArray
                }
            }

            val finalReturnJsonStr: String?
            val pingTotalArrayCopy = pingTotalArray
            finalReturnJsonStr = pingTotalArrayCopy?.toString()
            QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===checkInitHandleIcmpResult=====>tag:${tag},finalReturnJsonStr:${finalReturnJsonStr}")
            // Because pureIcmpExecuted is never reset in this code, pingResultCallback fires for
            // only the first pure result.
            if("TagForPureExecIcmp" == tag){
                if(!pureIcmpExecuted){
                    pureIcmpExecuted=true
                    pingResultCallback?.invoke(pingResultMap)
                }
            }else if("TagForMultiLinkHop" == tag){
                QyMultiLinkHop.tag = finalReturnJsonStr
                if(!nodeListReady){
                    nodeListReady=true
                    icmpPingUsedMills = System.currentTimeMillis() - icmpPingUsedMills
                    QyMultiLinkHop.loadStatus = if(!finalReturnJsonStr.isNullOrBlank()){
                        MultiLinkHopLoadStatus.IcmpExecOk
                    }else{
                        MultiLinkHopLoadStatus.IcmpExecErr
                    }
                    QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop=====>event_callback:$loadStatus;onMultiLinkHopCallback:$multiLinkHopListener;icmpPingUsedMills:$icmpPingUsedMills;")
                    // Only a successful result moves the throttle timestamp used by
                    // loadMultiLinkHop.
                    if (QyMultiLinkHop.loadStatus == MultiLinkHopLoadStatus.IcmpExecOk) {
                        QyMultiLinkHop.lastIcmpExecOkMills = System.currentTimeMillis()
                    }
                    multiLinkHopListener?.onMultiLinkHopCallback(QyMultiLinkHop.loadStatus, QyMultiLinkHop.tag, QyMultiLinkHop.lastIcmpExecOkMills, false)

                    // After success the listener is dropped, so later status changes do not reach
                    // it; after IcmpExecErr the listener is kept.
                    if (loadStatus == MultiLinkHopLoadStatus.IcmpExecOk) {
                        multiLinkHopListener = null
                    }

                }
                QyAccToolUtils.getInstance().writeLog("==qyIcmpPingTool===loadMultiLinkMultiHop=====>onMultiHopTrackEventListener:$trackListener2")
                trackListener2?.onNodeIcmpPingEvent(icmpPingUsedMills,pingResultMap,disqualifyIpList)
            }
        }

        /**
         * Queued behind pending ping-thread work. The loaded library stays loaded, so the next
         * checkInitHandleIcmpResult builds a fresh instance.
         */
        fun stopAndDestroy(){
            executePingTool("destroyQyIcmpPingTool") {
                hop?.stop()
                hop?.destroy()
                hop = null
            }
        }
    }
}
