/*
 * Builds the network requests and result callbacks for acceleration reporting: attempt reports,
 * quality reports and VPN log file uploads. It also holds two small actions that edit an event
 * string kept in shared preferences. The providers wrap a JSON or multipart body and add the user
 * token as a Login-Credential header, which is empty when QyAccelerator.peekInstance() returns
 * null. The callbacks log the result and then update the shared QyAccGiAppReportStatistics,
 * clearing its in-progress flags so the next report can start. Sub-channel and retry calls only
 * log.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccGiAppAttemptBean
import com.renvatec.qyvpn.bean.QyAccGiAppQualityBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.SpUtils
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * 加速上报的用户登录凭证
 * */
class LoginCredentialJsonProvider(private val json: String?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        // A null json is sent as an empty JSON body rather than failing.
        val requestBody = (json ?: "").toRequestBody("application/json".toMediaType())
        return retrofitService.submitAcctQualityGame(requestBody, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken ?: "")))
    }
}

/** 加速尝试上报 */
class AttemptReportCallback(private val json: String) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    /**
     * Unlike LoginCredentialJsonProvider, json is non-null here, so the body is always the given
     * text.
     */
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        val requestBody = json.toRequestBody("application/json".toMediaType())
        return retrofitService.submitTryAcctGame(requestBody, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken ?: "")))
    }
}

class AttemptReportCallback2(
    private val isSubChannel: Boolean?,
    private val outer: QyAccGiAppReportStatistics,
    private val clearErrorMsg: Boolean?
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.getInstance().writeLog("=======>" + (if (isSubChannel == true) "子通道" else "") + "加速尝试上报失败!($httpCode)" + errMsg)
        // Sub-channel failures return before isReporting is touched, so only the main-channel
        // request resets that flag.
        if (isSubChannel == true) return false
        outer.isReporting = false
        return false
    }

    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance().writeLog("=======>" + (if (isSubChannel == true) "子通道" else "") + "加速尝试上报成功")
        // A sub-channel success leaves attemptBean, lastAttemptBean and isReporting unchanged.
        if (isSubChannel == true) return
        // 发送成功后删除数据
        outer.lastAttemptBean = QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(outer.attemptBean)) as QyAccGiAppAttemptBean?
        if (clearErrorMsg == true) {
            // lastAttemptBean is set on the line above from a serialize-then-deserialize of
            // attemptBean. With clearErrorMsg true, attemptBean is kept for later reports but
            // error_msg is blanked on both it and lastAttemptBean. Otherwise attemptBean is
            // dropped.
            outer.attemptBean?.error_detail?.error_msg = ""
            outer.lastAttemptBean?.error_detail?.error_msg = ""
        } else {
            outer.attemptBean = null
        }
        // The flag is released only after the bean fields above are settled.
        outer.isReporting = false
    }
}


/** 加速质量上报 */
class QualityReportCallback(
    private val isSubChannel: Boolean?,
    private val isRetry: Boolean?,
    private val outer: QyAccGiAppReportStatistics
) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        // The sub-channel tag in this log follows isRetry, while isSubChannel is printed in the
        // parentheses.
        QyAccToolUtils.getInstance().writeLog("===($isSubChannel)===>" + (if (isRetry == true) "子通道" else "") + "加速质量上报失败!($httpCode)" + errMsg)
        // If either isRetry or isSubChannel is true, isQualityReporting stays set.
        if (isRetry == true || isSubChannel == true) return false
        outer.isQualityReporting = false
        return false
    }

    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance().writeLog("===($isSubChannel)===>" + (if (isRetry == true) "子通道" else "") + "加速质量上报成功")
        if (isRetry == true || isSubChannel == true) return
        // 发送成功后删除数据
        outer.lastQualityBean = QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(outer.qualityBean)) as QyAccGiAppQualityBean?
        outer.qualityBean = null
        // qualityBean is cleared after lastQualityBean takes its serialized copy, and only then is
        // the flag reset.
        outer.isQualityReporting = false
    }
}

/** 加速日志上报 */
class UploadLogFileCallback(private val file: File, private val outer: QyAccGiAppReportStatistics) : QyNetRequester.QyNetRequesterAllCallback<String> {
    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
        QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpCode)" + errMsg)
        try {
            // 8MB以上直接删除
            if (file.length() > 8 * 1024 * 1024) {
                file.delete()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The flag is reset even if the size check or the delete threw.
        outer.isUploading = false
        return false
    }

    override fun onSuccess(data: String?, reqFlagParam: Any?) {
        QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
        try {
            // After a successful upload the file is deleted whatever its size.
            file.delete()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        outer.isUploading = false
    }
}

class MultipartUploadProvider(private val part: MultipartBody.Part) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        // The two plain-text fields "basic" and "0" go with the file part in the same multipart
        // call.
        val requestBodyType = "basic".toRequestBody("text/plain".toMediaType())
        val requestBodyCompress = "0".toRequestBody("text/plain".toMediaType())
        return retrofitService.uploadVpnLog(
            requestBodyType, requestBodyCompress, part,
            mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken ?: ""))
        )
    }
}

class AppendVpnEventLogAction(
    private val context: Context,
    private val outer: QyAccGiAppReportStatistics,
    private val suffix: String?
) : () -> Unit {
    override fun invoke() {
        val sp = SpUtils.getString(context, outer.vpnEventKey)
        // The suffix is appended with a trailing "-". For example, stored "a-" plus suffix "b"
        // gives "a-b-". A missing entry starts from "", and a null suffix adds "null-".
        val newSp = (sp ?: "") + suffix + "-"
        SpUtils.putString(context, outer.vpnEventKey, newSp)
        QyAccToolUtils.getInstance().writeLog("=======>Last VpnEventStr:" + outer.getVpnEventStr(context))
    }
}

class ClearLocalRecordsAction(private val context: Context, private val outer: QyAccGiAppReportStatistics) : () -> Unit {
    override fun invoke() {
        // The whole event string is removed, so the next append starts from empty.
        SpUtils.remove(context, outer.vpnEventKey)
    }
}

/**
 * This subclass keeps the generic type Map<String, Any> so Gson can parse a report into that map
 * type.
 */
class ReportMapType : TypeToken<Map<String, Any>>()
