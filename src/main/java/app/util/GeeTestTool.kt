/*
 * Wraps a GTCaptcha4Client that runs a captcha challenge, then confirms the result with the server
 * before reporting through CaptchaCallback. init2 must run first, because verify does nothing
 * while client is null, and destroy releases the client. When a challenge succeeds, its message is
 * posted as a JSON body through QyNetRequester, and the callback receives true only if that
 * request succeeds. A failed challenge, a client failure or a failed request all report false.
 */
package app.util

import app.storage2.Logger
import android.app.Activity
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import mobi.welrano.accelerator.net.ApiService

class GeeTestTool {
    private var captchaId: String = "YOUR_GEETEST_CAPTCHA_ID"
    private var client: GTCaptcha4Client? = null

    interface CaptchaCallback {
        fun onResult(success: Boolean)
    }

    fun destroy() {
        client?.run {
            destroy()
        }
    }

    fun init2(activity: Activity) {
        // Debug is off, the interface is in Chinese, the timeout is 10 s, and a touch outside the
        // dialog cancels it.
        val gtC4Configuration = GTCaptcha4Config.Builder().setDebug(false).setLanguage("zh").setTimeOut(10000).setCanceledOnTouchOutside(true).build()
        client = GTCaptcha4Client.getClient(activity).init(captchaId, gtC4Configuration)
    }

    fun verify(callBack: CaptchaCallback) {
        // Both listeners are attached before verifyWithCaptcha starts the challenge; each step of
        // the safe-call chain runs only while the previous call returned a non-null client.
        client?.run {
            addOnSuccessListener { success, message ->
                if (success) {
                    Logger.logRemote("Gt4GeeTestTool 二次验证")
                    if (message != null) {
                        validateWithServer(message, callBack)
                    }
                } else {
                    callBack.onResult(false)
                }
            }?.run {
                addOnFailureListener { message ->
                    Logger.logRemote("Gt4GeeTestTool onFailure $message")
                    callBack.onResult(false)
                }
            }?.run {
                verifyWithCaptcha()
            }
        }
    }

    private fun validateWithServer(param: String, callBack: CaptchaCallback) {
        // 在这里开始二次验证的网络请求
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            ValidateRequestProvider(param),
            null,
            true,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                override fun onSuccess(data: String?, reqFlagParam: Any?) {
                    Logger.logRemote("Gt4GeeTestTool validateGeeTestCaptCha onSuccess $data")
                    callBack.onResult(true)
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    Logger.logRemote("Gt4GeeTestTool validateGeeTestCaptCha onFailure $errCode  $errMsg  $httpCode")
                    callBack.onResult(false)
                    return false
                }
            })
    }

    // Request provider class
    private class ValidateRequestProvider(private val param: String) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        /**
         * The captcha message is sent unchanged as an application/json request body to
         * gt4GeeTestToolValid.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.gt4GeeTestToolValid(
                param.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        }
    }
}
