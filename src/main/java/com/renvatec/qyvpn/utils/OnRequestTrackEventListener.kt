/*
 * Callback contract; each call passes a QyReqTrackRequestBean and a nullable URL that implementers
 * must handle.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.bean.QyReqTrackRequestBean

/**
 * @property onQyOnceRequestEvent requestUrl:被请求的url ; qyReqTrackRequestBean:Request 包含一次网络请求所有需要的信息
 */
interface OnRequestTrackEventListener {
    fun onQyOnceRequestEvent(requestUrl:String?,qyReqTrackRequestBean:QyReqTrackRequestBean)
}
