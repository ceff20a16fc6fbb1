package com.qy.net.requester.listener

import com.qy.net.requester.bean.QyNetDomainProbeResult

/**
 * 域名健康探测结束回调(主线程)
 */
interface OnQyNetDomainProbeCallback {

    /**
     * @param result 每个域名的探测结果
     */
    fun onProbeFinished(result: List<QyNetDomainProbeResult>)
}
