package com.qy.net.requester.listener

import okhttp3.HttpUrl

/**
 * 流控配置监听器：决定哪些响应属于流控，并给出流控响应头的键名
 */
interface OnQyNetFlowControlListener {

    /** 响应头中流控策略的键名 */
    val flowControlResRetryPolicyKey: String?

    /** 需要匹配的流控策略值(为空则任意策略均视为命中) */
    val flowControlRetryPolicyMatchVal: String?

    /** 响应头中流控秒数的键名 */
    val flowControlResRetryAfterKey: String?

    /** 响应头中流控令牌的键名 */
    val flowControlResTokenKey: String?

    /**
     * @param url 请求地址
     * @param httpCode http响应码
     * @return 是否为流控响应
     */
    fun checkFlowControlByUrlOrHttpCode(url: HttpUrl, httpCode: Int): Boolean

    /**
     * 请求处于流控中(主线程回调)
     *
     * @param url 请求地址
     * @param flowControlSecond 剩余流控秒数
     */
    fun onRequestFlowControlIng(url: HttpUrl, flowControlSecond: Int)
}
