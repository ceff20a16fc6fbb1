/*
 * Wraps every OkHttp call made through QyNetRequester. On the way out, disposeRequest may replace
 * scheme, host and port with a fallback domain and adds cookie, user token, User-Agent, SaaS and
 * common headers; flow control can then reject the call. On the way back, disposeResponse
 * decompresses and logs the body, caches a SaaS token from the headers and wraps successful JSON
 * into a code/data/msg envelope. A QyNetOnceRequestBean is created per encoded path in
 * disposeRequest, filled in along the way and paired with a state in QyNetRequester's
 * pendingTrackReportMap. execReportApiCallFun posts that record to the track listeners once, or
 * parks the report while a backup domain may still be tried.
 */
package com.qy.net.requester

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.qy.net.requester.QyNetRequester.PendingTrackReportState
import com.qy.net.requester.bean.QyNetErrResultException
import com.qy.net.requester.bean.QyNetOnceRequestBean
import com.qy.net.requester.bean.QyNetOnceRequestTag
import com.qy.net.requester.bean.QyNetSaasConfigBean
import io.airlift.compress.zstd.ZstdInputStream
import org.brotli.dec.BrotliInputStream
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import io.reactivex.Observable
import com.qy.net.requester.tools.QyNetUtilsTool
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.URI
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream

/**
 * 对请求响应进行拦截处理
 */
internal class QyNetInternalInterceptor : Interceptor {

    /**
     * Tracking records keyed by encoded URL path, not by request, so a later call on the same path
     * replaces the earlier entry. execReportApiCallFun removes an entry only if it is still the
     * object it reported. A ConcurrentHashMap is used because interceptor calls can run at the
     * same time on several OkHttp threads.
     */
    private var qyNetOnceRequestBeanMap: MutableMap<String, QyNetOnceRequestBean> = ConcurrentHashMap()

    /**请求ID生成器*/
    private val requestIdGenerator = AtomicLong(0)



    /**
     * 对原始请求处理
     */
    private fun disposeRequest(request: Request): Request {
        // Both variables live outside the try so that, if any later step throws, the return line
        // falls back to the furthest request already built.
        var newRequest: Request? = null
        var finalRequest: Request? = null
        val isGateWayReq = isGateWayRequest(request)
        try{
            val httpUrl=request.url //原始请求url解析的HttpUrl
            val onceRequestTag = try{
                request.tag(QyNetOnceRequestTag::class.java)  //用于获取当次请求tag，区分当次请求的时候用
            }catch (_:Exception){null}
            // A tag attached to this request wins; otherwise the shared commonRequestTag from the
            // init config applies.
            val finalOnceRequestTag = onceRequestTag ?: QyNetRequester.instance.initConfig.commonRequestTag //如果请求附带了元信息，则使用附带的元数据
            //每次请求都生成requestId，并记录请求开始时间
            val requestId = requestIdGenerator.incrementAndGet()
            // Opens the tracking record. response_time holds the start timestamp until the report
            // lambda in execReportApiCallFun turns it into an elapsed duration.
            qyNetOnceRequestBeanMap[httpUrl.encodedPath]=QyNetOnceRequestBean(
                request_id=requestId,
                response_time=System.currentTimeMillis()
            )
            // The pending state carries the same id, so execReportApiCallFun can tell whether a
            // state it finds belongs to this request or to an older call on the same path.
            QyNetRequester.instance.pendingTrackReportMap[httpUrl.encodedPath]=PendingTrackReportState(requestId=requestId)
            QyNetRequester.instance.setLastRequestUrl(httpUrl.encodedPath)
            //获取域名自动更换后的地址
            val httpUrlFinal:HttpUrl?=
                QyNetRequester.instance.loadRetryHttpUrlByDomainAndPath(
                    (if (httpUrl.port > 0 && 80!=httpUrl.port && 443!=httpUrl.port) "${httpUrl.scheme}://${httpUrl.host}:${httpUrl.port}" else "${httpUrl.scheme}://${httpUrl.host}"),
                    httpUrl.encodedPath
                )
            if(httpUrlFinal!=null){
                newRequest=request.newBuilder()
                    .url(httpUrl.newBuilder()
                        .scheme(httpUrlFinal.scheme) //重置该次请求中使用的 Scheme
                        .host(httpUrlFinal.host)  //重置该次请求中使用的域名或 IP
                        .port(httpUrlFinal.port) //重置该次请求中使用的端口号
                        .build()).build()
            }
            val targetRequest=newRequest?:request
            val httpUrl2=targetRequest.url //替换后的请求url解析的HttpUrl
            val urlPathNoMidHost=httpUrl2.toUri() //去除域信息的URI
            val requestBody = targetRequest.body
            var requestBodyCopy : String? = null
            // The body is copied only when the tag does not block param tracking.
            // readRequestBodySnapshot writes the body into its own Buffer.
            if (requestBody != null && true != finalOnceRequestTag.isBlockRequestParamTrack) {
                // The charset comes from the Content-Type parameter, with UTF-8 when it is absent.
                val charset = requestBody.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                requestBodyCopy = readRequestBodySnapshot(requestBody, charset)
            }
            //转换成文本类型
            var reqParams = "NULL"
            val requestMediaType = requestBody?.contentType()
            if (requestMediaType != null) {
                // reqParams only feeds the log line at the end. "NULL" stays for requests without
                // a body or content type. Text bodies use the snapshot, or a blocked summary when
                // there is no snapshot, and other media types log a fixed placeholder.
                reqParams = if (QyNetUtilsTool.instance.isTextType(urlPathNoMidHost.path, requestMediaType)) {
                    requestBodyCopy ?: QyNetBodySnapshotPolicy.blockedSummary("request_param")
                } else {
                    // 如果对于其它的如二进制文件类型则不必打印
                    "maybe [file part], too large too print, ignored!"
                }
            }
            qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply {
                // api_name is the last path segment; for example, /v1/user/info gives info.
                api_name=if (httpUrl.pathSegments.isEmpty()) "" else httpUrl.pathSegments[httpUrl.pathSegments.size - 1]
                // request_param falls back from the body snapshot to the URL query string and then
                // to a fixed hint, so GET parameters are still recorded.
                request_param=if (true==finalOnceRequestTag.isBlockRequestParamTrack) QyNetBodySnapshotPolicy.blockedSummary("request_param") else (requestBodyCopy ?: urlPathNoMidHost.query ?: "请看哈url上是否有参数")
                request_url=httpUrl2.toString()
                // server_host drops the port, unlike the base string used for the domain lookup.
                server_host=httpUrl2.scheme + "://" + httpUrl2.host
                try {
                    // This is a blocking DNS lookup on the calling thread. A failure only clears
                    // server_ip and does not stop the request.
                    val hostAddress = InetAddress.getByName(httpUrl2.host).hostAddress
                    server_ip=hostAddress ?: ""
                } catch (ipErr: Exception) {
                    QyNetUtilsTool.instance.logPrintln("====load===>realIpErr:${ipErr.message}", true)
                    server_ip=""
                }
            }
            // The builder is created lazily by the first header that has to be added, so a request
            // that needs nothing added passes on unchanged.
            var builder: Request.Builder? = null
            // Header names present before any additions. Checking this set keeps caller-supplied
            // Cookie, User-Agent, user token and common headers. The SaaS headers below skip the
            // check, and header() replaces any existing value.
            val tempHeaders = targetRequest.headers.names()
            //如果cookie不为空，则携带上
            val curCookieStr = QyNetUtilsTool.curCookieStrMap[httpUrl2.host]
            if(!curCookieStr.isNullOrBlank()&&!tempHeaders.contains("Cookie")){
                builder = builder ?: targetRequest.newBuilder()
                builder!!.header("Cookie", curCookieStr)
                if(!isGateWayReq)QyNetUtilsTool.instance.logPrintln("=======Header==SetCookie====>${curCookieStr}",true)
            }
            //如果userToken值不为空，则携带上
            QyNetRequester.instance.qyUserTokenInfo
                .takeIf { !it.isNullOrEmpty()&&it.size>1&&!it[0].isNullOrBlank()&&!it[1].isNullOrBlank()&&!tempHeaders.contains(it[0]) }
                ?.let { userTokenInfo ->
                    builder = builder ?: targetRequest.newBuilder()
                    // qyUserTokenInfo is read as a pair: index 0 is the header name and index 1
                    // its value. Fewer than two entries, a blank part, or a name the request
                    // already carries skips it.
                    builder!!.header(userTokenInfo[0] as String, userTokenInfo[1] as String)
                    if(!isGateWayReq)QyNetUtilsTool.instance.logPrintln("=======Header==SetQyUserTokenInfo====>${userTokenInfo}",true)
                }
            //如果全局特殊userAgent存在，则携带上
            if(!QyNetRequester.instance.commonUserAgent.isNullOrBlank()&&!tempHeaders.contains("User-Agent")){
                builder = builder ?: targetRequest.newBuilder()
                builder!!.header("User-Agent",QyNetRequester.instance.commonUserAgent!!)
                if(!isGateWayReq)QyNetUtilsTool.instance.logPrintln("=======Header==SetCommonUserAgent====>${QyNetRequester.instance.commonUserAgent}",true)
            }
            //如果请求附带了元信息，则使用附带的元数据
            val saaSConfigBean = try{
                request.tag(QyNetSaasConfigBean::class.java)
            }catch (_: Exception){null}
            // A SaaS config from a tag is also registered in the SaaS manager's custom list, and
            // addIfAbsent keeps it from being added twice. Without a tag, the common config from
            // init is used, and when that is null no SaaS headers are added.
            val saaSConfigBeanFinal = saaSConfigBean?.also {
                QyNetRequester.instance.qyNetSaasManager.customSaasConfigList.addIfAbsent(it)
            } ?: QyNetRequester.instance.initConfig.commonSaasConfig
            //初始化基础的appId和productLine
            saaSConfigBeanFinal?.apply {
                if(!appIdKey.isNullOrBlank()&&!appIdVal.isNullOrBlank()){
                    builder = builder ?: targetRequest.newBuilder()
                    builder!!.header(appIdKey, appIdVal)
                }
                if(!productLineKey.isNullOrBlank()&&!productLineVal.isNullOrBlank()){
                    builder = builder ?: targetRequest.newBuilder()
                    builder!!.header(productLineKey, productLineVal)
                }
                // The cached token is looked up by the appIdVal and productLineVal pair, the same
                // pair disposeResponse uses when it stores a token from a response header.
                QyNetRequester.instance.getCacheSaasToken(appIdVal,productLineVal).let { curSassToken ->
                    if(!curSassToken.isNullOrBlank()&&!tokenReqKey.isNullOrBlank()){
                        builder = builder ?: targetRequest.newBuilder()
                        builder!!.header(tokenReqKey, curSassToken)
                    }
                }
            }
            //如果公共header存在而且不为空，则携带上
            QyNetRequester.instance.commonHeaderMap?.also {
                val commonHeaderMap=it
                // The builder is created once the map is non-empty, even if every entry is then
                // skipped; building it then yields an equivalent request.
                if(commonHeaderMap.isNotEmpty()){
                    builder = builder ?: targetRequest.newBuilder()
                    for ((key, value) in commonHeaderMap) {
                        if(key.isNotEmpty()&&value.isNotEmpty()&&!tempHeaders.contains(key)){
                            builder!!.header(key, value)
                            if(!isGateWayReq)QyNetUtilsTool.instance.logPrintln("=======Header==SetCommonHeaderMap====>${key}:${value}",true)
                        }
                    }
                }
            }
            // With no header added, the host-swapped or original request goes on as it is.
            finalRequest=builder?.run { build()?:run { targetRequest } }?:targetRequest
            QyNetUtilsTool.instance.logPrintln("========开始请求==(${targetRequest.url})==Method:${targetRequest.method}${if(isGateWayReq)"网关" else ""}==Header:${finalRequest.headers.toString().replace("\n","，")}")
            // Parameters are logged only for non-GET methods, since a GET carries them in the URL
            // already printed on the line above.
            if(!targetRequest.method.equals("GET",true)){
                QyNetUtilsTool.instance.logPrintln("=======(${targetRequest.url.encodedPath})==>参数:${reqParams}")
            }
        }catch (e: Exception){
            if (QyNetRequester.instance.initConfig.isDebug) e.printStackTrace()
            // The failure log names the host-swapped request if one had been built.
            val errRequest = newRequest ?: request
            QyNetUtilsTool.instance.logPrintln("========开始请求==(${errRequest.url})==Method:${errRequest.method}${if(isGateWayReq)"网关" else ""}==出现异常==>${e.message}")
        }
        // A failure here never blocks the call: the furthest request built is returned, down to
        // the untouched original.
        return finalRequest ?: newRequest ?: request
    }

    /**
     * Gateway requests are marked by an isGateWayRequest header equal to exactly YES, compared
     * case-sensitively. In this class the flag only mutes per-header logs and adds a marker to
     * other log lines.
     */
    private fun isGateWayRequest(request: Request?): Boolean = "YES" == request?.header("isGateWayRequest")

    /**
     * The declared length is checked first so an oversized body is not copied. It can be -1 when
     * unknown or when contentLength throws, so the size actually written to the buffer is checked
     * again.
     */
    private fun readRequestBodySnapshot(requestBody: RequestBody, charset: Charset): String? {
        val contentLength = requestBody.safeContentLength()
        if (!QyNetBodySnapshotPolicy.canReadSnapshot(contentLength)) {
            return QyNetBodySnapshotPolicy.omittedSummary("request", contentLength)
        }
        val copyBuffer = Buffer()
        requestBody.writeTo(copyBuffer)
        val actualBytes = copyBuffer.size
        if (!QyNetBodySnapshotPolicy.canReadSnapshot(actualBytes)) {
            return QyNetBodySnapshotPolicy.omittedSummary("request", actualBytes)
        }
        // readString consumes the local buffer only, decoding with the charset from the
        // Content-Type.
        return copyBuffer.readString(charset)
    }

    /**
     * Measures characters, not bytes, before applying the same snapshot policy used for request
     * bodies.
     */
    private fun responseTextSnapshot(responseText: String): String {
        val textLength = responseText.length.toLong()
        return if (!QyNetBodySnapshotPolicy.canReadSnapshot(textLength)) {
            QyNetBodySnapshotPolicy.omittedSummary("response", textLength)
        } else {
            responseText
        }
    }

    /**
     * -1 matches OkHttp's convention for an unknown length.
     */
    private fun RequestBody.safeContentLength(): Long = try {
        contentLength()
    } catch(_: Exception) {
        -1L
    }

    /**
     * 对原始响应处理
     */
    private fun disposeResponse(response: Response): Response {
        // responseClone is rebuilt from the response and shares its body. Code and headers are
        // read from it, while every returned response is built from the original response.
        var responseClone=response.newBuilder().build()
        val httpUrl=response.request.url //原始请求url解析的HttpUrl
        val isGateWayReq= isGateWayRequest(response.request)
        // -1024 stays as the code in the thrown exception if the failure comes before the real
        // code is read.
        var httpCode=-1024
        try{
            httpCode=responseClone.code
            qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply {  http_code=httpCode }
            // Header names are lowercased so that lookups such as x-ca-error-message and the token
            // key match whatever case the server sent. The same map goes to flow control and to
            // the track report.
            val headMultiMap=responseClone.headers.toMultimap().mapKeys { it.key.lowercase(Locale.ROOT) }  //全部key转小写
            //限流处理
            QyNetRequester.instance.qyNetFlowController.handleFlowControlProcessing(
            url = httpUrl,
            httpCode = httpCode,
            responseHeaderMap = headMultiMap
            )
            //从header中获取token
            val saaSConfigBeanFinal = try{
                val saaSConfigBean = response.request.tag(QyNetSaasConfigBean::class.java)
                saaSConfigBean
            }catch (e: Exception){null} ?: QyNetRequester.instance.initConfig.commonSaasConfig
            //初始化token
            saaSConfigBeanFinal?.also { saaSConfigBean ->
                val curSassTokenKey = saaSConfigBean.tokenResKey?.lowercase(Locale.ROOT)
                // The configured response token header name is lowercased to match headMultiMap.
                // Only its first value is cached, under the appId and productLine pair that
                // disposeRequest reads.
                if(!curSassTokenKey.isNullOrBlank()&&headMultiMap.containsKey(curSassTokenKey)){
                    if((headMultiMap[curSassTokenKey]?.isNotEmpty())==true){
                        val sassTokenFirst = headMultiMap[curSassTokenKey]?.get(0)
                        QyNetRequester.instance.putCacheSaasToken(saaSConfigBean.appIdVal,saaSConfigBean.productLineVal,sassTokenFirst)
                    }
                }
            }
            val responseBody = responseClone.body
            // With no body, the response is returned untouched and reported as not failed.
            if (responseBody==null){
                QyNetUtilsTool.instance.logPrintln("========请求结束Empty==(${response.request.url})==Method:${response.request.method}${if(isGateWayReq)"网关" else ""}==code:${responseClone.code}====>responseBody is empty, ignored!")
                execReportApiCallFun(response.request.url.encodedPath,headMultiMap,false,"ReqOther")
                return response
            }
            // A missing Content-Type defaults to UTF-8 plain text, so the later checks and the
            // rebuilt body always have a media type.
            var mediaType = responseBody.contentType()?:"text/plain; charset=utf-8; flag=self-add".toMediaType()
            //如果请求附带了元信息，则使用附带的元数据
            val onceRequestTag = try{
                response.request.tag(QyNetOnceRequestTag::class.java)
            }catch (_: Exception){null}?: QyNetRequester.instance.initConfig.commonRequestTag  //用于获取当次请求tag，区分当次请求的时候用
            //判断错误信息
            val infoCenterErrorMsg =if (headMultiMap.containsKey("x-ca-error-message")) {
                if((headMultiMap["x-ca-error-message"]?.isNotEmpty())==true) {
                    "${headMultiMap["x-ca-error-message"]?.get(0)}[${if(headMultiMap.containsKey("x-ca-error-code")&&headMultiMap["x-ca-error-code"]?.isNotEmpty()==true) "("+headMultiMap["x-ca-error-code"]?.get(0)+")" else "" }]"
                } else {
                    ""
                }
            } else {
                ""
            }
            //判断是否在转化范围内
            QyNetRequester.instance.initConfig.selfRespMediaTypeMap?.also { oldMediaTypeMap ->
                for ((pattern, newMediaType) in  oldMediaTypeMap) {
                    // The first configured pattern found anywhere in the full URL wins. Its media
                    // type replaces the response's for the text check and for the rebuilt body.
                    if(response.request.url.toString().contains(pattern)){
                        QyNetUtilsTool.instance.logPrintln("========更换MediaType==(${response.request.url})==Old:${mediaType}==New:${newMediaType}" )
                        mediaType=newMediaType
                        break
                    }
                }
            }
            //转换成文本类型
            if(!QyNetUtilsTool.instance.isTextType(response.request.url.encodedPath,mediaType)&&infoCenterErrorMsg.isBlank()) {
                // Non-text bodies are returned unread. The exception is when a gateway error
                // message exists: then the body is read so that message can be reported.
                QyNetUtilsTool.instance.logPrintln("========请求结束File==(${response.request.url})==Method:${response.request.method}${if(isGateWayReq)"网关" else ""}==code:${responseClone.code}====>maybe [file part], too large too print, ignored!")
                execReportApiCallFun(response.request.url.encodedPath,headMultiMap,false,"ReqOther")
                return response
            }
            //载入原始结果，并打印结果
            var resultStr = handleResDataByCompressAlgorithm(response.header("Content-Encoding"),responseBody,response.request.url.encodedPath) ?: responseBody.string()
            //处理网关转发
            if(resultStr.isBlank()&&infoCenterErrorMsg.isNotBlank()){
                // handleResDataByCompressAlgorithm returns null for a missing or unknown
                // Content-Encoding, and the raw body is then read as text. A blank body that comes
                // with a gateway error is replaced by a hint carrying that message.
                resultStr="该请求可能是网关请求，需要设置走网关请求，报错详情：${infoCenterErrorMsg}"
            }
            // The body has been read exactly once above. resultStr is reused for this log, the
            // tracking record and the rebuilt response.
            QyNetUtilsTool.instance.logPrintln("========请求结束Normal==(${response.request.url})==Method:${response.request.method}${if(isGateWayReq)"网关" else ""}==code:${httpCode}[${responseClone.code}]==>${if(true==onceRequestTag.isBlockResponseLog)"responseBody may be too long, hidden!" else responseTextSnapshot(resultStr)}")
            // When the tag blocks origin tracking, response_origin gets a summary instead of the
            // body text.
            if (true==onceRequestTag.isBlockResponseOriginTrack) {
                qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply {
                    response_origin = QyNetBodySnapshotPolicy.blockedSummary("response_origin")
                }
            } else {
                qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply {
                    response_origin = responseTextSnapshot(resultStr)
                }
            }
            //尝试转化JSON以识别其它信息
            var jsonObjTemp: JSONObject? = null
            try {
                // HTML bodies are not parsed. Anything that fails to parse as a JSON object leaves
                // jsonObjTemp null, and the body is then used as it is.
                if(!QyNetUtilsTool.instance.isHtmlType(response.request.url.encodedPath,resultStr)){
                    jsonObjTemp = JSONObject(resultStr)
                }
            } catch (e: Exception) {
                //解析不了也没关系
                if (QyNetRequester.instance.initConfig.isDebug) e.printStackTrace()
            }
            //code=-1024代表sdk默认命名，没有获取到则使用此值
            qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply {
                // These are the defaults for non-200 outcomes: -1024 when the body is not JSON or
                // lacks the code key, and reqErrorStr or ReqDefErr as the message.
                error_code=jsonObjTemp?.run {
                    if(has(QyNetRequester.instance.initConfig.apiKeyForCode))optInt(QyNetRequester.instance.initConfig.apiKeyForCode)
                    else -1024
                } ?: -1024
            }
            qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply {
                error_msg=jsonObjTemp?.run {
                    if(has(QyNetRequester.instance.initConfig.apiKeyForMsg))optString(QyNetRequester.instance.initConfig.apiKeyForMsg)
                    else QyNetRequester.instance.initConfig.reqErrorStr ?: "ReqDefErr"
                } ?: QyNetRequester.instance.initConfig.reqErrorStr ?: "ReqDefErr"
            }
            return when(httpCode){
                200->{
                    // On 200 the record is overwritten again, now with apiSuccessCode and
                    // reqSuccessStr wherever the keys are absent.
                    val resultStrFinal = jsonObjTemp?.run {
                        qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply {
                            error_code=
                                if(has(QyNetRequester.instance.initConfig.apiKeyForCode))optInt(QyNetRequester.instance.initConfig.apiKeyForCode)
                                else QyNetRequester.instance.initConfig.apiSuccessCode
                        }
                        qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply {
                            error_msg=
                                if(has(QyNetRequester.instance.initConfig.apiKeyForMsg))optString(QyNetRequester.instance.initConfig.apiKeyForMsg)
                                else QyNetRequester.instance.initConfig.reqSuccessStr
                        }
                        // A body that already holds both the code and data keys is kept as it is
                        // and gets url added. Any other JSON object is wrapped: with the keys
                        // configured as code and data, {"a":1} becomes {code: apiSuccessCode,
                        // data: {"a":1}, url: path}. msg is copied in both branches only when
                        // present.
                        if(has(QyNetRequester.instance.initConfig.apiKeyForCode)&&has(QyNetRequester.instance.initConfig.apiKeyForData)){
                            JSONObject(resultStr).apply {
                                if(this@run.has(QyNetRequester.instance.initConfig.apiKeyForMsg))put(QyNetRequester.instance.initConfig.apiKeyForMsg,this@run.optString(QyNetRequester.instance.initConfig.apiKeyForMsg))
                                put("url", response.request.url.encodedPath)
                            }.toString()
                        }else{
                            JSONObject().apply {
                                put(QyNetRequester.instance.initConfig.apiKeyForCode, QyNetRequester.instance.initConfig.apiSuccessCode)
                                put(QyNetRequester.instance.initConfig.apiKeyForData, this@run)
                                if(this@run.has(QyNetRequester.instance.initConfig.apiKeyForMsg))put(QyNetRequester.instance.initConfig.apiKeyForMsg,this@run.optString(QyNetRequester.instance.initConfig.apiKeyForMsg))
                                put("url", response.request.url.encodedPath)
                            }.toString()
                        }
                    } ?: resultStr
                    // Success is reported as not failed, and true is passed to
                    // clearErrBackUpRecord.
                    execReportApiCallFun(response.request.url.encodedPath,headMultiMap,false,"ReqSuccess")
                    QyNetRequester.instance.clearErrBackUpRecord(response.request.url.encodedPath,true)
                    response.newBuilder().body(
                        resultStrFinal.toResponseBody(mediaType)
                    ).build()
                }
                in 201..600->{   //其它响应码，如302重定向等
                    // Codes 201 to 600 are not treated as errors here. The body returns unwrapped
                    // and is reported with isFailed false, so no backup-domain check runs.
                    execReportApiCallFun(response.request.url.encodedPath,headMultiMap,false,"ReqFailed")
                    QyNetRequester.instance.clearErrBackUpRecord(response.request.url.encodedPath,false)
                    response.newBuilder().body(
                        resultStr.toResponseBody(mediaType)
                    ).build()
                }
                else->{ //错误码全部走这
                    // Only codes outside 200..600 reach this branch. The call is reported as
                    // failed, so a backup domain may be considered, and then an exception is
                    // thrown.
                    execReportApiCallFun(response.request.url.encodedPath,headMultiMap,true,"ReqError")
                    throw QyNetErrResultException(errorMsg=(resultStr ?: QyNetRequester.instance.initConfig.reqErrorStr ?: "ReqHttpErr"), errorCode = httpCode,originRequest=response.request)
                }
            }
        }catch (e: Exception){
            // 统一捕获所有异常(包括Cancelled)
            QyNetUtilsTool.instance.logPrintln("========请求异常==(${response.request.url})==Method:${response.request.method}${if(isGateWayReq)"网关" else ""}==code:${responseClone.code}==errMsg:${e.message}")
            if(QyNetRequester.instance.initConfig.isDebug)e.printStackTrace()
            // 更新错误信息
            e.message?.let{
                // Any exception, including the one thrown above, is logged and its message is
                // stored in the record. It is then reported again with freshly lowercased headers
                // and rethrown as QyNetErrResultException with the HTTP code read so far.
                qyNetOnceRequestBeanMap[httpUrl.encodedPath]?.apply { error_msg = it }
            }
            //进入当前方法，代表有异常发生
            execReportApiCallFun(response.request.url.encodedPath,responseClone.headers.toMultimap().mapKeys { it.key.lowercase(Locale.ROOT) },true,"ReqTryCatch")
            //抛出QyNetErrResultException，让外部捕获并处理
            throw QyNetErrResultException(errorMsg=(e.message ?: QyNetRequester.instance.initConfig.reqErrorStr ?: "ReqHttpExp"), errorCode = httpCode,originRequest=response.request)
        }
    }

    /**
     * Several call sites may run this for one request. They share one state, and its flag lets
     * only one report through.
     */
    private fun execReportApiCallFun(requestPath:String?,responseMap:Map<String,List<String>>?,isFailed:Boolean, flag:String){
        QyNetUtilsTool.instance.logPrintln("========execReportApiCallFun==(${requestPath})==isFailed:${isFailed}==flag:${flag}",true)
        try{
            if(requestPath.isNullOrBlank()) return
            val reqOnceBean = qyNetOnceRequestBeanMap[requestPath]
            if(null==reqOnceBean) return
            val currentRequestId = reqOnceBean.request_id
            val pendingMap = QyNetRequester.instance.pendingTrackReportMap
            var state = pendingMap[requestPath]
            // Example: the record has id 7, but the state left behind has id 5. putIfAbsent
            // returns the old state, the ids differ, so a new state for id 7 overwrites it. If
            // another thread already stored a state for 7, that state is reused instead.
            if(state==null || state.requestId != currentRequestId){
                val newState = PendingTrackReportState(requestId = currentRequestId)
                val existed = pendingMap.putIfAbsent(requestPath, newState)
                if(existed != null && existed.requestId == currentRequestId){
                    state = existed
                }else if(existed != null && existed.requestId != currentRequestId){
                    pendingMap[requestPath] = newState
                    state = newState
                }else{
                    state = newState
                }
            }
            // The URL is captured now because the lambda may run later, from a parked
            // reportAction.
            val requestUrlForLambda = reqOnceBean.request_url
            val reportFun: () -> Unit = {
                // 每个请求只上报一次
                if(state.isFinalReported.compareAndSet(false,true)) {
                    reqOnceBean.response_time?.also { start ->
                        reqOnceBean.response_time = System.currentTimeMillis() - start
                    }
                    // Listeners are invoked on the main looper, not on the OkHttp thread that
                    // finished the request.
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        QyNetRequester.instance.qyNetRequesterTrackEventListeners.forEach {
                            it.onQyOnceRequestEvent(requestUrlForLambda, reqOnceBean, responseMap)
                        }
                    }
                    // The two-argument remove deletes the state only if the map still holds it.
                    // The record is removed only if no newer request on the path has replaced it,
                    // so a later call is not cleared.
                    QyNetRequester.instance.pendingTrackReportMap.remove(requestPath,state)
                    if(qyNetOnceRequestBeanMap[requestPath] === reqOnceBean) qyNetOnceRequestBeanMap.remove(requestPath)
                }
            }
            if(isFailed){
                // The origin base is the pre-switch host recorded by the backup manager. Otherwise
                // it is derived from the request URL, keeping the port unless it is 80, 443 or
                // unset.
                val originBaseUrl = QyNetRequester.instance.backupDomainManager.reqErrOriginHostMap[requestPath] ?: try{
                    val initRequestUrl = URI(reqOnceBean.request_url)
                    "${initRequestUrl.scheme}://${initRequestUrl.host}${if(initRequestUrl.port>0&&initRequestUrl.port!=80&&initRequestUrl.port!=443) ":${initRequestUrl.port}" else ""}"
                }catch (_: Exception){null}
                // The next error count for this path: no entry gives 0, and an entry of 2 gives 3.
                val cureErrCount=(QyNetRequester.instance.backupDomainManager.requestErrorUrlMap[requestPath]?:-1)+1
                // If a backup host may still be tried, the report is only stored in
                // state.reportAction and not run, so it can be triggered later. Otherwise it is
                // stored and run now.
                if(!originBaseUrl.isNullOrBlank()&& QyNetRequester.instance.isEnabledBackupDomainAbility()&&QyNetRequester.instance.canGetErrUrlBackUpHost(originBaseUrl,cureErrCount)){
                    // 可切换备用域名时，暂不上报
                    state.reportAction = reportFun
                } else {
                    state.reportAction = reportFun
                    reportFun()
                }
            } else {
                state.reportAction = reportFun
                reportFun()
            }
        }catch (e: Exception){
            if(QyNetRequester.instance.initConfig.isDebug)e.printStackTrace()
        }
    }

    /**
     * Content-Encoding is matched case-insensitively against the known algorithms. A missing or
     * unknown encoding returns null, so the caller reads the body as plain text.
     */
    private fun handleResDataByCompressAlgorithm(compressAlgorithm:String?,responseBody: ResponseBody?,requestUrl:String?): String? {
        if (compressAlgorithm.isNullOrBlank()) return null
        if(responseBody==null) return null
        QyNetUtilsTool.instance.logPrintln("========处理压缩算法(${requestUrl})==${compressAlgorithm}",true)
        // Kept outside the try: if decoding fails after the bytes were read, they come back as
        // text in the body's charset, since the body cannot be read twice.
        var bodyBytes: ByteArray? = null
        return try {
                when {
                    //gzip算法
                    compressAlgorithm.equals(QyNetRequester.CompressAlgorithm.GZIP.value,true) -> {
                        // bytes() loads the whole compressed body into memory before decoding.
                        ByteArrayInputStream(responseBody.bytes().also { bodyBytes = it }).use { byteStream ->
                            execReadInputStream(GZIPInputStream(byteStream))
                        }
                    }
                    //deflate算法
                    compressAlgorithm.equals(QyNetRequester.CompressAlgorithm.DEFLATE.value, true) -> {
                        ByteArrayInputStream(responseBody.bytes().also { bodyBytes = it }).use { byteStream ->
                            execReadInputStream(InflaterInputStream(byteStream))
                        }
                    }
                    //Brotli算法
                    compressAlgorithm.equals(QyNetRequester.CompressAlgorithm.BROTLI.value, true) -> {
                        ByteArrayInputStream(responseBody.bytes().also { bodyBytes = it }).use { byteStream ->
                            execReadInputStream(BrotliInputStream(byteStream))
                        }
                    }
                    //ZStandard算法
                    compressAlgorithm.equals(QyNetRequester.CompressAlgorithm.ZStandard.value, true) -> {
                        ByteArrayInputStream(responseBody.bytes().also { bodyBytes = it }).use { byteStream ->
                            execReadInputStream(ZstdInputStream(byteStream))
                        }
                    }
                    else -> null
                }
        } catch (e: Exception) {
            QyNetUtilsTool.instance.logPrintln("========解压${compressAlgorithm}异常==(${requestUrl})==Exception:${e.message}")
            // Null when bytes() itself failed, so the exception path returns nothing.
            bodyBytes?.let { String(it, responseBody.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8) }
        }
    }

    /**
     * Reads until read returns 0 or -1, then decodes as UTF-8 whatever the response charset. use
     * closes the decoder stream.
     */
    private fun execReadInputStream(inputStream: InputStream): String? {
        return inputStream.use {
            ByteArrayOutputStream().use { outputStream ->
                val buffer = ByteArray(1024)
                var length: Int
                while (true) {
                    length = inputStream.read(buffer)
                    if (length<=0) break
                    outputStream.write(buffer, 0, length)
                }
                val byteArray = outputStream.toByteArray()
                String(byteArray, StandardCharsets.UTF_8)
            }
        }
    }

    /**
     * Merges cookie pairs by name: newer values replace older ones while the first-seen order is
     * kept. For example, old a=1;b=2; and new b=3;c=4; give a=1;b=3;c=4;.
     */
    private fun mergeCookieStr(oldCookieStr: String?, newCookieStr: String): String {
        val cookieMap = LinkedHashMap<String, String>()
        for (item in "${oldCookieStr ?: ""};${newCookieStr}".split(";")) {
            val pair = item.trim()
            // The key is the text before the first '='; an item without '=' uses the whole item as
            // its key.
            if (pair.isNotEmpty()) cookieMap[pair.substringBefore("=").trim()] = pair
        }
        val cookieTemp = StringBuilder()
        cookieMap.values.forEach { cookieTemp.append(it).append(";") }
        return cookieTemp.toString()
    }

    /**
     * The lint suppression covers the unused Disposable returned by subscribe below.
     */
    @SuppressLint("CheckResult")
    override fun intercept(chain: Interceptor.Chain): Response {
        // The request is rewritten before flow control is checked, so even a blocked request has a
        // tracking record that the catch below reports.
        val request=disposeRequest(chain.request())
        val isGateWayReq= isGateWayRequest(request)
        try{
            // 查询该请求路径是否正在流控中，如果在档，则主动阻止其它请求流入
            return if (QyNetRequester.instance.qyNetFlowController.isUrlPathFlowControlled(request.url)) {
                // A flow-controlled path fails at once without touching the network; the catch
                // rethrows this same exception after reporting it.
                throw QyNetErrResultException(
                    "请求流控中，请稍后再试",
                    -3072,
                    request,
                    -3072
                )
            } else {
                val response=chain.proceed(request)
                // Only the name=value part before the first ';' of each Set-Cookie is kept, and
                // attributes are dropped. With no scheduler the Observable runs synchronously, so
                // cookieTemp is complete before the merge.
                if(response.headers("set-cookie").isNotEmpty()){
                    val cookieTemp=StringBuffer()
                    Observable.fromIterable(response.headers("set-cookie"))
                        .map { item->
                            val splitArray = item.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            splitArray[0]
                        }
                        .subscribe { it ->
                            cookieTemp.append(it).append(";")
                        }
                    // Stored per host; disposeRequest sends it back as the Cookie header on later
                    // requests to that host.
                    QyNetUtilsTool.curCookieStrMap[request.url.host] = mergeCookieStr(QyNetUtilsTool.curCookieStrMap[request.url.host], cookieTemp.toString())
                    QyNetUtilsTool.instance.logPrintln("========getCookie====>${QyNetUtilsTool.curCookieStrMap[request.url.host]}")
                }
                // Cookies are stored before disposeResponse runs, so they are kept even when it
                // throws.
                return disposeResponse(response)
            }
        }catch (e: Exception){
            if(QyNetRequester.instance.initConfig.isDebug)e.printStackTrace()
            QyNetUtilsTool.instance.logPrintln("========请求结束Catch==(${request.url})==Method:${request.method}${if(isGateWayReq)"网关" else ""}==出现异常==>${e.message}")
            if(null!=e.message){
                qyNetOnceRequestBeanMap[request.url.encodedPath]?.also {
                    it.error_msg=e.message
                }
            }
            execReportApiCallFun(request.url.encodedPath,null,true,"ReqException")
            // An existing QyNetErrResultException is rethrown unchanged, keeping its code; any
            // other exception is wrapped with its message.
            throw (e as? QyNetErrResultException) ?: QyNetErrResultException(errorMsg=(e.message ?: QyNetRequester.instance.initConfig.reqErrorStr ?: "ReqException"), originRequest=request)
        }
    }
}
