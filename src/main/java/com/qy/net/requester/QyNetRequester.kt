/*
 * Provides one process-wide entry point for HTTP work. It starts the library on the main process
 * and keeps shared request state: the Application, the foreground Activity, the init config with
 * its common headers, user-agent and SaaS settings, the user token and the server time offset.
 * Requests pass through `execNetApiRequest`, which requires a prior `init` and hands off to a
 * lazily created `QyNetRequestExecutor`. Backup domains, SSL, flow control, SaaS tokens and
 * logging are forwarded to component objects owned by the singleton. Domain health probing builds
 * its own OkHttp client and posts the result to the main thread.
 */
package com.qy.net.requester

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.qy.net.requester.bean.QyNetInitConfig
import com.qy.net.requester.bean.QyNetOnceRequestBean
import com.qy.net.requester.bean.QyNetProxyConfig
import com.qy.net.requester.bean.QyNetSaasConfigBean
import com.qy.net.requester.bean.QyNetTimeoutConfig
import com.qy.net.requester.components.QyNetBackupDomainManager
import com.qy.net.requester.components.QyNetDomainProber
import com.qy.net.requester.components.QyNetFlowController
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.requester.components.QyNetRequestExecutor
import com.qy.net.requester.components.QyNetSaasManager
import com.qy.net.requester.components.QyNetSslManager
import com.qy.net.requester.listener.OnQyNetBackupDomainDataToListParser
import com.qy.net.requester.listener.OnQyNetDomainProbeCallback
import com.qy.net.requester.listener.OnQyNetFlowControlListener
import com.qy.net.requester.listener.OnQyNetLogCheckConverter
import com.qy.net.requester.listener.OnQyNetLogEventListener
import com.qy.net.requester.listener.OnQyNetSelfHostNameVerifier
import com.alibaba.cloudapi.sdk.signature.SignerFactoryManager
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.TlsVersion
import retrofit2.Call
import retrofit2.Response
import com.qy.net.requester.tools.QyNetUtilsTool
import com.renvatec.qyvpn.bean.QyAccApiErrorBean
import org.json.JSONException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 用于网络请求的专用入口单例类，在任意地方都可以通过[getInstance]使用
 */
class QyNetRequester private constructor() {

    /**
     * Base result contract that every callback variant extends. Only success is reported here.
     * `onSuccess` is declared to throw `JSONException`, so an implementation may parse the
     * returned data directly without catching.
     */
    interface QyNetRequesterCallback<T> {

        @Throws(JSONException::class)
        fun onSuccess(data: T?, reqFlagParam: Any? = null)
    }

    /**
     * Adds a failure path to the base callback. The server error code, message and HTTP code are
     * reported separately, and each defaults to `CodeUnknown` or null when no value was available.
     * The returned Boolean is the callback's answer about whether the failure was handled.
     */
    interface QyNetRequesterAllCallback<T> : QyNetRequesterCallback<T> {

        /**
         * 请求失败回调(区分响应码及服务端错误码)
         *
         * @param errCode 服务端返回错误码(默认[CodeUnknown])
         * @param errMsg  服务端返回错误消息
         * @param httpCode http请求响应码(默认[CodeUnknown])
         * @param reqFlagParam 标识多个相同url请求时的区分标记参数 [execNetApiRequest][reqFlagParam]
         */
        fun onFailure(
            errCode: Int = CodeUnknown,
            errMsg: String? = null,
            httpCode: Int = CodeUnknown,
            reqFlagParam: Any? = null
        ): Boolean
    }

    /**
     * An alternative to the failure callback. It reports one completion event for both success and
     * failure, together with the raw Retrofit `Response` and the `Call` that produced it. This
     * lets a caller inspect headers or status beyond what the parsed data offers.
     */
    interface QyNetRequesterAllExtraCallback<T> : QyNetRequesterCallback<T> {

        /**
         * 请求完成且解析状态及参数进行回调
         *
         * @param isSuccess   请求是否成功
         * @param errCode 服务端返回错误码(默认[CodeUnknown])
         * @param errMsg      错误消息或发生异常的原因消息
         * @param httpCode http请求响应码(默认[CodeUnknown])
         * @param originResponseBody 服务端实际返回的原始响应
         * @param call        本次请求对应的Call对象
         * @param reqFlagParam 标识多个相同url请求时的区分标记参数 [execNetApiRequest][reqFlagParam]
         */
        fun onComplete(
            isSuccess: Boolean,
            errCode: Int = CodeUnknown,
            errMsg: String? = null,
            httpCode: Int = CodeUnknown,
            originResponseBody: Response<ResponseBody>?,
            call: Call<ResponseBody>? = null,
            reqFlagParam: Any? = null
        ): Boolean
    }

    // 示例用默认空实现，若需使用回调接口，请参考此实现，自行创建类并继承实现QyNetRequesterCallback接口
    abstract class QyNetRequesterDefCallback<T> : QyNetRequesterAllCallback<T> {
        /**
         * Empty body, so a subclass overrides only the callbacks it needs.
         */
        override fun onSuccess(data: T?, reqFlagParam: Any?) {
        }

        /**
         * Returns false by default, meaning the callback did not take over handling of the
         * failure.
         */
        override fun onFailure(
            errCode: Int,
            errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?
        ): Boolean = false
    }

    /**
     * Lets a caller drive UI around one request. Start and finish bracket the request. The two
     * Boolean hooks return true when the caller has handled the loading display or error message
     * itself, and false to keep the built-in behaviour.
     */
    interface QyNetRequesterStateListener {

        /**
         * 开始请求回调 - 可以显示加载中
         * @param reqFlagParam 标识多个相同url请求时的区分标记参数 [execNetApiRequest][reqFlagParam]
         */
        fun onQyNetRequesterRequestStart(requestUrl: String, reqFlagParam: Any?)

        /**
         * 请求结束回调(请求成功或出现异常也会回调) - 根据需求可以关闭加载中
         * @param reqFlagParam 标识多个相同url请求时的区分标记参数 [execNetApiRequest][reqFlagParam]
         */
        fun onQyNetRequesterRequestFinish(requestUrl: String, reqFlagParam: Any?)

        /**
         * 自定义的显示加载内容的处理回调
         *
         * @param loadingMsgStr 要显示的String类型的加载内容
         * @param reqFlagParam 标识多个相同url请求时的区分标记参数 [execNetApiRequest][reqFlagParam]
         * @return 返回false表示继续进行默认的loading效果显示，返回true表示客户端自行处理
         */
        fun onQyNetRequesterCustomLoading(
            loadingMsgStr: String?,
            requestUrl: String?,
            reqFlagParam: Any?
        ): Boolean

        /**
         * 自定义处理网络请求提示错误消息
         *
         * @param errorMsg      服务端返回错误消息
         * @param reqFlagParam 标识多个相同url请求时的区分标记参数 [execNetApiRequest][reqFlagParam]
         * @return 返回false表示继续进行默认错误提示显示，返回true表示客户端自行处理
         */
        fun onQyNetRequesterRequestErrMsg(
            errorMsg: String?,
            requestUrl: String?,
            reqFlagParam: Any?
        ): Boolean
    }

    /**
     * 网络请求事件跟踪监听器
     */
    interface QyNetRequesterTrackEventListener {

        /**
         * 本次网络请求已结束(请求成功或发生错误)
         *
         * @param requestUrl 本次网络请求的接口完整路径地址
         * @param qyNetOnceRequestBean 本次网络请求的信息封装成的数据类
         * @param responseMap 本次网络请求的目标接口返回的响应头
         */
        fun onQyOnceRequestEvent(
            requestUrl: String?,
            qyNetOnceRequestBean: QyNetOnceRequestBean?,
            responseMap: Map<String, List<String>>?
        )
    }

    /**
     * 用于网络请求的回调方法提供器
     */
    fun interface QyNetRequesterProvideMethod<T, E> {

        /**
         * 提供网络请求的接口回调
         *
         * @param retrofitService 由[execNetApiRequest]中的[retrofitService]参数生成的ApiService接口的实现
         * @return 返回用于发起请求的网络请求对象
         */
        fun onQyNetRequesterProvideMethod(retrofitService: T): E
    }

    /**
     * 支持的压缩算法(value为Accept-Encoding请求头中的取值)
     */
    enum class CompressAlgorithm(val value: String) {
        /**
         * Each constant's `value` is joined with ", " by `init` to build the `Accept-Encoding`
         * common header, so the order of the configured list is the order sent.
         */
        GZIP("gzip"),
        DEFLATE("deflate"),
        BROTLI("br"),
        ZStandard("zstd")
    }

    /**
     * 待上报的请求跟踪状态
     */
    data class PendingTrackReportState(
        val requestId: Long,
        @Volatile var reportAction: (() -> Unit)? = null,
        val isFinalReported: AtomicBoolean = AtomicBoolean(false)
    )

    /**
     * 全局Application对象
     */
    internal var application: Application? = null

    /**
     * 当前处于前台的Activity
     */
    internal var curActivity: Activity? = null

    /**
     * 网络请求执行器
     */
    @Volatile
    private var qyNetRequestExecutor: QyNetRequestExecutor? = null

    /**
     * 网络请求初始化配置
     */
    internal var initConfig = QyNetInitConfig()

    /**
     * SaaS管理器
     */
    internal val qyNetSaasManager = QyNetSaasManager()

    /**
     * 流量控制组件
     */
    internal var qyNetFlowController = QyNetFlowController()

    /**
     * SSL配置管理器
     */
    internal val qyNetSslManager = QyNetSslManager()

    /**
     * 后备域名管理器
     */
    internal val backupDomainManager = QyNetBackupDomainManager()

    /**
     * 待上报的请求跟踪状态集合
     */
    internal val pendingTrackReportMap = ConcurrentHashMap<String, PendingTrackReportState>()

    /**
     * 用户Token保存键
     */
    private var qyUserTokenKey: String? = null

    /**
     * 用户Token信息
     */
    private var qyUserTokenVal: String? = null

    /**
     * 服务器和本地的时间差
     */
    internal var serverLocalTimeDiffVal: Long? = null

    /**
     * 获取当前所绑定的[qyUserTokenKey]和 [qyUserTokenVal]
     *
     * @return [qyUserTokenKey]和 [qyUserTokenVal]
     */
    val qyUserTokenInfo: ArrayList<String?>
        get() = arrayListOf(qyUserTokenKey, qyUserTokenVal)

    /**
     * The error codes below are negative, so they cannot collide with HTTP status codes passed in
     * the same `httpCode` or `errCode` parameters. A callback can therefore tell a local failure
     * (unknown, network, flow control) apart from a server response.
     */
    companion object {

        /**
         * 请求未知错误(即未能取到具体的异常)
         */
        const val CodeUnknown = -1024            //请求未知错误

        /**
         * 请求出现网络错误
         */
        const val CodeNetWork = -2048

        /**
         * 请求触发流控
         */
        const val CodeFlowCtrl = -3072

        /**
         * 单例类静态引用
         */
        @SuppressLint("StaticFieldLeak")
        private var mInstance: QyNetRequester? = null

        /**
         * 获取该类单例(同步方法)
         *
         * @return 当前类[QyNetRequester]的单例对象
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): QyNetRequester {
            // Lazy creation under `@Synchronized`, so two threads calling at once still get the
            // same instance. After the first call the null check simply returns the stored object.
            if (null == mInstance) {
                mInstance = QyNetRequester()
            }
            // Non-null here because the branch above assigns it whenever it was null, and nothing
            // in the companion resets it.
            return mInstance!!
        }

        /**
         * Kotlin callers reach the singleton as `QyNetRequester.instance`; it is [getInstance].
         */
        val instance: QyNetRequester
            // A property named `instance` would normally compile to a JVM getter called
            // `getInstance`. That name would clash with the `@JvmStatic` function above, so the
            // getter is renamed for the JVM while Kotlin callers still write `instance`.
            @JvmName("instanceProperty") get() = getInstance()

        /**
         * 响应头中编码的键名
         */
        const val KeyForContentEncoding = "Content-Encoding"

        /**
         * 当前的sdk版本编号
         */
        const val sdkVerCode = "20260617_150957"
    }

    /**
     * 获取当前的sdk版本编号
     *
     * @return 当前的sdk版本编号
     */
    fun getSdkVerCode(): String = Companion.sdkVerCode

    /**
     * 获取当前公共自定义的请求头集合
     *
     * @return 当前公共自定义的请求头集合
     */
    val commonHeaderMap: Map<String, String>?
        get() = initConfig.commonHeaderMap

    /**
     * 获取当前公共自定义的请求的UserAgent
     *
     * @return 当前公共自定义的请求的UserAgent
     */
    val commonUserAgent: String?
        get() = initConfig.commonUserAgent

    /**
     * 初始化网络请求库
     *
     * 备注：请在Application类中调用init()方法进行初始化
     *
     * @param application 全局应用的Context对象
     * @param config 网络请求初始化配置
     */
    fun init(application: Application, config: QyNetInitConfig) {
        // Asks the utility whether the current pid belongs to the app's main process. A non-null,
        // non-blank result is treated as "not the main process" and stops initialization.
        val processInfo = QyNetUtilsTool.getInstance()
            .isRunningProcessTask(application, Process.myPid(), application.packageName)
        // Debug output goes to stdout, not through the library logger. It is printed before any
        // early return, so it shows both the new and any previously stored Application.
        println("=======QyNetRequester==prePrint==>Application:$application===>${this.application}===>$mInstance==>$processInfo")
        // 非主进程时中断初始化
        if (null != processInfo && !processInfo.isBlank()) {
            println(
                "=======QyNetRequester==ApplicationContext is Null Or Not App main process execution to initialize the QySdk:" +
                        QyNetRequester::class.java.simpleName + ", interrupt initialization process!" +
                        "(processInfo:" + Process.myPid() + "/" + processInfo + ")"
            )
            // Returning here leaves `application` unset. Every later `execNetApiRequest` in this
            // process then throws from `checkApplicationContextIsInit`, so secondary processes
            // cannot issue requests through this class.
            return
        }
        // Stored for the lifetime of the process. `checkApplicationContextIsInit` tests this field
        // before every request.
        this.application = application
        // Replaces the whole config object. Any headers, user-agent or SaaS config set on the
        // previous `initConfig` before `init` are discarded. Common headers should therefore be
        // added after this call or placed in `config` itself.
        initConfig = config
        // The first message routed through the library logger. It happens only after the
        // main-process check has passed.
        QyNetUtilsTool.getInstance()
            .logPrintln("init====>初始化Qy网络请求库,application:$application")

        // 添加必要的公共请求头
        updateCommonHeaderMap(mapOf("jyNetSdkVer" to getSdkVerCode()))
        // 持续保持会话标识
        if (true == config.isKeepAlive) {
            // Adds three extra common headers only when `isKeepAlive` is exactly true. A null or
            // false value leaves them out. Existing keys with the same names are overwritten.
            updateCommonHeaderMap(
                mapOf(
                    "Connection" to "Keep-Alive",
                    "Charset" to "UTF-8",
                    "accept" to "*/*"
                )
            )
        }
        // 如果压缩算法不为空，则添加压缩请求头
        // 生成Accept-Encoding头的值
        config.compressAlgorithms?.also { algorithms ->
            if (algorithms.isNotEmpty()) {
                // Builds the header from the enum values in list order. For example, `[GZIP,
                // BROTLI]` gives "gzip, br". An empty or null list adds no `Accept-Encoding`
                // header.
                updateCommonHeaderMap(
                    mapOf(
                        "Accept-Encoding" to algorithms.joinToString(", ") { it.value }
                    )
                )
            }
        }

        // 网关Key和Secret均有效时初始化签名器
        config.apiGateWayKey?.also { apiGatewayKey ->
            if (!apiGatewayKey.isBlank()) {
                // Reached only when both the gateway key and the secret are non-null and
                // non-blank. If either is missing or blank, the signature library is not touched
                // during init.
                config.apiGateWaySecret?.also { apiGatewaySecret ->
                    if (!apiGatewaySecret.isBlank()) {
                        // Loading the factory manager registers the signers.
                        SignerFactoryManager.findSignerFactory("HmacSHA256")
                    }
                }
            }
        }

        // 注册Application视图生命周期回调
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Only resume and destroy matter for tracking. The remaining lifecycle callbacks are
            // intentionally empty.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            // `curActivity` follows the most recently resumed Activity. Pausing or stopping does
            // not clear it, so it can point at an Activity that is no longer in the foreground.
            override fun onActivityResumed(activity: Activity) {
                curActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            // Cleared only when the destroyed Activity is the one currently stored. For example,
            // with A resumed, then B resumed, then A destroyed, `curActivity` stays B. This keeps
            // a stale reference from being held after its Activity is gone.
            override fun onActivityDestroyed(activity: Activity) {
                if (curActivity == activity) {
                    curActivity = null
                }
            }
        })
    }

    /**
     * 检查application上下文参数是否存在，如不存在，抛出异常
     *
     * @return 上下文application已初始化时返回true
     */
    internal fun checkApplicationContextIsInit(): Boolean {
        // Throws rather than returning false. Callers such as `execNetApiRequest` therefore fail
        // loudly when `init` was never called or exited early on a non-main process.
        if (application == null) {
            throw IllegalArgumentException("=======QyNetRequester====getRequestRetrofit: " +
                        "Necessary Context is not initialized! " +
                        "Please call init function in Application onCreate in advance")
        }
        return true
    }

    /**
     * 执行网络接口请求
     *
     * @param retrofitService 请求api模型类，如:ApiService::class.java
     * @param qyNetRequesterProvideMethod 用于网络请求的回调方法提供器
     * @param loadingMsgStr 自定义的加载内容信息
     * @param isSelfLoadingShow 是否显示加载布局
     * @param isToastErrMsg 是否默认提示错误信息(默认与[QyNetInitConfig.isDefaultToastErrMsg]相同)
     * @param isGateWayRequest 是否为网关请求
     * @param reqFlagParam 标识多个相同url请求时的区分标记参数
     * @param selfNetRequesterStateListener 网络请求状态监听器
     * @param curNetRequesterResultCallback 本次网络请求任务回调
     */
    fun <T, E, F> execNetApiRequest(
        retrofitService: Class<T>,
        qyNetRequesterProvideMethod: QyNetRequesterProvideMethod<T, E>,
        loadingMsgStr: String? = initConfig.commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        isToastErrMsg: Boolean? = initConfig.isDefaultToastErrMsg,
        isGateWayRequest: Boolean = false,
        reqFlagParam: Any? = null,
        selfNetRequesterStateListener: QyNetRequesterStateListener? = null,
        curNetRequesterResultCallback: QyNetRequesterCallback<F>? = null,
    ) {
        // Short overload. It forwards to the full overload with no per-request base URL,
        // interceptors, timeout, proxy or DNS map, so the executor falls back to its shared
        // settings for each of these.
        execNetApiRequest<T, E, F>(
            retrofitService = retrofitService,
            qyNetRequesterProvideMethod = qyNetRequesterProvideMethod,
            selfBaseUrl = null,
            selfInterceptorList = null,
            selfTimeoutConfig = null,
            proxyConfig = null,
            customDnsMap = null,
            loadingMsgStr = loadingMsgStr,
            isSelfLoadingShow = isSelfLoadingShow,
            isToastErrMsg = isToastErrMsg,
            isGateWayRequest = isGateWayRequest,
            reqFlagParam = reqFlagParam,
            selfNetRequesterStateListener = selfNetRequesterStateListener,
            curNetRequesterResultCallback = curNetRequesterResultCallback,
        )
    }

    /**
     * 执行网络接口请求
     *
     * @param retrofitService 请求api模型类，如:ApiService::class.java
     * @param qyNetRequesterProvideMethod 用于网络请求的回调方法提供器
     * @param selfBaseUrl 本次请求自带的baseUrl,如有,则使用此属性
     * @param selfInterceptorList 本次请求自带的拦截器列表
     * @param selfTimeoutConfig 本次请求的超时时间设置
     * @param proxyConfig 网络代理配置, 不传则不附带代理
     * @param customDnsMap 自定义DNS映射
     * @param loadingMsgStr 自定义的加载内容信息
     * @param isSelfLoadingShow 是否显示加载布局
     * @param isToastErrMsg 是否默认提示错误信息(默认与[QyNetInitConfig.isDefaultToastErrMsg]相同)
     * @param isGateWayRequest 是否为网关请求
     * @param reqFlagParam 标识多个相同url请求时的区分标记参数
     * @param selfNetRequesterStateListener 网络请求状态监听器
     * @param curNetRequesterResultCallback 本次网络请求任务回调
     */
    fun <T, E, F> execNetApiRequest(
        retrofitService: Class<T>,
        qyNetRequesterProvideMethod: QyNetRequesterProvideMethod<T, E>,
        selfBaseUrl: String? = null,
        selfInterceptorList: ArrayList<Interceptor>? = null,
        selfTimeoutConfig: QyNetTimeoutConfig? = null,
        proxyConfig: QyNetProxyConfig? = null,
        customDnsMap: Map<String, String>? = null,
        loadingMsgStr: String? = initConfig.commonLoadingMsgStr,
        isSelfLoadingShow: Boolean? = true,
        isToastErrMsg: Boolean? = initConfig.isDefaultToastErrMsg,
        isGateWayRequest: Boolean = false,
        reqFlagParam: Any? = null,
        selfNetRequesterStateListener: QyNetRequesterStateListener? = null,
        curNetRequesterResultCallback: QyNetRequesterCallback<F>? = null,
    ) {
        // Fails fast before any executor work when the library was not initialized in this
        // process.
        if (!checkApplicationContextIsInit()) {
            return
        }
        // Double-checked lazy creation. The outer check skips the lock on the common path, and the
        // inner check under the lock stops two threads from creating two executors. `@Volatile` on
        // the field makes a fully constructed executor visible to other threads.
        if (null == qyNetRequestExecutor) {
            synchronized(this) {
                if (null == qyNetRequestExecutor) {
                    qyNetRequestExecutor = QyNetRequestExecutor()
                }
            }
        }
        // Non-null at this point because the block above assigns it whenever it was null. All
        // parameters are passed through unchanged, so the defaults resolved at the call site, such
        // as `initConfig.commonLoadingMsgStr`, are the ones the executor sees.
        qyNetRequestExecutor!!.executeNetApiRequest(
            retrofitService,
            qyNetRequesterProvideMethod,
            selfBaseUrl,
            selfInterceptorList,
            selfTimeoutConfig,
            proxyConfig,
            customDnsMap,
            loadingMsgStr,
            isSelfLoadingShow,
            isToastErrMsg,
            isGateWayRequest,
            reqFlagParam,
            selfNetRequesterStateListener,
            curNetRequesterResultCallback,
        )
    }

    /**
     * 执行网络接口请求(以函数提供请求，以[QyNetCallback]接收结果)
     *
     * @param serviceClass 请求api模型类
     * @param requestBlock 用生成的ApiService实现创建请求
     * @param baseUrl 本次请求的baseUrl(为空则使用公共baseUrl)
     * @param interceptorList 本次请求自带的拦截器列表
     * @param forbidErrorHandle 是否不做默认的错误提示
     * @param callback 请求回调，成功数据以[BaseRespBean]交回
     */
    fun <T, R> execNetApiRequest(
        serviceClass: Class<T>,
        requestBlock: (T) -> Any,
        baseUrl: String?,
        interceptorList: ArrayList<Interceptor>? = null,
        forbidErrorHandle: Boolean = false,
        callback: QyNetCallback<R>? = null
    ) {
        val requestUrl = baseUrl ?: initConfig.commonBaseUrl ?: ""
        // Adapts the function-style API onto the full overload. The provider is fixed to `Any`,
        // and the loading UI is always disabled for this path.
        execNetApiRequest<T, Any, Any?>(
            retrofitService = serviceClass,
            qyNetRequesterProvideMethod = object : QyNetRequesterProvideMethod<T, Any> {
                // Wraps the plain lambda into the provider interface. The lambda receives the
                // Retrofit service implementation and returns the call object that the executor
                // will run.
                override fun onQyNetRequesterProvideMethod(retrofitService: T): Any = requestBlock(retrofitService)
            },
            selfBaseUrl = baseUrl,
            selfInterceptorList = interceptorList,
            isSelfLoadingShow = false,
            isToastErrMsg = !forbidErrorHandle,
            curNetRequesterResultCallback = object : QyNetRequesterAllCallback<Any?> {
                // Success is reported twice, first through `onSuccess` and then through
                // `onNetRespDone`. Both receive the same wrapped bean.
                override fun onSuccess(data: Any?, reqFlagParam: Any?) {
                    // The raw data is wrapped with the configured success code and message, then
                    // cast to `R` without a runtime check. Callers are expected to declare `R` as
                    // a `BaseRespBean` type.
                    @Suppress("UNCHECKED_CAST")
                    val bean = BaseRespBean<Any?>(initConfig.apiSuccessCode, initConfig.reqSuccessStr, data) as R
                    callback?.onSuccess(bean)
                    // The HTTP code here is the literal 200 rather than the actual response
                    // status, because this adapter only receives the parsed data.
                    callback?.onNetRespDone(QyNetResult(true, bean, initConfig.apiSuccessCode, initConfig.reqSuccessStr, 200, requestUrl))
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    // The error bean carries the server code, HTTP code, message and reported URL
                    // together. The second argument to `onFail` is always null on this path.
                    callback?.onFail(errMsg, null, requestUrl, QyAccApiErrorBean(errCode, httpCode, errMsg, requestUrl))
                    callback?.onNetRespDone(QyNetResult(false, null, errCode, errMsg, httpCode, requestUrl))
                    // Returns the inverse of `forbidErrorHandle`, mirroring the `isToastErrMsg`
                    // passed above. When error handling is forbidden, the callback reports false.
                    return !forbidErrorHandle
                }
            }
        )
    }

    /**
     * 设置后备域名数据转换为列表的解析器
     *
     * @param onQyNetBackupDomainDataToListParser 后备域名数据解析器
     */
    fun setQyNetBackupDomainDataToListParser(
        onQyNetBackupDomainDataToListParser: OnQyNetBackupDomainDataToListParser?
    ) = backupDomainManager.setBackupDomainDataToListParser(onQyNetBackupDomainDataToListParser)

    /**
     * 检查请求异常的域名在[replaceIndex]（域名替换次数计数）下能否获取对应的后备请求地址
     *
     * 备注：如本方法返回true可配合执行[getErrUrlBackUpHost]方法获取下一个可用的后备请求地址
     *
     * @param errHostName 请求异常，需要切换路径的url地址对应的Host
     * @param replaceIndex 域名替换序号
     * @return 是否可以获取对应的后备请求地址
     */
    fun canGetErrUrlBackUpHost(errHostName: String?, replaceIndex: Int) =
        backupDomainManager.canGetErrUrlBackUpHost(errHostName, replaceIndex)

    /**
     * 获取错误的请求地址对应的后备请求地址(返回下一个可用的域名基准地址)
     *
     * @param errHostName 请求异常，需要切换路径的url地址对应的Host
     * @param errUrlPath 请求异常，需要切换路径的url地址
     * @return 下一个可用的域名基准地址（返回null表示不再进行请求回退）
     */
    fun getErrUrlBackUpHost(errHostName: String?, errUrlPath: String): HttpUrl? =
        backupDomainManager.getErrUrlBackUpHost(errHostName, errUrlPath)

    /**
     * 清除请求地址对应的错误状态记录
     *
     * @param errUrlPath 请求异常的url地址
     * @param isReqSuccess 此地址是否请求成功
     */
    fun clearErrBackUpRecord(errUrlPath: String?, isReqSuccess: Boolean) =
        backupDomainManager.clearErrBackUpRecord(errUrlPath, isReqSuccess)

    /**
     * 根据请求域名及路径获取用于重试的地址
     *
     * @param reqHostName 请求的域名
     * @param encodedPath 编码后的请求路径
     * @return 用于重试的地址, 如无获取到则返回null
     */
    fun loadRetryHttpUrlByDomainAndPath(reqHostName: String, encodedPath: String?): HttpUrl? = backupDomainManager.loadRetryHttpUrlByDomainAndPath(reqHostName, encodedPath)

    /**
     * 检查web加载地址，返回替换为后备域名后的地址
     *
     * @param loadUrlStr 当前web要加载的地址
     * @return 替换后的加载地址
     */
    fun checkLoadReplaceWebUrl(loadUrlStr: String?) = backupDomainManager.checkLoadReplaceWebUrl(loadUrlStr)

    /**
     * 处理web加载地址出错，在错误码属于[retryErrCodeAry]时尝试使用后备域名重新加载
     *
     * @param errorCode 加载错误码
     * @param description 错误描述
     * @param failingUrl 加载失败的地址
     * @param retryErrCodeAry 需要重试的错误码列表
     * @param onExecRetryLoad 执行重新加载的回调(参数为新的加载地址)
     * @param finallyWebLoadError 最终加载失败的回调
     */
    fun handleWebLoadUrlError(
        errorCode: Int,
        description: String?,
        failingUrl: String?,
        retryErrCodeAry: ArrayList<Int> = arrayListOf(-2, -5, -6, -8, -1),
        onExecRetryLoad: (String) -> Unit,
        finallyWebLoadError: () -> Unit
    ) = backupDomainManager.handleWebLoadUrlError(
        errorCode,
        description,
        failingUrl,
        retryErrCodeAry,
        onExecRetryLoad,
        finallyWebLoadError
    )

    /**
     * 启用后备域名的能力,以做到异常请求对后备域名的请求进行切换
     *
     * @param requestBackUpServerAddressAry 后备请求服务地址列表
     * @param requestBackUpUrlAddress 获取后备地址列表的接口地址
     * @param domainCorrespondBackUpKeyMap 域名对应的后备地址关键字key
     * @param isReuseLastOkBackupDomain 是否复用上次正常工作的后备地址数据(默认为true)
     * @param isUnifiedSwitchApiBackupDomain 是否统一切换后备域名(默认为true)
     * @param selfUserAgent 请求后备地址时使用的User-Agent, 为null则不替换
     * @param selfHeaderMap 请求后备地址时使用的请求头, 为null则不替换
     * @param selfSaasConfig 请求后备地址时使用的SaaS配置, 为null则不替换
     * @param isUseCacheJson 是否使用缓存的后备地址数据(默认为true)
     * @param onceResultCallback 每次请求结束回调
     * @param callback 最终结束回调
     */
    fun enableBackupDomainAbility(
        requestBackUpServerAddressAry: ArrayList<String>,
        requestBackUpUrlAddress: String?,
        domainCorrespondBackUpKeyMap: HashMap<String, String>,
        isReuseLastOkBackupDomain: Boolean? = true,
        isUnifiedSwitchApiBackupDomain: Boolean? = true,
        selfUserAgent: String? = null,
        selfHeaderMap: HashMap<String, String>? = null,
        selfSaasConfig: QyNetSaasConfigBean? = null,
        isUseCacheJson: Boolean? = true,
        onceResultCallback: ((errorMsg: String?, canUseIndex: Int) -> Unit)? = null,
        callback: (() -> Unit)? = null
    ) = backupDomainManager.enableBackupDomainAbility(
        requestBackUpServerAddressAry,
        requestBackUpUrlAddress,
        domainCorrespondBackUpKeyMap,
        isReuseLastOkBackupDomain,
        isUnifiedSwitchApiBackupDomain,
        selfUserAgent,
        selfHeaderMap,
        selfSaasConfig,
        isUseCacheJson,
        onceResultCallback,
        callback
    )

    /**
     * 启用后备域名的能力,以做到异常请求对后备域名的请求进行切换
     *
     * @param domainCorrespondBackUpKeyMap 域名对应的后备地址关键字key
     * @param backUpKeyCorrespondBackUpUrlMap 后备地址关键字key对应的后备地址列表
     * @param isReuseLastOkBackupDomain 是否复用上次正常工作的后备地址数据(默认为true)
     * @param isUnifiedSwitchApiBackupDomain 是否统一切换后备域名(默认为true)
     * @param callback 最终结束回调
     */
    fun enableBackupDomainAbility(
        domainCorrespondBackUpKeyMap: HashMap<String, String>,
        backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>,
        isReuseLastOkBackupDomain: Boolean? = true,
        isUnifiedSwitchApiBackupDomain: Boolean? = true,
        callback: (() -> Unit)? = null
    ) = backupDomainManager.enableBackupDomainAbility(
        domainCorrespondBackUpKeyMap,
        backUpKeyCorrespondBackUpUrlMap,
        isReuseLastOkBackupDomain,
        isUnifiedSwitchApiBackupDomain,
        callback
    )

    /**
     * 关闭后备域名的能力
     */
    fun disableBackupDomainAbility() = backupDomainManager.disableBackupDomainAbility()

    /**
     * 是否启用了后备域名的能力
     *
     * @return 是否启用了后备域名能力
     */
    fun isEnabledBackupDomainAbility() = backupDomainManager.isEnabledBackupDomainAbility()

    /**
     * 获取域名对应的后备地址关键字key集合
     */
    fun getDomainCorrespondBackUpKeyMap() = backupDomainManager.domainCorrespondBackUpKeyMap

    /**
     * 获取后备地址关键字key对应的后备地址列表集合
     */
    fun getBackUpKeyCorrespondBackUpUrlMap() = backupDomainManager.backUpKeyCorrespondBackUpUrlMap

    /**
     * 更新公共自定义的请求头集合
     *
     * @param commonHeaderMap 公共自定义的请求头集合
     * @param isVerboseOutput 是否输出详细数据(默认false)
     */
    fun updateCommonHeaderMap(commonHeaderMap: Map<String, String>?, isVerboseOutput: Boolean? = false) {
        // A null map changes nothing but is still logged. Otherwise entries are merged key by key.
        // For example, existing `{a=1}` updated with `{a=2, b=3}` becomes `{a=2, b=3}`, and keys
        // absent from the argument are kept.
        commonHeaderMap?.also { curCommonHeaderMap ->
            if (null == initConfig.commonHeaderMap) {
                // Created on first use as a `ConcurrentHashMap`, so headers can be added from
                // other threads while the executor reads them.
                initConfig.commonHeaderMap = ConcurrentHashMap()
            }
            curCommonHeaderMap.forEach {
                initConfig.commonHeaderMap!![it.key] = it.value
            }
        }
        QyNetUtilsTool.getInstance()
            .logPrintln("==updateCommonHeaderMap====>$commonHeaderMap", isVerboseOutput)
    }

    /**
     * 更新公共请求UA
     *
     * @param commonUserAgent 公共请求UA
     */
    fun updateCommonUserAgent(commonUserAgent: String?) {
        // Replaces the value outright. Passing null clears the common user-agent.
        initConfig.commonUserAgent = commonUserAgent
        QyNetUtilsTool.getInstance().logPrintln("==updateCommonUserAgent====>${initConfig.commonUserAgent}")
    }

    /**
     * 更新公共SaaS配置
     *
     * @param commonSaasConfig 公共SaaS配置
     */
    fun updateCommonSaasConfig(commonSaasConfig: QyNetSaasConfigBean?) {
        // Replaces the value outright. Passing null clears the common SaaS config.
        initConfig.commonSaasConfig = commonSaasConfig
        QyNetUtilsTool.getInstance().logPrintln("==updateCommonSaasConfig====>$commonSaasConfig")
    }

    /**
     * 更新用户Token信息
     *
     * @param qyUserTokenVal   用户Token信息
     * @param qyUserTokenKey   用户Token保存键
     * @param isLogoutClearSaasToken Token为空时是否清除保存的SaasToken(默认true)
     */
    fun updateQyUserToken(qyUserTokenVal: String?, qyUserTokenKey: String = "Login-Credential", isLogoutClearSaasToken: Boolean = true) {
        // Both fields are overwritten on every call, and `qyUserTokenInfo` returns them as a
        // two-element list. The key defaults to "Login-Credential" when omitted.
        this.qyUserTokenVal = qyUserTokenVal
        this.qyUserTokenKey = qyUserTokenKey
        // 日志中不输出Token明文
        val maskedTokenVal = if (this.qyUserTokenVal.isNullOrEmpty()) this.qyUserTokenVal else "******"
        // Logs the masked value. A null or empty token is printed as it is, and any other token,
        // even one made only of spaces, is printed as asterisks.
        QyNetUtilsTool.getInstance()
            .logPrintln("==updateQyUserToken====>${this.qyUserTokenKey}==>$maskedTokenVal==>$isLogoutClearSaasToken")
        // Uses a blank check, unlike the empty check used for masking. For example, a token of "
        // " is masked in the log and still counts as logged out here, which clears the cached SaaS
        // tokens when `isLogoutClearSaasToken` is true.
        if ((this.qyUserTokenVal.isNullOrBlank()) && isLogoutClearSaasToken) {
            //清空所有保存的SaasToken，避免切换用户、注销账号后仍携带之前用户的Token发起请求
            qyNetSaasManager.clearAllCacheSaasToken()
        }
    }

    /**
     * 更新服务器与本地的时间差
     *
     * @param serverLocalTimeDiffVal 服务器与本地的时间差
     */
    fun setServerLocalTimeDiffVal(serverLocalTimeDiffVal: Long?) {
        // Stored as given, and null is allowed. This class only stores the offset; other code
        // reads it through the internal field.
        this.serverLocalTimeDiffVal = serverLocalTimeDiffVal
    }

    /**
     * 获取缓存的SaaS Token
     *
     * @param appIdVal 业务AppId
     * @param productLineVal 产品线
     * @return 缓存的SaaS Token, 无则返回null
     */
    fun getCacheSaasToken(
        appIdVal: String?,
        productLineVal: String?
    ): String? = qyNetSaasManager.getCacheSaasToken(appIdVal, productLineVal)

    /**
     * 清除所有保存的SaaS Token信息
     */
    fun clearAllCacheSaasToken() = qyNetSaasManager.clearAllCacheSaasToken()

    /**
     * 保存SaaS Token
     *
     * @param appIdVal 业务AppId
     * @param productLineVal 产品线
     * @param tokenVal 要保存的Token
     * @return 是否保存成功
     */
    fun putCacheSaasToken(
        appIdVal: String?,
        productLineVal: String?,
        tokenVal: String?
    ) = qyNetSaasManager.putCacheSaasToken(appIdVal, productLineVal, tokenVal)

    /**
     * 绑定网络请求事件跟踪监听器
     *
     * @param qyNetRequesterTrackEventListener 网络请求事件跟踪监听器
     */
    fun bindQyNetRequesterTrackEventListener(qyNetRequesterTrackEventListener: QyNetRequesterTrackEventListener) {
        // Skips a listener that is already registered, so one listener receives each event once.
        // The backing `CopyOnWriteArrayList` lets events be dispatched while listeners are added
        // or removed.
        if (!qyNetRequesterTrackEventListeners.contains(qyNetRequesterTrackEventListener)) {
            qyNetRequesterTrackEventListeners.add(qyNetRequesterTrackEventListener)
        }
    }

    /**
     * 解绑网络请求事件跟踪监听器
     *
     * @param qyNetRequesterTrackEventListener 网络请求事件跟踪监听器
     */
    fun unbindQyNetRequesterTrackEventListener(qyNetRequesterTrackEventListener: QyNetRequesterTrackEventListener) {
        // Removing a listener that was never bound has no effect.
        qyNetRequesterTrackEventListeners.remove(qyNetRequesterTrackEventListener)
    }

    /**
     * 网络请求事件的跟踪监听器集合
     */
    internal val qyNetRequesterTrackEventListeners =
        CopyOnWriteArrayList<QyNetRequesterTrackEventListener>()

    /**
     * 获取网络请求初始化配置
     *
     * @return 网络请求初始化配置
     */
    fun getQyNetInitConfig() = initConfig

    /**
     * 设置当前执行请求的最后一次请求接口的完整路径
     *
     * @param requestUrlPath 请求接口的完整路径
     */
    fun setLastRequestUrl(requestUrlPath: String) {
        // Does nothing before the first `execNetApiRequest`, because the executor is created
        // lazily there and the safe call skips a null executor.
        qyNetRequestExecutor?.lastRequestUrlPath = requestUrlPath
    }

    //-----------------------------------------------------【SSL相关】-----------------------------------------------------
    /**
     * 设置自定义主机名校验器
     *
     * @param onNetSelfHostNameVerifier 自定义的主机名校验器(默认null)
     */
    fun setSelfHostNameVerifier(
        onNetSelfHostNameVerifier: OnQyNetSelfHostNameVerifier? = null
    ) = qyNetSslManager.setSelfHostNameVerifier(onNetSelfHostNameVerifier)

    /**
     * 配置自定义的SSL/TLS协议版本
     *
     * @param selfUseSslProtocols 自定义协议版本配置
     * @param isStopSelfSslProtocolNotSupport [selfUseSslProtocols]中包含系统不支持的协议时是否停止使用自定义协议配置(默认false)
     */
    fun setSelfUseSslProtocols(
        selfUseSslProtocols: Array<TlsVersion>,
        isStopSelfSslProtocolNotSupport: Boolean? = false
    ) = qyNetSslManager.setSelfUseSslProtocols(
        selfUseSslProtocols,
        isStopSelfSslProtocolNotSupport
    )

    /**
     * 注入日志事件监听器
     *
     * @param onQyNetLogEventListener 日志事件监听器
     */
    fun injectDoLogAspectListener(onQyNetLogEventListener: OnQyNetLogEventListener) {
        // Sets the listener on the shared utility singleton, so it applies to all logging from the
        // library and replaces any listener set before.
        QyNetUtilsTool.getInstance().onQyNetLogEventListener = onQyNetLogEventListener
    }

    /**
     * 注入日志检测转换器
     *
     * @param onQyReqLogCheckConverter 日志检测转换器
     */
    fun injectDoLogCheckConverter(onQyReqLogCheckConverter: OnQyNetLogCheckConverter) {
        // Also stored on the utility singleton, so a later call replaces the previous converter
        // for all log output.
        QyNetUtilsTool.getInstance().onQyReqLogCheckConverter = onQyReqLogCheckConverter
    }

    /**
     * 判断传入的异常是否为网络异常
     *
     * @param e 异常内容
     * @return true是网络异常
     */
    fun isNetworkException(e: Throwable): Boolean {
        // Delegates entirely to the utility. The rules for what counts as a network exception live
        // there.
        return QyNetUtilsTool.getInstance().isNetworkException(e)
    }

    /**
     * 设置流量控制配置器
     *
     * @param listener 流量控制配置监听器
     */
    fun setQyNetFlowControlConfigurator(listener: OnQyNetFlowControlListener) {
        // Forwards to the flow controller field. The configurator applies to later requests that
        // pass through that controller.
        qyNetFlowController.setQyNetFlowControlConfigurator(listener)
    }

    /**
     * 移除QyNetFlowControlTimer的数据
     *
     * @param removePath 移除的事务路径
     */
    fun removeQyNetFlowControlTimerData(removePath: String? = null) =
        qyNetFlowController.removeQyNetFlowControlTimerData(removePath)

    /**
     * 移除QyNetFlowControlToken的数据
     *
     * @param removePath 移除的事务路径
     */
    fun removeQyNetFlowControlTokenData(removePath: String? = null) =
        qyNetFlowController.removeQyNetFlowControlTokenData(removePath)

    /**
     * 探测域名列表的健康状态，结果在主线程回调
     *
     * @param domains 需要探测的域名列表
     * @param isParallel 是否并行探测(默认true)
     * @param probeTimeoutConfig 探测使用的超时配置(为null则连接、读、写均为1500毫秒)
     * @param staggerIntervalMills 错开发起探测的间隔时间(毫秒)
     * @param requestTimeoutMills 单个请求超时时间(毫秒)
     * @param globalTimeoutMills 整体超时时间(毫秒)
     * @param callback 探测结束回调
     */
    fun probeDomainsHealth(
        domains: List<String>,
        isParallel: Boolean = true,
        probeTimeoutConfig: QyNetTimeoutConfig? = null,
        staggerIntervalMills: Long = 250L,
        requestTimeoutMills: Long = 3000L,
        globalTimeoutMills: Long = 5000L,
        callback: OnQyNetDomainProbeCallback
    ) {
        // A fresh client is built on every probe call instead of reusing the executor's client.
        // Only the internal SSL settings and the redirect interceptor from `QyNetLocalApi` are
        // added to it.
        val builder = OkHttpClient().newBuilder()
        // 应用内部SSL配置
        qyNetSslManager.applyTo(builder)
        builder.addInterceptor(QyNetLocalApi.RedirectInterceptor())
        val okHttpClient = builder.build()
        // When no timeout config is given, connect, read and write each default to 1500 ms. The
        // separate per-request and global limits are passed alongside.
        val timeoutConfig = probeTimeoutConfig ?: QyNetTimeoutConfig(1500L, 1500L, 1500L)
        val qyNetDomainProber = QyNetDomainProber(
            okHttpClient,
            timeoutConfig,
            staggerIntervalMills,
            requestTimeoutMills,
            globalTimeoutMills
        )
        // The prober may finish on a background thread. Posting through a main-looper `Handler`
        // guarantees that `onProbeFinished` always runs on the main thread, so the callback can
        // update UI directly.
        qyNetDomainProber.probe(domains, isParallel) { result ->
            Handler(Looper.getMainLooper()).post { callback.onProbeFinished(result) }
        }
    }

}
