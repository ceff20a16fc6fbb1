package com.qy.net.requester.components

import com.qy.net.requester.listener.OnQyNetSelfHostNameVerifier
import com.qy.net.requester.tools.QyNetUtilsTool
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import javax.net.ssl.SSLContext

/**
 * SSL配置管理器：保存自定义的主机名校验器与TLS协议版本，并应用到OkHttpClient.Builder
 */
internal class QyNetSslManager {

    @Volatile
    private var selfHostNameVerifier: OnQyNetSelfHostNameVerifier? = null

    @Volatile
    private var selfUseSslProtocols: Array<TlsVersion>? = null

    /**
     * 设置自定义主机名校验器(null则恢复默认校验)
     */
    fun setSelfHostNameVerifier(onNetSelfHostNameVerifier: OnQyNetSelfHostNameVerifier?) {
        selfHostNameVerifier = onNetSelfHostNameVerifier
        QyNetUtilsTool.instance.logPrintln("==setSelfHostNameVerifier====>$onNetSelfHostNameVerifier")
    }

    /**
     * 配置自定义的TLS协议版本
     *
     * @param isStopSelfSslProtocolNotSupport 含系统不支持的协议时是否不使用自定义协议配置
     */
    fun setSelfUseSslProtocols(selfUseSslProtocols: Array<TlsVersion>, isStopSelfSslProtocolNotSupport: Boolean?) {
        val supported = try {
            SSLContext.getDefault().supportedSSLParameters.protocols.toSet()
        } catch (e: Exception) {
            emptySet()
        }
        val usable = selfUseSslProtocols.filter { supported.contains(it.javaName) }
        this.selfUseSslProtocols = when {
            usable.size == selfUseSslProtocols.size -> selfUseSslProtocols
            true == isStopSelfSslProtocolNotSupport -> null
            usable.isEmpty() -> null
            else -> usable.toTypedArray()
        }
        QyNetUtilsTool.instance.logPrintln("==setSelfUseSslProtocols====>${this.selfUseSslProtocols?.joinToString()}")
    }

    /**
     * 把当前的SSL配置应用到[builder]
     */
    fun applyTo(builder: OkHttpClient.Builder) {
        selfHostNameVerifier?.let { verifier ->
            builder.hostnameVerifier { hostname, session -> verifier.onVerify(hostname, session) }
        }
        selfUseSslProtocols?.let { protocols ->
            val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(*protocols).build()
            builder.connectionSpecs(listOf(spec, ConnectionSpec.CLEARTEXT))
        }
    }
}
