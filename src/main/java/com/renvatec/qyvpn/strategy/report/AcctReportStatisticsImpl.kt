/*
 * Collects per-session acceleration statistics into two report models, an attempt bean and a
 * quality bean, and posts them as JSON to the report server through QyNetRequester. Callers reset
 * state and the group id first. They then create the beans with reportGameInfo and
 * reportGameSession and fill them through the setter and report methods. The attempt record is
 * finished with reportAccError and the quality record with reportStopAcc; the errorReported and
 * stopReported flags hold each of those to one send until a callback clears them. After a
 * successful main-channel send, the callbacks keep a deep copy in subAttemptBean or
 * subQualityBean, so per-node reports from reportNodeFailure and reportNodeError can still be
 * built once the main bean is gone. Multi-hop node lists, delay detections and the stored VPN
 * event string live in fields and are merged into the payload at send time.
 */
package com.renvatec.qyvpn.strategy.report

import okhttp3.RequestBody.Companion.toRequestBody
import com.renvatec.qyvpn.utils.QyMd5Util

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean
import com.renvatec.qyvpn.bean.QyAccDolphinQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.AesDesEncryptUtils
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetTimeoutConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class AcctReportStatisticsImpl : QyAccReportStatistics {
    /**
     * 尝试加速数据模型
     */
    var attemptBean: QyAccDolphinAttemptBean? =
        null
    /**
     * 加速质量数据模型
     */
    var qualityBean: QyAccDolphinQualityBean? =
        null

    /**
     * 尝试统计唯一ID
     */
    var groupId: String? = null

    /**
     * 错误信息是否被上报
     */
    var errorReported = false

    /**
     * 加速停止是否被上报
     */
    var stopReported = false

    /**
     * 日志是否被上传
     */
    var logUploaded = false

    /**
     * 多跳地区节点列表是否被上报
     */
    var multiLinkReported = false

    /**
     * 其他多跳地区列表
     */
    var otherHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>? = null

    /**
     * 已上报的多跳加速尝试地区列表
     */
    var reportedAreas = ArrayList<String>()

    /**
     * 已上报的多跳加速质量地区列表
     */
    var reportedQualityAreas = ArrayList<String>()

    /**
     * 延迟探测明细列表
     */
    var delayDetectArray: JSONArray? = null

    /**
     * 多跳区服节点列表
     */
    var multiZoneNodeArray: JSONArray? = null

    /**
     * 尝试加速数据模型(子通道)
     */
    var subAttemptBean: QyAccDolphinAttemptBean? = null

    /**
     * 加速质量数据模型(子通道)
     */
    var subQualityBean: QyAccDolphinQualityBean? = null

    /**
     * 主区服ID
     */
    var normalZoneId: Int? = null

    /**
     * 多跳区服ID
     */
    var multiZoneId: Int? = null

    /**
     * 客户端类型
     */
    var clientType: Int? = null

    /**
     * Key under which SpUtils stores the VPN event string. getVpnEventStr reads it when a report
     * is built, and ClearEventLogTask removes it. resetInitAllData replaces it only when it is
     * given a non-null key.
     */
    var eventRecordKey = "QyVpnEventStr"

    /**
     * Main area name passed to setQyAcctMultiLinkHopNodeInfo. When it is set, it overrides
     * game_zone in the quality record sent by reportStopAcc and the attempt record sent by
     * reportAccError.
     */
    var mainZoneName: String? = null

    /**
     * Returns the current group id. After resetInitAllData it is null unless that call asked for a
     * new id.
     */
    override fun getStatisticsName(): String? {
        return groupId
    }

    /**
     * No setup happens here. The report beans are created later by reportGameInfo and
     * reportGameSession.
     */
    override fun initReport(context: Context?) {
    }

    override fun setQyAcctStatisticsUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
    }

    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        // Only when isSupplement is true and a context is present does this append the localized
        // supplement marker, wrapped in 【】, to the attempt error message. The bean is then sent as
        // it is, and sendAttemptReport drops the call when the context is null or the JSON is
        // blank.
        attemptBean?.let {
            if (true == isSupplement && context != null) {
                it.error_detail?.run {
                    error_msg = error_msg + "【" + context.getString(R.string.msg_stop_acc_supplement) + "】"
                }
            }
        }
        sendAttemptReport(context, JsonUtils.toJson(attemptBean))
    }

    override fun onLifecycleStart(context: Context?) {
        // Without a context nothing is scheduled, and the stored event string is left as it was.
        if (context == null) {
            return
        }

        // Clearing runs as a background task. The task reads eventRecordKey when it runs, not when
        // it is scheduled.
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true,
            ClearEventLogTask(context, this)
        )
    }

    override fun resetGroupId() {
        // Each call yields a new random UUID. Beans are stamped with groupId only when they are
        // created, so call this before reportGameInfo and reportGameSession for them to carry the
        // new id.
        groupId = UUID.randomUUID().toString()
    }

    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        // Works as a typed setter that dispatches on paramKey. A value of the wrong runtime type
        // is ignored without notice, unknown keys do nothing, and the method always returns null.
        when (paramKey) {
            QyAccReportStatistics.ParamKey.UpdateGameId -> {
                if (paramVal is Int) {
                    // The game id goes to both beans. A bean that has not been created yet misses
                    // the update.
                    attemptBean?.game = paramVal
                    qualityBean?.game = paramVal
                }
            }
            QyAccReportStatistics.ParamKey.UpdateClientType -> {
                if (paramVal is Int) {
                    // The field keeps the client type, so it is still there after
                    // resetInitAllData, which does not clear it.
                    clientType = paramVal
                    attemptBean?.client_type = clientType
                    qualityBean?.client_type = clientType
                }
            }
            QyAccReportStatistics.ParamKey.MultiZoneNodeJsonAry -> {
                if (paramVal is JSONArray) {
                    multiZoneNodeArray = paramVal
                }
            }
            QyAccReportStatistics.ParamKey.UseTlsSuccess -> {
                if (paramVal is String) {
                    // The TLS success detail is parsed from JSON and replaces any earlier value on
                    // both beans. JSON that cannot be parsed leaves both beans unchanged.
                    JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsOk::class.java)?.let { detectionResult ->
                        attemptBean?.report_use_tls = detectionResult
                        qualityBean?.report_use_tls = detectionResult
                    }
                }
            }
            QyAccReportStatistics.ParamKey.UseTlsFailure -> {
                if (paramVal is String) {
                    JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsErr::class.java)?.let { detectionResult ->
                        if (attemptBean?.report_use_tls_failed.isNullOrEmpty()) {
                            attemptBean?.report_use_tls_failed = ArrayList()
                        }
                        attemptBean?.report_use_tls_failed?.add(detectionResult)
                        if (qualityBean?.report_use_tls_failed.isNullOrEmpty()) {
                            qualityBean?.report_use_tls_failed = ArrayList()
                        }
                        qualityBean?.report_use_tls_failed?.add(detectionResult)
                    }
                }
            }
            QyAccReportStatistics.ParamKey.Cn2NodeChange -> {
                // Unlike the other keys, this one sends a request at once and does not touch
                // either bean.
                if (paramVal is AdditionalNodeUploadInfo) {
                    val additionalNodeUploadInfo = paramVal
                    val params = JSONObject()
                    val cn2Json = JSONObject()
                    // Only the three known types add an entry, keyed by that type's typeVal, so a
                    // Cn2 type adds {typeVal: address}. Any other type, or a null typeVal, sends
                    // an empty cn2_ip_switch object.
                    if (additionalNodeUploadInfo.type == AdditionalNodeUploadInfo.Type.Cn2.typeName) {
                        AdditionalNodeUploadInfo.Type.Cn2.typeVal?.run {
                            cn2Json.put(this, additionalNodeUploadInfo.address)
                        }
                    } else if (additionalNodeUploadInfo.type == AdditionalNodeUploadInfo.Type.Cn2Download.typeName) {
                        AdditionalNodeUploadInfo.Type.Cn2Download.typeVal?.run {
                            cn2Json.put(this, additionalNodeUploadInfo.address)
                        }
                    } else if (additionalNodeUploadInfo.type == AdditionalNodeUploadInfo.Type.Hap.typeName) {
                        AdditionalNodeUploadInfo.Type.Hap.typeVal?.run {
                            cn2Json.put(this, additionalNodeUploadInfo.address)
                        }
                    }
                    params.put("group_id", groupId)
                    // client_type here is read from the accelerator config, not from the
                    // clientType field set above.
                    params.put("client_type", QyAccelerator.peekInstance()?.qyAccConfig?.clientType)
                    params.put("cn2_ip_switch", cn2Json)
                    QyNetRequester.getInstance().execNetApiRequest<ApiService, Any, Any?>(ApiService::class.java,
                        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                            // The Login-Credential header falls back to an empty string when no
                            // user token is available.
                            it.submitCncnSwitch(params.toString().toRequestBody("application/json".toMediaType()),
                                mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken ?: "")))
                        }, QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                        isSelfLoadingShow = false)
                }
            }
            QyAccReportStatistics.ParamKey.DelayDetectionResult -> {
                if (paramVal is String) {
                    // The raw string is stored as it is. reportStopAcc later parses it and moves
                    // its client_delay array into the outgoing quality JSON.
                    qualityBean?.client_delay_json = paramVal
                }
            }
            else -> {
            }
        }
        return null
    }

    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName")
        // A null or unrecognised mode name parses to null, which writes "-" and code 0 into both
        // beans.
        val speedModEnum = QyAccToolUtils.getInstance().parseAccMode(modeName)
        attemptBean?.run {
            speed_mode?.mode_name = speedModEnum?.modeName() ?: "-"
            speed_mode?.mode_code = speedModEnum?.modeCode ?: 0
        }
        qualityBean?.run {
            speed_mode?.mode_name = speedModEnum?.modeName() ?: "-"
            speed_mode?.mode_code = speedModEnum?.modeCode ?: 0
        }
    }

    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Synchronised current time taken as the attempt start. reportAccError later turns it into
        // an elapsed duration.
        val syncTimeMill = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        val tryTime = QyAccDolphinAttemptBean.TryTime(syncTimeMill)
        val netWorkType = AcceleratorUtils.peekInstance().getNetworkTypeName(context)
        // Copies groupId as it is now. A later resetGroupId does not change an existing bean's try
        // id.
        val tryId: String? = groupId
        val clientToFrontNode = QyAccDolphinAttemptBean.ClientToFrontNode()
        val errorDetail = QyAccDolphinAttemptBean.ErrorDetail()
        val speedMode = QyAccDolphinAttemptBean.SpeedMode()
        val appVersion = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        // Replaces any earlier attempt bean, along with its error text, geoip and hop data.
        // Setters called before this point do not carry over.
        attemptBean = QyAccDolphinAttemptBean(tryTime, netWorkType, tryId, gameId, gameZoneId, gameZoneName, clientToFrontNode, errorDetail, speedMode, appVersion)
    }

    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        val syncTimeMill = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        // The session start time goes into the quality bean's time model.
        val tryTime = QyAccDolphinQualityBean.QualityTime(syncTimeMill)
        val netWorkType = AcceleratorUtils.peekInstance().getNetworkTypeName(context)
        val tryId: String? = groupId
        val clientToFrontNode = QyAccDolphinQualityBean.ClientToFrontNode()
        val closeWay = QyAccDolphinQualityBean.CloseWay()
        val errorDetail = QyAccDolphinQualityBean.ErrorDetail()
        val speedMode = QyAccDolphinQualityBean.SpeedMode()
        val appVersion = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        // Replaces any earlier quality bean, so the running sums and the isLibUploaded flag start
        // empty for the new session.
        qualityBean = QyAccDolphinQualityBean(tryTime, netWorkType, tryId, gameId, gameZoneId, gameZoneName, clientToFrontNode, closeWay, errorDetail, speedMode, appVersion)
    }

    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        // Only the IP is recorded, on both beans. Port, name and ping value are not used.
        nodeIp?.let {
            attemptBean?.client_to_frontnode?.ip = it
            qualityBean?.client_to_frontnode?.ip = it
        }
    }

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {
    }

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
        if (additionalNodeUploadInfo == null) {
            return
        }
        // Only DELAY_DETECTION_AVERAGE events that carry data are used. Each accepted event adds
        // one sample to running sums, which reportStopAcc later divides by the matching counts.
        if (additionalNodeUploadInfo.eventName != "DELAY_DETECTION_AVERAGE") {
            return
        }
        val delayDetectionInfo = additionalNodeUploadInfo.data ?: return
        // This flag decides in reportStopAcc whether the measurement fields are averaged and kept
        // or stripped from the payload.
        qualityBean?.isLibUploaded = true
        qualityBean?.client_to_frontnode?.let { clientToFrontNode ->
            clientToFrontNode.ip = delayDetectionInfo.local?.ip ?: ""
            // Negative ping_times are skipped and do not raise the count.
            delayDetectionInfo.local?.ping_times?.toInt()?.let { pingTimes ->
                if (pingTimes >= 0) {
                    // plus on a null count stays null, so a count is raised only when the bean
                    // already holds a non-null value.
                    clientToFrontNode.count = clientToFrontNode.count?.plus(1)
                    clientToFrontNode.ping_times = clientToFrontNode.ping_times?.plus(pingTimes)
                }
            }
            delayDetectionInfo.local?.delay?.let { delay ->
                delay.value?.let { value ->
                    if (value >= 0) {
                        // Delays of 40 and 60 give value 100 and count 2, which reportStopAcc
                        // averages to 50. The unit defaults to ms when the sample has none.
                        clientToFrontNode.delay?.count = clientToFrontNode.delay?.count?.plus(1)
                        clientToFrontNode.delay?.value = clientToFrontNode.delay?.value?.plus(value)
                        clientToFrontNode.delay?.unit = delay.unit ?: "ms"
                    }
                }
            }
            // A packet-loss sample counts only when both its value and its loss_times are
            // non-negative. Value and times are summed separately, and the unit defaults to %.
            delayDetectionInfo.local?.pack_loss?.let { pl ->
                pl.value?.let { pv ->
                    if (pv >= 0) {
                        pl.loss_times?.let { pt ->
                            if (pt >= 0) {
                                clientToFrontNode.pack_loss?.count = clientToFrontNode.pack_loss?.count?.plus(1)
                                clientToFrontNode.pack_loss?.times = clientToFrontNode.pack_loss?.times?.plus(pt)
                                clientToFrontNode.pack_loss?.value = clientToFrontNode.pack_loss?.value?.plus(pv)
                                clientToFrontNode.pack_loss?.unit = pl.unit ?: "%"
                            }
                        }
                    }
                }
            }
        }
        // Applies the same accumulation to the tunnel measurements, which go into
        // client_to_vpngateway.
        qualityBean?.client_to_vpngateway?.let { clientToVpnGateway ->
            clientToVpnGateway.ip = delayDetectionInfo.tunnel?.ip ?: ""
            delayDetectionInfo.tunnel?.ping_times?.toInt()?.let { pingTimes ->
                if (pingTimes >= 0) {
                    clientToVpnGateway.count = clientToVpnGateway.count?.plus(1)
                    clientToVpnGateway.ping_times = clientToVpnGateway.ping_times?.plus(pingTimes)
                }
            }
            delayDetectionInfo.tunnel?.delay?.let { delay ->
                delay.value?.let { value ->
                    if (value >= 0) {
                        clientToVpnGateway.delay?.count = clientToVpnGateway.delay?.count?.plus(1)
                        clientToVpnGateway.delay?.value = clientToVpnGateway.delay?.value?.plus(value)
                        clientToVpnGateway.delay?.unit = delay.unit ?: "ms"
                    }
                }
            }
            delayDetectionInfo.tunnel?.pack_loss?.let { pl ->
                pl.value?.let { pv ->
                    if (pv >= 0) {
                        pl.loss_times?.let { pt ->
                            if (pt >= 0) {
                                clientToVpnGateway.pack_loss?.count = clientToVpnGateway.pack_loss?.count?.plus(1)
                                clientToVpnGateway.pack_loss?.times = clientToVpnGateway.pack_loss?.times?.plus(pt)
                                clientToVpnGateway.pack_loss?.value = clientToVpnGateway.pack_loss?.value?.plus(pv)
                                clientToVpnGateway.pack_loss?.unit = pl.unit ?: "%"
                            }
                        }
                    }
                }
            }
        }
    }

    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {
    }

    override fun reportStopAcc(context: Context?, closeType: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        // Sends the quality record once per session. stopReported is set only when qualityBean
        // exists, and a successful main-channel QualityReportCallback clears it again.
        if (context == null || stopReported) {
            return
        }
        //是否由用户或应用层主动停止
        val isProactive = (closeType == QyAccReportStatistics.StopAccForCause.UserSwitchGame
                || closeType == QyAccReportStatistics.StopAccForCause.UserNormalStop
                || closeType == QyAccReportStatistics.StopAccForCause.AppLayerCallStop)
        qualityBean?.run {
            stopReported = true
            // User switch, user normal stop and app-layer stop map to code 1, NORMAL. Every other
            // cause, including null, maps to code 2, OFFLINE.
            close_way?.code = if (isProactive) 1 else 2
            close_way?.name = if (isProactive) "NORMAL" else "OFFLINE"
            val errorCode = error_detail?.error_code
            // An existing non-negative error code is kept. A null or negative code becomes 0 for a
            // proactive stop and -1 for any other stop.
            if (errorCode == null || errorCode < 0) {
                error_detail?.error_code = if (isProactive) 0 else -1
            }
            // Appends the stored event string and the cause, so events A-B with UserNormalStop add
            // [A-B(UserNormalStop)].
            error_detail?.error_msg = error_detail?.error_msg + "[" +
                getVpnEventStr(context) + "(" + closeType.toString() + ")" + "]"


            mainZoneName?.let {
                game_zone = it
            }

            var dataJson: JSONObject? = null
            // The sums gathered by reportAdditionalNode are turned into averages in place on the
            // bean itself.
            if (true == this.isLibUploaded) {
                // A delay with a null or zero count is reported as -1. Otherwise value 150 with
                // count 3 gives 50.0, which is formatted with no decimals and parsed back to Int;
                // if that parse yields null, the value is -1.
                if (client_to_frontnode?.delay != null && client_to_frontnode?.delay?.count != null && client_to_frontnode?.delay?.count!! > 0) {
                    val pingTimesStr =
                        QyAccToolUtils.getInstance().formatFloat((this.client_to_frontnode?.delay?.value?.toFloat() ?: 0.0f) / (this.client_to_frontnode?.delay?.count?.toFloat() ?: 1.0f), 0)
                    this.client_to_frontnode?.delay?.value = pingTimesStr?.toInt() ?: -1
                } else {
                    this.client_to_frontnode?.delay?.value = -1
                }
                // Packet loss is averaged the same way. With no samples, though, its summed value
                // is left as it is rather than set to -1.
                if (client_to_frontnode?.pack_loss != null && client_to_frontnode?.pack_loss?.count != null && client_to_frontnode?.pack_loss?.count!! > 0) {
                    val packageLossStr =
                        QyAccToolUtils.getInstance().formatFloat((this.client_to_frontnode?.pack_loss?.value?.toFloat() ?: 0.0f) / (this.client_to_frontnode?.pack_loss?.count?.toFloat() ?: 1.0f), 0)
                    this.client_to_frontnode?.pack_loss?.value = packageLossStr?.toInt() ?: -1
                }
                if (client_to_vpngateway?.delay != null && client_to_vpngateway?.delay?.count != null && client_to_vpngateway?.delay?.count!! > 0) {
                    val pingTimesStr =
                        QyAccToolUtils.getInstance().formatFloat((this.client_to_vpngateway?.delay?.value?.toFloat() ?: 0.0f) / (this.client_to_vpngateway?.delay?.count?.toFloat() ?: 1.0f), 0)
                    this.client_to_vpngateway?.delay?.value = pingTimesStr?.toInt() ?: -1
                } else {
                    this.client_to_vpngateway?.delay?.value = -1
                }
                if (client_to_vpngateway?.pack_loss != null && client_to_vpngateway?.pack_loss?.count != null && client_to_vpngateway?.pack_loss?.count!! > 0) {
                    val packageLossStr =
                        QyAccToolUtils.getInstance().formatFloat((this.client_to_vpngateway?.pack_loss?.value?.toFloat() ?: 0.0f) / (this.client_to_vpngateway?.pack_loss?.count?.toFloat() ?: 1.0f), 0)
                    this.client_to_vpngateway?.pack_loss?.value = packageLossStr?.toInt() ?: -1
                }

                // The bean is round-tripped through JSON so fields can be removed from the payload
                // without changing the bean.
                val dataJsonStr = JsonUtils.toJson(this)
                dataJson = JsonUtils.parseJsonObject(dataJsonStr)
                // The count fields serve here only as divisors for the averages. They are removed
                // from the front-node block and from its delay and pack_loss parts before sending.
                if (dataJson != null && dataJson.has("client_to_frontnode")) {
                    val frontNodeJson = dataJson.optJSONObject("client_to_frontnode")
                    if (frontNodeJson != null && frontNodeJson.has("count")) {
                        frontNodeJson.remove("count")
                    }
                    if (frontNodeJson != null && frontNodeJson.has("delay")) {
                        val delayJson = frontNodeJson.optJSONObject("delay")
                        if (delayJson != null && delayJson.has("count")) {
                            delayJson.remove("count")
                        }
                    }
                    if (frontNodeJson != null && frontNodeJson.has("pack_loss")) {
                        val packLossJson = frontNodeJson.optJSONObject("pack_loss")
                        if (packLossJson != null && packLossJson.has("count")) {
                            packLossJson.remove("count")
                        }
                    }
                }
                // Removes the same count fields from the gateway block.
                if (dataJson != null && dataJson.has("client_to_vpngateway")) {
                    val frontNodeJson = dataJson.optJSONObject("client_to_vpngateway")
                    if (frontNodeJson != null && frontNodeJson.has("count")) {
                        frontNodeJson.remove("count")
                    }
                    if (frontNodeJson != null && frontNodeJson.has("delay")) {
                        val delayJson = frontNodeJson.optJSONObject("delay")
                        if (delayJson != null && delayJson.has("count")) {
                            delayJson.remove("count")
                        }
                    }
                    if (frontNodeJson != null && frontNodeJson.has("pack_loss")) {
                        val packLossJson = frontNodeJson.optJSONObject("pack_loss")
                        if (packLossJson != null && packLossJson.has("count")) {
                            packLossJson.remove("count")
                        }
                    }
                }
            } else {
                // Without library data, the front-node measurement fields are removed and the
                // whole gateway block is dropped, leaving identifying fields such as the IP.
                val dataJsonStr = JsonUtils.toJson(this)
                dataJson = JsonUtils.parseJsonObject(dataJsonStr)
                if (dataJson != null && dataJson.has("client_to_frontnode")) {
                    val frontNodeJson = dataJson.optJSONObject("client_to_frontnode")
                    if (frontNodeJson != null) {
                        frontNodeJson.remove("ping_times")
                        frontNodeJson.remove("count")
                        frontNodeJson.remove("delay")
                        frontNodeJson.remove("pack_loss")
                        frontNodeJson.remove("network_shake")
                    }
                }
                if (dataJson != null && dataJson.has("client_to_vpngateway")) dataJson.remove("client_to_vpngateway")
            }

            //contrast_detection

            if (dataJson != null && dataJson.has("contrast_detection")) {
                // Any contrast_detection from the bean is replaced by the detections collected
                // through reportDelayDetection. If none were collected, the key is absent.
                dataJson.remove("contrast_detection")
            }
            if (delayDetectArray != null && dataJson != null) {
                dataJson.put("contrast_detection", delayDetectArray)
            }
            // isLibUploaded only steers this method and is removed from the payload.
            if (dataJson != null && dataJson.has("isLibUploaded")) {
                dataJson.remove("isLibUploaded")
            }
            // A blank client_delay_json adds nothing. Otherwise its client_delay array is put into
            // the payload and the raw string field is removed.
            val delayDetectionJsonObj = if (client_delay_json.isNullOrBlank()) {
                null
            } else {
                JsonUtils.parseJsonObject(client_delay_json)
            }
            if (delayDetectionJsonObj != null && delayDetectionJsonObj.has("client_delay") && dataJson != null) {
                dataJson.put("client_delay", delayDetectionJsonObj.optJSONArray("client_delay"))
            }
            if (dataJson != null && dataJson.has("client_delay_json")) {
                dataJson.remove("client_delay_json")
            }
            // Sending happens after the configured delay in sendQualityReport, with the
            // main-channel callback behaviour.
            sendQualityReport(context, dataJson?.toString())
        }
    }

    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        // Sends a sub-channel attempt record for one node. It returns early without a context.
        if (context == null) {
            return
        }
        // Uses a deep copy of attemptBean when one exists, so the main bean is not touched.
        // Otherwise it edits the subAttemptBean snapshot left by the last successful main send
        // directly.
        val curAttemptReportBean = if (attemptBean == null) {
            subAttemptBean
        } else {
            QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(attemptBean)) as QyAccDolphinAttemptBean?
        }
        curAttemptReportBean?.run {
            // errMsg is read as JSON. If it does not parse, type and area are null and the
            // non-multi-hop branch runs, looking the area up by subIp.
            val gson = JsonUtils.parseJsonObject(errMsg)
            val type = gson?.optString("type")
            val areaName = gson?.optString("area")
            // Multi-hop branch: one report per area, built only from the hop nodes kept for that
            // area.
            if ("multiLink" == type) {
                //多跳
                //防止上报多跳地区数据已上报的重复上报
                if (!areaName.isNullOrBlank() && reportedAreas.contains(areaName)) {
                    QyAccToolUtils.getInstance().writeLog("=======>子通道加速尝试" + areaName + "上报过了," + "Skip")
                    return
                }
                // No report is sent unless fillMultiHopNodes finds hop nodes for this area. The
                // area is then recorded, so later failures for it are skipped whatever the outcome
                // of this send.
                if (!fillMultiHopNodes(areaName, this)) {
                    return
                }
                areaName?.let { reportedAreas.add(it) }
                // is_success is 1 only when eventName equals SUCCESS, ignoring case.
                is_success = if (gson?.optString("eventName")?.equals("SUCCESS", true) == true) 1 else 0
                // Fields that belong to the main session are cleared: zone id, speed mode, the cn2
                // IPs, geoip and try time.
                game_zone_id = null
                game_zone = areaName
                speed_mode?.mode_code = null
                speed_mode?.mode_name = null
                // org.json optString returns "" rather than null for a missing key, so an empty
                // address falls back to subIp as well.
                client_to_frontnode?.ip = gson?.optString("address").takeUnless { it.isNullOrEmpty() } ?: subIp
                client_to_frontnode?.cn2_ip = null
                client_to_frontnode?.cn2_download_ip = null
                error_detail?.error_code = code
                error_detail?.error_msg = errMsg
                geoip?.source = null
                geoip?.md5 = null
                try_time?.try_time_millisecond = 0L
                // Marks the record as sub-channel, in both branches.
                subchannel = 1
            } else {
                // The area comes from the message when given, otherwise from the multi-zone node
                // list by IP. If neither yields one, game_zone keeps the copied main value.
                if (!areaName.isNullOrBlank()) {
                    game_zone = areaName
                } else {
                    findAreaByIp(subIp)?.let {
                        game_zone = it
                    }
                }
                game_zone_id = null
                speed_mode?.mode_code = null
                speed_mode?.mode_name = null
                client_to_frontnode?.ip = subIp
                client_to_frontnode?.cn2_ip = null
                client_to_frontnode?.cn2_download_ip = null
                // cn2 bandwidth and the api code are cleared in this branch only.
                cn2_band?.downband = null
                cn2_band?.loadband = null
                cn2_band?.is_downtransit = null
                cn2_band?.is_loadtransit = null
                error_detail?.api_code = null
                error_detail?.error_code = code
                error_detail?.error_msg = errMsg
                geoip?.source = null
                geoip?.md5 = null
                try_time?.try_time_millisecond = 0L
                subchannel = 1
            }
            // isSubChannel true means the callback only logs. It takes no snapshot and changes no
            // flags.
            sendAttemptReport(context, JsonUtils.toJson(this), isSubChannel = true)
        }
    }

    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        // Returns the reporter to an empty state for a new session. clientType and mainZoneName
        // are not cleared, and eventRecordKey changes only when a non-null key is given.
        groupId = null
        attemptBean = null
        qualityBean = null
        errorReported = false
        stopReported = false
        logUploaded = false
        vpnEventRecordKey?.let { eventRecordKey = it }
        // Without recreateOnceGroupId, groupId stays null until resetGroupId is called, and beans
        // created in the meantime carry a null try id.
        if (recreateOnceGroupId) {
            resetGroupId()
        }
        otherHopNodes = null
        reportedAreas = ArrayList()
        reportedQualityAreas = ArrayList()
        delayDetectArray = null
        multiZoneNodeArray = null
        subAttemptBean = null
        subQualityBean = null
        multiLinkReported = false
        normalZoneId = null
        multiZoneId = null
    }

    override fun reportPkgMd5(flag: Int?, md5: String?) {
        // Stored in the attempt bean's geoip. reportAccError later treats a non-blank md5 as a
        // file path and replaces it with that file's MD5, or clears both source and md5 when no
        // such file exists.
        attemptBean?.geoip?.run {
            source = flag
            this.md5 = md5
        }
    }

    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) {
            return
        }

        // Appending runs as a background task built from this reporter. A null event is passed on
        // as an empty string.
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true,
            VpnEventLogger(context, this, vpnEvent ?: "")
        )
    }

    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        // Null arguments leave earlier values in place. These values go only to the attempt bean.
        cn2LoadIp?.let { attemptBean?.client_to_frontnode?.cn2_ip = it }
        cn2DownIp?.let { attemptBean?.client_to_frontnode?.cn2_download_ip = it }
    }

    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        // Each non-null argument updates one cn2_band field of the attempt bean. Null arguments
        // leave earlier values in place.
        isLoadTransit?.let { attemptBean?.cn2_band?.is_loadtransit = it }
        loadBand?.let { attemptBean?.cn2_band?.loadband = it }
        isDownTransit?.let { attemptBean?.cn2_band?.is_downtransit = it }
        downBand?.let { attemptBean?.cn2_band?.downband = it }
    }

    override fun setQyAcctStatisticsApiCode(apiCode: Int?) {
        // A null api code is ignored. reportNodeFailure clears this field again on its sub-channel
        // copies.
        apiCode?.let { attemptBean?.error_detail?.api_code = it }
    }

    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded, and on both beans; zero or negative codes and their
        // messages are ignored. Code 12 with a blank message writes SoLayerErrMsgEmpty(12).
        if (errCode != null && errCode > 0) {
            val errorMsg = if (errMsg.isNullOrBlank()) "SoLayerErrMsgEmpty($errCode)" else errMsg
            attemptBean?.error_detail?.error_code = errCode
            attemptBean?.error_detail?.error_msg = errorMsg
            qualityBean?.error_detail?.error_code = errCode
            qualityBean?.error_detail?.error_msg = errorMsg
        }
    }

    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        // Only non-null results are added to the list, but switch_times grows by one on every
        // call.
        switchMsgResult?.let {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(it)
        }
        qualityBean?.dual_channel_acct_result?.switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)
    }

    override fun setQyAcctStatisticsZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
        // These ids tag each entry collected by reportDelayDetection: multiZoneId for hop
        // detections and normalZoneId for the rest.
        this.normalZoneId = normalZoneId
        this.multiZoneId = multiZoneId
    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
        // Marks multi-link info as present and keeps the other areas' hop nodes for later
        // sub-channel reports. It writes the main area's hops into both beans.
        multiLinkReported = true
        this.otherHopNodes = detectOtherMultiLinkHopNodes
        this.mainZoneName = mainZoneName
        val attemptHops: MutableList<QyAccDolphinAttemptBean.MultiHopIp> = ArrayList()
        val qualityHops: MutableList<QyAccDolphinQualityBean.MultiHopIp> = ArrayList()
        // 9999 serves as an upper bound. The lowest delaySum among the main nodes becomes the
        // quality game_delay, so delaySums of 80, 55 and 120 give 55. With no delaySum at all,
        // game_delay is left as it was.
        var currentMinTotalDelayInGroup = 9999.0f
        if (detectMainMultiLinkHopNodes != null) {
            for (iter in detectMainMultiLinkHopNodes) {
                iter.delaySum?.let {
                    currentMinTotalDelayInGroup = currentMinTotalDelayInGroup.coerceAtMost(it.toFloat())
                }
                val multiHopIPs = ArrayList<String?>()
                // Null path IPs are collected here and dropped by filterNotNull below.
                if (null != iter.paths) {
                    for (path in iter.paths!!) {
                        multiHopIPs.add(path?.ip)
                    }
                }
                // Attempt entries keep delaySum, the IPs and the path delays. Quality entries keep
                // only the IPs.
                attemptHops.add(QyAccDolphinAttemptBean.MultiHopIp(iter.delaySum, multiHopIPs.filterNotNull(), iter.pathDelays))
                qualityHops.add(QyAccDolphinQualityBean.MultiHopIp(multiHopIPs.filterNotNull()))
            }
        }
        // Each list is serialised to JSON and encrypted with commonAesDesKey before it is stored.
        // A blank serialisation leaves the encrypted field as it was.
        val multiHopIpStr = JsonUtils.listToJson(attemptHops)
        if (!multiHopIpStr.isNullOrBlank()) {
            attemptBean?.multi_hop_ip_encry = AesDesEncryptUtils.getInstance().encrypt(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, multiHopIpStr
            )
        }
        val multiHopQualityStr = JsonUtils.listToJson(qualityHops)
        if (!multiHopQualityStr.isNullOrBlank()) {
            qualityBean?.multi_hop_ip_encry = AesDesEncryptUtils.getInstance().encrypt(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, multiHopQualityStr
            )
        }
        if (currentMinTotalDelayInGroup < 9999.0f) {
            qualityBean?.game_delay?.value = currentMinTotalDelayInGroup
        }
    }

    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        // Sends the attempt record at most once until a callback clears errorReported. The flag is
        // set only when attemptBean exists.
        if (context == null || errorReported) {
            return
        }
        attemptBean?.run {
            errorReported = true
            val errorCode = error_detail?.error_code
            // An existing non-negative error code is kept. A null or negative one takes the code
            // passed in.
            if (errorCode == null || errorCode < 0) {
                error_detail?.error_code = code
            }
            // Appends the message, the event string and the code, so message fail, events A-B and
            // code 5 add [fail(A-B)(5)].
            error_detail?.error_msg = error_detail?.error_msg + "[" + errMsg + "(" + getVpnEventStr(context) + ")" + "(" + code + ")" + "]"
            try_time?.run {
                // try_time_millisecond holds the start time set in reportGameInfo and becomes the
                // elapsed time here: start 1000 and now 4500 give 3500.
                try_time_millisecond?.let {
                    try_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(it.toLong())
                }
            }
            geoip?.run {
                val md5Path = md5
                // The md5 field is treated as a file path at this point. An existing file is
                // replaced by its computed MD5; otherwise source becomes 0 and md5 null.
                if (!md5Path.isNullOrBlank() && File(md5Path).exists()) {
                    this.md5 = QyMd5Util.getInstance().fileMd5(File(md5Path))
                } else {
                    source = 0
                    md5 = null
                }
            }
            // is_success is 1 only for code 400. The error code is then passed through
            // normalizeErrorCode.
            is_success = if (code == 400) 1 else 0
            error_detail?.error_code = QyAccToolUtils.getInstance().normalizeErrorCode(error_detail?.error_code)

            mainZoneName?.let {
                game_zone = it
            }

            // game_delay and game_delay_local belong to the quality record and are removed from
            // the attempt payload.
            val dataJson = JsonUtils.parseJsonObject(JsonUtils.toJson(this))
            if (null != dataJson) {
                if (dataJson.has("game_delay")) {
                    dataJson.remove("game_delay")
                }
                if (dataJson.has("game_delay_local")) {
                    dataJson.remove("game_delay_local")
                }
                // isRetryMode reaches the callback. When it is true, a successful send keeps the
                // bean and clears its error message instead of dropping it.
                sendAttemptReport(context, dataJson.toString(), isRetryMode = isRetryMode)
            }
        }
    }

    /**
     * Uploads the current log file at most once while logUploaded is set. The clientType argument
     * is not used.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
        try {
            if (null == context || !isNeedUpload || logUploaded) {
                return
            }
            // The log folder sits under the external cache directory and is named by the
            // configured logFolder. The file is logFileName with a .txt extension.
            val logFolderPath = context.externalCacheDir?.path + File.separator + QyAccelerator.peekInstance()
                ?.qyAccConfig?.logFolder
            val logFile = File(logFolderPath, QyAccelerator.peekInstance()?.qyAccConfig?.logFileName + ".txt")
            // Nothing happens when the log file is missing, and logUploaded stays false.
            if (logFile.exists()) {
                logUploaded = true
                // Each String extra is appended with a timestamp. Extras of any other type are
                // ignored.
                if (extraObj.isNotEmpty()) {
                    for (logMsg in extraObj) {
                        if (logMsg is String) {
                            appendLog(logFile, logMsg)
                        }
                    }
                }
                // The upload name joins the device UUID, the synchronised time, the uid, the user
                // name and a fixed tag with underscores.
                val newFileName = String.format("%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                    QyAccelerator.peekInstance()?.getDeviceUuid(),
                    QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                    qyUid,
                    qyUserName,
                    "20260818_151728")
                val newLogFile = File(logFolderPath, newFileName)
                // The file is renamed before upload, so the configured name is free again. The
                // callbacks then deal with the renamed file.
                logFile.renameTo(newLogFile)
                val fileBody = newLogFile.asRequestBody("application/octet-stream".toMediaType())
                val multipartBody = MultipartBody.Part.createFormData("file", newLogFile.name, fileBody)
                // The upload runs on the default executor, not on the calling thread.
                QyAccToolUtils.getInstance().getDefaultExecutor().execute { uploadPart(multipartBody, newLogFile, this) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun reportNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        // Sends a sub-channel quality record for one node. It mirrors reportNodeFailure but works
        // on qualityBean or the subQualityBean snapshot.
        if (context == null) {
            return
        }
        val curQualityReportBean = if (qualityBean == null) {
            subQualityBean
        } else {
            // A deep copy keeps the main quality bean and its running sums unchanged.
            QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(qualityBean)) as QyAccDolphinQualityBean?
        }
        curQualityReportBean?.run {
            val gson = JsonUtils.parseJsonObject(errMsg)
            val type = gson?.optString("type")
            val areaName = gson?.optString("area")
            if ("multiLink" == type) {
                //多跳
                //防止上报多跳地区数据已上报的重复上报
                if (!areaName.isNullOrBlank() && reportedQualityAreas.contains(areaName)) {
                    QyAccToolUtils.getInstance().writeLog("=======>子通道加速质量" + areaName + "上报过了," + "Skip")
                    return
                }
                // Only the quality bean is passed, so the encrypted quality hops and the lowest
                // delaySum go into this copy.
                if (!fillMultiHopNodes(areaName, qyAcctSubQualityBean = this)) {
                    return
                }
                areaName?.let { reportedQualityAreas.add(it) }
                game_zone_id = null
                game_zone = areaName
                speed_mode?.mode_code = null
                speed_mode?.mode_name = null
                client_to_frontnode?.ip = gson?.optString("address").takeUnless { it.isNullOrEmpty() } ?: subIp
                // Measurement, switch and timing data belong to the main session and are cleared.
                // The sub-channel record carries node identity and the error.
                client_to_frontnode?.delay?.value = null
                client_to_frontnode?.delay?.count = null
                client_to_frontnode?.delay?.unit = null
                client_to_frontnode?.pack_loss?.value = null
                client_to_frontnode?.pack_loss?.count = null
                client_to_frontnode?.pack_loss?.unit = null
                client_to_frontnode?.network_shake?.value = null
                client_to_frontnode?.network_shake?.times = null
                client_to_frontnode?.network_shake?.unit = null
                dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
                dual_channel_acct_result?.switch_times = 0
                error_detail?.error_code = code
                error_detail?.error_msg = errMsg
                acct_time?.acct_time_millisecond = 0L
                // Clearing these means the payload carries neither the library flag nor the raw
                // delay JSON.
                isLibUploaded = null
                client_delay_json = null
                subchannel = 1
                // contrast_detection is removed, and the report is sent with isSubChannel true.
                val dataJson = JsonUtils.parseJsonObject(JsonUtils.toJson(this))
                if (null != dataJson) {
                    if (dataJson.has("contrast_detection")) {
                        dataJson.remove("contrast_detection")
                    }
                    sendQualityReport(context, dataJson.toString(), true)
                }
            } else {
                // Non-multi-hop branch: the area comes from the message, or from the multi-zone
                // node list by IP, and there is no per-area de-duplication.
                if (!areaName.isNullOrBlank()) {
                    game_zone = areaName
                } else {
                    findAreaByIp(subIp)?.let {
                        game_zone = it
                    }
                }
                game_zone_id = null
                speed_mode?.mode_code = null
                speed_mode?.mode_name = null
                // subIp is always used here. The message's address is not read in this branch.
                client_to_frontnode?.ip = subIp
                client_to_frontnode?.delay?.value = null
                client_to_frontnode?.delay?.count = null
                client_to_frontnode?.delay?.unit = null
                client_to_frontnode?.pack_loss?.value = null
                client_to_frontnode?.pack_loss?.count = null
                client_to_frontnode?.pack_loss?.unit = null
                client_to_frontnode?.network_shake?.value = null
                client_to_frontnode?.network_shake?.times = null
                client_to_frontnode?.network_shake?.unit = null
                dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
                dual_channel_acct_result?.switch_times = 0
                error_detail?.error_code = code
                error_detail?.error_msg = errMsg
                acct_time?.acct_time_millisecond = 0L
                isLibUploaded = null
                client_delay_json = null
                subchannel = 1
                val dataJson = JsonUtils.parseJsonObject(JsonUtils.toJson(this))
                if (null != dataJson) {
                    if (dataJson.has("contrast_detection")) {
                        dataJson.remove("contrast_detection")
                    }
                    sendQualityReport(context, dataJson.toString(), true)
                }
            }
        }
    }

    override fun reportDelayDetection(delayDetectInfo: String?) {
        // Input that is not JSON is ignored.
        val delayDetection = JsonUtils.parseJsonObject(delayDetectInfo)
        if (delayDetection != null) {
            try {
                // A missing is_hop reads as false. A hop detection is tagged with multiZoneId, any
                // other with normalZoneId.
                val isHop = delayDetection.optBoolean("is_hop")
                val zoneId = if (isHop) multiZoneId else normalZoneId
                // Without the matching zone id the detection is dropped and nothing is stored.
                zoneId?.let { delayDetection.put("zone_id", it) } ?: return
                // The array is created on first use and sent as contrast_detection by
                // reportStopAcc.
                if (delayDetectArray == null) {
                    delayDetectArray = JSONArray()
                }
                delayDetectArray?.put(delayDetection)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据IP地址 查询地区
     * @param subIp
     * @return
     */
    fun findAreaByIp(subIp: String?): String? {
        // Returns null for a blank IP or an empty or missing node list.
        if (subIp.isNullOrBlank() || multiZoneNodeArray == null || multiZoneNodeArray?.length() == 0) {
            return null
        }
        multiZoneNodeArray?.run {
            // Scans in order. The first JSON node whose address equals subIp and that has an area
            // wins.
            for (i in 0 until length()) {
                val node = get(i)
                if (node != null && node is JSONObject) {
                    if (node.has("address") && node.optString("address") == subIp && node.has("area")) {
                        return node.optString("area")
                    }
                }
            }
        }
        return null
    }

    /**
     * 根据给定大段IP地区 找出那些要上报的数据准备
     * @param areaName
     * @param qyAcctSubAttemptBean
     * @param qyAcctSubQualityBean
     */
    fun fillMultiHopNodes(areaName: String?, qyAcctSubAttemptBean: QyAccDolphinAttemptBean? = null, qyAcctSubQualityBean: QyAccDolphinQualityBean? = null): Boolean {
        // Returns false for a blank area or when no other-area hop nodes are known.
        if (areaName.isNullOrBlank() || otherHopNodes == null || otherHopNodes?.isEmpty() == true) {
            return false
        }
        // An area missing from otherHopNodes returns false. An area that is present returns true
        // even when its node list is empty.
        val nodeIps = otherHopNodes!![areaName] ?: return false
        val attemptHops: MutableList<QyAccDolphinAttemptBean.MultiHopIp> = ArrayList()
        val qualityHops: MutableList<QyAccDolphinQualityBean.MultiHopIp> = ArrayList()
        var currentMinTotalDelayInGroup = 9999.0f
        // Same reduction as in setQyAcctMultiLinkHopNodeInfo: take the lowest delaySum and collect
        // the non-null path IPs per node.
        for (iter in nodeIps) {
            iter.delaySum?.let {
                currentMinTotalDelayInGroup = currentMinTotalDelayInGroup.coerceAtMost(it.toFloat())
            }
            val multiHopIPs = ArrayList<String?>()
            iter.paths?.run {
                for (path in this) {
                    multiHopIPs.add(path?.ip)
                }
            }
            attemptHops.add(QyAccDolphinAttemptBean.MultiHopIp(iter.delaySum, multiHopIPs.filterNotNull(), iter.pathDelays))
            qualityHops.add(QyAccDolphinQualityBean.MultiHopIp(multiHopIPs.filterNotNull()))
        }
        val multiHopIpStr = JsonUtils.listToJson(attemptHops)
        // Only the beans passed in are updated. Callers pass one bean each, so the attempt and
        // quality copies are filled by separate calls.
        if (!multiHopIpStr.isNullOrBlank() && qyAcctSubAttemptBean != null) {
            qyAcctSubAttemptBean.multi_hop_ip_encry = AesDesEncryptUtils.getInstance().encrypt(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, multiHopIpStr
            )
        }
        val multiHopQualityStr = JsonUtils.listToJson(qualityHops)
        if (!multiHopQualityStr.isNullOrBlank() && qyAcctSubQualityBean != null) {
            qyAcctSubQualityBean.multi_hop_ip_encry = AesDesEncryptUtils.getInstance().encrypt(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, multiHopQualityStr
            )
        }
        // The lowest delay reaches only a quality bean. It stays unchanged when no node had a
        // delaySum.
        if (currentMinTotalDelayInGroup < 9999.0f) {
            qyAcctSubQualityBean?.game_delay?.value = currentMinTotalDelayInGroup
        }
        return true
    }

    /**
     * 获取VPN事件记录
     * @param context
     * @return
     */
    fun getVpnEventStr(context: Context?) : String {
        // Without a context, "Unknown" stands in for the event string in report messages.
        if (context == null) {
            return "Unknown"
        }

        var vpnEventStr = SpUtils.getString(context, eventRecordKey) ?: ""
        // A trailing dash is removed, so "A-B-" becomes "A-B". A missing value yields an empty
        // string.
        if (vpnEventStr.isNotBlank() && vpnEventStr.endsWith("-")) {
            vpnEventStr = vpnEventStr.substring(0, vpnEventStr.length - 1)
        }
        return vpnEventStr
    }

    /**
     * 提交加速质量
     * @param context
     * @param dataJsonStr
     * @param isSubChannel
     */
    fun sendQualityReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        // Only a null context stops the send.
        if (context == null) {
            return
        }
        // The request waits for the configured final-event delay. The callback then decides
        // whether to take a snapshot and reset the quality state.
        QyAccToolUtils.getInstance().delayExecute(QyAccelerator.peekInstance()?.qyAccConfig?.accFinalEventDelayCallTime) {
            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                LoginCredentialJsonProvider(dataJsonStr),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                isSelfLoadingShow = false,
                curNetRequesterResultCallback = QualityReportCallback(isSubChannel, this)
            )
        }
    }

    /**
     * 提交加速尝试
     * @param context
     * @param dataJsonStr
     * @param isSubChannel
     * @param isRetryMode
     */
    fun sendAttemptReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false, isRetryMode: Boolean? = false) {
        // Requires a context and non-blank JSON, and sends right away without a delay.
        if (context == null || dataJsonStr.isNullOrBlank()) {
            return
        }
        // The request goes to serverAddressReport. AttemptReportCallback gets isRetryMode, which
        // decides whether the bean survives a successful send.
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            AttemptReportRequest(dataJsonStr),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = AttemptReportCallback(isSubChannel, this, isRetryMode)
        )
    }

    /**
     * 在日志文件末尾追加一行带时间的信息
     * @param mLogFile
     * @param msgStr
     */
    private fun appendLog(mLogFile: File?, msgStr: String?) {
        // Skips a missing file and blank messages.
        if (mLogFile == null || !mLogFile.exists() || msgStr.isNullOrBlank()) {
            return
        }
        var outputStream: FileOutputStream? = null
        try {
            // Opens the file in append mode and writes "time message" plus a newline in UTF-8.
            outputStream = FileOutputStream(mLogFile, true)
            val timeStr = QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
            outputStream.write(String.format("%s %s\n", timeStr, msgStr).toByteArray(Charsets.UTF_8))
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing is guarded on its own, so a failed write still releases the stream.
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        @JvmStatic
        fun uploadPart(multipartBody: MultipartBody.Part, newLogFile: File, reportStatistics: AcctReportStatisticsImpl) {
            // Sends to serverAddressBase, not to the report address. Both timeout values are
            // 120000 ms, which is two minutes.
            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                LogUploadRequest(multipartBody),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                selfTimeoutConfig = QyNetTimeoutConfig(120000L, 120000L),
                isSelfLoadingShow = false,
                curNetRequesterResultCallback = LogUploadCallback(newLogFile, reportStatistics)
            )
        }
    }

    /**
     * vpn底层统计上传回复
     */
    class AttemptReportCallback(
        private val isSubChannel: Boolean?,
        private val reporter: AcctReportStatisticsImpl,
        private val clearErrorMsg: Boolean?
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        /**
         * After a main-channel success it keeps a deep copy of attemptBean for later per-node
         * reports.
         */
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog(
                "=======>${if (isSubChannel == true) "子通道" else ""}加速尝试上报成功"
            )
            // Sub-channel sends only log. They take no snapshot and change no flags.
            if (isSubChannel == true) return

            // 深拷贝当前 attemptBean
            reporter.subAttemptBean = QyAccToolUtils.getInstance().getSerializedObject(
                    QyAccToolUtils.getInstance().serializeObject(
                        reporter.attemptBean
                    )
                ) as QyAccDolphinAttemptBean?

            if (clearErrorMsg == true) {
                // 清空错误消息
                reporter.attemptBean?.error_detail?.error_msg = ""
                // The snapshot's error message is also cleared, so node reports built from it
                // start without the main error text.
                reporter.subAttemptBean?.let { it.error_detail?.error_msg = "" }
            } else {
                // 移除并清理 attemptBean
                reporter.attemptBean = null
            }

            // Clearing errorReported lets the next reportAccError send again.
            reporter.errorReported = false
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            QyAccToolUtils.getInstance().writeLog(
                "=======>${if (isSubChannel == true) "子通道" else ""}加速尝试上报失败!($httpCode)$errMsg"
            )
            // Sub-channel failures change nothing.
            if (isSubChannel == true) return false

            // After a main failure the bean is kept and errorReported cleared, so a later
            // reportAccError sends the same bean with one more appended entry.
            reporter.errorReported = false
            return false
        }
    }

    /**
     *  质量上报回调
     */
    class QualityReportCallback(
        private val isSubChannel: Boolean?,
        private val reporter: AcctReportStatisticsImpl,
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {

        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog(
                "=======>${if (isSubChannel == true) "子通道" else ""}加速质量上报成功"
            )
            // Sub-channel successes only log.
            if (isSubChannel == true) return
            // The snapshot is taken before qualityBean is nulled, so reportNodeError can still
            // build records after the main session has been sent.
            reporter.subQualityBean = QyAccToolUtils.getInstance().getSerializedObject(
                    QyAccToolUtils.getInstance().serializeObject(
                        reporter.qualityBean
                    )
                ) as QyAccDolphinQualityBean?
            reporter.qualityBean = null
            // A main-channel failure keeps the flag set, so already averaged values are not sent again.
            reporter.stopReported = false
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            QyAccToolUtils.getInstance().writeLog(
                "=======>${if (isSubChannel == true) "子通道" else ""}加速质量上报失败!($httpCode)$errMsg"
            )
            // Sub-channel failures leave stopReported unchanged.
            if (isSubChannel == true) return false
            reporter.stopReported = true
            return false
        }
    }

    /**
     * vpn日志上传回复
     */
    class LogUploadCallback(
        private val logFile: File,
        private val reporter: AcctReportStatisticsImpl
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
            try {
                // The renamed file is deleted once it has been uploaded.
                logFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Clearing the flag allows a later reportUserLogin to upload again.
            reporter.logUploaded = false
        }

        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpCode)$errMsg")
            try {
                // On failure the file is kept unless it is larger than 8 MiB, which is 8,388,608
                // bytes.
                if (logFile.length() > 8L * 1024 * 1024) {
                    logFile.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Clearing the flag allows another upload attempt, whether or not the file was
            // deleted.
            reporter.logUploaded = false
            return false
        }
    }

    /**
     * 清空事件日志任务
     */
    class ClearEventLogTask(
        private val context: Context,
        private val reporter: AcctReportStatisticsImpl
    ) : () -> Unit {
        override fun invoke() {
            clearEventLog()
        }

        private fun clearEventLog() {
            // Removes the value stored under the reporter's current eventRecordKey, read when the
            // task runs.
            SpUtils.remove(context, reporter.eventRecordKey)
        }
    }
}
