package com.qy.net.requester.components

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 标记网关请求：加上"isGateWayRequest: YES"请求头，内部拦截器据此识别网关请求
 */
internal class GatewayPrepInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().header("isGateWayRequest", "YES").build()
        return chain.proceed(request)
    }
}
