package com.qy.net.requester.components

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import java.net.InetAddress

/**
 * The setting that points the placeholder hosts (`*.example`) at the stand-in API server on this
 * machine: the system property [SETTING], e.g. `-Daccelerator.api.base=http://127.0.0.1:8089`.
 * Only a loopback address is taken; without the setting every URL stays as given.
 */
object QyNetLocalApi {

    const val SETTING = "accelerator.api.base"

    /**
     * The setting for the host the speed test pings in place of a public host that the code names
     * (e.g. `-Daccelerator.ping.host=127.0.0.1`); only a loopback address is taken.
     */
    const val PING_SETTING = "accelerator.ping.host"

    /**
     * The base URL of the stand-in, or null when the setting is absent or not on loopback.
     */
    @JvmStatic
    fun localBase(): HttpUrl? {
        val value = System.getProperty(SETTING)
        if (value.isNullOrBlank()) return null
        val url = value.trim().toHttpUrlOrNull() ?: return null
        val isLoopback = try {
            InetAddress.getByName(url.host).isLoopbackAddress
        } catch (e: Exception) {
            false
        }
        return if (isLoopback) url else null
    }

    /**
     * The host to ping for [host]: a placeholder host goes to the stand-in's host, any other host to
     * the [PING_SETTING] address when that is on loopback; without the settings [host] as given.
     */
    @JvmStatic
    fun pingHost(host: String): String {
        if (isPlaceholderHost(host)) localBase()?.let { return it.host }
        val local = System.getProperty(PING_SETTING)?.trim()
        if (local.isNullOrEmpty()) return host
        val isLoopback = try {
            InetAddress.getByName(local).isLoopbackAddress
        } catch (e: Exception) {
            false
        }
        return if (isLoopback) local else host
    }

    private fun isPlaceholderHost(host: String) = host == "example" || host.endsWith(".example")

    /**
     * [url] with a placeholder host moved to the stand-in (scheme, host and port); others unchanged.
     */
    @JvmStatic
    fun redirect(url: HttpUrl): HttpUrl {
        val base = localBase() ?: return url
        if (!isPlaceholderHost(url.host)) return url
        return url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    }

    /**
     * The same as [redirect] for a URL string; a string that is no http(s) URL stays as it is.
     */
    @JvmStatic
    fun redirect(url: String): String {
        val parsed = url.toHttpUrlOrNull() ?: return url
        val moved = redirect(parsed)
        return if (moved === parsed) url else moved.toString()
    }

    /**
     * Applied last on the requester's clients, after the backup-domain replacement, so the
     * requester keeps working with the given hosts and only the connection goes to the stand-in.
     */
    internal class RedirectInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val url = redirect(request.url)
            return chain.proceed(if (url === request.url) request else request.newBuilder().url(url).build())
        }
    }
}
