/*
 * Measures how fast each given domain answers a HEAD request and reports per-domain DNS, TCP, TLS
 * and time-to-first-byte figures along with the HTTP code. probe chooses a parallel or a serial
 * path. Both run a coordinating task on a shared cached pool, submit one probeSingle task per
 * domain to that pool, bound every wait by the per-request cap and one global deadline, and pass
 * the results to onFinished in input order. probeSingle builds a throwaway client from baseClient
 * with no pooling, cache or redirects, and attaches a ProbeTimings listener that records event
 * timestamps. Failed or timed-out probes carry -1 fields and an error text.
 */
package com.qy.net.requester.components

import com.qy.net.requester.bean.QyNetDomainProbeResult
import com.qy.net.requester.bean.QyNetTimeoutConfig
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * 域名探测器
 */
class QyNetDomainProber(
    private val baseClient: OkHttpClient, // 基础客户端
    private val probeTimeoutConfig: QyNetTimeoutConfig, // 探测的超时配置
    private val staggerInterval: Long = 250, // 错峰间隔(ms)
    private val requestTimeout: Long = 3000, // 单请求超时(ms)
    private val globalTimeout: Long = 5000, // 全局超时(ms)
) {
    // 缓存池
    private val threadPool: ExecutorService by lazy {
        // Created on first use; each probe call takes one coordinating thread plus one thread per
        // submitted probe, and idle threads are reused by later calls.
        Executors.newCachedThreadPool()
    }

    /**
     * 自动补协议
     */
    private fun buildProbeUrl(domain: String): String {
        return if (!domain.contains("http")) "https://$domain" else domain
    }


    /**
     * 探测（根据 parallel 自动选择并发或顺序）
     */
    fun probe(domains: List<String>, isParallel: Boolean, onFinished: (List<QyNetDomainProbeResult>) -> Unit) {
        // Both paths return at once; results arrive later through onFinished, called on a pool
        // thread rather than the main thread.
        if (isParallel) {
            // 并发探测
            probeParallel(domains, onFinished)
        } else {
            // 顺序探测
            probeSerial(domains, onFinished)
        }
    }

    /**
     * 并发探测（错峰启动 + 全局超时）
     */
    private fun probeParallel(domains: List<String>, onFinished: (List<QyNetDomainProbeResult>) -> Unit) {
        threadPool.execute {
            // A single deadline covers both the staggered submission and the collection below, so
            // the whole call is bounded by globalTimeout plus at most one requestTimeout wait.
            val deadline = System.currentTimeMillis() + globalTimeout
            val futures = ArrayList<Pair<String, Future<QyNetDomainProbeResult>>>()

            // 错峰提交任务
            for (i in domains.indices) {
                val domain = domains[i]
                // Once the deadline passes, the remaining domains still get a future that yields a
                // placeholder immediately, so every domain keeps its slot in futures and the
                // result list matches the input order.
                if (System.currentTimeMillis() >= deadline) {
                    // 全局超时到了，剩余域名直接标超时
                    futures.add(domain to threadPool.submit(Callable {
                        QyNetDomainProbeResult(domain, -1, -1, -1, -1, -1, "global timeout before submit")
                    }))
                    continue
                }
                futures.add(domain to threadPool.submit(Callable { probeSingle(domain) }))
                if (i < domains.size - 1) {
                    // The sleep is clipped to the time left, and there is none after the last
                    // domain. With the defaults of 250 and 5000, submissions start at about 0,
                    // 250, 500 ms, and so on, and the 21st domain reaches the deadline.
                    val sleepMs = min(staggerInterval, max(0, deadline - System.currentTimeMillis()))
                    if (sleepMs > 0) Thread.sleep(sleepMs)
                }
            }

            val results = ArrayList<QyNetDomainProbeResult>(futures.size)
            for ((domain, future) in futures) {
                // Each wait is capped at min(requestTimeout, time left), counted from when the
                // wait starts. With 3000/5000, the first future may take up to 3000 ms, and later
                // ones get only what remains of the 5000.
                val remain = deadline - System.currentTimeMillis()
                val item = if (remain <= 0) {
                    future.cancel(true)
                    QyNetDomainProbeResult(domain, -1, -1, -1, -1, -1, "global timeout")
                } else {
                    try {
                        future.get(min(requestTimeout, remain), TimeUnit.MILLISECONDS)
                    } catch (e: Exception) {
                        future.cancel(true)
                        QyNetDomainProbeResult(domain, -1, -1, -1, -1, -1, e.message ?: "unknown error")
                    }
                }
                results.add(item)
            }
            onFinished(results)
        }
    }

    /**
     * 顺序探测
     */
    private fun probeSerial(domains: List<String>, onFinished: (List<QyNetDomainProbeResult>) -> Unit) {
        threadPool.execute {
            val deadline = System.currentTimeMillis() + globalTimeout
            val results = ArrayList<QyNetDomainProbeResult>()

            for (i in domains.indices) {
                val domain = domains[i]
                val remain = deadline - System.currentTimeMillis()
                if (remain <= 0) {
                    // 全局超时，标剩余域名
                    results.add(QyNetDomainProbeResult(domain, -1, -1, -1, -1, -1, "global timeout"))
                    continue
                }

                // The probe still runs on its own pool thread so that the wait can be bounded and
                // cancelled; the coordinator blocks on it before moving to the next domain.
                val future = threadPool.submit(Callable { probeSingle(domain) })
                // The budget shrinks as probes run. If the first probe uses its full 3000 ms of a
                // 5000 ms budget, then after the 250 ms stagger the second is capped at 1750 ms.
                val timeout = min(requestTimeout, remain)
                val item = try {
                    future.get(timeout, TimeUnit.MILLISECONDS)
                } catch (e: Exception) {
                    future.cancel(true)
                    QyNetDomainProbeResult(domain, -1, -1, -1, -1, -1, e.message ?: "unknown error")
                }
                results.add(item)

                // 错峰间隔
                if (i < domains.size - 1) {
                    val sleepMs = min(staggerInterval, max(0, deadline - System.currentTimeMillis()))
                    if (sleepMs > 0) Thread.sleep(sleepMs)
                }
            }
            onFinished(results)
        }
    }

    /**
     * 单域名探测
     */
    private fun probeSingle(domain: String): QyNetDomainProbeResult {
        val probeUrl = buildProbeUrl(domain)
        val timings = ProbeTimings()

        // 构建探测专用的Client
        val probeClient: OkHttpClient = baseClient.newBuilder()
            .connectTimeout(probeTimeoutConfig.connectTimeoutMill, TimeUnit.MILLISECONDS) // 连接超时时长
            .readTimeout(probeTimeoutConfig.readTimeoutMill, TimeUnit.MILLISECONDS) // 读取超时时长
            .writeTimeout(probeTimeoutConfig.writeTimeoutMill, TimeUnit.MILLISECONDS) // 写入超时时长
            .connectionPool(ConnectionPool(0, 1, TimeUnit.NANOSECONDS))  // 不复用连接
            .dispatcher(Dispatcher()) // its own dispatcher, shut down after the probe; the base client's stays in use
            .cache(null) // 不用缓存
            .followRedirects(false) // 不跟随 3xx 重定向
            .followSslRedirects(false)  // 不跟随 HTTP -> HTTPS
            .eventListener(timings) // 设置监听回调
            .build()

        val request: Request = Request.Builder()
            .url(probeUrl)
            .head() // 轻量探测
            .build()

        try {
            // Runs synchronously on the current pool thread, which is the thread cancel(true)
            // interrupts.
            val response: Response = probeClient.newCall(request).execute()
            val code = response.code
            response.close()
            return QyNetDomainProbeResult(
                domain,
                timings.ttfbMs(),
                timings.tcpMs(),
                timings.sslMs(),
                timings.dnsMs(),
                code,
                null,
            )
        } catch (e: java.lang.Exception) {
            // Partial timings are still returned, so the phase reached before the failure can be
            // seen; phases never reached stay -1.
            return QyNetDomainProbeResult(
                domain,
                timings.ttfbMs(),
                timings.tcpMs(),
                timings.sslMs(),
                timings.dnsMs(),
                -1,
                e.message ?: "unknown error",
            )
        } finally {
            // Runs on success and on failure. It releases only this probe client's pool and
            // dispatcher, which replaced the base client's, so baseClient's own ones are
            // untouched.
            probeClient.connectionPool.evictAll()
            probeClient.dispatcher.executorService.shutdown()
        }
    }

    /**
     * EventListener 实现类：负责采集 DNS、TCP、SSL、TTFB
     */
    private class ProbeTimings : EventListener() {
        /**
         * One instance per probe. Each field holds a wall-clock millisecond timestamp, and 0 means
         * the event has not fired; the getters below turn a missing pair into -1.
         */
        private var callStartTs: Long = 0
        private var dnsStartTs: Long = 0
        private var dnsEndTs: Long = 0
        private var connectStartTs: Long = 0
        private var secureConnectStartTs: Long = 0
        private var secureConnectEndTs: Long = 0
        private var connectEndTs: Long = 0
        private var responseHeadersStartTs: Long = 0

        override fun callStart(call: Call) {
            this.callStartTs = System.currentTimeMillis()
        }

        override fun dnsStart(call: Call, domainName: String) {
            this.dnsStartTs = System.currentTimeMillis()
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            this.dnsEndTs = System.currentTimeMillis()
        }

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            this.connectStartTs = System.currentTimeMillis()
        }

        override fun secureConnectStart(call: Call) {
            this.secureConnectStartTs = System.currentTimeMillis()
        }

        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            this.secureConnectEndTs = System.currentTimeMillis()
        }

        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
            this.connectEndTs = System.currentTimeMillis()
        }

        override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
            // Keeps the first recorded end, so a later failed attempt on another address does not
            // overwrite a connect end already seen.
            if (connectEndTs == 0L) this.connectEndTs = System.currentTimeMillis()
        }

        override fun responseHeadersStart(call: Call) {
            this.responseHeadersStartTs = System.currentTimeMillis()
        }

        fun dnsMs(): Long = if (dnsStartTs != 0L && dnsEndTs != 0L) dnsEndTs - dnsStartTs else -1

        fun tcpMs(): Long {
            if (connectStartTs == 0L) return -1
            // TCP time ends where TLS starts if a handshake began, otherwise at connect end. For
            // example, connectStart 100, secureConnectStart 130 and connectEnd 200 give 30 ms.
            val sslElapsed = if (secureConnectStartTs > 0) secureConnectStartTs else connectEndTs
            return if (sslElapsed > 0) sslElapsed - connectStartTs else -1
        }

        // 纯 SSL 握手时间
        fun sslMs(): Long = if (secureConnectStartTs != 0L && secureConnectEndTs != 0L) {
            secureConnectEndTs - secureConnectStartTs
        } else -1

        // 首字节时间：call start → response headers start（含 TCP/TLS + 首字节开始）
        fun ttfbMs(): Long = if (callStartTs != 0L && responseHeadersStartTs != 0L) {
            responseHeadersStartTs - callStartTs
        } else -1
    }
}
