/*
 * Supplies a callback that takes a success flag, message and data, and discards all three.
 */
package com.renvatec.qyvpn.strategy

object IgnoreResultCallback : (Boolean, String?, Any?)->Unit {

    private fun handle(isSuccess: Boolean, message: String?, data: Any?) {
        // 忽略结果
    }

    override fun invoke(isSuccess: Boolean, message: String?, data: Any?) = handle(isSuccess, message, data)
}
