/*
 * Builds the token login request for the network requester. It sends the current user token as a
 * parameter and the app id as a header, and uses an empty app id when no config exists.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester

class TokenRequestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
        return retrofitService.getLoginByToken(
            params = hashMapOf(
                "token" to (QyAccelerator.peekInstance()?.qyUserToken.toString())
            ),
            headers = hashMapOf(
                "AppId" to (QyAccelerator.peekInstance()?.qyAccConfig?.appId ?: "")
            )
        )
    }
}
