/*
 * Collects statistics for one acceleration session into two beans: an attempt bean built by
 * reportGameInfo and a quality bean built by reportGameSession. The many report and set callbacks
 * fill these beans while the session runs. reportAccError sends the attempt bean through
 * uploadReport, and reportStopAcc sends the quality bean through postReport. After a successful
 * main send, the callback copies the sent bean into subAttemptBean or subQualityBean and clears
 * the live one. reportNodeFailure and reportNodeError later clone a bean to send one report per
 * extra area. The errorHandled and stopReported flags let each main report go out only once until
 * a callback or resetInitAllData clears them.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.utils.QyMd5Util

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccApiErrorBean
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean
import com.renvatec.qyvpn.bean.QyAccDolphinQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.BaseRespBean
import com.qy.net.requester.QyNetCallback
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.QyNetResult
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.JsonUtils
import unnamed.SpUtils

/**
 * <p>
 * Accelerate statistics put reported
 * </p>
 */
class AccelerationStatisticsReporter : QyAccReportStatistics {

    /**
     * Storage key for the nested VPN event string. resetInitAllData can replace it.
     * reportVpnEvent, readVpnEventKey, resetVpnEventStr and ClearEventLogTask all read the current
     * value at the time they run, so changing the key moves every later read and write to the new
     * entry.
     */
    internal var vpnEventKey = "QyVpnEventStr"

    /**
     * Copied into a bean's inside id only when reportGameInfo or reportGameSession creates that
     * bean. regenerateReportId must therefore run before those calls for the beans to carry the
     * new id. getStatisticsName also returns this value.
     */
    private var reportId: String? = null // Once unique identifications during acceleration
    /**
     * Null until reportGameInfo runs. Nearly every setter reaches it through ?., so data reported
     * before the bean exists, or after AttemptReportCallback clears it, is dropped without error.
     */
    internal var attemptBean: QyAccDolphinAttemptBean? = null // Fast try data collection channel beans during acceleration
    /**
     * Null until reportGameSession runs. It is cleared again by QualityReportCallback after a
     * successful main send, so later setter calls are dropped until a new session bean is built.
     */
    internal var qualityBean: QyAccDolphinQualityBean? = null // Acceleration quality beans
    /**
     * reportAccError sets this before sending, so only the first error per attempt is reported.
     * AttemptReportCallback clears it on success or failure, and resetInitAllData clears it too.
     */
    internal var errorHandled: Boolean = false // Mark exception information to report
    /**
     * reportStopAcc sets this once it has a quality bean, so later stop calls return early.
     * QualityReportCallback clears it again, and so does resetInitAllData.
     */
    internal var stopReported: Boolean = false // Quality data has been reported
    private var logUploaded: Boolean = false

    /**
     * Its login_credential is the first choice for the Login-Credential header in both request
     * classes. resetInitAllData leaves it untouched, so it survives across sessions.
     */
    internal var userInfo: QyUserInfoBean.QyUserInfoEntity? = null

    /**
     * Set only through the UpdateClientType parameter key and copied into both live beans at that
     * moment. Beans created afterwards do not receive it from here.
     */
    private var clientType: Int? = null

    //多出口加速多跳节点数据
    private var otherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>? = null

    //(次优链路)上报多个大区加速
    private var reportedAreas: ArrayList<String>? = ArrayList()
    /**
     * Area names already sent as sub-channel attempt reports (reportedAreas) and quality reports
     * (reportedQualityAreas). An area is added before its request is sent, so each area is
     * reported at most once per session even if that send fails. resetInitAllData replaces both
     * lists with empty ones.
     */
    private var reportedQualityAreas: ArrayList<String>? = ArrayList()

    //dualChannelDetection
    private var contrastDetections: JSONArray? = null
    /**
     * Looked up by zone or area name for game_delay_local in setQyAcctMultiLinkHopNodeInfo and
     * reportNodeError. A null map or a missing name yields null for that field.
     */
    private var gameDelayMap: HashMap<String, Float>? = null

    /**
     * Clears all per-session state, including the sub-channel beans and the reported-area lists.
     * userInfo and clientType are kept. reportId becomes null and is refilled only when
     * recreateOnceGroupId is true, so beans built after a reset with false carry a null inside id.
     * vpnEventKey changes only when a non-null key is given.
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        reportId = null
        attemptBean = null
        qualityBean = null
        errorHandled = false
        stopReported = false
        otherMultiLinkHopNodes = null
        reportedAreas = ArrayList()
        reportedQualityAreas = ArrayList()
        contrastDetections = null
        gameDelayMap = null
        subAttemptBean = null
        subQualityBean = null
        // 重置VpnEvent记录事件
        if (vpnEventRecordKey != null) {
            vpnEventKey = vpnEventRecordKey
        }
        if (recreateOnceGroupId) {
            regenerateReportId()
        }
        logUploaded = false
    }

    /**
     * Regenerate report statistical ID
     */
    fun regenerateReportId() {
        // A fresh random UUID string. Beans that already exist keep the id they were created with.
        reportId = UUID.randomUUID().toString()
    }

    override fun initReport(context: Context?) {}

    /**
     * Runs in the background and writes an empty string rather than removing the entry. Any
     * exception is logged, not thrown. A null context does nothing.
     */
    override fun resetVpnEventStr(context: Context?) {
        if (context == null) return
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true) {
            try {
                SpUtils.putString(context, vpnEventKey, "")
            } catch (e: Exception) {
                QyAccToolUtils.getInstance().writeLog("resetVpnEventStr Exception:$e")
            }
        }
    }

    /**
     * Returns "Unknown" for a null context. Otherwise it returns the stored event string with one
     * trailing "-" removed. For example, a stored "B(A())-" comes back as "B(A())". The result is
     * appended to error messages in reportAccError and reportStopAcc.
     */
    fun readVpnEventKey(context: Context?): String {
        if (context == null) return "Unknown"
        var eventStrDesc = SpUtils.getString(context, vpnEventKey) ?: ""
        if (!eventStrDesc.isBlank() && eventStrDesc.endsWith("-")) {
            eventStrDesc = eventStrDesc.substring(0, (eventStrDesc.length - 1))
        }
        return eventStrDesc
    }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {}

    /**
     * Record detailed data of acceleration channel
     */
    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Replaces any existing quality bean, so data set on the previous one is lost. The current
        // synced clock time goes into the time part, and reportStopAcc later turns
        // acct_time_millisecond into an elapsed duration by subtracting it from the then-current
        // time. The network type and reportId are captured now and are not updated later.
        val qyAccelerator = QyAccelerator.peekInstance()
        val qualityTime = QyAccDolphinQualityBean.QualityTime(qyAccelerator?.curSyncDateTimeMill())
        val qualityRequestType: String? = QyAccToolUtils.getInstance().getNetworkTypeName(context)
        val qualityInsideId: String? = reportId
        val clientToFrontNode = QyAccDolphinQualityBean.ClientToFrontNode()
        val closeWay = QyAccDolphinQualityBean.CloseWay()
        val errorDetail = QyAccDolphinQualityBean.ErrorDetail()
        val speedMode = QyAccDolphinQualityBean.SpeedMode()
        val sdkVersion = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        val gameDelay = QyAccDolphinQualityBean.GameDelay()
        qualityBean = QyAccDolphinQualityBean(qualityTime, qualityRequestType, qualityInsideId,
                gameId, gameZoneId, gameZoneName, clientToFrontNode, closeWay, errorDetail,
                speedMode, sdkVersion, gameDelay)
    }

    /**
     * Record detailed data of acceleration channel
     */
    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Replaces any existing attempt bean, with the same time, network type and reportId
        // capture as reportGameSession. reportAccError later turns try_time_millisecond into an
        // elapsed duration.
        val qyAccelerator = QyAccelerator.peekInstance()
        val qualityTime = QyAccDolphinAttemptBean.TryTime(qyAccelerator?.curSyncDateTimeMill())
        val qualityRequestType: String? = QyAccToolUtils.getInstance().getNetworkTypeName(context)
        val qualityInsideId: String? = reportId
        val clientToFrontNode = QyAccDolphinAttemptBean.ClientToFrontNode()
        val errorDetail = QyAccDolphinAttemptBean.ErrorDetail()
        val speedMode = QyAccDolphinAttemptBean.SpeedMode()
        val sdkVersion = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        val extraInfo = QyAccDolphinAttemptBean.TryExtraInfo()
        attemptBean = QyAccDolphinAttemptBean(qualityTime, qualityRequestType, qualityInsideId,
                gameId, gameZoneId, gameZoneName, clientToFrontNode, errorDetail, speedMode,
                sdkVersion, try_extra_info = extraInfo)
    }

    /**
     * Record node accelerated delay
     */
    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        // Writes the same front-node IP into both beans. A null IP leaves the previously recorded
        // values unchanged.
        if (nodeIp != null) {
            attemptBean?.client_to_frontnode?.ip = nodeIp
            qualityBean?.client_to_frontnode?.ip = nodeIp
        }
    }

    /**
     * Record CN2 load and download nodes
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        // These values go into the attempt bean only. A null argument leaves the earlier value in
        // place.
        if (cn2LoadIp != null) {
            attemptBean?.client_to_frontnode?.cn2_ip = cn2LoadIp
        }
        if (cn2DownIp != null) {
            attemptBean?.client_to_frontnode?.cn2_download_ip = cn2DownIp
        }
    }

    /**
     * Recording CN2 speed
     */
    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        // Each non-null argument overwrites its field in the attempt bean's cn2_band, and null
        // arguments keep the old value. If cn2_band itself is null, nothing is stored.
        if (isLoadTransit != null) {
            attemptBean?.cn2_band?.is_loadtransit = isLoadTransit.toInt()
        }
        if (loadBand != null) {
            attemptBean?.cn2_band?.loadband = loadBand.toFloat()
        }
        if (isDownTransit != null) {
            attemptBean?.cn2_band?.is_downtransit = isDownTransit.toInt()
        }
        if (downBand != null) {
            attemptBean?.cn2_band?.downband = downBand.toFloat()
        }
    }

    /**
     * Record speed mode
     */
    override fun setModeName(modeName: String?) {
        // When parseAccMode returns null, both beans get the placeholders "-" and 0, so an unknown
        // mode still writes a value instead of leaving the old one.
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName")
        val accMode = QyAccToolUtils.getInstance().parseAccMode(modeName)
        attemptBean?.speed_mode?.apply {
            mode_name = accMode?.modeName() ?: "-"
            mode_code = accMode?.modeCode() ?: 0
        }
        qualityBean?.speed_mode?.apply {
            mode_name = accMode?.modeName() ?: "-"
            mode_code = accMode?.modeCode() ?: 0
        }
    }

    /**
     * report userInfo
     */
    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        // Only stored here. It is read when a request is built, so a later call changes the header
        // of every report sent after it.
        this.userInfo = userInfo
    }

    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {}

    /**
     * Record the return value of API
     */
    override fun reportApiCode(apiCode: Int?) {
        // Only the attempt bean records the API code. A null code keeps the previous value.
        if (apiCode != null) {
            attemptBean?.error_detail?.api_code = apiCode.toInt()
        }
    }

    /**
     * Report failed connections
     */
    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded, so null, zero or negative codes leave both beans
        // untouched. A blank message is replaced by a placeholder that includes the code: for code
        // 12 it becomes "SoLayerErrMsgEmpty(12)". Each qualifying call overwrites the previous
        // code and message.
        if (errCode != null && errCode.toInt() > 0) {
            var errMsg = errMsg
            if (errMsg == null || errMsg.isBlank()) {
                errMsg = "SoLayerErrMsgEmpty($errCode)"
            }
            val finalErrMsg = errMsg
            // The four listed statuses update only the quality bean's error detail. Every other
            // status writes to both beans.
            if (!arrayOf(
                        QyConnectionStatus.LEVEL_VPN_SYS_REVOKE,
                        QyConnectionStatus.LEVEL_VPN_MULTI_AREA_TRYACC_EVENT,
                        QyConnectionStatus.LEVEL_VPN_MULTI_AREA_QUALITY_EVENT,
                        QyConnectionStatus.LEVEL_VPN_MULTI_LINK_AREA_TRYACC_EVENT,
                ).contains(curConnectionStatus)
            ) { // These statuses are not written into the attempt data
                attemptBean?.error_detail?.apply {
                    error_code = errCode
                    error_msg = finalErrMsg
                }
            }
            qualityBean?.error_detail?.apply {
                error_code = errCode
                error_msg = finalErrMsg
            }
        }
    }

    /**
     * Appends in the background by wrapping the stored string. The new value is "event(old)-",
     * where old has its trailing "-" removed. Starting empty, event A gives "A()-", and then event
     * B gives "B(A())-", so the newest event is outermost. Null or blank events are ignored.
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) return
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true) {
            if (vpnEvent != null && !vpnEvent.isBlank()) {
                var originStr = SpUtils.getString(context, vpnEventKey) ?: ""
                if (!originStr.isBlank() && originStr.endsWith("-")) {
                    originStr = originStr.substring(0, (originStr.length - 1))
                }
                var newEvent = "$vpnEvent("
                newEvent += originStr
                newEvent += ")"

                newEvent += "-"
                SpUtils.putString(context, vpnEventKey, newEvent)
            }
        }
    }

    /**
     * A non-null result is appended only if the detection list already exists. switch_times is
     * incremented on every call, including a call with a null result. If switch_times is null,
     * plus(1) leaves it null.
     */
    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        when {
            switchMsgResult != null -> {
                qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.run {
                    add(switchMsgResult)
                }
            }
        }
        qualityBean?.dual_channel_acct_result?.run {
            switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)
        }
    }

    /**
     * Stores the other areas' hop nodes for checkSubChannelArea to use later. For each main hop
     * node it collects the path IPs. The attempt bean gets delaySum, the IPs and pathDelays, while
     * the quality bean gets only the IPs. Each list is turned into JSON, AES-ECB encrypted with
     * commonAesDesKey and stored as hex.
     */
    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
        otherMultiLinkHopNodes = detectOtherMultiLinkHopNodes
        mainZoneName?.run {
            qualityBean?.game_delay_local = gameDelayMap?.get(mainZoneName)
        }
        // 9999 marks that no delay was seen. For nodes with delaySum 40, 25 and null, the minimum
        // becomes 25 and is written to game_delay.value. If no node has a delaySum, the marker
        // stays and game_delay is left unchanged.
        var minDelaySum = 9999f
        val multiHopIps = ArrayList<QyAccDolphinAttemptBean.MultiHopIp>()
        val multiHopIps2 = ArrayList<QyAccDolphinQualityBean.MultiHopIp>()
        detectMainMultiLinkHopNodes?.forEach { node ->
            node.delaySum?.let {
                minDelaySum = minOf(it.toFloat(), minDelaySum)
            }
            val ips = arrayListOf<String?>()
            node.paths?.forEach { path ->
                ips.add(path?.ip)
            }
            multiHopIps.add(QyAccDolphinAttemptBean.MultiHopIp(node.delaySum, ips, node.pathDelays))
            multiHopIps2.add(QyAccDolphinQualityBean.MultiHopIp(ips))
        }
        JsonUtils.listToJson(multiHopIps)?.let { json ->
            if (!json.isBlank()) {
                attemptBean?.let {
                    it.multi_hop_ip_encry = AesCryptoUtil.getInstanceLazy().encryptAesEcbToHex(QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, json)
                }
            }
        }
        JsonUtils.listToJson(multiHopIps2)?.let { json ->
            if (!json.isBlank()) {
                qualityBean?.let {
                    it.multi_hop_ip_encry = AesCryptoUtil.getInstanceLazy().encryptAesEcbToHex(QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, json)
                }
            }
        }
        if (minDelaySum < 9999.0f) {
            qualityBean?.game_delay?.value = minDelaySum
        }
    }

    /**
     * Parses one detection result. Null or unparsable input returns silently. The result is tagged
     * with the current quality bean's zone id, if a bean exists, and added to contrastDetections.
     * reportStopAcc attaches that array to the quality report, replacing any contrast_detection
     * field on the bean.
     */
    @Throws(JSONException::class)
    override fun reportDelayDetection(delayDetectInfo: String?) {
        val contrastDetection = JsonUtils.parseJsonObject(delayDetectInfo) ?: return
        qualityBean?.let {
            contrastDetection.put("zone_id", it.game_zone_id)
        }
        if (contrastDetections == null) {
            contrastDetections = JSONArray()
        }
        contrastDetections?.put(contrastDetection)
    }

    /**
     * Accepted and ignored by this reporter, like the other empty overrides here.
     */
    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {}

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {}

    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {}

    /**
     * The md5 value is stored as given. reportAccError later treats it as a file path: if that
     * file exists, it is replaced with the file's MD5; otherwise both geoip fields are cleared.
     */
    override fun reportPkgMd5(flag: Int?, md5: String?) {
        attemptBean?.geoip?.run {
            source = flag
            this.md5 = md5
        }
    }

    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        // Needs a context and a live attempt bean. The flag is set before any work, so a second
        // error in the same attempt returns here even while the first upload is still running.
        if (context == null || errorHandled) return
        val attemptBean = this.attemptBean ?: return
        errorHandled = true
        attemptBean.error_detail?.run {
            // Avoid accelerated failure code ErrorCode corrupting data when reporting exception
            if (error_code == null || error_code!! < 0) {
                error_code = code
            }
            // Appends the message, the current VPN event string and the code in brackets. For
            // example, message "x", events "B(A())" and code 7 append "[x(B(A()))(7)]".
            error_msg += "[${errMsg}(${readVpnEventKey(context)})(${code})]"
        }
        attemptBean.try_time?.run {
            try_time_millisecond?.let {
                val itVal = it
                // Converts the stored start time into elapsed time. A start of 1000 and a current
                // synced time of 4500 give 3500. If the accelerator instance is missing, the field
                // becomes null.
                try_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.let { val1 -> val1 - itVal }
            }
        }
        attemptBean.geoip?.run {
            // The md5 field is read as a file path here. If it names an existing file, the field
            // is replaced with the hash computed by QyMd5Util; otherwise source becomes 0 and md5
            // is cleared.
            if (!this.md5.isNullOrBlank() && File(this.md5).exists()) {
                this.md5 = QyMd5Util.getInstance().fileMd5(File(this.md5))
            } else {
                this.source = 0
                this.md5 = null
            }
        }
        // Only code 400 counts as success.
        attemptBean.is_success = if (code == 400) 1 else 0
        // Among the extra objects, only QyAccBootTimeConsuming is used; it fills ping_dur. If
        // several are passed, the last one wins, and other types are ignored.
        extraObj.forEach { obj ->
            when (obj) {
                is QyAccBootTimeConsuming -> {
                    attemptBean.ping_dur = obj
                }
            }
        }
        attemptBean.error_detail?.run {
            // Normalization runs last, so it applies to whichever code survived the rule above.
            error_code = QyAccToolUtils.getInstance().normalizeErrorCode(this.error_code)
        }
        // The interceptor in uploadReport appends the request host to error_msg on the way out,
        // without changing this bean.
        uploadReport(context, JsonUtils.toJson(attemptBean))
    }

    /**
     * Three causes count as a normal stop: UserSwitchGame, UserNormalStop and AppLayerCallStop. A
     * normal stop sets close_way to 1/NORMAL, and any other cause sets 2/OFFLINE. The method needs
     * a context, a live quality bean and stopReported not yet set, and it sets that flag before
     * building the report.
     */
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        if (context == null || stopReported) return
        val isNormal = (curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserSwitchGame
                || curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserNormalStop
                || curStopAccInfo == QyAccReportStatistics.StopAccForCause.AppLayerCallStop)
        val qualityBean = this.qualityBean ?: return
        stopReported = true
        qualityBean.close_way?.apply {
            code = if (isNormal) 1 else 2
            name = if (isNormal) "NORMAL" else "OFFLINE"
        }
        qualityBean.error_detail?.run {
            // Avoid cases when reporting exceptions, the failed code error_code corrupts data
            if (error_code == null || error_code!! < 0) {
                // Fills the code only when none was recorded or it is negative. A normal stop
                // gives 0, VpnSystemRevoke gives 9499, and any other cause gives -1. An earlier
                // positive code from reportConnectionStatus is kept and then normalized below.
                error_code = if (isNormal) {
                    0// Success
                } else {
                    when (curStopAccInfo) {
                        QyAccReportStatistics.StopAccForCause.VpnSystemRevoke -> 9499
                        else -> -1 // Any other cause is reported as -1
                    }
                }
            }
            // Appends the event string and the cause's enum name. For example, events "A()" and
            // cause UserNormalStop append "[A()(UserNormalStop)]".
            error_msg += "[" + readVpnEventKey(context) + "(" + curStopAccInfo + ")]"
        }
        qualityBean.acct_time?.run {
            acct_time_millisecond?.let {
                val itval = it
                // Converts acct_time_millisecond from the stored time into elapsed milliseconds,
                // in the same way as the try time in reportAccError.
                acct_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.let { it - itval }
            }
        }
        qualityBean.error_detail?.run {
            error_code = QyAccToolUtils.getInstance().normalizeErrorCode(this.error_code)
        }
        // Reshapes the serialized bean before sending. Per-ping metrics are removed from
        // client_to_frontnode. contrast_detection is replaced by the accumulated detections, if
        // any. isLibUploaded is dropped. If client_delay_json parses and holds a client_delay
        // array, that array is moved to the top level, and the raw string field is always removed.
        // If serialization gives no object, postReport receives null, sends nothing, and
        // stopReported stays set until reset.
        JsonUtils.parseJsonObject(JsonUtils.toJson(qualityBean))?.apply {
            if (has("client_to_frontnode")) {
                optJSONObject("client_to_frontnode")?.apply {
                    remove("ping_times")
                    remove("count")
                    remove("delay")
                    remove("pack_loss")
                    remove("network_shake")
                }
            }
            if (has("contrast_detection")) {
                remove("contrast_detection")
            }
            contrastDetections?.let {
                put("contrast_detection", it)
            }
            //去掉上报字段
            if (has("isLibUploaded")) {
                remove("isLibUploaded")
            }
            val clientDelayJsonObj = qualityBean.client_delay_json?.takeIf { !it.isBlank() }?.run {
                JsonUtils.parseJsonObject(qualityBean.client_delay_json)
            }
            when {
                clientDelayJsonObj != null && clientDelayJsonObj.has("client_delay") -> {
                    put("client_delay", clientDelayJsonObj.optJSONArray("client_delay"))
                }
            }
            if (has("client_delay_json")) {
                remove("client_delay_json")
            }
        }.also {
            postReport(context, it?.toString())
        }
    }

    /**
     * Re-sends the current attempt bean without checking or setting errorHandled, so it can send
     * data already reported. When isSupplement is true and a context exists, a localized marker in
     * 【】 is appended to error_msg first.
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        attemptBean?.run {
            if (true == isSupplement && context != null) {
                error_detail?.error_msg += "【" + context.getString(R.string.msg_stop_acc_supplement) + "】"
            }
        }
        uploadReport(context, JsonUtils.toJson(attemptBean))
    }

    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        if (context == null) return
        // The live bean is deep-copied through serialize and deserialize, so the edits below do
        // not change it. Without a live bean, the saved subAttemptBean from the last successful
        // main upload is used and edited in place.
        val atb = if (attemptBean == null) {
            subAttemptBean
        } else {
            QyAccToolUtils.getInstance().getSerializedObject(
                    QyAccToolUtils.getInstance()
                            .serializeObject(attemptBean)
            ) as QyAccDolphinAttemptBean?
        }
        atb?.run {
            // errMsg must be a JSON object with "area", and optionally "eventName" and "address".
            // Otherwise nothing is sent. The return statements exit reportNodeFailure itself
            // because run is inline.
            val msgObj = JsonUtils.parseJsonObject(errMsg) ?: return
            val areaName = msgObj.optString("area")
            // optString returns "" for a missing key. A blank area passes this check but then
            // fails checkSubChannelArea, so it is never reported.
            if (null != areaName && !areaName.isBlank() && reportedAreas?.contains(areaName) == true) {
                QyAccToolUtils.getInstance().writeLog("=======>子通道加速尝试${areaName}上报过了,Skip")
                return
            }
            // Sends only for areas that have hop nodes stored by setQyAcctMultiLinkHopNodeInfo.
            // The check also writes that area's encrypted hop list into this copy.
            if (checkSubChannelArea(areaName, atb)) {
                reportedAreas?.add(areaName)
            } else {
                return
            }
            // Success means eventName equals "SUCCESS" ignoring case; any other value, including a
            // missing one, gives 0.
            is_success = if (msgObj.optString("eventName").equals("SUCCESS", true)) {
                1
            } else {
                0
            }
            game_zone_id = null
            game_zone = areaName
            speed_mode?.mode_code = null
            speed_mode?.mode_name = null
            // Prefers the "address" from the message and falls back to subIp. The whole errMsg
            // JSON becomes the error message.
            client_to_frontnode?.ip = msgObj.optString("address").takeIf { it.isNotEmpty() } ?: subIp
            error_detail?.error_code = code
            error_detail?.error_msg = errMsg
            geoip?.source = null
            geoip?.md5 = null
            try_time?.try_time_millisecond = 0
            subchannel = 1
            // isSubChannel true makes AttemptReportCallback only log, so errorHandled and the main
            // bean are left alone.
            uploadReport(context, JsonUtils.toJson(this), true)
        }
    }

    override fun reportNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        if (context == null) return
        // The live quality bean is deep-copied through serialize and deserialize, so it stays
        // unchanged. Without one, the saved subQualityBean is used and edited in place. Parsing,
        // duplicate checks and area rules follow reportNodeFailure.
        val atb = if (qualityBean == null) {
            subQualityBean
        } else {
            QyAccToolUtils.getInstance().getSerializedObject(
                    QyAccToolUtils.getInstance()
                            .serializeObject(qualityBean)
            ) as QyAccDolphinQualityBean?
        }
        atb?.run {
            val msgObj = JsonUtils.parseJsonObject(errMsg) ?: return
            val areaName = msgObj.optString("area")
            if (null != areaName && !areaName.isBlank() && reportedQualityAreas?.contains(areaName) == true) {
                QyAccToolUtils.getInstance().writeLog("=======>子通道加速质量${areaName}上报过了,Skip")
                return
            }
            if (checkSubChannelArea(areaName, null, atb)) {
                reportedQualityAreas?.add(areaName)
            } else {
                return
            }
            // Per-area values replace the main session's values. The area delay comes from
            // gameDelayMap, and the main link's delay, packet-loss and jitter metrics, switch
            // history and duration are cleared so they are not attributed to this area.
            game_delay_local = gameDelayMap?.get(areaName)
            game_zone_id = null
            game_zone = areaName
            speed_mode?.mode_code = null
            speed_mode?.mode_name = null
            client_to_frontnode?.ip = msgObj.optString("address").takeIf { it.isNotEmpty() } ?: subIp
            client_to_frontnode?.delay?.apply {
                value = null
            }
            client_to_frontnode?.delay?.count = null
            client_to_frontnode?.delay?.unit = null
            client_to_frontnode?.pack_loss?.value = null
            client_to_frontnode?.pack_loss?.count = null
            client_to_frontnode?.pack_loss?.unit = null
            client_to_frontnode?.network_shake?.let {
                it.value = null
            }
            client_to_frontnode?.network_shake?.times = null
            client_to_frontnode?.network_shake?.unit = null
            dual_channel_acct_result?.netLinkDetectionResult = ArrayList()
            dual_channel_acct_result?.switch_times = 0
            error_detail?.error_code = code
            error_detail?.error_msg = errMsg
            acct_time?.acct_time_millisecond = 0
            isLibUploaded = null
            client_delay_json = null
            subchannel = 1
            // contrast_detection is removed, and no accumulated detections are added, unlike in
            // reportStopAcc. Only the quality bean's own fields go out, sent as a sub-channel
            // report.
            JsonUtils.parseJsonObject(JsonUtils.toJson(this))?.apply {
                if (has("contrast_detection")) {
                    remove("contrast_detection")
                }
                postReport(context, this.toString(), true)
            }
        }
    }

    /**
     * Works as a setter keyed by paramKey, despite its name, and always returns null. A value of
     * the wrong type for its key, or an unknown key, changes nothing. Each branch writes only to
     * beans that exist at the time of the call.
     */
    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        when (paramKey) {
            QyAccReportStatistics.ParamKey.UpdateGameId -> {
                when (paramVal) {
                    is Int -> {
                        attemptBean?.game = paramVal
                        qualityBean?.game = paramVal
                    }
                }
            }
            QyAccReportStatistics.ParamKey.UpdateClientType -> {
                when (paramVal) {
                    is Int -> {
                        clientType = paramVal
                        attemptBean?.client_type = clientType
                        qualityBean?.client_type = clientType
                    }
                }
            }
            QyAccReportStatistics.ParamKey.DelayDetectionResult -> {
                when (paramVal) {
                    is String -> {
                        qualityBean?.client_delay_json = paramVal
                    }
                }
            }
            QyAccReportStatistics.ParamKey.UseTlsSuccess -> {
                when (paramVal) {
                    is String -> {
                        // A string that does not parse as TlsOk is ignored. The same parsed object
                        // is shared by both beans.
                        JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsOk::class.java)?.apply {// TlsOk
                            attemptBean?.report_use_tls = this
                            qualityBean?.report_use_tls = this
                        }
                    }
                }
            }
            QyAccReportStatistics.ParamKey.UseTlsFailure -> {
                when (paramVal) {
                    is String -> {
                        JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsErr::class.java)?.apply {// TlsErr
                            // The list is created when it is null or empty, and the same TlsErr
                            // object is then appended to both beans' lists. Repeated calls keep
                            // adding entries.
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
            }
            QyAccReportStatistics.ParamKey.MultiLinkHopPingNodes -> {
                when (paramVal) {
                    is String -> {
                        attemptBean?.try_extra_info?.run {
                            // The raw string is AES-ECB encrypted with commonAesDesKey, hex
                            // encoded, and stored in the attempt bean's extra info. The quality
                            // bean gets nothing here.
                            ping_result = AesCryptoUtil.getInstanceLazy().encryptAesEcbToHex(QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, paramVal)
                        }
                    }
                }
            }
            else -> {}
        }
        return null
    }

    /**
     * Null after resetInitAllData unless the reset asked for a new id or regenerateReportId ran
     * afterwards.
     */
    override fun getStatisticsName(): String? {
        return reportId
    }

    /**
     * Sends a quality report. A null context or a null or blank body does nothing. The URL is
     * serverAddressReport from the accelerator config. On success, QualityReportCallback runs with
     * the sub-channel flag. onFail only logs, so stopReported is not cleared on a failed send from
     * here.
     */
    private fun postReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        context ?: return
        dataJsonStr?.run {
            if (this.isBlank()) return@run
            val qyAccelerator = QyAccelerator.peekInstance()
            val reportUrl = qyAccelerator?.qyAccConfig?.serverAddressReport
            QyNetRequester.getInstance()
                    .execNetApiRequest(serviceClass = ApiService::class.java, requestBlock = { api -> QualityReportRequest(this, this@AccelerationStatisticsReporter).onQyNetRequesterProvideMethod(api) },
                            reportUrl, forbidErrorHandle = false, callback = object : QyNetCallback<BaseRespBean<*>>() {
                        override fun onSuccess(netResult: BaseRespBean<*>?) {
                            QualityReportCallback(isSubChannel, this@AccelerationStatisticsReporter).onSuccess(null, null)
                        }
                        override fun onFail(errMsg: String?, t: Throwable?, url: String, qyAccApiErrorBean: QyAccApiErrorBean?) {
                            QyAccToolUtils.getInstance().writeLog("setQyVpnDataRecordIssue onFail:${errMsg}")
                        }

                        override fun onNetRespDone(netResult: QyNetResult<BaseRespBean<*>>?) {} // QyNetCallback
                    })
        } // run
    }

    /**
     * Sends an attempt report to the same configured address, in the same way as postReport but
     * through the attempt request. It adds an interceptor, and its onSuccess hands off to
     * AttemptReportCallback while onFail only logs.
     */
    private fun uploadReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        context ?: return
        dataJsonStr?.run {
            if (this.isBlank()) return@run
            val qyAccelerator = QyAccelerator.peekInstance()
            val reportUrl = qyAccelerator?.qyAccConfig?.serverAddressReport
            // Appends the request host to error_detail.error_msg of the uploaded body
            val interceptor: Interceptor = Interceptor { chain: Interceptor.Chain ->
                var request = chain.request()
                // The interceptor reads the outgoing body as UTF-8 JSON and appends the request
                // host in 【】 to error_detail.error_msg. For example, "x" sent to host h becomes
                // "x【h】". The request is rebuilt with the same method and a JSON media type.
                val requestBody = request.body
                if (requestBody != null) {
                    val buffer = Buffer()
                    requestBody.writeTo(buffer)
                    val oldJsonString = buffer.readUtf8()
                    val newJson: JSONObject? = JsonUtils.parseJsonObject(oldJsonString)
                    if (newJson != null) {
                        val error_detail: JSONObject? = newJson.optJSONObject("error_detail")
                        if (error_detail != null) {
                            val error_msg = error_detail.optString("error_msg")
                            error_detail.put("error_msg", error_msg + "【" + request.url.host + "】")
                        }
                    }
                    val body = newJson.toString().toRequestBody("application/json".toMediaType())
                    request = request.newBuilder().method(request.method, body).build()
                }
                chain.proceed(request)
            }
            QyNetRequester.getInstance()
                    .execNetApiRequest(serviceClass = ApiService::class.java, requestBlock = { api -> AttemptReportRequest(this, this@AccelerationStatisticsReporter).onQyNetRequesterProvideMethod(api) },
                            reportUrl, arrayListOf(interceptor), forbidErrorHandle = false, callback = object : QyNetCallback<BaseRespBean<*>>() {
                        override fun onSuccess(netResult: BaseRespBean<*>?) {
                            AttemptReportCallback(isSubChannel, this@AccelerationStatisticsReporter).onSuccess(null, null)
                        }
                        override fun onFail(errMsg: String?, t: Throwable?, url: String, qyAccApiErrorBean: QyAccApiErrorBean?) {
                            QyAccToolUtils.getInstance().writeLog("setQyVpnDataRecordIssue onFail:${errMsg}")
                        }

                        override fun onNetRespDone(netResult: QyNetResult<BaseRespBean<*>>?) {} // QyNetCallback
                    })
        } // run
    }

    /**
     * Copies of the last successfully sent main beans, made in the report callbacks. They serve as
     * templates for sub-channel reports once the live beans are cleared, and resetInitAllData
     * clears them.
     */
    internal var subAttemptBean: QyAccDolphinAttemptBean? = null
    internal var subQualityBean: QyAccDolphinQualityBean? = null

    /**
     * 检查是否上报，同时为realBean填充数据
     * @param areaName
     * @param qyAcctSubAttemptBean
     * @param qyAcctSubQualityBean
     */
    private fun checkSubChannelArea(areaName: String?, qyAcctSubAttemptBean: QyAccDolphinAttemptBean? = null, qyAcctSubQualityBean: QyAccDolphinQualityBean? = null): Boolean {
        if (null != areaName && !areaName.isBlank() && otherMultiLinkHopNodes?.isNotEmpty() == true) {
            otherMultiLinkHopNodes?.get(areaName)?.run {
                var minDelaySum = 9999f
                val multiHopIps = ArrayList<QyAccDolphinAttemptBean.MultiHopIp>()
                val multiHopIps2 = ArrayList<QyAccDolphinQualityBean.MultiHopIp>()
                this.forEach { node ->
                    node.delaySum?.let {
                        minDelaySum = minOf(it.toFloat(), minDelaySum)
                    }
                    val ips = arrayListOf<String?>()
                    node.paths?.forEach { path ->
                        ips.add(path?.ip)
                    }
                    multiHopIps.add(QyAccDolphinAttemptBean.MultiHopIp(node.delaySum, ips, node.pathDelays))
                    multiHopIps2.add(QyAccDolphinQualityBean.MultiHopIp(ips))
                }
                JsonUtils.listToJson(multiHopIps)?.let { json ->
                    if (!json.isBlank()) {
                        qyAcctSubAttemptBean?.let {
                            it.multi_hop_ip_encry = AesCryptoUtil.getInstanceLazy().encryptAesEcbToHex(QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, json)
                        }
                    }
                }
                JsonUtils.listToJson(multiHopIps2)?.let { json ->
                    if (!json.isBlank()) {
                        qyAcctSubQualityBean?.let {
                            it.multi_hop_ip_encry = AesCryptoUtil.getInstanceLazy().encryptAesEcbToHex(QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, json)
                        }
                    }
                }
                if (minDelaySum < 9999.0f) {
                    qyAcctSubQualityBean?.game_delay?.value = minDelaySum
                }
                return true
            }
        }
        return false
    }

    /**
     * A sub-channel result is only logged. On a main success, the live attempt bean is deep-copied
     * into subAttemptBean, the live bean is cleared, and errorHandled is reset so the next attempt
     * can report. A main failure resets errorHandled but keeps the bean. onFailure returns false
     * in every case.
     */
    internal class AttemptReportCallback(
        private val flag: Boolean?,
        private val reporter: AccelerationStatisticsReporter
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            val isSubChannel = true == flag
            val logPrefix = if (isSubChannel) "子通道" else ""
            QyAccToolUtils.getInstance().writeLog("=======>${logPrefix}加速尝试上报成功")
            if (isSubChannel) return
            // Copy the current bean by serializing and deserializing it
            reporter.subAttemptBean = (
                QyAccToolUtils.getInstance().let {
                    val serialized = it.serializeObject(reporter.attemptBean)
                    it.getSerializedObject(serialized)
                } as QyAccDolphinAttemptBean?
            )
            reporter.attemptBean = null
            reporter.errorHandled = false
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            val isSubChannel = true == flag
            val logPrefix = if (isSubChannel) "子通道" else ""
            QyAccToolUtils.getInstance().writeLog("=======>${logPrefix}加速尝试上报失败!($httpCode)$errMsg")
            if (isSubChannel) return false
            reporter.errorHandled = false
            return false
        }
    }

    /**
     * Same rules as AttemptReportCallback, applied to the quality bean and stopReported. After a
     * main success, later quality setters have no bean until reportGameSession builds a new one.
     */
    internal class QualityReportCallback(
        private val flag: Boolean?,
        private val reporter: AccelerationStatisticsReporter
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            val isSubChannel = true == flag
            val logPrefix = if (isSubChannel) "子通道" else ""
            QyAccToolUtils.getInstance().writeLog("=======>${logPrefix}加速质量上报成功")
            if (isSubChannel) return
            // Copy the current bean by serializing and deserializing it
            reporter.subQualityBean = (
                QyAccToolUtils.getInstance().let {
                    val serialized = it.serializeObject(reporter.qualityBean)
                    it.getSerializedObject(serialized)
                } as QyAccDolphinQualityBean?
            )
            reporter.qualityBean = null
            reporter.stopReported = false
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            val isSubChannel = true == flag
            val logPrefix = if (isSubChannel) "子通道" else ""
            QyAccToolUtils.getInstance().writeLog("=======>${logPrefix}加速质量上报失败!($httpCode)$errMsg")
            if (isSubChannel) return false
            reporter.stopReported = false
            return false
        }
    }

    /**
     * Removes the event entry instead of writing an empty string as resetVpnEventStr does. The key
     * is read when the task is invoked, not when it is created.
     */
    internal class ClearEventLogTask(
        private val context: Context,
        private val reporter: AccelerationStatisticsReporter
    ) : () -> Unit {
        private fun clearVpnEventKey() {
            SpUtils.remove(context, reporter.vpnEventKey)
        }

        override fun invoke() {
            clearVpnEventKey()
        }
    }

    /**
     * Wraps the JSON body for submitTryAcctGame. The Login-Credential header uses the user's
     * login_credential, then the accelerator's qyUserToken, then an empty string.
     */
    internal class AttemptReportRequest(
        private val bodyJson: String,
        private val reporter: AccelerationStatisticsReporter
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val body = bodyJson.toRequestBody("application/json".toMediaType())
            val authToken = reporter.userInfo?.login_credential
                ?: QyAccelerator.peekInstance()?.qyUserToken
                ?: ""
            return retrofitService.submitTryAcctGame(
                body = body,
                headers = mapOf("Login-Credential" to authToken)
            )
        }
    }

    /**
     * Same as AttemptReportRequest but calls submitAcctQualityGame, with the same header fallback
     * order.
     */
    internal class QualityReportRequest(
        private val bodyJson: String,
        private val reporter: AccelerationStatisticsReporter
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val body = bodyJson.toRequestBody("application/json".toMediaType())
            val authToken = reporter.userInfo?.login_credential
                ?: QyAccelerator.peekInstance()?.qyUserToken
                ?: ""
            return retrofitService.submitAcctQualityGame(
                body = body,
                headers = mapOf("Login-Credential" to authToken)
            )
        }
    }
}
