/*
 * Tracks per-path flow-control state for requests. When the configured listener judges a response
 * to be flow-controlled, the expiry time and the server's token are stored under the URL's encoded
 * path, and isUrlPathFlowControlled then blocks requests to that path until expiry. Header keys,
 * the policy name and the match value all come from the listener, so nothing is detected until
 * setQyNetFlowControlConfigurator has supplied one. Callbacks to the listener are posted to the
 * main looper, while the state lives in concurrent maps that may be touched from request threads.
 */
package com.qy.net.requester.components

import android.os.Handler
import android.os.Looper
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.listener.OnQyNetFlowControlListener
import okhttp3.HttpUrl
import com.qy.net.requester.tools.QyNetUtilsTool
import java.util.concurrent.ConcurrentHashMap

/**
 * 流控器
 */
class QyNetFlowController {
    // 流控监听器
    private var onQyNetFlowControlListener: OnQyNetFlowControlListener? = null

    // 定时器(ConcurrentHashMap自带原子操作方法)
    private val flowControlTimerMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap<String, Long>()

    // 令牌(ConcurrentHashMap自带原子操作方法)
    private val flowControlTokenMap: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()

    /**
     * 去除流控的定时器缓存数据
     * @param removePath 要移出的路径 清空全部可以不填或者传null值
     */
    fun removeQyNetFlowControlTimerData(removePath: String? = null) {
        // A null or blank path clears every entry, so passing "" wipes all timers.
        if (!removePath.isNullOrBlank()) {
            flowControlTimerMap.remove(removePath)
        } else {
            flowControlTimerMap.clear()
        }
    }

    /**
     * 去除流控的令牌缓存数据
     * @param removePath 要移出的路径 清空全部可以不填或者传null值
     */
    fun removeQyNetFlowControlTokenData(removePath: String? = null) {
        if (!removePath.isNullOrBlank()) {
            flowControlTokenMap.remove(removePath)
        } else {
            flowControlTokenMap.clear()
        }
    }

    /**
     * 流控信息处理
     * @param responseHeaderMap 请求响应头信息
     */
    fun handleFlowControlProcessing(url: HttpUrl, httpCode: Int, responseHeaderMap: Map<String, List<String>>?) {
        try {
            // 是否拦截到流控了
            val isInterceptFlowControl = onQyNetFlowControlListener?.checkFlowControlByUrlOrHttpCode(url, httpCode)
            // A missing listener or a false answer both take the else branch, which clears the
            // state for the path.
            if (true == isInterceptFlowControl) {
                // 返回的策略(全部转小写)
                var flowControlResRetryPolicy: String? = null
                responseHeaderMap?.let {
                    // The lookup is an exact key match with the lower-cased name, so it finds the
                    // header only if the map's own keys are lower case. Only the first value is
                    // used, and lower-casing it makes the policy comparison case-insensitive.
                    flowControlResRetryPolicy = it[onQyNetFlowControlListener?.flowControlResRetryPolicyKey?.lowercase()]?.firstOrNull()?.lowercase()
                }
                // 匹配策略(全部转小写)
                val flowControlRetryPolicyMatchVal = onQyNetFlowControlListener?.flowControlRetryPolicyMatchVal?.lowercase()
                // 流控的秒数
                var flowControlSecond: Int? = null
                responseHeaderMap?.let {
                    // A non-numeric or missing value yields null, and then nothing is stored.
                    flowControlSecond = it[onQyNetFlowControlListener?.flowControlResRetryAfterKey?.lowercase()]?.firstOrNull()?.toIntOrNull()
                }
                // 提取的流控令牌
                var flowControlToken: String? = null
                responseHeaderMap?.let {
                    flowControlToken = it[onQyNetFlowControlListener?.flowControlResTokenKey?.lowercase()]?.firstOrNull()
                }
                // 关键日志 ↓↓↓
                QyNetUtilsTool.instance.logPrintln("====handleFlowControlProcessing===>" +
                        "Url:${url},流控策略:${flowControlResRetryPolicy},匹配策略:${flowControlRetryPolicyMatchVal}," +
                        "流控秒数:${flowControlSecond},流控Token:${flowControlToken}")
                // With no match value configured, any policy passes, including a missing one.
                var isFlowControlPolicyMatch = true
                // 需要去匹配具体服务端给到的流控策略
                if (!flowControlRetryPolicyMatchVal.isNullOrEmpty()) {
                    // 有额外指定 则去做匹配
                    isFlowControlPolicyMatch = (flowControlResRetryPolicy == flowControlRetryPolicyMatchVal)
                }
                // 策略命中 有流控秒数 有流控Token
                if (isFlowControlPolicyMatch && null != flowControlSecond && !flowControlToken.isNullOrBlank()) {
                    // 判断流控参数是否有效后获取响应Path
                    val getResponsePath: String? = QyNetUtilsTool.instance.safeConvertToUri(url.toString())?.encodedPath
                    if (!getResponsePath.isNullOrBlank()) {
                        // 预期的流控到期毫秒时间戳
                        val flowControlExpirationAt = System.currentTimeMillis() + flowControlSecond!! * 1000L
                        // 保存流控定时器信息
                        flowControlTimerMap.put(getResponsePath, flowControlExpirationAt)
                        // 保存最新收到的令牌
                        flowControlTokenMap.put(getResponsePath, flowControlToken!!)
                        // 切换到主线程去回调
                        Handler(Looper.getMainLooper()).post {
                            onQyNetFlowControlListener?.onRequestFlowControlIng(url, flowControlSecond!!)
                        }
                    }
                }
            } else {
                // 未命中流控时
                if (-3072 != httpCode) {
                    // 判断流控参数是否有效后获取响应Path
                    val getResponsePath: String? = QyNetUtilsTool.instance.safeConvertToUri(url.toString())?.encodedPath
                    if (!getResponsePath.isNullOrBlank()) {
                        // 移除流控定时器缓存
                        removeQyNetFlowControlTimerData(getResponsePath)
                        // 移除令牌数据
                        removeQyNetFlowControlTokenData(getResponsePath)
                    }
                }
            }
        } catch (exception: Exception) {
            QyNetUtilsTool.instance.logPrintln("====handleFlowControlProcessing===>Err:${exception.message}")
        }
    }

    /**
     * 判断当前路径是否处于流控中
     */
    fun isUrlPathFlowControlled(url: HttpUrl): Boolean {
        // 设置中关闭了本地流控判断
        if (true != QyNetRequester.instance.initConfig.isLocalFlowControlCheck) {
            // A null setting counts as off as well.
            return false
        }
        try {
            val getRequestPath = QyNetUtilsTool.instance.safeConvertToUri(url.toString())?.encodedPath
            // 当前在定时器中有对应的路径数据
            if (getRequestPath != null && flowControlTimerMap.containsKey(getRequestPath)) {
                val cacheFlowControlTimerData: Long = flowControlTimerMap[getRequestPath]!!
                val checkNowTime: Long = System.currentTimeMillis()
                // 如果当前时间小于流控时间时间戳则是还在流控处理中
                if (checkNowTime < cacheFlowControlTimerData) {
                    // Integer division truncates, so 2500 ms left is reported as 2 seconds.
                    val wasteTimeTime = ((cacheFlowControlTimerData - checkNowTime) / 1000).toInt()
                    QyNetUtilsTool.instance.logPrintln("==isUrlPathFlowControlled===>请求流控中,请等待${wasteTimeTime}秒后再试,url:${url}")
                    Handler(Looper.getMainLooper()).post {
                        onQyNetFlowControlListener?.onRequestFlowControlIng(url, wasteTimeTime)
                    }
                    return true
                } else {
                    // 流控已到期 则移除定时器数据
                    removeQyNetFlowControlTimerData(getRequestPath)
                }
            }
        } catch (exception: Exception) {
            QyNetUtilsTool.instance.logPrintln("==isUrlPathFlowControlled===>Err:${exception.message}")
        }
        return false
    }

    /**
     * 设置流控参数
     */
    fun setQyNetFlowControlConfigurator(configurator: OnQyNetFlowControlListener?) {
        // The listener can be replaced at any time; passing null turns detection off, so every
        // later response takes the clearing branch.
        onQyNetFlowControlListener = configurator
        QyNetUtilsTool.instance.logPrintln("==setQyNetFlowControlConfigurator====>${configurator}")
    }
}
