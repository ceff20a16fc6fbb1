/*
 * Single-method callback that receives a possibly null message string.
 */
package com.android.qy.payment.base

interface OnPayMsgCallback {
    fun onPayMsgPrint(msg: String?)
}
