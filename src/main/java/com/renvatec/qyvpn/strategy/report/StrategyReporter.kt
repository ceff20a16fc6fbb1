package com.renvatec.qyvpn.strategy.report

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.DualChannelAcctResult

import com.renvatec.qyvpn.utils.QyMd5Util

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult.NetLinkDetectionResult
import com.renvatec.qyvpn.bean.QyAccBootTimeConsuming
import com.renvatec.qyvpn.bean.QyAccLagoFastAttemptBean
import com.renvatec.qyvpn.bean.QyAccLagoFastAttemptBean.MultiHopIp
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean
import com.renvatec.qyvpn.bean.QyAccMobileQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean.Node
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.ParamKey
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics.StopAccForCause
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetTimeoutConfig
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils

/**
 * Builds one attempt bean and one quality bean per acceleration session and uploads each of them
 * once, plus per-area sub-channel copies.
 */
class StrategyReporter : QyAccReportStatistics {
    /**日志上传中 */
    private var logUploading: Boolean = false
    private var attemptBean: QyAccLagoFastAttemptBean? = null
    private var qualityBean: QyAccMobileQualityBean? = null

    /**当前加速尝试数据为空时，子通道上报使用的备用数据 */
    private var lastAttemptBean: QyAccLagoFastAttemptBean? = null

    /**当前加速质量数据为空时，子通道上报使用的备用数据 */
    private var lastQualityBean: QyAccMobileQualityBean? = null

    /**组群id */
    private var groupId: String? = null
    private var attemptReported = false
    private var qualityReported = false
    private var clientType: Int? = null

    /**
     * 其他的多跳节点
     */
    private var otherMultiLinkHopNodes: Map<String, ArrayList<Node>>? = null

    /**contrast_detection */
    private var contrastDetections: JSONArray? = null

    /**具体游戏区域的延迟 */
    private var gameDelayMap: HashMap<String, Float>? = null

    /**上报过的区域 */
    private var reportedAreas: ArrayList<String> = arrayListOf()

    /**上报过的質量區域 */
    private var reportedQualityAreas: ArrayList<String> = arrayListOf()

    /**
     * Storage key for the event string. resetReportData replaces it only when a non-null key is
     * given.
     */
    internal var vpnEventKey = "QyVpnEventStr"


    override fun getStatisticsName(): String? {
        return groupId
    }

    override fun initReport(context: Context?) {
        //不处理
    }

    override fun onLifecycleStart(allNodePingInfoList: Context?) {
        //不处理
    }

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {
        //不处理
    }

    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        //不处理
    }


    override fun reportApiCode(apiCode: Int?) {
        //不处理
    }


    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {
        //不处理
    }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
        //不处理
    }
    override fun resetGroupId() {
        // A fresh random UUID groups all reports of one session.
        this.groupId = UUID.randomUUID().toString()
    }


    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        //不处理
    }

    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        //质量认知

        val timeBean = QyAccMobileQualityBean.QualityTime(
            QyAccelerator.peekInstance()?.curSyncDateTimeMill(),
            QyAccelerator.peekInstance()?.curSyncDateTimeMill()
        )
        val networkType = AcceleratorUtils.peekInstance().getNetworkTypeName(context)
        val begin = QyAccMobileQualityBean.ClientToFrontNode()
        val closeWay = QyAccMobileQualityBean.CloseWay()
        val errorDetail = QyAccMobileQualityBean.ErrorDetail()
        val speedMode = QyAccMobileQualityBean.SpeedMode(0, "no_mode")
        val appVersion = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
        // Start and end time both begin at the current synced time. groupId fills two fields of
        // the bean.
        qualityBean = QyAccMobileQualityBean(
            timeBean,
            "",
            networkType,
            groupId,
            groupId,
            gameId,
            gameZoneId,
            gameZoneName,
            begin,
            closeWay,
            errorDetail,
            speedMode,
            appVersion,
            QyAccMobileQualityBean.GameDelay(),
            timeZone = TimeZone.getDefault().id,
            localFLangTag = Locale.getDefault().toLanguageTag()
        )
    }

    override fun reportAllNodePing(additionalSessionInfoList: List<String?>?) {
        //不处理
    }

    override fun resetReportData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        // groupId stays null unless recreateOnceGroupId asks for a new one. Beans built afterwards
        // would then carry a null group id.
        groupId = null
        attemptBean = null
        qualityBean = null
        attemptReported = false
        qualityReported = false
        logUploading = false
        otherMultiLinkHopNodes = null
        reportedAreas = arrayListOf()
        reportedQualityAreas = arrayListOf()
        contrastDetections = null
        gameDelayMap = null
        lastAttemptBean = null
        lastQualityBean = null
        if (vpnEventRecordKey != null) {
            vpnEventKey = vpnEventRecordKey
        }
        if (recreateOnceGroupId) {
            resetGroupId()
        }
    }

    override fun reportNodeFailure(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        context ?: return
        //有当前数据时复制一份用于子通道上报，否则使用备用数据
        val bean = if (attemptBean == null) {
            lastAttemptBean
        } else {
            QyAccToolUtils.getInstance().getSerializedObject(
                QyAccToolUtils.getInstance().serializeObject(attemptBean)
            ) as QyAccLagoFastAttemptBean?
        }
        bean ?: return
        //errMsg 为 JSON，包含 area、address、eventName 等字段
        val json = JsonUtils.parseJsonObject(errMsg) ?: return
        val area = json.optString("area")
        //此区域当前已经有数据，不再重复提交
        if (!area.isNullOrBlank() && reportedAreas.contains(area)) {
            QyAccToolUtils.getInstance()
                .writeLog("=======>子通道加速尝试${area}上报过了,Skip")
            return
        }

        val tryOk = tryAreaMultiHop(area, qyAcctSubAttemptBean = bean)
        // The area is recorded only after its multi-hop nodes are found. An area with no nodes yet
        // can therefore be reported on a later call.
        if (!tryOk) {
            return
        }
        //设置上报后的历史记录
        area?.let {
            reportedAreas.add(area)
        }

        // A case-insensitive "SUCCESS" in eventName counts as success. Anything else, including a
        // missing field, is reported as failure.
        bean.is_success = if (json.optString("eventName").equals("SUCCESS", true)) 1 else 0
        bean.game_zone_id = null
        bean.game_zone = area
        bean.speed_mode?.mode_code = null
        bean.speed_mode?.mode_name = null
        // optString with a null fallback yields null when "address" is absent, which falls back to
        // subIp.
        bean.client_to_frontnode?.ip = json.optString("address", null) ?: subIp
        bean.client_to_frontnode?.client_to_frontnodename = null
        bean.error_detail?.error_code = code
        bean.error_detail?.error_msg = errMsg
        bean.geoip?.source = null
        bean.geoip?.md5 = null
        // Sub-channel attempts carry no elapsed time.
        bean.try_time?.try_time_millisecond = 0L
        bean.subchannel = 1
        postReport(context, JsonUtils.toJson(bean), true)
    }

    override fun reportNodeError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {
        context ?: return
        //有当前数据时复制一份用于子通道上报，否则使用备用数据
        val bean = if (qualityBean == null) {
            lastQualityBean
        } else {
            QyAccToolUtils.getInstance().getSerializedObject(
                QyAccToolUtils.getInstance().serializeObject(qualityBean)
            ) as QyAccMobileQualityBean?
        }
        bean ?: return
        //errMsg 为 JSON，包含 area、address 等字段
        val json = JsonUtils.parseJsonObject(errMsg) ?: return
        val area = json.optString("area")
        //此区域当前已经有数据，不再重复提交
        if (!area.isNullOrBlank() && reportedQualityAreas.contains(area)) {
            QyAccToolUtils.getInstance()
                .writeLog("=======>子通道加速质量${area}上报过了,Skip")
            return
        }

        val tryOk = tryAreaMultiHop(area, qyAcctSubQualityBean = bean)
        if (!tryOk) {
            return
        }
        //设置上报后的历史记录
        area?.let {
            reportedQualityAreas.add(area)
        }

        val localDelay = gameDelayMap?.get(area)
        bean.game_delay_local = localDelay
        bean.game_zone_id = null
        bean.game_zone = area

        bean.speed_mode?.mode_code = null
        bean.speed_mode?.mode_name = null

        // Per-link measurements, switch history and session times belong to the main channel, so
        // they are cleared before this per-area report.
        bean.client_to_frontnode?.ip = json.optString("address", null) ?: subIp
        bean.client_to_frontnode?.delay?.value = null
        bean.client_to_frontnode?.delay?.count = null
        bean.client_to_frontnode?.delay?.unit = null
        bean.client_to_frontnode?.pack_loss?.value = null
        bean.client_to_frontnode?.pack_loss?.count = null
        bean.client_to_frontnode?.pack_loss?.unit = null
        bean.client_to_frontnode?.network_shake?.value = null
        bean.client_to_frontnode?.network_shake?.times = null
        bean.client_to_frontnode?.network_shake?.unit = null

        bean.dual_channel_acct_result?.netLinkDetectionResult = arrayListOf()
        bean.dual_channel_acct_result?.switch_times = 0

        bean.error_detail?.error_code = code
        bean.error_detail?.error_msg = errMsg

        bean.acct_time?.start_time = 0L
        bean.acct_time?.end_time = 0L

        bean.isLibUploaded = null
        bean.client_delay_json = null
        bean.subchannel = 1

        //把contrast_detection干掉再上报
        val jsonObject2 = JsonUtils.parseJsonObject(JsonUtils.toJson(bean))
        // If the bean fails to re-parse, nothing is uploaded.
        if (jsonObject2 != null) {
            if (jsonObject2.has("contrast_detection")) {
                jsonObject2.remove("contrast_detection")
            }
            postStopReport(context, jsonObject2.toString(), true)
        }
    }


    /**
     * This method always returns null. Each key only updates the current beans, and a missing bean
     * or a value of the wrong type is ignored.
     */
    override fun getBooleanParam(paramVal: Any?, paramKey: ParamKey?): Boolean? {
        when (paramKey) {
            ParamKey.UpdateGameId -> {
                if (paramVal != null && paramVal is Int) {
                    attemptBean?.game = paramVal
                    qualityBean?.game = paramVal
                }
            }

            ParamKey.UpdateClientType -> {
                if (paramVal != null && paramVal is Int) {
                    clientType = paramVal
                    attemptBean?.client_type = paramVal
                    qualityBean?.client_type = clientType
                }
            }

            ParamKey.DelayDetectionResult -> {
                if (paramVal != null && paramVal is String) {
                    qualityBean?.client_delay_json = paramVal
                }
            }

            ParamKey.UseTlsSuccess -> {
                if (paramVal is String) {
                    //成功的记录
                    val tlsOkAttempt =
                        JsonUtils.fromJson(paramVal, QyAccMobileAttemptBean.TlsOk::class.java)
                    tlsOkAttempt?.apply {
                        attemptBean?.report_use_tls = tlsOkAttempt
                        qualityBean?.report_use_tls = tlsOkAttempt
                    }
                }
            }

            ParamKey.UseTlsFailure -> {
                if (paramVal is String) {
                    //失败的记录
                    val tlsErrAttempt =
                        JsonUtils.fromJson(paramVal, QyAccMobileAttemptBean.TlsErr::class.java)
                    tlsErrAttempt?.apply {
                        // The list is created lazily on the first failure. Both beans then receive
                        // the same TlsErr instance.
                        if (attemptBean?.report_use_tls_failed.isNullOrEmpty()) {
                            attemptBean?.report_use_tls_failed = arrayListOf()
                        }
                        attemptBean?.report_use_tls_failed?.add(tlsErrAttempt)
                        if (qualityBean?.report_use_tls_failed.isNullOrEmpty()) {
                            qualityBean?.report_use_tls_failed = arrayListOf()
                        }
                        qualityBean?.report_use_tls_failed?.add(tlsErrAttempt)
                    }
                }
            }

            ParamKey.MultiLinkHopPingNodes -> {
                if (paramVal != null && paramVal is String) {
                    // Without try_extra_info the ping result is dropped. Returning null here
                    // matches the method's normal result.
                    val tryExtraInfo = attemptBean?.try_extra_info ?: return null
                    val encryptedResult =
                        AesCryptoUtil.getInstanceLazy().encrypt(
                            QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                            paramVal
                        )
                    tryExtraInfo.ping_result = encryptedResult
                }
            }

            else -> {}
        }
        return null
    }

    override fun reportUserLogin(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
        try {
            // logUploading blocks a second upload while one is in flight. resetReportData clears
            // it.
            if (context != null && isNeedUpload && !logUploading) {
                val logDirPath = context.externalCacheDir?.path +
                        File.separator +
                        QyAccelerator.peekInstance()?.qyAccConfig?.logFolder
                val file = File(
                    logDirPath,
                    QyAccelerator.peekInstance()?.qyAccConfig?.logFileName + ".txt"
                )
                if (file.exists()) {
                    logUploading = true
                    //方便客服排查问题 这里可以追加一部分信息
                    for (value in extraObj) {
                        if (value is String) {
                            appendLogLine(file, value)
                        }
                    }
                    //生成log文件
                    val reportLogFile = File(
                        logDirPath,
                        String.format(
                            "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                            QyAccelerator.peekInstance()?.getDeviceUuid(),
                            QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                            qyUid, qyUserName, "20260818_151728"
                        )
                    )
                    //重命名文件
                    file.renameTo(reportLogFile)
                    // The upload runs on the default executor, off the calling thread.
                    QyAccToolUtils.getInstance()
                        .getDefaultExecutor().execute(Runnable { sendMultipart(reportLogFile) })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendMultipart(file: File) {
        val mPart = MultipartBody.Part.createFormData(
            "file", file.name, file
                .asRequestBody("application/octet-stream".toMediaType())
        )
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, LogUploadTask(mPart),
            selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase,
            selfTimeoutConfig = QyNetTimeoutConfig(120000L, 120000L),
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = LogUploadCallback(file, this)
        )
    }

    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        context ?: return
        // The event is appended on a background task, so getVpnEventStr may not see it
        // immediately.
        QyAccToolUtils.getInstance()
            .executeBackground(
                "appendVpnEventStr",
                true,
                AppendEventLogTask(context, this, vpnEvent)
            )
    }

    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded. Null, zero and negative codes leave both beans
        // untouched.
        errCode ?: return
        if (errCode > 0) {
            var errMessage = errMsg
            if (errMessage.isNullOrBlank()) {
                // A blank message becomes, for example, "SoLayerErrMsgEmpty(12)" for code 12.
                errMessage = "SoLayerErrMsgEmpty($errCode)"
            }

            //这几种状态不更新加速尝试的错误信息
            val ignoreAttempt: Boolean = curConnectionStatus in arrayOf(
                QyConnectionStatus.LEVEL_VPN_SYS_REVOKE,
                QyConnectionStatus.LEVEL_VPN_MULTI_AREA_TRYACC_EVENT,
                QyConnectionStatus.LEVEL_VPN_MULTI_AREA_QUALITY_EVENT,
                QyConnectionStatus.LEVEL_VPN_MULTI_LINK_AREA_TRYACC_EVENT
            )

            //统一填充错误信息
            if (ignoreAttempt == false) {
                attemptBean?.error_detail?.error_code = errCode
                attemptBean?.error_detail?.error_msg = errMessage
            }

            qualityBean?.error_detail?.error_code = errCode
            qualityBean?.error_detail?.error_msg = errMessage
        }
    }

    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        switchMsgResult?.let {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult
                ?.add(switchMsgResult)
        }
        // The counter advances even when switchMsgResult is null. If switch_times is null it stays
        // null.
        qualityBean?.dual_channel_acct_result?.switch_times =
            qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)
    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
        otherMultiLinkHopNodes = detectOtherMultiLinkHopNodes

        mainZoneName?.let {
            // The local delay is looked up only under the main zone name.
            qualityBean?.game_delay_local = gameDelayMap?.get(mainZoneName)
        }

        val multiHopIpList = ArrayList<MultiHopIp>()
        val qualityMultiHopIpList = ArrayList<QyAccMobileQualityBean.MultiHopIp>()
        // 9999F is a sentinel for "no delay seen". With delaySum values 80, 45 and null, the
        // result is 45. If no node has a delaySum, game_delay is left unchanged.
        var minGameDelay = 9999F
        detectMainMultiLinkHopNodes?.forEach { node ->
            node.delaySum?.let {
                minGameDelay = minOf(it.toFloat(), minGameDelay)
            }
            val ipList = arrayListOf<String?>()
            node.paths?.forEach {
                ipList.add(it?.ip)
            }
            multiHopIpList.add(MultiHopIp(node.delaySum, ipList, node.pathDelays))
            // The quality variant carries only the hop IPs. The attempt variant also carries
            // delaySum and the per-path delays.
            qualityMultiHopIpList.add(QyAccMobileQualityBean.MultiHopIp(ipList))
        }

        //加密多跳信息
        val multiIpStr = JsonUtils.listToJson(multiHopIpList)
        if (!multiIpStr.isNullOrBlank()) {
            attemptBean?.apply {
                multi_hop_ip_encry = AesCryptoUtil.getInstanceLazy().encrypt(
                    QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                    multiIpStr
                )
            }
        }

        //加密多跳信息
        val qualityMultiIpStr = JsonUtils.listToJson(qualityMultiHopIpList)
        if (!qualityMultiIpStr.isNullOrBlank()) {
            qualityBean?.apply {
                multi_hop_ip_encry = AesCryptoUtil.getInstanceLazy().encrypt(
                    QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                    qualityMultiIpStr
                )
            }
        }

        if (minGameDelay < 9999F) {
            qualityBean?.game_delay?.value = minGameDelay
        }
    }

    override fun reportPkgMd5(flag: Int?, md5: String?) {
        attemptBean?.geoip?.apply {
            source = flag
            this.md5 = md5
        }
    }

    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        if (context != null && !attemptReported) {
            attemptBean?.let {
                // The flag is set before posting, so this method uploads at most once per session
                // even if the request fails. checkReCommitQyAcctAttempt is the path that posts
                // again.
                attemptReported = true
                //更新上次的错误信息
                if (it.error_detail?.error_code == null || it.error_detail
                        ?.error_code!! < 0
                ) {
                    it.error_detail?.error_code = code
                }
                // This appends to whatever message is already there. For example, "timeout" with
                // errMsg "x", event string "a-b" and code 5 becomes "timeout[x(a-b)(5)]".
                it.error_detail?.error_msg =
                    "${it.error_detail?.error_msg}[${errMsg}(${getVpnEventStr(context)})(${code})]"
                // At this point try_time_millisecond still holds the start time stored by
                // reportGameSession, so it is replaced by the elapsed time. For example, a start
                // of 1000 and a current synced time of 4500 gives 3500. A null start is left as
                // null.
                it.try_time?.try_time_millisecond?.let { startMill ->
                    it.try_time?.try_time_millisecond = QyAccelerator.peekInstance()
                        ?.curSyncDateTimeMill()?.minus(startMill.toLong())
                }

                it.is_success = if (code == 400) 1 else 0

                //需要把 geoip 信息
                it.geoip?.let { geoip ->
                    val md5Path = geoip.md5
                    if (!md5Path.isNullOrBlank() && File(md5Path).exists()) {
                        geoip.md5 = QyMd5Util.getInstance().fileMd5(File(md5Path))
                    } else {
                        geoip.source = 0
                        geoip.md5 = null
                    }
                }

                extraObj.forEach { obj ->
                    if (obj is QyAccBootTimeConsuming) {
                        it.ping_dur = obj
                    }
                }

                // Normalization runs last, so it applies to whichever code was kept above.
                it.error_detail?.apply {
                    error_code = QyAccToolUtils.getInstance().normalizeErrorCode(error_code)
                }

                postReport(context, JsonUtils.toJson(it))
            }
        }
    }

    override fun reportStopAcc(context: Context?, curStopAccInfo: StopAccForCause?, vararg extraObj: Any?) {
        if (context != null && !qualityReported) {
            //用户正常退出、切换游戏及应用层调用停止都算正常关闭
            val normalClose = curStopAccInfo in arrayOf(
                StopAccForCause.UserSwitchGame,
                StopAccForCause.UserNormalStop,
                StopAccForCause.AppLayerCallStop
            )

            qualityBean?.let {
                qualityReported = true

                it.close_way?.code = if (normalClose) 1 else 2
                it.close_way?.name = if (normalClose) "NORMAL" else "OFFLINE"
                //优先取服务器的错误码
                if (it.error_detail?.error_code == null || it.error_detail
                        ?.error_code!! < 0
                ) {
                    if (normalClose) {
                        it.error_detail?.error_code = 0
                    } else {
                        it.error_detail?.error_code = when (curStopAccInfo) {
                            StopAccForCause.VpnSystemRevoke -> 9499
                            else -> -1
                        }
                    }
                }
                it.error_detail?.error_msg =
                    it.error_detail?.error_msg + "[${getVpnEventStr(context)}(${curStopAccInfo})]"
                it.acct_time?.apply {
                    end_time = QyAccelerator.peekInstance()?.curSyncDateTimeMill()
                }

                //干掉 client_to_frontnode 多余字段
                val dataJson = JsonUtils.parseJsonObject(JsonUtils.toJson(it))
                if (dataJson != null && dataJson.has("client_to_frontnode")) {
                    val client_to_frontnode_Json = dataJson.optJSONObject("client_to_frontnode")
                    if (client_to_frontnode_Json != null) {
                        client_to_frontnode_Json.remove("ping_times")
                        client_to_frontnode_Json.remove("count")
                        client_to_frontnode_Json.remove("delay")
                        client_to_frontnode_Json.remove("pack_loss")
                        client_to_frontnode_Json.remove("network_shake")
                    }
                }

                // Whatever the bean serialized under contrast_detection is discarded and replaced
                // by the array built up in reportDelayDetection, when there is one.
                if (dataJson != null && dataJson.has("contrast_detection")) {
                    dataJson.remove("contrast_detection")
                }

                //还原 contrast_detection 字段
                val contrastDetectionJs = contrastDetections
                if (contrastDetectionJs != null && dataJson != null) {
                    dataJson.put("contrast_detection", contrastDetectionJs)
                }

                //hook 一些无用的字段直接干掉
                val shouldDeleteKey = listOf(
                    "groupid",
                    "acct_member",
                    "member_name",
                    "client_to_vpngateway",
                    "speed_way",
                    "member_rights",
                    "isLibUploaded"
                )
                for (key in shouldDeleteKey) {
                    if (dataJson != null && dataJson.has(key)) {
                        dataJson.remove(key)
                    }
                }

                //处理json转换
                var clientDelay_JsonStr: JSONObject? = null
                if (!it.client_delay_json.isNullOrBlank()) {
                    clientDelay_JsonStr =
                        JsonUtils.parseJsonObject(it.client_delay_json)
                }
                //把 client_delay 列表提取出来
                if (clientDelay_JsonStr != null && clientDelay_JsonStr.has("client_delay") && dataJson != null) {
                    dataJson.put(
                        "client_delay",
                        clientDelay_JsonStr.optJSONArray("client_delay")
                    )
                }

                if (dataJson != null && dataJson.has("client_delay_json")) {
                    //干掉延迟原始信息
                    dataJson.remove("client_delay_json")
                }
                // If the bean cannot be re-parsed, dataJson is null and postStopReport sends
                // nothing, even though qualityReported is already true.
                postStopReport(context, dataJson?.toString())
            }
        }
    }

    override fun reportDelayDetection(delayDetectInfo: String?) {
        val element = JsonUtils.parseJsonObject(delayDetectInfo)
        element?.let {
            //补充区服id
            qualityBean?.apply {
                // Each detection is tagged with the current zone id, then added to an array that
                // lives until resetReportData.
                element.put("zone_id", game_zone_id)
            }
            if (contrastDetections == null) {
                contrastDetections = JSONArray()
            }
            contrastDetections?.put(element)
        }
    }

    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        // A supplementary resend marks the message with a localized suffix. This runs regardless
        // of attemptReported.
        attemptBean?.let {
            //是否是补充上报
            if (true == isSupplement && context != null) {
                it.error_detail?.apply {
                    error_msg =
                        error_msg + "【" + context.getString(R.string.msg_stop_acc_supplement) + "】"
                }
            }
        }

        //检查和尝试重提加速尝试
        postReport(context, JsonUtils.toJson(attemptBean))
    }

    /**
     * isSubChannel is only forwarded to the callback. The request itself is the same for main and
     * sub-channel reports.
     */
    private fun postReport(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        if (context != null && dataJsonStr != null && !dataJsonStr.isNullOrBlank()) {
            //在 error_detail 的 error_msg 后面追加请求的 host
            val intercept: Interceptor = Interceptor { chain ->
                var request: Request = chain.request()
                val body = request.body
                if (body != null) {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    //读取要提交的JSON
                    val jsonBody = JsonUtils.parseJsonObject(buffer.readUtf8())
                    val error_detail = jsonBody?.optJSONObject("error_detail")
                    if (error_detail != null) {
                        error_detail.put(
                            "error_msg",
                            "${error_detail.optString("error_msg")}【${request.url.host}】"
                        )
                    }
                    //创建新的对象
                    val newBody =
                        jsonBody.toString().toRequestBody("application/json".toMediaType())

                    //获取新的请求
                    request = request.newBuilder()
                        .method(request.method, newBody)
                        .build()
                }

                chain.proceed(request)
            }

            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                AccelReportTask(dataJsonStr),
                selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                selfInterceptorList = arrayListOf(intercept),
                isSelfLoadingShow = false,
                curNetRequesterResultCallback = AccelReportCallback(isSubChannel, this)
            )
        }
    }

    private fun postStopReport(
        context: Context?,
        dataJsonStr: String?,
        isSubChannel: Boolean? = false
    ) {
        if (context != null && dataJsonStr != null && !dataJsonStr.isNullOrBlank()) {
            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                StopReportTask(dataJsonStr),
                selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                isSelfLoadingShow = false,
                curNetRequesterResultCallback = StopReportCallback(isSubChannel, this)
            )
        }
    }

    /**
     * Returns the stored event string with a single trailing "-" removed, e.g. "a-b-" becomes
     * "a-b". Returns "Unknown" without a context and an empty string when nothing is stored.
     */
    fun getVpnEventStr(context: Context?): String {
        if (context == null) {
            return "Unknown"
        }
        val key: String = vpnEventKey
        var curValue = SpUtils.getString(context, key) ?: ""
        if (!curValue.isBlank()) {
            if (curValue.endsWith("-")) {
                curValue = curValue.substring(0, curValue.length - 1)
            }
        }
        return curValue
    }

    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:${modeName}")
        // A name that cannot be parsed falls back to mode 0 and "no_mode" on both beans.
        val dataMode = QyAccToolUtils.getInstance().parseAccMode(modeName)
        attemptBean?.speed_mode?.apply {
            mode_name = dataMode?.modeName() ?: "no_mode"
            mode_code = dataMode?.modeCode ?: 0
        }
        qualityBean?.speed_mode?.apply {
            mode_name = dataMode?.modeName() ?: "no_mode"
            mode_code = dataMode?.modeCode ?: 0
        }
    }

    override fun reportAdditionalSessions(
        nodeIp: String?,
        nodePort: Int?,
        nodeName: String?,
        pingSpeedVal: Float?
    ) {
        nodeIp?.let {
            attemptBean?.client_to_frontnode?.ip = nodeIp
            qualityBean?.client_to_frontnode?.ip = nodeIp
        }
        nodeName?.let {
            // Only the attempt bean records the node name. The quality bean takes just the IP.
            attemptBean?.client_to_frontnode?.client_to_frontnodename = nodeName
        }

    }

    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        //常规认知
        this.attemptBean = QyAccLagoFastAttemptBean(
            QyAccLagoFastAttemptBean.TryTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill()),
            AcceleratorUtils.peekInstance().getNetworkTypeName(context),
            groupId,
            gameId,
            gameZoneName,
            gameZoneId,
            QyAccLagoFastAttemptBean.ClientToFrontNode(),
            QyAccLagoFastAttemptBean.ErrorDetail(),
            QyAccLagoFastAttemptBean.SpeedMode(0, "no_mode"),
            try_extra_info = QyAccLagoFastAttemptBean.TryExtraInfo(),
            timeZone = TimeZone.getDefault().id,
            localFLangTag = Locale.getDefault().toLanguageTag()
        )
    }

    override fun onLifecycleStart(context: Context?) {
        context ?: return
        // The stored event string is cleared on a background task at lifecycle start.
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true,
            ClearEventLogTask(context, this)
        )
    }

    /**
     * Returns false when the area is blank or has no multi-hop nodes, and callers then skip the
     * report. Otherwise it returns true, even if neither list was encrypted.
     */
    fun tryAreaMultiHop(
        areaName: String?,
        qyAcctSubAttemptBean: QyAccLagoFastAttemptBean? = null,
        qyAcctSubQualityBean: QyAccMobileQualityBean? = null
    ): Boolean {
        if (areaName.isNullOrBlank() || otherMultiLinkHopNodes.isNullOrEmpty()) {
            return false
        }
        val multiLinkNode = otherMultiLinkHopNodes?.get(areaName ?: return false) ?: return false

        val multiHopIpList = ArrayList<MultiHopIp>()
        val qualityMultiHopIpList = ArrayList<QyAccMobileQualityBean.MultiHopIp>()
        var minGameDelay = 9999F
        multiLinkNode.forEach { node ->
            node.delaySum?.let {
                minGameDelay = minOf(it.toFloat(), minGameDelay)
            }

            val ipList = arrayListOf<String?>()

            node.paths?.forEach {
                ipList.add(it?.ip)
            }
            multiHopIpList.add(MultiHopIp(node.delaySum, ipList, node.pathDelays))
            qualityMultiHopIpList.add(QyAccMobileQualityBean.MultiHopIp(ipList))
        }

        //加密多跳信息
        val multiIpStr = JsonUtils.listToJson(multiHopIpList)
        if (!multiIpStr.isNullOrBlank() && qyAcctSubAttemptBean != null) {
            qyAcctSubAttemptBean.multi_hop_ip_encry = AesCryptoUtil.getInstanceLazy().encrypt(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                multiIpStr
            )
        }

        //加密多跳信息
        val qualityMultiIpStr = JsonUtils.listToJson(qualityMultiHopIpList)
        if (!qualityMultiIpStr.isNullOrBlank() && qyAcctSubQualityBean != null) {
            qyAcctSubQualityBean.multi_hop_ip_encry = AesCryptoUtil.getInstanceLazy().encrypt(
                QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey,
                qualityMultiIpStr
            )
        }

        if (minGameDelay < 9999F) {
            // Only the quality bean takes the minimum delay.
            qyAcctSubQualityBean?.game_delay?.value = minGameDelay
        }

        return true
    }

    private fun appendLogLine(mLogFile: File?, msgStr: String?) {
        if (mLogFile == null || !mLogFile.exists() || msgStr == null || msgStr.isNullOrBlank()) {
            return
        }
        var fos: FileOutputStream? = null
        try {
            // 往文件尾部追加日志内容
            fos = FileOutputStream(mLogFile, true)
            val data = String.format(
                "%s %s\n",
                QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                msgStr
            )
            fos.write(data.toByteArray(Charsets.UTF_8))
        } catch (ioExc: IOException) {
            ioExc.printStackTrace()
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Only the main channel (isSubChannel false or null) touches the cache and the reporting flag;
     * sub-channel results are only logged.
     */
    class QualityReportCallback(private val isSubChannel: Boolean?, private val reporter: StrategyReporter) : QyNetRequester.QyNetRequesterAllCallback<String> {
      override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.Companion.getInstance().writeLog("=======>" + (if (true == this.isSubChannel) "子通道" else "") + "加速质量上报成功")
        if (true != this.isSubChannel) {
          // Keep a copy of the reported bean, then drop the pending one
          val objAccLogFiles = QyAccToolUtils.Companion.getInstance().clearAccLogFiles(this.reporter.qualityCacheKey)
          // The cast throws if the deserialized object is null or not a QyAccMobileQualityBean.
          val reportedBean = QyAccToolUtils.Companion.getInstance().getSerializedObject(objAccLogFiles) as QyAccMobileQualityBean
          this.reporter.saveCachedQualityBean(reportedBean)
          this.reporter.clearCachedQualityBean(null)
          this.reporter.setQualityReporting(false)
        }
      }

      override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.Companion.getInstance().writeLog("=======>" + (if (true == this.isSubChannel) "子通道" else "") + "加速质量上报失败!(" + httpCode + ')' + errMsg)
        // On failure the cached quality bean is left as is, so it stays pending.
        if (true != this.isSubChannel) {
          this.reporter.setQualityReporting(false)
        }

        return false
      }
    }

    class LogUploadCallback(private val file: File, private val reporter: StrategyReporter) : QyNetRequester.QyNetRequesterAllCallback<String> {
      override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.Companion.getInstance().writeLog("=======>加速日志上报成功")

        // The file is deleted only after a successful upload.
        try {
          this.file.delete()
        } catch (e: Exception) {
          e.printStackTrace()
        }

        this.reporter.setLogUploading(false)
      }

      override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.Companion.getInstance().writeLog("=======>加速日志上报失败!(" + httpCode + ')' + errMsg)

        // 8388608 is 8 × 1024 × 1024 bytes; a file at or under that size stays on disk.
        try {
          // Drop the log file once it exceeds 8 MB
          if (this.file.length() > 8388608L) {
            this.file.delete()
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }

        // The uploading flag is cleared on both outcomes, even when deletion throws.
        this.reporter.setLogUploading(false)
        return false
      }
    }

    class ClearEventLogTask(private val context: Context, private val reporter: StrategyReporter) : Function0<Unit> {
      override fun invoke() {
        // Removes the whole event list that AppendEventLogTask builds under this key.
        SpUtils.remove(this.context, this.reporter.vpnEventKey)
      }
    }
}
