/*
 * Forwards each tracked network request event to an optional outside listener, copying the
 * requester's bean field by field into the app's own tracking bean. The request URL is passed
 * through unchanged, but the response header map is not passed on. When the listener is null,
 * nothing is built or sent.
 */
package com.renvatec.qyvpn

import com.renvatec.qyvpn.bean.QyReqTrackRequestBean
import com.renvatec.qyvpn.utils.OnRequestTrackEventListener
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetOnceRequestBean

/**
 * Converts QyNetOnceRequestBean to QyReqTrackRequestBean
 * and forwards the API request track event to the external listener.
 */
class RequestTrackListener(
    private val listener: OnRequestTrackEventListener?
) : QyNetRequester.QyNetRequesterTrackEventListener {
    override fun onQyOnceRequestEvent(requestUrl: String?, qyNetOnceRequestBean: QyNetOnceRequestBean?, responseMap: Map<String, List<String>>?) {
        // If the incoming bean is null, every copied field is null; the tenth constructor argument
        // is always null.
        listener?.onQyOnceRequestEvent(
            requestUrl, QyReqTrackRequestBean(
                qyNetOnceRequestBean?.api_name,
                qyNetOnceRequestBean?.request_param,
                qyNetOnceRequestBean?.request_url,
                qyNetOnceRequestBean?.server_host,
                qyNetOnceRequestBean?.server_ip,
                qyNetOnceRequestBean?.error_code,
                qyNetOnceRequestBean?.http_code,
                qyNetOnceRequestBean?.error_msg,
                qyNetOnceRequestBean?.response_origin,
                null, qyNetOnceRequestBean?.response_time
            )
        )
    }
}
