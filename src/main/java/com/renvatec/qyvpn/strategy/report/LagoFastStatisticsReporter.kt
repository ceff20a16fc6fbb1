package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccLagoFastAttemptBean
import com.renvatec.qyvpn.bean.QyAccLagoFastQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetTimeoutConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * @description vpn质量上报
 */
class LagoFastStatisticsReporter : QyAccReportStatistics {

    /**
     * 尝试加速信息
     */
    private var attemptBean: QyAccLagoFastAttemptBean? = null

    /**
     * 加速质量信息
     */
    private var qualityBean: QyAccLagoFastQualityBean? = null

    private var sessionId: String? = null

    private var errorReported: Boolean = false
    private var stopReported: Boolean = false
    private var attemptReported: Boolean = false

    /**
     * 获取当前会话ID
     */
    override fun getStatisticsName(): String? {
        return sessionId
    }

    //重置所有上报数据
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        this.sessionId = null
        this.attemptBean = null
        this.qualityBean = null
        this.errorReported = false
        this.stopReported = false
        this.attemptReported = false

        // A null key keeps the key from the previous session. onLifecycleStart and both event
        // methods use whichever key is current.
        if (null != vpnEventRecordKey) {
            this.vpnEventStrKey = vpnEventRecordKey
        }

        // The session id stays null unless regenerated here or through regenerateSessionId. The
        // beans copy sessionId when they are built, so it must be set before reportGameSession and
        // reportGameInfo.
        if (recreateOnceGroupId) {
            regenerateSessionId()
        }
    }

    //重新生成会话ID
    fun regenerateSessionId() {
        this.sessionId = UUID.randomUUID().toString()
    }

    override fun initReport(context: Context?) {
    }

    //清除vpn事件记录
    override fun onLifecycleStart(context: Context?) {
        if (null == context) {
            return
        }

        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true) {
            SpUtils.remove(context, vpnEventStrKey)
        }
    }

    private var vpnEventStrKey: String = "QyVpnEventStr"

    //获取vpn事件字符串
    fun getVpnEventStr(context: Context?): String {
        if (null == context) {
            return "Unknown"
        }

        var strEvent = SpUtils.getString(context, vpnEventStrKey)
        if (null == strEvent) {
            strEvent = ""
        }

        // reportVpnEvent ends every event with "-", so the last one is trimmed. For example,
        // "start-connect-" becomes "start-connect".
        if (!strEvent.isBlank() && strEvent.endsWith("-")) {
            strEvent = strEvent.substring(0, strEvent.length - 1);
        }
        return strEvent

    }

    override fun reportSubChannelInfo(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    override fun reportSubChannelError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    override fun reportNetLinkDetection(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
    }

    /**
     * 上报API状态码
     */
    override fun reportApiCode(apiCode: Int?) {
    }

    /**
     * 创建加速质量信息
     */
    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        qualityBean = QyAccLagoFastQualityBean(
            QyAccLagoFastQualityBean.QualityTime(
                QyAccelerator.peekInstance()?.curSyncDateTimeMill()
            ),
            AcceleratorUtils.getInstance().getNetworkTypeName(context),
            sessionId,
            gameId,
            gameZoneName,
            gameZoneId,
            QyAccLagoFastQualityBean.ClientToFrontNode(),
            QyAccLagoFastQualityBean.CloseWay(0),
            QyAccLagoFastQualityBean.ErrorDetail(),
            QyAccLagoFastQualityBean.SpeedMode(),
            QyAccLagoFastQualityBean.GameDelay()
        )
    }

    /**
     * 创建加速尝试信息
     */
    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        attemptBean = QyAccLagoFastAttemptBean(
            QyAccLagoFastAttemptBean.TryTime(
                QyAccelerator.peekInstance()?.curSyncDateTimeMill()
            ),
            AcceleratorUtils.getInstance().getNetworkTypeName(context),
            sessionId,
            gameId,
            gameZoneName,
            gameZoneId,
            QyAccLagoFastAttemptBean.ClientToFrontNode(),
            QyAccLagoFastAttemptBean.ErrorDetail(),
            QyAccLagoFastAttemptBean.SpeedMode()
        )
    }

    /**
     * 设置加速模式
     */
    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog(
            "============>setQyAcctStatisticsNodeMode modeName:" + modeName
        )

        val mode = QyAccToolUtils.getInstance().parseAccMode(modeName)

        attemptBean?.speed_mode?.apply {
            // An unparsed mode is stored as "-" with code 0 in both beans.
            mode_name = mode?.modeName() ?: "-"
            mode_code = mode?.modeCode ?: 0
        }

        qualityBean?.speed_mode?.apply {
            mode_name = mode?.modeName() ?: "-"
            mode_code = mode?.modeCode ?: 0
        }
    }

    /**
     * 记录上报普通节点ID
     */
    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
    }

    /**
     * 上报节点ping值
     */
    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        // Null arguments leave the previous ip, name and delay in place.
        nodeIp?.run {
            attemptBean?.client_to_frontnode?.ip = this
            qualityBean?.client_to_frontnode?.ip = this
        }

        nodeName?.run {
            attemptBean?.client_to_frontnode?.client_to_frontnodename = this
            qualityBean?.client_to_frontnode?.ipname = this
        }

        pingSpeedVal?.run {
            // toInt truncates toward zero, so a ping of 23.7 is stored as 23.
            val delayValue = this.toFloat()
            qualityBean?.game_delay?.value = delayValue.toInt()
        }
    }

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {
    }

    /**
     * 上报个人信息
     */
    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
    }

    /**
     * 上报代理连接状态
     */
    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded; zero, negative or null codes change nothing. A blank
        // message becomes a placeholder such as "SoLayerErrMsgEmpty(5)" for code 5.
        if (null != errCode && errCode > 0) {
            var msg = errMsg
            if (null == msg || msg.isBlank()) {
                msg = "SoLayerErrMsgEmpty(${errCode})"
            }

            attemptBean?.error_detail?.run {
                error_code = errCode
                error_msg = msg
            }

            qualityBean?.error_detail?.run {
                error_code = errCode
                error_msg = msg
            }
        }
    }

    /**
     * 设置 Cn2 直连加速线路 入口 出口 带宽利用率
     */
    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {

    }

    /**
     * 设置线路 cn2 转发节点入口IP 和 出口IP
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {

    }

    /**
     * 设置 多线接力模式主节点名称 以及 经过的节点 IP 节点名称
     */
    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {

    }

    /**
     * 上报时延探测信息
     */
    override fun reportDelayDetection(delayDetectInfo: String?) {
    }

    /**
     * 上报叠加会话
     */
    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {
    }

    /**
     * 上报叠加节点
     */
    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {

    }

    /**
     * 加速错误上报
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        if (null == context || errorReported) {
            return
        }
        // Without an attempt bean (reportGameInfo not called, or already sent successfully)
        // nothing is sent and the flag stays clear.
        val mAttemptBean = attemptBean ?: return
        // The flag is set only once a bean exists and before the request is sent. Further error
        // reports are dropped until the success or failure callback clears it.
        errorReported = true

        // A positive code already stored by reportConnectionStatus wins. This call's code fills
        // the field only when it is null or negative.
        if (null == mAttemptBean.error_detail?.error_code || mAttemptBean.error_detail?.error_code!! < 0) {
            mAttemptBean.error_detail?.error_code = code
        }
        // Each report appends a bracketed "[message(events)(code)]" to any earlier text. When no
        // text was stored, the template renders the prefix as the word null.
        mAttemptBean.error_detail?.error_msg =
            "${mAttemptBean.error_detail?.error_msg}[" + errMsg + "(" + getVpnEventStr(context) + ")(" + code + ")]"

        // The field holds the start time captured in reportGameInfo and is turned into an elapsed
        // duration here. For example, a start of 1000000 and a current time of 1004500 gives 4500.
        // Without an accelerator instance the result is null.
        mAttemptBean.try_time?.try_time_millisecond?.apply {
            mAttemptBean.try_time?.try_time_millisecond =
                QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(this.toLong())
        }

        // The raw code is checked before normalization: 400 marks the attempt as a success,
        // anything else as a failure.
        mAttemptBean.is_success = if (400 == code) 1 else 0
        mAttemptBean.error_detail?.error_code =
            QyAccToolUtils.getInstance()
                .normalizeErrorCode(mAttemptBean.error_detail?.error_code)

        sendAttemptReport(context, JsonUtils.toJson(mAttemptBean))
    }

    private fun sendAttemptReport(
        context: Context?,
        dataJsonStr: String?,
        isSubChannel: Boolean? = false,
    ) {
        if (null == context) {
            return
        }
        // A null or blank JSON string sends no request.
        val data = dataJsonStr ?: return

        if (data.isBlank()) {
            return
        }

        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            { retrofitService ->
                retrofitService.uploadAccAttempt(
                    data.toRequestBody("application/json".toMediaType()),
                    mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken ?: ""))
                )
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            false,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog(
                        "=======>" + (if (true == isSubChannel) "子通道" else "") + "加速尝试上报成功"
                    )
                    // Sub-channel results leave the main attempt bean and errorReported untouched.
                    if (true == isSubChannel) {
                        return
                    }
                    // On success the attempt bean is dropped, so a later
                    // checkReCommitQyAcctAttempt has nothing left to resend. A failure keeps the
                    // bean and clears only the flag.
                    attemptBean = null
                    errorReported = false
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?,
                ): Boolean {
                    QyAccToolUtils.getInstance().writeLog(
                        "=======>" + (if (true == isSubChannel) "子通道" else "") + "加速尝试上报成功"
                    )
                    if (true == isSubChannel) {
                        return false
                    }
                    errorReported = false
                    return false
                }
            }
        )
    }

    /**
     * 因原因停止加速(或叠加)
     */
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        if (null == context || stopReported) {
            return
        }

        // UserSwitchGame and AppLayerCallStop count as a normal close for error_code below, but
        // they still fall into the else branch for close_way.
        val isNormalCloseAcc = when (curStopAccInfo) {
            QyAccReportStatistics.StopAccForCause.UserSwitchGame,
            QyAccReportStatistics.StopAccForCause.UserNormalStop,
            QyAccReportStatistics.StopAccForCause.AppLayerCallStop -> true
            else -> false
        }

        // The flag is left clear when there is no quality bean, so a later call can still report.
        val mQualityBean = qualityBean ?: return
        // Only the first stop report per session is sent. The flag is cleared by either callback,
        // and qualityBean is dropped only on success.
        stopReported = true;

        when (curStopAccInfo) {
            QyAccReportStatistics.StopAccForCause.UserNormalStop -> {
                mQualityBean.close_way?.code = 11
                mQualityBean.close_way?.name = context.getString(R.string.vpn_normal_disconnection)
            }

            QyAccReportStatistics.StopAccForCause.VpnForceOffline -> {
                mQualityBean.close_way?.code = 15
                mQualityBean.close_way?.name = context.getString(R.string.vpn_offline_disconnection)
            }

            QyAccReportStatistics.StopAccForCause.VpnNotConnectNode -> {
                mQualityBean.close_way?.code = 13
                mQualityBean.close_way?.name = context.getString(R.string.vpn_network_disconnection)
            }

            else -> {
                mQualityBean.close_way?.code = 14
                mQualityBean.close_way?.name =
                    context.getString(R.string.vpn_abnormal_disconnection)
            }
        }

        // A positive code recorded earlier is kept. Otherwise the code becomes 0 for a normal
        // close and -1 for any other cause.
        if (null == mQualityBean.error_detail?.error_code || mQualityBean.error_detail?.error_code!! < 0) {
            mQualityBean.error_detail?.error_code = if (isNormalCloseAcc) 0 else -1
        }
        mQualityBean.error_detail?.error_msg =
            "${mQualityBean.error_detail?.error_msg}[" + getVpnEventStr(context) + "(${curStopAccInfo})]"

        // The start time captured in reportGameSession is replaced by the elapsed time, in the
        // same way as try_time in reportAccError.
        mQualityBean.acct_time?.apply {
            acct_time_millisecond?.apply {
                mQualityBean.acct_time?.acct_time_millisecond =
                    QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(this.toLong())
            }
        }

        // Inside run, "this" is the serialized JSON. A null result is sent as an empty body.
        JsonUtils.toJson(mQualityBean).run {
            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                { retrofitService ->
                    retrofitService.uploadAccQuality(
                        (this ?: "").toRequestBody("application/json".toMediaType()),
                        mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken
                            ?: ""))
                    )
                },
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                null,
                null,
                null,
                null,
                null,
                false,
                null,
                false,
                null,
                null,
                object : QyNetRequester.QyNetRequesterAllCallback<String> {
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        QyAccToolUtils.getInstance().writeLog("=======>加速质量上报成功")
                        qualityBean = null
                        stopReported = false
                    }

                    override fun onFailure(
                        errCode: Int,
                        errMsg: String?,
                        httpCode: Int,
                        reqFlagParam: Any?,
                    ): Boolean {
                        QyAccToolUtils.getInstance()
                            .writeLog("=======>加速质量上报失败!(${httpCode})${errMsg}")
                        stopReported = false
                        return false
                    }
                }
            )
        }
    }

    /**
     * 补充提交加速尝试上报
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        // The supplement marker is added only when isSupplement is true and a context is given.
        // The report is attempted either way.
        attemptBean?.run {
            if (true == isSupplement && null != context) {
                this.error_detail?.run {
                    error_msg =
                        "${this.error_msg}" + "【${context.getString(R.string.msg_stop_acc_supplement)}】"
                }
            }
        }

        sendAttemptReport(context, JsonUtils.toJson(attemptBean))
    }

    /**
     * 上传加速日志文件(可追加自定义的日志行)
     */
    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
        try {
            // This guard allows only one log upload in flight. The flag is cleared by either
            // upload callback.
            if (null == context || !isNeedUpload || attemptReported) {
                return
            }

            val logDirPath =
                "${context.externalCacheDir?.path}${File.separator}${QyAccelerator.peekInstance()?.qyAccConfig?.logFolder}"
            val curLogFile = File(
                logDirPath,
                "${QyAccelerator.peekInstance()?.qyAccConfig?.logFileName}.txt"
            )
            if (!curLogFile.exists()) {
                return
            }

            // The flag is set only after the log file is confirmed to exist, so a missing file
            // leaves later calls free to retry.
            attemptReported = true
            //追加自定义的关键日志
            if (extraObj.isNotEmpty()) {
                // Only String extras are appended as log lines; other types are ignored.
                for (item in extraObj) {
                    if (item is String) {
                        appendLogLine(curLogFile, item)
                    }
                }
            }

            // Null parts of the name are formatted as the text null by String.format.
            val uploadFile = File(
                logDirPath,
                String.format(
                    "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                    QyAccelerator.peekInstance()?.getDeviceUuid(),
                    QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                    qyUid,
                    qyUserName,
                    "20260818_151728"
                )
            )
            // After the rename, the log path no longer holds a file, so the next call returns at
            // the exists check until the log is written again.
            curLogFile.renameTo(uploadFile)

            val filePart = MultipartBody.Part.createFormData(
                "file",
                uploadFile.name,
                uploadFile.asRequestBody("application/octet-stream".toMediaType())
            )

            // The upload runs on the shared executor, and this method returns before it completes.
            QyAccToolUtils.getInstance().getDefaultExecutor().execute {
                uploadLogFile(filePart, uploadFile, this)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun uploadLogFile(part: MultipartBody.Part, file: File, reporter: LagoFastStatisticsReporter) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            { retrofitService ->
                retrofitService.uploadAccLog(
                    "basic".toRequestBody("text/plain".toMediaType()),
                    "0".toRequestBody("text/plain".toMediaType()),
                    part,
                    mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken
                        ?: ""))
                )
            },
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            null,
            QyNetTimeoutConfig(
                120 * 1000L,
                120 * 1000L
            ),
            null,
            null,
            null,
            false,
            null,
            false,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
                    try {
                        file.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    reporter.attemptReported = false
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?,
                ): Boolean {
                    QyAccToolUtils.getInstance()
                        .writeLog("=======>加速日志上报失败!(${httpCode})${errMsg}")
                    try {
                        // A failed upload keeps the renamed file unless it is larger than 8 * 1024
                        // * 1024 = 8388608 bytes.
                        if (file.length() > (8 * 1024 * 1024)) {
                            file.delete()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    reporter.attemptReported = false
                    return false
                }
            }
        )
    }

    /**
     * 追加单行日志(注意: 每次调用都会修改原file)
     */
    private fun appendLogLine(mLogFile: File?, msgStr: String?) {
        // A missing file or a null or blank message writes nothing.
        if (null == mLogFile || !mLogFile.exists() || null == msgStr || msgStr.isBlank()) {
            return
        }

        var mOutStream: FileOutputStream? = null
        try {
            // The stream opens in append mode, so existing log content is kept.
            mOutStream = FileOutputStream(mLogFile, true)
            // Each line starts with the synced time. Without an accelerator instance that prefix
            // is the text null.
            val msgLine = "${
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
            } ${msgStr}\n"
            // Kotlin's toByteArray encodes as UTF-8.
            mOutStream.write(msgLine.toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                mOutStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 追加vpn事件记录
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (null == context) {
            return
        }

        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true) {
            var strEvent = SpUtils.getString(context, vpnEventStrKey)
            if (null == strEvent) {
                strEvent = ""
            }

            // Events are chained with a trailing "-". A null event is stored as "null-".
            strEvent = strEvent + "$vpnEvent-"
            SpUtils.putString(context, vpnEventStrKey, strEvent)

            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:"
                    + getVpnEventStr(context))
        }
    }

    override fun reportPkgMd5(flag: Int?, md5: String?) {
    }

    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        when (paramKey) {
            /* 中继服务器相关 */
            QyAccReportStatistics.ParamKey.HotSpotRelayServerInfo -> {
                // Only a JSON string with a non-empty relayInfo array is copied, as the map
                // {relayInfo: [...]}, into the quality bean's stop extras. The method returns null
                // for every key.
                if (null != paramVal && paramVal is String) {
                    val jsonObj = JsonUtils.parseJsonObject(paramVal)
                    if (jsonObj?.has("relayInfo") == true) {
                        jsonObj.optJSONArray("relayInfo")?.run {
                            if (this.length() > 0) {
                                val mStopInfoJson = JSONObject()
                                mStopInfoJson.put("relayInfo", this)
                                qualityBean?.common_stop_additional =
                                    JsonUtils.fromJson(
                                        mStopInfoJson.toString(),
                                        object : TypeToken<Map<String, Any?>>() {}
                                    )
                            }
                        }
                    }
                }
            }

            else -> {}
        }
        return null
    }
}
