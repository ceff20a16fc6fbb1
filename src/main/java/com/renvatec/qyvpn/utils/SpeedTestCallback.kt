/*
 * Measures download throughput from one request and reports whether it meets a threshold. It
 * always returns false from onComplete. onSuccess does nothing, so all results flow through
 * onResult, as ok, ip and speed in KB per second, or 0 when the test does not pass.
 */
package com.renvatec.qyvpn.utils

import com.qy.net.requester.QyNetRequester
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

internal class SpeedTestCallback(
    private val startTime: Long,
    private val ip: String,
    private val threshold: Int,
    private val onResult: ((Boolean, String?, Int?) -> Unit)?,
    private val onFailCheck: (Int, String?) -> Boolean // 失败后的判断逻辑
) : QyNetRequester.QyNetRequesterAllExtraCallback<Any> {

    override fun onComplete(
        isSuccess: Boolean,
        errCode: Int,
        errMsg: String?,
        httpCode: Int,
        originResponseBody: Response<ResponseBody>?,
        call: Call<ResponseBody>?,
        reqFlagParam: Any?
    ): Boolean {
        if (isSuccess) {
            // Reading the whole body gives the byte count. A missing body or an empty download
            // counts as -1 or 0 and is reported as a failure.
            val downloadSize = originResponseBody?.body()?.bytes()?.size ?: -1
            if (downloadSize > 0) {
                val downloadTime = System.currentTimeMillis() - startTime
                // The bytes are first integer-divided to whole KB, then divided by elapsed
                // seconds, so 204800 bytes over 2000 ms gives 200 / 2.0 = 100 KB/s.
                val speed = (downloadSize / 1024 / (downloadTime / 1000.0f)).toInt()
                QyAccToolUtils.getInstance().writeLog("===cn2测速判断==cn2Ip:$ip==threshold:$threshold===>speed:$speed")

                // 根据传入的 threshold 判断
                if (speed >= threshold) {
                    onResult?.invoke(true, ip, speed)
                } else {
                    onResult?.invoke(false, ip, 0)
                }
            } else {
                onResult?.invoke(false, ip, 0)
            }
        } else {
            QyAccToolUtils.getInstance().writeLog("========cn2测速异常===err=>($httpCode)$errMsg")
            // 失败后执行特定判断
            if (onFailCheck(httpCode, errMsg)) {
                return false
            }
            onResult?.invoke(false, ip, 0)
        }
        return false
    }

    override fun onSuccess(data: Any?, reqFlagParam: Any?) {
    }
}
