/*
 * Collects per-session acceleration statistics into two report objects, an attempt report and a
 * quality report, and posts each as JSON to the report server. reportGameInfo and
 * reportQualityGameInfo build the reports with a start time, and they copy the current sessionId
 * at that moment, so resetInitAllData or refreshSessionId must run first. The other report and set
 * callbacks then fill fields on whichever reports exist, and do nothing when a report is null.
 * finishAttemptReport and finishQualityReport turn the start time into a duration, append the VPN
 * event trail kept in shared preferences, and upload. An upload flag stops a second finish while a
 * request is in flight, and a successful upload clears the report only if it was not replaced
 * meanwhile.
 */
package com.renvatec.qyvpn.strategy.report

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
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.UUID
import app.util.StringUtils
import unnamed.JsonUtils
import unnamed.SpUtils

/**
 *  desc:海豚后端
 */
class GameAccProcessStatisticsReporter: QyAccReportStatistics {
    /**
     * Attempt report for the current session; null until reportGameInfo builds it, and null again
     * after its upload succeeds.
     */
    private var attemptReport: QyAccDolphinAttemptBean? = null
    private var qualityReport: QyAccDolphinQualityBean? = null
    /**
     * The quality report whose start time has already been turned into a duration, so a repeated
     * finishQualityReport on the same object does not subtract a second time.
     */
    private var qualityTimeConvertedFor: QyAccDolphinQualityBean? = null
    /**
     * Random UUID string copied into each report when it is built, and returned by
     * getStatisticsName.
     */
    private var sessionId:String?= null
    /**
     * True while an attempt upload is in flight; finishAttemptReport returns early while it is
     * set, and the request callbacks clear it.
     */
    private var attemptUploading: Boolean = false
    private var qualityUploading: Boolean = false
    private var reportPending: Boolean = false
    private var userInfo:QyUserInfoBean.QyUserInfoEntity? = null
    /**
     * Shared-preferences key under which VPN events build up as a dash-terminated trail;
     * resetInitAllData can replace it with another key.
     */
    private var vpnEventRecordKey = "QyVpnEventStr"

    override fun initReport(context: Context?) {
    }

    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    /**
     * Reads the stored event trail and drops the single trailing dash that reportVpnEvent adds
     * after each event, so "A-B-" becomes "A-B". Returns "Unknown" without a context and an empty
     * string when nothing is stored.
     */
    fun getVpnEventStr(context: Context?):String{
        if (context == null) return "Unknown"
        var vpnEvent = SpUtils.getString(context, vpnEventRecordKey)
        if (vpnEvent == null) vpnEvent = ""
        if (!StringUtils.isBlank(vpnEvent) && StringUtils.endsWith(vpnEvent, "-")){
            return vpnEvent.substring(0, vpnEvent.length - 1)
        }
        return vpnEvent
    }

    override fun reportNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    override fun reportDelayDetection(delayDetectInfo: String?) {
    }

    override fun onSessionStart(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
    }

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {
    }

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
    }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
    }

    /**
     * Reports that are already built keep the id they copied; only reports built after this call
     * get the new id.
     */
    fun refreshSessionId(){
        this.sessionId = UUID.randomUUID().toString()
    }

    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {
    }

    /**
     * Builds a new quality report and replaces any earlier one. Its QualityTime holds the current
     * synced clock time, which finishQualityReport later reads as the start, and the nested
     * sections start empty for the setters to fill.
     */
    override fun reportQualityGameInfo(context: Context, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        this.qualityReport = QyAccDolphinQualityBean(
            QyAccDolphinQualityBean.QualityTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            QyAccToolUtils.getInstance().getNetworkTypeName(context),
            sessionId, gameId, gameZoneId, gameZoneName,
            QyAccDolphinQualityBean.ClientToFrontNode(),
            QyAccDolphinQualityBean.CloseWay(),
            QyAccDolphinQualityBean.ErrorDetail(), QyAccDolphinQualityBean.SpeedMode(), QyAccelerator.peekInstance()?.qyAccConfig?.appVersion)
    }

    /**
     * Clears both reports and both upload flags so a new session starts empty; the session id
     * stays null unless recreateOnceGroupId asks for a new one. A null key keeps the current event
     * key.
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        this.sessionId = null
        this.attemptReport= null
        this.qualityReport = null
        this.attemptUploading = false
        this.qualityUploading = false
        this.reportPending = false
        vpnEventRecordKey?.let {
            this.vpnEventRecordKey = vpnEventRecordKey
        }
        if (recreateOnceGroupId) {
            refreshSessionId()
        }
    }

    /**
     * Wipes the stored event trail on a background task, so each lifecycle starts a new trail.
     */
    override fun onLifecycleStart(context: Context?) {
        if (context == null) return
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true) {
            SpUtils.remove(context, vpnEventRecordKey)
        }
    }

    /**
     * Used as a setter, and it returns null for every key. For UseTlsSuccess or UseTlsFailure, a
     * JSON string is parsed and stored on both reports; other keys and non-string values are
     * ignored.
     */
    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        when(paramKey){
            QyAccReportStatistics.ParamKey.UseTlsSuccess ->{
                if (paramVal is String){
                    val toTlsOK = JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsOk::class.java)
                    if (toTlsOK != null){
                        this.attemptReport?.report_use_tls = toTlsOK
                        this.qualityReport?.report_use_tls = toTlsOK
                    }
                }
            }
            QyAccReportStatistics.ParamKey.UseTlsFailure ->{
                if (paramVal is String){
                    val toTlsFailed = JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsErr::class.java)
                    if (toTlsFailed != null){
                        // A null or empty failure list is replaced by a new list, then the parsed
                        // failure is added, so failures build up across calls on the same report.
                        if (this.attemptReport?.report_use_tls_failed == null || attemptReport?.report_use_tls_failed.isNullOrEmpty()){
                            this.attemptReport?.report_use_tls_failed = ArrayList()
                        }
                        this.attemptReport?.report_use_tls_failed?.add(toTlsFailed)

                        if (this.qualityReport?.report_use_tls_failed == null || qualityReport?.report_use_tls_failed.isNullOrEmpty()){
                            this.qualityReport?.report_use_tls_failed = ArrayList()
                        }
                        this.qualityReport?.report_use_tls_failed?.add(toTlsFailed)
                    }
                }
            }
            else ->{}//do nothing
        }
        return null
    }

    override fun getStatisticsName(): String? {
        return sessionId
    }

    /**
     * Builds a new attempt report and replaces any earlier one. Its TryTime holds the synced clock
     * time at start, which finishAttemptReport turns into an elapsed duration.
     */
    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        this.attemptReport = QyAccDolphinAttemptBean(
            QyAccDolphinAttemptBean.TryTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            QyAccToolUtils.getInstance().getNetworkTypeName(context),
            sessionId, gameId, gameZoneId, gameZoneName,
            QyAccDolphinAttemptBean.ClientToFrontNode(),
            QyAccDolphinAttemptBean.ErrorDetail(), QyAccDolphinAttemptBean.SpeedMode(), QyAccelerator.peekInstance()?.qyAccConfig?.appVersion)
    }

    /**
     * The mode name is parsed once and written to both reports; if parsing gives null, the reports
     * get "-" and code 0.
     */
    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName")
        val qyAcctAccMode = QyAccToolUtils.getInstance().parseAccMode(modeName)
        this.attemptReport?.speed_mode?.mode_name = qyAcctAccMode?.modeName() ?: "-"
        this.attemptReport?.speed_mode?.mode_code = qyAcctAccMode?.modeCode ?: 0

        this.qualityReport?.speed_mode?.mode_name = qyAcctAccMode?.modeName() ?: "-"
        this.qualityReport?.speed_mode?.mode_code = qyAcctAccMode?.modeCode ?: 0
    }

    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        this.userInfo = userInfo
    }

    /**
     * Only the node address is recorded, on both reports; a null address leaves the earlier value.
     */
    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        if (nodeIp != null){
            this.attemptReport?.client_to_frontnode?.ip = nodeIp
            this.qualityReport?.client_to_frontnode?.ip = nodeIp
        }
    }

    /**
     * Only the attempt report carries the CN2 addresses; null arguments leave earlier values in
     * place.
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        if (cn2LoadIp != null){
            this.attemptReport?.client_to_frontnode?.cn2_ip = cn2LoadIp
        }
        if (cn2DownIp != null){
            this.attemptReport?.client_to_frontnode?.cn2_download_ip = cn2DownIp
        }
    }

    /**
     * Each argument is applied separately, so a null argument leaves that band field unchanged.
     */
    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        if (isLoadTransit != null){
            this.attemptReport?.cn2_band?.is_loadtransit = isLoadTransit
        }
        if (loadBand != null){
            this.attemptReport?.cn2_band?.loadband = loadBand
        }
        if (isDownTransit != null){
            this.attemptReport?.cn2_band?.is_downtransit = isDownTransit
        }
        if (downBand != null){
            this.attemptReport?.cn2_band?.downband = downBand
        }
    }

    /**
     * The API code goes only to the attempt report; a null code leaves the earlier value.
     */
    override fun reportApiCode(apiCode: Int?) {
        if (apiCode != null){
            this.attemptReport?.error_detail?.api_code = apiCode
        }
    }

    /**
     * Only positive error codes are recorded; a zero, negative or null code leaves the error
     * detail unchanged. A blank message is replaced by a placeholder naming the code, so code 7
     * gives "SoLayerErrMsgEmpty(7)".
     */
    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        if (errCode != null && errCode > 0){
            var tmpMsg = errMsg
            if (tmpMsg == null || StringUtils.isBlank(errMsg)){
                tmpMsg = "SoLayerErrMsgEmpty($errCode)"
            }
            this.attemptReport?.error_detail?.error_code = errCode
            this.attemptReport?.error_detail?.error_msg = tmpMsg

            this.qualityReport?.error_detail?.error_code = errCode
            this.qualityReport?.error_detail?.error_msg = tmpMsg
        }
    }

    /**
     * Adds the detection result to the quality report, then raises switch_times by one even when
     * the result is null. A null switch_times stays null, because plus is reached only through a
     * safe call.
     */
    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (switchMsgResult != null){
            this.qualityReport?.dual_channel_acct_result?.netLinkDetectionResult?.add(switchMsgResult)
        }
        this.qualityReport?.dual_channel_acct_result?.switch_times = this.qualityReport?.dual_channel_acct_result?.switch_times?.plus(1)
    }

    /**
     * At this point md5 holds a file path; finishAttemptReport later replaces it with that file's
     * digest.
     */
    override fun reportPkgMd5(flag: Int?, md5: String?) {
        this.attemptReport?.geoip?.source = flag
        this.attemptReport?.geoip?.md5 = md5
    }

    /**
     * Returns early without a context, while an upload is in flight, or when there is no report.
     * The flag is set before any changes, so a second call cannot send the same report twice.
     */
    override fun finishAttemptReport(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        if (context == null || attemptUploading) return
        this.attemptReport?:return

        attemptUploading = true

        // An existing non-negative error code, such as one set by reportConnectionStatus, is kept.
        // Otherwise the finish code fills it, so a stored -1 with code 400 becomes 400.
        if (this.attemptReport?.error_detail?.error_code == null || (this.attemptReport?.error_detail?.error_code ?: 0) < 0){
            this.attemptReport?.error_detail?.error_code = code
        }
        // Appends one bracketed entry holding the message, the event trail and the code, such as
        // "[timeout(A-B)(400)]".
        this.attemptReport?.error_detail?.error_msg += "[${errMsg}(${getVpnEventStr(context)})($code)]"

        // Converts the recorded start time into the elapsed duration
        this.attemptReport?.try_time?.try_time_millisecond?.let { startTime ->
            this.attemptReport?.try_time?.try_time_millisecond =
                QyAccelerator.peekInstance()?.let { it.curSyncDateTimeMill() - startTime.toLong() }
        }

        // If the md5 field names an existing file, the path is replaced by that file's MD5.
        // Otherwise source is reset to 0 and md5 is cleared, so no path is sent.
        if (this.attemptReport?.geoip?.md5 != null && !StringUtils.isBlank(this.attemptReport?.geoip?.md5)
            && File(this.attemptReport?.geoip?.md5).exists()){
            this.attemptReport?.geoip?.md5 = QyMd5Util.getInstance().fileMd5(File(this.attemptReport?.geoip?.md5))
        }else{
            this.attemptReport?.geoip?.source = 0
            this.attemptReport?.geoip?.md5 = null
        }

        // Only code 400 counts as success (1); any other code, null included, gives 0.
        this.attemptReport?.is_success = if (code == 400) 1 else 0
        postReport(context, JsonUtils.toJson(attemptReport))
    }

    override fun finishQualityReport(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        if (context == null ||  qualityUploading) return
        // Only a game switch, a normal user stop or an app-layer stop counts as normal; any other
        // cause, null included, is reported as OFFLINE with code 2.
        val isNormalStop = (curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserSwitchGame || curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserNormalStop || curStopAccInfo == QyAccReportStatistics.StopAccForCause.AppLayerCallStop)
        this.qualityReport?:return
        qualityUploading = true

        this.qualityReport?.close_way?.code = if (isNormalStop) 1 else 2
        this.qualityReport?.close_way?.name = if (isNormalStop) "NORMAL" else "OFFLINE"

        // A preset non-negative error code is kept; otherwise a normal stop records 0 and any
        // other stop records -1.
        if (this.qualityReport?.error_detail?.error_code == null || (this.qualityReport?.error_detail?.error_code ?: 0) < 0){
            this.qualityReport?.error_detail?.error_code = if (isNormalStop) 0 else -1
        }
        this.qualityReport?.error_detail?.error_msg += "[${getVpnEventStr(context)}($curStopAccInfo)]"

        // Converts the recorded start time into the elapsed duration
        this.qualityReport?.takeIf { it !== qualityTimeConvertedFor }?.acct_time?.acct_time_millisecond?.let { startTime ->
            qualityTimeConvertedFor = this.qualityReport
            // Stores the time since the recorded start, which becomes null when there is no
            // accelerator instance. After a failed upload, a second finish on the same object
            // keeps this duration.
            this.qualityReport?.acct_time?.acct_time_millisecond =
                QyAccelerator.peekInstance()?.let { it.curSyncDateTimeMill() - startTime.toLong() }
        }

        // The report is serialized now, so later changes to it do not alter the body sent. The
        // reference is kept so the success callback can tell whether a new report replaced it.
        val qualityReportStr = JsonUtils.toJson(this.qualityReport)
        val sentQualityReport = this.qualityReport
        QyNetRequester.getInstance()
            .execNetApiRequest(ApiService::class.java,
                object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                    // Sends the JSON body with a Login-Credential header taken from the user's
                    // credential, then the accelerator token, then an empty string.
                    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                        val requestBody =
                            (qualityReportStr ?: "").toRequestBody("application/json".toMediaType())
                        return retrofitService.submitAcctQualityGame(
                            requestBody,
                            mapOf("Login-Credential" to (userInfo?.login_credential
                                ?: QyAccelerator.peekInstance()?.qyUserToken ?: "")))
                    }
                },
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,null,null, null,
                null, null, false,
                null, false, null, null,
                object:QyNetRequester.QyNetRequesterAllCallback<String>{
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        QyAccToolUtils.getInstance().writeLog("=======>加速质量上报成功")
                        // The report and the flag are cleared only if this is still the report
                        // that was sent, so a report built meanwhile for a new session is kept.
                        if (qualityReport === sentQualityReport) {
                            qualityReport = null
                            qualityUploading = false
                        }
                    }

                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpCode: Int,
                        reqFlagParam: Any?
                    ): Boolean {
                        QyAccToolUtils.getInstance().writeLog("=======>加速质量上报失败!($httpCode)$errMsg")
                        // Clears the flag but keeps the report, so a later finishQualityReport can
                        // send it again.
                        qualityUploading = false
                        return false
                    }
                })
    }

    /**
     * When isSupplement is true, appends a localized supplement marker to the error message. It
     * then posts the attempt report whether or not an upload is already in flight.
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        this.attemptReport?.let {
            if (true == isSupplement && context != null){
                this.attemptReport?.error_detail?.error_msg += "【${context.getString(R.string.msg_stop_acc_supplement)}】"
            }
        }
        postReport(context, JsonUtils.toJson(this.attemptReport))
    }

    /**
     * Adds the event and a dash to the stored trail on a background task, so a trail "A-" with
     * event "B" becomes "A-B-".
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) return
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true) {
            val oldStr = SpUtils.getString(context,vpnEventRecordKey) ?: ""
            SpUtils.putString(context,vpnEventRecordKey, oldStr + vpnEvent + "-")
            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:${getVpnEventStr(context)}")
        }
    }

    /**
     * Posts attempt JSON to submitTryAcctGame; null or blank JSON sends nothing. The attempt
     * report is captured at call time for the success check. When isSubChannel is true, the
     * callbacks only log and leave the report and flag untouched.
     */
    private fun postReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false){
        if (context == null || dataJsonStr == null || StringUtils.isBlank(dataJsonStr)) return
        val sentAttemptReport = attemptReport
        QyNetRequester.getInstance()
            .execNetApiRequest(ApiService::class.java,
                object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                        val requestBody =
                            dataJsonStr.toRequestBody("application/json".toMediaType())
                        return retrofitService.submitTryAcctGame(
                            requestBody,
                            mapOf("Login-Credential" to (userInfo?.login_credential
                                ?: QyAccelerator.peekInstance()?.qyUserToken ?: "")))
                    }
                },
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,null,null, null,
                null, null, false,
                null, false, null, null,
                object:QyNetRequester.QyNetRequesterAllCallback<String>{
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        QyAccToolUtils.getInstance().writeLog("=======>${if (true == isSubChannel)"子通道" else ""}加速尝试上报成功")
                        if (true == isSubChannel){
                            return
                        }
                        // Clears the report and the flag only if this is still the report that was
                        // captured, so one built meanwhile is kept.
                        if (attemptReport === sentAttemptReport) {
                            attemptReport = null
                            attemptUploading = false
                        }
                    }

                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpCode: Int,
                        reqFlagParam: Any?
                    ): Boolean {
                        QyAccToolUtils.getInstance().writeLog("=======>${if (true == isSubChannel)"子通道" else ""}加速尝试上报失败")
                        if (true == isSubChannel){
                            return false
                        }
                        // The report is kept and the flag is freed, so finishAttemptReport or
                        // checkReCommitQyAcctAttempt can send it again.
                        attemptUploading = false
                        return false
                    }
                })
    }
}
