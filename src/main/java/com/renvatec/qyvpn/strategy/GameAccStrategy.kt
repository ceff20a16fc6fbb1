/*
 * Runs one game-acceleration attempt against the server API and hands the result to a VPN-start
 * callback. startGameAccelerate resolves the game and zone and clears six shared result slots.
 * startGameAcc loads the user, which starts the expiry, password, CN2 and five-tuple requests in
 * parallel; the expiry reply then starts the node and split-flow requests. Every reply stores its
 * result and calls one gate, which continues only once all six slots are filled. The gate then
 * runs a fixed chain of checks and parsers, each calling the next only on success, and the last
 * step passes node and split-flow data to startGameAccForStartVpn. The nested classes build
 * request bodies and headers for other API calls.
 */
package com.renvatec.qyvpn.strategy

import com.qy.library.common.AccMode
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean.FiveTupleConfig as AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctDualChannel
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyCommonParallelApiResult
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMd5Util
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.QyNetRequester.QyNetRequesterAllCallback
import com.qy.net.requester.QyNetRequester.QyNetRequesterProvideMethod
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AcceleratorUtils as FileCacheUtil
import unnamed.JsonUtils
import unnamed.CryptoHelper as TripleDesUtil
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * serverDiffMills seeds the stored server time offset. checkHttpErrorCodeHint is passed to the
 * parent and also used throughout this class: when it returns true, the calling step stops without
 * sending its own VPN event. startGameAccForStartVpn is the only place a finished chain delivers
 * its QyAccTransferBean. Every statistics call goes through getReportStatistics()?, so a null
 * qyAccStatistics just skips reporting.
 */
class GameAccStrategy(serverDiffMills: Long,
                      constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
                      qyAccStatistics: QyAccReportStatistics?,
                      checkHttpErrorCodeHint: (code: Int, msg: String?) -> Boolean,
                      val startGameAccForStartVpn: ((QyAccTransferBean) -> Unit)
    ) : QyUnifiedProcessStrategy(constantVariableBean, qyAccStatistics, checkHttpErrorCodeHint, null), QyAccProcessStrategy {
    /**
     * This slot and the five below each stay null until their request finishes, on success or
     * failure. continueIfNodeReady waits until all six are non-null. A feature switched off in the
     * config fills its slot with a success that carries no JSON, so the gate does not wait on it.
     * Only startGameAccelerate resets them to null.
     */
    private var userResult: QyCommonParallelApiResult? = null
    private var expireResult: QyCommonParallelApiResult? = null
    private var nodeResult: QyCommonParallelApiResult? = null
    private var cn2Result: QyCommonParallelApiResult? = null
    private var fiveTupleResult: QyCommonParallelApiResult? = null
    private var splitFlowResult: QyCommonParallelApiResult? = null
    /**
     * Holds "acct_detail" from the last successful expiry reply. loadNodeAndContinue reads
     * "acct_protocol" from it, execBusinessOperation reads "exconfig", and
     * SplitFlowRequestProvider reads "split_flow_flag". startGameAccelerate does not clear it, so
     * it keeps the previous value until a new expiry reply arrives.
     */
    private var acctDetailJson:JSONObject? = null
    /**
     * parseCn2Nodes rebuilds this on every chain run from the user's member name and decrypted
     * password, and then fills in addresses and check flags. parseSplitFlowConfig serializes it
     * under "cn2", and Cn2SpeedTestCallback writes its download fields.
     */
    private var cn2Server:DomainSplitFlowConfig.Cn2Info.Server? = null
    /**
     * Assigned only when the five-tuple reply succeeds. When it is set, parseSplitFlowConfig
     * copies its node lists into the "haProxy" section of the cached split-flow JSON.
     */
    private var fiveTupleNode:AccFiveTupleNodeBean? = null
    /**
     * Taken from "client_config" in the expiry reply by checkExpireResult. It is only read through
     * findClientConfigValue, which looks values up by "params_key".
     */
    private var clientConfigArray:JSONArray? = null
    /**
     * startGameAccelerate seeds this from a node chosen by hand. When it is non-null,
     * loadNodeAndContinue skips the node request and selectNodeThen skips the speed test. The
     * chain's final step reads it with !!, which holds because selectNodeThen continues only once
     * it is set.
     */
    internal var selectedNode: QyAcctNodeBean.Node? = null
    /**
     * Offset in milliseconds, returned by getAccDurationMillis and replaced by setServerTimeDiff
     * after an NTP check in resetAccState.
     */
    private var serverTimeDiff:Long = serverDiffMills

    override fun prepareGameAcc(qyAccGameInfo: QyAcctGameInfo) {
    }

    //所有并行接口均返回结果后，继续处理加速数据
    private fun continueIfNodeReady(qyAccGameInfo: QyAcctGameInfo) {
        // Returning early here is what joins the parallel requests. A failed request still fills
        // its slot, so one failure does not block the gate forever.
        if (null == expireResult || null == userResult || null == nodeResult || null == cn2Result || null == fiveTupleResult || null == splitFlowResult) {
            return
        }
        QyAccToolUtils.getInstance().writeLog("=====checkParallelInterfaceCallResult==>Finished==>ContinueHandleAccData")
        // The order of steps matters. checkUserInfo decrypts member_pwd before parseCn2Nodes
        // copies it into cn2Server. parseCn2Nodes and parseFiveTupleNode set cn2Server and
        // fiveTupleNode before parseSplitFlowConfig serializes them. A step that fails returns
        // without calling the next one, so the VPN callback runs only after every step succeeds.
        checkExpireResult(qyAccGameInfo) { acctDetail ->
            checkUserInfo {
                parseCn2Nodes {
                    parseFiveTupleNode {
                        selectNodeThen {
                            // splitFlowConfig is null when split flow is off, so ns_server is then
                            // null. The proxy game config comes from
                            // acct_detail.exconfig.qyproxy_game_config, or is null if exconfig is
                            // missing.
                            parseSplitFlowConfig { splitFlowConfig ->
                                startGameAccForStartVpn(QyAccTransferBean(qyAccGameInfo, selectedNode!!, selectedNode?.accMode, splitFlowConfig?.ns_server,
                                    qyProxyGameConfigJson = acctDetail.optJSONObject("exconfig")?.optString("qyproxy_game_config")))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadNodeAndContinue(qyAccGameInfo: QyAcctGameInfo) {
        // When a node is already selected, no request is made. The slot is marked successful with
        // no JSON, and selectNodeThen never parses it because it returns first on a non-null
        // selectedNode.
        if (null == selectedNode) {
            // This config value is the fallback mode list, used when acct_protocol is missing,
            // empty, has no mode_name entries or cannot be read.
            var supportNodeModeStr: String? = QyAccelerator.peekInstance()?.qyAccConfig?.domesticSupportNodeModeStr
            //从加速详情中获取支持的节点模式
            try {
                val array = if (acctDetailJson?.has("acct_protocol") == true) acctDetailJson?.optJSONArray("acct_protocol") else null
                array?.takeIf { it.length() > 0 }?.also {
                    val apList=StringBuilder()
                    // The cast throws for an entry that is not a JSON object. The catch below then
                    // drops the whole list and keeps the fallback.
                    for (i in 0 until it.length()) { val item:JSONObject? = it.opt(i) as JSONObject?
                        item?.takeIf { obj -> obj.has("mode_name") }?.also { obj -> apList.append(obj.optString("mode_name")).append(",") }
                    }
                    // Names are joined with a trailing comma, which is cut off here. For example,
                    // entries with mode_name "a" and "b" give "a,b," and then "a,b". If no entry
                    // has mode_name, the builder stays blank and the fallback is kept.
                    if (!apList.isBlank()) supportNodeModeStr = apList.toString().substring(0, apList.toString().length - 1)
                }
            } catch (e: Exception) { e.printStackTrace() }
            // Null zone flag or mode string is sent as an empty string. The reply is parsed later
            // in selectNodeThen as a QyAcctNodeBean node list.
            val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr -> svr.getCn2Node(mapOf("zone_flag" to qyAccGameInfo.accGameZoneFlag.orEmpty(), "mode_name" to supportNodeModeStr.orEmpty()), emptyMap()) }
            val loadFinishListener = object: QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    nodeResult = QyCommonParallelApiResult(true, data)
                    continueIfNodeReady(qyAccGameInfo)
                }
                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====load====node====err=>($httpCode)${errMsg}")
                    nodeResult = QyCommonParallelApiResult(false, errMsg=errMsg, httpCode=httpCode)
                    continueIfNodeReady(qyAccGameInfo)
                    return false
                }
            }
            QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
        }
        else { nodeResult = QyCommonParallelApiResult(true); continueIfNodeReady(qyAccGameInfo) }
    }

    /**
     * Called only from the expiry reply, after acctDetailJson is set. Fills the split-flow slot
     * either from the zone's split-flow request or directly when the config turns split flow off.
     */
    private fun fetchFlowConfig(accGameInfo: QyAcctGameInfo) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            //构造接口请求方法体和监听
            val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr -> svr.getSplitFlowConfig2(accGameInfo.accGameZoneFlag.orEmpty()) }
            val loadFinishListener = object: QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    splitFlowResult = QyCommonParallelApiResult(true, data)
                    continueIfNodeReady(accGameInfo)
                }
                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====load====flow====err=>($httpCode)${errMsg}")
                    splitFlowResult = QyCommonParallelApiResult(false, errMsg=errMsg, httpCode=httpCode)
                    continueIfNodeReady(accGameInfo)
                    return false
                }
            }
            QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
            return
        }
        QyAccToolUtils.getInstance().writeLog("=====load====flow====off=>")
        // With split flow off, this slot succeeds with no JSON, and parseSplitFlowConfig passes
        // null on without reading it.
        splitFlowResult = QyCommonParallelApiResult(true)
        continueIfNodeReady(accGameInfo)
    }

    /**
     * Fetches the user's encrypted password. checkUserInfo later reads "crypto_pwd" and
     * "member_name" from the stored reply. A null uid or login credential is sent as the text
     * "null", because toString is called on the nullable value.
     */
    private fun fetchUserCryptoInfo(accGameInfo: QyAcctGameInfo) {
        //构造接口请求方法体和监听
        val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr ->
            svr.getMemberPwd(getConstantBean().qyUserInfoBean?.uid.toString(), mapOf("method" to "3DES-ECB"),
                mapOf("Login-Credential" to getConstantBean().qyUserInfoBean?.login_credential.toString(),
                    "AppId" to (QyAccelerator.peekInstance()?.qyAccConfig?.appId ?: "")))
        }
        val loadFinishListener = object: QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                userResult = QyCommonParallelApiResult(true, data)
                continueIfNodeReady(accGameInfo)
            }
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                QyAccToolUtils.getInstance().writeLog("=====load====user====err=>($httpCode)${errMsg}")
                userResult = QyCommonParallelApiResult(false, errMsg=errMsg, httpCode=httpCode)
                continueIfNodeReady(accGameInfo)
                return false
            }
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
    }

    /**
     * Builds the "delayDetection" config entry from the exconfig delay section and optional server
     * lists. Returns without setting anything when that section is null.
     */
    override fun execDelayDetectParamAssembleSet(exDelayDetectJsonObj: JSONObject?, notMultiLinkMainJsonObj: JSONObject?, notMultiLinkOtherJsonAry: JSONArray?,
                                        multiLinkHopMainJsonAry: JSONArray?, multiLinkHopOtherJsonAry: JSONArray?) {
        if (null == exDelayDetectJsonObj) return
        // Only the three link_ping keys are copied, and only when present. For example, an input
        // with link_ping_enable and link_ping_count but no link_ping_dest gives an object with
        // just those two keys.
        val realDelayDetectJsonObj = JSONObject().also {
            // 加速期间是否执行网络链路指标测试
            if (exDelayDetectJsonObj.has("link_ping_enable")) it.put("link_ping_enable", exDelayDetectJsonObj.opt("link_ping_enable"))
            //链路指标检测进行网络探测的次数
            if (exDelayDetectJsonObj.has("link_ping_count")) it.put("link_ping_count", exDelayDetectJsonObj.opt("link_ping_count"))
            //链路检测的DestIp
            if (exDelayDetectJsonObj.has("link_ping_dest")) it.put("link_ping_dest", exDelayDetectJsonObj.opt("link_ping_dest"))
        }
        //latencyDetection应用于未开启多链路跳转
        val delayDetectJsonObj = JSONObject().also { it.put("delay_dectect", realDelayDetectJsonObj)
            // The non-multi-link main server is added as "server". The other-area list is added
            // only when it has at least one entry.
            notMultiLinkMainJsonObj?.apply { it.put("server", this) }
            if (null != notMultiLinkOtherJsonAry&&notMultiLinkOtherJsonAry.length() > 0) it.put("areaServerAddress", notMultiLinkOtherJsonAry)
        }
        //latencyDetection应用于开启多链路跳转
        if (null != multiLinkHopMainJsonAry&&multiLinkHopMainJsonAry.length() > 0) delayDetectJsonObj.put("multiLink", multiLinkHopMainJsonAry)
        // Both multi-link arrays follow the same rule: an empty or null array leaves its key out
        // of the object.
        if (null != multiLinkHopOtherJsonAry&&multiLinkHopOtherJsonAry.length() > 0) delayDetectJsonObj.put("multiAreaLink", multiLinkHopOtherJsonAry)
        // The assembled object is handed to the accelerator under "delayDetection". Nothing
        // happens if no accelerator instance exists.
        QyAccelerator.peekInstance()?.setConfigProcessingByDirectly("delayDetection", delayDetectJsonObj)
    }

    /**
     * Checks the SDK and the token first and reports failures through the callback: 900 when not
     * initialised, 910 for a blank token. Otherwise it returns the raw game-list reply for the
     * package name.
     */
    override fun loadQyGameZoneData(packageNameStr: String?, onLoadQyGameZoneDataCallBack: OnLoadQyGameZoneDataCallBack?) {
        val accelerator = QyAccelerator.peekInstance()
        if (null == accelerator || !accelerator.checkApplicationContextIsInit()) {
            onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(false, 900, "The SDK is not initialized, please call init in Application to initialize the SDK") ; return }
        val qyUserTk=QyAccelerator.peekInstance()?.qyUserToken
        if (null == qyUserTk||qyUserTk.isBlank()) {
            onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(false, 910, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)) ; return }
        //构造接口请求方法体和监听
        val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr -> svr.getHyGameList(mapOf("package_name" to packageNameStr.orEmpty())) }
        val loadFinishListener = object: QyNetRequesterAllCallback<String> {
            // Success returns code 0 and the raw reply text. Failure returns the HTTP code and the
            // error message.
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(true, 0, data) }
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(false, httpCode, errMsg)
                return false } }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
    }

    /**
     * Uses the same pattern as loadQyGameZoneData but with its own codes: 2000 not initialised,
     * 2100 blank token, 2200 no user info. Then it returns the raw login-status reply.
     */
    override fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?) {
        // Logs only whether a token and user info exist, never their values.
        QyAccToolUtils.getInstance().writeLog("=====loadQyUserAccExpiredDate====enter=>${!QyAccelerator.peekInstance()?.qyUserToken.isNullOrBlank()}==>${null != getConstantBean().qyUserInfoBean}")
        val accelerator = QyAccelerator.peekInstance()
        if (null == accelerator || !accelerator.checkApplicationContextIsInit()) {
            onLoadQyUserAccExpiredDateCallBack?.invoke(false, 2000, "The SDK is not initialized, please call init in Application to initialize the SDK") ; return }
        val qyUserTk=QyAccelerator.peekInstance()?.qyUserToken
        if (null == qyUserTk||qyUserTk.isBlank()) {
            onLoadQyUserAccExpiredDateCallBack?.invoke(false, 2100, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_token_empty)) ; return }
        if (getConstantBean().qyUserInfoBean == null) {
            onLoadQyUserAccExpiredDateCallBack?.invoke(false, 2200, "The user has no login information!") ; return}
        //构造接口请求方法体和监听
        val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr -> svr.getMemberLoginStatusWithHeader(mapOf("Login-Credential" to (getConstantBean().qyUserInfoBean!!.login_credential ?: ""),"AppId" to (QyAccelerator.peekInstance()?.qyAccConfig?.appId?:""))) }
        val loadFinishListener = object: QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                 onLoadQyUserAccExpiredDateCallBack?.invoke(true, 0, data) }
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                onLoadQyUserAccExpiredDateCallBack?.invoke(false, httpCode, errMsg)
                return false }
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
    }

    override fun notifyVpnEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {
    }

    override fun reportAccResult(gameId: Int?, areaId: Int?, ipStr: String?, isAccSuccess: Boolean) {
    }

    override fun kickDevices(needKickDeviceIds: String?, extraParam: Any?, callback: ((Boolean?, String?) -> Unit)?) {
    }

    /**
     * Runs the parent's NTP check with the current offset and the time endpoint under
     * serverAddressTime. Its result replaces the stored offset through setServerTimeDiff.
     */
    override fun resetAccState() {
        val serverTimeDiffMillis = getAccDurationMillis()
        val serverAddressTime = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime
        checkExecServerNtpCorrect(serverTimeDiffMillis, "$serverAddressTime/api/common_bll/v1/external/ntp_time") { setServerTimeDiff(it) }
    }

    /**
     * Works like fetchCn2Info but for the five-tuple node list. When the config turns it off, the
     * slot succeeds with no JSON, and parseFiveTupleNode continues without a node.
     */
    private fun fetchFiveTupleNode(accGameInfo: QyAcctGameInfo) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple == true) {
            //构造接口请求方法体和监听
            val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr -> svr.getFiveTupleNodeList2(accGameInfo.accGameZoneFlag.orEmpty()) }
            val loadFinishListener = object: QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    fiveTupleResult = QyCommonParallelApiResult(true, data)
                    continueIfNodeReady(accGameInfo)
                }
                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====load====five==tuple====err=>($httpCode)${errMsg}")
                    fiveTupleResult = QyCommonParallelApiResult(false, errMsg=errMsg, httpCode=httpCode)
                    continueIfNodeReady(accGameInfo)
                    return false
                }
            }
            QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
            return
        }
        QyAccToolUtils.getInstance().writeLog("=====load====five==tuple====off=>")
        fiveTupleResult = QyCommonParallelApiResult(true)
        continueIfNodeReady(accGameInfo)
    }

    override fun getReportStatistics(): QyAccReportStatistics? { return qyAccStatistics }

    /**
     * Requests login status and account details. A success stores acct_detail and only then starts
     * the node and split-flow requests, because both need acctDetailJson or should follow it.
     */
    private fun fetchExpireInfo(accGameInfo: QyAcctGameInfo){
        //构造接口请求方法体和监听
        val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> {
                svr -> svr.getMemberLoginStatusWithHeader(mapOf("Login-Credential" to (getConstantBean().qyUserInfoBean?.login_credential ?: ""),
            "AppId" to (QyAccelerator.peekInstance()?.qyAccConfig?.appId?:""))) }
        val loadFinishListener = object: QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                // Must run before loadNodeAndContinue below, which reads acct_protocol from this
                // field. A reply without acct_detail leaves the field null.
                acctDetailJson = JsonUtils.parseJsonObject(data)?.optJSONObject("acct_detail")
                expireResult = QyCommonParallelApiResult(true, data)
                // At this point the node and split-flow slots are normally still null, so this
                // call usually stops at the gate. The two calls below fill those slots.
                continueIfNodeReady(accGameInfo)
                loadNodeAndContinue(accGameInfo)
                fetchFlowConfig(accGameInfo)
            }
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                QyAccToolUtils.getInstance().writeLog("=====load====expire====err=>($httpCode)${errMsg}")
                expireResult = QyCommonParallelApiResult(false, errMsg=errMsg, httpCode=httpCode)
                // The node and split-flow requests are never started after a failure. Their slots
                // are filled with the same error here, so the gate can still open, and
                // checkExpireResult then reports the expiry failure.
                nodeResult = QyCommonParallelApiResult(false, errMsg=errMsg, httpCode=httpCode)
                splitFlowResult = QyCommonParallelApiResult(false, errMsg=errMsg, httpCode=httpCode)
                continueIfNodeReady(accGameInfo)
                return false
            }
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
    }

    /**
     * When CN2 is on in the config, requests the zone's CN2 node info. Otherwise it fills the slot
     * with a success that has no JSON. parseCn2Nodes reads the result.
     */
    private fun fetchCn2Info(accGameInfo: QyAcctGameInfo) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
            //构造接口请求方法体和监听
            val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr -> svr.getCn2NodeInfo2(accGameInfo.accGameZoneFlag.orEmpty()) }
            val loadFinishListener = object: QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    cn2Result = QyCommonParallelApiResult(true, data)
                    continueIfNodeReady(accGameInfo)
                }
                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=====load====cn2====err=>($httpCode)${errMsg}")
                    cn2Result = QyCommonParallelApiResult(false, errMsg=errMsg, httpCode=httpCode)
                    continueIfNodeReady(accGameInfo)
                    return false
                }
            }
            QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
            return
        }
        QyAccToolUtils.getInstance().writeLog("=====load====cn2====off=>")
        cn2Result = QyCommonParallelApiResult(true)
        continueIfNodeReady(accGameInfo)
    }

    /**
     * 获取服务器时间误差(ms)
     */
    override fun getAccDurationMillis(): Long {
        // Returns the offset last set by the constructor or by setServerTimeDiff.
        return serverTimeDiff
    }

    /**
     * Exchanges a token for a user entity. Success passes the parsed entity and a null message;
     * the entity can be null when parsing fails. Failure passes null and the error message.
     * Callers treat a non-null entity as success.
     */
    private fun fetchUserInfoBudget(tokenStr: String, callback: (QyUserInfoBean.QyUserInfoEntity?, String?) -> Unit) {
        //构造接口请求方法体和监听
        val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> {
                svr -> svr.getLoginByToken(mapOf("token" to tokenStr))
        }
        val loadFinishListener = object: QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                callback(JsonUtils.fromJson(data, QyUserInfoBean.QyUserInfoEntity::class.java), null)
            }
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                callback(null, errMsg)
                return false
            }
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
    }

    /**
     * First network step of startGameAcc. Loads user details for the game account id, then starts
     * the four parallel requests. A reply with a blank login credential sends event 203 and stops,
     * and no further requests are made.
     */
    fun fetchUserInfo(accGameInfo: QyAcctGameInfo){
        //构造接口请求方法体和监听
        val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr -> svr.getTvAcctDetail(accGameInfo.sdkUseGameAccInfo?.id.toString(), emptyMap()) }
        val loadFinishListener = object: QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                val userInfoObj = JsonUtils.fromJson(data, QyUserInfoBean.QyUserInfoEntity::class.java)
                if (userInfoObj?.login_credential.isNullOrBlank()) {
                    QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                        203, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_get_empty),
                        getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
                    return
                }
                // User info must be stored before the requests below, which read uid and
                // login_credential from the constant bean.
                getConstantBean().qyUserInfoBean = userInfoObj; getReportStatistics()?.setQyAcctStatisticsUserInfo(getConstantBean().qyUserInfoBean)
                // These four start together. The node and split-flow requests follow later from
                // inside fetchExpireInfo, so all six slots get filled.
                fetchExpireInfo(accGameInfo)
                fetchUserCryptoInfo(accGameInfo)
                fetchCn2Info(accGameInfo)
                fetchFiveTupleNode(accGameInfo)
            }
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                QyAccToolUtils.getInstance().writeLog("=====load===user acc expired info===err=>(${httpCode})${errMsg}")
                // When the hook handles the HTTP error, event 202 is not sent.
                if (checkHttpErrorCodeHint(httpCode, errMsg)) return false
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                    202, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_user_get_error),
                    getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
                return false
            }
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
    }

    /**
     * Makes sure selectedNode is set before continuing, and sends an event instead when it cannot.
     * Event codes: 252 request failed, 251 reply unparsable, 250 empty node list, 253 no node
     * chosen.
     */
    internal fun selectNodeThen(continueNextStep: () -> Unit) {
        // A node chosen by hand in startGameAccelerate skips parsing and speed testing.
        if (null != selectedNode) { continueNextStep(); return }
        if (nodeResult?.isSuccess != true) { if (checkHttpErrorCodeHint(nodeResult?.httpCode?:-1, nodeResult?.errMsg)) return
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 252, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_fail),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return  }
        //解析节点的JSON字符串对象
        val qyAcctNodeBean = JsonUtils.fromJson(nodeResult?.okJsonStr, QyAcctNodeBean::class.java)
        if (null == qyAcctNodeBean) { QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 251, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_null),
            getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag) ; return }
        if (qyAcctNodeBean.node_list.isNullOrEmpty()) { QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 250, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_node_empty),
            getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag) ; return }
        // Continuation happens inside the speed-test callback, so the rest of the chain runs only
        // after the test reports back.
        QyAccSpeedTest.getInstanceLazy().testNodeSpeed(qyAcctNodeBean.node_list, QyAccSpeedTest.SpeedPingType.UdpNotAddNodeDelay) {
                isSuccess, nodeName, nodeIp, nodePort, nodeAreaId, speedVal, _, _ ->
            QyAccToolUtils.getInstance().writeLog("=======node延迟测速最终结果=====>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,speedVal:$speedVal")
            // A failed test or blank IP falls back to a random list entry. For example, with 3
            // nodes an index of 0, 1 or 2 picks that node, and an out-of-range index leaves
            // selectedNode null, which leads to event 253.
            if (!isSuccess || nodeIp.isNullOrBlank()) { //随机选择一个
                val nodeIndex = QyAccToolUtils.getInstance().randomIndex(qyAcctNodeBean.node_list!!.size)
                QyAccToolUtils.getInstance().writeLog("=======node随机选择的索引=====>nodeIndex:$nodeIndex")
                if (0 <= nodeIndex && nodeIndex < qyAcctNodeBean.node_list!!.size)
                    selectedNode = qyAcctNodeBean.node_list!![nodeIndex]
            } else {
                // A match needs both the public IP and the UDP ping port, and the first match
                // wins. If nothing matches, a minimal node is built from the test result alone.
                for (node in qyAcctNodeBean.node_list!!) { if (null != node && node.public_ip == nodeIp && node.udpIngPort == nodePort) { selectedNode = node; break } }
                if (null == selectedNode) selectedNode = QyAcctNodeBean.Node(node_name = nodeName, public_ip = nodeIp,
                    node_start_zone = nodeAreaId, udping_port = nodePort)
            }
            // Reports the chosen node's ping and supported protocols before continuing.
            if (null != selectedNode) {
                getReportStatistics()?.reportNodePing(selectedNode?.public_ip, selectedNode?.udpIngPort, selectedNode?.node_name, speedVal)
                getReportStatistics()?.setQyAcctMultiLinkHopNodeInfo(selectedNode?.support_protocol)
                continueNextStep() }
            else QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 253, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_speed_test_fail),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
        }
    }

    /**
     * Only the "tagForDelayDetectParamAssembleSet" tag does anything. It applies
     * exconfig.delay_dectect from the stored account details, and only while the current mode is
     * QyProxy.
     */
    override fun execBusinessOperation(callTag: String?, callParam: Any?, callback: ((Boolean?, String?) -> Any?)?) {
        if (callTag == "tagForDelayDetectParamAssembleSet") {
            try {
                QyAccToolUtils.getInstance().writeLog("execBusinessOperation==>delayDetectParamAssembleSet-->enter:${QyAccelerator.peekInstance()?.curAccOkMode}")
                // Any other mode, missing exconfig, or missing delay section returns without
                // changes. Exceptions are printed and swallowed.
                if (QyAccelerator.peekInstance()?.curAccOkMode != AccMode.QyProxy) return
                val exConfigJsonObj = if (acctDetailJson?.has("exconfig") == true) acctDetailJson?.optJSONObject("exconfig") else null
                if (null == exConfigJsonObj) return
                val delayDetectJsonObj = if (exConfigJsonObj.has("delay_dectect")) exConfigJsonObj.optJSONObject("delay_dectect") else null
                if (null == delayDetectJsonObj) return
                QyAccToolUtils.getInstance().writeLog("execBusinessOperation==>delayDetectParamAssembleSet-->Exec")
                execDelayDetectParamAssembleSet(delayDetectJsonObj)
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Builds cn2Server and fills its addresses, either by upload and download speed tests or by
     * random choice. Event codes: 261 request failed, 260 no cn2_config.
     */
    private fun parseCn2Nodes(continueNextStep: (() -> Unit)){
        // Relies on checkUserInfo having run earlier in the chain, so member_name and the
        // decrypted member_pwd are already on the user bean.
        cn2Server = DomainSplitFlowConfig.Cn2Info.Server(getConstantBean().qyUserInfoBean?.member_name, getConstantBean().qyUserInfoBean?.member_pwd)
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedCn2 == true) {
            if (cn2Result?.isSuccess != true) {
                if (checkHttpErrorCodeHint(cn2Result?.httpCode?:-1, cn2Result?.errMsg)) return
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 261, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
                    getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
                return
            }
            val cn2NodeInfo = JsonUtils.fromJson(cn2Result?.okJsonStr, AccCn2NodeInfoBean::class.java)
            val cn2Config = cn2NodeInfo?.cn2_config
            if (null == cn2Config) {
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 260, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                    getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
                return
            }
            // Each address list replaces the server's list only when the reply has one.
            cn2Config.cn2_load_ip?.also { cn2Server?.cn2Addrs = it }
            cn2Config.cn2_down_ip?.also { cn2Server?.cn2DownloadAddrs = it }
            cn2Config.cn2_bgp_ip?.also { cn2Server?.bgpAddrs = it }
            cn2Config.proxy_port_list?.also {
                // Only the "tun2socks" port entry is used. If several match, the last one wins.
                for (port in it) { if (null != port && port.proxy_name == "tun2socks") cn2Server?.portList = port.port }
            }
            // The upload test runs first. Its callback starts the download test, and only the
            // download callback continues the chain.
            if (QyAccelerator.peekInstance()?.qyAccConfig?.isSpeedCn2 == true) {
                QyAccSpeedTest.getInstanceLazy().testCn2Speed(cn2Config.convertToUnifiedTrafficCn2Config(), false, 0,
                    { code, msg -> checkHttpErrorCodeHint(code, msg) },
                    { isSuccess, cn2Ip, speedVal ->
                        QyAccToolUtils.getInstance().writeLog("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
                        cn2Server?.cn2Check = if (isSuccess) 1 else 0
                        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
                            cn2Server?.server_addr = cn2Ip
                            getReportStatistics()?.setQyAcctStatisticsCn2NodeInfo(cn2Ip)
                        }
                        getReportStatistics()?.setQyAcctStatisticsCn2SpeedInfo(cn2Server?.cn2Check, speedVal.toFloat())
                        // The second report call repeats the upload flag and speed together with
                        // the download results.
                        QyAccSpeedTest.getInstanceLazy().testCn2Speed(cn2Config.convertToUnifiedTrafficCn2Config(), true, 0,
                            { code, msg -> checkHttpErrorCodeHint(code, msg) },
                            { isDownSuccess, cn2DownIp, downSpeedVal ->
                                cn2Server?.cn2DnCheck = if (isDownSuccess) 1 else 0
                                if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
                                    cn2Server?.download_server_addr = cn2DownIp
                                    getReportStatistics()?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp = cn2DownIp)
                                }
                                getReportStatistics()?.setQyAcctStatisticsCn2SpeedInfo(cn2Server?.cn2Check, speedVal.toFloat(), cn2Server?.cn2DnCheck, downSpeedVal.toFloat())
                                continueNextStep()
                            })
                    })
                return
            }
            //未开启CN2测速时随机选择上传、下载地址
            val loadIpList = cn2Config.cn2_load_ip
            // Without speed tests, one upload and one download address are picked at random. Each
            // check flag is set to 1 even when the picked entry is null; only the address
            // assignment is skipped then.
            if (null != loadIpList && loadIpList.isNotEmpty()) {
                val loadIndex = QyAccToolUtils.getInstance().randomIndex(loadIpList.size)
                if (0 <= loadIndex && loadIndex < loadIpList.size) {
                    cn2Server?.cn2Check = 1
                    val loadIp = loadIpList[loadIndex]
                    if (null != loadIp) {
                        cn2Server?.server_addr = loadIp
                        getReportStatistics()?.setQyAcctStatisticsCn2NodeInfo(loadIp)
                    }
                    getReportStatistics()?.setQyAcctStatisticsCn2SpeedInfo(1)
                }
            }
            val downIpList = cn2Config.cn2_down_ip
            if (null != downIpList && downIpList.isNotEmpty()) {
                val downIndex = QyAccToolUtils.getInstance().randomIndex(downIpList.size)
                if (0 <= downIndex && downIndex < downIpList.size) {
                    cn2Server?.cn2DnCheck = 1
                    val downIp = downIpList[downIndex]
                    if (null != downIp) {
                        cn2Server?.download_server_addr = downIp
                        getReportStatistics()?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp = downIp)
                    }
                    getReportStatistics()?.setQyAcctStatisticsCn2SpeedInfo(isDownTransit = 1)
                }
            }
            // CN2 failures return before this point. Reaching it means the config was parsed, even
            // if the address lists were empty.
            continueNextStep()
            return
        }
        // With CN2 off, cn2Server still holds the member name and password, and
        // parseSplitFlowConfig still serializes it.
        continueNextStep()
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean { return constantVariableBean }

    /**
     * 更新服务器时间误差(ms)
     */
    open fun setServerTimeDiff(timeMillis:Long) { serverTimeDiff = timeMillis }

    /**
     * Clears the stored user and the report mode name before anything else, so a blank token acts
     * as a logout and reports success. A non-blank token is exchanged for a member token, then for
     * user info.
     */
    override fun updateQyUserToken(setOrDelTokenStr: String?, extraGuidStr: String?, extraSaltStr: String?, callback: ((Boolean, String?, Any?) -> Unit)?) {
        QyAccToolUtils.getInstance().writeLog("=====updateExecQyUserToken===setOrDelTokenStr=>${if (setOrDelTokenStr.isNullOrBlank()) "empty" else "******"}")
        getConstantBean().qyUserInfoBean = null; getReportStatistics()?.setModeName(null)
        if (null == setOrDelTokenStr || setOrDelTokenStr.isBlank()) { callback?.invoke(true, null, null); return }
        val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr -> svr.getMemberToken2(setOrDelTokenStr) }
        val loadFinishListener = object: QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                val jObj = JsonUtils.parseJsonObject(data)
                // The callback's success flag matches whether user info came back. A reply without
                // "token" fails with a fixed message.
                if (null != jObj && jObj.has("token")) fetchUserInfoBudget(jObj.optString("token")) { userInfo, errMsg ->
                    if (null != userInfo) {
                        getConstantBean().qyUserInfoBean = userInfo
                        getReportStatistics()?.setQyAcctStatisticsUserInfo(userInfo)
                    }
                    callback?.invoke(null != userInfo, errMsg, userInfo)
                }
                else callback?.invoke(false, "load member token empty", null)
            }
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                QyAccToolUtils.getInstance().writeLog("=====updateExecQyUserToken===err=>($httpCode)${errMsg}")
                callback?.invoke(false, errMsg, null)
                return false
            }
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
    }

    /**
     * The dual-channel flag is set here before any request, so checkExpireResult later sees it and
     * can fill in the channel config from client_config.
     */
    override fun startGameAcc(qyAccGameInfo: QyAcctGameInfo) {
        if(QyAccelerator.peekInstance()?.qyAccConfig?.isForceDualChannel == true){
            if(qyAccGameInfo.dualChannel == null) {
                qyAccGameInfo.dualChannel = QyAcctDualChannel()
            }
            qyAccGameInfo.dualChannel!!.isEnableDualChannel = true
        }
        // Reports the hand-picked node, if any, with the value 9999.0f. selectNodeThen reports the
        // real ping when it selects a node.
        getReportStatistics()?.reportNodePing(selectedNode?.public_ip, selectedNode?.udpIngPort, selectedNode?.node_name, 9999.0f)
        getReportStatistics()?.setQyAcctMultiLinkHopNodeInfo(selectedNode?.support_protocol)
        fetchUserInfo(qyAccGameInfo)
    }

    /**
     * Blank input fails at once. Otherwise the token is valid exactly when fetchUserInfoBudget
     * returns a non-null entity.
     */
    override fun validateQyUserToken(validateTokenStr: String?, checkCallback: (Boolean, String?) -> Unit) {
        QyAccToolUtils.getInstance().writeLog("=====isCheckQyUserTokenValid===validateTokenStr=>${if (validateTokenStr.isNullOrBlank()) "empty" else "******"}")
        if (null == validateTokenStr||validateTokenStr.isBlank()) { checkCallback?.invoke(false, "validateTokenStr is empty!"); return}
        fetchUserInfoBudget(validateTokenStr) { userInfo, errMsg -> checkCallback?.invoke(null != userInfo, errMsg) }
    }

    /**
     * First step of the chain. Checks the expiry reply, the game permission and the user, then
     * passes acct_detail on. Event codes: 222 request failed, 221 no acct_detail, 223 no
     * permission key, 220 permission not "1", 226 no user.
     */
    fun checkExpireResult(qyAccGameInfo: QyAcctGameInfo, continueNextStep: (JSONObject) -> Unit) {
        if (expireResult?.isSuccess != true) {
            if (checkHttpErrorCodeHint(expireResult?.httpCode?:-1, expireResult?.errMsg)) return
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 222, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_fail),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        val jObj = JsonUtils.parseJsonObject(expireResult?.okJsonStr)
        if (null == jObj || !jObj.has("acct_detail")) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 221, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_null),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        val acctDetail = jObj.optJSONObject("acct_detail")
        if (null == acctDetail || !acctDetail.has("game_acct_permission")) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 223, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_empty),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        // optString turns a numeric 1 into "1", so either form passes. A value of 0 or "0" gives
        // event 220.
        if ("1" != acctDetail.optString("game_acct_permission")) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 220, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_acc_per_expire),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        if (null == getConstantBean().qyUserInfoBean) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 226, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_expire_user_empty),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        // client_config is optional. Without it, clientConfigArray keeps any earlier value and the
        // dual-channel config is left as it is.
        if (jObj.has("client_config")) {
            try {
                clientConfigArray = jObj.optJSONArray("client_config")
            } catch (e: Exception) { e.printStackTrace() }
            //开启双通道但未指定配置时，取客户端配置中的多通道配置
            val dualChannel = qyAccGameInfo.dualChannel
            // An explicit dual-channel config is kept. Only a blank one is filled from the client
            // config entry keyed MUTI_TUNNEL_CONFIG, and it stays null if no such entry exists.
            if (null != dualChannel && true == dualChannel.isEnableDualChannel) {
                val dualChannelConfigJson = qyAccGameInfo.dualChannel?.dualChannelConfigJson
                if (dualChannelConfigJson.isNullOrBlank()) {
                    qyAccGameInfo.dualChannel?.dualChannelConfigJson = findClientConfigValue("MUTI_TUNNEL_CONFIG")
                }
            }
        }
        continueNextStep(acctDetail)
    }

    /**
     * Resolves the game for the package name and prepares per-run state before startGameAcc.
     * Events here use the placeholder package name: 211 no game_info, 210 no zones, 212 request
     * failed.
     */
    override fun startGameAccelerate(qyAccGameInfo: QyAcctGameInfo, callback: (QyGameInfoBean.Game) -> Unit) {
        // Clearing all six slots starts a fresh join, so a reply from this run cannot combine with
        // results left from an earlier one.
        expireResult=null; userResult=null; nodeResult=null; cn2Result=null; fiveTupleResult=null; splitFlowResult=null
        //构造接口请求方法体和监听
        val reqParamApiService = QyNetRequesterProvideMethod<ApiService, Any> { svr ->
            svr.getGameByPackageName(mapOf("package_name" to qyAccGameInfo.accGamePkgName.orEmpty()), emptyMap()) }
        val loadFinishListener = object: QyNetRequesterAllCallback<String> {
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                val gameObjectJson = JsonUtils.parseJsonObject(data)
                //解析游戏信息的JSON字符串对象
                if (null == gameObjectJson || !gameObjectJson.has("game_info")) { QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 211, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_null),
                    "com.qy.accelerator.placeholder.pkg", qyAccGameInfo.accGameZoneFlag) ; return }
                val accGameInfo = JsonUtils.fromJson(gameObjectJson.getString("game_info"), QyGameInfoBean.Game::class.java)
                if (null == accGameInfo || accGameInfo.zone_info.isNullOrEmpty()) { QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 210, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_empty),
                    "com.qy.accelerator.placeholder.pkg", qyAccGameInfo.accGameZoneFlag) ; return }
                // The zone is matched by comparing its id as text with the zone flag. For example,
                // zones with ids 101 and 102 and flag "102" select the second zone. If nothing
                // matches, zone is null.
                accGameInfo.zone = accGameInfo.zone_info?.firstOrNull { it?.id.toString() == qyAccGameInfo.accGameZoneFlag }
                // Seeds the chosen node from the caller's hand selection, which can be null.
                selectedNode = qyAccGameInfo.accSelectNode
                accGameInfo.extraAccPkgNameList = null
                // A package field that holds a comma list fills the extra package list. For
                // example, "a.x,b.y" gives two entries. A single name gives a one-entry list, and
                // the placeholder name leaves it null.
                if (qyAccGameInfo.accGamePkgName != "com.qy.accelerator.placeholder.pkg") { qyAccGameInfo.accGamePkgName?.split(",")?.also { if (it.isNotEmpty()) accGameInfo.extraAccPkgNameList = it } }
                QyAccToolUtils.getInstance().writeLog("======execGameAcceleratePreStep==>handSelectAccNode:${selectedNode}")
                callback(accGameInfo)
            }
            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                QyAccToolUtils.getInstance().writeLog("=====load===game info===err=>(${httpCode})${errMsg}")
                if (checkHttpErrorCodeHint(httpCode, errMsg)) return false
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 212, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_info_fail),
                    "com.qy.accelerator.placeholder.pkg", qyAccGameInfo.accGameZoneFlag)
                return false }
        }
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, reqParamApiService,
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase, curNetRequesterResultCallback = loadFinishListener)
    }

    /**
     * Second step of the chain. Decrypts the user's member password from the stored reply and
     * updates the member name. Event codes: 232 request failed, 231 unparsable, 230 no crypto_pwd,
     * 233 empty result.
     */
    private fun checkUserInfo(continueNextStep: () -> Unit) {
        if (userResult?.isSuccess != true) {
            if (checkHttpErrorCodeHint(userResult?.httpCode?:-1, userResult?.errMsg)) return
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 232, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_fail),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        val jObj = JsonUtils.parseJsonObject(userResult?.okJsonStr)
        if (null == jObj) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 231, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_null),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        if (!jObj.has("crypto_pwd")) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 230, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_empty),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        //以uid的MD5前16位作为密钥解密用户密码
        val uidMd5 = QyMd5Util.getInstance().getMd5((getConstantBean().qyUserInfoBean?.uid ?: "").toByteArray())
        var decryptKey = ""
        // A digest longer than 16 characters is cut to its first 16. A shorter one is used whole.
        if (null != uidMd5 && !uidMd5.isBlank()) decryptKey = if (uidMd5.length > 16) uidMd5.substring(0, 16) else uidMd5
        getConstantBean().qyUserInfoBean?.also {
            // The hex text is uppercased before conversion. Spaces and NUL characters are removed
            // from the decrypted text, and a null decryption leaves member_pwd null.
            it.member_pwd = TripleDesUtil.getInstance().decrypt(decryptKey,
                QyAccToolUtils.getInstance().hexToBytes(jObj.getString("crypto_pwd").uppercase()))
                ?.replace(" ", "")?.replace("\u0000", "")
        }
        // A blank password stops the chain here, because later steps copy it into cn2Server.
        if (getConstantBean().qyUserInfoBean?.member_pwd.isNullOrBlank()) {
            QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 233, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_user_err),
                getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag)
            return
        }
        // member_name is optional. Without it, the value from the user entity stays.
        if (jObj.has("member_name")) getConstantBean().qyUserInfoBean?.member_name = jObj.getString("member_name")
        continueNextStep()
    }

    /**
     * Five-tuple data is optional. A failed request still continues unless the error hook handles
     * it, and then fiveTupleNode simply stays unset.
     */
    private fun parseFiveTupleNode(continueNextStep: (() -> Unit)){
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isFiveTuple?:false) {
            // A parse that returns null still continues, and the haProxy section is then left out
            // of the split-flow JSON.
            if (fiveTupleResult?.isSuccess == true) { fiveTupleNode = JsonUtils.fromJson(fiveTupleResult?.okJsonStr, AccFiveTupleNodeBean::class.java); continueNextStep() }
            else { if (checkHttpErrorCodeHint(fiveTupleResult?.httpCode ?: -1, fiveTupleResult?.errMsg)) return; continueNextStep() }
            return
        }
        continueNextStep()
    }

    /**
     * When split flow is on, decrypts the zone's split rules, writes a combined JSON file to the
     * cache, and passes on the parsed config. When it is off, it passes null. Event codes: 270
     * unparsable, 272 missing split_flow, 273 decryption or JSON failed, 271 request failed.
     */
    internal fun parseSplitFlowConfig(continueNextStep: (DomainSplitFlowConfig?) -> Unit) {
        if (QyAccelerator.peekInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            if (splitFlowResult?.isSuccess == true) {
                //解析加速游戏的分流字符串对象
                val jObj = JsonUtils.parseJsonObject(splitFlowResult?.okJsonStr)
                if (null == jObj) { QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 270, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_null),
                    getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag) ; return }
                else if (!jObj.has("split_flow") || jObj.getString("split_flow").isNullOrBlank()) { QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 272, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_empty),
                    getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag) ; return }
                // Decrypts with the AES key and IV from the accelerator config. The result is
                // stripped of control characters before JSON parsing.
                val decryptedStr: String? = AesCryptoUtil.getInstanceLazy().decryptAesCbc(QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptPwd, QyAccelerator.peekInstance()?.qyAccConfig?.aesDecryptIvS, jObj.getString("split_flow"))
                val sponsorJsonObj: JSONObject? = try { QyAccToolUtils.getInstance().trimControlChars(decryptedStr)?.let { JSONObject(it) } }
                catch (e: Exception) { QyAccToolUtils.getInstance().writeLog("====分流Json转换异常====>:${e.message?:e.toString()}"); null }
                //分流JSON对象转换错误
                if (null == sponsorJsonObj) { QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 273, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_err),
                    getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag) ; return }
                val localDnsServerList:List<String> = QyAccToolUtils.getInstance().getDnsServers(QyAccelerator.peekInstance()?.qyApplication)
                // The cached file combines the decrypted rules with cn2Server, the local IP and
                // DNS servers, and any five-tuple node lists. That is why this step must follow
                // parseCn2Nodes and parseFiveTupleNode.
                val dstJsonObj = JSONObject().also {
                    it.put("isExclusiveNode",false) //是否启用专属模式
                    it.put("divert",sponsorJsonObj)
                    JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cn2Server))?.also { str -> it.put("cn2", JSONObject(str)) }
                    // Uses the local IP, the first DNS server as primary, the whole DNS list, and
                    // 24.
                    JsonUtils.toJson(DomainSplitFlowConfig.LocalInfo(DomainSplitFlowConfig.LocalInfo.Server(QyAccToolUtils.getInstance().getIpAddress(true), localDnsServerList[0], localDnsServerList, 24)))?.also { str -> it.put("local", JSONObject(str)) }
                    fiveTupleNode?.also { node ->
                        JsonUtils.toJson(DomainSplitFlowConfig.HaProxy(node.node_list, node.exclusive_node_list))?.also { str -> it.put("haProxy", JSONObject(str)) }
                    } }.toString()
                QyAccToolUtils.getInstance().writeLog("=======saveAccSplitFlowConfigJson====>:${dstJsonObj.length}")
                //缓存一份加速游戏的分流配置JSON
                FileCacheUtil.getInstance().writeStringToFile(File(FileCacheUtil.getInstance().getSplitFlowCachePath(
                    QyAccelerator.peekInstance()?.qyApplication)), dstJsonObj)
                //返回结果
                val splitFlowConfigObj= JsonUtils.fromJson(QyAccToolUtils.getInstance().trimControlChars(decryptedStr), DomainSplitFlowConfig::class.java)
                // The same decrypted text is parsed again into DomainSplitFlowConfig. A parse that
                // returns null still continues, with null.
                continueNextStep(splitFlowConfigObj)
            }
            else { if (checkHttpErrorCodeHint(splitFlowResult?.httpCode?:-1, splitFlowResult?.errMsg)) return
                QyAccelerator.peekInstance()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 271, QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.msg_game_flow_fail),
                    getConstantBean().curFocusAccGamePkgName, getConstantBean().curFocusAccGameZoneFlag) ; return  }
            return
        }
        // With split flow off, no file is written and the transfer bean gets a null ns_server.
        continueNextStep(null)
    }

    override fun checkInitFinished(): Boolean? { return null }

    /**
     * 用于获取特别的标记
     */
    override fun getFlagValue(flag: Int?): Any? { return if (flag == -1) QyAccToolUtils.getInstance().getCurRunningTaskList(QyAccelerator.peekInstance()?.qyApplication) else null }

    /**
     * Returns params_value of the first client_config entry whose params_key equals keyStr. For
     * example, [{"params_key":"K","params_value":"v"}] with "K" gives "v". Returns null for no
     * match, no array, an empty array, or an exception.
     */
    fun findClientConfigValue(keyStr: String?): String? {
        try {
            if (null == clientConfigArray || clientConfigArray!!.length() <= 0) return null
            clientConfigArray?.also {
                // Non-object entries give null from optJSONObject and are skipped.
                for (i in 0 until it.length()) { val item:JSONObject? = it.optJSONObject(i)
                    item?.takeIf { obj -> obj.has("params_key") && keyStr == obj.optString("params_key") }
                        ?.also { data -> return data.optString("params_value") } } }
        } catch (ex: Exception) { ex.printStackTrace() }
        return null
    }


    companion object {
    }

    /**
     * Request provider for an account's split-flow data. conf_version is always empty, and
     * split_flag comes from acct_detail.split_flow_flag, or empty when acctDetailJson is null or
     * lacks it.
     */
    class SplitFlowRequestProvider(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mUnifiedStrategy: GameAccStrategy

    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        /**
         * Reads the strategy's state when the request is built, not when the provider is created.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val postParams = hashMapOf< String, String>(
                "conf_version" to "",
                "split_flag" to (if(mUnifiedStrategy.acctDetailJson?.has("split_flow_flag") == true){
                    mUnifiedStrategy.acctDetailJson!!.optString("split_flow_flag")
                } else {"" } )
            )
            val headerParams = hashMapOf< String, String>( "Login-Credential" to mUnifiedStrategy.constantVariableBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getAcctSplitFlow(mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(),postParams, headerParams)
        }
    }

    /**
     * Request provider for an account's node list. The protocol is taken from the shared ObjectRef
     * when the request is built, so the holder can set it after creating the provider.
     */
    class AcctProtocolRequestProvider(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mAcctProtocol:Ref.ObjectRef<String>,
        private val mUnifiedStrategy: GameAccStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        /**
         * acct_flag is always empty. A null zone or account id is sent as the text "null".
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val postParams = hashMapOf< String, String>(
                "acct_flag" to  "",
                "zone_id" to  mGameAccInfoFromServer.sdkUseGameAccZone?.id.toString(),
                "acct_protocol" to  mAcctProtocol.element
            )
            val headerParams = hashMapOf<String, String>( "Login-Credential" to mUnifiedStrategy.constantVariableBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getAcctNodeList(mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(), postParams, headerParams)
        }
    }

    /**
     * Callback for a CN2 download speed test. It records the result on the strategy's cn2Server
     * and statistics, then calls onDone.
     */
    class Cn2SpeedTestCallback(
        private val mUnifiedStrategy: GameAccStrategy,
        private val speed:Int,
        private val onDone: () -> Unit
    ) : (Boolean, String?, Int) -> Unit {
        override fun invoke(
            isDownSuccess: Boolean,
            cn2DownIp: String?,
            speedDownVal: Int
        ) {
            // speedDownVal is logged and reported as the download band below.
            QyAccToolUtils.getInstance().writeLog("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")

            // This must be set before the statistics block, which reads cn2DnCheck back. If
            // cn2Server is null, nothing is stored and the statistics get null.
            mUnifiedStrategy.cn2Server?.cn2DnCheck = if (isDownSuccess) 1 else 0
            if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
                // cn2 加速服务器
                mUnifiedStrategy.cn2Server?.download_server_addr = cn2DownIp
                mUnifiedStrategy.qyAccStatistics?.setQyAcctStatisticsCn2NodeInfo(cn2DownIp = cn2DownIp)
            }

            mUnifiedStrategy.qyAccStatistics?.run {
                setQyAcctStatisticsCn2SpeedInfo(
                    isDownTransit = mUnifiedStrategy.cn2Server?.cn2DnCheck,
                    downBand = speedDownVal.toFloat()
                )
            }

            // onDone runs on success and failure alike, so the caller's next step is never skipped
            // because of a failed test.
            onDone()
        }
    }

    /**
     * Request provider for a token login. It sends the token in the body and only the AppId
     * header, with no login credential.
     */
    class TokenRequestProvider2(
        private val token:String
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {

            val postParams = hashMapOf< String, String>(
                "token" to token
            )
            val headerParams = hashMapOf<String, String>(
                "AppId" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getLoginByToken(postParams, headerParams)
        }
    }

     /**
      * Turns a user-entity result into a pass or fail. It passes exactly when the entity has a
      * non-blank login credential; the message is dropped on success.
      */
     class LoginCredentialCallback2(
        private val callback: ((Boolean, String?) -> Unit)?
    ) : Function2<QyUserInfoBean.QyUserInfoEntity?, String?, Unit> {
        override fun invoke(data: QyUserInfoBean.QyUserInfoEntity?, msg: String?) {
            if (data?.login_credential.isNullOrBlank()) {
                callback?.let { it(false, msg) }
            } else {
                callback?.let { it(true, null) }
            }
        }
    }

    /**
     * Request provider for a five-tuple node list, using the game id and the zone id from the
     * strategy's getCurGameUseZoneId for this game.
     */
    class ZoneRequestProvider2(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mUnifiedStrategy: GameAccStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {

            val postParams = hashMapOf< String, String>(
                "game_id" to mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(),
                "zone_id" to mUnifiedStrategy.getCurGameUseZoneId(mGameAccInfoFromServer).toString(),
            )
            val headerParams = hashMapOf< String, String>( "Login-Credential" to mUnifiedStrategy.constantVariableBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getFiveTupleNode(postParams, headerParams)
        }

    }

    /**
     * Request provider for a CN2 node request. It sends the game id, the configured app and client
     * types as text, and an empty ljb_ip. A missing config gives the text "null".
     */
    class AppTypeRequestProvider(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mUnifiedStrategy: GameAccStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val postParams = hashMapOf< String, String>(
                "game_id" to mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(),
                "app_type" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    appType
                }.toString() ,
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    clientType
                }.toString(),
                "ljb_ip" to "",
            )
            val headerParams = hashMapOf< String, String>( "Login-Credential" to mUnifiedStrategy.constantVariableBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    appId
                }.orEmpty()
            )
            return retrofitService.getCn2Node(postParams, headerParams)
        }
    }

    /**
     * Request provider for a game account's details. It sends the app version, client type and
     * zone id, with a missing config value sent as "null", and uses the game account id in the
     * call.
     */
    class GameAccelRequestProvider(
        private val mGameAccInfoFromServer: QyAcctGameInfo,
        private val mUnifiedStrategy: GameAccStrategy
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val postParams = hashMapOf< String, String>(
                "version" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    appVersion
                }.toString(),
                "client_type" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    clientType
                }.toString(),
                "zone_id" to mUnifiedStrategy.getCurGameUseZoneId(mGameAccInfoFromServer).toString(),
            )
            val headerParams = hashMapOf< String, String>( "Login-Credential" to mUnifiedStrategy.constantVariableBean.qyUserInfoBean?.login_credential.toString(),
                "AppId" to QyAccelerator.peekInstance()?.qyAccConfig?.run {
                    appId
                }.orEmpty()
            )

            return retrofitService.getGameAcctDetail(mGameAccInfoFromServer.sdkUseGameAccInfo?.id.toString(), postParams, headerParams)
        }
    }

}
