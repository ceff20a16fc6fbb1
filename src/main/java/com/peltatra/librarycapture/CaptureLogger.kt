/*
 * A lazily created singleton that forwards each log string to the LogSink given to configure;
 * before configure is called, or when it is given null, messages are dropped.
 */
package com.peltatra.librarycapture

import device.util.LogSink

class CaptureLogger private constructor() {
    companion object {
        val instance: CaptureLogger by lazy { CaptureLogger() }
    }

    private var printLog = false
    private var logCallback: LogSink? = null

    fun log(log: String) {
        logCallback?.log(log)
    }

    fun configure(printLog: Boolean, logCallback: LogSink?) {
        this.printLog = printLog
        this.logCallback = logCallback
    }
}
