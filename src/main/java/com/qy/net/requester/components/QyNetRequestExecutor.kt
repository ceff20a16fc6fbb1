/*
 * Sends Retrofit API requests through RxJava and delivers each outcome to requester callbacks and
 * state listeners on the main thread. executeNetApiRequest builds the service with
 * getRequestService, calls the supplied provide method, and routes an Observable result to
 * execApiForRequestObservableCore and a Call<ResponseBody> result to
 * execApiForRequestCallRetStringCore, which wraps the call in an Observable first.
 * getRequestService mutates one shared OkHttpClient.Builder and caches a Retrofit per base URL;
 * any per-request setting yields a temporary builder and an uncached Retrofit instead. The
 * observable pipeline retries on the io thread while a backup host is allowed, turns non-success
 * codes into errors, and reduces every failure to a business code, message and HTTP code.
 */
package com.qy.net.requester.components

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.qy.net.requester.QyNetBodySnapshotPolicy
import com.qy.net.requester.QyNetDownloadInterceptor
import com.qy.net.requester.QyNetGateWayInterceptor
import com.qy.net.requester.QyNetInternalInterceptor
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetBaseResponse
import com.qy.net.requester.bean.QyNetErrResultException
import com.qy.net.requester.bean.QyNetProxyConfig
import com.qy.net.requester.bean.QyNetTimeoutConfig
import com.qy.net.requester.thirdparty.gson.converter.GsonConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Buffer
import okio.Timeout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.qy.net.requester.tools.QyNetUtilsTool

import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared state lives for the executor's lifetime: the Retrofit cache, the lazily built client
 * builder and the last request path, so concurrent requests through one instance see each other's
 * changes to these fields.
 */
internal class QyNetRequestExecutor {

    /**
     * Keyed by the resolved base URL and filled only when a request has no per-request settings;
     * nothing in this class removes entries, so the first client built for a base URL is reused
     * for every later plain request to it.
     */
    private var netRetrofitMap = ConcurrentHashMap<String, Retrofit>()
    /**
     * Created on the first getRequestService call with the common timeouts, then reused; its
     * interceptor list is cleared and rebuilt on every call.
     */
    private var okHttpClientBuilder: OkHttpClient.Builder? = null
    /**
     * Reset to null at the start of each executeNetApiRequest and used as the URL fallback in
     * listener calls when no urlString was passed.
     */
    var lastRequestUrlPath: String? = null


    /**
     * Wraps a Retrofit Call in an Observable whose body runs once per subscription, so each retry
     * executes a fresh clone and the passed call itself is never executed. Text bodies become a
     * QyNetBaseResponse with parsed code, message and data; other bodies are emitted with null
     * data and the raw response, and resumable downloads are also drained here.
     */
    private fun <T> execApiForRequestCallRetStringCore(
        call: Call<ResponseBody>, loadingMsgStr: String? = QyNetRequester.instance.initConfig.commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true
        , isToastErrMsg: Boolean? = QyNetRequester.instance.initConfig.isDefaultToastErrMsg
        , reqFlagParam: Any? = null
        , curNetRequesterStateListener: QyNetRequester.QyNetRequesterStateListener? = null
        , curNetRequesterResultCallback: QyNetRequester.QyNetRequesterCallback<T>?
    ) {
        // Starts with a clone so the proxy Call below has a target before subscription; each
        // subscription replaces it, so a cancel from a callback reaches the request that is
        // actually running.
        val activeCallRef = AtomicReference(call.clone())
        execApiForRequestObservableCore<Any, T>(
            Observable.create { emitter ->
                val accurateCall = call.clone().also { activeCallRef.set(it) }
                // Declared outside the try because the drain step after the try block still needs
                // the response.
                val response: Response<ResponseBody>
                try {
                    // Blocking execute is acceptable here because subscribeOn moves the whole
                    // create block to the io scheduler.
                    response = accurateCall.execute()
                    // A non-2xx status goes to onError as HttpException, where the error body is
                    // read for a code and message.
                    if (!response.isSuccessful) {
                        emitter.onError(HttpException(response))
                        return@create
                    }
                    // Text bodies are read fully into a string; everything else is left for the
                    // caller to stream.
                    if (QyNetUtilsTool.instance.isTextType(response.raw().request.url.encodedPath, response.body()?.contentType(), true)) {
                        val responseStr = response.body()?.string()
                        // When the body parses to an object, code, message and data are read using
                        // the key names from the init config, and the object's own url field is
                        // passed along.
                        val jsonObj = QyNetUtilsTool.instance.fromJsonToObj(responseStr)
                        var textResponse: QyNetBaseResponse<Any>? = null
                        try {
                            if (jsonObj != null) {
                                textResponse = QyNetBaseResponse<Any>(
                                    jsonObj.optInt(QyNetRequester.instance.initConfig.apiKeyForCode),
                                    jsonObj.optString(QyNetRequester.instance.initConfig.apiKeyForMsg),
                                    jsonObj.optString(QyNetRequester.instance.initConfig.apiKeyForData),
                                    jsonObj.optString("url"),
                                    response
                                )
                            } else if (QyNetUtilsTool.instance.isPlainTextResponse(responseStr) || QyNetUtilsTool.instance.isJsonArrayResponse(responseStr)) {
                                // A plain-text or JSON-array body counts as success: it gets the
                                // configured success code, and the raw string is both message and
                                // data, e.g. body [1,2] gives data "[1,2]".
                                textResponse = QyNetBaseResponse<Any>(QyNetRequester.instance.initConfig.apiSuccessCode, responseStr, responseStr ?: "", response.raw().request.url.encodedPath, response)
                            }
                        } catch (e: Exception) {
                            // A parse failure leaves textResponse null, so a successful HTTP
                            // status still ends in HttpException below.
                            e.printStackTrace()
                        }
                        // reqUrl is overwritten with the request path so callbacks see the path
                        // actually requested after any host change.
                        if (textResponse != null) {
                            textResponse.reqUrl = response.raw().request.url.encodedPath
                            emitter.onNext(textResponse)
                            emitter.onComplete()
                        } else {
                            emitter.onError(HttpException(response))
                        }
                        return@create
                    }
                    // Identity comparison against the tag marks a request whose body must keep
                    // being read after the result is delivered.
                    val isResumeDownload = response.raw().request.tag() === QyNetDownloadInterceptor.AUTO_DRAIN_TAG
                    QyNetUtilsTool.instance.logPrintln("=============>execApiForRequestCallRetStringCore isResumeDownload: $isResumeDownload", true)
                    // For normal binary responses the raw response is attached so the caller can
                    // stream the body; for drained downloads it is withheld because this thread
                    // reads the body, and errMsg carries a downloading marker instead.
                    emitter.onNext(QyNetBaseResponse<Any>(QyNetRequester.instance.initConfig.apiSuccessCode, null, response).apply {
                        reqUrl = response.raw().request.url.encodedPath
                        if (isResumeDownload) {
                            errMsg = "FileDownloading..."
                        }
                        if (!isResumeDownload) {
                            originResponseBody = response
                        }
                    })
                    // Completion is signalled before draining, so the success callback fires on
                    // the main thread while the drain continues on the io thread.
                    emitter.onComplete()
                    if (!isResumeDownload) {
                        return@create
                    }
                } catch (e: Exception) {
                    // Failures from execute or from reading the string body go to onError, where
                    // retryWhen may resubscribe.
                    emitter.onError(e)
                    return@create
                }
                // Drain the rest of the body so the resumed download keeps running until done or cancelled
                try {
                    // Reads 8192-byte chunks into a buffer that is cleared each time, stopping at
                    // end of stream or once the current clone is cancelled; use closes the source
                    // either way, and errors are ignored because the stream has already completed.
                    response.body()?.source()?.use { source ->
                        val buffer = Buffer()
                        while (source.read(buffer, 8192L) != -1L) {
                            buffer.clear()
                            if (accurateCall.isCanceled) {
                                break
                            }
                        }
                    }
                } catch (_: Exception) {
                }
            }, loadingMsgStr, isSelfLoadingShow, call.request().url.encodedPath, isToastErrMsg, reqFlagParam, true, curNetRequesterStateListener, curNetRequesterResultCallback,
            // Always delegates to the call that is currently executing
            object : Call<ResponseBody> {
                // Passed on as curCall to the extra callback; every method forwards to whichever
                // clone activeCallRef holds at the moment of the call, not to the original call.
                override fun execute(): Response<ResponseBody> = activeCallRef.get().execute()

                override fun enqueue(callback: Callback<ResponseBody>) = activeCallRef.get().enqueue(callback)

                override fun isExecuted(): Boolean = activeCallRef.get().isExecuted

                override fun cancel() = activeCallRef.get().cancel()

                override fun isCanceled(): Boolean = activeCallRef.get().isCanceled

                // Returns a clone of the active call, not of this forwarding object.
                override fun clone(): Call<ResponseBody> = activeCallRef.get().clone()

                override fun request(): Request = activeCallRef.get().request()

                override fun timeout(): Timeout = activeCallRef.get().timeout()
            }
        )
    }

    /**
     * Runs the request pipeline: retryWhen sits above subscribeOn, so each resubscription runs
     * again on the io thread; observeOn puts flatMap and the observer on the main thread. The
     * returned Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    private fun <T, F> execApiForRequestObservableCore(
        observable: Observable<QyNetBaseResponse<T>>, loadingMsgStr: String? = QyNetRequester.instance.initConfig.commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true, urlString: String?
        , isToastErrMsg: Boolean? = QyNetRequester.instance.initConfig.isDefaultToastErrMsg
        , reqFlagParam: Any? = null, isStrStyle: Boolean? = false
        , curNetRequesterStateListener: QyNetRequester.QyNetRequesterStateListener? = null
        , curNetRequesterResultCallback: QyNetRequester.QyNetRequesterCallback<F>? = null
        , curCall: Call<ResponseBody>? = null
    ) {
        // Built once per request and run when the pipeline is subscribed.
        val onSubscribeLoadingFunction = OnSubscribeLoadingFunction(curNetRequesterStateListener, urlString, this@QyNetRequestExecutor, reqFlagParam, isSelfLoadingShow, loadingMsgStr)
        // Errors created inside the later flatMap occur downstream of retryWhen, so only errors
        // raised by the source observable can be retried.
        observable
            .retryWhen(NetRetryWhenInterceptor(1000L))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(onSubscribeLoadingFunction).doFinally { }
            .flatMap(ObservableCoreFlatMapFunction<T, F>(isStrStyle)).subscribeWith(object : DisposableObserver<TransmitParamBean<F>>() {

                // A toast appears only when isToastErrMsg is true, a state listener exists and
                // that listener returns true; with no listener nothing is shown.
                private fun checkShowRequestErrMsg(errMsg: String?) {
                    if (true == isToastErrMsg) {
                        curNetRequesterStateListener?.apply {
                            if (true == onQyNetRequesterRequestErrMsg(errMsg, urlString ?: lastRequestUrlPath, reqFlagParam)) {
                                QyNetUtilsTool.instance.showMessageToast(QyNetRequester.instance.application, errMsg ?: "", true)
                            }
                        }
                    }
                }

                // Derives three values: ret, the business code defaulting to -1024; errResInfoStr,
                // the message; and code, the HTTP status or -2048 for network exceptions and -1024
                // otherwise.
                override fun onError(reqErr: Throwable) {
                    var code: Int
                    // For a network exception with no reqNotNetStr configured and message
                    // "timeout", the message becomes ReqNoNet(timeout).
                    var errResInfoStr: String? = if (QyNetUtilsTool.instance.isNetworkException(reqErr)) "${QyNetRequester.instance.initConfig.reqNotNetStr ?: "ReqNoNet"}(${reqErr.message})" else {
                        reqErr.message ?: (QyNetRequester.instance.initConfig.reqErrorStr ?: "ReqError")
                    }
                    var ret: Int = -1024
                    var errorResponse: Response<ResponseBody>? = null
                    if (reqErr is HttpException) {
                        var responseStr: String? = null
                        try {
                            // Throws QyNetErrResultException when the body is oversized; the catch
                            // below then keeps the message derived above.
                            responseStr = readTextResponseBody(reqErr.response()?.errorBody())
                            if (responseStr != null) {
                                val jsonObj = QyNetUtilsTool.instance.fromJsonToObj(responseStr)
                                // A non-JSON error body replaces the message with the raw body
                                // text, unless the error counts as a network exception.
                                if (jsonObj == null) {
                                    if (!QyNetUtilsTool.instance.isNetworkException(reqErr)) {
                                        errResInfoStr = responseStr
                                    }
                                } else {
                                    // The has checks let missing keys keep the defaults, so an
                                    // error body without a code field still reports -1024.
                                    if (jsonObj.has(QyNetRequester.instance.initConfig.apiKeyForCode)) {
                                        ret = jsonObj.optInt(QyNetRequester.instance.initConfig.apiKeyForCode)
                                    }
                                    if (jsonObj.has(QyNetRequester.instance.initConfig.apiKeyForMsg)) {
                                        errResInfoStr = jsonObj.optString(QyNetRequester.instance.initConfig.apiKeyForMsg)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            @Suppress("UNCHECKED_CAST")
                            errorResponse = reqErr.response() as Response<ResponseBody>?
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The HTTP status comes from the exception even when the body could not be
                        // read.
                        code = reqErr.code()
                    } else if (reqErr is QyNetErrResultException) {
                        ret = reqErr.errCode
                        errorResponse = reqErr.originResponseBody
                        code = reqErr.httpCode
                    } else {
                        code = if (QyNetUtilsTool.instance.isNetworkException(reqErr)) {
                            -2048
                        } else {
                            -1024
                        }
                    }
                    // Although called before the result callback, the finish notification is
                    // posted to the main looper and so runs after this callback returns.
                    this@QyNetRequestExecutor.onRequestFinishFunction(isSelfLoadingShow, urlString ?: lastRequestUrlPath, reqFlagParam, curNetRequesterStateListener)
                    // A callback's boolean return decides whether the default toast check follows;
                    // a plain callback or none always gets the check. If an object implements both
                    // interfaces, the first branch wins.
                    if (curNetRequesterResultCallback is QyNetRequester.QyNetRequesterAllCallback) {
                        val ifDefaultErrorHandle = curNetRequesterResultCallback.onFailure(ret, errResInfoStr, code, reqFlagParam)
                        if (ifDefaultErrorHandle) {
                            checkShowRequestErrMsg(errResInfoStr)
                        }
                    } else if (curNetRequesterResultCallback is QyNetRequester.QyNetRequesterAllExtraCallback) {
                        val ifDefaultErrorHandle = curNetRequesterResultCallback.onComplete(false, ret, errResInfoStr, code, errorResponse, curCall, reqFlagParam)
                        if (ifDefaultErrorHandle) {
                            checkShowRequestErrMsg(errResInfoStr)
                        }
                    } else {
                        checkShowRequestErrMsg(errResInfoStr)
                    }
                }

                override fun onComplete() {
                    QyNetUtilsTool.instance.logPrintln("=====>此log输出表示请求正常完成", true)
                }

                // The extra callback gets onComplete first and onSuccess only if onComplete
                // returns true; an exception thrown by either callback is routed to onError, so
                // the same request then also reports a failure.
                override fun onNext(r: TransmitParamBean<F>) {
                    this@QyNetRequestExecutor.onRequestFinishFunction(isSelfLoadingShow, urlString ?: lastRequestUrlPath, reqFlagParam, curNetRequesterStateListener)
                    try {
                        if (curNetRequesterResultCallback is QyNetRequester.QyNetRequesterAllExtraCallback) {
                            // The message is the passed-through text (string style only) or
                            // reqSuccessStr, and the HTTP code reported is always 200 regardless
                            // of the real status.
                            val ifDefaultErrorHandle = curNetRequesterResultCallback.onComplete(true, QyNetRequester.instance.initConfig.apiSuccessCode, r.errMsg
                                    ?: QyNetRequester.instance.initConfig.reqSuccessStr, 200, r.originResponseBody, curCall, reqFlagParam)
                            if (ifDefaultErrorHandle) {
                                curNetRequesterResultCallback.onSuccess(r.value, reqFlagParam)
                            }
                        } else {
                            curNetRequesterResultCallback?.onSuccess(r.value, reqFlagParam)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onError(e)
                    }
                }
            })
    }

    //标注请求结束，关闭loading弹框
    private fun onRequestFinishFunction(isSelfLoadingShow: Boolean? = true, urlString: String?, reqFlagParam: Any? = null, curNetRequesterStateListener: QyNetRequester.QyNetRequesterStateListener? = null) {
        // Posting to the main looper makes the listener call and the dialog dismissal run after
        // the current observer callback finishes, even when already on the main thread.
        Handler(Looper.getMainLooper()).post {
            curNetRequesterStateListener?.apply {
                onQyNetRequesterRequestFinish(urlString ?: "", reqFlagParam)
            }
            if (true == isSelfLoadingShow) {
                QyNetUtilsTool.instance.dismissLoadingDialog()
            }
        }
    }

    /**
     * Entry point: builds the service, asks the provide method for an Observable or Call, and
     * dispatches it; no exception reaches the caller, since every failure ends in the result
     * callbacks.
     */
    fun <T, E, F> executeNetApiRequest(
        retrofitService: Class<T>,
        qyNetRequesterProvideMethod: QyNetRequester.QyNetRequesterProvideMethod<T, E>,
        selfBaseUrl: String? = null, selfInterceptorList: ArrayList<Interceptor>? = null, selfTimeoutConfig: QyNetTimeoutConfig? = null,
        proxyConfig: QyNetProxyConfig? = null,
        customDnsMap: Map<String, String>? = null,
        loadingMsgStr: String? = QyNetRequester.instance.initConfig.commonLoadingMsgStr, isSelfLoadingShow: Boolean? = true, isToastErrMsg: Boolean? = QyNetRequester.instance.initConfig.isDefaultToastErrMsg,
        isGateWayRequest: Boolean = false,
        reqFlagParam: Any? = null,
        selfNetRequesterStateListener: QyNetRequester.QyNetRequesterStateListener? = null,
        curNetRequesterResultCallback: QyNetRequester.QyNetRequesterCallback<F>? = null
    ) {
        // Cleared so listener fallbacks do not report a path left over from an earlier request.
        lastRequestUrlPath = null
        // A per-request listener replaces the common one rather than being added to it.
        val curNetRequesterStateListener = selfNetRequesterStateListener ?: QyNetRequester.instance.initConfig.commonNetRequesterStateListener
        // Failures while building the service, such as a blank base URL, or inside the provide
        // method become a response with code -1024 and the exception message, which flatMap then
        // turns into a failure callback.
        val result = try {
            qyNetRequesterProvideMethod.onQyNetRequesterProvideMethod(getRequestService(retrofitService, selfBaseUrl, selfInterceptorList, selfTimeoutConfig, proxyConfig, customDnsMap, isGateWayRequest))
        } catch (e: Exception) {
            Observable.create { emitter -> emitter.onNext(QyNetBaseResponse<Any?>(-1024, e.message, null, selfBaseUrl)) }
        }
        when (result) {
            is Observable<*> -> {
                // urlString is null here, so listeners get lastRequestUrlPath, and isStrStyle is
                // false, so response messages are not passed on success.
                execApiForRequestObservableCore<Any, F>(result as Observable<QyNetBaseResponse<Any>>, loadingMsgStr, isSelfLoadingShow, null, isToastErrMsg, reqFlagParam, false, curNetRequesterStateListener, curNetRequesterResultCallback)
            }

            is Call<*> -> {
                // Only this route passes true for isStrStyle, so text messages and the download
                // marker reach onNext.
                execApiForRequestCallRetStringCore(result as Call<ResponseBody>, loadingMsgStr, isSelfLoadingShow, isToastErrMsg, reqFlagParam, curNetRequesterStateListener, curNetRequesterResultCallback)
            }

            else -> {
                // Any result other than Observable or Call ends as a -1024 failure carrying this
                // message.
                val errInfoStr = if (null == result) "retrofit api method return null!" else "retrofit api method return type must be between Observable<*> and Call<ResponseBody>!"
                execApiForRequestObservableCore<Any?, F>(Observable.create { emitter ->
                    emitter.onNext(QyNetBaseResponse<Any?>(-1024, errInfoStr, null, selfBaseUrl))
                    emitter.onComplete()
                }, loadingMsgStr, isSelfLoadingShow, null, isToastErrMsg, reqFlagParam, false, curNetRequesterStateListener, curNetRequesterResultCallback)
            }
        }
    }

    /**
     * Synchronized because every call mutates the shared builder and the Retrofit cache.
     */
    @Synchronized
    fun <T> getRequestService(
        retrofitService: Class<T>,
        selfBaseUrl: String?, selfInterceptorList: ArrayList<Interceptor>? = null, selfTimeoutConfig: QyNetTimeoutConfig? = null,
        proxyConfig: QyNetProxyConfig? = null,
        customDnsMap: Map<String, String>? = null,
        isGateWayRequest: Boolean = false,
    ): T {
        // A non-blank selfBaseUrl wins; otherwise commonBaseUrl is used, and if both are blank the
        // call throws. For example selfBaseUrl " " with a non-blank commonBaseUrl uses the common
        // one.
        val baseUrl = if (selfBaseUrl.isNullOrBlank()) (if (QyNetRequester.instance.initConfig.commonBaseUrl.isNullOrBlank()) null else QyNetRequester.instance.initConfig.commonBaseUrl) else selfBaseUrl
        if (baseUrl.isNullOrBlank()) throw IllegalArgumentException("=======QyNetRequester=====getRequestRetrofit: the current base url is empty；please set it in commonBaseUrl or selfBaseUrl!")
        // The common read, write and connect timeouts are read only when the builder is first
        // created.
        if (null == okHttpClientBuilder) {
            okHttpClientBuilder = OkHttpClient().newBuilder().readTimeout(QyNetRequester.instance.initConfig.commonTimeout.readTimeoutMill, TimeUnit.MILLISECONDS)
                .writeTimeout(QyNetRequester.instance.initConfig.commonTimeout.writeTimeoutMill, TimeUnit.MILLISECONDS)
                .connectTimeout(QyNetRequester.instance.initConfig.commonTimeout.connectTimeoutMill, TimeUnit.MILLISECONDS)
        }
        if (null == okHttpClientBuilder) throw IllegalArgumentException("=======QyNetRequester=====getRequestRetrofit: the current okHttpClientBuilder is empty!")
        var finalOkHttpClientBuilder = okHttpClientBuilder!!
        // Applied only when positive; a null or zero value leaves whatever call timeout the shared
        // builder already had.
        QyNetRequester.instance.initConfig.commonTimeout.callTimeoutMill?.toLong()?.apply {
            if (this > 0) finalOkHttpClientBuilder.callTimeout(this, TimeUnit.MILLISECONDS)
        }
        // Cleared because the builder is shared; without it the internal and redirect interceptors
        // added further down would pile up on every call. The resulting order is gateway prep,
        // common, per-request, internal, gateway, redirect.
        finalOkHttpClientBuilder.interceptors().clear()
        if (isGateWayRequest) {
            finalOkHttpClientBuilder = finalOkHttpClientBuilder.addInterceptor(GatewayPrepInterceptor())
        }
        // The contains check skips the same interceptor instance listed twice.
        if (!QyNetRequester.instance.initConfig.commonInterceptorList.isNullOrEmpty()) {
            for (commonInterceptor in QyNetRequester.instance.initConfig.commonInterceptorList!!) {
                if (!finalOkHttpClientBuilder.interceptors().contains(commonInterceptor)) {
                    finalOkHttpClientBuilder = finalOkHttpClientBuilder.addInterceptor(commonInterceptor)
                }
            }
        }
        //ssl验证赋值
        QyNetRequester.instance.qyNetSslManager
            .applyTo(finalOkHttpClientBuilder)
        // A per-request builder; when it stays null the shared client and cached Retrofit are used
        var selfOkHttpClientBuilder: OkHttpClient.Builder? = null
        // build().newBuilder() copies the shared builder, so per-request timeouts never change the
        // shared one.
        selfTimeoutConfig?.apply {
            selfOkHttpClientBuilder = finalOkHttpClientBuilder.build().newBuilder()
                .readTimeout(readTimeoutMill, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMill, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeoutMill, TimeUnit.MILLISECONDS)
            selfOkHttpClientBuilder?.run {
                callTimeoutMill?.toLong()?.apply {
                    if (this > 0) callTimeout(this, TimeUnit.MILLISECONDS)
                }
            }
        }
        // Per-request interceptors go after the common ones on the copied builder and never touch
        // the shared builder.
        if (!selfInterceptorList.isNullOrEmpty()) {
            selfOkHttpClientBuilder = (selfOkHttpClientBuilder ?: finalOkHttpClientBuilder.build().newBuilder())
            for (selfInterceptor in selfInterceptorList) {
                if (!selfOkHttpClientBuilder!!.interceptors().contains(selfInterceptor)) {
                    selfOkHttpClientBuilder!!.addInterceptor(selfInterceptor)
                }
            }
        }
        // An unresolved address is used, so no DNS lookup for the proxy host happens while the
        // client is being configured.
        proxyConfig?.apply {
            selfOkHttpClientBuilder = (selfOkHttpClientBuilder ?: finalOkHttpClientBuilder.build().newBuilder())
            selfOkHttpClientBuilder?.run {
                proxy(Proxy(proxyType, InetSocketAddress.createUnresolved(proxyHostName, proxyPort)))
                QyNetUtilsTool.instance.logPrintln("==setProxy====$baseUrl:==>${proxyType.name}==>$proxyHostName==>$proxyPort", true)
            }
        }
        //添加自定义的host
        if (!customDnsMap.isNullOrEmpty()) {
            // A custom DNS map always forces a temporary builder, so requests using it never reach
            // the cache.
            selfOkHttpClientBuilder = (selfOkHttpClientBuilder ?: finalOkHttpClientBuilder.build().newBuilder())
            selfOkHttpClientBuilder?.dns(CustomDnsResolver(customDnsMap))
        }
        // Gateway requests always get a temporary builder, so they never use the cached Retrofit;
        // this also makes the check two statements below true whenever isGateWayRequest is set.
        if (isGateWayRequest && null == selfOkHttpClientBuilder) {
            selfOkHttpClientBuilder = finalOkHttpClientBuilder.build().newBuilder()
        }
        (selfOkHttpClientBuilder ?: finalOkHttpClientBuilder).run {
            // Added after all custom interceptors so it sees each request after they have changed
            // it.
            this.addInterceptor(QyNetInternalInterceptor())
        }
        if (isGateWayRequest && null != selfOkHttpClientBuilder) {
            selfOkHttpClientBuilder!!.addInterceptor(QyNetGateWayInterceptor())
        }
        // Last in the chain: with the setting on, placeholder hosts are sent to the local stand-in.
        (selfOkHttpClientBuilder ?: finalOkHttpClientBuilder).addInterceptor(QyNetLocalApi.RedirectInterceptor())
        // Only requests without any per-request setting use the cache; the rest get a new Retrofit
        // each call.
        val finalRetrofit = when {
            null == selfOkHttpClientBuilder -> {
                // The cache key is the base URL alone, so a later change to common interceptors or
                // timeouts does not reach an already cached Retrofit.
                if (netRetrofitMap.containsKey(baseUrl)) {
                    QyNetUtilsTool.instance.logPrintln("=====getRequestRetrofit====>使用缓存的Retrofit对象===>$baseUrl", true)
                    netRetrofitMap[baseUrl]
                } else {
                    // The init hook runs only when a cache entry is first created, and the builder
                    // it returns replaces the shared builder from then on.
                    QyNetRequester.instance.initConfig.onQyNetInitEventListener?.apply {
                        okHttpClientBuilder = onInitOkHttpClientBuilder(okHttpClientBuilder!!)
                    }
                    Retrofit.Builder().baseUrl(baseUrl).client(okHttpClientBuilder!!.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build().also {
                            netRetrofitMap[baseUrl] = it
                            QyNetUtilsTool.instance.logPrintln("=====getRequestRetrofit====>使用新建的Retrofit对象===>$baseUrl", true)
                        }
                }
            }

            else -> {
                // For temporary clients the hook runs on every request; if no listener is set the
                // temporary builder is used as is.
                val okHttpClientFinalBuilder = QyNetRequester.instance.initConfig.onQyNetInitEventListener?.run {
                    onInitOkHttpClientBuilder(selfOkHttpClientBuilder!!)
                } ?: selfOkHttpClientBuilder!!
                QyNetUtilsTool.instance.logPrintln("=====getRequestRetrofit====>使用临时的Retrofit对象===>$baseUrl", true)
                Retrofit.Builder().baseUrl(baseUrl).client(okHttpClientFinalBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            }
        }
        // The exception covers a cache lookup returning null; holding the method lock keeps other
        // callers from changing the map during this call.
        return finalRetrofit?.create(retrofitService)
            ?: throw IllegalArgumentException("=======QyNetRequester=====getRequestRetrofit: the current finalRetrofit is empty!")
    }

    /**
     * A length the policy knows to be too large returns true; any other known length returns
     * false. For an unknown length (-1) it peeks one byte past 65536 without consuming, so a
     * 70000-byte chunked body gives true and a later read still starts at the beginning.
     */
    private fun isTextResponseBodyOversized(responseBody: ResponseBody): Boolean {
        val contentLength = safeContentLength(responseBody)
        if (QyNetBodySnapshotPolicy.isKnownOversized(contentLength)) {
            return true
        }
        if (contentLength >= 0L) {
            return false
        }
        return try {
            responseBody.source().peek().run {
                request(65537L)
                buffer.size > 65536L
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns null for a missing body and throws QyNetErrResultException with the policy's summary
     * instead of reading an oversized one.
     */
    private fun readTextResponseBody(responseBody: ResponseBody?): String? {
        if (responseBody == null) {
            return null
        }
        if (isTextResponseBodyOversized(responseBody)) {
            throw QyNetErrResultException(QyNetBodySnapshotPolicy.omittedSummary("response", safeContentLength(responseBody)))
        }
        return responseBody.string()
    }

    /**
     * Any failure is reported as -1, the same value used for an unknown length.
     */
    private fun safeContentLength(responseBody: ResponseBody): Long {
        return try {
            responseBody.contentLength()
        } catch (_: Exception) {
            -1L
        }
    }

    /**
     * Only a QyNetErrResultException whose request has a non-empty path is retried; every other
     * error ends the stream immediately.
     */
    private inner class NetRetryWhenInterceptor(private val retryDelayMillis: Long) : Function<Observable<out Throwable>, Observable<*>> {
        override fun apply(observable: Observable<out Throwable>): Observable<*> {
            return observable.flatMap { throwable ->
                QyNetUtilsTool.instance.logPrintln("=============>NetRetryWhenInterceptor throwable: $throwable", true)
                if (throwable != null && throwable is QyNetErrResultException) {
                    val request = throwable.request
                    if (!TextUtils.isEmpty(request?.url?.encodedPath)) {
                        val key = throwable.request!!.url.encodedPath
                        // The counter starts at 0 on the first failure for a path and is stored
                        // only when a retry is allowed, so the next failure gives 1.
                        var retritedTimes = (QyNetRequester.instance.backupDomainManager.requestErrorUrlMap[key] ?: -1) + 1
                        if (!QyNetRequester.instance.backupDomainManager.reqErrOriginHostMap.containsKey(key)) {
                            val port = throwable.request!!.url.port
                            QyNetRequester.instance.backupDomainManager.reqErrOriginHostMap[key] = (throwable.request!!.url.scheme + "://" + throwable.request!!.url.host) + if (port > 0 && 80 != port && 443 != port) ":$port" else ""
                        }
                        // A retry waits retryDelayMillis and then resubscribes, which on the Call
                        // route executes a fresh clone.
                        if (QyNetRequester.instance.canGetErrUrlBackUpHost(QyNetRequester.instance.backupDomainManager.reqErrOriginHostMap[key], retritedTimes)) {
                            QyNetRequester.instance.backupDomainManager.requestErrorUrlMap[key] = retritedTimes
                            return@flatMap Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
                        } else {
                            QyNetUtilsTool.instance.logPrintln("=============>NetRetryWhenInterceptor try finished", true)
                            // When retries run out, any pending report for the path runs once and
                            // is removed, and the error record is cleared before the error is
                            // passed on.
                            QyNetRequester.instance.pendingTrackReportMap.remove(key)?.reportAction?.invoke()
                            QyNetRequester.instance.clearErrBackUpRecord(key, false)
                            return@flatMap Observable.error(throwable)
                        }
                    }
                }
                return@flatMap Observable.error(throwable)
            }
        }

    }

    /**
     * Turns each wrapped response into what the observer receives: a response carrying the
     * configured success code passes on its data; any other code becomes a
     * [QyNetErrResultException] with that code, which ends in the failure callback.
     */
    private inner class ObservableCoreFlatMapFunction<T, F>(private val isStrStyle: Boolean?) :
        Function<QyNetBaseResponse<T>, Observable<TransmitParamBean<F>>> {
        /**
         * A response whose code is not the success code, e.g. 500 with a blank message, fails with
         * reqErrorStr or ReqError, the HTTP status of the raw response (CodeUnknown without one)
         * and 500 as errCode; a null code also becomes CodeUnknown.
         */
        override fun apply(response: QyNetBaseResponse<T>): Observable<TransmitParamBean<F>> {
            val initConfig = QyNetRequester.instance.initConfig
            if (response.retCode == initConfig.apiSuccessCode) {
                @Suppress("UNCHECKED_CAST")
                return Observable.just(TransmitParamBean(response.beanData as F, response.originResponseBody, if (true == isStrStyle) response.errMsg else null))
            }
            val errMsg = if (response.errMsg.isNullOrBlank()) (initConfig.reqErrorStr ?: "ReqError") else response.errMsg!!
            return Observable.error(
                QyNetErrResultException(
                    errorMsg = errMsg,
                    errorCode = response.originResponseBody?.code() ?: QyNetRequester.CodeUnknown,
                    errCode = response.retCode ?: QyNetRequester.CodeUnknown,
                    originResponseBody = response.originResponseBody
                )
            )
        }
    }

    /**
     * Carries the typed data, the raw response and the optional message from flatMap to onNext.
     */
    private data class TransmitParamBean<F>(
        val value: F,
        val originResponseBody: Response<ResponseBody>?,
        val errMsg: String? = null
    )

}
