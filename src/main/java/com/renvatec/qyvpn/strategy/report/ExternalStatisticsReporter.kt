/*
 * Collects the statistics of one acceleration session into two report beans and posts them as JSON
 * to the report server. reportGameInfo builds the attempt bean and reportGameSession builds the
 * quality bean, each stamped with the current synced time. Callbacks such as mode, node ping, CN2
 * info, TLS results and error codes fill them in while the session runs. reportAccError finalizes
 * and posts the attempt, and reportStopAcc does the same for the quality bean; a reported flag
 * blocks a second post until the network callback clears it. A dash-separated VPN event trail kept
 * in shared preferences is appended to both error messages.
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
import java.io.File
import java.util.UUID
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils

/**
 * 加速信息上报统计工具类，见类 [QyAccReportStatistics]
 */
internal class ExternalStatisticsReporter : QyAccReportStatistics {

    //本次加速生成的唯一ID字符串
    private var reportId: String? = null

    //加速启动时数据
    private var attemptReported = false
    /**
     * Set when reportStopAcc starts a post and cleared by both postReportStopAcc callbacks, so
     * only one quality post is in flight at a time.
     */
    private var qualityReported = false
    /**
     * Guards the one-time change of try_time_millisecond from a start timestamp into an elapsed
     * duration; only reportGameInfo sets it back to false.
     */
    private var attemptTimeConverted = false
    /**
     * Same guard for acct_time_millisecond in the quality bean; only reportGameSession sets it
     * back to false.
     */
    private var qualityTimeConverted = false
    /**
     * Built by reportGameInfo, filled in by the setter callbacks, and dropped after a successful
     * post.
     */
    private var attemptBean: QyAccDolphinAttemptBean? = null

    //加速成功数据
    private var qualityBean: QyAccDolphinQualityBean? = null

    //是否是纯加速
    private var pureAccelerate = false

    /**
     * Its login_credential is preferred over the accelerator's token for the Login-Credential
     * header of both posts.
     */
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null

    /**
     * Preferences key of the VPN event trail; resetInitAllData may replace it, which switches both
     * reading and appending to the new key.
     */
    private var vpnEventKey: String = "QyVpnEventStr"

    /**
     * Returns the stored trail with one trailing dash removed, e.g. "CONNECT-UP-" gives
     * "CONNECT-UP"; a missing value gives "", and a null context gives "Unknown".
     */
    fun getVpnEventStr(context: Context?): String {
        return if (context == null) "Unknown"
        else SpUtils.getString(context, vpnEventKey)
            .let {
                (it ?: "")
            }.let {
                // A blank value is returned unchanged, and only a single trailing dash is
                // stripped.
                if (it.isBlank() || !it.endsWith("-")) it
                else it.substring(0, it.length - 1)
            }
    }

    /**
     * Clears both beans and both reported flags but leaves the time-conversion flags and userInfo
     * as they are; reportId stays null unless recreateOnceGroupId is true.
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        this.reportId = null
        this.attemptBean = null
        this.qualityBean = null
        this.attemptReported = false
        this.qualityReported = false
        this.pureAccelerate = false
        if (null != vpnEventRecordKey) this.vpnEventKey = vpnEventRecordKey
        // Without this step, beans built later by reportGameInfo or reportGameSession carry a null
        // group_id.
        if (recreateOnceGroupId) resetReportId()
    }

    //加速启动信息
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        // Returns at once while an earlier attempt post is still pending, so the attempt is posted
        // at most once until a callback clears the flag.
        if (null == context || this.attemptReported) return

        // With no attempt bean nothing is posted and the flag stays false.
        this.attemptBean?.let { attempt ->
            this.attemptReported = true
            //VPN启动错误码
            if ((attempt.error_detail?.error_code ?: -1) < 0)
                // A code already set, for example by reportConnectionStatus, is kept; the incoming
                // code only fills a missing or negative one.
                attempt.error_detail?.error_code = code
            attempt.error_detail?.apply {
                this.error_msg += "[${errMsg}(${getVpnEventStr(context)})($code)]"
            }
            // 用attempt.try_time.try_time_millisecond属性来记录加速启动时间值
            attempt.try_time?.try_time_millisecond?.takeIf { !attemptTimeConverted }?.let {
                // Turns the start timestamp into elapsed time, e.g. start 1000 and now 3500 give
                // 2500; with no accelerator instance the value becomes null.
                attempt.try_time?.try_time_millisecond =
                    QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(it.toLong())
                // Setting the flag here keeps a repeated reportAccError or a
                // checkReCommitQyAcctAttempt from subtracting the time a second time.
                attemptTimeConverted = true
            }

            attempt.geoip?.apply {
                val md5Path = md5
                // On entry md5 holds a file path from reportPkgMd5; an existing file has the path
                // replaced by its digest, and anything else gives source 0 and md5 null.
                if (null != md5Path && md5Path.isNotBlank() && File(md5Path).exists()) {
                    QyMd5Util.getInstance().fileMd5(File(md5Path)).let {
                        this.md5 = it
                    }
                } else {
                    this.source = 0
                    this.md5 = null
                }
            }

            // Only code 400 marks the attempt as a success; any other code, null included, marks
            // failure.
            attempt.is_success = if (code == 400) 1 else 0
            // Normalized after the raw code has gone into error_msg, so the message keeps the
            // value as it was passed in.
            attempt.error_detail?.error_code = QyAccToolUtils.getInstance()
                .normalizeErrorCode(attempt.error_detail?.error_code)

            postReport(context = context, dataJsonStr = JsonUtils.toJson(attempt))
        }
    }

    //加速启动信息上报
    private fun postReport(
        context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false
    ) {
        // Nothing is sent for a null context or a blank JSON string, and the callbacks never run
        // in that case.
        if (null == context || null == dataJsonStr || dataJsonStr.isBlank()) return

        QyNetRequester.getInstance().execNetApiRequest(
            retrofitService = ApiService::class.java,
            qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val requestBody = dataJsonStr.toRequestBody(
                        contentType = "application/json".toMediaType()
                    )
                    // The token comes from userInfo first, then from the accelerator instance, and
                    // is an empty string if neither has one.
                    var qyUserToken: String? = userInfo?.login_credential
                    if (null == userInfo || null == qyUserToken)
                        qyUserToken = QyAccelerator.peekInstance()?.qyUserToken ?: ""
                    return retrofitService.submitTryAcctGame(
                        body = requestBody,
                        headers = mapOf(Pair("Login-Credential", qyUserToken!!))
                    )
                }
            },
            reqFlagParam = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                // A sub-channel success only logs; a main success drops the attempt bean, so a
                // later checkReCommitQyAcctAttempt has no data to add to.
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报成功")
                    if (true == isSubChannel) return
                    attemptBean = null
                    attemptReported = false
                }

                // Failure keeps the attempt bean and clears the flag, so a later reportAccError or
                // checkReCommitQyAcctAttempt can post it again.
                override fun onFailure(
                    errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报失败")
                    if (true == isSubChannel) return false
                    attemptReported = false
                    return false
                }
            }
        )
    }

    //加速结束信息
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        // Skips the call while a quality post is pending.
        if (null == context || this.qualityReported) return
        // Switching game, a normal user stop and a stop from the app layer count as normal; any
        // other cause, null included, counts as offline.
        val isNormal = curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserSwitchGame
                || curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserNormalStop
                || curStopAccInfo == QyAccReportStatistics.StopAccForCause.AppLayerCallStop
        this.qualityBean?.let { quality ->
            this.qualityReported = true
            // 加速关闭方式
            quality.close_way?.code = if (isNormal) 1 else 2
            // A normal close is sent as code 1 "NORMAL", anything else as code 2 "OFFLINE".
            quality.close_way?.name = if (isNormal) "NORMAL" else "OFFLINE"
            //VPN启动错误码
            if ((quality.error_detail?.error_code ?: -1) < 0)
                // When no error code was recorded during the session, a normal close reports 0 and
                // any other close reports -1.
                quality.error_detail?.error_code = if (isNormal) 0 else -1
            quality.error_detail?.apply {
                this.error_msg += "[${getVpnEventStr(context)}(${curStopAccInfo})]"
            }
            // Turns acct_time from a start stamp into a session length once, in the same way as
            // the attempt's try time.
            if (!qualityTimeConverted) {
                quality.acct_time?.acct_time_millisecond =
                    quality.acct_time?.acct_time_millisecond?.let {
                        QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(it.toLong())
                    }
                qualityTimeConverted = true
            }

            // Unlike postReport, this call has no context or blank check, and a null string is
            // sent as an empty body.
            postReportStopAcc(dataJsonStr = JsonUtils.toJson(quality))
        }
    }

    //断开加速信息上报
    private fun postReportStopAcc(
        dataJsonStr: String?
    ) {
        QyNetRequester.getInstance().execNetApiRequest(
            retrofitService = ApiService::class.java,
            qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val requestBody = (dataJsonStr ?: "").toRequestBody(
                        contentType = "application/json".toMediaType()
                    )
                    // Same token order as postReport: userInfo credential, then the accelerator
                    // token, else an empty string.
                    var qyUserToken: String = ""
                    if (null != userInfo && null != userInfo?.login_credential)
                        qyUserToken = userInfo?.login_credential!!
                    else QyAccelerator.peekInstance()?.qyUserToken?.let {
                        qyUserToken = it
                    }

                    return retrofitService.submitAcctQualityGame(
                        body = requestBody, headers = mapOf(Pair("Login-Credential", qyUserToken))
                    )
                }
            },
            reqFlagParam = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                // Success drops the quality bean, so later calls to reportNetLinkSwitch or
                // setModeName have nothing to update until reportGameSession runs again.
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>加速质量上报成功")
                    qualityBean = null
                    qualityReported = false
                }

                // Failure keeps the bean and clears the flag, so another reportStopAcc call posts
                // it again.
                override fun onFailure(
                    errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>加速质量上报失败!($httpCode)$errMsg")
                    qualityReported = false
                    return false
                }
            }
        )
    }

    /**
     * Posts the current attempt bean again, tagging its message when it is a supplement; it
     * neither sets attemptReported nor converts try_time, so an attempt never passed to
     * reportAccError still carries its start timestamp.
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        this.attemptBean?.let { attempt ->
            if ((true == isSupplement) && (null != context)) {
                attempt.error_detail?.apply {
                    //当前为补充提交时的信息
                    this.error_msg += "【${context.getString(R.string.msg_stop_acc_supplement)}】"
                }
            }
        }
        postReport(context = context, dataJsonStr = JsonUtils.toJson(this.attemptBean))
    }

    /**
     * Clears the event trail on a background task at the start of the lifecycle.
     */
    override fun onLifecycleStart(context: Context?) {
        if (null == context) return
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true) {
            SpUtils.remove(context, vpnEventKey)
        }
    }

    /**
     * Appends the event and a dash on a background task, e.g. "" then "CONNECT" then "UP" stores
     * "CONNECT-UP-", which getVpnEventStr reads back as "CONNECT-UP".
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (null == context) return
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true) {
            SpUtils
                .getString(context, vpnEventKey)
                .let { (it ?: "") + vpnEvent + "-" }
                .let { SpUtils.putString(context, vpnEventKey, it) }
            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:${getVpnEventStr(context)}")
        }
    }

    /**
     * Needs no setup; the beans are built by reportGameInfo and reportGameSession instead.
     */
    override fun initReport(context: Context?) {}

    /**
     * Gives a new random group id that both beans copy when they are built afterwards.
     */
    fun resetReportId() {
        this.reportId = UUID.randomUUID().toString()
    }

    /**
     * Null until resetReportId has run.
     */
    override fun getStatisticsName(): String? = this.reportId

    /**
     * Starts a new attempt record; try_time holds the start timestamp until reportAccError turns
     * it into a duration.
     */
    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        this.attemptTimeConverted = false
        this.attemptBean = QyAccDolphinAttemptBean(
            try_time = QyAccDolphinAttemptBean.TryTime(
                try_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
            ),
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            group_id = reportId,
            game = gameId,
            game_zone_id = gameZoneId,
            game_zone = gameZoneName,
            client_to_frontnode = QyAccDolphinAttemptBean.ClientToFrontNode(),
            error_detail = QyAccDolphinAttemptBean.ErrorDetail(),
            speed_mode = QyAccDolphinAttemptBean.SpeedMode(),//调用setModeName方法修改此项
            client_version = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Starts a new quality record whose acct_time holds the start timestamp until reportStopAcc
     * turns it into a duration.
     */
    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        this.qualityTimeConverted = false
        this.qualityBean = QyAccDolphinQualityBean(
            acct_time = QyAccDolphinQualityBean.QualityTime(
                acct_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
            ),
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            group_id = reportId,
            game = gameId,
            game_zone_id = gameZoneId,
            game_zone = gameZoneName,
            client_to_frontnode = QyAccDolphinQualityBean.ClientToFrontNode(),
            close_way = QyAccDolphinQualityBean.CloseWay(),
            error_detail = QyAccDolphinQualityBean.ErrorDetail(),
            speed_mode = QyAccDolphinQualityBean.SpeedMode(),//调用setModeName方法修改此项
            client_version = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Stored and read only when one of the two posts builds its header.
     */
    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        this.userInfo = userInfo
    }

    /**
     * Appends the detection result when one is given, and raises switch_times on every call, even
     * with a null result, e.g. 0 becomes 1.
     */
    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (null != switchMsgResult) this.qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(
            switchMsgResult
        )
        this.qualityBean?.dual_channel_acct_result?.apply {
            this.switch_times = 1 + (this@ExternalStatisticsReporter.qualityBean
                ?.dual_channel_acct_result?.switch_times ?: 0)
        }
    }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {}

    /**
     * 设置QyVpn上报信息“模式名称”
     */
    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:" + modeName)
        //加速尝试信息。
        QyAccToolUtils.getInstance().parseAccMode(modeName).let { accMode ->
            this.attemptBean?.speed_mode?.apply {
                // A mode that cannot be parsed is stored as "-" with code 0, in both beans.
                this.mode_name = accMode?.modeName() ?: "-"
                this.mode_code = accMode?.modeCode ?: 0
            }
            this.qualityBean?.speed_mode?.apply {
                this.mode_name = accMode?.modeName() ?: "-"
                this.mode_code = accMode?.modeCode ?: 0
            }
        }
    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
    }

    /**
     * Only the attempt bean receives the CN2 addresses.
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        if (null != cn2LoadIp)
            this.attemptBean?.client_to_frontnode?.cn2_ip = cn2LoadIp
        if (null != cn2DownIp)
            this.attemptBean?.client_to_frontnode?.cn2_download_ip = cn2DownIp
    }

    /**
     * cn2_band is never created in this class, so these values are only kept if the attempt bean
     * already has one.
     */
    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        if (null != isLoadTransit)
            this.attemptBean?.cn2_band?.is_loadtransit = isLoadTransit
        if (null != loadBand)
            this.attemptBean?.cn2_band?.loadband = loadBand
        if (null != isDownTransit)
            this.attemptBean?.cn2_band?.is_downtransit = isDownTransit
        if (null != downBand)
            this.attemptBean?.cn2_band?.downband = downBand
    }

    /**
     * Node errors, failures, client user info and delay detection are not recorded by this
     * reporter.
     */
    override fun reportNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) = Unit

    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) = Unit

    override fun reportClientUserInfo(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) = Unit

    override fun reportDelayDetection(delayDetectInfo: String?) = Unit

    /**
     * Only the address is used, and it is copied to both beans; port, name and ping value are
     * dropped.
     */
    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        if (nodeIp != null) {
            attemptBean?.client_to_frontnode?.ip = nodeIp
            qualityBean?.client_to_frontnode?.ip = nodeIp
        }
    }

    /**
     * All-node ping results are not recorded.
     */
    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) = Unit

    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Only positive codes count; they overwrite the code and message in both beans, and a
        // blank message becomes a placeholder holding the code, e.g. "SoLayerErrMsgEmpty(7)".
        if (null != errCode && errCode > 0) {
            val msg = if (errMsg.isNullOrBlank()) "SoLayerErrMsgEmpty($errCode)" else errMsg
            this.attemptBean?.error_detail?.error_code = errCode
            this.attemptBean?.error_detail?.error_msg = msg
            this.qualityBean?.error_detail?.error_code = errCode
            this.qualityBean?.error_detail?.error_msg = msg
        }
    }

    /**
     * Works only through side effects and returns null in every case; a TLS success replaces the
     * stored result, while a TLS failure is added to a list, and the same parsed object goes into
     * both beans.
     */
    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        when (paramKey) {
            QyAccReportStatistics.ParamKey.UseTlsSuccess ->
                if (paramVal is String) {
                    JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsOk::class.java)
                        ?.apply {
                            attemptBean?.report_use_tls = this
                            qualityBean?.report_use_tls = this
                        }
                }

            QyAccReportStatistics.ParamKey.UseTlsFailure ->
                if (paramVal is String) {
                    JsonUtils.fromJson(paramVal, QyAccDolphinAttemptBean.TlsErr::class.java)
                        ?.apply {
                            //当前添加错误信息
                            if (attemptBean?.report_use_tls_failed.isNullOrEmpty())
                                attemptBean?.report_use_tls_failed = arrayListOf()
                            attemptBean?.report_use_tls_failed?.add(this)
                            if (qualityBean?.report_use_tls_failed.isNullOrEmpty())
                                qualityBean?.report_use_tls_failed = arrayListOf()
                            qualityBean?.report_use_tls_failed?.add(this)
                        }
                }

            else -> Unit
        }
        return null
    }

    /**
     * Extra sessions and extra nodes are not recorded.
     */
    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) = Unit

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) = Unit

    /**
     * The md5 stored here is read by reportAccError as a file path and replaced with that file's
     * digest.
     */
    override fun reportPkgMd5(flag: Int?, md5: String?) {
        this.attemptBean?.geoip?.apply {
            this.source = flag
            this.md5 = md5
        }
    }

    /**
     * A null API code leaves the value already stored unchanged.
     */
    override fun reportApiCode(apiCode: Int?) {
        apiCode?.let { code ->
            this.attemptBean?.error_detail?.apply {
                this.api_code = code
            }
        }
    }
}
