/*
 * Collects one accelerator session's attempt and quality records in memory and sends each as JSON
 * to the report server, and can also upload the local debug log file. reportGameInfo builds the
 * attempt bean and reportGameSession builds the quality bean. Ping, connection-status, mode and
 * link-switch callbacks then fill both beans in. reportAccError sends the attempt and
 * reportStopAcc sends the quality record, and success callbacks clear each bean. Three flags block
 * a second send of the same record while one is in flight. A dash-separated VPN event trail is
 * kept in shared preferences and added to both error messages.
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
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import org.json.JSONObject
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils

/**
 * 加速质量上报
 */
class SixFastTvStatisticsReporter : QyAccReportStatistics {
    /**
     * 加速尝试对象
     */
    private var attemptBean: QyAccForeignAttemptBean? = null

    /**
     * 加速质量对象
     */
    private var qualityBean: QyAccForeignQualityBean? = null

    /**
     * Random UUID copied into each new bean's group_id; it is null after resetInitAllData unless a
     * new one is requested, so beans built before regenerateGroupId carry a null group.
     */
    private var onceGroupId: String? = null

    /**
     * 加速尝试与质量对象是否正在上报中
     */
    private var attemptReporting: Boolean = false
    private var qualityReporting: Boolean = false
    /**
     * Set when a log upload starts and cleared only by LogUploadCallback, so a second
     * reportUserLogin is ignored while one upload is running.
     */
    private var logUploading: Boolean = false

    /**
     * 计算成功率的VpnEvent所对应的键
     */
    private var vpnEventKey: String = "QyVpnEventStr"

    /**
     * Does nothing; delay detection results are not stored in either bean.
     */
    override fun reportDelayDetection(delayDetectInfo: String?) {

    }

    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName")
        // A null parse result falls back to mode name "-" and code 0 in both beans; beans not yet
        // created are skipped, so this must follow reportGameInfo/reportGameSession to have any
        // effect.
        val modeBean = QyAccToolUtils.getInstance().parseAccMode(modeName)

        //设置加速尝试对象的加速模式
        attemptBean?.let {
            it.speed_mode?.apply {
                mode_name = modeBean?.modeName() ?: "-"
                mode_code = modeBean?.modeCode ?: 0
            }
        }

        //设置加速质量对象的加速模式
        qualityBean?.let {
            it.speed_mode?.apply {
                mode_name = modeBean?.modeName() ?: "-"
                mode_code = modeBean?.modeCode ?: 0
            }
        }
    }

    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        context ?: return
        // Read-modify-write of the preference runs on a background task; each event is followed by
        // a dash, e.g. stored "A-" plus event "B" becomes "A-B-".
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true) {
            val oldVpnEvent = SpUtils.get(context, vpnEventKey) ?: ""
            val newVpnEvent = "$oldVpnEvent$vpnEvent-"
            SpUtils.put(context, vpnEventKey, newVpnEvent)
            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:${getLastVpnEventStr(context)}")
        }
    }

    /**
     * 返回记录的VpnEvent串，去掉末尾的分隔符
     */
    fun getLastVpnEventStr(context: Context?): String {
        if (context == null) return "Unknown"
        val lastEventStr = SpUtils.get(context, vpnEventKey) ?: ""
        // Drops the last character whenever the text contains a dash, which strips the trailing
        // separator added by reportVpnEvent: "A-B-" becomes "A-B", while an empty store returns
        // "".
        val lastEventStrNew = if (lastEventStr.isNotBlank() && lastEventStr.contains("-")) lastEventStr.substring(
            0, lastEventStr.length - 1
        ) else lastEventStr
        return lastEventStrNew
    }

    override fun initReport(context: Context?) {

    }

    /**
     * Drops both beans and all three in-flight flags, so any pending callback result no longer
     * applies to a live record; must run before reportGameInfo/reportGameSession for those beans
     * to get the new group id.
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        onceGroupId = null
        attemptBean = null
        qualityBean = null
        attemptReporting = false
        qualityReporting = false
        logUploading = false
        // A null key keeps the previous key, so event trails stay on the same preference entry
        // across resets.
        vpnEventRecordKey?.let { vpnEventKey = it }
        if (recreateOnceGroupId) regenerateGroupId()
    }

    /**
     * 刷新全局一键加速标识ID
     */
    fun regenerateGroupId() {
        onceGroupId = UUID.randomUUID().toString()
    }

    override fun getStatisticsName(): String? {
        return onceGroupId
    }

    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {

    }

    override fun reportNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {

    }

    override fun reportAllNodePing(allNodePingInfoList: List<String?>?) {

    }

    /**
     * Unlike reportAccError, this posts the whole attempt bean without stripping fields and
     * without setting attemptReporting; the supplement note is only added when a context is
     * present to resolve the string.
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        if (isSupplement == true) {
            attemptBean?.let {
                if (context != null) {
                    it.error_detail?.let { detail ->
                        detail.error_msg = detail.error_msg + "【" + context.getString(R.string.msg_stop_acc_supplement) + "】"
                    }
                }
            }
        }
        // Goes through postReport, which skips a blank JSON string and, on main-channel success,
        // clears attemptBean.
        postReport(context, JsonUtils.toJson(attemptBean))
    }

    override fun reportApiCode(apiCode: Int?) {

    }

    /**
     * Replaces any previous attempt bean; both time slots start at the current synced time, and
     * reportAccError later turns try_time_millisecond into elapsed milliseconds.
     */
    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        //初始化当前尝试加速对象
        attemptBean = QyAccForeignAttemptBean(
            try_time = QyAccForeignAttemptBean.TryTime(
                QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                0L
            ),
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            group_id = onceGroupId,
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

    /**
     * Only the IP is kept: the attempt stores it as a plain string, the quality bean inside its
     * client_to_frontnode object; port, name and ping value are unused.
     */
    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        nodeIp ?: return
        attemptBean?.client_to_frontnode = nodeIp
        qualityBean?.client_to_frontnode?.ip = nodeIp
    }

    /**
     * Replaces any previous quality bean; the delay and packet-loss placeholders set here are
     * removed again from the JSON in reportStopAcc.
     */
    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        //初始化当前加速质量对象
        qualityBean = QyAccForeignQualityBean(
            acct_time = QyAccForeignQualityBean.QualityTime(
                QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
                0L
            ),
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            group_id = onceGroupId,
            game = gameId,
            game_zone_id = gameZoneId,
            game_zone = gameZoneName,
            client_to_frontnode = QyAccForeignQualityBean.ClientToFrontnode(QyAccForeignQualityBean.ClientToFrontnode.Delay("ms", ""), "", 0L, QyAccForeignQualityBean.ClientToFrontnode.PackLoss("%", "", 0L)),
            speed_mode = QyAccForeignQualityBean.SpeedMode(),
            acct_app = QyAccForeignQualityBean.AcctApp(),
            speed_way = QyAccForeignQualityBean.SpeedWayBean(0),
            close_way = QyAccForeignQualityBean.CloseWay(0),
            error_detail = QyAccForeignQualityBean.ErrorDetail()
        )
    }

    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded; null, zero or negative codes leave both beans
        // untouched.
        errCode ?: return
        if (errCode > 0) {
            // Example: errCode 12 with a null message stores "SoLayerErrMsgEmpty(12)"; since the
            // later reports only replace null or negative codes, this positive code survives into
            // the upload.
            val errMsgNew = if (errMsg.isNullOrBlank()) "SoLayerErrMsgEmpty($errCode)" else errMsg
            //设置加速尝试对象的错误信息与错误码
            attemptBean?.error_detail?.error_code = errCode
            attemptBean?.error_detail?.error_msg = errMsgNew

            //设置加速质量对象的错误信息与错误码
            qualityBean?.error_detail?.error_code = errCode
            qualityBean?.error_detail?.error_msg = errMsgNew
        }
    }

    /**
     * A null result is not stored but still counts as a switch.
     */
    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (switchMsgResult != null) {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(switchMsgResult)
        }
        //设置切换次数
        qualityBean?.dual_channel_acct_result?.switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)
    }

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {

    }

    /**
     * Sends the attempt record once: the flag is set before building the payload and cleared only
     * by SubChannelCallback, so repeated errors during one send are dropped.
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        if (context == null || attemptReporting) return
        attemptBean ?: return
        attemptReporting = true
        //设置错误码
        if (attemptBean?.error_detail?.error_code == null || attemptBean?.error_detail?.error_code ?: 0 < 0) {
            attemptBean?.error_detail?.error_code = code
        }

        //叠加错误描述
        attemptBean?.error_detail?.let {
            // Appends one bracketed entry; e.g. errMsg "timeout", events "A-B" and code 7 give
            // "[timeout(A-B)(7)]". The raw code is used here, before normalization below.
            it.error_msg = it.error_msg + "[$errMsg(${getLastVpnEventStr(context)})(${code})]"
        }

        //设置尝试时间
        val tryTimeStart = attemptBean?.try_time?.try_time_millisecond?.toLong()
        // Elapsed time is now minus the stored start, e.g. start 1000 and now 4500 store 3500; a
        // null synced clock stores null.
        if (tryTimeStart != null) {
            attemptBean?.try_time?.try_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(tryTimeStart)
        }

        //设置加速状态
        attemptBean?.is_success = if (code == 400) 1 else 0

        //设置程序状态
        attemptBean?.acct_app?.apply {
            this.code = 2
            name = "content"
        }

        //设置加速方式（自动/手动）
        extraObj?.let {
            if (it.isNotEmpty()) {
                extraObj.forEach { item ->
                    if (item is ArrayList<*>) {
                        val item2 = item as ArrayList<*>
                        if (item2.size > 0) {
                            attemptBean?.speed_way?.apply {
                                way_name = if (item2[0] as Boolean) "自动模式" else "手动模式"
                            }
                        }
                    }
                }
            }
        }

        //处理错误码
        attemptBean?.error_detail?.apply {
            // Normalized last, so the message keeps the raw code while the uploaded error_code is
            // the normalized one.
            error_code = QyAccToolUtils.getInstance().normalizeErrorCode(error_code)
        }

        //剔除不需要上报的字段
        val attemptJsonObject = JsonUtils.toJsonObject(JsonUtils.toJson(attemptBean))
        if (attemptJsonObject?.has("try_time") == true) {
            attemptJsonObject.optJSONObject("try_time")?.run {
                remove("end_time")
            }
        }
        if (attemptJsonObject?.has("member_name") == true) {
            attemptJsonObject.remove("member_name")
        }

        //提交数据
        postReport(
            context, attemptJsonObject?.toString()
        )
    }

    /**
     * 上报数据
     */
    private fun postReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        // Null context or blank JSON sends nothing; with isSubChannel left false the callback
        // treats this as the main attempt send.
        if (context == null || dataJsonStr.isNullOrBlank()) return
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            PostStringRequest(
                dataJsonStr
            ),
            QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport, null, null, null, null, null, false, null, false, null, null, SubChannelCallback(isSubChannel, this)
        )
    }

    /**
     * 构建加速尝试上报请求
     */
    class PostStringRequest(private val dataJsonStr: String) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        /**
         * Sends the raw JSON string to the attempt endpoint; a missing user token becomes an empty
         * Login-Credential header.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            return retrofitService.submitTryAcctMobile(
                dataJsonStr.toRequestBody("application/json".toMediaType()), headers = mapOf(
                    //添加请求头
                    "Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken ?: "")
                )
            )
        }
    }

    /**
     * 国外尝试上报子通道回调
     */
    class SubChannelCallback(private val isSubChannel: Boolean?, private val owner: SixFastTvStatisticsReporter) : QyNetRequester.QyNetRequesterAllCallback<String> {
        /**
         * Sub-channel sends only log; the main send clears the bean so a later
         * checkReCommitQyAcctAttempt has nothing left to post, and reopens reportAccError.
         */
        override fun onSuccess(rowResult: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog("=======>${if (isSubChannel == true) "子通道" else ""}加速尝试上报成功")
            if (isSubChannel == true) return
            owner.attemptBean = null
            owner.attemptReporting = false
        }

        /**
         * Main-channel failure reopens reportAccError but keeps attemptBean, so the same record
         * can be posted again.
         */
        override fun onFailure(errCode: Int, errMsg: String?, httpStatusCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>${if (isSubChannel == true) "子通道" else ""}加速尝试上报失败")
            if (isSubChannel == true) return false
            owner.attemptReporting = false
            return false
        }
    }

    /**
     * Returns null for every key.
     */
    override fun getBooleanParam(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        return null
    }

    /**
     * Clears the event trail on a background task, so events from the previous session do not
     * appear in new error messages.
     */
    override fun onLifecycleStart(context: Context?) {
        context ?: return
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true) {
            SpUtils.remove(context, vpnEventKey)
        }
    }

    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {

    }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
    }

    override fun reportPkgMd5(flag: Int?, md5: String?) {

    }

    override fun setQyAcctStatisticsCn2Ip(cn2LoadIp: String?, cn2DownIp: String?) {

    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {

    }

    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {

    }

    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {

    }

    /**
     * Like reportAccError, the flag is set before building the payload and cleared only in the
     * callback below, so concurrent stops send at most one quality record.
     */
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        //关闭原因不属于用户或应用层主动停止时，认为是断流失败的关闭
        if (context == null || qualityReporting) return
        // Only the three deliberate stop causes count as success; any other cause, including null,
        // is treated as an offline drop.
        val isSuccess: Boolean = curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserSwitchGame ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserNormalStop ||
                curStopAccInfo == QyAccReportStatistics.StopAccForCause.AppLayerCallStop
        qualityBean ?: return
        qualityReporting = true
        //设置接口关闭类型
        qualityBean?.close_way?.apply {
            code = if (isSuccess) 1 else 2
            name = if (isSuccess) "NORMAL" else "OFFLINE"
        }

        //设置错误码
        if (qualityBean?.error_detail?.error_code == null || qualityBean?.error_detail?.error_code ?: 0 < 0) {
            qualityBean?.error_detail?.error_code = if (isSuccess) 0 else -1
        }

        //叠加错误描述
        qualityBean?.error_detail?.let {
            // Appends e.g. "[A-B(UserNormalStop)]", using the enum's string form for the cause.
            it.error_msg = it.error_msg + "[${getLastVpnEventStr(context)}($curStopAccInfo)]"
        }

        //设置结束时间
        qualityBean?.acct_time?.end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill()

        //设置程序状态
        qualityBean?.acct_app?.apply {
            this.code = 2
            name = "content"
        }

        //设置加速方式（自动/手动）
        extraObj?.let {
            if (it.isNotEmpty()) {
                extraObj.forEach { item ->
                    if (item is ArrayList<*>) {
                        val item2 = item as ArrayList<*>
                        if (item2.size > 0) {
                            qualityBean?.speed_way?.apply {
                                way_name = if (item2[0] as Boolean) "自动模式" else "手动模式"
                            }
                        }

                        if (item2.size > 1) {
                            qualityBean?.game_zone_rec = if (item2[1] as Boolean) 1 else 0
                        }
                    }
                }
            }
        }

        //剔除不满足条件的字段
        val qualityJsonObject = JsonUtils.toJsonObject(JsonUtils.toJson(qualityBean))
        if (qualityJsonObject?.has("client_to_frontnode") == true) {
            qualityJsonObject.optJSONObject("client_to_frontnode")?.run {
                remove("delay")
                remove("delay_fluctuations")
                remove("pack_loss")
            }
        }
        if (qualityJsonObject?.has("groupid") == true) {
            qualityJsonObject.remove("groupid")
        }
        if (qualityJsonObject?.has("member_name") == true) {
            qualityJsonObject.remove("member_name")
        }
        if (qualityJsonObject?.has("dual_channel_acct_result") == true) {
            qualityJsonObject.remove("dual_channel_acct_result")
        }
        if (qualityJsonObject?.has("client_to_frontnode_snap") == true) {
            qualityJsonObject.remove("client_to_frontnode_snap")
        }

        //提交数据
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, PostJsonRequest(
                qualityJsonObject
            ), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport, null, null, null, null, null, false, null, false, null, null, object : QyNetRequester.QyNetRequesterAllCallback<String> {
                // Success drops the finished record and reopens reporting; failure only reopens,
                // keeping the bean for a later reportStopAcc.
                override fun onSuccess(rowResult: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>加速质量上报成功")
                    qualityBean = null
                    qualityReporting = false
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpStatusCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>加速质量上报失败!($httpStatusCode)$errMsg")
                    qualityReporting = false
                    return false
                }
            }
        )
    }

    /**
     * A null object is sent as an empty JSON-typed body rather than skipped.
     */
    class PostJsonRequest(private val jsonObject: JSONObject?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            return retrofitService.submitAcctQualityMobile(jsonObject?.toString()?.toRequestBody("application/json".toMediaType())
                ?: "".toRequestBody("application/json".toMediaType()), headers = mapOf(
                //添加请求头
                "Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken ?: "")
            )
            )
        }
    }

    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
        try {
            // Nothing happens unless the caller asks for upload and no upload is running; every
            // exception in setup is caught and printed.
            if (context == null || !isNeedUpload || logUploading) return
            val mDebugLogDir = File(
                context.externalCacheDir?.path + File.separator + QyAccelerator.peekInstance()?.qyAccConfig?.logFolder
            )
            val mLogFile = File(mDebugLogDir, "${QyAccelerator.peekInstance()?.qyAccConfig?.logFileName}.txt")
            // A missing log file sends nothing and leaves logUploading false.
            if (mLogFile.exists()) {
                logUploading = true
                // Each String extra is appended as a timestamped line before the file is renamed
                // and sent.
                if (extraObj.isNotEmpty()) {
                    extraObj.forEach { item ->
                        if (item is String) { //在最后一行添加提交标志
                            appendLogLine(mLogFile, item)
                        }
                    }
                }
                // The upload name holds device UUID, synced time, user id and user name; a null
                // part becomes the text "null".
                val newLogFile = File(
                    mDebugLogDir, "%s_%s_%s_%s_v%s_vpn_sdk_log.txt".format(
                        QyAccelerator.peekInstance()?.getDeviceUuid(), QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), qyUid, qyUserName, "20260818_151728"
                    )
                )
                // The renameTo result is not checked; the request body points at newLogFile.
                mLogFile.renameTo(newLogFile)
                val part = MultipartBody.Part.createFormData(
                    "file", newLogFile.name, newLogFile.asRequestBody("application/octet-stream".toMediaType())
                )
                // The request is queued on the default executor, with 120000 ms (120 s) timeout
                // values, and against serverAddressTime instead of the report address.
                QyAccToolUtils.getInstance().getDefaultExecutor().execute {
                    QyNetRequester.getInstance().execNetApiRequest(
                        ApiService::class.java, UploadPartRequest(part), QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime, null, QyNetTimeoutConfig(
                            120000L, 120000L
                        ), null, null, null, false, null, false, null, null, LogUploadCallback(newLogFile, this)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class UploadPartRequest(private val part: MultipartBody.Part) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            // Besides the file part, two fixed text parts "basic" and "0" are sent with the user
            // token header.
            return retrofitService.uploadVpnLog(
                "basic".toRequestBody("text/plain".toMediaType()), "0".toRequestBody(
                    "text/plain".toMediaType()
                ), part, headers = mapOf(
                    "Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken ?: "")
                )
            )
        }
    }

    class LogUploadCallback(private val file: File, private val owner: SixFastTvStatisticsReporter) : QyNetRequester.QyNetRequesterAllCallback<String> {
        /**
         * The renamed log is deleted after a successful upload, so the next upload starts from a
         * new log file.
         */
        override fun onSuccess(rowResult: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
            try {
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            owner.logUploading = false
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpStatusCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpStatusCode)$errMsg")
            try {
                // 8 * 1024 * 1024 = 8388608 bytes; a smaller file is kept on failure and reset
                // logUploading lets a later call try again.
                if (file.length() > 8 * 1024 * 1024) { //大于8M则删除文件，避免占用空间过大
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            owner.logUploading = false
            return false
        }
    }

    /**
     * 写入日志
     *
     * @param msgStr 消息体
     */
    private fun appendLogLine(mLogFile: File?, msgStr: String?) {
        mLogFile ?: return
        // Appends only to an existing file, never creating one; a null or blank message is
        // skipped.
        if (!mLogFile.exists() || msgStr.isNullOrBlank()) return //文件不存在则跳出
        try {
            // Writes "<synced time> <message>" plus a newline in append mode, and use closes the
            // stream even when the write throws.
            FileOutputStream(mLogFile, true).use { fos -> fos.write(String.format("%s %s\n", QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), msgStr).toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
