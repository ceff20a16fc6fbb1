package com.qy.net.requester.listener

/**
 * 日志事件监听器：接收网络请求库输出的每条日志
 */
interface OnQyNetLogEventListener {

    /**
     * @param eventStr 日志内容
     */
    fun onEvent(eventStr: String?)
}
