/*
 * Builds the member-token request for a foreign id, sending the configured app id, the foreign id,
 * a fixed sign string and the strategy's duration value.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

/**
 * 提供按 foreign_id 获取会员凭证的请求
 */
class SignedForeignIdRequestProvider(
    private val foreignId: String,
    private val strategy: GameAccStrategy
) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        // The app id is read twice from the accelerator config, once for the query and once for
        // the header, and both become "" with no instance. The timestamp field is the stringified
        // result of getAccDurationMillis.
        return retrofitService.getSdkMemberToken(
            params = hashMapOf(
                "app_id" to (QyAccelerator.peekInstance()?.qyAccConfig?.appId ?: ""),
                "foreign_id" to foreignId,
                "sign" to "WriteCasuallyWithoutVerification",
                "timestamp" to strategy.getAccDurationMillis().toString()
            ),
            headers = hashMapOf(
                "AppId" to (QyAccelerator.peekInstance()?.qyAccConfig?.appId ?: "")
            )
        )
    }
}
