package com.renvatec.qyvpn.utils

/**
 * Keeps when the SDK's init operation (the unified init configuration request) last started and
 * how often it ran, for the logs of the strategies.
 */
class QyAccInitManager private constructor() {

    @Volatile
    var lastInitStartMills: Long = 0L
        private set

    @Volatile
    var initCount: Int = 0
        private set

    fun onInitOperationStart() {
        lastInitStartMills = System.currentTimeMillis()
        initCount++
    }

    companion object {
        private val single by lazy { QyAccInitManager() }

        @JvmStatic
        fun getInstance(): QyAccInitManager = single
    }
}
