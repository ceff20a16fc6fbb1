package com.renvatec.qyvpn.strategy.report

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.SpUtils

class QyAccStatisticsReporter {

    class LoginBodyProvider(private val json: JSONObject) : QyNetRequester.QyNetRequesterProvideMethod<ApiService,Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            val requestBody = json.toString().toRequestBody("application/json".toMediaType())
            // The Login-Credential header is always sent; it falls back to an empty string when
            // peekInstance() returns null or carries no token.
            return retrofitService.submitTryAcctMobile(
                requestBody, mapOf("Login-Credential" to (QyAccelerator.peekInstance()?.qyUserToken?:""))
            )
        }
    }

    // 清除本地缓存的事件记录
    class ReportStartAction(private val context: Context, private val reporter: QyAccStatisticsReporter) : () -> Unit {
        override fun invoke() {
            // vpnEventKey is read when invoke runs, not when this action is built, so it follows
            // the reporter's current key.
            SpUtils.remove(context, reporter.vpnEventKey)
        }
    }

}
