package io.github.beltetia.adb.utils

import android.util.Log

/**
 * Debug log of the ADB helpers.
 */
object AdbLogger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
