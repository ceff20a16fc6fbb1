/*
 * Holds the state of one accelerator reporting run, and the request builders and result callbacks
 * that send attempt, quality and log reports through QyNetRequester. Each provider builds a
 * Retrofit call on ApiService and sends the user token as the Login-Credential header. The
 * matching callback then updates the reporter's beans and flags through the companion accessors. A
 * successful main-channel report copies the current bean into its fallback slot and resets the
 * matching reported flag. The VPN event helpers append to, read or remove one preferences string.
 */
package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccForeignAttemptBean
import com.renvatec.qyvpn.bean.QyAccForeignQualityBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.QyNetRequester.QyNetRequesterAllCallback
import com.qy.net.requester.QyNetRequester.QyNetRequesterProvideMethod
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.SpUtils
import java.io.File

/**
 * Reporter of the SixFast strategy. Only its request helpers stand in the tree; the report calls it
 * does not override keep the interface's defaults (nothing is recorded for them).
 */
class SixFastStatisticsReporter : QyAccReportStatistics {

    /**
     * Preferences key under which the VPN events of a run are joined into one dash-separated
     * string.
     */
    private val vpnEventKey = "QyForeignVpnEventStr"

    // The beans and flags the report callbacks below update.
    private var attemptBean: QyAccForeignAttemptBean? = null
    /**
     * Fallback beans hold deep copies of the last successfully reported current beans; a copy is
     * not the same object, so later edits to one do not reach the other.
     */
    private var fallbackAttemptBean: QyAccForeignAttemptBean? = null
    private var qualityBean: QyAccForeignQualityBean? = null
    private var fallbackQualityBean: QyAccForeignQualityBean? = null
    /**
     * Each flag is set back to false after its request finishes, on success and on failure alike.
     */
    private var attemptReported = false
    private var stopReported = false
    private var logUploaded = false

    companion object {
        /**
         * The nested request and callback classes read and replace the reporter's private state
         * only through these accessors.
         */
        fun getAttemptBean(r: SixFastStatisticsReporter): QyAccForeignAttemptBean? = r.attemptBean
        fun setAttemptBean(r: SixFastStatisticsReporter, bean: QyAccForeignAttemptBean?) { r.attemptBean = bean }
        fun getFallbackAttemptBean(r: SixFastStatisticsReporter): QyAccForeignAttemptBean? = r.fallbackAttemptBean
        fun setFallbackAttemptBean(r: SixFastStatisticsReporter, bean: QyAccForeignAttemptBean?) { r.fallbackAttemptBean = bean }
        fun getQualityBean(r: SixFastStatisticsReporter): QyAccForeignQualityBean? = r.qualityBean
        fun setQualityBean(r: SixFastStatisticsReporter, bean: QyAccForeignQualityBean?) { r.qualityBean = bean }
        fun setFallbackQualityBean(r: SixFastStatisticsReporter, bean: QyAccForeignQualityBean?) { r.fallbackQualityBean = bean }
        fun setAttemptReported(r: SixFastStatisticsReporter, reported: Boolean) { r.attemptReported = reported }
        fun setStopReported(r: SixFastStatisticsReporter, reported: Boolean) { r.stopReported = reported }
        fun setLogUploaded(r: SixFastStatisticsReporter, uploaded: Boolean) { r.logUploaded = uploaded }
    }

    /** The preferences key the VPN events of a run are collected under. */
    fun getVpnEventKey(): String = vpnEventKey

    /**
     * Returns whatever SpUtils gives for the key, so the result can be null when nothing has been
     * saved.
     */
    fun readVpnEventStr(context: Context?): String? = SpUtils.getString(context, vpnEventKey)


    /**
     * A deferred task that appends one event to the stored event string when it is invoked.
     */
    class SaveLastVpnEvent(
        private val context: Context,
        private val reporter: SixFastStatisticsReporter,
        private val str: String
    ) : () -> Unit {
        override fun invoke() {
            // A missing value is treated as empty, so with nothing stored and str "b" the result
            // is "b-", and a later "c" gives "b-c-".
            val oldString = SpUtils.getString(context, reporter.getVpnEventKey()) ?: ""
            val newString = oldString + str + "-"
            SpUtils.putString(context, reporter.getVpnEventKey(), newString)
            QyAccToolUtils.getInstance().writeLog(
                "=======>Last VpnEventStr:" + reporter.readVpnEventStr(context)
            )
        }
    }

    class ClearStoredEvent(
        private val context: Context,
        private val reporter: SixFastStatisticsReporter
    ) : () -> Unit {
        /**
         * Drops the whole event string, so the next append starts from empty.
         */
        override fun invoke() {
            SpUtils.remove(context, reporter.getVpnEventKey())
        }
    }

    class JsonReportProvider(private val json: String) : QyNetRequesterProvideMethod<ApiService, Any> {
        /**
         * Sends the given JSON text unchanged as an application/json body.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val requestBody = json.toRequestBody("application/json".toMediaType())
            val acct = QyAccelerator.peekInstance()
            // With no accelerator instance the header is sent with an empty token.
            val token = acct?.qyUserToken ?: ""
            return retrofitService.submitTryAcctMobile(requestBody, mapOf("Login-Credential" to token))
        }
    }

    /**
     * flag true marks a sub-channel report, whose result only gets a log line; flag2 chooses
     * whether the current attempt bean is kept after a success.
     */
    class ForeignAttemptCallback(private val flag: Boolean?, private val reporter: SixFastStatisticsReporter, private val flag2: Boolean?) : QyNetRequesterAllCallback<String> {

        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog("=======>${if (true == flag) "子通道" else ""}加速尝试上报成功")
            if (true == flag) {
                //子通道上报, 后续不再处理
            } else {
                //变更备用区间加速尝试信息
                setFallbackAttemptBean(reporter, QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(getAttemptBean(reporter))) as QyAccForeignAttemptBean?)
                // With flag2 true both beans stay and only their error messages are blanked, so
                // the fallback loses the error that was copied in. Otherwise the current bean is
                // dropped and the fallback keeps its error message.
                if (true == flag2) {
                    //变更当前及备用区间加速尝试信息 - 删除错误信息
                    getAttemptBean(reporter)?.error_detail?.error_msg = ""
                    getFallbackAttemptBean(reporter)?.error_detail?.error_msg = ""
                } else {
                    //变更当前区间加速尝试信息 - 删除对象
                    setAttemptBean(reporter, null)
                }
                // Clearing the flag lets the next attempt be reported.
                setAttemptReported(reporter, false)
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>${if (true == flag) "子通道" else ""}加速尝试上报失败!($httpCode)$errMsg")
            if (true == flag) {
                //加速尝试上报失败, 后续不再处理
            } else {
                //加速尝试上报失败, 重置状态值
                setAttemptReported(reporter, false)
            }
            // Both callbacks give false back to the requester in every case.
            return false
        }

    }


    /**
     * Runs the quality report against the configured report server address, which is null if no
     * accelerator instance exists.
     */
    class ExecReportRequest(private val token: String?, private val flag: Boolean?, private val reporter: SixFastStatisticsReporter) : () -> Unit {
        override fun invoke() {
            QyNetRequester.getInstance().execNetApiRequest(
                ApiService::class.java,
                QualityJsonProvider(token),
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport,
                curNetRequesterResultCallback = QualityCallback(flag, reporter)
            )
        }
    }

    class QualityJsonProvider(private val token: String?) : QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // The token field is the request body itself, sent as JSON text; null is sent as an
            // empty body.
            val body = (token ?: "").toRequestBody("application/json".toMediaType())
            val acct = QyAccelerator.peekInstance()
            val userTokenStr = acct?.qyUserToken ?: ""
            return retrofitService.submitAcctQualityMobile(body, mapOf("Login-Credential" to userTokenStr))
        }
    }

    class QualityCallback(private val flag: Boolean?, private val reporter: SixFastStatisticsReporter) : QyNetRequesterAllCallback<String> {

        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog("=======>${if (true == flag) "子通道" else ""}加速质量上报成功")
            if (true == flag) {
                //子通道上报, 后续不再处理
            } else {
                //变更备用区间加速质量信息
                setFallbackQualityBean(reporter, QyAccToolUtils.getInstance().getSerializedObject(QyAccToolUtils.getInstance().serializeObject(getQualityBean(reporter))) as QyAccForeignQualityBean?)
                //变更当前区间加速质量信息 - 删除对象
                setQualityBean(reporter, null)
                // Clearing the flag lets the next stop or quality report go out.
                setStopReported(reporter, false)
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>${if (true == flag) "子通道" else ""}加速质量上报失败!($httpCode)$errMsg")
            if (true == flag) {
                //加速质量上报失败, 后续不再处理
            } else {
                //加速质量上报失败, 重置状态值
                setStopReported(reporter, false)
            }
            return false
        }

    }

    class MultipartLogProvider(private val part: MultipartBody.Part) : QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // Text form fields sent with every upload: purpose "basic" and cumulative "0".
            val purpose = "basic".toRequestBody("text/plain".toMediaType())
            val cumulative = "0".toRequestBody("text/plain".toMediaType())
            val part = part
            val acct = QyAccelerator.peekInstance()
            val userTokenStr = acct?.qyUserToken ?: ""
            return retrofitService.uploadVpnLog(purpose, cumulative, part, mapOf("Login-Credential" to userTokenStr))
        }
    }

    /**
     * Owns the uploaded log file and decides whether it survives the request.
     */
    class LogUploadCallback(private val file: File, private val reporter: SixFastStatisticsReporter) : QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报成功")
            try {
                // On success the file is deleted, so the same log is not uploaded twice; any
                // exception from deletion is only printed.
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setLogUploaded(reporter, false)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=======>加速日志上报失败!($httpCode)$errMsg")
            try {
                // 上报失败时, 超过 8MB 的日志文件直接删除
                if (file.length() > 2 * 1024 * 1024 * 4) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The upload flag is cleared whether or not the file was deleted.
            setLogUploaded(reporter, false)
            return false
        }
    }

}
