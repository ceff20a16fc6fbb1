/*
 * Collects per-connection statistics into two beans, an attempt record and a quality record, and
 * posts each once as JSON to the report server. reportGameInfo and reportGameSession build the
 * beans and stamp them with the current sessionId, so resetGroupId or resetInitAllData has to run
 * first for that id to be set. Later setters write node IPs, mode, TLS results and error codes
 * into whichever bean exists; a call made while a bean is null is dropped. reportAccError converts
 * and posts the attempt bean, and reportStopAcc does the same for the quality bean; errorReported
 * and stopReported block a second post until the request's callback runs, and a successful post
 * clears the bean. A dash-joined VPN event log is kept in SpUtils under vpnEventKey and folded
 * into the error messages.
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
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils
import java.io.File
import java.util.UUID

/**
 * <p>
 * QyAccelerator StatisticsReporter
 */
internal class UserProcessStatisticsReporter : QyAccReportStatistics {

    /**
     * Passed into each bean when it is built, so a later change does not reach a bean that already
     * exists. getStatisticsName also returns it.
     */
    private var sessionId: String? = null //每次连接唯一标识

    private var attemptBean: QyAccDolphinAttemptBean? = null //上报连接过程的数据

    private var qualityBean: QyAccDolphinQualityBean? = null //上报关闭加速的数据

    /**
     * Set when a post starts and cleared by either callback, so a repeat reportAccError is ignored
     * only while a request is still running.
     */
    private var errorReported: Boolean = false //用于过滤重复的加速尝试上报

    private var stopReported: Boolean = false //用于过滤重复的停止加速事件

    /**
     * Keeps reportAccError from subtracting the start time twice, or hashing the hash, when the
     * bean is sent again after a failed post.
     */
    private var attemptPrepared: Boolean = false //attemptBean的耗时、md5与错误信息已换算

    private var qualityPrepared: Boolean = false //qualityBean的耗时与错误信息已换算

    private var pendingFlag: Boolean = false

    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null //用户信息

    /**
     * resetInitAllData can replace this key with the one the caller passes in.
     */
    private var vpnEventKey: String = "QyVpnEventStr" //VPN事件拼接的字符串对应SpUtils的一个记录key

    /**
     * Returns the stored log without its trailing dash, e.g. "A-B-" gives "A-B". A null context
     * gives "Unknown", a missing value gives "", and a blank or dash-less string comes back as it
     * is.
     */
    fun getVpnEventStr(context: Context?): String {
        if (context == null) return "Unknown"
        return SpUtils.getString(context, vpnEventKey).let {
            if (it.isNullOrBlank() || !it.endsWith("-")) return@let it ?: ""
            else it.substring(0, it.length - 1)
        }
    }

    override fun initReport(context: Context?) {
    }

    override fun reportSubChannelAccError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    override fun reportSubChannelStopAcc(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
    }

    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // A fresh bean needs its start time and md5 path converted again, so the guard is cleared.
        attemptPrepared = false
        // The try time holds the absolute start time; reportAccError later replaces it with the
        // elapsed milliseconds.
        attemptBean = QyAccDolphinAttemptBean(
            QyAccDolphinAttemptBean.TryTime(
                QyAccelerator.peekInstance()?.curSyncDateTimeMill()
            ),
            AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            sessionId,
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
        // A fresh quality bean needs its start time converted again by reportStopAcc.
        qualityPrepared = false
        // The time stored here is an absolute start time that reportStopAcc turns into a duration.
        qualityBean = QyAccDolphinQualityBean(
            QyAccDolphinQualityBean.QualityTime(
                QyAccelerator.peekInstance()?.curSyncDateTimeMill()
            ),
            AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            sessionId,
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

    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:${modeName}")
        // If parseAccMode gives null, both beans get mode "-" and code 0. Only beans that already
        // exist are updated, so this call must come after the bean builders to take effect.
        QyAccToolUtils.getInstance().parseAccMode(modeName).let {
            attemptBean?.speed_mode?.let { speedMode ->
                speedMode.mode_name = it?.modeName() ?: "-"
                speedMode.mode_code = it?.modeCode() ?: 0
            }
            qualityBean?.speed_mode?.let { speedMode ->
                speedMode.mode_name = it?.modeName() ?: "-"
                speedMode.mode_code = it?.modeCode() ?: 0
            }
        }
    }

    override fun onLifecycleStart(context: Context?) {
        // Each lifecycle starts with an empty event log; the removal is handed to
        // executeBackground instead of being run inline.
        if (context == null) return
        // 清空VpnEvent的记录
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true) {
            SpUtils.remove(context, vpnEventKey)
        }
    }

    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        // Its login_credential is used first for the Login-Credential header in both kinds of
        // post.
        this.userInfo = userInfo
    }

    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        // Only the front node IP is kept; port, name and ping speed are ignored, and a null IP
        // leaves the earlier value in place.
        if (nodeIp != null) {
            attemptBean?.let {
                it.client_to_frontnode?.ip = nodeIp
            }
            qualityBean?.let {
                it.client_to_frontnode?.ip = nodeIp
            }
        }
    }

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {
    }

    override fun reportDelayDetectInfo(delayDetectInfo: String?) {
    }

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
    }

    /**
     * CN2 addresses go only into the attempt bean; a null argument keeps the previous value.
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        if (cn2LoadIp != null) {
            attemptBean?.let {
                it.client_to_frontnode?.cn2_ip = cn2LoadIp
            }
        }
        if (cn2DownIp != null) {
            attemptBean?.let {
                it.client_to_frontnode?.cn2_download_ip = cn2DownIp
            }
        }
    }

    /**
     * Each non-null argument overwrites one field of the attempt bean's cn2_band, null arguments
     * change nothing, and the quality bean is never touched.
     */
    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        if (isLoadTransit != null) {
            attemptBean?.cn2_band?.let {
                it.is_loadtransit = isLoadTransit
            }
        }
        if (loadBand != null) {
            attemptBean?.cn2_band?.let {
                it.loadband = loadBand
            }
        }
        if (isDownTransit != null) {
            attemptBean?.cn2_band?.let {
                it.is_downtransit = isDownTransit
            }
        }
        if (downBand != null) {
            attemptBean?.cn2_band?.let {
                it.downband = downBand
            }
        }
    }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
    }

    /**
     * Stored only on the attempt bean, and only when non-null.
     */
    override fun reportApiCode(apiCode: Int?) {
        if (apiCode != null) {
            attemptBean?.let {
                it.error_detail?.api_code = apiCode
            }
        }
    }

    /**
     * 上报通道连接状态
     */
    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Only positive codes are stored. reportAccError and reportStopAcc overwrite only null or
        // negative codes, so a code stored here wins. For example, errCode 5 with a blank message
        // stores 5 and "SoLayerErrMsgEmpty(5)".
        if (errCode != null && errCode > 0) {
            val tmpErrMsg = if (errMsg.isNullOrBlank()) {
                "SoLayerErrMsgEmpty($errCode)"
            } else {
                errMsg
            }
            // This replaces any earlier message; the later report methods append their bracketed
            // details to this text.
            attemptBean?.error_detail?.error_code = errCode
            attemptBean?.error_detail?.error_msg = tmpErrMsg

            qualityBean?.error_detail?.error_code = errCode
            qualityBean?.error_detail?.error_msg = tmpErrMsg
        }
    }

    /**
     * The flag is stored as source. reportAccError sets source back to 0 when the md5 path is
     * blank or the file does not exist.
     */
    override fun reportPkgMd5(flag: Int?, md5: String?) {
        attemptBean?.let { bean ->
            bean.geoip?.let {
                it.source = flag
                it.md5 = md5
            }
        }
    }

    override fun getStatisticsName(): String? {
        return sessionId
    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
    }

    /**
     * Each call makes a new random id; beans that already exist keep the id they were built with.
     */
    override fun resetGroupId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * 重置所有数据
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        // Clears every bean and guard so the next connection starts clean.
        sessionId = null
        attemptBean = null
        qualityBean = null
        errorReported = false
        stopReported = false
        pendingFlag = false
        attemptPrepared = false
        qualityPrepared = false
        // A null key keeps the current one.
        if (vpnEventRecordKey != null) vpnEventKey = vpnEventRecordKey
        // Without recreateOnceGroupId the id stays null until resetGroupId runs, and any bean
        // built in the meantime carries null.
        if (recreateOnceGroupId) resetGroupId()
    }

    /**
     * Every branch returns null. The real work is parsing paramVal as JSON into a TLS record and
     * storing it on the beans.
     */
    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        when (paramKey) {
            QyAccReportStatistics.ParamKey.UseTlsFailure -> {
                // A value that is not a String, or that does not parse, returns without touching
                // either bean.
                if (paramVal == null || paramVal !is String) return null
                val tlsErr: QyAccDolphinAttemptBean.TlsErr? =
                    JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsErr::class.java)
                if (tlsErr == null) return null
                attemptBean?.let {
                    // Failures pile up in a list. A list that exists but is empty is also
                    // replaced, and the same parsed record is added to both beans.
                    if (it.report_use_tls_failed.isNullOrEmpty()) it.report_use_tls_failed =
                        java.util.ArrayList()
                    it.report_use_tls_failed?.add(tlsErr)
                }
                qualityBean?.let {
                    if (it.report_use_tls_failed.isNullOrEmpty()) it.report_use_tls_failed =
                        java.util.ArrayList()
                    it.report_use_tls_failed?.add(tlsErr)
                }
            }

            QyAccReportStatistics.ParamKey.UseTlsSuccess -> {
                if (paramVal == null || paramVal !is String) return null
                val tlsOk: QyAccDolphinAttemptBean.TlsOk? =
                    JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsOk::class.java)
                if (tlsOk == null) return null
                attemptBean?.let {
                    // A success record replaces the earlier one instead of adding to it.
                    it.report_use_tls = tlsOk
                }
                qualityBean?.let {
                    it.report_use_tls = tlsOk
                }
            }

            else -> return null
        }

        return null
    }

    /**
     * 上报加速建立错误
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        // With no attempt bean nothing is posted and errorReported stays false, so a later call
        // can still report.
        if (context == null || errorReported) return
        attemptBean?.let {
            errorReported = true

            // 已经记录了详细的错误码将不需要被覆盖
            val errorCode = it.error_detail?.error_code
            // For example, a stored code 5 and an incoming code 400 keep 5, while is_success is
            // still worked out from code 400.
            if (errorCode == null || errorCode < 0) {
                it.error_detail?.error_code = code
            }
            // Appends text such as "[timeout(A-B)(3)]" for errMsg "timeout", event log "A-B" and
            // code 3.
            if (!attemptPrepared) it.error_detail?.let { detail ->
                detail.error_msg += "[${errMsg}(${getVpnEventStr(context)})(${code})]"
            }
            // The elapsed time is now minus start, e.g. start 1000 and now 4500 give 3500. It
            // becomes null if no accelerator instance is available.
            if (!attemptPrepared) it.try_time?.let { time ->
                time.try_time_millisecond?.let { mill ->
                    time.try_time_millisecond =
                        QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(mill)
                }
            }
            // md5字段此时记录的是文件路径，上报前换算为该文件的md5
            if (!attemptPrepared) it.geoip?.let { geoip ->
                if (!geoip.md5.isNullOrBlank() && File(geoip.md5).exists()) {
                    geoip.md5 = QyMd5Util.getInstance().fileMd5(File(geoip.md5))
                } else {
                    geoip.source = 0
                    geoip.md5 = null
                }
            }
            // Set before the post, so a resend after a failure reuses the converted values.
            attemptPrepared = true
            // code为400时记为成功
            it.is_success = if (code == 400) 1 else 0
            // Normalization runs on every call and is not guarded by attemptPrepared.
            it.error_detail?.let { detail ->
                detail.error_code = QyAccToolUtils.getInstance().normalizeErrorCode(detail.error_code)
            }
            postReport(context, dataJsonStr = JsonUtils.toJson(it))
        }
    }

    private fun postReport(
        context: Context?,
        dataJsonStr: String?,
        isSubChannel: Boolean? = false
    ) {
        // A null context or a blank payload sends nothing, and no callback runs to clear
        // errorReported.
        if (context == null || dataJsonStr.isNullOrBlank()) return
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                    val bodyArg =
                        dataJsonStr.toRequestBody("application/json".toMediaType())
                    // The credential falls back from the user info, to the accelerator token, to
                    // an empty string.
                    val tokenArg = userInfo?.login_credential
                        ?: QyAccelerator.peekInstance()?.qyUserToken ?: ""
                    return retrofitService.submitTryAcctGame(
                        body = bodyArg, headers = mapOf(
                            "Login-Credential" to tokenArg
                        )
                    )
                }
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String?> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报成功")
                    if (true == isSubChannel) return
                    // With the bean cleared, later setters do nothing until reportGameInfo builds
                    // a new one. Clearing errorReported lets that bean's error be posted.
                    attemptBean = null
                    errorReported = false
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报成功")
                    if (true == isSubChannel) return false
                    // The bean and its converted values stay in place, so
                    // checkReCommitQyAcctAttempt or a later reportAccError can send it again.
                    errorReported = false
                    return false
                }

            })
    }

    /**
     * Posts the current attempt bean as it stands. Unlike reportAccError, it does not check or set
     * errorReported and does none of the conversions.
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        attemptBean?.let {
            // The supplement marker is appended only when isSupplement is true and a context is
            // available to read the string.
            if (true == isSupplement && context != null) {
                it.error_detail?.let { detail ->
                    detail.error_msg += ("【" + context.getString(R.string.msg_stop_acc_supplement) + "】")
                }
            }
        }
        postReport(context, JsonUtils.toJson(attemptBean))
    }

    /**
     * 上报停止加速
     */
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        if (context == null || stopReported) return
        // Only these three causes count as a normal stop; any other cause, including null, is
        // treated as offline.
        val isNormalStop =
            curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserSwitchGame ||
                    curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserNormalStop ||
                    curStopAccInfo == QyAccReportStatistics.StopAccForCause.AppLayerCallStop

        qualityBean?.let {
            stopReported = true

            it.close_way?.let { closeWay ->
                closeWay.code = if (isNormalStop) 1 else 2
                closeWay.name = if (isNormalStop) "NORMAL" else "OFFLINE"
            }
            // 已经记录了详细的错误码将不需要被覆盖（0-正常停止，-1-异常停止）
            val errorCode = it.error_detail?.error_code
            if (null == errorCode || errorCode < 0) {
                it.error_detail?.error_code = if (isNormalStop) 0 else -1
            }
            // Appends the event log and the cause's string form, e.g. "[A-B(UserNormalStop)]".
            if (!qualityPrepared) it.error_detail?.let { detail ->
                detail.error_msg += "[${getVpnEventStr(context)}($curStopAccInfo)]"
            }
            // Replaced by the elapsed time from start to now, the same way as in reportAccError.
            if (!qualityPrepared) it.acct_time?.let { time ->
                time.acct_time_millisecond?.let { mill ->
                    time.acct_time_millisecond =
                        QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(mill)
                }
            }

            // Set before posting, so a resend after a failure does not append or subtract again.
            qualityPrepared = true
            val dataJsonStr = JsonUtils.toJson(it)
            QyNetRequester.instance.execNetApiRequest(
                ApiService::class.java,
                object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
                    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                        // A null JSON string is sent as an empty body.
                        val bodyArg =
                            (dataJsonStr ?: "").toRequestBody("application/json".toMediaType())
                        val tokenArg = userInfo?.login_credential
                            ?: QyAccelerator.peekInstance()?.qyUserToken ?: ""
                        return retrofitService.submitAcctQualityGame(
                            body = bodyArg, headers = mapOf(
                                "Login-Credential" to tokenArg
                            )
                        )
                    }
                },
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                isSelfLoadingShow = false,
                curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String?> {
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        QyAccToolUtils.getInstance().writeLog("=======>加速质量上报成功")
                        // After success, setters on the quality bean do nothing until
                        // reportGameSession builds a new one.
                        qualityBean = null
                        stopReported = false
                    }

                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpCode: Int,
                        reqFlagParam: Any?
                    ): Boolean {
                        QyAccToolUtils.getInstance().writeLog("=======>加速质量上报失败!(${httpCode})${errMsg}")
                        // The bean stays in place, so a later reportStopAcc resends it without
                        // converting it again.
                        stopReported = false
                        return false
                    }
                })
        }
    }

    /**
     * 记录网络切换的检测结果，并累加DualChannelAcctResult中的switch_times
     */
    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        // A null result is not added, but the count below still goes up.
        if (switchMsgResult != null) {
            qualityBean?.dual_channel_acct_result?.let {
                it.netLinkDetectionResult?.add(
                    switchMsgResult
                )
            }
        }
        qualityBean?.dual_channel_acct_result?.let {
            // An unset count starts from 0, so the first switch gives 1.
            it.switch_times = (it.switch_times ?: 0) + 1
        }
    }

    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {
    }

    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (context == null) return
        // Each event is appended with a trailing dash: an empty log followed by "A" and then "B"
        // gives "A-" and then "A-B-".
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true) {
            SpUtils.getString(context, vpnEventKey)
                .let { curEventStr ->
                    (curEventStr ?: "") + "$vpnEvent-"
                }
                .let { newEventStr ->
                    SpUtils.putString(context, vpnEventKey, newEventStr)
                }
            // The log line shows the stored string with its trailing dash removed.
            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:${getVpnEventStr(context)}")
        }
    }
}
