package com.qy.net.requester.listener

import javax.net.ssl.SSLSession

/**
 * 自定义主机名校验器
 */
interface OnQyNetSelfHostNameVerifier {

    /**
     * @param hostname 请求的主机名
     * @param session 本次SSL会话
     * @return 是否通过校验
     */
    fun onVerify(hostname: String, session: SSLSession): Boolean
}
