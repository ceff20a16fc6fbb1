package com.qy.net.requester.bean

import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.listener.OnQyNetInitEventListener
import okhttp3.Interceptor
import okhttp3.MediaType
import java.util.concurrent.ConcurrentHashMap

/**
 * 网络请求应用层初始化配置对象
 *
 * [isDebug] 是否是调试模式
 * [isUseInSdk] 是否是在当前Sdk的业务中使用
 *
 * [apiKeyForCode] Api的errCode字段对应名称
 * [apiKeyForMsg] Api的errMsg字段对应名称
 * [apiKeyForData] Api的data字段对应名称
 * [apiSuccessCode] 判断是否响应成功的成功状态码
 *
 * [isVerbose]. 是否开启在sdk开发中的日志输出
 *
 * [commonLoadingMsgStr]. 通用的loading文案
 *
 * [commonBaseUrl]. 通用的接口服务地址，用于初始化
 * [commonUserAgent]. 通用的UserAgent请求头，用于初始化
 * [commonHeaderMap]. 通用的请求头集合，用于初始化
 * [commonTimeout]. 通用的请求超时设置，用于初始化
 * [commonInterceptorList]. 通用的请求拦截器集合，用于初始化
 * [commonNetRequesterStateListener]. 通用的临界状态监听器，用于初始化
 * [commonRequestTag]. 通用的请求唯一标识
 * [reqSuccessStr]. 通用的请求成功提示文案
 * [reqErrorStr]. 通用的请求失败提示文案
 * [reqNotNetStr]. 无网络连接时的请求失败提示文案
 * [selfRespMediaTypeMap]. 通用的自定义响应媒体集合，用于初始化
 * [commonSaasConfig]. 通用的网络请求saas配置对象
 *
 * [apiGateWayKey]. apiGateway的AppKey，默认为null
 * [apiGateWaySecret]. apiGateway的AppSecret，默认为null
 * [apiGateWaySignMethod]. apiGateway签名算法，默认为null
 *
 * [isLocalFlowControlCheck]. 是否开启本地的请求流量控制判断。默认启用
 * [isKeepAlive]. 设置http协议的Connection是否是持久连接状态，默认开启
 * [isDefaultToastErrMsg]. 设置是否自动toast提示错误文案，默认开启
 * [compressAlgorithms]. 设置http请求被数据压缩时的解压算法
 *
 * [onQyNetInitEventListener]网络请求应用层初始化事件的回调
 * */
data class QyNetInitConfig(
    val isDebug: Boolean = false,
    val isUseInSdk: Boolean = false,

    val apiKeyForCode: String = "status",
    val apiKeyForMsg: String = "msg",
    val apiKeyForData: String = "data",
    val apiSuccessCode: Int = 0,

    var isVerbose: Boolean = false,

    var commonLoadingMsgStr: String? = "Loading…",

    val commonBaseUrl: String? = null,
    var commonUserAgent: String? = null,
    var commonHeaderMap: ConcurrentHashMap<String, String>? = null,
    var commonTimeout: QyNetTimeoutConfig = QyNetTimeoutConfig(),
    var commonInterceptorList: ArrayList<Interceptor>? = null,
    var commonNetRequesterStateListener: QyNetRequester.QyNetRequesterStateListener? = null,
    var commonRequestTag: QyNetOnceRequestTag = QyNetOnceRequestTag(),
    var reqSuccessStr: String? = "Data acquisition OK!",
    var reqErrorStr: String? = "Data acquisition failed, please try again!",
    var reqNotNetStr: String? = "Network connection failed, please try again!",
    var selfRespMediaTypeMap: ConcurrentHashMap<String, MediaType>? = null,
    var commonSaasConfig: QyNetSaasConfigBean? = null,
    val apiGateWayKey: String? = null,
    val apiGateWaySecret: String? = null,
    val apiGateWaySignMethod: String? = null,
    val isLocalFlowControlCheck: Boolean? = true,
    val isKeepAlive: Boolean? = true,
    val isDefaultToastErrMsg: Boolean? = true,
    val compressAlgorithms: ArrayList<QyNetRequester.CompressAlgorithm>? = null,
    val onQyNetInitEventListener: OnQyNetInitEventListener? = null,
    /**
     * 错误码键名是否兼容小写写法
     */
    val errCodeLowCaseCompat: Boolean = false,
    /**
     * 当前应用名称
     */
    val curAppName: String? = null,
    /**
     * 请求数据加解密的Key
     */
    val encryptKey: String? = null,
    /**
     * 请求数据加解密的IV
     */
    val encryptIv: String? = null,
    /**
     * 极验验证的AppId
     */
    val geetestId: String? = null,
    /**
     * 极验验证的Key
     */
    val geetestKey: String? = null,
)
