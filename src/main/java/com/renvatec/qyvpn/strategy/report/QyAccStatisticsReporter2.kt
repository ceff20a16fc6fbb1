package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAccOnlineTreasureAttemptBean
import com.renvatec.qyvpn.bean.QyAccOnlineTreasureQualityBean
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import unnamed.SpUtils
import unnamed.l0_2

internal class QyAccStatisticsReporter2 {

    /**
     * 加速尝试上报
     */
    class AttemptBodyProvider(private val json: String) : QyNetRequester.QyNetRequesterProvideMethod<ApiService,Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val requestBody = json.toRequestBody("application/json".toMediaType())
            return retrofitService.submitTreasureAttempt(
                requestBody, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken?:""))
            )
        }
    }

    /**
     * 加速尝试上报回调
     */
    class TreasureAttemptCallback(private val subChannel: Boolean?, private val reporter: QyAccStatisticsReporter2, private val retainBean: Boolean?) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String, reqFlagParam: Any?) {
            QyAccToolUtils.instance.writeLog("=======>${if(true == subChannel) "子通道" else ""}加速尝试上报成功")
            // Sub-channel results only log and leave the reporter's beans and flags untouched.
            if(true == subChannel) {
                return
            }
            // 上报成功后保留一份副本
            reporter.lastAttemptBean = QyAccToolUtils.instance.deserializeObject(QyAccToolUtils.instance.serializeObject(reporter.attemptBean)) as QyAccOnlineTreasureAttemptBean?
            if(true == retainBean) {
                // When the bean is retained, both the live bean and its copy drop the error text
                // that was already reported.
                reporter.attemptBean?.error_detail?.error_msg = ""
                reporter.lastAttemptBean?.error_detail?.error_msg = ""
            } else {
                reporter.attemptBean = null
            }
            // attemptReported is reset on success and failure alike; sub-channel results never
            // touch it.
            reporter.attemptReported = false
        }

        override fun onFailure(errCode: Int, errMsg: String, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.instance.writeLog("=======>${if(true == subChannel) "子通道" else ""}加速尝试上报失败!($httpCode)$errMsg")
            if(true == subChannel) {
                return false
            }
            reporter.attemptReported = false
            return false
        }
    }

    /**
     * 加速质量上报
     */
    class QualityBodyProvider(private val json: String?) : QyNetRequester.QyNetRequesterProvideMethod<ApiService,Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // A null json sends an empty JSON body instead of failing.
            val requestBody = (json ?: "").toRequestBody("application/json".toMediaType())
            return retrofitService.submitTreasureQuality(
                requestBody, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken?:""))
            )
        }
    }

    /**
     * 加速质量上报回调
     */
    class TreasureQualityCallback(private val subChannel: Boolean?, private val clearErrorMsg: Boolean?, private val reporter: QyAccStatisticsReporter2) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String, reqFlagParam: Any?) {
            QyAccToolUtils.instance.writeLog("===($subChannel)===>${if(true == clearErrorMsg) "子通道" else ""}加速质量上报成功")
            // Reporter state changes only when neither flag is true; a null flag counts as false.
            if(true != clearErrorMsg && true != subChannel) {
                // The copy must be taken before qualityBean is set to null on the next line, or it
                // would always be null.
                reporter.lastQualityBean = QyAccToolUtils.instance.deserializeObject(QyAccToolUtils.instance.serializeObject(reporter.qualityBean)) as QyAccOnlineTreasureQualityBean?
                reporter.qualityBean = null
                reporter.qualityReported = false
            }
        }

        override fun onFailure(errCode: Int, errMsg: String, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.instance.writeLog("===($subChannel)===>${if(true == clearErrorMsg) "子通道" else ""}加速质量上报失败!($httpCode)$errMsg")
            if(true != clearErrorMsg && true != subChannel) {
                reporter.qualityReported = false
            }
            return false
        }
    }

    /**
     * 加速日志文件上传
     */
    class MultipartBodyProvider(private val part: MultipartBody.Part) : QyNetRequester.QyNetRequesterProvideMethod<ApiService,Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // Two fixed text/plain parts, "basic" and "0", go before the file part.
            return retrofitService.submitAcctQualityApkPure(
                "basic".toRequestBody("text/plain".toMediaType()),
                "0".toRequestBody("text/plain".toMediaType()),
                part, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken?:""))
            )

        }
    }

    /**
     * 加速日志上报回调
     */
    class LogUploadCallback(private val file: File, private val reporter: QyAccStatisticsReporter2) : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String, reqFlagParam: Any?) {
            QyAccToolUtils.instance.writeLog("=======>加速日志上报成功")
            try {
                // The file is removed only after a successful upload. File.delete reports failure
                // by returning false, so the catch only covers thrown errors such as
                // SecurityException.
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            reporter.logReported = false
        }

        override fun onFailure(errCode: Int, errMsg: String, httpCode: Int, reqFlagParam: Any?): Boolean {
            QyAccToolUtils.instance.writeLog("=======>加速日志上报失败!($httpCode)$errMsg")
            try {
                // 超过8MB的日志文件直接删除
                if (file.length() > 8388608L) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // logReported is reset on both outcomes, as it is in onSuccess.
            reporter.logReported = false
            return false
        }
    }

    // 清除本地缓存的事件记录
    class ClearVpnEventAction(private val context: Context, private val reporter: QyAccStatisticsReporter2) : () -> Unit {
        override fun invoke() {
            SpUtils.remove(context, reporter.vpnEventKey)
        }
    }

    // 追加一条事件记录到本地缓存
    class AppendVpnEventAction(private val context: Context, private val reporter: QyAccStatisticsReporter2, private val event: String) : () -> Unit {
        override fun invoke() {
            val saved = SpUtils.getString(context, reporter.vpnEventKey)
            // Events form one string with each entry followed by "-"; appending "b" to "a-" gives
            // "a-b-". A missing value counts as empty.
            val eventStr = (saved ?: "") + event + "-"
            SpUtils.putString(context, reporter.vpnEventKey, eventStr)
            // This logs the result of reading back through getVpnEventStr after the write.
            QyAccToolUtils.instance.writeLog("=======>Last VpnEventStr:" + reporter.getVpnEventStr(context))
        }
    }

    class MapTypeToken : l0_2<Map<String?, Any?>?>()
}
