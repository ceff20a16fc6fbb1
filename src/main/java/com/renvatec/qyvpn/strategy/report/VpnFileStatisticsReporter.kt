/*
 * Builds one attempt record and one quality record for each acceleration session, posts each as
 * JSON to the report server, and uploads the session log file. reportGameInfo and
 * reportGameSession create the two records, stamped with the current synced time and the current
 * groupId. The setter methods fill in fields only while a record exists, so calls made before
 * creation are lost. reportAccError sends the attempt record through sendReportJson, and
 * reportStopAcc sends the quality record. Three flags block duplicate sends while a request is in
 * flight, and the request callbacks clear them so a failed send can be repeated.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccBaseAttemptBean
import com.renvatec.qyvpn.bean.QyAccBaseQualityBean
import com.renvatec.qyvpn.bean.QyAccBaseReportBean
import com.renvatec.qyvpn.bean.QyAccIpDodoAttemptBean
import com.renvatec.qyvpn.bean.QyAccIpDodoQualityBean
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
import unnamed.AcceleratorUtils
import unnamed.JsonUtils
import unnamed.SpUtils

/**
 * Many interface callbacks are left empty here, so the data they pass is dropped. Only node IP,
 * API code, error code and message, account, mode and CN2 IPs reach the records.
 */
class VpnFileStatisticsReporter : QyAccReportStatistics {

    /**
     * Copied into each record when it is created, so resetGroupId has to run before reportGameInfo
     * and reportGameSession. Stays null after resetInitAllData(false, ...).
     */
    private var groupId: String? = null
    /**
     * Created by reportGameInfo. Set back to null by a successful main-channel send in
     * sendReportJson or by resetInitAllData.
     */
    private var attemptBean: QyAccIpDodoAttemptBean? = null
    /**
     * Created by reportGameSession. Set back to null by a successful send in reportStopAcc or by
     * resetInitAllData.
     */
    private var qualityBean: QyAccIpDodoQualityBean? = null
    /**
     * Holds the attempt record that reportAccError last finalized. When the same object comes back
     * after a failed send, it is resent unchanged, so the message suffix is not appended twice.
     * Its try time already holds the elapsed time rather than the start time, so it must not be
     * subtracted again.
     */
    private var preparedAttemptBean: QyAccIpDodoAttemptBean? = null
    /**
     * Works like preparedAttemptBean, but a retry in reportStopAcc still rewrites close_way and
     * may refill the error code. resetInitAllData does not clear either prepared reference.
     */
    private var preparedQualityBean: QyAccIpDodoQualityBean? = null
    //***************************退出时 防止重复上报相关 BEGIN*********************************************
    private var errorReported = false
    /**
     * Set when a quality send starts. Cleared in both request callbacks.
     */
    private var stopReported = false
    /**
     * Set when a log upload starts. Cleared in both upload callbacks.
     */
    private var logUploaded = false
    //***************************退出时 防止重复上报相关 END***********************************************

    private var eventRecordKey = "QyVpnEventStr"

    /**
     * Reads the event string stored by reportVpnEvent and removes the trailing separator. For
     * example, a stored "A-B-" returns "A-B", and an empty value stays empty. A null context
     * returns "Unknown".
     */
    fun getVpnEventStr(context: Context?): String {
        if (context == null) return "Unknown"
        var eventStr = SpUtils.getString(context, eventRecordKey) ?: ""
        if (eventStr.isNotBlank() && eventStr.endsWith("-")) {
            //去掉结尾的分隔符
            eventStr = eventStr.substring(0, eventStr.length - 1)
        }
        return eventStr
    }

    /**
     * Only records created after this call carry the new id. Records that already exist keep the
     * old one.
     */
    override fun resetGroupId() {
        groupId = UUID.randomUUID().toString()
    }

    /**
     * Returns null for every input.
     */
    override fun checkParamVal(paramVal: Any?, paramKey: QyAccReportStatistics.ParamKey?): Boolean? {
        return null
    }

    override fun initReport(context: Context?) {
    }

    override fun reportSubIpError(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {}

    override fun reportSubIpEvent(context: Context?, subIp: String?, code: Int?, errMsg: String?, vararg extraObj: Any?) {}

    override fun reportDelayDetectInfo(delayDetectInfo: String?) {}

    override fun reportAllNodePingInfo(allNodePingInfoList: List<String>?) {}

    /**
     * Only the IP is recorded, in both records. Port, name and ping speed are ignored.
     */
    override fun reportNodePing(nodeIp: String?, nodePort: Int?, nodeName: String?, pingSpeedVal: Float?) {
        nodeIp?.apply {
            attemptBean?.client_to_frontnode?.ip = this
            qualityBean?.client_to_frontnode?.ip = this
        }
    }

    /**
     * Written to the attempt record only.
     */
    override fun reportApiCode(apiCode: Int?) {
        apiCode?.apply {
            attemptBean?.error_detail?.api_code = this
        }
    }

    /**
     * Only positive codes are recorded. Zero, negative and null codes leave any earlier error
     * untouched. A blank message is replaced by a placeholder that carries the code, so errCode 5
     * with an empty message stores "SoLayerErrMsgEmpty(5)".
     */
    override fun reportConnectionStatus(curConnectionStatus: QyConnectionStatus?, errCode: Int?, errMsg: String?) {
        if (errCode != null && errCode > 0) {
            val errorMsgStr = if (errMsg == null || errMsg.isBlank()) "SoLayerErrMsgEmpty($errCode)" else errMsg
            attemptBean?.error_detail?.error_code = errCode
            attemptBean?.error_detail?.error_msg = errorMsgStr

            qualityBean?.error_detail?.error_code = errCode
            qualityBean?.error_detail?.error_msg = errorMsgStr
        }
    }

    override fun reportNetLinkSwitch(switchMsgResult: DualChannelAcctResult.NetLinkDetectionResult?) {}

    /**
     * The read and append run as a background task. For example, a stored "A-" plus event "B"
     * becomes "A-B-". getVpnEventStr later drops the final dash.
     */
    override fun reportVpnEvent(context: Context?, vpnEvent: String?) {
        context ?: return
        // 追加事件记录，以 "-" 分隔
        QyAccToolUtils.getInstance().executeBackground("appendVpnEventStr", true) {
            val eventStr = SpUtils.getString(context, eventRecordKey)
            SpUtils.putString(context, eventRecordKey, (eventStr ?: "") + vpnEvent + "-")
            QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:" + getVpnEventStr(context))
        }
    }

    /**
     * Sends the attempt record at most once while errorReported is set. The flag is cleared only
     * by the sendReportJson callbacks. With no attempt record, the call returns without setting
     * the flag.
     */
    override fun reportAccError(context: Context?, code: Int?, errMsg: String?, isRetryMode: Boolean?, vararg extraObj: Any?) {
        context ?: return
        if (errorReported) return
        val tmpAttemptBean = attemptBean ?: return
        errorReported = true
        // Same object as last time means the earlier send failed after finalizing. The JSON is
        // resent as it is.
        if (preparedAttemptBean === tmpAttemptBean) {
            sendReportJson(context, JsonUtils.toJson(tmpAttemptBean))
            return
        }
        preparedAttemptBean = tmpAttemptBean
        val errorCode = tmpAttemptBean.error_detail?.error_code
        // The code passed in is used only when no code is recorded or the recorded one is
        // negative. A positive code from reportConnectionStatus therefore wins.
        if ((null == tmpAttemptBean.error_detail) || (null == errorCode) || errorCode < 0) {
            tmpAttemptBean.error_detail?.error_code = code
        }
        tmpAttemptBean.error_detail?.let {
            // Appends a bracket holding errMsg, the event string and the code to any message
            // already present.
            it.error_msg = it.error_msg + "[$errMsg(${getVpnEventStr(context)})($code)]"
        }
        //计算尝试时长
        tmpAttemptBean.try_time?.try_time_millisecond?.apply {
            val startTime = this.toLong()
            tmpAttemptBean.try_time?.try_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(startTime)
        }
        // Success is reported only for code 400. Null and every other code give 0.
        tmpAttemptBean.is_success = if (code == null || code != 400) 0 else 1
        tmpAttemptBean.error_detail?.let {
            // Normalized after the fill above, so a code taken from the code parameter is
            // normalized too.
            it.error_code = QyAccToolUtils.getInstance().normalizeErrorCode(it.error_code)
        }
        sendReportJson(context, JsonUtils.toJson(tmpAttemptBean))
    }

    /**
     * Sends the quality record once while stopReported is set. A successful send sets qualityBean
     * to null, so any later stop calls return early.
     */
    override fun reportStopAcc(context: Context?, curStopAccInfo: QyAccReportStatistics.StopAccForCause?, vararg extraObj: Any?) {
        context ?: return
        if (stopReported) return
        // Only these three causes count as a normal close. Any other cause, including null, is
        // reported as OFFLINE.
        val isNormal = curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserNormalStop || curStopAccInfo == QyAccReportStatistics.StopAccForCause.AppLayerCallStop || curStopAccInfo == QyAccReportStatistics.StopAccForCause.UserSwitchGame
        val tmpQualBean = qualityBean ?: return
        stopReported = true
        // A retry of a record whose earlier send failed. The message suffix and duration were
        // applied on the first pass and are skipped now.
        val isRetry = preparedQualityBean === tmpQualBean
        preparedQualityBean = tmpQualBean
        tmpQualBean.close_way?.apply {
            code = if (isNormal) 1 else 2
            name = if (isNormal) "NORMAL" else "OFFLINE"
        }
        //没有错误码时按关闭方式填充：正常关闭为0，否则为-1
        val errorCode = tmpQualBean.error_detail?.error_code
        if ((null == tmpQualBean.error_detail) || (null == errorCode) || errorCode < 0) {
            // Fills 0 for a normal close and -1 otherwise, but only when no non-negative code is
            // already recorded.
            tmpQualBean.error_detail?.error_code = if (isNormal) 0 else -1
        }
        if (!isRetry) tmpQualBean.error_detail?.error_msg = tmpQualBean.error_detail?.error_msg + "[${getVpnEventStr(context)}(${curStopAccInfo})]"
        //这里先计算出时长，如果时长数据为空，那么直接使用默认值
        if (!isRetry) tmpQualBean.acct_time?.acct_time_millisecond?.apply {
            val startTime = this.toLong()
            tmpQualBean.acct_time?.acct_time_millisecond = QyAccelerator.peekInstance()?.curSyncDateTimeMill()?.minus(startTime)
        }
        val dataStr = JsonUtils.toJson(tmpQualBean)
        // Posts the JSON to the quality endpoint on the report server, with the user token as the
        // Login-Credential header.
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val bodyObj = (dataStr ?: "").toRequestBody("application/json".toMediaType())
                    val headerMap = mapOf(Pair("Login-Credential", QyAccelerator.peekInstance()?.qyUserToken ?: ""))
                    return retrofitService.submitAcctQualityIpDodo(
                        bodyObj,
                        headerMap,
                    )
                }
            }, selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String?> {

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>加速质量上报失败!($httpCode)$errMsg")
                    // Clearing the flag lets a later reportStopAcc resend the same record through
                    // the retry path.
                    stopReported = false
                    return false
                }

                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>加速质量上报成功")
                    // Dropping the record makes later stop calls return early until
                    // reportGameSession creates a new one.
                    qualityBean = null
                    stopReported = false
                }
            })
    }

    /**
     * Writes the member name into whichever records exist. A null userInfo changes nothing.
     */
    override fun reportUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        userInfo ?: return
        attemptBean?.account = userInfo.member_name
        qualityBean?.account = userInfo.member_name
    }

    /**
     * Replaces any previous quality record. The new object does not match preparedQualityBean, so
     * it gets full processing in reportStopAcc. Game name and zone are ignored.
     */
    override fun reportGameSession(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        qualityBean = QyAccIpDodoQualityBean().apply {
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context)
            group_id = groupId
            game = gameId
            client_to_frontnode = QyAccBaseReportBean.ClientToFrontNode()
            error_detail = QyAccBaseReportBean.ErrorDetail()
            speed_mode = QyAccBaseReportBean.SpeedMode()
            client_version = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
            acct_time = QyAccBaseQualityBean.QualityTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill())
            close_way = QyAccBaseQualityBean.CloseWay()
        }
    }

    /**
     * Replaces any previous attempt record and starts try_time at the current synced time. Game
     * name and zone are ignored.
     */
    override fun reportGameInfo(context: Context?, gameId: Int?, gameName: String?, gameZoneId: Int?, gameZoneName: String?) {
        attemptBean = QyAccIpDodoAttemptBean().apply {
            networking_way = AcceleratorUtils.peekInstance().getNetworkTypeName(context)
            group_id = groupId
            game = gameId
            client_to_frontnode = QyAccBaseReportBean.ClientToFrontNode()
            error_detail = QyAccBaseReportBean.ErrorDetail()
            speed_mode = QyAccBaseReportBean.SpeedMode()
            client_version = QyAccelerator.peekInstance()?.qyAccConfig?.appVersion
            try_time = QyAccBaseAttemptBean.TryTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill())
        }
    }

    override fun reportPkgMd5(flag: Int?, md5: String?) {}

    /**
     * Resends the current attempt record without checking errorReported and without timing or code
     * changes. The supplement note is appended only when isSupplement is true and both the record
     * and context exist. sendReportJson drops a null or blank JSON string.
     */
    override fun checkReCommitQyAcctAttempt(context: Context?, isSupplement: Boolean?) {
        val attemptBeanTmp = attemptBean
        if (isSupplement == true && null != attemptBeanTmp && null != context) {
            attemptBeanTmp.error_detail?.error_msg = attemptBeanTmp.error_detail?.error_msg + "【${context.getString(R.string.msg_stop_acc_supplement)}】"
        }
        sendReportJson(context, JsonUtils.toJson(attemptBeanTmp))
    }

    /**
     * Uploads the log file once until an upload callback clears logUploaded. Each String in
     * extraObj is appended as a timestamped line before the file is renamed and sent.
     */
    override fun postReport(context: Context?, isNeedUpload: Boolean, clientType: Int, qyUserName: String?, qyUid: String?, vararg extraObj: Any?) {
        try {
            context ?: return
            if (!isNeedUpload || logUploaded) return
            // 初始化日志对象
            //通过 externalCacheDir.getPath()获取外部存储（external storage）上专用于应用程序缓存的目录，
            //并将该路径以字符串的形式返回。/mnt/sdcard/Android/data/你的应用的包名/cache
            val logDirStrTmp =
                context.externalCacheDir?.path + File.separator + QyAccelerator.peekInstance()?.qyAccConfig?.logFolder
            var mLogFile = File(logDirStrTmp, QyAccelerator.peekInstance()?.qyAccConfig?.logFileName + ".txt")
            // When no log file exists, nothing happens and logUploaded stays false, so a later
            // call can try again.
            if (mLogFile.exists()) {
                logUploaded = true
                extraObj.forEach {
                    if (it is String) {
                        appendLogLine(mLogFile, it)
                    }
                }
                val newFileName = String.format(
                    "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                    QyAccelerator.peekInstance()?.getDeviceUuid(),
                    QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                    qyUid, qyUserName, "20260818_151728"
                )
                val newFile = File(logDirStrTmp, newFileName)
                // The file is renamed so the upload name carries the device id, the time, the uid
                // and the user name. If the rename fails, the original file is uploaded.
                if (mLogFile.renameTo(newFile)) {
                    mLogFile = newFile
                }
                // The multipart body is built on the calling thread. The request itself is started
                // on the default executor.
                val multipartBody = MultipartBody.Part.createFormData(
                    "file", mLogFile.name,
                    mLogFile.asRequestBody("application/octet-stream".toMediaType())
                )
                val finalMLogFile = mLogFile
                QyAccToolUtils.getInstance().getDefaultExecutor().execute {
                    QyNetRequester.getInstance().execNetApiRequest(
                        ApiService::class.java,
                        qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                            override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                                val reportTypeRB = "basic".toRequestBody("text/plain".toMediaType())
                                val clientTypeRB = "0".toRequestBody("text/plain".toMediaType())
                                return retrofitService.uploadVpnLog(
                                    reportTypeRB,
                                    clientTypeRB,
                                    multipartBody,
                                    mapOf(Pair("Login-Credential", QyAccelerator.peekInstance()?.qyUserToken ?: ""))
                                )
                            }
                        }, selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressExtra0,
                        selfTimeoutConfig = QyNetTimeoutConfig(120000L, 120000L),
                        curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String?> {
                            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                                QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpCode)$errMsg")
                                // 上传失败时，文件超过 8 MB 则删除
                                try {
                                    // 8 MB here is 8 * 1024 * 1024 = 8,388,608 bytes. A smaller
                                    // file is kept for a later attempt.
                                    if (finalMLogFile.length() > 1024 * 1024 * 8) {
                                        finalMLogFile.delete()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Clearing the flag lets the next postReport call retry the
                                // upload.
                                logUploaded = false
                                return false
                            }

                            override fun onSuccess(data: String?, reqFlagParam: Any?) {
                                QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
                                // 上传成功后删除日志文件
                                try {
                                    // Deleting the file after a success means the next postReport
                                    // finds no file until a new log is written.
                                    finalMLogFile.delete()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                logUploaded = false
                            }
                        })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends one line, "<synced time> <message>", in UTF-8. It does nothing when the file is
     * missing or the message is blank.
     */
    private fun appendLogLine(mLogFile: File?, msgStr: String?) {
        if (null == mLogFile || !mLogFile.exists()) return
        if (null == msgStr || msgStr.isBlank()) return
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(mLogFile, true)
            val dtStr = QyAccelerator.peekInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
            val msgTmps = String.format("%s %s\n", dtStr, msgStr)
            fos.write(msgTmps.toByteArray())
        } catch (ioEx: IOException) {
            ioEx.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (ioEx: IOException) {
                ioEx.printStackTrace()
            }
        }
    }

    override fun reportAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {}

    /**
     * Clears the stored event string on a background task, under the key set by the last
     * resetInitAllData.
     */
    override fun onLifecycleStart(context: Context?) {
        context ?: return
        QyAccToolUtils.getInstance().executeBackground("resetVpnEventStr", true) {
            SpUtils.remove(context, eventRecordKey)
        }
    }

    /**
     * Returns the group id, which is null until resetGroupId runs.
     */
    override fun getStatisticsName(): String? {
        return groupId
    }

    override fun setQyAcctStatisticsCn2SpeedInfo(isLoadTransit: Int?, loadBand: Float?, isDownTransit: Int?, downBand: Float?) {}

    /**
     * Written to the attempt record only. A null IP leaves the earlier value in place.
     */
    override fun setQyAcctStatisticsCn2NodeInfo(cn2LoadIp: String?, cn2DownIp: String?) {
        cn2LoadIp?.apply {
            attemptBean?.client_to_frontnode?.cn2_ip = this
        }
        cn2DownIp?.apply {
            attemptBean?.client_to_frontnode?.cn2_download_ip = this
        }
    }

    override fun setQyAcctMultiLinkHopNodeInfo(mainZoneName: String?, detectMainMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>?, detectOtherMultiLinkHopNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
    }

    override fun setZoneIds(normalZoneId: Int?, multiZoneId: Int?) {
    }

    /**
     * A mode that cannot be parsed is stored as name "-" with code 0 in both records.
     */
    override fun setModeName(modeName: String?) {
        QyAccToolUtils.getInstance().writeLog("============>setQyAcctStatisticsNodeMode modeName:$modeName")
        val accMode = QyAccToolUtils.getInstance().parseAccMode(modeName)
        attemptBean?.speed_mode?.apply {
            mode_name = accMode?.modeName() ?: "-"
            mode_code = accMode?.modeCode ?: 0
        }
        qualityBean?.speed_mode?.apply {
            mode_name = accMode?.modeName() ?: "-"
            mode_code = accMode?.modeCode ?: 0
        }
    }

    override fun reportAdditionalSessions(additionalSessionInfoList: List<Map<String, Any?>>?) {
    }

    /**
     * Clears both records and all three flags but keeps the prepared references. A non-null key
     * replaces eventRecordKey without removing the events stored under the old key.
     */
    override fun resetInitAllData(recreateOnceGroupId: Boolean, isPureAccelerate: Boolean?, vpnEventRecordKey: String?) {
        groupId = null
        attemptBean = null
        qualityBean = null
        errorReported = false
        stopReported = false
        logUploaded = false
        //此处只赋值 不清除 留在onLifecycleStart方法中清除
        vpnEventRecordKey?.apply {
            eventRecordKey = this
        }
        //根据recreateOnceGroupId重置groupId
        if (recreateOnceGroupId) {
            resetGroupId()
        }
    }

    /**
     * Posts attempt JSON to the attempt endpoint on the report server. The isSubChannel flag stops
     * either callback from changing attemptBean or errorReported. Every caller in this class uses
     * the default false.
     */
    private fun sendReportJson(context: Context?, dataJsonStr: String?, isSubChannel: Boolean? = false) {
        context ?: return
        if (null == dataJsonStr || dataJsonStr.isBlank()) return
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    val bodyObj = dataJsonStr.toRequestBody("application/json".toMediaType())
                    val headerMap = mapOf(Pair("Login-Credential", QyAccelerator.peekInstance()?.qyUserToken ?: ""))
                    return retrofitService.submitTryAcctIpDodo(
                        bodyObj,
                        headerMap
                    )
                }
            }, selfBaseUrl = QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String?> {

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    QyAccToolUtils.getInstance().writeLog("=======>" + (if (isSubChannel == true) "子通道" else "") + "加速尝试上报成功")
                    if (isSubChannel == true) return false
                    // Clearing the flag lets a later reportAccError resend the same prepared
                    // record.
                    errorReported = false
                    return false
                }

                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    QyAccToolUtils.getInstance().writeLog("=======>" + (if (isSubChannel == true) "子通道" else "") + "加速尝试上报成功")
                    if (isSubChannel == true) return
                    // Dropping the record makes later reportAccError calls return early until
                    // reportGameInfo creates a new one.
                    attemptBean = null
                    errorReported = false
                }
            })
    }


}
