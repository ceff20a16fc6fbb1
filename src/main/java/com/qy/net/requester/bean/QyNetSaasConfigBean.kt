package com.qy.net.requester.bean

/**
 *
 * 此类为Saas配置Bean
 *
 */
data class QyNetSaasConfigBean(
        val appIdVal: String? = null,
        val productLineVal: String? = null,
        val appIdKey: String? = "Saas-App-Id",
        val productLineKey: String? = "Saas-Product-Line",
        val tokenResKey: String? = "set-saas-token",
        val tokenReqKey: String? = "Saas-Token"
)
