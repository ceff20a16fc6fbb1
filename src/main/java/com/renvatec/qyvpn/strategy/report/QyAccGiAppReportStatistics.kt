/*
 * Collects statistics for one acceleration session into an attempt bean (the connection try) and a
 * quality bean (the session outcome), fills both from callbacks during the session, and posts them
 * as JSON to the report server. reportGameInfo and reportGameSession create the beans and copy
 * reportId into them as the group id, so resetInitAllData or regenerateReportId must run first.
 * Until the beans exist, most setters do nothing. reportAccError and reportStopAcc each finalize
 * and send once per session. The node-failure methods send modified copies flagged as sub-channel
 * reports, and reportStopAcc turns delay and loss sums from reportAdditionalNode into averages.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.utils.QyMd5Util

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccGiAppAttemptBean
import com.renvatec.qyvpn.bean.QyAccGiAppQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetTimeoutConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.min
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils

class QyAccGiAppReportStatistics : QyAccReportStatistics {
    /**
     * Created by reportGameInfo and null until then, so attempt-side setters called earlier are
     * dropped through their safe calls.
     */
    var attemptBean: QyAccGiAppAttemptBean? = null
    /**
     * Created by reportGameSession; quality-side setters called before that are dropped.
     */
    var qualityBean: QyAccGiAppQualityBean? = null
    /**
     * Group id copied into both beans when they are created and returned by getStatisticsName;
     * null until regenerateReportId runs.
     */
    var reportId: String? = null
    /**
     * One-shot guard for reportAccError; only resetInitAllData clears it.
     */
    var errorHandled = false
    /**
     * One-shot guard for reportStopAcc; only resetInitAllData clears it.
     */
    var stopReported = false
    /**
     * Set when the log file is found, before the upload starts, so a second login in the same
     * session does not upload again even if the first upload fails.
     */
    var logUploaded = false
    var clientType: Int? = null
    /**
     * When set, it replaces game_zone in the final attempt and quality reports.
     */
    var mainZoneName: String? = null
    /**
     * Hop nodes keyed by area name; fillAreaMultiHops looks up the area carried in a multiLink
     * failure message here.
     */
    var otherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>? = null
    /**
     * Areas whose multiLink sub-channel attempt has already been sent; a repeated area is skipped.
     */
    var reportedAreas = ArrayList<String>()
    /**
     * Same deduplication as reportedAreas, for sub-channel quality reports.
     */
    var reportedQualityAreas = ArrayList<String>()
    /**
     * Delay samples gathered by reportDelayDetection; attached as contrast_detection only to the
     * main quality report.
     */
    var contrastDetections: JSONArray? = null
    /**
     * Array of node objects with address and area fields, searched by findAreaByIp.
     */
    var multiZoneNodeArray: JSONArray? = null
    /**
     * Used as the template in reportNodeFailure only when attemptBean is null; in that case it is
     * edited in place, not copied.
     */
    var subAttemptBean: QyAccGiAppAttemptBean? = null
    /**
     * Used as the template in reportNodeQualityFailure only when qualityBean is null; in that case
     * it is edited in place.
     */
    var subQualityBean: QyAccGiAppQualityBean? = null
    var multiLinkDetected = false
    /**
     * Zone id tagged onto delay samples without is_hop; a null value makes reportDelayDetection
     * drop the sample.
     */
    var normalZoneId: Int? = null
    /**
     * Zone id tagged onto delay samples whose is_hop is true.
     */
    var multiZoneId: Int? = null
    /**
     * Storage key read through SpUtils by getVpnEventStr; resetInitAllData replaces it when a key
     * is passed.
     */
    var vpnEventKey: String = "QyVpnEventStr"

    // Kept with the report callbacks in StartGameAccForStartVpn.kt: whether an attempt, quality
    // or log report is under way (set when the request goes out, cleared by its callback), and
    // the last attempt/quality beans that were sent.
    var isReporting = false
    var isQualityReporting = false
    var isUploading = false
    var lastAttemptBean: QyAccGiAppAttemptBean? = null
    var lastQualityBean: QyAccGiAppQualityBean? = null

    /**
     * Only positive codes are recorded. A blank message becomes a placeholder containing the code,
     * so code 12 with an empty message stores SoLayerErrMsgEmpty(12). The code then stays
     * non-negative, so reportAccError and reportStopAcc keep it instead of their own.
     */
    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        if (errCode != null && errCode > 0) {
            val finalMsg = if (errMsg == null || errMsg.isBlank()) "SoLayerErrMsgEmpty($errCode)" else errMsg
            if (attemptBean != null) {
                attemptBean!!.error_detail?.error_code = errCode
                attemptBean!!.error_detail?.error_msg = finalMsg
            }
            if (qualityBean != null) {
                qualityBean!!.error_detail?.error_code = errCode
                qualityBean!!.error_detail?.error_msg = finalMsg
            }
        }
    }

    /**
     * Each non-null argument overwrites its cn2_band field and null arguments keep the earlier
     * value; nothing is stored if attemptBean or cn2_band is null.
     */
    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        if (isLoadTransit != null) attemptBean?.cn2_band?.is_loadtransit = isLoadTransit
        if (loadBand != null) attemptBean?.cn2_band?.loadband = loadBand
        if (isDownTransit != null) attemptBean?.cn2_band?.is_downtransit = isDownTransit
        if (downBand != null) attemptBean?.cn2_band?.downband = downBand
    }

    /**
     * A null address keeps the value already stored.
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        if (cn2LoadIp != null) attemptBean?.client_to_frontnode?.cn2_ip = cn2LoadIp
        if (cn2DownIp != null) attemptBean?.client_to_frontnode?.cn2_download_ip = cn2DownIp
    }

    /**
     * Runs ClearLocalRecordsAction as a background task; nothing happens without a context.
     */
    override fun onLifecycleStart(context: Context?) {
        if (context == null) return
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true, ClearLocalRecordsAction(context, this))
    }

    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName")
        // A mode that does not parse gives null, so both beans record mode name "-" and mode code
        // 0.
        val result = QyAccToolUtils.getInstance().parseAccMode(modeName)

        attemptBean?.let { bean ->
            bean.speed_mode?.let {
                it.mode_name = result?.modeName() ?: "-"
                it.mode_code = result?.modeCode ?: 0
            }
        }

        qualityBean?.let { bean ->
            bean.speed_mode?.let {
                it.mode_name = result?.modeName() ?: "-"
                it.mode_code = result?.modeCode ?: 0
            }
        }
    }

    /**
     * Dispatches on paramKey and checks the runtime type of paramVal; a value of the wrong type is
     * ignored without error. The method always returns null.
     */
    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        when (paramKey) {
            QyAccReportStatistics.ParamKey.UseTlsSuccess -> {
                if (paramVal is String) {
                    // A successful TLS record replaces any earlier one in both beans.
                    val tlsOk: QyAccGiAppAttemptBean.TlsOk? = JsonUtils.fromJson(paramVal, QyAccGiAppAttemptBean.TlsOk::class.java)
                    if (tlsOk != null) {
                        attemptBean?.report_use_tls = tlsOk
                        qualityBean?.report_use_tls = tlsOk
                    }
                }
            }

            QyAccReportStatistics.ParamKey.UseTlsFailure -> {
                if (paramVal is String) {
                    val tlsErr: QyAccGiAppAttemptBean.TlsErr? = JsonUtils.fromJson(paramVal, QyAccGiAppAttemptBean.TlsErr::class.java)
                    if (tlsErr != null) {
                        // Failures accumulate: the list is created when null or empty, and the
                        // same object is added to both beans.
                        if (attemptBean?.report_use_tls_failed.isNullOrEmpty()) attemptBean?.report_use_tls_failed = ArrayList()
                        attemptBean?.report_use_tls_failed?.add(tlsErr)
                        if (qualityBean?.report_use_tls_failed.isNullOrEmpty()) qualityBean?.report_use_tls_failed = ArrayList()
                        qualityBean?.report_use_tls_failed?.add(tlsErr)
                    }
                }
            }

            QyAccReportStatistics.ParamKey.UpdateUsedSplitFlowVer -> {
                if (paramVal is String) attemptBean?.config_version = paramVal
            }

            QyAccReportStatistics.ParamKey.MultiZoneNodeJsonAry -> {
                // The array is kept by reference and read later by findAreaByIp.
                if (paramVal is JSONArray) multiZoneNodeArray = paramVal
            }

            QyAccReportStatistics.ParamKey.DelayDetectionResult -> {
                if (paramVal is String) qualityBean?.client_delay_json = paramVal
            }

            QyAccReportStatistics.ParamKey.UpdateClientType -> {
                if (paramVal is Int) {
                    this.clientType = paramVal
                    attemptBean?.client_type = clientType
                    qualityBean?.client_type = clientType
                }
            }

            // Only a non-empty relayInfo array is kept. It is wrapped in a new object holding that
            // key alone, which replaces common_stop_additional in the quality bean.
            QyAccReportStatistics.ParamKey.HotSpotRelayServerInfo -> {
                if (paramVal is String) {
                    val json = JsonUtils.parseJsonObject(paramVal)
                    if (json != null && json.has("relayInfo")) {
                        val relayInfoArr = json.optJSONArray("relayInfo")
                        if (relayInfoArr != null && relayInfoArr.length() > 0) {
                            val additionalObj = JSONObject()
                            additionalObj.put("relayInfo", relayInfoArr)
                            qualityBean?.common_stop_additional = JsonUtils.fromJsonByType(additionalObj.toString(), ReportMapType())
                        }
                    }
                }
            }

            else -> {}
        }
        // Every branch falls through to here, so callers always get null.
        return null
    }

    override fun getStatisticsName(): String? {
        return reportId
    }

    /**
     * Replaces any previous attempt bean. try_time starts as the current synced timestamp, and
     * reportAccError later turns it into an elapsed duration.
     */
    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        val curTime = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        val tryTime = QyAccGiAppAttemptBean.TryTime(curTime)
        val mobileNetName = AcceleratorUtils.peekInstance().getNetworkTypeName(context)
        val groupId = reportId
        val frontNode = QyAccGiAppAttemptBean.ClientToFrontNode()
        val errorDetail = QyAccGiAppAttemptBean.ErrorDetail()
        val speedMode = QyAccGiAppAttemptBean.SpeedMode()
        attemptBean = QyAccGiAppAttemptBean(
            tryTime,
            mobileNetName,
            groupId,
            gameId,
            gameZoneName,
            gameZoneId,
            gameName,
            frontNode,
            errorDetail,
            speedMode,
            QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Replaces any previous quality bean. close_way starts at code 0 until reportStopAcc sets 1 or
     * 2.
     */
    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        val curTime = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        val qualityTime = QyAccGiAppQualityBean.QualityTime(curTime)
        val mobileNetName = AcceleratorUtils.peekInstance().getNetworkTypeName(context)
        val groupId = reportId
        val clientToFrontNode = QyAccGiAppQualityBean.ClientToFrontNode()
        val closeWaySucc = QyAccGiAppQualityBean.CloseWay(0)
        val errorDetail = QyAccGiAppQualityBean.ErrorDetail()
        val speedMode = QyAccGiAppQualityBean.SpeedMode()
        qualityBean = QyAccGiAppQualityBean(
            qualityTime,
            mobileNetName,
            groupId,
            gameId,
            gameZoneName,
            gameZoneId,
            gameName,
            clientToFrontNode,
            closeWaySucc,
            errorDetail,
            speedMode,
            QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Finalizes and sends the attempt report at most once per session; a missing context or bean
     * returns before the guard is set, so a later call can still send. An existing non-negative
     * error code is kept. The new text is appended in brackets, so message M, errMsg timeout,
     * event record E and code 500 give M[timeout(E)(500)].
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        if (context == null || errorHandled || attemptBean == null) return
        errorHandled = true
        if (attemptBean!!.error_detail == null || attemptBean!!.error_detail?.error_code == null || attemptBean!!.error_detail?.error_code!! < 0) {
            attemptBean!!.error_detail?.error_code = code
        }
        attemptBean!!.error_detail?.error_msg = attemptBean!!.error_detail?.error_msg.toString() + "[$errMsg(${getVpnEventStr(context)})($code)]"

        // Turns the stored start time into elapsed time. A start of 1000 and a current time of
        // 4500 give 3500; without an accelerator instance the field becomes null.
        if (attemptBean?.try_time != null && attemptBean?.try_time?.try_time_millisecond != null) {
            val tryTime = attemptBean!!.try_time!!.try_time_millisecond!!.toLong()
            attemptBean!!.try_time?.try_time_millisecond = QyAccelerator.peekInstance()?.let { it.curSyncDateTimeMill() - tryTime }
        }
        // Only code 400 is reported as a success.
        attemptBean!!.is_success = if (code == 400) 1 else 0

        if (mainZoneName != null) attemptBean!!.game_zone = mainZoneName
        // md5 holds the value from reportPkgMd5. If it names an existing file, it is replaced by
        // that file's hash; otherwise source becomes 0 and md5 is cleared.
        if (attemptBean?.geoip != null) {
            if (attemptBean!!.geoip?.md5 != null && !attemptBean!!.geoip!!.md5!!.isBlank() && File(attemptBean!!.geoip!!.md5!!).exists()) {
                attemptBean!!.geoip?.md5 = QyMd5Util.getInstance().fileMd5(File(attemptBean!!.geoip!!.md5!!))
            } else {
                attemptBean!!.geoip?.source = 0
                attemptBean!!.geoip?.md5 = null
            }
        }
        // Normalization runs last so it also covers a code kept from reportConnectionStatus.
        attemptBean!!.error_detail?.error_code = QyAccToolUtils.getInstance().normalizeErrorCode(attemptBean?.error_detail?.error_code)
        postReport(context, JsonUtils.toJson(attemptBean), false, isRetryMode)
    }

    /**
     * A null or blank payload is dropped. Only main-channel reports set isReporting, so
     * sub-channel sends never mark a report as in progress; AttemptReportCallback2 receives the
     * channel and retry flags.
     */
    private fun postReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false, isRetryMode: Boolean? = false) {
        if (context == null || dataJsonStr == null || dataJsonStr.isBlank()) return

        if (isSubChannel != true) isReporting = true
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            qyNetRequesterProvideMethod = AttemptReportCallback(dataJsonStr),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = AttemptReportCallback2(isSubChannel, this, isRetryMode)
        )
    }

    /**
     * Builds hop lists for one area and writes them, encrypted with the common key, into whichever
     * sub beans are passed. The quality bean's game_delay gets the smallest delaySum. Returns
     * false when the area is blank, there is no hop map, or the area is not in it; callers then
     * send nothing.
     */
    fun fillAreaMultiHops(areaName: String?, qyAcctSubAttemptBean: QyAccGiAppAttemptBean? = null, qyAcctSubQualityBean: QyAccGiAppQualityBean? = null): Boolean {
        if (areaName.isNullOrBlank()) return false
        if (otherMultiLinkHopNodes == null || otherMultiLinkHopNodes!!.isEmpty()) return false

        val nodes: ArrayList<QyAcctNodeBean.Node>? = otherMultiLinkHopNodes!![areaName]
        if (nodes == null) return false

        val attemptHopList = ArrayList<QyAccGiAppAttemptBean.MultiHopIp>()
        val qualityHopList = ArrayList<QyAccGiAppQualityBean.MultiHopIp>()
        // 9999 marks "no delay seen". Nodes with delaySum 35 and 20 leave 20, and if no node has a
        // delay the game_delay field is left unchanged.
        var minDelayValue = 9999f

        for (node: QyAcctNodeBean.Node in nodes) {
            if (node.delaySum != null) {
                minDelayValue = min(node.delaySum!!.toFloat(), minDelayValue)
            }
            val ipStrList = ArrayList<String?>()
            if (node.paths != null) {
                for (path: QyAcctNodeBean.Node.Path? in node.paths!!) {
                    ipStrList.add(path?.ip)
                }
            }
            attemptHopList.add(QyAccGiAppAttemptBean.MultiHopIp(node.delaySum, ipStrList, node.pathDelays))
            qualityHopList.add(QyAccGiAppQualityBean.MultiHopIp(ipStrList))
        }

        val attemptHopJson = JsonUtils.listToJson(attemptHopList)
        if (attemptHopJson != null && !attemptHopJson.isBlank() && qyAcctSubAttemptBean != null) {
            qyAcctSubAttemptBean.multi_hop_ip_encry = AesCryptoUtil.getInstance().encryptAesEcbToHex(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                attemptHopJson
            )
        }

        val qualityHopJson = JsonUtils.listToJson(qualityHopList)
        if (qualityHopJson != null && !qualityHopJson.isBlank() && qyAcctSubQualityBean != null) {
            qyAcctSubQualityBean.multi_hop_ip_encry = AesCryptoUtil.getInstance().encryptAesEcbToHex(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                qualityHopJson
            )
        }

        if (minDelayValue < 9999) {
            qyAcctSubQualityBean?.game_delay?.value = minDelayValue
        }
        return true
    }

    /**
     * Sends an attempt report for a node other than the main one. The main bean is deep-copied
     * through a serialize round trip, so its fields stay untouched for the final report.
     */
    @Throws(JSONException::class)
    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        if (context == null) return

        val targetAttemptBean = if (attemptBean == null) subAttemptBean else QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(attemptBean)) as QyAccGiAppAttemptBean?
        if (targetAttemptBean == null) return

        // errMsg may be a JSON object with type, area, address and eventName keys; text that is
        // not JSON leaves errInfo null and takes the non-multiLink path.
        val errInfo: JSONObject? = JsonUtils.parseJsonObject(errMsg)
        val errType = errInfo?.optString("type")
        val areaName = errInfo?.optString("area")

        // Each area is reported once. The area is recorded only after its hops are filled, so an
        // area without hop nodes sends nothing and can be tried again.
        if ("multiLink" == errType) {
            if (areaName != null && !areaName.isBlank() && reportedAreas.contains(areaName)) {
                QyAccToolUtils.getInstance().writeLog("=======>子通道加速尝试${areaName}上报过了,Skip")
                return
            }
            if (!fillAreaMultiHops(areaName, targetAttemptBean, null)) return
            if (areaName != null) reportedAreas.add(areaName)

            // errInfo is non-null here because errType was read from it. The success flag comes
            // from eventName, compared without regard to case.
            targetAttemptBean.is_success = if (errInfo!!.optString("eventName").equals("SUCCESS", true)) 1 else 0

            targetAttemptBean.game_zone_id = null
            targetAttemptBean.game_zone = areaName
            targetAttemptBean.speed_mode?.mode_code = null
            targetAttemptBean.speed_mode?.mode_name = null

            // optString returns an empty string for a missing key, so an absent address falls back
            // to subIp.
            targetAttemptBean.client_to_frontnode?.ip = errInfo.optString("address").ifEmpty { subIp }
            targetAttemptBean.client_to_frontnode?.cn2_ip = null
            targetAttemptBean.client_to_frontnode?.cn2_download_ip = null

            targetAttemptBean.error_detail?.error_code = code
            targetAttemptBean.error_detail?.error_msg = errMsg

            targetAttemptBean.geoip?.source = null
            targetAttemptBean.geoip?.md5 = null

            // Zero duration and subchannel 1 mark the copy as a sub-channel report. Zone id, mode,
            // cn2 and geoip fields are cleared so main-session data is not attributed to this
            // node.
            targetAttemptBean.try_time?.try_time_millisecond = 0L
            targetAttemptBean.subchannel = 1

            postReport(context, JsonUtils.toJson(targetAttemptBean), true)
            return
        }

        // Other failures are not deduplicated. The zone comes from the message area or from a
        // lookup of subIp; if both fail, the copied main zone name stays.
        if (areaName != null && !areaName.isBlank()) {
            targetAttemptBean.game_zone = areaName
        } else {
            val zoneNameByIp = findAreaByIp(subIp)
            if (zoneNameByIp != null) {
                targetAttemptBean.game_zone = zoneNameByIp
            }
        }
        targetAttemptBean.game_zone_id = null
        targetAttemptBean.speed_mode?.mode_code = null
        targetAttemptBean.speed_mode?.mode_name = null

        targetAttemptBean.client_to_frontnode?.ip = subIp
        targetAttemptBean.client_to_frontnode?.cn2_ip = null
        targetAttemptBean.client_to_frontnode?.cn2_download_ip = null
        // Unlike the multiLink path, this path also clears the cn2 bandwidth fields.
        targetAttemptBean.cn2_band?.downband = null
        targetAttemptBean.cn2_band?.loadband = null
        targetAttemptBean.cn2_band?.is_downtransit = null
        targetAttemptBean.cn2_band?.is_loadtransit = null

        targetAttemptBean.error_detail?.error_code = code
        targetAttemptBean.error_detail?.error_msg = errMsg

        targetAttemptBean.geoip?.source = null
        targetAttemptBean.geoip?.md5 = null

        targetAttemptBean.try_time?.try_time_millisecond = 0L
        targetAttemptBean.subchannel = 1

        postReport(context, JsonUtils.toJson(targetAttemptBean), true)
    }

    /**
     * Quality counterpart of reportNodeFailure, working on a deep copy of qualityBean. It sets no
     * success flag, resets the link-switch history and accounting times, and sends through
     * commitQualityCore as a sub-channel.
     */
    @Throws(JSONException::class)
    override fun reportNodeQualityFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        if (context == null) return

        val targetQualityBean = if (qualityBean == null) subQualityBean else QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(qualityBean)) as QyAccGiAppQualityBean?
        if (targetQualityBean == null) return

        val errInfo: JSONObject? = JsonUtils.parseJsonObject(errMsg)
        val errType = errInfo?.optString("type")
        val areaName = errInfo?.optString("area")

        if ("multiLink" == errType) {
            if (areaName != null && !areaName.isBlank() && reportedQualityAreas.contains(areaName)) {
                QyAccToolUtils.getInstance().writeLog("=======>子通道加速质量${areaName}上报过了,Skip")
                return
            }
            // Same once-per-area rule, tracked in reportedQualityAreas.
            if (!fillAreaMultiHops(areaName, null, targetQualityBean)) return
            if (areaName != null) reportedQualityAreas.add(areaName)

            targetQualityBean.game_zone_id = null
            targetQualityBean.game_zone = areaName
            targetQualityBean.speed_mode?.mode_code = null
            targetQualityBean.speed_mode?.mode_name = null

            targetQualityBean.client_to_frontnode?.ip = errInfo!!.optString("address").ifEmpty { subIp }
            targetQualityBean.dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
            targetQualityBean.dual_channel_acct_result?.switch_times = 0

            targetQualityBean.error_detail?.error_code = code
            targetQualityBean.error_detail?.error_msg = errMsg

            targetQualityBean.acct_time?.start_time = 0L
            targetQualityBean.acct_time?.end_time = 0L
            targetQualityBean.isLibUploaded = null
            targetQualityBean.client_delay_json = null
            targetQualityBean.subchannel = 1

            // The bean is converted to a JSONObject so contrast_detection can be dropped; that key
            // is only sent with the main stop report.
            val reportJson = JsonUtils.parseJsonObject(JsonUtils.toJson(targetQualityBean))
            if (reportJson != null) {
                if (reportJson.has("contrast_detection")) reportJson.remove("contrast_detection")
                commitQualityCore(context, reportJson.toString(), true)
            }
            return
        }

        if (areaName != null && !areaName.isBlank()) {
            targetQualityBean.game_zone = areaName
        } else {
            val zoneNameByIp = findAreaByIp(subIp)
            if (zoneNameByIp != null) {
                targetQualityBean.game_zone = zoneNameByIp
            }
        }
        targetQualityBean.game_zone_id = null
        targetQualityBean.speed_mode?.mode_code = null
        targetQualityBean.speed_mode?.mode_name = null

        targetQualityBean.client_to_frontnode?.ip = subIp
        targetQualityBean.dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
        targetQualityBean.dual_channel_acct_result?.switch_times = 0

        targetQualityBean.error_detail?.error_code = code
        targetQualityBean.error_detail?.error_msg = errMsg

        targetQualityBean.acct_time?.start_time = 0L
        targetQualityBean.acct_time?.end_time = 0L
        targetQualityBean.isLibUploaded = null
        targetQualityBean.client_delay_json = null
        targetQualityBean.subchannel = 1

        val reportJson = JsonUtils.parseJsonObject(JsonUtils.toJson(targetQualityBean))
        if (reportJson != null) {
            if (reportJson.has("contrast_detection")) reportJson.remove("contrast_detection")
            commitQualityCore(context, reportJson.toString(), true)
        }
    }

    /**
     * Tags each delay sample with the zone id chosen by is_hop and adds it to contrastDetections.
     * Input that is not JSON, or samples taken before setZoneIds supplies the matching id, are
     * dropped.
     */
    override fun reportDelayDetection(delayDetectInfo: String?) {
        val jsonObj = JsonUtils.parseJsonObject(delayDetectInfo)
        if (jsonObj == null) return

        try {
            val zoneId = if (jsonObj.optBoolean("is_hop")) {
                multiZoneId
            } else {
                normalZoneId
            }
            if (zoneId == null) return

            jsonObj.put("zone_id", zoneId)
            if (contrastDetections == null) contrastDetections = JSONArray()
            contrastDetections?.put(jsonObj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must run before reportDelayDetection; otherwise samples have no zone id and are discarded.
     */
    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
        this.normalZoneId = normalZoneId
        this.multiZoneId = multiZoneId
    }

    override fun reportApiCode(apiCode: Int?) {
    }

    override fun reportAdditionalSessionInfo(additionalSessionInfoList: List<Map<String, Any?>>) {
    }

    /**
     * Records main-zone hop data in the main beans and keeps the other areas' nodes for
     * fillAreaMultiHops. The loop builds the same lists as fillAreaMultiHops; for example, delays
     * 50 and 30 set game_delay to 30.
     */
    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
        multiLinkDetected = true
        otherMultiLinkHopNodes = detectOtherMultiLinkHopNodes
        this.mainZoneName = mainZoneName

        val attemptHopList = ArrayList<QyAccGiAppAttemptBean.MultiHopIp>()
        val qualityHopList = ArrayList<QyAccGiAppQualityBean.MultiHopIp>()
        var minDelayValue = 9999f

        detectMainMultiLinkHopNodes?.let { nodes ->
            for (node: QyAcctNodeBean.Node in nodes) {
                node.delaySum?.let {
                    minDelayValue = min(it.toFloat(), minDelayValue)
                }
                val ipStrList = ArrayList<String?>()
                node.paths?.let { paths ->
                    for (path: QyAcctNodeBean.Node.Path? in paths) {
                        ipStrList.add(path?.ip)
                    }
                }
                attemptHopList.add(QyAccGiAppAttemptBean.MultiHopIp(node.delaySum, ipStrList, node.pathDelays))
                qualityHopList.add(QyAccGiAppQualityBean.MultiHopIp(ipStrList))
            }
        }

        val attemptHopJson = JsonUtils.listToJson(attemptHopList)
        if (attemptHopJson != null && !attemptHopJson.isBlank()) {
            attemptBean?.multi_hop_ip_encry = AesCryptoUtil.getInstance().encryptAesEcbToHex(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                attemptHopJson
            )
        }

        val qualityHopJson = JsonUtils.listToJson(qualityHopList)
        if (qualityHopJson != null && !qualityHopJson.isBlank()) {
            qualityBean?.multi_hop_ip_encry = AesCryptoUtil.getInstance().encryptAesEcbToHex(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                qualityHopJson
            )
        }

        if (minDelayValue < 9999) {
            qualityBean?.game_delay?.value = minDelayValue
        }
    }

    /**
     * A null IP ignores the whole call. The port goes only into the attempt bean.
     */
    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        if (nodeIp != null) {
            attemptBean?.client_to_frontnode?.ip = nodeIp
            attemptBean?.client_to_frontport = nodePort
            attemptBean?.local_delay_val = pingSpeedVal

            qualityBean?.client_to_frontnode?.ip = nodeIp
            qualityBean?.local_delay_val = pingSpeedVal
        }
    }

    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
    }

    /**
     * reportAccError later treats md5 as a file path when that file exists and swaps in the file's
     * hash.
     */
    override fun reportPkgMd5(flag: Int?, md5: String?) {
        if (attemptBean?.geoip != null) {
            attemptBean!!.geoip!!.source = flag
            attemptBean!!.geoip!!.md5 = md5
        }
    }

    override fun initReport(context: Context?) {
    }

    /**
     * Sends the quality report at most once per session. Stops by user switch, normal user stop or
     * app-layer call count as NORMAL (code 1); every other cause, including null, counts as
     * OFFLINE (code 2). The guard is set only once the bean exists.
     */
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        if (context == null || stopReported) return
        val accByName = curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserSwitchGame ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserNormalStop ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCause.AppLayerCallStop
        if (qualityBean == null) return

        stopReported = true
        qualityBean!!.close_way?.code = if (accByName) 1 else 2
        qualityBean!!.close_way?.name = if (accByName) "NORMAL" else "OFFLINE"

        // An unset or negative code becomes 0 for normal stops and -1 for offline ones; a positive
        // code from reportConnectionStatus is kept.
        if (qualityBean!!.error_detail == null || qualityBean!!.error_detail?.error_code == null || qualityBean!!.error_detail?.error_code!! < 0) {
            qualityBean!!.error_detail?.error_code = if (accByName) 0 else -1
        }
        qualityBean!!.error_detail?.error_msg = qualityBean!!.error_detail?.error_msg.toString() + "[" + getVpnEventStr(context) + "(" + curStopAccInfo + ")]"
        qualityBean!!.acct_time?.end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill()

        if (mainZoneName != null) qualityBean!!.game_zone = mainZoneName

        // Scans the extras for a Map and reads WaitSwitchAccGame from it; if several maps are
        // passed, the last one wins. The value goes to commitQualityCore, which then does not set
        // isQualityReporting.
        var isSwitchingAcc: Boolean? = null
        for (obj in extraObj) {
            if (obj is Map<*, *>) {
                isSwitchingAcc = obj[QyAccReportStatistics.ParamKey.WaitSwitchAccGame] as? Boolean
            }
        }

        val jsonObj: JSONObject?
        if (qualityBean!!.isLibUploaded == true) {
            if (qualityBean!!.client_to_vpngateway?.delay != null && qualityBean!!.client_to_vpngateway?.delay?.count != null && qualityBean!!.client_to_vpngateway?.delay?.count!! > 0) {
                val avgDelay = QyAccToolUtils.getInstance().formatFloat(
                    (if (qualityBean!!.client_to_vpngateway?.delay?.value != null) qualityBean!!.client_to_vpngateway?.delay?.value!!.toFloat() else 0f) /
                        (if (qualityBean!!.client_to_vpngateway?.delay?.count != null) qualityBean!!.client_to_vpngateway?.delay?.count!!.toFloat() else 1f),
                    0
                )
                qualityBean!!.client_to_vpngateway?.delay?.value = avgDelay?.toInt() ?: -1
            } else {
                qualityBean!!.client_to_vpngateway?.delay?.value = -1
            }

            // Loss is averaged the same way; with no samples the stored value is left unchanged.
            if (qualityBean!!.client_to_vpngateway?.pack_loss != null && qualityBean!!.client_to_vpngateway?.pack_loss?.count != null && qualityBean!!.client_to_vpngateway?.pack_loss?.count!! > 0) {
                val avgLoss = QyAccToolUtils.getInstance().formatFloat(
                    (if (qualityBean!!.client_to_vpngateway?.pack_loss?.value != null) qualityBean!!.client_to_vpngateway?.pack_loss?.value!!.toFloat() else 0f) /
                        (if (qualityBean!!.client_to_vpngateway?.pack_loss?.count != null) qualityBean!!.client_to_vpngateway?.pack_loss?.count!!.toFloat() else 1f),
                    0
                )
                qualityBean!!.client_to_vpngateway?.pack_loss?.value = avgLoss?.toInt() ?: -1
            }

            jsonObj = JsonUtils.parseJsonObject(JsonUtils.toJson(qualityBean))
            // The count fields exist only for averaging and are removed from the JSON so they are
            // not sent.
            if (jsonObj != null && jsonObj.has("client_to_frontnode")) {
                val frontNode = jsonObj.optJSONObject("client_to_frontnode")
                if (frontNode?.has("count") == true) frontNode.remove("count")
                if (frontNode?.has("delay") == true) {
                    val delayObj = frontNode.optJSONObject("delay")
                    if (delayObj?.has("count") == true) delayObj.remove("count")
                }
                if (frontNode?.has("pack_loss") == true) {
                    val lossObj = frontNode.optJSONObject("pack_loss")
                    if (lossObj?.has("count") == true) lossObj.remove("count")
                }
            }
            if (jsonObj != null && jsonObj.has("client_to_vpngateway")) {
                val vpnNode = jsonObj.optJSONObject("client_to_vpngateway")
                if (vpnNode?.has("count") == true) vpnNode.remove("count")
                if (vpnNode?.has("delay") == true) {
                    val delayObj = vpnNode.optJSONObject("delay")
                    if (delayObj?.has("count") == true) delayObj.remove("count")
                }
                if (vpnNode?.has("pack_loss") == true) {
                    val lossObj = vpnNode.optJSONObject("pack_loss")
                    if (lossObj?.has("count") == true) lossObj.remove("count")
                }
            }
        } else {
            // Without tunnel samples, the detection fields are removed from the front node and the
            // whole client_to_vpngateway object is dropped.
            jsonObj = JsonUtils.parseJsonObject(JsonUtils.toJson(qualityBean))
            if (jsonObj != null && jsonObj.has("client_to_frontnode")) {
                jsonObj.optJSONObject("client_to_frontnode")?.apply {
                    remove("ping_times")
                    remove("count")
                    remove("delay")
                    remove("pack_loss")
                    remove("network_shake")
                }
            }
            if (jsonObj != null && jsonObj.has("client_to_vpngateway")) {
                jsonObj.remove("client_to_vpngateway")
            }
        }

        // Any bean-side contrast_detection is replaced with the accumulated samples. The internal
        // isLibUploaded flag is removed, and the client_delay_json string is expanded into a
        // client_delay array.
        if (jsonObj?.has("contrast_detection") == true) {
            jsonObj.remove("contrast_detection")
        }
        if (contrastDetections != null && jsonObj != null) {
            jsonObj.put("contrast_detection", contrastDetections)
        }
        if (jsonObj?.has("isLibUploaded") == true) {
            jsonObj.remove("isLibUploaded")
        }
        val clientItems = if (!qualityBean!!.client_delay_json.isNullOrBlank()) JsonUtils.parseJsonObject(qualityBean!!.client_delay_json) else null
        if (clientItems != null && clientItems.has("client_delay") && jsonObj != null) {
            jsonObj.put("client_delay", clientItems.optJSONArray("client_delay"))
        }
        if (jsonObj?.has("client_delay_json") == true) {
            jsonObj.remove("client_delay_json")
        }
        commitQualityCore(context, jsonObj?.toString(), false, isSwitchingAcc)
    }

    /**
     * Resends the current attempt bean without checking errorHandled. For supplement sends, a
     * localized marker is first appended to the error message.
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        if (attemptBean != null) {
            if (isSupplement == true && context != null) {
                attemptBean!!.error_detail?.error_msg = attemptBean!!.error_detail?.error_msg.toString() + "【" + context.getString(R.string.msg_stop_acc_supplement) + "】"
            }
        }
        postReport(context, JsonUtils.toJson(attemptBean))
    }

    /**
     * Sends a quality payload. isQualityReporting is set only for main reports that are not part
     * of a game switch, and QualityReportCallback receives both flags.
     */
    fun commitQualityCore(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false, isFromSwitchAcc: Boolean? = null) {
        QyAccToolUtils.getInstance().writeLog("====>commitQyAcctQualityCore====>context:$context==>isSubChannel:$isSubChannel==>isFromSwitchAcc:$isFromSwitchAcc")
        if (context == null) return

        if (isSubChannel != true && isFromSwitchAcc != true) isQualityReporting = true
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            qyNetRequesterProvideMethod = LoginCredentialJsonProvider(dataJsonStr),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = QualityReportCallback(isFromSwitchAcc, isSubChannel, this)
        )
    }

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {
    }

    /**
     * switch_times grows even when the result is null; a null counter becomes -1 instead.
     */
    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (switchMsgResult != null) {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(switchMsgResult)
        }
        qualityBean?.dual_channel_acct_result?.let { it.switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.plus(1) ?: -1 }
    }

    /**
     * Clears the per-session state. reportId is regenerated only when recreateOnceGroupId is true,
     * otherwise beans created afterwards carry a null group id. The in-flight flags and last-sent
     * beans are left for the report callbacks.
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        reportId = null
        attemptBean = null
        qualityBean = null
        errorHandled = false
        stopReported = false
        logUploaded = false
        if (vpnEventRecordKey != null) vpnEventKey = vpnEventRecordKey
        if (recreateOnceGroupId) regenerateReportId()
        otherMultiLinkHopNodes = null
        reportedAreas = ArrayList()
        reportedQualityAreas = ArrayList()
        contrastDetections = null
        multiZoneNodeArray = null
        subAttemptBean = null
        subQualityBean = null
        multiLinkDetected = false
        normalZoneId = null
        multiZoneId = null
    }

    fun regenerateReportId() {
        reportId = UUID.randomUUID().toString()
    }

    /**
     * Returns the stored event record with one trailing dash removed, so A-B- becomes A-B. A
     * missing record gives an empty string, and a null context gives Unknown.
     */
    fun getVpnEventStr(context: Context?): String {
        if (context == null) return "Unknown"
        var record = SpUtils.getString(context, vpnEventKey) ?: ""
        if (!record.isBlank() && record.endsWith("-")) {
            record = record.substring(0, record.length - 1)
        }
        return record
    }

    /**
     * The append runs as the background task AppendVpnEventLogAction; nothing happens without a
     * context.
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) return
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true, AppendVpnEventLogAction(context, this, vpnEvent))
    }

    /**
     * Handles only DELAY_DETECTION_AVERAGE events. It sets isLibUploaded so reportStopAcc averages
     * the sums, and adds each non-negative sample to a running sum and count. Delays of 40 and 60
     * store value 100 and count 2, which become 50 at stop.
     */
    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
        if (additionalNodeUploadInfo == null || additionalNodeUploadInfo.eventName != "DELAY_DETECTION_AVERAGE") return
        val detectionData = additionalNodeUploadInfo.data ?: return

        qualityBean?.isLibUploaded = true
        val frontNode = qualityBean?.client_to_frontnode
        frontNode?.ip = detectionData.local?.ip ?: ""

        // The front node IP is written even when client_to_vpngateway is missing; in that case the
        // tunnel samples are discarded.
        val tunnelData = qualityBean?.client_to_vpngateway ?: return
        tunnelData.ip = detectionData.tunnel?.ip ?: ""

        val tunnelPingTimes = detectionData.tunnel?.ping_times
        if (tunnelPingTimes != null) {
            val pingTimesVal = tunnelPingTimes.toInt()
            if (pingTimesVal >= 0) {
                tunnelData.count = tunnelData.count?.plus(1)
                tunnelData.ping_times = tunnelData.ping_times?.plus(pingTimesVal)
            }
        }

        val tunnelDelayData = detectionData.tunnel?.delay
        if (tunnelDelayData != null) {
            val delayVal = tunnelDelayData.value
            if (delayVal != null && delayVal >= 0) {
                tunnelData.delay?.count = tunnelData.delay?.count?.plus(1)
                tunnelData.delay?.value = tunnelData.delay?.value?.plus(delayVal)
                tunnelData.delay?.unit = tunnelDelayData.unit ?: "ms"
            }
        }

        val tunnelLossData = detectionData.tunnel?.pack_loss
        if (tunnelLossData != null) {
            val lossVal = tunnelLossData.value
            if (lossVal != null && lossVal >= 0) {
                val lossTimesVal = tunnelLossData.loss_times
                // A loss sample counts only when both its percentage and loss_times are
                // non-negative.
                if (lossTimesVal != null && lossTimesVal >= 0) {
                    tunnelData.pack_loss?.count = tunnelData.pack_loss?.count?.plus(1)
                    tunnelData.pack_loss?.times = tunnelData.pack_loss?.times?.plus(lossTimesVal)
                    tunnelData.pack_loss?.value = tunnelData.pack_loss?.value?.plus(lossVal)
                    tunnelData.pack_loss?.unit = tunnelLossData.unit ?: "%"
                }
            }
        }
    }

    /**
     * Uploads the session log at most once, and only when the caller asks for it and the file
     * exists. String extras are appended to the file first. The file is then renamed so its name
     * carries device id, time, uid, user name and a build tag, and the upload runs on the default
     * executor.
     */
    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
        try {
            if (context == null || !isNeedUpload || logUploaded) return
            val logDir = context.externalCacheDir?.path + File.separator + QyAccelerator.peekInstance()?.qyAccConfig?.logFolder
            val sourceLogFile = File(logDir, "${QyAccelerator.peekInstance()?.qyAccConfig?.logFileName}.txt")
            if (!sourceLogFile.exists()) return
            // Set before the upload starts, so a failed upload is not retried in this session.
            logUploaded = true
            for (item in extraObj) {
                if (item is String) appendLog(sourceLogFile, item)
            }

            val targetFileName = String.format(
                "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                QyAccelerator.peekInstance()?.getDeviceUuid(),
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                qyUid,
                qyUserName,
                "20260818_151728"
            )
            val targetFile = File(logDir, targetFileName)
            sourceLogFile.renameTo(targetFile)

            // The body reads the renamed file, so the rename has to happen before this line.
            val requestBody = targetFile.asRequestBody("application/octet-stream".toMediaType())
            val filePart = MultipartBody.Part.createFormData("file", targetFile.name, requestBody)

            QyAccToolUtils.getInstance().getDefaultExecutor().execute {
                uploadPart(filePart, targetFile, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets isUploading before the request. The 24 * 5 * 1000 ms timeouts give 120000 ms, two
     * minutes, for each limit passed to QyNetTimeoutConfig, and UploadLogFileCallback receives the
     * file and this instance.
     */
    private fun uploadPart(part: MultipartBody.Part, file: File, statistics: QyAccGiAppReportStatistics) {
        isUploading = true
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            qyNetRequesterProvideMethod = MultipartUploadProvider(part),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime,
            selfTimeoutConfig = QyNetTimeoutConfig(24 * 5 * 1000L, 24 * 5 * 1000L),
            curNetRequesterResultCallback = UploadLogFileCallback(file, statistics)
        )
    }

    /**
     * Appends one line, a synced timestamp then the message, encoded in UTF-8. Blank messages and
     * missing files are skipped, and the stream is closed in finally even when the write fails.
     */
    private fun appendLog(mLogFile: File?, msgStr: String?) {
        if (mLogFile == null || !mLogFile.exists() || msgStr.isNullOrBlank()) return
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(mLogFile, true)
            val logTime = QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
            out.write(String.format("%s %s\n", logTime, msgStr).toByteArray(Charsets.UTF_8))
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the area of the first node object whose address equals subIp. A match without an
     * area key is skipped and the scan goes on, and null is returned when nothing matches.
     */
    private fun findAreaByIp(subIp: String?): String? {
        if (subIp.isNullOrBlank()) return null
        if (multiZoneNodeArray == null || multiZoneNodeArray!!.length() <= 0) return null

        for (index in 0 until multiZoneNodeArray!!.length()) {
            val nodeObj = multiZoneNodeArray!!.get(index)
            if (nodeObj !is JSONObject) continue
            if (!nodeObj.has("address")) continue
            val address = nodeObj.optString("address")
            if (address != subIp) continue
            if (nodeObj.has("area")) return nodeObj.optString("area")
        }
        return null
    }
}
