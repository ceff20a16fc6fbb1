/*
 * Callback contract that hands a listener one event string per call.
 */
package com.renvatec.qyvpn.utils

/**
 * 用于输出vpn产生的日志
 */
interface OnQyLogEventListener {
    fun onEvent(eventStr:String)
}
