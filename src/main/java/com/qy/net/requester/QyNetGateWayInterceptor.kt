/*
 * Signs each request passing through OkHttp for an API gateway, using the Alibaba Cloud API SDK.
 * intercept reads the key and secret from the shared QyNetRequester config. It mirrors the
 * request's method, path, host, scheme, query and form parameters into an ApiRequest, then adds
 * the date, timestamp, nonce, key, content-type, accept and optional signature-method headers.
 * Those headers are copied into the ApiRequest so SignUtil can sign them. The resulting signature
 * and signed-header list are added last, and the final headers are logged before the request
 * proceeds.
 */
package com.qy.net.requester

import android.util.Base64
import com.qy.net.requester.bean.QyNetErrResultException
import com.alibaba.cloudapi.sdk.constant.SdkConstant
import com.alibaba.cloudapi.sdk.enums.HttpMethod
import com.alibaba.cloudapi.sdk.enums.ParamPosition
import com.alibaba.cloudapi.sdk.enums.Scheme
import com.alibaba.cloudapi.sdk.model.ApiRequest
import com.alibaba.cloudapi.sdk.util.SignUtil
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import com.qy.net.requester.tools.QyNetUtilsTool
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

internal class QyNetGateWayInterceptor : Interceptor {
    /**
     * A new formatter is created on every call, so the non-thread-safe SimpleDateFormat is never
     * shared between concurrent requests; the output is an English, GMT-zoned HTTP date.
     */
    private fun getHttpDateHeaderValue(date: Date): String {
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(date)
    }

    /**
     * Returns the no-wrap Base64 of the body's MD5 digest, or an empty string if hashing or
     * encoding throws.
     */
    private fun httpBodyBase64AndMD5(bodyBytes: ByteArray): String {
        var bodyStream = ""
        try {
            val md5 = MessageDigest.getInstance("MD5")
            md5.reset()
            md5.update(bodyBytes)
            val resultByte = md5.digest()
            bodyStream =
                String(Base64.encode(resultByte, Base64.NO_WRAP), SdkConstant.CLOUDAPI_ENCODING)
        } catch (e: Exception) {

        }
        return bodyStream
    }

    /**
     * Methods that carry a body map to their form variants, and any unrecognised method falls back
     * to POST_FORM, whose defaults later supply content-type and accept.
     */
    private fun mapOkHttpMethod(method: String): HttpMethod {
        return when (method.uppercase(Locale.ROOT)) {
            "GET" -> HttpMethod.GET
            "POST" -> HttpMethod.POST_FORM
            "PUT" -> HttpMethod.PUT_FORM
            "DELETE" -> HttpMethod.DELETE
            "HEAD" -> HttpMethod.HEAD
            "PATCH" -> HttpMethod.PATCH_FORM
            else -> HttpMethod.POST_FORM
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val apiGateWayKey = QyNetRequester.instance.initConfig.apiGateWayKey
        val apiGateWaySecret = QyNetRequester.instance.initConfig.apiGateWaySecret
        // Stops before signing when either credential is null or blank, because the key goes into
        // a header and the secret into the signature.
        if (apiGateWayKey.isNullOrBlank() || apiGateWaySecret.isNullOrBlank()) {
            throw QyNetErrResultException(
                errorMsg = "网关签名配置错误：apiGateWayKey 和 apiGateWaySecret 不能为空",
                originRequest = request,
            )
        }
        //1.init params
        val signRequest =
            ApiRequest(mapOkHttpMethod(request.method), request.url.encodedPath)
        // The '+' to '%20' rewrite means a path such as /a+b is signed as /a%20b.
        signRequest.setUrl(request.url.encodedPath.replace("+", "%20"))
        signRequest.setHost(request.url.host)
        signRequest.setScheme(if (request.isHttps) Scheme.HTTPS else Scheme.HTTP)
        // Each query pair is added for signing; a name without a value, such as ?flag, contributes
        // an empty string.
        for (i in 0 until request.url.querySize) {
            signRequest.addParam(
                request.url.queryParameterName(i),
                request.url.queryParameterValue(i).let {
                    return@let it ?: ""
                },
                ParamPosition.QUERY,
                false
            )
        }
        // Only FormBody fields enter the signature as BODY params; other body types add nothing
        // here.
        when (request.body) {
            is FormBody -> {
                val form = request.body as FormBody
                for (i in 0 until form.size) {
                    signRequest.addParam(form.name(i), form.value(i), ParamPosition.BODY, false)
                }
            }

            else -> {

            }

        }
        //2.set other params
        val newBuilder = request.newBuilder()
        // Shifts the clock by serverLocalTimeDiffVal milliseconds, or 0 when null, so a value of
        // 5000 moves both date and x-ca-timestamp 5 s later.
        val nowTime = Date(System.currentTimeMillis() + QyNetRequester.instance.serverLocalTimeDiffVal.let { return@let it ?: 0L })
        newBuilder.header("date", getHttpDateHeaderValue(nowTime))
        newBuilder.header(
            "x-ca-timestamp",
            nowTime.time.toString()
        )
        newBuilder.header("x-ca-nonce", UUID.randomUUID().toString())
        newBuilder.header("host", signRequest.getHost())
        newBuilder.header("x-ca-key", apiGateWayKey)
        newBuilder.header("CA_VERSION", "1")
        //未传自定义content-type时，取body的类型，没有则取请求方法的默认类型
        if (newBuilder.build().header("content-type") == null) {
            val contentType: String = request.body?.contentType()?.toString()
                ?: signRequest.getMethod().requestContentType
            newBuilder.header("content-type", contentType)
        }
        if (newBuilder.build().header("accept") == null) {
            newBuilder.header(
                "accept",
                signRequest.getMethod().acceptContentType
            )
        }
        //签名使用的签名算法，未配置时不设置
        if (QyNetRequester.instance.initConfig.apiGateWaySignMethod.isNullOrBlank().not()) {
            newBuilder.header(
                "X-Ca-Signature-Method",
                QyNetRequester.instance.initConfig.apiGateWaySignMethod!!
            )
        }
        // content-md5 is set only when the ApiRequest holds non-empty body bytes.
        if ((signRequest.getBody() != null) && signRequest.getBody().isNotEmpty()) {
            newBuilder.header(
                "content-md5",
                httpBodyBase64AndMD5(signRequest.getBody())
            )
        }
        // Every header so far, caller headers included, is copied under a lowercase name into
        // signRequest; this has to happen before sign, since SignUtil only sees headers held by
        // signRequest.
        val builtHeaders = newBuilder.build().headers
        for (header in builtHeaders.names()) {
            val header1 = builtHeaders[header]
            if (header1 == null)
                continue
            else
                signRequest.addHeader(header.lowercase(), header1)
        }
        // The signature is computed after all other headers are fixed, and it is added afterwards,
        // so it is not part of its own signed set.
        newBuilder.header(
            "x-ca-signature",
            SignUtil.sign(signRequest, apiGateWaySecret).trim()
        )
        // The signed-header list is read back from signRequest after sign, falling back to an
        // empty string if none is present.
        newBuilder.header(
            "x-ca-signature-headers",
            signRequest.getFirstHeaderValue("x-ca-signature-headers").let {
                return@let it ?: ""
            }
        )
        request = newBuilder.build()
        // Logs each final header, including the signature, just before the request is handed on.
        request.headers?.names()?.iterator()?.forEach { key ->
            request.header(key)?.let {
                val d =
                    "=======Header==SetGateWayHeaderMap====>$key:${it}"
                QyNetUtilsTool.getInstance().logPrintln(d, true)
            }
        }
        return chain.proceed(request)
    }
}
