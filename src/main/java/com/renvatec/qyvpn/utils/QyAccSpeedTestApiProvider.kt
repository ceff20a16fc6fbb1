/*
 * Supplies the network requester with the download call built from the path or URL held in the
 * shared reference.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import kotlin.jvm.internal.Ref

internal class QyAccSpeedTestApiProvider(private val ref: Ref.ObjectRef<String>) :
    QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {

    override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
        // ref.element is read when the requester asks for the call, not at construction.
        return retrofitService.commDownloadFile(ref.element)
    }
}
