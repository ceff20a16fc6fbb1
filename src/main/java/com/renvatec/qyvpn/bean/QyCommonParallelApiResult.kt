/*
 * Carries one call's outcome: a success flag, plus optional JSON text, error message and HTTP
 * code, each defaulting to null.
 */
package com.renvatec.qyvpn.bean

data class QyCommonParallelApiResult(
    val isSuccess: Boolean,
    val okJsonStr: String? = null,
    val errMsg: String? = null,
    val httpCode: Int? = null,
)
