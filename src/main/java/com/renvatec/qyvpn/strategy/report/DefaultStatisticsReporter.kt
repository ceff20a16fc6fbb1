/*
 * Collects per-session acceleration statistics and uploads them as JSON. There are two reports: an
 * attempt report, sent when acceleration fails, and a quality report, sent when acceleration
 * stops. reportGameInfo and reportGameSession create the attempt bean and the quality bean. Setter
 * callbacks then fill in mode, node IP, CN2, TLS, error and link-switch details, but only while
 * the matching bean exists. reportAccError and reportStopAcc turn start timestamps into elapsed
 * times and post the JSON. Flags block duplicate sends, and the network callbacks clear them
 * afterwards. A trail of VPN events, joined by dashes, is kept in shared preferences under
 * vpnEventKey and is appended to error messages.
 */
package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.bean.QyUserInfoBean

import com.renvatec.qyvpn.utils.QyMd5Util

import android.content.Context
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean
import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean.TlsErr
import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean.TlsOk
import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean.TryTime
import com.renvatec.qyvpn.bean.QyAccDolphinQualityBean
import com.renvatec.qyvpn.bean.QyAccDolphinQualityBean.QualityTime
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean.QyUserInfoEntity
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.StopAccForCause
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.JsonUtils
import unnamed.SpUtils
import java.io.File
import java.util.UUID

/**
 * 加速数据统计上报类
 */
class DefaultStatisticsReporter : QyAccReportStatistics {
    /** 加速（尝试）数据上报实体 */
    private var attemptBean: QyAccDolphinAttemptBean? = null

    /** Attempt bean whose start time and geoip md5 have already been converted */
    private var convertedAttemptBean: QyAccDolphinAttemptBean? = null

    /** Quality bean whose start time has already been converted */
    private var convertedQualityBean: QyAccDolphinQualityBean? = null

    /** 加速质量数据上报实体 */
    private var qualityBean: QyAccDolphinQualityBean? = null

    /** 加速会话UUID */
    private var groupId: String? = null

    /** 用户信息 */
    private var userInfo: QyUserInfoEntity? = null

    /** 错误记录标记位 */
    private var errorReported: Boolean = false

    /** 退出记录标记位 */
    private var stopReported: Boolean = false

    /** 日志上传标记位 */
    private var logUploaded: Boolean = false

    /** 数据上报触发事件字符串信息的存储Key */
    private var vpnEventKey = "QyVpnEventStr"

    /**
     * Clears both beans, the session id and all three flags, so the next
     * reportGameInfo/reportGameSession starts fresh. The converted* markers are left alone; they
     * are compared by identity, so any newly created bean still gets converted. If
     * recreateOnceGroupId is false, groupId stays null and the new beans carry no session id.
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        groupId = null
        attemptBean = null
        qualityBean = null
        errorReported = false
        stopReported = false
        logUploaded = false
        // A non-null key switches where the event trail is read and written from now on; null
        // keeps the current key.
        if(vpnEventRecordKey!=null)vpnEventKey = vpnEventRecordKey
        if(recreateOnceGroupId)resetSessionId()
    }

    /**
     * Deletes the stored event trail on the storage executor, so each lifecycle begins with an
     * empty trail; a null context skips the deletion.
     */
    override fun onLifecycleStart(context: Context?) {
        if(context == null)return
        QyAccToolUtils.getInstance()
            .executeBackground("resetVpnEventStr", useStorageExecutor = true) { SpUtils.remove(context, vpnEventKey) }
    }

    override fun initReport(context: Context?) {}

    override fun reportDelayDetection(delayDetectInfo: String?) {}

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {}

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {}

    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {}

    override fun reportNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {}

    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {}

    override fun setModeName(modeName: String?) {
        val qyAccToolUtils = QyAccToolUtils.getInstance()
        qyAccToolUtils.writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName")
        // If parsing yields null, both beans record mode_name "-" and mode_code 0 rather than
        // keeping their earlier values.
        val accMode = qyAccToolUtils.parseAccMode(modeName)
        //质量上报参数记录
        qualityBean?.speed_mode?.run {
            mode_name = accMode?.modeName() ?: "-"
            mode_code = accMode?.modeCode ?: 0
        }
        //记录到尝试跟数据上
        attemptBean?.speed_mode?.run {
            mode_name = accMode?.modeName() ?: "-"
            mode_code = accMode?.modeCode ?: 0
        }
    }

    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) { this.userInfo = userInfo }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {}

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {}

    override fun reportAdditionalSessionInfo(additionalSessionInfoList: List<Map<String, Any?>>) {}

    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        // Only the IP is kept; port, name and ping speed are not recorded in either bean.
        nodeIp?.let {
            //尝试记录到尝试跟数据上
            attemptBean?.client_to_frontnode?.run {
                ip = nodeIp
            }
            //质量上报参数记录
            qualityBean?.client_to_frontnode?.run {
                ip = nodeIp
            }
        }
    }

    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        //尝试记录到尝试跟数据上
        cn2LoadIp?.let { attemptBean?.client_to_frontnode?.run { cn2_ip = cn2LoadIp } }
        cn2DownIp?.let { attemptBean?.client_to_frontnode?.run { cn2_download_ip = cn2DownIp } }
    }

    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        // Each value is written only when non-null, so a partial update leaves the other bandwidth
        // fields as they were.
        isLoadTransit?.let{ attemptBean?.cn2_band?.run { is_loadtransit = it } }
        loadBand?.let{ attemptBean?.cn2_band?.run { this.loadband = loadBand } }
        isDownTransit?.let{ attemptBean?.cn2_band?.run { is_downtransit = it } }
        downBand?.let{ attemptBean?.cn2_band?.run { this.downband = downBand } }
    }

    override fun reportApiCode(apiCode: Int?) {
        apiCode?.let { attemptBean?.error_detail?.api_code = it }
    }

    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Null, zero and negative codes are ignored, so only positive native-layer codes overwrite
        // the error recorded in both beans.
        if(errCode == null || errCode <= 0)return
        var errStr = errMsg
        // Fills in a blank message so the report still carries the code; for example, errCode 7
        // with an empty message stores "SoLayerErrMsgEmpty(7)".
        if(errStr.isNullOrBlank())errStr = "SoLayerErrMsgEmpty($errCode)"
        attemptBean?.error_detail?.run { error_code = errCode;error_msg = errStr }
        qualityBean?.error_detail?.run { error_code = errCode;error_msg = errStr }
    }

    /**
     * Used only to capture TLS results: a JSON string is parsed into TlsOk or TlsErr and stored on
     * both beans. The method always returns null, whatever the key.
     */
    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        when (paramKey) {
            QyAccReportStatistics.ParamKey.UseTlsSuccess -> {
                (paramVal as? String)?.apply {
                    JsonUtils.fromJson(this, TlsOk::class.java)?.let {
                        attemptBean?.report_use_tls = it
                        qualityBean?.report_use_tls = it
                    }
                }
            }
            QyAccReportStatistics.ParamKey.UseTlsFailure -> {
                (paramVal as? String)?.apply {
                    JsonUtils.fromJson(this, TlsErr::class.java)?.let {
                        // The failure list is created when it is null or empty, then appended to,
                        // so failures build up across calls. Both beans receive the same TlsErr
                        // instance.
                        if(attemptBean?.report_use_tls_failed.isNullOrEmpty())attemptBean?.report_use_tls_failed = arrayListOf()
                        attemptBean?.report_use_tls_failed?.add(it)
                        if(qualityBean?.report_use_tls_failed.isNullOrEmpty())qualityBean?.report_use_tls_failed = arrayListOf()
                        qualityBean?.report_use_tls_failed?.add(it)
                    }
                }
            }
            else -> {}
        }
        return null
    }

    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        // A null result adds nothing to the list, but the next line still counts a switch. If
        // switch_times is null it stays null, because plus is reached through a safe call.
        switchMsgResult?.apply { qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(this) }
        qualityBean?.dual_channel_acct_result?.apply { switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.plus(1) }
    }

    override fun reportPkgMd5(flag: Int?, md5: String?) {
        // The md5 field temporarily holds a file path at this point; reportAccError later replaces
        // it with the file's real hash, or clears it.
        attemptBean?.geoip?.run {
            source = flag
            this.md5 = md5
        }
    }

    /**
     * Sends the attempt report at most once while errorReported is set. Nothing happens without a
     * context or an attempt bean, because the flag is only set inside apply.
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        context ?: return
        if(errorReported)return
        attemptBean?.apply {
            errorReported = true
            // An error code already set by reportConnectionStatus (zero or positive) is kept; only
            // a missing or negative code is replaced by this call's code.
            if (error_detail?.error_code == null || (error_detail?.error_code ?: -1) < 0) {
                error_detail?.error_code = code
            }
            // Appends a bracketed segment each call, e.g. errMsg "timeout", trail "start-auth",
            // code 503 gives "[timeout(start-auth)(503)]".
            error_detail?.error_msg += "[${errMsg}(${getVpnEventStr(context)})($code)]"
            //将尝试开始时间换算为耗时
            if (convertedAttemptBean !== this) try_time?.try_time_millisecond?.let {
                val curSyncDateTimeMill = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
                try_time?.try_time_millisecond = if (curSyncDateTimeMill == null) null else curSyncDateTimeMill - it
            }
            //geoip文件存在时记录其md5，否则清空来源信息
            if (convertedAttemptBean !== this) geoip?.run {
                // The stored path is hashed only if the file exists; otherwise the source is reset
                // to 0 so the report does not claim a geoip file.
                if (md5.isNullOrBlank() || !File(md5!!).exists()) {
                    source = 0
                    md5 = null
                } else {
                    md5 = QyMd5Util.getInstance().fileMd5(File(md5!!))
                }
            }
            convertedAttemptBean = this
            // Only code 400 marks the attempt as successful (1); every other code, and null, gives
            // 0.
            is_success = if (code != null && code == 400) 1 else 0
            postReport(context, JsonUtils.toJson(this))
        }
    }

    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Starts a new attempt record, stamped with the current synced time, which reportAccError
        // later turns into a duration. groupId is copied now, so the session id must be set before
        // this call.
        attemptBean = QyAccDolphinAttemptBean(
            TryTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            QyAccToolUtils.getInstance().getNetworkTypeName(context),
            groupId,
            gameId,
            gameZoneId,
            gameZoneName,
            QyAccDolphinAttemptBean.ClientToFrontNode(),
            QyAccDolphinAttemptBean.ErrorDetail(),
            QyAccDolphinAttemptBean.SpeedMode(),
            QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
    }

    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Starts a new quality record with the acceleration start time; it is sent by
        // reportStopAcc, and groupId is captured at creation, as with the attempt bean.
        qualityBean = QyAccDolphinQualityBean(
            QualityTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            QyAccToolUtils.getInstance().getNetworkTypeName(context),
            groupId,
            gameId,
            gameZoneId,
            gameZoneName,
            QyAccDolphinQualityBean.ClientToFrontNode(),
            QyAccDolphinQualityBean.CloseWay(),
            QyAccDolphinQualityBean.ErrorDetail(),
            QyAccDolphinQualityBean.SpeedMode(),
            QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Posts the attempt JSON to the report server. The Login-Credential header comes from
     * userInfo, then the accelerator token, then an empty string. Null or blank JSON and a null
     * context send nothing.
     */
    private fun postReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        context ?: return
        if (dataJsonStr.isNullOrBlank()) return

        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.submitTryAcctGame(
                        dataJsonStr.toRequestBody("application/json".toMediaType()),
                        mapOf("Login-Credential" to (userInfo?.login_credential ?: (QyAccelerator.peekInstance()?.qyUserToken ?: "")))
                    )
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport, null, null, null, null, null, false, null, false, null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>${if(isSubChannel == true) "子通道" else ""}加速尝试上报成功")
                    // Sub-channel posts leave the main attempt state alone. Every call in this
                    // class uses the default false.
                    if(isSubChannel == true)return
                    // After a successful upload the attempt bean is dropped, so later setters do
                    // nothing until reportGameInfo creates a new one.
                    attemptBean = null
                    errorReported = false
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>${if(isSubChannel == true) "子通道" else ""}加速尝试上报失败")
                    if(isSubChannel == true)return false
                    // Clearing the flag without dropping the bean lets a later reportAccError
                    // resend the same, already converted, attempt.
                    errorReported = false
                    return false
                }
            })
    }

    override fun reportStopAcc(context: Context?, curStopAccInfo: StopAccForCause?, vararg extraObj: Any?) {
        context ?: return
        if(stopReported)return
        // Only these three causes count as a normal stop; every other cause, including null, is
        // reported as OFFLINE with close code 2.
        val isNormalStop = curStopAccInfo == StopAccForCause.UserNormalStop || curStopAccInfo == StopAccForCause.UserSwitchGame || curStopAccInfo == StopAccForCause.AppLayerCallStop
        qualityBean?.apply {
            stopReported = true
            close_way?.code = if(isNormalStop) 1 else 2
            close_way?.name = if(isNormalStop) "NORMAL" else "OFFLINE"
            // The default code is 0 for a normal stop and -1 otherwise, but it is applied only
            // when no non-negative code has already been recorded.
            if (error_detail?.error_code == null || (error_detail?.error_code ?: 0) < 0) {
                error_detail?.error_code = if(isNormalStop) 0 else -1
            }
            error_detail?.error_msg += "[${getVpnEventStr(context)}(${curStopAccInfo})]"
            //将加速开始时间换算为耗时
            if (convertedQualityBean !== this) acct_time?.acct_time_millisecond?.let {
                val curSyncDateTimeMill = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
                acct_time?.acct_time_millisecond = if (curSyncDateTimeMill == null) null else curSyncDateTimeMill - it
            }
            convertedQualityBean = this
        } ?: return
        // Serialized before the asynchronous request, so the body reflects the bean at this
        // moment.
        val qualityJsonStr = JsonUtils.toJson(qualityBean)
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.submitAcctQualityGame(
                        (qualityJsonStr ?: "").toRequestBody("application/json".toMediaType()),
                        mapOf("Login-Credential" to (userInfo?.login_credential ?: (QyAccelerator.peekInstance()?.qyUserToken ?: "")))
                    )
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport, null, null, null, null, null, false, null, false, null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>加速质量上报成功")
                    // Success discards the quality bean. Failure only clears the flag, keeping the
                    // bean so a later reportStopAcc can resend it.
                    qualityBean = null
                    stopReported = false
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>加速质量上报失败!($httpCode)$errMsg")
                    stopReported = false
                    return false
                }
            })
    }

    override fun getStatisticsName(): String? {
        // The statistics name is the current session UUID, which is null until resetSessionId
        // runs.
        return groupId
    }

    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        //补充提交时在错误信息中追加说明
        if (isSupplement == true && context != null) attemptBean?.error_detail?.apply { error_msg += "【${context.getString(R.string.msg_stop_acc_supplement)}】" }
        postReport(context, JsonUtils.toJson(attemptBean))
    }

    /**
     * 获取Vpn事件字符串信息
     */
    fun getVpnEventStr(context: Context?): String {
        // Returns the stored trail without its last separator, e.g. "start-auth-" becomes
        // "start-auth"; a null context returns "Unknown".
        if (context == null) return "Unknown"
        var eventStr = SpUtils.getString(context, vpnEventKey) ?: ""
        return if (!eventStr.isBlank() && eventStr.endsWith("-")) eventStr.substring(0, eventStr.length - 1) else eventStr
    }

    /**
     * 追加事件字符串
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        context ?: return
        // The read and append run together on the storage executor, where onLifecycleStart's
        // clearing also runs, so each event adds "event-" to the end of the trail.
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", useStorageExecutor = true) {
            SpUtils.putString(context, vpnEventKey, (SpUtils.getString(context, vpnEventKey) ?: "") + vpnEvent + "-")
            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:${getVpnEventStr(context)}")
        }
    }

    /**
     * 重置加速会话id
     */
    fun resetSessionId() {
        // A fresh random UUID identifies the session for every bean created after this call; beans
        // that already exist keep their old id.
        groupId = UUID.randomUUID().toString()
    }
}
