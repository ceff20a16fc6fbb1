package com.qy.net.requester.listener

import okhttp3.OkHttpClient

/**
 * 初始化事件监听器：创建Retrofit前可对OkHttpClient.Builder再做配置
 */
interface OnQyNetInitEventListener {

    /**
     * @param builder 当前的OkHttpClient.Builder
     * @return 用于创建客户端的OkHttpClient.Builder
     */
    fun onInitOkHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder
}
