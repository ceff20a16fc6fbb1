package com.renvatec.qyvpn.utils

/**
 * The step the V1 strategy takes before its init request: the same start of an init operation
 * that QyAccInitManager records for the other strategies.
 */
class QyAccInitUtils private constructor() {

    fun prepareInit() {
        QyAccInitManager.getInstance().onInitOperationStart()
    }

    companion object {
        @JvmStatic
        val instance: QyAccInitUtils by lazy { QyAccInitUtils() }
    }
}
