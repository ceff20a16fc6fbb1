/*
 * Keeps backup-host tables and per-path failure state so that failed page loads or requests can be
 * retried on alternate hosts. The enable methods either store the tables directly or fetch a JSON
 * config by trying each configured server in turn. The fetched JSON is cached in shared
 * preferences and merged into backUpKeyCorrespondBackUpUrlMap. On a load error,
 * handleWebLoadUrlError records the failing path's original scheme and host plus an advancing
 * index into that host's backup list, then builds a retry link. checkLoadReplaceWebUrl and
 * loadRetryHttpUrlByDomainAndPath read the same state, so other paths of the same original host
 * reuse the chosen backup. clearErrBackUpRecord and disableBackupDomainAbility reset that state.
 */
package com.qy.net.requester.components

import android.webkit.WebViewClient.ERROR_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_BAD_URL
import android.webkit.WebViewClient.ERROR_CONNECT
import android.webkit.WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
import android.webkit.WebViewClient.ERROR_FILE
import android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import android.webkit.WebViewClient.ERROR_IO
import android.webkit.WebViewClient.ERROR_PROXY_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_REDIRECT_LOOP
import android.webkit.WebViewClient.ERROR_TIMEOUT
import android.webkit.WebViewClient.ERROR_TOO_MANY_REQUESTS
import android.webkit.WebViewClient.ERROR_UNKNOWN
import android.webkit.WebViewClient.ERROR_UNSAFE_RESOURCE
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetSaasConfigBean
import com.qy.net.requester.listener.OnQyNetBackupDomainDataToListParser
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import com.qy.net.requester.tools.QyNetUtilsTool
import java.util.concurrent.ConcurrentHashMap

/**
 * Within this class, every path key put into requestErrorUrlMap also gets an entry in
 * reqErrOriginHostMap, and the two are removed together. Lookups only return a backup once an
 * enable method has filled domainCorrespondBackUpKeyMap and backUpKeyCorrespondBackUpUrlMap.
 */
class QyNetBackupDomainManager {
    //Key:错误的url path Value:原始域名Host
    val reqErrOriginHostMap = ConcurrentHashMap<String, String>()
    //Key:错误的url path Value:当前使用的备用域名索引
    val requestErrorUrlMap = ConcurrentHashMap<String, Int>()
    //备用域名key（key）所对应的备用域名集合（value）
    var backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>> = HashMap()
    //原始域名（key）所对应的备用域名key（value）
    var domainCorrespondBackUpKeyMap: HashMap<String, String>? = null
    //请求备用域名json接口的服务器地址数组（与requestBackUpUrlAddress拼接后请求）
    private var requestBackUpServerAddressAry: ArrayList<String>? = null
    //备用域名配置数据回调解析
    private var onQyNetBackupDomainDataToListParser: OnQyNetBackupDomainDataToListParser? = null

    //====备用域名数据缓存信息key====
    internal val KeyBackupDomainConfigJson = "KeyBackupDomainConfigJson"

    //统一切换接口加载备用域名【true：enable】
    private var isUnifiedSwitchApiBackupDomain: Boolean? = true
    //===是否复用上一次成功的备用域名===【默认启用】
    private var isReuseLastOkBackupDomain: Boolean? = true

    /**
     * 初始化一次备用域名数据核心
     *
     * @param requestBackUpUrlAddress 请求备用地址（eg:website/getBackUpJson）
     * @param buildInDomainIndex 从哪一个域名开始请求（小于0按0处理，大于等于[requestBackUpServerAddressAry]的大小时使用缓存数据结束）
     */
    @Suppress("UNCHECKED_CAST")
    internal fun initForBackupDomainDataCore(
        requestBackUpUrlAddress: String?,
        selfUserAgent: String? = null,
        selfHeaderMap: HashMap<String, String>? = null,
        selfSaasConfig: QyNetSaasConfigBean? = null,
        isUseCacheJson: Boolean? = true,
        buildInDomainIndex: Int? = 0,
        onceResultCallback: ((response: String?, code: Int) -> Unit)? = null,
        finalCallback: (() -> Unit)? = null
    ) {
        // Returns silently before validation when the application context is not set, so nothing
        // is thrown or requested and neither callback runs.
        if (!QyNetRequester.instance.checkApplicationContextIsInit()) return
        //===校验===
        if (requestBackUpServerAddressAry.isNullOrEmpty() || requestBackUpUrlAddress.isNullOrEmpty() || domainCorrespondBackUpKeyMap.isNullOrEmpty())
            // Only reached once the context exists. Retries pass the same arguments, so normally
            // only the first call of a chain can throw.
            throw IllegalArgumentException("=======QyNetRequester=====initForBackupDomainData: To use domain name backup, please set up requestBackUpServerAddressAry、requestBackUpUrlAddress or domainCorrespondBackUpKeyMap first!")

        val mContext = QyNetRequester.instance.application
        // A null index fails on the !! and is not caught here. A negative index starts from server
        // 0, for example -3 becomes 0.
        val curDomainIndex = if (buildInDomainIndex!! < 0) 0 else buildInDomainIndex
        // Reached when every server from the start index has failed, or the start index was
        // already past the end. The result then comes from the cached JSON, or from null when
        // caching is off.
        if (curDomainIndex >= requestBackUpServerAddressAry!!.size) {
            QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====循环到最后===>curDomainIndex:${curDomainIndex}====>Size:${requestBackUpServerAddressAry!!.size}")
            //===1.备用域名json数据的处理===
            //===解析备用域名数据使用===
            val bakupSpJsonStrData = if (isUseCacheJson!!) QyNetUtilsTool.instance.getSharePreferenceStr(
                mContext,
                KeyBackupDomainConfigJson
            ) else null
            // Parsing merges into the existing map rather than replacing it, so hosts from earlier
            // successful loads stay available.
            parseBackupDomainDataToList(bakupSpJsonStrData)
            //===回调备用域名数据===
            runOnUiThreadIfNeeded(finalCallback)
        } else {
            // The server base and requestBackUpUrlAddress are joined with no separator added. The
            // base or the path must therefore supply the slash between them.
            val curBackUpApiUrl = requestBackUpServerAddressAry!![curDomainIndex]
            //===整合请求Header===
            val newHeaderMap = if (!selfHeaderMap.isNullOrEmpty()) selfHeaderMap else HashMap()
            // A per-call SaaS config overrides the global one, both for request headers here and
            // for token caching in the response.
            val commonSaasConfig =
                if (selfSaasConfig == null) QyNetRequester.instance.initConfig.commonSaasConfig else selfSaasConfig
            commonSaasConfig?.apply {
                if (!appIdKey.isNullOrBlank() && !appIdVal.isNullOrBlank()) {
                    // A header is added only when both its key and value are non-blank. The same
                    // holds for the product line and token headers below.
                    newHeaderMap[appIdKey] = appIdVal
                }
                if (!productLineKey.isNullOrBlank() && !productLineVal.isNullOrBlank()) {
                    newHeaderMap[productLineKey] = productLineVal
                }
                // The cached token is looked up by the app id and product line values and sent
                // under tokenReqKey.
                QyNetRequester.instance.qyNetSaasManager.getCacheSaasToken(appIdVal, productLineVal)
                    ?.let {
                        if (!it.isNullOrBlank() && !tokenReqKey.isNullOrBlank()) {
                            newHeaderMap[tokenReqKey] = it
                        }
                    }
            }
            // Runs a GET on the joined URL. All later handling happens inside the callback with
            // the success flag, status code, response headers and body.
            QyNetUtilsTool.instance.doGet(
                "$curBackUpApiUrl${requestBackUpUrlAddress}",
                selfUserAgent,
                newHeaderMap
            ) { success, code, headerMap, response ->
                //===从响应Header中缓存token===
                (selfSaasConfig ?: QyNetRequester.instance.initConfig.commonSaasConfig)?.apply {
                    // The configured key is lowercased before the header map lookup, so it matches
                    // lowercase header names. Only the first value of the header is stored.
                    val tokenResHeaderKey = this.tokenResKey?.lowercase()
                    if (!tokenResHeaderKey.isNullOrBlank() && headerMap != null && headerMap.containsKey(tokenResHeaderKey)) {
                        if (!headerMap[tokenResHeaderKey].isNullOrEmpty()) {
                            // The token is cached before the success check, so a failed response
                            // that still carries the header updates the token too.
                            QyNetRequester.instance.qyNetSaasManager.putCacheSaasToken(
                                appIdVal,
                                productLineVal,
                                headerMap[tokenResHeaderKey]!![0]
                            )
                        }
                    }
                }
                // Success stores and parses the body and ends the chain. Failure moves on to the
                // next server.
                if (success) {
                    // On success the per-attempt callback gets null instead of the body. Only
                    // failures pass their response text.
                    onceResultCallback?.invoke(null, code)
                    QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====请求成功===>response(${code}):${response}")
                    //===1.备用域名json数据的处理===
                    //===存储备用域名数据使用===
                    if (response.isNullOrBlank()) {
                        // A blank success body clears the cached config, so a later
                        // all-servers-failed fallback finds no cached data.
                        if (isUseCacheJson!!) QyNetUtilsTool.instance.removeSharePreferenceData(
                            mContext,
                            KeyBackupDomainConfigJson
                        )
                        QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====删除缓存")
                    } else {
                        // A non-blank body replaces the cached config whenever caching is enabled.
                        if (isUseCacheJson!!) QyNetUtilsTool.instance.putSharePreferenceStr(
                            mContext,
                            KeyBackupDomainConfigJson,
                            response
                        )
                        QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====更新缓存")
                    }
                    //===解析备用域名数据使用===
                    val bakupSpJsonStrData = if (isUseCacheJson!!) QyNetUtilsTool.instance.getSharePreferenceStr(
                        mContext,
                        KeyBackupDomainConfigJson
                    ) else response
                    // With caching on, the value just written (or removed) is read back from
                    // preferences. With caching off, the raw response is parsed directly.
                    parseBackupDomainDataToList(bakupSpJsonStrData)
                    //===回调备用域名数据===
                    runOnUiThreadIfNeeded(finalCallback)
                } else {
                    // Each failed server is reported once. For example, with two servers both
                    // failing, this callback runs twice, then the index-2 call takes the cache
                    // branch and finalCallback runs once.
                    onceResultCallback?.invoke(response, code)
                    QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====请求报错==>curDomainIndex:${curDomainIndex}")
                    // The recursion advances the index by one. The chain ends at the first success
                    // or when the index reaches the array size, so finalCallback is reached once
                    // per chain.
                    initForBackupDomainDataCore(
                        requestBackUpUrlAddress,
                        selfUserAgent,
                        newHeaderMap,
                        selfSaasConfig,
                        isUseCacheJson,
                        curDomainIndex + 1,
                        onceResultCallback,
                        finalCallback
                    )
                }
            }
        }
    }

    /**
     * 解析备用域名数据使用（或通过设置接口：[setBackupDomainDataToListParser]进一步处理）
     * @param jsonStr 需要被解析的json字符串【目前默认已知格式：{"备用域名key":{"domains":["备用域名1","备用域名2"]}}】
     */
    internal fun parseBackupDomainDataToList(jsonStr: String?) {
        // Any exception from either parser is caught and logged. Entries merged before the
        // exception stay in the map.
        try {
            // A custom parser fully replaces the default one and receives the live map to fill in
            // place.
            if (null != onQyNetBackupDomainDataToListParser) {
                onQyNetBackupDomainDataToListParser!!.onExecBackupDomainDataToList(
                    jsonStr,
                    backUpKeyCorrespondBackUpUrlMap
                )
            } else {
                // Default format: each top-level key maps to an object whose "domains" array lists
                // backup hosts for that key. Keys without a non-empty array are skipped.
                val jsonObj = QyNetUtilsTool.instance.fromJsonToObj(jsonStr)
                jsonObj?.keys()?.forEach { Key ->
                    if (Key != null && Key.isNotEmpty()) {
                        val perObj = jsonObj.optJSONObject(Key)
                        if (perObj != null && perObj.has("domains")) {
                            (perObj.optJSONArray("domains"))?.let { domainsAry ->
                                if (domainsAry.length() > 0) {
                                    (backUpKeyCorrespondBackUpUrlMap[Key]
                                        ?: ArrayList<String>()).apply {
                                        // Existing entries keep their order and new hosts are
                                        // appended only if absent. For example, existing [a, b]
                                        // plus incoming [b, c] gives [a, b, c].
                                        for (index in 0 until domainsAry.length()) {
                                            // A non-string entry fails this cast. The exception
                                            // aborts the remaining keys and is caught below.
                                            val sVal = domainsAry[index] as String?
                                            if (sVal != null && !this.contains(sVal))
                                                this.add(sVal)
                                        }
                                        // Storing the list back is needed for keys seen for the
                                        // first time. For existing keys it is the same list.
                                        backUpKeyCorrespondBackUpUrlMap[Key] = this
                                    }
                                }
                            }
                        }
                    }
                }
            }
            QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====解析备用域名数据使用==>jsonStr:${if (jsonStr != null) true else false}==>backUpKeyCorrespondBackUpUrlMap:${backUpKeyCorrespondBackUpUrlMap.size}")
        } catch (e: Exception) {
            QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====解析备用域名数据报错==>Exception:${e.message}")
        }
    }

    /**
     * 在需要的情况下使用Runnable()更新主线程
     */
    internal fun runOnUiThreadIfNeeded(callback: (() -> Unit)?) {
        // The callback is posted to the current activity when one is alive. Otherwise it runs on
        // whatever thread called this method.
        val activity = QyNetRequester.instance.curActivity
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            // runOnUiThread runs the callback immediately when already on the UI thread and posts
            // it otherwise.
            activity.runOnUiThread { callback?.invoke() }
        } else {
            callback?.invoke()
        }
    }

    /**
     * 是否能获取Err的Url的备用域名（[replaceIndex]需小于对应备用域名集合的大小）
     */
    fun canGetErrUrlBackUpHost(errHostName: String?, replaceIndex: Int): Boolean {
        // Maps the original host to its backup key, then to that key's list, and checks that the
        // index is inside it. For example, index 2 with a list of two hosts gives false, as does
        // an unknown host.
        return errHostName?.let { domainCorrespondBackUpKeyMap?.get(it) }
            ?.let { backUpKeyCorrespondBackUpUrlMap[it] }?.let { !it.isNullOrEmpty() && it.size > replaceIndex }
            ?: false
    }

    /**
     * 检查加载替换的备用网页域名Url是否能处理【检查待加载的原始域名Url处理】
     * @return 返回：被checked后，需要被加载的链接（传入为空则返回空）
     */
    fun checkLoadReplaceWebUrl(loadUrlStr: String?): String? {
        // A blank or null input returns null. Any other input comes back unchanged unless its path
        // has a recorded backup.
        if (loadUrlStr?.isNotBlank() == true) {
            val loadUri = QyNetUtilsTool.instance.safeConvertToUri(loadUrlStr)
            val errUrlPath = loadUri?.encodedPath
            if (!errUrlPath.isNullOrBlank()) {
                // The host key is scheme plus host with no port, the same form stored by
                // handleWebLoadUrlError. URLs that differ only by port share an entry.
                val reqHostName = "${loadUri!!.scheme}://${loadUri.host}"
                //===检查是否回调备用域名人工修复==== Path:域名Url path Value:原始域名Host
                if (reqErrOriginHostMap.isNotEmpty() && !requestErrorUrlMap.containsKey(
                        errUrlPath
                    )
                ) {
                    // When another path of the same original host has already switched, this new
                    // path copies that index, so it starts on the same backup host. Map iteration
                    // order decides which record is used if several match.
                    for (it in reqErrOriginHostMap.keys) {
                        //携带path原始域名相同，找此原始请求错误（对应备用域名次数）
                        if (reqErrOriginHostMap[it] == reqHostName) {
                            val first = requestErrorUrlMap[it]
                            if (first != null) {
                                //回填当前Path应用的原本错误路径保存
                                requestErrorUrlMap[errUrlPath] = first
                                reqErrOriginHostMap[errUrlPath] = reqHostName
                                break
                            }
                        }
                    }
                }

                val errOriginHost = reqErrOriginHostMap[errUrlPath]
                // A host-only HttpUrl prints with a trailing slash. That slash is trimmed before
                // the path is appended below.
                val reqNewUrlHost = if (!errOriginHost.isNullOrBlank()) getErrUrlBackUpHost(errOriginHost, errUrlPath)?.toString() else null
                if (!reqNewUrlHost.isNullOrBlank()) {
                    val reqQuery = loadUri.encodedQuery ?: ""
                    // The backup host is trimmed of its final slash, the encoded path is appended,
                    // and any triple slash is collapsed to two.
                    var reqLink = ("${if (reqNewUrlHost.endsWith("/")) reqNewUrlHost.substring(0, reqNewUrlHost.length - 1) else reqNewUrlHost}${errUrlPath}").replace("///", "//")
                    // The original encoded query is appended with "?" or, if the link already
                    // contains one, with "&".
                    reqLink = "${reqLink}${if (reqQuery.isNotBlank()) "${if (reqLink.contains("?")) "&" else "?"}${reqQuery}" else ""}"
                    val resultLink = if (reqLink.isNotBlank()) reqLink else loadUrlStr
                    QyNetUtilsTool.instance.logPrintln("=============>需要替换加载的网页域名重试链接:${resultLink}")
                    return resultLink
                }
            }
            // Paths with no recorded failure load unchanged.
            return loadUrlStr
        } else {
            return null
        }
    }

    /**
     * 清除备用域名的记录
     * @param isReqSuccess 是否请求成功【true：成功后走下来只需要判断==>true】
     * @param errUrlPath 请求的错误路径
     *
     */
    fun clearErrBackUpRecord(errUrlPath: String?, isReqSuccess: Boolean) {
        try {
            if (!errUrlPath.isNullOrBlank()) {
                // With reuse on, a success keeps the record, so later loads of that path stay on
                // the working backup. Otherwise both entries are dropped and the next load goes
                // back to the original host.
                if (isReqSuccess && true == isReuseLastOkBackupDomain) {
                    //===Skip===
                    QyNetUtilsTool.instance.logPrintln("==========清除备用域名=====>skip", true)
                } else {
                    requestErrorUrlMap.remove(errUrlPath)
                    reqErrOriginHostMap.remove(errUrlPath)
                }
            }
        } catch (e: Exception) {
            QyNetUtilsTool.instance.logPrintln("==========清除备用域名异常=====>${e.message}")
        }
    }

    /**
     * 注销启用备用域名的能力
     */
    fun disableBackupDomainAbility() {
        // Afterwards isEnabledBackupDomainAbility is false, and initForBackupDomainDataCore throws
        // until an enable method runs again. The custom parser and the two flags are kept.
        requestBackUpServerAddressAry = null
        domainCorrespondBackUpKeyMap = null
        backUpKeyCorrespondBackUpUrlMap.clear()
        requestErrorUrlMap.clear()
        reqErrOriginHostMap.clear()
    }

    /**
     * 启用备用域名数据请求
     * @param requestBackUpServerAddressAry 请求备用域名的json地址
     * @param requestBackUpUrlAddress 请求备用地址（eg:website/getBackUpJson）
     * @param domainCorrespondBackUpKeyMap 原始域名（key）所对应的备用域名key（value）
     * @param isReuseLastOkBackupDomain 是否复用上一次成功的备用域名【默认启用 true】【启用后会影响比如实现主备用域名的切换操作】
     * @param callback 处理完后的主线程回调【在Activity Not Finish or Last One Destroy】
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
        onceResultCallback: ((response: String?, code: Int) -> Unit)? = null,
        callback: (() -> Unit)? = null
    ) {
        // The flags and tables are stored before the fetch starts, so lookups already work with
        // any previously merged hosts while the request runs.
        this.requestBackUpServerAddressAry = requestBackUpServerAddressAry
        this.domainCorrespondBackUpKeyMap = domainCorrespondBackUpKeyMap
        this.isReuseLastOkBackupDomain = isReuseLastOkBackupDomain
        this.isUnifiedSwitchApiBackupDomain = isUnifiedSwitchApiBackupDomain
        QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====启用设置备用域名数据==>isReuseLastOkBackupDomain:${this.isReuseLastOkBackupDomain}==>isUnifiedSwitchApiBackupDomain:${this.isUnifiedSwitchApiBackupDomain}")
        // The fetch always starts from the first server.
        initForBackupDomainDataCore(
            requestBackUpUrlAddress,
            selfUserAgent,
            selfHeaderMap,
            selfSaasConfig,
            isUseCacheJson,
            0,
            onceResultCallback,
            callback
        )
    }

    /**
     * 获取Err的Url的备用域名【errUrlPath：[requestErrorUrlMap]、[reqErrOriginHostMap]中的key】
     */
    fun getErrUrlBackUpHost(errHostName: String?, errUrlPath: String): HttpUrl? {
        return try {
            // A path with no index fails this !!, an index past the list's end fails the access,
            // and an invalid host string fails toHttpUrl. All three are caught and give null.
            val getErrIndex = requestErrorUrlMap[errUrlPath]!!
            // The host is resolved through two maps: original host to backup key, then backup key
            // to host list.
            val reqErrBackUpDomainList: ArrayList<String>? = (domainCorrespondBackUpKeyMap?.get(errHostName)?.let { backUpKeyCorrespondBackUpUrlMap[it] })
            if (reqErrBackUpDomainList == null || reqErrBackUpDomainList.isNullOrEmpty()) null else {
                reqErrBackUpDomainList[getErrIndex].toHttpUrl()
            }
        } catch (e: Exception) {
            // The log runs inside apply on null, so the expression still evaluates to null.
            null.apply { QyNetUtilsTool.instance.logPrintln("==========获取备用域名异常=====>${e.message}") }
        }
    }

    /**
     * 处理网页加载错误
     * @param errorCode 错误code（参考：[ERROR_UNKNOWN]）
     * @param description 错误信息（eg:net::ERR_CONNECTION_RESET）
     *
     */
    fun handleWebLoadUrlError(
        errorCode: Int,
        description: String?,
        failingUrl: String?,
        retryErrCodeAry: ArrayList<Int>? = arrayListOf(
            ERROR_UNKNOWN,
            ERROR_HOST_LOOKUP,
            ERROR_UNSUPPORTED_AUTH_SCHEME,
            ERROR_AUTHENTICATION,
            ERROR_PROXY_AUTHENTICATION,
            ERROR_CONNECT,
            ERROR_IO,
            ERROR_TIMEOUT,
            ERROR_REDIRECT_LOOP,
            ERROR_UNSUPPORTED_SCHEME,
            ERROR_FAILED_SSL_HANDSHAKE,
            ERROR_BAD_URL,
            ERROR_FILE,
            ERROR_FILE_NOT_FOUND,
            ERROR_TOO_MANY_REQUESTS,
            ERROR_UNSAFE_RESOURCE
        ),
        onExecRetryLoad: (String) -> Unit,
        finallyWebLoadError: () -> Unit
    ) {
        // Every error with a non-blank URL is logged, including resource URLs that are filtered
        // out next.
        if (failingUrl?.isNotBlank() == true) QyNetUtilsTool.instance.logPrintln("=============>加载网页页面出错了($failingUrl)==$errorCode==>$description")
        //===跳过图片、视频、css等资源文件===
        if (!failingUrl.isNullOrBlank() && (failingUrl == "/" || failingUrl.endsWith(
                ".png",
                ignoreCase = true
            ) || failingUrl.endsWith(".jpg", ignoreCase = true) || failingUrl.endsWith(
                ".jpeg",
                ignoreCase = true
            ) || failingUrl.endsWith(".gif", ignoreCase = true) || failingUrl.endsWith(
                ".bmp",
                ignoreCase = true
            ) || failingUrl.endsWith(".js", ignoreCase = true) || failingUrl.endsWith(
                ".css",
                ignoreCase = true
            ))
        ) return
        // Image, script and stylesheet URLs, and a bare "/", have already returned without calling
        // either callback. Here a null or empty code list means every error code is retried.
        if (failingUrl != null && QyNetUtilsTool.instance.isUrlLink(failingUrl) && if (!retryErrCodeAry.isNullOrEmpty()) retryErrCodeAry.contains(
                errorCode
            ) else true
        ) {
            QyNetUtilsTool.instance.logPrintln("=============>检测是否执行替换网页域名重试:($failingUrl)")
            //===过滤错误的PathUrl(目前看都是path)===
            val pathUri = QyNetUtilsTool.instance.safeConvertToUri(failingUrl)
            val errUrlPath = pathUri?.encodedPath
            // A URL without a path cannot be keyed, so it goes straight to the final error.
            if (errUrlPath.isNullOrBlank()) finallyWebLoadError()
            else {
                //===计算错误重试次数【报错获取备用域名应对使用】===
                val nextIndex =
                    if (requestErrorUrlMap.containsKey(errUrlPath)) (requestErrorUrlMap[errUrlPath]!! + 1) else 0
                //===保存当前Path应用的原本错误域名路径【注意不是备用域名】===
                if (!reqErrOriginHostMap.containsKey(errUrlPath))
                    // The origin is stored only on the first failure, so later failures on a
                    // backup still count against the original host. For example, with origin A and
                    // backups [B, C], a first failure retries B, a failure on B retries C, and a
                    // failure on C finds index 2 out of range and gives up.
                    reqErrOriginHostMap[errUrlPath] = "${pathUri!!.scheme}://${pathUri.host}"
                //===跳出：没有备用域名数据（清除原本错误域名数据）===
                if (!canGetErrUrlBackUpHost(
                        reqErrOriginHostMap[errUrlPath],
                        nextIndex
                    )
                ) {
                    // Clearing with false always removes both entries, so a later load of this
                    // path starts again from the first backup.
                    clearErrBackUpRecord(errUrlPath, false)
                    finallyWebLoadError()
                } else {
                    //===保存计数===
                    requestErrorUrlMap[errUrlPath] = nextIndex
                    //===替换执行重试链接===
                    if (requestErrorUrlMap.containsKey(errUrlPath)) {
                        val reqNewUrlHost = getErrUrlBackUpHost(reqErrOriginHostMap[errUrlPath], errUrlPath)?.toString()
                        if (!reqNewUrlHost.isNullOrBlank()) {
                            // pathUri is non-null here because a non-blank path was read from it.
                            val reqQuery = pathUri!!.encodedQuery ?: ""
                            var reqLink = ("${if (reqNewUrlHost.endsWith("/")) reqNewUrlHost.substring(0, reqNewUrlHost.length - 1) else reqNewUrlHost}${errUrlPath}").replace("///", "//")
                            reqLink = "${reqLink}${if (reqQuery.isNotBlank()) "${if (reqLink.contains("?")) "&" else "?"}${reqQuery}" else ""}"
                            QyNetUtilsTool.instance.logPrintln("=============>可以重试加载的网页域名重试链接:$reqLink")
                            // The retry link keeps the failing URL's path and query on the next
                            // backup host.
                            onExecRetryLoad(reqLink)
                        } else {
                            finallyWebLoadError()
                        }
                    } else {
                        finallyWebLoadError()
                    }
                }
            }
        } else {
            // Error codes outside the list invoke neither callback, so the caller's normal error
            // handling is left untouched.
            QyNetUtilsTool.instance.logPrintln("=============>Skip 检查替换网页域名重试:($failingUrl)")
        }
    }

    /**
     * 是否有启用过备用域名能力（即：是否设置过备用域名数据）
     */
    fun isEnabledBackupDomainAbility(): Boolean {
        // Both tables must be non-empty. A direct enable with an empty host map, or a fetch that
        // parsed nothing, reports false.
        return !domainCorrespondBackUpKeyMap.isNullOrEmpty() && backUpKeyCorrespondBackUpUrlMap.isNotEmpty()
    }

    /**
     * 加载重试域名组合HttpUrl
     */
    fun loadRetryHttpUrlByDomainAndPath(reqHostName: String?, encodedPath: String?): HttpUrl? {
        // Returns the backup host from the list, without the path, and only for a path that has a
        // recorded index. A blank host or path gives null.
        val reqNewUrlHost = if(!reqHostName.isNullOrBlank() && !encodedPath.isNullOrBlank()) {
            //===checked统一切换接口备用域名===
            if (true == isUnifiedSwitchApiBackupDomain) {
                //===检查原始域名是否有备用域名人工修复线路===
                if (reqErrOriginHostMap.isNotEmpty() && !requestErrorUrlMap.containsKey(encodedPath)) {
                    // This matches stored origins against reqHostName exactly, so the caller must
                    // pass the same scheme-plus-host form stored on failure.
                    for (it in reqErrOriginHostMap.keys) {
                        //携带path原始域名相同，找此原始请求错误（对应备用域名次数）
                        if (reqErrOriginHostMap[it] == reqHostName) {
                            val first = requestErrorUrlMap[it]
                            if (first != null) {
                                //回填当前Path应用的原本错误路径保存
                                requestErrorUrlMap[encodedPath] = first
                                reqErrOriginHostMap[encodedPath] = reqHostName
                                break
                            }
                        }
                    }
                }
            }
            // Without a recorded index no lookup is attempted, which also avoids the caught !!
            // failure inside getErrUrlBackUpHost.
            if (requestErrorUrlMap.containsKey(encodedPath)) getErrUrlBackUpHost(reqHostName, encodedPath) else null
        } else null
        return reqNewUrlHost
    }

    //===回调备用域名json数据解析（提供给使用方自定义解析-在[parseBackupDomainDataToList]中会调用！）===
    fun setBackupDomainDataToListParser(parser: OnQyNetBackupDomainDataToListParser?) {
        // The parser applies to every later parse, including the cache fallback. Passing null
        // restores the built-in format.
        this.onQyNetBackupDomainDataToListParser = parser
    }

    /**
     * 启用设置备用域名数据【使用直接设置的接口[backUpKeyCorrespondBackUpUrlMap]，不会触发[requestBackUpServerAddressAry]列表的请求】
     * @param domainCorrespondBackUpKeyMap 原始域名（key）所对应的备用域名key（value）
     * @param backUpKeyCorrespondBackUpUrlMap 该备用域名key（key）所对应的备用域名集合（value）
     * @param isReuseLastOkBackupDomain 是否复用上一次成功的备用域名【默认启用 true】【启用后会影响比如实现主备用域名的切换操作】
     * @param isUnifiedSwitchApiBackupDomain 统一切换接口加载备用域名【true：enable】
     * @param callback 处理完后的回调
     */
    fun enableBackupDomainAbility(
        domainCorrespondBackUpKeyMap: HashMap<String, String>,
        backUpKeyCorrespondBackUpUrlMap: HashMap<String, ArrayList<String>>,
        isReuseLastOkBackupDomain: Boolean? = true,
        isUnifiedSwitchApiBackupDomain: Boolean? = true,
        callback: (() -> Unit)? = null
    ) {
        // The server array is left as it was, so no fetch happens and any earlier fetch settings
        // remain.
        this.domainCorrespondBackUpKeyMap = domainCorrespondBackUpKeyMap
        // This replaces the table with the caller's map rather than merging into it. Later parses
        // then add into that same caller-owned map.
        this.backUpKeyCorrespondBackUpUrlMap = backUpKeyCorrespondBackUpUrlMap
        this.isReuseLastOkBackupDomain = isReuseLastOkBackupDomain
        this.isUnifiedSwitchApiBackupDomain = isUnifiedSwitchApiBackupDomain
        QyNetUtilsTool.instance.logPrintln("====initForBackupDomainData====直接设置备用域名数据==>isReuseLastOkBackupDomain:${this.isReuseLastOkBackupDomain}==>isUnifiedSwitchApiBackupDomain:${this.isUnifiedSwitchApiBackupDomain}==>backUpKeyCorrespondBackUpUrlMap:${this.backUpKeyCorrespondBackUpUrlMap.size}")
        // The callback runs at once on the calling thread, not through runOnUiThreadIfNeeded.
        callback?.invoke()
    }
}
