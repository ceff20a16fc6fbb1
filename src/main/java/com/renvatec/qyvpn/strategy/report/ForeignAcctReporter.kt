/*
 * Gathers the data for one foreign acceleration session into two beans and posts each once as
 * JSON. reportGameInfo builds the attempt bean and reportGameSession builds the quality bean.
 * Later calls fill them in: user, front node, error codes, mode, node pings, delay detections and
 * link switches. reportAccError and checkReCommitQyAcctAttempt post the attempt, and reportStopAcc
 * posts the quality record. The attemptReported and qualityReported flags block a second post
 * until the request callback clears them. A VPN event trail is kept in SpUtils under vpnEventKey,
 * and the SDK log file can be uploaded as multipart.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccForeignAttemptBean
import com.renvatec.qyvpn.bean.QyAccForeignQualityBean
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
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.UUID
import org.json.JSONArray

internal class ForeignAcctReporter : QyAccReportStatistics {
    /**
     * Built by reportGameInfo; set back to null by a successful main-channel post or by
     * resetInitAllData.
     */
    private var attemptBean: QyAccForeignAttemptBean? = null
    /**
     * Built by reportGameSession; set back to null by a successful quality post or by
     * resetInitAllData.
     */
    private var qualityBean: QyAccForeignQualityBean? = null

    /**
     * Null after resetInitAllData until resetGroupId assigns a random UUID. It is copied into a
     * bean only when that bean is built.
     */
    private var groupId: String? = null
    /**
     * Set when reportAccError starts a post. Either postAttemptReport callback on the main channel
     * clears it, so a failed post can be retried.
     */
    private var attemptReported = false
    private var qualityReported = false
    /**
     * Keeps reportUserLogin from starting a second upload while one is still in flight. The upload
     * callbacks or resetInitAllData clear it.
     */
    private var logUploading = false
    /**
     * Filled by reportDelayDetection and sent as contrast_detection with the quality record. A
     * successful post does not clear it; only resetInitAllData does.
     */
    private var contrastDetections: JSONArray? = null
    /**
     * Zone of the last reportGameSession call, written into each later delay detection.
     */
    private var zoneId: Int? = null
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null

    /**
     * SpUtils key for the VPN event trail; resetInitAllData can replace it.
     */
    private var vpnEventKey = "QyVpnEventStr"

    override fun initReport(context: Context?) {
    }

    /**
     * The group id stands in as the name, so this returns null until resetGroupId has run.
     */
    override fun getStatisticsName(): String? {
        return groupId
    }

    override fun reportApiCode(apiCode: Int?) {}

    /**
     * Keeps the user so its login_credential can go in request headers. The member name is copied
     * only into beans that already exist; beans built later do not get it from this call.
     */
    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        if (userInfo == null) return
        this.userInfo = userInfo
        attemptBean?.member_name = userInfo.member_name
        qualityBean?.member_name = userInfo.member_name
    }

    override fun reportPkgMd5(flag: Int?, md5: String?) {}

    /**
     * Returns without doing anything if context is null, no upload is asked for, an upload is
     * running, or the log file at externalCacheDir/logFolder/logFileName.txt does not exist.
     */
    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
        try {
            if (context == null) {
                return
            }
            if (!isNeedUpload) return
            if (logUploading) {
                return
            }
            val logFilePath =
                context.externalCacheDir?.path + File.separator + QyAccelerator.peekInstance()
                    ?.qyAccConfig?.logFolder
            val mLogFile =
                File(
                    logFilePath,
                    "${QyAccelerator.peekInstance()?.qyAccConfig?.logFileName}.txt"
                )
            if (!mLogFile.exists()) return
            // Set only after the file is known to exist, so a second call arriving meanwhile
            // returns early.
            logUploading = true
            // Each String in extraObj is written into the log as a timestamped line before the
            // file is renamed; other types are ignored.
            if (extraObj.isNotEmpty()) {
                extraObj.forEach {
                    if (it is String) appendLog(mLogFile, it)
                }
            }
            // The name comes out as "<uuid>_<synced time>_<uid>_<user name>_v<fixed
            // tag>_vpn_sdk_log.txt"; String.format prints any null part as "null".
            val newLogFileName = String.format(
                "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                QyAccelerator.peekInstance()?.getDeviceUuid(),
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                qyUid,
                qyUserName,
                "20260818_151728"
            )
            val newLogFile = File(logFilePath, newLogFileName)
            mLogFile.renameTo(newLogFile)

            // The request body reads from the renamed file, so the upload sends whatever the file
            // holds when the request is made.
            val cRequestFile = newLogFile.asRequestBody("application/octet-stream".toMediaType())
            val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", newLogFile.getName(), cRequestFile)
            // The network call runs on the shared default executor, not on the caller's thread.
            QyAccToolUtils.getInstance().getDefaultExecutor().execute {
                QyNetRequester.getInstance().execNetApiRequest(
                    retrofitService = ApiService::class.java,
                    qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?>{
                        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                            // Sends the client type as text, log type "basic" and encrypted flag
                            // "0". The credential and AppId headers fall back to empty strings
                            // when missing.
                            return retrofitService.uploadVpnLogApkPure(clientType = clientType.toString(),
                                logType = "basic".toRequestBody("text/plain".toMediaType()),
                                encrypted = "0".toRequestBody("text/plain".toMediaType()),
                                file = body,
                                headers = mapOf(
                                    Pair(
                                        "Login-Credential",
                                        userInfo?.login_credential ?: ""
                                    ),
                                    Pair("AppId", QyAccelerator.peekInstance()?.qyAccConfig?.appId
                                        ?: ""))
                            )
                        }
                    },
                    selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
                    selfTimeoutConfig = QyNetTimeoutConfig(connectTimeoutMill = 120000L, readTimeoutMill = 120000L),
                    curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                        // Once the upload succeeds, the renamed file is deleted and the guard is
                        // cleared.
                        override fun onSuccess(data: String?, reqFlagParam: Any?) {
                            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
                            try {
                                newLogFile.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }

                        override fun onFailure (
                            errCode: Int,
                            errMsg: String?,
                            httpCode: Int,
                            reqFlagParam: Any?
                        ): Boolean {
                            QyAccToolUtils.getInstance()
                                .writeLog("=======>加速日志上报失败!($httpCode)${errMsg}")
                            try {
                                // A failed upload keeps the file unless it is larger than 8 MiB (8
                                // * 1024 * 1024 = 8,388,608 bytes), in which case it is deleted.
                                if (newLogFile.length() > 1024 * 1024 * 8) {
                                    newLogFile.delete()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                            return false
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null or non-positive codes are ignored. A blank message becomes a placeholder, so code 12
     * gives "SoLayerErrMsgEmpty(12)". Each call overwrites the error on whichever beans exist.
     */
    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        if (errCode == null || errCode <= 0) return
        val errMsgStr = when {
            errMsg == null || errMsg.isBlank() -> "SoLayerErrMsgEmpty($errCode)"
            else ->  errMsg
        }
        attemptBean?.error_detail?.error_code = errCode
        attemptBean?.error_detail?.error_msg = errMsgStr
        qualityBean?.error_detail?.error_code = errCode
        qualityBean?.error_detail?.error_msg = errMsgStr
    }

    /**
     * Completes the attempt bean and posts it at most once per attempt. It returns early without a
     * context, after a post has started, or when no attempt bean exists.
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        if (context == null) return
        if (attemptReported) return
        val bean = attemptBean ?: return
        attemptReported = true
        // An existing non-negative code, such as one from reportConnectionStatus, takes priority;
        // otherwise the code passed here is used. A null error_detail leaves nothing to set.
        if (null == bean.error_detail || null == bean.error_detail?.error_code || bean.error_detail?.error_code!! < 0) {
            bean.error_detail?.error_code = code
        }
        // Appends the message, the event trail and the code; for example "timeout", trail "a-b"
        // and code 5 append "[timeout(a-b)(5)]".
        bean.error_detail?.error_msg = bean.error_detail?.error_msg + "[$errMsg(${getVpnEvengStr(context)})($code)]"
        bean.try_time?.end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        // Duration is end minus start, with a missing value counted as 0. For example, start 1000
        // and end 4500 give 3500 ms.
        bean.try_time?.try_time_millisecond =
            (bean.try_time?.end_time ?: 0L) - (bean.try_time?.start_time ?: 0L)
        // Only code 400 marks the attempt as successful (1); any other code, including null, gives
        // 0.
        bean.is_success = when {
            code == 400 -> 1
            else -> 0
        }
        bean.acct_app?.code = 1
        bean.acct_app?.name = "game"
        bean.speed_way?.way_name = "自动模式"
        // Normalization runs after the code is chosen, so it applies to whichever code was kept.
        bean.error_detail?.error_code = QyAccToolUtils.getInstance().normalizeErrorCode(bean.error_detail?.error_code)
        val sBean = JsonUtils.toJson(bean)
        postAttemptReport(context, sBean)
    }

    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Each call replaces any previous attempt, with start and end both set to now.
        // group_id captures groupId at this moment, so resetGroupId must run first for the
        // attempt to carry the new group.
        attemptBean = QyAccForeignAttemptBean(
            try_time = QyAccForeignAttemptBean.TryTime(
                start_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                try_time_millisecond = 0
            ),
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            group_id = groupId,
            game = gameId,
            game_zone_id = gameZoneId,
            game_zone = gameZoneName,
            client_to_frontnode = "",
            error_detail = QyAccForeignAttemptBean.ErrorDetail(),
            speed_mode = QyAccForeignAttemptBean.SpeedMode(),
            acct_app = QyAccForeignAttemptBean.AcctApp(),
            speed_way = QyAccForeignAttemptBean.SpeedWayBean(0)
        )
    }

    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        // Each call replaces any previous quality session, with start and end both set to now.
        // group_id takes the current groupId.
        qualityBean = QyAccForeignQualityBean(
            acct_time = QyAccForeignQualityBean.QualityTime(
                start_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                acct_time_millisecond = 0
            ),
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            group_id = groupId,
            game = gameId,
            game_zone_id = gameZoneId,
            game_zone = gameZoneName,
            client_to_frontnode = QyAccForeignQualityBean.ClientToFrontnode(
                ip = "",
                port = 0,
                delay = QyAccForeignQualityBean.ClientToFrontnode.Delay("ms", ""),
                pack_loss = QyAccForeignQualityBean.ClientToFrontnode.PackLoss("%", "", 0L)
            ),
            close_way = QyAccForeignQualityBean.CloseWay(0),
            error_detail = QyAccForeignQualityBean.ErrorDetail(),
            speed_mode = QyAccForeignQualityBean.SpeedMode(),
            acct_app = QyAccForeignQualityBean.AcctApp(),
            speed_way = QyAccForeignQualityBean.SpeedWayBean(0)
        )
        // Remembered so that later delay detections can be tagged with this zone.
        zoneId = gameZoneId
    }

    /**
     * Only the three causes listed count as a normal stop; any other cause, including null, is
     * abnormal. The quality record is completed and posted at most once until a callback clears
     * the flag.
     */
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        if (context == null) return
        if (qualityReported) return
        val isNormal = when (curStopAccInfo) {
            QyAccReportStatistics.StopAccForCause.UserSwitchGame,
            QyAccReportStatistics.StopAccForCause.UserNormalStop,
            QyAccReportStatistics.StopAccForCause.AppLayerCallStop -> true
            else -> false
        }
        // The flag is set only when a bean exists, so a stop with no session leaves it unchanged.
        val bean = qualityBean ?: return
        qualityReported = true
        // Normal stops get close code 0, abnormal ones -1, each with its localized label.
        bean.close_way?.code = if (isNormal) 0 else -1
        bean.close_way?.name = context.getString((if (isNormal) R.string.vpn_normal_disconnection else R.string.vpn_abnormal_disconnection))
        // As with the attempt, an existing non-negative error code is kept. Otherwise the code
        // becomes 0 for a normal stop and -1 for an abnormal one.
        if (null == bean.error_detail || null == bean.error_detail?.error_code || bean.error_detail?.error_code!! < 0) {
            bean.error_detail?.error_code = if (isNormal) 0 else -1
        }
        // Appends the event trail and the cause's string form in brackets.
        bean.error_detail?.error_msg = bean.error_detail?.error_msg + "[${getVpnEvengStr(context)}($curStopAccInfo)]"
        bean.acct_time?.end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        bean.acct_time?.acct_time_millisecond = (bean.acct_time?.end_time ?: 0L) - (bean.acct_time?.start_time ?: 0L)
        bean.acct_app?.code = 1
        bean.acct_app?.name = "game"
        bean.speed_way?.way_name = "自动模式"
        bean.game_zone_rec = 0
        // The bean is turned into a JSON object so the raw contrast_detections array can be added
        // as a field the bean lacks. If parsing fails, an empty body is sent.
        val sBean = JsonUtils.toJson(bean)
        val sJsonObj = JsonUtils.parseJsonObject(sBean)
        if (null != contrastDetections && null != sJsonObj) {
            sJsonObj.put("contrast_detection", contrastDetections)
        }
        val sendStr = sJsonObj?.toString()
        // Called directly here rather than through the default executor used by the log upload.
        QyNetRequester.getInstance().execNetApiRequest(
            retrofitService = ApiService::class.java,
            qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?>{
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                    return retrofitService.submitAcctQualityApkPure(body = (sendStr ?: "").toRequestBody("application/json".toMediaType()),
                        headers = mapOf(
                            Pair("Login-Credential", userInfo?.login_credential ?: ""),
                            Pair("AppId", QyAccelerator.peekInstance()?.qyAccConfig?.appId ?: "")
                        ))
                }
            },
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
            // On success the session is dropped and the flag cleared; contrastDetections stays
            // until resetInitAllData.
            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                QyAccToolUtils.getInstance().writeLog("=======>加速质量上报成功")
                qualityBean = null
                qualityReported = false
            }

            override fun onFailure(
                errCode: Int,
                errMsg: String?,
                httpCode: Int,
                reqFlagParam: Any?
            ): Boolean {
                QyAccToolUtils.getInstance()
                    .writeLog("=======>加速质量上报失败!($httpCode)${errMsg}")
                // On failure the bean is kept. A later reportStopAcc resends it with a new end
                // time and another suffix appended to the error message.
                qualityReported = false
                return false
            }
        })
    }

    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {}

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {}

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {}

    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {}

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {
        if (null == allNodePingInfoList || allNodePingInfoList.isEmpty()) return
        allNodePingInfoList.forEach {
            if (null == it || it.isBlank() || !it.contains("#")) {
                return@forEach
            }
            // Entry format: ip#port#delay
            val pingInfoArr = it.split("#")
            if (pingInfoArr.size > 2) {
                var pingVal: Float
                try {
                    pingVal = pingInfoArr[2].toFloat()
                } catch (e: Exception) {
                    QyAccToolUtils.getInstance()
                        .writeLog("=======>setQyAcctStatisticsAllNodePingInfo Covert Exception:${e.message ?: e.toString()}")
                    pingVal = -2f
                }
                // The snapshot list is created on first use. Calls add to it without removing
                // duplicates, and nothing is stored when there is no quality bean.
                if (null == qualityBean?.client_to_frontnode_snap) {
                    qualityBean?.client_to_frontnode_snap = ArrayList<QyAccForeignQualityBean.ClientToFrontNodeSnap>()
                }
                qualityBean?.client_to_frontnode_snap?.add(QyAccForeignQualityBean.ClientToFrontNodeSnap(
                                                                ip = pingInfoArr[0],
                                                                port = pingInfoArr[1],
                                                                delay = QyAccForeignQualityBean.ClientToFrontNodeSnap.DelayBean(
                                                                    value = pingVal.toString()
                                                                ))
                )
            }
        }
    }

    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {}

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {}

    /**
     * Input that does not parse as JSON is dropped. zone_id is added, replacing any value already
     * there, only when a session has set zoneId.
     */
    override fun reportDelayDetection(delayDetectInfo: String?) {
        val detectObj = JsonUtils.parseJsonObject(delayDetectInfo)
        if (null != detectObj) {
            try {
                zoneId?.let{detectObj.put("zone_id", it) }
                if (contrastDetections == null) contrastDetections = JSONArray()
                contrastDetections?.put(detectObj)
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Only beans built after this call carry the new id; existing beans keep their old group_id.
     */
    override fun resetGroupId() {
        groupId = UUID.randomUUID().toString()
    }

    /**
     * Clears the beans, flags, detections, user and group id. The event key changes only when a
     * non-null key is given, and a new group id is made only when recreateOnceGroupId is true.
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        groupId = null
        attemptBean = null
        qualityBean = null
        contrastDetections = null
        attemptReported = false
        qualityReported = false
        logUploading = false
        userInfo = null
        vpnEventRecordKey?.let { vpnEventKey = it }
        if (recreateOnceGroupId) resetGroupId()
    }

    /**
     * Posts the current attempt bean as it stands, without setting attemptReported or an end time.
     * When isSupplement is true and a context is given, the supplement marker is appended to the
     * error message first.
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        val bean = attemptBean
        if (null != bean && true == isSupplement && null != context) {
            bean.error_detail?.let { detail ->
                detail.error_msg = detail.error_msg + "【${context.getString(R.string.msg_stop_acc_supplement)}】"
            }
        }
        // With no bean, the JSON of null still passes through postAttemptReport's null and blank
        // check.
        postAttemptReport(context, JsonUtils.toJson(bean))
    }

    override fun reportSubNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
    }

    /**
     * Only the IP is recorded; port, name and ping value are not used.
     */
    override fun reportFrontNodeInfo(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        if (nodeIp == null) return
        attemptBean?.client_to_frontnode = nodeIp
        qualityBean?.client_to_frontnode?.ip = nodeIp
    }

    /**
     * A non-null result is added to the list, but the switch count goes up on every call, even
     * when the result is null.
     */
    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        switchMsgResult?.let { qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(it) }
        // For example, a stored count of 2 becomes 3, and a missing count becomes 1. Nothing
        // changes if the bean or its dual-channel result is absent.
        qualityBean?.dual_channel_acct_result?.switch_times = (qualityBean?.dual_channel_acct_result?.switch_times ?: 0) + 1
    }

    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        return null
    }

    /**
     * A mode name that does not parse sets both beans to name "-" and code 0.
     */
    override fun setQyAcctStatisticsNodeMode(modeName: String?) {
        QyAccToolUtils.getInstance()
            .writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName")
        val mode = QyAccToolUtils.getInstance().parseAccMode(modeName)
        attemptBean?.speed_mode?.let { bean ->
            bean.mode_name = mode?.modeName() ?: "-"
            bean.mode_code = mode?.modeCode() ?: 0
        }
        qualityBean?.speed_mode?.let { bean ->
            bean.mode_name = mode?.modeName() ?: "-"
            bean.mode_code = mode?.modeCode() ?: 0
        }
    }

    /**
     * Does nothing without a context or with blank JSON. For the main channel, success drops the
     * attempt and clears the flag, while failure clears only the flag. For a sub-channel, neither
     * callback touches this state.
     */
    fun postAttemptReport(
        context: Context?,
        dataJsonStr: String?,
        isSubChannel: Boolean? = false
    ) {
        if (null == context) {
            return
        }
        if (null == dataJsonStr || dataJsonStr.isBlank()) {
            return
        }
        QyNetRequester.getInstance().execNetApiRequest(
            retrofitService = ApiService::class.java,
            qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?>{
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
                    return retrofitService.submitTryAcct(body = dataJsonStr.toRequestBody("application/json".toMediaType()),
                            headers = mapOf(
                                Pair("Login-Credential", userInfo?.login_credential ?: ""),
                                Pair("AppId", QyAccelerator.peekInstance()?.qyAccConfig?.appId ?: "")
                            )
                        )
                }
            },
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报成功")
                    if (true != isSubChannel) {
                        attemptBean = null
                        attemptReported = false
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报失败!")
                    if (true != isSubChannel) {
                        attemptReported = false
                    }
                    return false
                }
            }
        )
    }

    /**
     * Runs in the background and appends the event plus '-'; for example, a stored "start-"
     * followed by "connected" becomes "start-connected-".
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        if (null == context) return
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true) {
            val key = vpnEventKey
            val sOldStr = SpUtils.getString(context, key)
            SpUtils.putString(context, key, (sOldStr ?: "") + vpnEvent + "-")
            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:${getVpnEvengStr(context)}")
        }
    }

    /**
     * Clears the stored event trail in the background.
     */
    override fun onLifecycleStart(context: Context?) {
        if (null == context) return
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true) {
            SpUtils.remove(context, vpnEventKey)
        }
    }

    // Recorded VPN events, without the trailing separator
    override fun getVpnEvengStr(context: Context?): String {
        // Returns "Unknown" without a context.
        if (context == null) {
            return "Unknown"
        }
        val key = vpnEventKey
        var e = SpUtils.getString(context, key)
        e = e ?: ""
        // Drops the last character whenever the trail contains '-', so "start-connected-" becomes
        // "start-connected".
        if (e.isNotBlank() && e.contains("-")) {
            e = e.substring(0, e.length - 1)
        }
        return e
    }

    /**
     * Returns without writing if the file is missing or the message is blank. The file is opened
     * in append mode.
     */
    fun appendLog(mLogFile: File?, msgStr: String?) {
        if (mLogFile==null || !mLogFile.exists() || msgStr==null || msgStr.isBlank()) return
        var mVal: FileOutputStream? = null
        try {
            mVal = FileOutputStream(mLogFile, true)
            // Each entry is prefixed with the synced time, for example "2024-01-01-10:00:00 msg"
            // in the "yyyy-MM-dd-HH:mm:ss" format.
            val logStr = String.format("%s %s", QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), msgStr)
            val mStr = when {
                // When isLogEncrypt is true the line is AES-encrypted, and the plain line is
                // written if encryption returns null.
                QyAccelerator.peekInstance()?.qyAccConfig?.isLogEncrypt == true -> AcceleratorUtils.peekInstance().encryptAes(logStr)?:logStr
                else -> logStr
            }
            // The entry is written as UTF-8 with a newline before and after.
            mVal.write("\n$mStr\n".toByteArray(charset = Charsets.UTF_8))
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The stream is closed in finally, so it is released even when the write throws.
            try {
                mVal?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
