/*
 * Builds two statistics reports for one acceleration session and posts each as JSON through
 * QyNetRequester. One report describes the connection attempt and one describes its quality.
 * reportGameInfo and reportGameSession create the two mutable beans. The set and report callbacks
 * then fill them in place through safe calls, so a call made before its bean exists changes
 * nothing. reportAccError and reportStopAcc each send their main report once, guarded by the
 * attemptReported and qualityReported flags that the network callbacks clear again.
 * reportNodeFailure and reportNodeQualityFailure send altered copies for sub channels. A
 * dash-joined VPN event trail is kept through SpUtils under vpnEventKey and folded into error
 * messages. resetInitAllData puts the session state back to its starting values.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.MapTypeToken
import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccOnlineTreasureAttemptBean
import com.renvatec.qyvpn.bean.QyAccOnlineTreasureQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.utils.QyMd5Util
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetTimeoutConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.UUID
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.CryptoHelper
import unnamed.JsonUtils
import unnamed.SpUtils
import unnamed.AcceleratorUtils
import okhttp3.RequestBody.Companion.toRequestBody

/*
* 加速尝试与加速质量的统计上报
*/
class OnlineTreasureStatisticsReporter : QyAccReportStatistics {

    /**
     * Group id written into each bean when the bean is created; it stays null until
     * refreshSessionId runs. Beans built earlier keep the id they copied, so a later refresh does
     * not change them.
     */
    private var sessionId: String? = null
    /**
     * Attempt report under construction. It is null until reportGameInfo, and it is cleared again
     * after a main-channel send succeeds unless the send was in retry mode.
     */
    private var attemptBean: QyAccOnlineTreasureAttemptBean? = null
    /**
     * Quality report under construction. It is created by reportGameSession and cleared after a
     * main quality send succeeds.
     */
    private var qualityBean: QyAccOnlineTreasureQualityBean? = null
    /** Copies of the last beans reported successfully. */
    private var lastAttemptBean: QyAccOnlineTreasureAttemptBean? = null
    private var lastQualityBean: QyAccOnlineTreasureQualityBean? = null

    /**
     * Set to true by reportAccError before it sends, so repeated calls are dropped while a send is
     * pending. TreasureAttemptCallback sets it back to false on both success and failure of a
     * main-channel send.
     */
    private var attemptReported = false
    /**
     * Set to true by reportStopAcc before it sends. TreasureQualityCallback sets it back to false
     * only for sends whose two flag arguments are both not true.
     */
    private var qualityReported = false
    /**
     * Set to true by reportUserLogin before the log upload starts, which blocks a second upload.
     * LogUploadCallback clears it on either outcome.
     */
    private var logUploaded = false
    /**
     * Last client type received through getBooleanParam; it is copied into qualityBean at the same
     * time.
     */
    private var clientType: Int? = null
    /**
     * Area names whose multiLink sub-channel attempt has already been sent. A second failure for
     * the same area is skipped; a blank area is never recorded, so it is never skipped.
     */
    private var reportedAreas = ArrayList<String>()
    /**
     * Same duplicate guard as reportedAreas, used for sub-channel quality reports.
     */
    private var reportedQualityAreas = ArrayList<String>()
    /**
     * Storage key of the VPN event trail. resetInitAllData replaces it only when it is given a
     * non-null key.
     */
    private var vpnEventKey = "QyVpnEventStr"
    /**
     * Hop nodes of the other areas, keyed by area name. fillAreaMultiHop looks its area up in this
     * map.
     */
    private var otherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>? = null
    /**
     * When set, this replaces game_zone in both main reports just before they are sent.
     */
    private var mainZoneName: String? = null
    /**
     * Delay detection entries collected over the session, each tagged with a zone_id.
     * reportStopAcc sends them as contrast_detection.
     */
    private var delayDetectArray: JSONArray? = null
    /**
     * JSON objects that carry "address" and "area" keys; findAreaByIp searches them.
     */
    private var ipAreaArray: JSONArray? = null
    /**
     * Used by reportNodeFailure when attemptBean is null; in that case this object itself is
     * changed, not a copy.
     */
    private var subAttemptBean: QyAccOnlineTreasureAttemptBean? = null
    private var subQualityBean: QyAccOnlineTreasureQualityBean? = null
    private var multiLinkDetected = false
    /**
     * Zone ids picked by reportDelayDetection: multiZoneId for hop entries, normalZoneId for all
     * others.
     */
    private var normalZoneId: Int? = null
    private var multiZoneId: Int? = null


    /**
     * Static accessors that let Java code read and write this reporter's private state, plus the
     * static log upload entry point.
     */
    companion object {
        @JvmStatic fun getQyAcctQuality(instance: OnlineTreasureStatisticsReporter) = instance.qualityBean
        @JvmStatic fun getStreamWebVpnEventKey(instance: OnlineTreasureStatisticsReporter) = instance.vpnEventKey
        @JvmStatic fun getQyAcctAttemptCurt(instance: OnlineTreasureStatisticsReporter) = instance.attemptBean
        @JvmStatic fun getQyAcctSubAttemptCurt(instance: OnlineTreasureStatisticsReporter) = instance.subAttemptBean

        @JvmStatic fun setQyAcctAttemptCurt(instance: OnlineTreasureStatisticsReporter, attemptBean: QyAccOnlineTreasureAttemptBean?) { instance.attemptBean = attemptBean }
        @JvmStatic fun setQyAcctQuality(instance: OnlineTreasureStatisticsReporter, qualityBean: QyAccOnlineTreasureQualityBean?) { instance.qualityBean = qualityBean }
        @JvmStatic fun setQyAcctSubAttemptCurt(instance: OnlineTreasureStatisticsReporter, attemptBean: QyAccOnlineTreasureAttemptBean?) { instance.subAttemptBean = attemptBean }
        @JvmStatic fun setQyAcctSubQuality(instance: OnlineTreasureStatisticsReporter, qualityBean: QyAccOnlineTreasureQualityBean?) { instance.subQualityBean = qualityBean }

        @JvmStatic fun setQyAcctAttemptReported(instance: OnlineTreasureStatisticsReporter, isAttemptReported: Boolean) { instance.attemptReported = isAttemptReported }
        @JvmStatic fun setQyAcctQualityReported(instance: OnlineTreasureStatisticsReporter, isQualityReported: Boolean) { instance.qualityReported = isQualityReported }
        @JvmStatic fun setStreamWebVpnLogUploaded(instance: OnlineTreasureStatisticsReporter, isLogUploaded: Boolean) { instance.logUploaded = isLogUploaded }

        /**
         * Posts the multipart log file to the time server address, with both timeout values set to
         * 120 * 1000L = 120000 ms. LogUploadCallback then deletes the file on success and clears
         * logUploaded.
         */
        @JvmStatic fun uploadPart(part: MultipartBody.Part, file: File, instance: OnlineTreasureStatisticsReporter) { QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            MultipartBodyProvider(part),
            QyAccelerator.peekInstance()?.qyAccConfig?.getServerAddressTime(),
            selfTimeoutConfig = QyNetTimeoutConfig(120 * 1000L, 120 * 1000L),
            curNetRequesterResultCallback = LogUploadCallback(file, instance)
        ) }
    }
    /**
     * Returns the current session id, which is null until refreshSessionId has run.
     */
    override fun getStatisticsName(): String? { return sessionId }

    /**
     * @Decription:
     * 游戏会话尝试
     */
    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Replaces any previous attempt bean. try_time first holds the sync-clock start time in
        // milliseconds, and reportAccError later turns it into an elapsed time. The nested objects
        // start empty so the later setters have something to write into.
        attemptBean = QyAccOnlineTreasureAttemptBean(
            try_time = QyAccOnlineTreasureAttemptBean.TryTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            group_id = sessionId,

            game = gameId,
            game_zone = gameZoneName,
            game_zone_id = gameZoneId,
            gameName = gameName,

            client_to_frontnode = QyAccOnlineTreasureAttemptBean.ClientToFrontNode(),
            error_detail = QyAccOnlineTreasureAttemptBean.ErrorDetail(),
            speed_mode = QyAccOnlineTreasureAttemptBean.SpeedMode(),
            config_version = QyAccelerator.peekInstance()?.qyAccConfig?.getAppVersion()
        )
    }
    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Replaces any previous quality bean. close_way starts at code 0 until reportStopAcc sets
        // it to 1 or 2, and client_to_frontnode stays an empty string until reportNodePing
        // supplies an address.
        qualityBean = QyAccOnlineTreasureQualityBean(
            acct_time = QyAccOnlineTreasureQualityBean.QualityTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            group_id = sessionId,

            game = gameId,
            game_zone = gameZoneName,
            game_zone_id = gameZoneId,
            gameName = gameName,
            client_to_frontnode = "",

            close_way = QyAccOnlineTreasureQualityBean.CloseWay(0),
            error_detail = QyAccOnlineTreasureQualityBean.ErrorDetail(),
            speed_mode = QyAccOnlineTreasureQualityBean.SpeedMode(),
            config_version = QyAccelerator.peekInstance()?.qyAccConfig?.getAppVersion(),
        )
    }

    override fun initReport(context: Context?) {
    }

    override fun resetVpnEvent(context: Context?) {
        if (context == null) return
        // Clears the stored event trail on a background task. With a null context nothing is
        // cleared.
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true, ClearVpnEventAction(context, this))
    }

    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        // A null IP leaves every field unchanged, even when a port or ping value is given.
        val ip = nodeIp ?: return
        attemptBean?.client_to_frontnode?.ip = ip
        attemptBean?.client_to_frontport = nodePort
        attemptBean?.local_delay_val = pingSpeedVal

        // The quality bean keeps the front node only as an address string, while the attempt bean
        // keeps it inside a nested object together with the port.
        qualityBean?.client_to_frontnode = ip
        qualityBean?.local_delay_val = pingSpeedVal
    }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
        this.normalZoneId = normalZoneId
        this.multiZoneId = multiZoneId
    }

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {
    }

    override fun reportDelayDetection(delayDetectInfo: String?) {
        // Input that cannot be parsed as a JSON object is dropped without a trace.
        val newDelayDetectBean = JsonUtils.parseJSONObject(delayDetectInfo) ?: return
        try {
            // Example: {"is_hop":true} with multiZoneId 7 gets "zone_id":7 added. If the chosen
            // zone id is null, the entry is discarded and not stored.
            val matchGameZoneId = if (newDelayDetectBean.optBoolean("is_hop")) multiZoneId else normalZoneId
            matchGameZoneId?.let {
                newDelayDetectBean.put("zone_id", matchGameZoneId)
            } ?: return

            // The array is created on first use and keeps growing until resetInitAllData sets it
            // back to null.
            if (null == delayDetectArray) { delayDetectArray = JSONArray() }
            delayDetectArray?.put(newDelayDetectBean)
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        // Each CN2 field is overwritten only by a non-null argument, so an address reported
        // earlier survives a later null.
        cn2LoadIp?.let {
            attemptBean?.client_to_frontnode?.cn2_ip = cn2LoadIp
        }
        cn2DownIp?.let {
            attemptBean?.client_to_frontnode?.cn2_download_ip = cn2DownIp
        }
    }

    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        // Each band value is written only when its argument is non-null. If cn2_band itself is
        // null, none of them is written.
        isLoadTransit?.let {
            attemptBean?.cn2_band?.is_loadtransit = isLoadTransit
        }
        loadBand?.let {
            attemptBean?.cn2_band?.loadband = loadBand
        }
        isDownTransit?.let {
            attemptBean?.cn2_band?.is_downtransit = isDownTransit
        }
        downBand?.let {
            attemptBean?.cn2_band?.downband = downBand
        }
    }
    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
        // Stores the other areas' nodes for fillAreaMultiHop, then builds the encrypted hop lists
        // and the best path delay for the main zone.
        multiLinkDetected = true
        otherMultiLinkHopNodes = detectOtherMultiLinkHopNodes
        this.mainZoneName = mainZoneName

        val attMultiWithEncryIps = ArrayList<QyAccOnlineTreasureAttemptBean.MultiHopIp>()
        val qualityMultiWithEncryIps = ArrayList<QyAccOnlineTreasureQualityBean.MultiHopIp>()
        // 9999f means no delaySum has been seen yet. Example: nodes with delaySum 40 and 25 leave
        // minPathDelay at 25.
        var minPathDelay = 9999f
        detectMainMultiLinkHopNodes?.forEach { node ->
            node.delaySum?.let {
                minPathDelay = min(it.toFloat(), minPathDelay)
            }
            // Collects every path's IP in path order; a null path or IP is added as a null entry.
            val withEncryIps = ArrayList<String?>()
            node.paths?.forEach { path ->
                withEncryIps.add(path?.ip)
            }
            // The attempt entry carries the node's delay sum and per-path delays; the quality
            // entry carries only the IP list.
            attMultiWithEncryIps.add(QyAccOnlineTreasureAttemptBean.MultiHopIp(node.delaySum, withEncryIps, node.pathDelays?.toMutableList<Float?>()))
            qualityMultiWithEncryIps.add(QyAccOnlineTreasureQualityBean.MultiHopIp(withEncryIps))
        }

        // 加密密钥取公共密钥 MD5 的前 16 位
        val keyMd5 = QyMd5Util.instance.getMd5Str(QyAccelerator.peekInstance()?.qyAccConfig?.getCommonAesDesKey()?.toByteArray(Charsets.UTF_8))
        // The digest string must have at least 16 characters, otherwise substring throws
        // StringIndexOutOfBoundsException.
        val encryptKey = keyMd5?.substring(0, 16)

        // 进行数据加密
        val strArray1 = JsonUtils.listToJson(attMultiWithEncryIps)
        // A blank JSON result leaves any earlier multi_hop_ip_encry value in place.
        if (!strArray1.isNullOrBlank()) {
            // The list JSON is encrypted as UTF-8 bytes with the derived key, and the ciphertext
            // is turned into a string by encodeToString.
            attemptBean?.multi_hop_ip_encry = AcceleratorUtils.peekInstance().encodeToString(CryptoHelper.instance.encrypt(encryptKey, strArray1.toByteArray(Charsets.UTF_8)))
        }
        val strArray2 = JsonUtils.listToJson(qualityMultiWithEncryIps)
        if (!strArray2.isNullOrBlank()) {
            qualityBean?.multi_hop_ip_encry = AcceleratorUtils.peekInstance().encodeToString(CryptoHelper.instance.encrypt(encryptKey, strArray2.toByteArray(Charsets.UTF_8)))
        }
        // game_delay is overwritten only when at least one node supplied a delaySum.
        if (minPathDelay < 9999f) qualityBean?.game_delay?.value = minPathDelay
    }

    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName", false)
        // An unknown mode gives a null result, which is written as mode name "-" and mode code 0
        // into both beans.
        val curt = QyAccToolUtils.getInstance().parseAccMode(modeName)
        attemptBean?.speed_mode?.apply {
            mode_name = curt?.modeName() ?: "-"
            mode_code = curt?.modeCode ?: 0
        }
        qualityBean?.speed_mode?.apply {
            mode_name = curt?.modeName() ?: "-"
            mode_code = curt?.modeCode ?: 0
        }
    }

    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
    }

    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) return
        // The append runs on a background task. A null event is appended as the text "null", since
        // toString is called on the nullable value.
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true, AppendVpnEventAction(context, this, vpnEvent.toString()))
    }

    /**
     * 读取记录的 VPN 事件串，去掉末尾的 "-"
     */
    fun getVpnEventStr(context: Context?): String {
        // A null context gives "Unknown". Example: a stored "A-B-" is returned as "A-B", and an
        // empty value stays "".
        if (context == null) return "Unknown"
        val eventStr = SpUtils.getString(context, vpnEventKey) ?: ""
        return if (!eventStr.isBlank() && eventStr.endsWith("-")) eventStr.substring(0, eventStr.length - 1) else eventStr
    }

    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded, and each one overwrites the earlier error in both
        // beans. A blank message becomes, for example, "SoLayerErrMsgEmpty(12)" for code 12.
        if (errCode != null && errCode > 0) {
            var tempErrMsg = errMsg.orEmpty()
            if (tempErrMsg.isBlank()) tempErrMsg = "SoLayerErrMsgEmpty($errCode)"
            attemptBean?.error_detail?.apply {
                error_code = errCode
                error_msg = tempErrMsg
            }
            qualityBean?.error_detail?.apply {
                error_code = errCode
                error_msg = tempErrMsg
            }
        }
    }

    fun refreshSessionId() {
        // Beans that already exist keep their old group_id; only beans created afterwards pick up
        // the new id.
        sessionId = UUID.randomUUID().toString()
    }

    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        // The value is stored only when its runtime type matches the key, and values of other
        // types are ignored. The method returns null for every key.
        when (paramKey) {
            QyAccReportStatistics.ParamKey.UpdateClientType -> {
                if (paramVal is Int) {
                    clientType = paramVal
                    attemptBean?.client_type = paramVal
                    qualityBean?.client_type = clientType
                }
            }
            QyAccReportStatistics.ParamKey.UpdateUsedSplitFlowVer -> {
                if (paramVal is String) {
                    // Only the attempt report receives the split-flow version; the quality report
                    // keeps the version it was given at creation.
                    attemptBean?.config_version = paramVal
                }
            }
            QyAccReportStatistics.ParamKey.MultiZoneNodeJsonAry -> {
                if (paramVal is JSONArray) {
                    ipAreaArray = paramVal
                }
            }
            QyAccReportStatistics.ParamKey.DelayDetectionResult -> {
                if (paramVal is String) {
                    qualityBean?.client_delay_json = paramVal
                }
            }
            QyAccReportStatistics.ParamKey.UseTlsSuccess -> {
                if (paramVal is String) {
                    // A single parsed TlsOk object is shared by both beans.
                    JsonUtils.fromJson(paramVal, QyAccOnlineTreasureAttemptBean.TlsOk::class.java)?.apply {
                        attemptBean?.report_use_tls = this
                        qualityBean?.report_use_tls = this
                    }
                }
            }
            QyAccReportStatistics.ParamKey.UseTlsFailure -> {
                if (paramVal is String) {
                    JsonUtils.fromJson(paramVal, QyAccOnlineTreasureAttemptBean.TlsErr::class.java)?.apply {
                        // The list is created when it is null or empty, then each failure is
                        // appended to both beans.
                        if (attemptBean?.report_use_tls_failed.isNullOrEmpty()) {
                            attemptBean?.report_use_tls_failed = ArrayList()
                        }
                        attemptBean?.report_use_tls_failed?.add(this)
                        if (qualityBean?.report_use_tls_failed.isNullOrEmpty()) {
                            qualityBean?.report_use_tls_failed = ArrayList()
                        }
                        qualityBean?.report_use_tls_failed?.add(this)
                    }
                }
            }
            QyAccReportStatistics.ParamKey.HotSpotRelayServerInfo -> {
                if (paramVal is String) {
                    val dataObj = JsonUtils.parseJSONObject(paramVal)
                    // Only the relayInfo array is kept. It is wrapped in a new object and
                    // converted to a map through MapTypeToken. An empty array leaves
                    // common_stop_additional unchanged.
                    if (dataObj?.has("relayInfo") == true) {
                        val relayInfo = dataObj.optJSONArray("relayInfo")
                        if (relayInfo != null && relayInfo.length() > 0) {
                            val realDataObj = JSONObject()
                            realDataObj.put("relayInfo", relayInfo)
                            qualityBean?.common_stop_additional = JsonUtils.fromJsonType(realDataObj.toString(), MapTypeToken())
                        }
                    }
                }
            }
            else -> {}
        }
        return null
    }

    private fun commitAttemptCore(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false, isRetryMode: Boolean? = false) {
        // With no context or a blank body, nothing is sent and no callback runs. In that case
        // attemptReported stays as reportAccError left it.
        if (context == null || dataJsonStr.isNullOrBlank()) return
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            AttemptBodyProvider(dataJsonStr),
            QyAccelerator.peekInstance()?.qyAccConfig?.getServerAddressReport(),
            curNetRequesterResultCallback = TreasureAttemptCallback(isSubChannel, this@OnlineTreasureStatisticsReporter, isRetryMode)
        )
    }

    /**
     * @Decription:
     * 回传尝试触发点
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        // Sends once per report. The flag is set before the send, so later calls are ignored until
        // TreasureAttemptCallback clears it.
        if (null == context || attemptReported) return
        val curt = attemptBean ?: return
        attemptReported = true
        curt.error_detail?.apply {
            // An earlier non-negative error code wins over this one; only a null or negative code
            // is replaced.
            if (error_code == null || error_code!! < 0) error_code = code
        }
        curt.error_detail?.apply {
            // Appends, for example, "[timeout(A-B)(7)]": the message, the event trail and the
            // code.
            error_msg += "[$errMsg(${getVpnEventStr(context)})($code)]"
        }
        // Turns the start time into an elapsed time, for example start 1000 and now 4500 give
        // 3500. If the sync clock is unavailable, the field becomes null.
        curt.try_time?.try_time_millisecond?.let {
            val startTime = it.toLong()
            curt.try_time?.try_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(startTime)
        }
        // Code 400 marks success (is_success 1); any other code, and a null code treated as -1,
        // gives 0.
        curt.is_success = if ((code ?: -1) == 400) 1 else 0

        mainZoneName?.let {
            curt.game_zone = mainZoneName
        }

        // md5 中记录的是文件路径，存在时替换为该文件的 MD5
        curt.geoip?.apply {
            // A blank value or a path to a missing file sets source to 0 and md5 to null;
            // otherwise md5 becomes the hash of that file's content.
            val cleanMd5 = this.md5
            if (cleanMd5.isNullOrBlank() || !File(cleanMd5).exists())
            {
                this.source = 0
                this.md5 = null
            } else {
                this.md5 = QyMd5Util.getInstance().fileMd5(File(cleanMd5))
            }
        }
        // 错误码映射
        curt.error_detail?.apply {
            // Normalized after merging, so the code that gets mapped is the one actually kept.
            error_code = QyAccToolUtils.getInstance().normalizeErrorCode(error_code)
        }
        // isSubChannel keeps its default of false, so the callback updates attemptReported and
        // attemptBean.
        commitAttemptCore(context, JsonUtils.toJson(curt), isRetryMode = isRetryMode)
    }

    /**
     * @Decription:
     * 回传质量触发点
     */
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        if (null == context || qualityReported) return
        // Only the three listed causes count as a normal close; any other cause, including null,
        // is treated as offline.
        val normalClose = curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserSwitchGame
                || curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserNormalStop
                || curStopAccInfo == QyAccReportStatistics.StopAccForCause.AppLayerCallStop
        val curt = qualityBean ?: return
        qualityReported = true

        curt.close_way?.apply {
            // Normal close gives code 1 "NORMAL"; anything else gives code 2 "OFFLINE".
            code = if (normalClose) 1 else 2
            name = if (normalClose) "NORMAL" else "OFFLINE"
        }
        curt.error_detail?.apply {
            // When no error has been recorded, the code defaults to 0 for a normal close and -1
            // for an offline one.
            if (error_code == null || error_code!! < 0) error_code = if (normalClose) 0 else -1
        }
        curt.error_detail?.apply {
            error_msg += "[${getVpnEventStr(context)}($curStopAccInfo)]"
        }
        curt.acct_time?.apply { end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill() }

        mainZoneName?.let {
            curt.game_zone = mainZoneName
        }

        // Each Map argument overwrites the value, so the last Map decides. A missing key or a
        // non-Boolean value gives null.
        var waitSwitchAccGame: Boolean? = null
        if (extraObj.isNotEmpty()) {
            extraObj.forEach {
                if (it !is Map<*, *>) return@forEach
                waitSwitchAccGame = it[QyAccReportStatistics.ParamKey.WaitSwitchAccGame] as? Boolean
            }
        }
        // When lib-ping samples were collected, the gateway sums are turned into averages, for
        // example a delay sum of 300 over count 3 gives 100. With no delay samples the delay
        // becomes -1; packet loss without samples is left as it is.
        val reportBodyJson = if (curt.isLibUploaded == true) {
            curt.client_to_vpngateway?.apply {
                if (delay?.count != null && delay!!.count!! > 0) {
                    delay?.value = QyAccToolUtils.getInstance().formatFloat(((curt.client_to_vpngateway?.delay?.value?.toFloat() ?: 0f) / (curt.client_to_vpngateway?.delay?.count?.toFloat() ?: 1f)), 0)?.toInt() ?: -1
                } else {
                    delay?.value = -1
                }
                if (pack_loss?.count != null && pack_loss!!.count!! > 0) {
                    pack_loss?.value = QyAccToolUtils.getInstance().formatFloat(((curt.client_to_vpngateway?.pack_loss?.value?.toFloat() ?: 0f) / (curt.client_to_vpngateway?.pack_loss?.count?.toFloat() ?: 1f)), 0)?.toInt() ?: -1
                }
            }
            // The bean is serialized, and the internal count fields are removed from both
            // measurement blocks before sending.
            JsonUtils.parseJSONObject(JsonUtils.toJson(curt)).apply {
                this?.optJSONObject("client_to_frontnode")?.apply {
                    if (has("count")) remove("count")
                    optJSONObject("delay")?.apply {
                        if (has("count")) remove("count")
                    }
                    optJSONObject("pack_loss")?.apply {
                        if (has("count")) remove("count")
                    }
                }
                this?.optJSONObject("client_to_vpngateway")?.apply {
                    if (has("count")) remove("count")
                    optJSONObject("delay")?.apply {
                        if (has("count")) remove("count")
                    }
                    optJSONObject("pack_loss")?.apply {
                        if (has("count")) remove("count")
                    }
                }
            }

        } else {
            // Without lib-ping data, the measurement fields are removed and the whole gateway
            // block is dropped.
            JsonUtils.parseJSONObject(JsonUtils.toJson(curt)).apply {
                this?.optJSONObject("client_to_frontnode")?.apply {
                    remove("ping_times")
                    remove("count")
                    remove("delay")
                    remove("pack_loss")
                    remove("network_shake")
                }
                if (this?.has("client_to_vpngateway") == true) {
                    this.remove("client_to_vpngateway")
                }
            }
        }
        // Any serialized contrast_detection is removed first, then replaced by delayDetectArray
        // when that array exists.
        reportBodyJson?.apply {
            if (has("contrast_detection")) {
                remove("contrast_detection")
            }
        }
        delayDetectArray?.let { arr ->
            reportBodyJson?.put("contrast_detection", arr)
        }
        // isLibUploaded is only used locally and is never sent.
        reportBodyJson?.apply {
            if (has("isLibUploaded")) {
                remove("isLibUploaded")
            }
        }
        // The raw client_delay_json string is parsed, its client_delay array is lifted to the top
        // level, and the string field is removed in every case.
        val clientDelayJsonObj: JSONObject?
        if (curt.client_delay_json.isNullOrBlank()) {
            clientDelayJsonObj = null
        } else {
            clientDelayJsonObj = JsonUtils.parseJSONObject(curt.client_delay_json)
        }
        clientDelayJsonObj?.apply {
            if (has("client_delay")) {
                reportBodyJson?.put("client_delay", clientDelayJsonObj.optJSONArray("client_delay"))
            }
        }
        reportBodyJson?.apply {
            remove("client_delay_json")
        }
        // waitSwitchAccGame is passed on to TreasureQualityCallback.
        commitQyAcctQualityCore(context, reportBodyJson?.toString(), isFromSwitchAcc = waitSwitchAccGame)
    }

    override fun reportApiCode(apiCode: Int?) {
    }

    /**
     * @Decription:
     * 尝试环节的补发处理
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        // Resends the current attempt without checking or setting attemptReported. With
        // isSupplement true and a context, the localized supplement marker is appended to
        // error_msg first.
        attemptBean?.apply {
            if (true == isSupplement && null != context) {
                error_detail?.apply {
                    error_msg += "【${context.getString(R.string.msg_stop_acc_supplement)}】"
                }
            }
        }
        commitAttemptCore(context, JsonUtils.toJson(attemptBean))
    }

    override fun reportPkgMd5(flag: Int?, md5: String?) {
        // This md5 may be a file path; reportAccError later replaces it with that file's hash or
        // clears it.
        attemptBean?.geoip?.apply {
            source = flag
            this.md5 = md5
        }
    }

    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {
    }
    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
        additionalNodeUploadInfo?.apply {
            // Only DELAY_DETECTION_AVERAGE events are used. Each one adds one sample to running
            // sums that reportStopAcc later averages.
            if (eventName != "DELAY_DETECTION_AVERAGE") return
            data?.also {
                // libPing触发采集
                qualityBean?.isLibUploaded = true
                // Marks that lib-ping data exists, which makes reportStopAcc average the sums
                // instead of dropping the gateway block.
                qualityBean?.client_to_frontnode = it.local?.ip.orEmpty()
                qualityBean?.client_to_vpngateway?.apply {
                    ip = it.tunnel?.ip.orEmpty()

                    it.tunnel?.ping_times?.also {
                        val times = it.toInt()
                        // Negative ping counts are skipped. A counter that is null stays null,
                        // because null?.plus gives null.
                        if (times >= 0) {
                            count = count?.plus(1)
                            ping_times = ping_times?.plus(times)
                        }
                    }

                    it.tunnel?.delay?.also {
                        // Example: samples of 80 and 120 leave value 200 and count 2, which
                        // reportStopAcc reports as 100.
                        if ((it.value ?: -1) >= 0) {
                            delay?.count = delay?.count?.plus(1)
                            delay?.value = delay?.value?.plus(it.value ?: 0)
                            delay?.unit = it.unit ?: "ms"
                        }
                    }

                    it.tunnel?.pack_loss?.also {
                        // A packet loss sample counts only when both its value and its loss_times
                        // are non-negative.
                        if ((it.value ?: -1) >= 0 && (it.loss_times ?: -1) >= 0) {
                            pack_loss?.count = pack_loss?.count?.plus(1)
                            pack_loss?.times = pack_loss?.times?.plus(it.loss_times ?: 0)
                            pack_loss?.value = pack_loss?.value?.plus(it.value ?: 0)
                            pack_loss?.unit = it.unit ?: "%"
                        }
                    }
                }
            }
        }
    }

    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        switchMsgResult?.let {
            // Each reported switch result is appended to the list. switch_times then goes up by
            // one, with a null count giving (-1)+1 = 0.
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(switchMsgResult)
        }
        qualityBean?.dual_channel_acct_result?.switch_times = (qualityBean?.dual_channel_acct_result?.switch_times ?: -1) + 1
    }

    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        // Clears all session state. lastAttemptBean, lastQualityBean and clientType are left
        // untouched, and sessionId stays null unless recreateOnceGroupId is true.
        this.sessionId = null
        this.attemptBean = null
        this.qualityBean = null
        this.attemptReported = false
        this.qualityReported = false
        this.logUploaded = false
        vpnEventRecordKey?.let {
            this.vpnEventKey = it
        }
        if (recreateOnceGroupId) refreshSessionId()
        otherMultiLinkHopNodes = null
        this.reportedAreas = ArrayList()
        this.reportedQualityAreas = ArrayList()
        this.delayDetectArray = null
        this.ipAreaArray = null
        this.subAttemptBean = null
        this.subQualityBean = null
        this.multiLinkDetected = false
        this.normalZoneId = null
        this.multiZoneId = null
    }

    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
        try {
            // Uploads at most once until logUploaded is cleared; a missing log file ends the call
            // without changes.
            if (null == context || !isNeedUpload || logUploaded) return
            val path = context.externalCacheDir?.path + File.separator + QyAccelerator.peekInstance()?.qyAccConfig?.getLogFolder()
            val mLogFile = File(path, QyAccelerator.peekInstance()?.qyAccConfig?.getLogFileName() + ".txt")
            if (!mLogFile.exists()) return

            // The flag is set before the upload starts, so further calls are skipped until
            // LogUploadCallback runs.
            setStreamWebVpnLogUploaded(this, true)
            if (extraObj.isNotEmpty()) {
                extraObj.forEach {
                    // Each String extra is appended to the log as its own timestamped line before
                    // the file is renamed.
                    if (it is String) appendLogLine(mLogFile, it)
                }
            }
            // The upload name is made from the device id, the sync time, the user id, the user
            // name and a fixed build tag.
            val newLogFile = File(path, String.format(
                "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                QyAccelerator.peekInstance()?.getDeviceUuid(),
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                qyUid,
                qyUserName,
                "20260818_151728"
            ))

            // The boolean result of renameTo is not checked.
            mLogFile.renameTo(newLogFile)

            val reqBody = newLogFile.asRequestBody("application/octet-stream".toMediaType())
            val part = MultipartBody.Part.createFormData("file", newLogFile.name, reqBody)
            // The upload runs on the default executor, not on the calling thread.
            QyAccToolUtils.getInstance().getDefaultExecutor().execute { uploadPart(part, newLogFile, this@OnlineTreasureStatisticsReporter) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun appendLogLine(mLogFile: File?, msgStr: String?) {
        // Opens the file in append mode and writes one UTF-8 line prefixed with the sync time; IO
        // errors are printed and ignored.
        if (mLogFile == null || !mLogFile.exists() || msgStr.isNullOrBlank()) return
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(mLogFile, true)
            fos.write("${QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")} ${msgStr}\n".toByteArray(Charsets.UTF_8))
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(JSONException::class)
    private fun findAreaByIp(subIp: String?): String? {
        // Linear search: the first JSONObject whose address equals subIp and that has an area key
        // wins. Other entries are skipped, and no match gives null.
        if (subIp == null || subIp.isBlank()) return null
        ipAreaArray?.takeIf { it.length() > 0}?.apply {
            for (i in 0 until length()) {
                (get(i) as? JSONObject)?.let {
                    if (!it.has("address") || it.optString("address") != subIp || !it.has("area")) return@let
                    return it.optString("area")
                }
            }
        }
        return null
    }

    private fun commitQyAcctQualityCore(context: Context?, reportBodyJson: String?, isSubChannel: Boolean? = false, isFromSwitchAcc: Boolean? = null) {
        QyAccToolUtils.getInstance().writeLog("====>commitQyAcctQualityCore====>context:$context==>isSubChannel:$isSubChannel==>isFromSwitchAcc:$isFromSwitchAcc", false)
        // A null context ends the call after logging. A null body is sent as an empty JSON string
        // by QualityBodyProvider.
        context ?: return
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            QualityBodyProvider(reportBodyJson),
            QyAccelerator.peekInstance()?.qyAccConfig?.getServerAddressReport(),
            curNetRequesterResultCallback = TreasureQualityCallback(isFromSwitchAcc, isSubChannel, this@OnlineTreasureStatisticsReporter)
        )
    }

    @Throws(JSONException::class)
    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        if (null == context) return
        // Works on a deep copy made by serializing and deserializing attemptBean, so the main
        // report is not changed. When attemptBean is null, subAttemptBean is changed directly.
        val tempReportBean = if (attemptBean == null) subAttemptBean else QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(attemptBean)) as QyAccOnlineTreasureAttemptBean?
        tempReportBean?.apply {
            // errMsg is expected to be JSON with type, area, address and eventName. Text that is
            // not JSON gives a null type and goes to the else branch.
            val strObj = JsonUtils.parseJSONObject(errMsg)
            val tarType = strObj?.optString("type")
            val tarArea = strObj?.optString("area")

            if ("multiLink" == tarType) {
                // Skips an area that already had its sub-channel attempt sent.
                if (!tarArea.isNullOrBlank() && reportedAreas.contains(tarArea)) {
                    QyAccToolUtils.getInstance().writeLog("=======>子通道加速尝试${tarArea}上报过了,Skip", false)
                    return
                }
                // Returns false when there is no node list for the area, in which case nothing is
                // sent and the area is not recorded.
                if (fillAreaMultiHop(tarArea, this)) {
                    tarArea?.let { reportedAreas.add(it) }

                    // eventName "SUCCESS", in any letter case, gives is_success 1; anything else
                    // gives 0.
                    is_success = if (strObj?.optString("eventName").equals("SUCCESS", true)) 1 else 0
                    game_zone_id = null
                    game_zone = tarArea
                    speed_mode?.mode_code = null
                    speed_mode?.mode_name = null
                    client_to_frontnode?.apply {
                        // optString returns an empty string for a missing key, so an empty
                        // address falls back to subIp as well.
                        this.ip = strObj?.optString("address").takeUnless { it.isNullOrEmpty() } ?: subIp
                    }
                    client_to_frontnode?.cn2_ip = null
                    client_to_frontnode?.cn2_download_ip = null
                    error_detail?.error_code = code
                    error_detail?.error_msg = errMsg
                    geoip?.source = null
                    geoip?.md5 = null
                    try_time?.try_time_millisecond = 0L

                    // subchannel marks the copy; the true passed to commitAttemptCore keeps the
                    // callback from touching reporter state.
                    subchannel = 1
                    commitAttemptCore(context, JsonUtils.toJson(this), true)
                }
            } else {
                // The area comes from the message, else from the IP lookup, else the copied main
                // zone stays.
                if (!tarArea.isNullOrBlank()) {
                    game_zone = tarArea
                } else {
                    findAreaByIp(subIp)?.let { game_zone = it }
                }
                game_zone_id = null
                speed_mode?.mode_code = null
                speed_mode?.mode_name = null
                client_to_frontnode?.ip = subIp
                client_to_frontnode?.cn2_ip = null
                client_to_frontnode?.cn2_download_ip = null
                cn2_band?.downband = null
                cn2_band?.loadband = null
                cn2_band?.is_downtransit = null
                cn2_band?.is_loadtransit = null
                error_detail?.error_code = code
                error_detail?.error_msg = errMsg
                geoip?.source = null
                geoip?.md5 = null
                try_time?.try_time_millisecond = 0L

                subchannel = 1
                commitAttemptCore(context, JsonUtils.toJson(this), true)
            }
        }
    }

    @Throws(JSONException::class)
    override fun reportNodeQualityFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        if (null == context) return
        // Same copy-or-fallback rule as reportNodeFailure, applied to the quality bean and
        // subQualityBean.
        val tempReportBean = if (qualityBean == null) subQualityBean else QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(qualityBean)) as QyAccOnlineTreasureQualityBean?
        tempReportBean?.apply {
            val strObj = JsonUtils.parseJSONObject(errMsg)
            val tarType = strObj?.optString("type")
            val tarArea = strObj?.optString("area")

            if ("multiLink" == tarType) {
                if (!tarArea.isNullOrBlank() && reportedQualityAreas.contains(tarArea)) {
                    QyAccToolUtils.getInstance().writeLog("=======>子通道加速质量${tarArea}上报过了,Skip", false)
                    return
                }
                if (fillAreaMultiHop(tarArea, qyAcctSubQualityBean = this)) {
                    tarArea?.let { reportedQualityAreas.add(it) }

                    game_zone_id = null
                    game_zone = tarArea
                    speed_mode?.mode_code = null
                    speed_mode?.mode_name = null
                    // The quality bean holds the front node as a plain address string; an empty or
                    // missing address falls back to subIp.
                    client_to_frontnode = strObj?.optString("address").takeUnless { it.isNullOrEmpty() } ?: subIp
                    dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
                    dual_channel_acct_result?.switch_times = 0
                    error_detail?.error_code = code
                    error_detail?.error_msg = errMsg
                    acct_time?.start_time = 0L
                    acct_time?.end_time = 0L
                    isLibUploaded = null
                    client_delay_json = null

                    subchannel = 1
                    // contrast_detection is stripped, so delay detection data is sent only with
                    // the main quality report.
                    JsonUtils.parseJSONObject(JsonUtils.toJson(this))?.let { reportBodyJson ->
                        if (reportBodyJson.has("contrast_detection")) {
                            reportBodyJson.remove("contrast_detection")
                        }
                        // The third argument is isSubChannel = true, which leaves the reporter's
                        // quality state untouched.
                        commitQyAcctQualityCore(context, reportBodyJson.toString(), true)
                    }
                }
            } else {
                if (!tarArea.isNullOrBlank()) {
                    game_zone = tarArea
                } else {
                    findAreaByIp(subIp)?.let { game_zone = it }
                }
                game_zone_id = null
                speed_mode?.mode_code = null
                speed_mode?.mode_name = null
                client_to_frontnode = subIp
                dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
                dual_channel_acct_result?.switch_times = 0
                error_detail?.error_code = code
                error_detail?.error_msg = errMsg
                acct_time?.start_time = 0L
                acct_time?.end_time = 0L
                isLibUploaded = null
                client_delay_json = null

                subchannel = 1
                JsonUtils.parseJSONObject(JsonUtils.toJson(this))?.let { reportBodyJson ->
                    if (reportBodyJson.has("contrast_detection")) {
                        reportBodyJson.remove("contrast_detection")
                    }
                    commitQyAcctQualityCore(context, reportBodyJson.toString(), true)
                }
            }
        }
    }

    fun fillAreaMultiHop(areaName: String?, qyAcctSubAttemptBean: QyAccOnlineTreasureAttemptBean? = null, qyAcctSubQualityBean: QyAccOnlineTreasureQualityBean? = null): Boolean {
        // Fails for a null or blank area, an empty map, or an area without nodes. It returns true
        // whenever the area has a node list, even when no bean is passed.
        if (areaName == null || areaName.isBlank() || otherMultiLinkHopNodes.isNullOrEmpty()) return false
        val nodes = otherMultiLinkHopNodes!![areaName] ?: return false

        val attMultiWithEncryIps = ArrayList<QyAccOnlineTreasureAttemptBean.MultiHopIp>()
        val qualityMultiWithEncryIps = ArrayList<QyAccOnlineTreasureQualityBean.MultiHopIp>()
        var minPathDelay = 9999f

        nodes.forEach { node ->
            node.delaySum?.let {
                minPathDelay = min(it.toFloat(), minPathDelay)
            }
            val withEncryIps = ArrayList<String?>()
            node.paths?.forEach { path ->
                withEncryIps.add(path?.ip)
            }
            attMultiWithEncryIps.add(QyAccOnlineTreasureAttemptBean.MultiHopIp(node.delaySum, withEncryIps, node.pathDelays?.toMutableList<Float?>()))
            qualityMultiWithEncryIps.add(QyAccOnlineTreasureQualityBean.MultiHopIp(withEncryIps))
        }

        // 加密密钥取公共密钥 MD5 的前 16 位
        val keyMd5 = QyMd5Util.instance.getMd5Str(QyAccelerator.peekInstance()?.qyAccConfig?.getCommonAesDesKey()?.toByteArray(Charsets.UTF_8))
        val encryptKey = keyMd5?.substring(0, 16)

        // Only the beans actually passed in receive their encrypted list.
        val strArray1 = JsonUtils.listToJson(attMultiWithEncryIps)
        if (!strArray1.isNullOrBlank() && null != qyAcctSubAttemptBean) {
            qyAcctSubAttemptBean.multi_hop_ip_encry = AcceleratorUtils.peekInstance().encodeToString(CryptoHelper.instance.encrypt(encryptKey, strArray1.toByteArray(Charsets.UTF_8)))
        }

        val strArray2 = JsonUtils.listToJson(qualityMultiWithEncryIps)
        if (!strArray2.isNullOrBlank() && null != qyAcctSubQualityBean) {
            qyAcctSubQualityBean.multi_hop_ip_encry = AcceleratorUtils.peekInstance().encodeToString(CryptoHelper.instance.encrypt(encryptKey, strArray2.toByteArray(Charsets.UTF_8)))
        }
        // Only the quality bean receives the best delay, and only when some node supplied a
        // delaySum.
        if (minPathDelay < 9999f) qyAcctSubQualityBean?.game_delay?.value = minPathDelay
        return true
    }

    /**
     * 加速尝试上报
     */
    class AttemptBodyProvider(private val json: String) : QyNetRequester.QyNetRequesterProvideMethod<ApiService,Any> {
        /**
         * Sends the JSON with a Login-Credential header; a missing token is sent as an empty
         * string.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val requestBody = json.toRequestBody("application/json".toMediaType())
            return retrofitService.submitTreasureAttempt(
                requestBody, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken?:""))
            )
        }
    }

    /**
     * 加速尝试上报回调
     */
    class TreasureAttemptCallback(private val subChannel: Boolean?, private val reporter: OnlineTreasureStatisticsReporter, private val retainBean: Boolean?) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            // A sub-channel success only logs.
            QyAccToolUtils.getInstance().writeLog("=======>${if(true == subChannel) "子通道" else ""}加速尝试上报成功")
            if(true == subChannel) {
                return
            }
            // 上报成功后保留一份副本
            reporter.lastAttemptBean = QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(reporter.attemptBean)) as QyAccOnlineTreasureAttemptBean?
            if(true == retainBean) {
                reporter.attemptBean?.error_detail?.error_msg = ""
                reporter.lastAttemptBean?.error_detail?.error_msg = ""
            } else {
                reporter.attemptBean = null
            }
            reporter.attemptReported = false
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>${if(true == subChannel) "子通道" else ""}加速尝试上报失败!($httpCode)$errMsg")
            if(true == subChannel) {
                return false
            }
            // On failure the bean is kept and the flag cleared, so reportAccError can send again.
            reporter.attemptReported = false
            return false
        }
    }

    /**
     * 加速质量上报
     */
    class QualityBodyProvider(private val json: String?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService,Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // A null body is sent as an empty JSON string.
            val requestBody = (json ?: "").toRequestBody("application/json".toMediaType())
            return retrofitService.submitTreasureQuality(
                requestBody, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken?:""))
            )
        }
    }

    /**
     * 加速质量上报回调
     */
    class TreasureQualityCallback(private val subChannel: Boolean?, private val clearErrorMsg: Boolean?, private val reporter: OnlineTreasureStatisticsReporter) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            // reportStopAcc passes waitSwitchAccGame as the first argument, and sub-channel sends
            // pass true as the second. When either is true, the reporter's state is left alone.
            QyAccToolUtils.getInstance().writeLog("===($subChannel)===>${if(true == clearErrorMsg) "子通道" else ""}加速质量上报成功")
            if(true != clearErrorMsg && true != subChannel) {
                reporter.lastQualityBean = QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(reporter.qualityBean)) as QyAccOnlineTreasureQualityBean?
                reporter.qualityBean = null
                reporter.qualityReported = false
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("===($subChannel)===>${if(true == clearErrorMsg) "子通道" else ""}加速质量上报失败!($httpCode)$errMsg")
            // On failure qualityBean is kept and the flag cleared, so reportStopAcc can send
            // again.
            if(true != clearErrorMsg && true != subChannel) {
                reporter.qualityReported = false
            }
            return false
        }
    }

    /**
     * 加速日志文件上传
     */
    class MultipartBodyProvider(private val part: MultipartBody.Part) : QyNetRequester.QyNetRequesterProvideMethod<ApiService,Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // Sends two fixed text fields, the file part and the credential header.
            return retrofitService.uploadVpnLog(
                "basic".toRequestBody("text/plain".toMediaType()),
                "0".toRequestBody("text/plain".toMediaType()),
                part, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken?:""))
            )

        }
    }

    /**
     * 加速日志上报回调
     */
    class LogUploadCallback(private val file: File, private val reporter: OnlineTreasureStatisticsReporter) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
            try {
                // Deletes the uploaded file; delete failures are printed and ignored.
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            reporter.logUploaded = false
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpCode)$errMsg")
            try {
                // 超过8MB的日志文件直接删除
                if (file.length() > 8388608L) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // logUploaded is reset on both outcomes, as it is in onSuccess.
            reporter.logUploaded = false
            return false
        }
    }

    // 清除本地缓存的事件记录
    class ClearVpnEventAction(private val context: Context, private val reporter: OnlineTreasureStatisticsReporter) : () -> Unit {
        override fun invoke() {
            // The key is read when the task runs, so a key change made before then decides which
            // entry is removed.
            SpUtils.remove(context, reporter.vpnEventKey)
        }
    }

    // 追加一条事件记录到本地缓存
    class AppendVpnEventAction(private val context: Context, private val reporter: OnlineTreasureStatisticsReporter, private val event: String) : () -> Unit {
        override fun invoke() {
            val saved = SpUtils.getString(context, reporter.vpnEventKey)
            // Example: a stored "A-" with event "B" becomes "A-B-", which getVpnEventStr shows as
            // "A-B".
            val eventStr = (saved ?: "") + event + "-"
            SpUtils.putString(context, reporter.vpnEventKey, eventStr)
            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:" + reporter.getVpnEventStr(context))
        }
    }

}
