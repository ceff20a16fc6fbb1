/*
 * Holds the Mobile strategy's report state and the helpers that send its requests. The response
 * callbacks change that state: after a main-channel success they keep a snapshot, drop or keep the
 * bean, clear the committed flag and remove the pending record. After a failure they clear the
 * flag and store the request key under the record key through saveRecordWith.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.SpUtils
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.renvatec.qyvpn.bean.QyAccMobileQualityBean
import java.io.File

/**
 * Reporter of the Mobile strategy. Only its request helpers stand in the tree; the report calls it
 * does not override keep the interface's defaults (nothing is recorded for them).
 */
class QyAccStatisticsReporter : QyAccReportStatistics {

    /**
     * Beans that the callbacks snapshot and then clear or keep.
     */
    var attemptBean: QyAccMobileAttemptBean? = null
    var qualityBean: QyAccMobileQualityBean? = null
    /** Copies of the beans last sent, kept after a successful send. */
    var pendingAttemptBean: QyAccMobileAttemptBean? = null
    var pendingQualityBean: QyAccMobileQualityBean? = null
    /**
     * The callbacks clear these flags after a main-channel send on both outcomes.
     */
    var attemptCommitted = false
    var qualityCommitted = false
    var logUploaded = false
    /**
     * Storage keys under which saveRecordWith keeps the key of an unsent report.
     */
    var attemptRecordKey = "QyMobileAttemptRecord"
    var qualityRecordKey = "QyMobileQualityRecord"
    var vpnEventKey = "QyMobileVpnEventStr"

    /**
     * Keeps the key of a report that still has to be sent under [recordKey]; without [key] (the
     * report went out) the record is dropped.
     */
    fun saveRecordWith(context: Context?, recordKey: String, key: String? = null) {
        // A null key removes the record; a non-null key replaces it.
        if (key == null) SpUtils.remove(context, recordKey) else SpUtils.putString(context, recordKey, key)
    }


    class LoginBodyProvider(private val json: JSONObject) : QyNetRequester.QyNetRequesterProvideMethod<ApiService,Any> {
        /**
         * Posts the JSON to submitTryAcctMobile, using an empty credential when there is no user
         * token.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val requestBody = json.toString().toRequestBody("application/json".toMediaType())
            return retrofitService.submitTryAcctMobile(
                requestBody, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken?:""))
            )
        }
    }

    // 清除本地缓存的事件记录
    class ReportStartAction(private val context: Context, private val reporter: QyAccStatisticsReporter) : () -> Unit {
        override fun invoke() {
            // The key is read when the task runs.
            SpUtils.remove(context, reporter.vpnEventKey)
        }
    }


    internal class AttemptReportCallback(
        private val isSubChannel: Boolean?,
        private val reporter: QyAccStatisticsReporter,
        private val clearError: Boolean?,
        private val context: Context,
        private val key: String,
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance()
                .writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报成功")
            // A sub-channel success only logs. Otherwise the bean is snapshotted and then either
            // kept with a blank error_msg or dropped.
            if (true == isSubChannel) return
            reporter.pendingAttemptBean = QyAccToolUtils.getInstance()
                .getSerializedObject(QyAccToolUtils.getInstance().serializeObject(reporter.attemptBean)) as QyAccMobileAttemptBean?
            if (true == clearError) {
                reporter.attemptBean?.error_detail?.error_msg = ""
                reporter.pendingAttemptBean?.error_detail?.error_msg = ""
            } else {
                reporter.attemptBean = null
            }
            reporter.attemptCommitted = false
            reporter.saveRecordWith(context, reporter.attemptRecordKey)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance()
                .writeLog("=======>${if (true == isSubChannel) "子通道" else ""}加速尝试上报失败!($httpCode)$errMsg")
            if (true == isSubChannel) return false
            reporter.attemptCommitted = false
            // The bean is kept and the key stored, so the unsent attempt stays on record.
            reporter.saveRecordWith(context, reporter.attemptRecordKey, key)
            return false
        }
    }

    internal class QualityReportCallback(
        private val isSubChannel: Boolean?,
        private val isAttempt: Boolean?,
        private val reporter: QyAccStatisticsReporter,
        private val context: Context,
        private val key: String?,
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance()
                .writeLog("===($isSubChannel)===>${if (true == isAttempt) "子通道" else ""}加速质量上报成功")
            // With either flag true, the callback only logs.
            if (true == isAttempt || true == isSubChannel) return
            reporter.pendingQualityBean = QyAccToolUtils.getInstance()
                .getSerializedObject(QyAccToolUtils.getInstance().serializeObject(reporter.qualityBean)) as QyAccMobileQualityBean?
            reporter.qualityBean = null
            reporter.qualityCommitted = false
            reporter.saveRecordWith(context, reporter.qualityRecordKey)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance()
                .writeLog("===($isSubChannel)===>${if (true == isAttempt) "子通道" else ""}加速质量上报失败!($httpCode)$errMsg")
            if (true == isAttempt || true == isSubChannel) return false
            reporter.qualityCommitted = false
            // The key may be null, and then the record is removed even though the send failed.
            reporter.saveRecordWith(context, reporter.qualityRecordKey, key)
            return false
        }
    }

    internal class LogUploadCallback(
        private val file: File,
        private val reporter: QyAccStatisticsReporter,
    ) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
            try {
                // Deletes the uploaded file; delete failures are printed and ignored.
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            reporter.logUploaded = false
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpCode)$errMsg")
            try {
                // drop the log file once it grows past 8 MiB
                if (file.length() > 8 * 1024 * 1024) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cleared on both outcomes, so a later upload is allowed.
            reporter.logUploaded = false
            return false
        }
    }
}
