/*
 * Measures network latency by running the system ping command and parsing its summary into
 * SpeedTestData records. It can ping the gateway and a resolved CDN address, or a single node. A
 * host name is resolved on a separate thread, then pingHost runs ping on an IO coroutine and hands
 * its result to the caller on the main thread. The process, reader and job of the latest ping are
 * kept in fields so that stop() can interrupt a ping that is still running. A single shared
 * instance is handed out by getOrCreate().
 */
package app.speedtest

import android.os.Build
import android.text.TextUtils
import app.util.logException
import com.blankj.utilcode.util.NetworkUtils
import com.qy.net.requester.components.QyNetLocalApi
import app.storage2.Logger
import io.reactivex.disposables.Disposable
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetAddress
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedTestUtils {

    /**
     * Cleared by stop(); the callbacks check it so that results arriving after a stop can be
     * dropped.
     */
    private var running = true

    /**
     * Number of results speedTestGatewayAndCdn expects before it reports: 2 for gateway plus CDN,
     * 1 for CDN only.
     */
    var resultLimit = 2
        private set

    private fun pingHost(
        host: String,
        pingCount: Int,
        periodSec: Int,
        callBack: ((SpeedTestData) -> Unit)
    ) {
        // An empty host gets an immediate failed result, without starting a process.
        if (TextUtils.isEmpty(host)) {
            callBack.invoke(SpeedTestData(false, "", "", "", "", ""))
            return
        }

        // Only the latest job is stored, so stop() cancels the most recent ping.
        job =
            kotlinx.coroutines.GlobalScope.launch(Dispatchers.IO) {
                var lost = ""
                var delay = ""
                var fluctuation = ""
                var maxDelay = ""
                var minDelay = ""


                var localProcess: Process? = null
                try {
                    localProcess = Runtime.getRuntime()
                        .exec("ping -W 1 -c $pingCount -i $periodSec $host")
                    // Stored in the field so stop() can destroy the process and unblock readLine
                    // below.
                    process = localProcess
                } catch (e: IOException) {
                    logException(e)
                    // Failure results go back on the main thread, the same as success results.
                    withContext(Dispatchers.Main) {
                        callBack.invoke(SpeedTestData(false, "", "", "", "", ""))
                    }
                }
                if (localProcess != null && localProcess.inputStream != null) {
                    val localReader = BufferedReader(InputStreamReader(localProcess.inputStream))
                    reader = localReader
                    try {
                        var line = ""
                        // Parse the ping summary: packet loss, average delay and the min/avg/max line
                        while (localReader.readLine()?.also { line = it } != null) {
                            println(line)
                            if (line.contains("packet loss")) {
                                // Example: "4 packets transmitted, 4 received, 0% packet loss"
                                // gives i at "received", and i + 10 skips "received, ", so lost =
                                // "0".
                                val i = line.indexOf("received")
                                val j = line.indexOf("%")
                                lost = line.substring(i + 10, j)
                            }
                            // Example: in "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.000 ms"
                            // the first "/" at or after index 20 follows 10.123, so the integer
                            // part of the second field gives delay = "20".
                            if (line.contains("avg")) {
                                val i = line.indexOf("/", 20)
                                val j = line.indexOf(".", i)
                                delay = line.substring(i + 1, j)
                                if (delay.toInt() >= 999) {
                                    delay = 999.toString()
                                }
                            }
                            // The same rtt line also matches this check. The text between "=" and
                            // "ms" splits into four fields, and the first and third are used. For
                            // the example above, fluctuation = (30.789 - 10.123) truncated = "20".
                            if (line.contains("min")) {
                                val sub = line.substring(line.indexOf("=") + 1, line.indexOf("ms", line.indexOf("=")))
                                val times = sub.split("/")
                                if (times.isNotEmpty() && times.size == 4) {
                                    fluctuation = (times[2].toFloat() - times[0].toFloat()).toInt().toString()
                                    maxDelay = times[2]
                                    minDelay = times[0]
                                    // Caps fluctuation at 999, as delay is capped above.
                                    if (fluctuation.toInt() >= 999) {
                                        fluctuation = 999.toString()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        logException(e)
                    } finally {
                        try {
                            localReader.close()
                        } catch (ignored: IOException) {
                        }
                        // The process is destroyed whether parsing finished or threw.
                        localProcess.destroy()
                    }
                    // Without both a delay and a loss figure, the ping counts as failed.
                    if (TextUtils.isEmpty(delay) || TextUtils.isEmpty(lost)) {
                        withContext(Dispatchers.Main) {
                            callBack.invoke(SpeedTestData(false, "", "", "", "", ""))
                        }
                    } else {
                        // The three values are checked with isNumeric, which accepts only plain
                        // digit strings.
                        if (isNumeric(delay) && isNumeric(lost) && isNumeric(fluctuation)) {
                            withContext(Dispatchers.Main) {
                                callBack.invoke(
                                    SpeedTestData(
                                        true,
                                        delay,
                                        lost,
                                        fluctuation,
                                        maxDelay.toFloat().toInt().toString(),
                                        minDelay.toFloat().toInt().toString()
                                    )
                                )
                            }
                        }
                    }
                }
            }
    }

    var process: Process? = null
    var reader: BufferedReader? = null

    /**
     * The callback runs on the new thread, not on the main thread.
     */
    private fun resolveHost(host: String, callBack: (Array<String>) -> Unit) {
        val dnsResolveThread = DnsResolveThread(host, callBack)
        dnsResolveThread.start()
    }

    private class DnsResolveThread(
        private val host: String,
        private val callBack: (Array<String>) -> Unit
    ) :
        Thread() {
        override fun run() {
            try {
                val resolvedAddresses = InetAddress.getAllByName(host)
                if (resolvedAddresses.isNotEmpty()) {
                    val ipAddresses = resolvedAddresses.map { it.hostAddress }.toTypedArray()
                    callBack.invoke(ipAddresses)
                }
            } catch (e: Exception) {
                logException(e)
                // A lookup failure is reported as an empty array, which the caller treats as an
                // unresolved host.
                callBack.invoke(arrayOf())
            }
        }
    }

    /**
     * When networkStatus is 1, the gateway and then the CDN address are pinged in turn, each with
     * half of pingCount. Otherwise only the CDN address is pinged, with the full count. The
     * callback receives the list and the number of results expected.
     */
    fun speedTestGatewayAndCdn(
        networkStatus: Int,
        host: String,
        periodMill: Long,
        pingCount: Int,
        callBack: ((ArrayList<SpeedTestData>, Int) -> Unit)
    ) {
        running = true
        val list = ArrayList<SpeedTestData>()
        val gatewayIp = getGatewayIp()
        Logger.log("网关地址IP：${gatewayIp}")
        var dnsIp = ""
        // Host resolution comes first, so no pinging starts until the DNS thread calls back.
        resolveHost(QyNetLocalApi.pingHost(host)) { ipAddresses ->
            if (ipAddresses.isEmpty()) {
                // When the host cannot be resolved, the still-empty list is reported on the main
                // thread.
                GlobalScope.launch(Dispatchers.Main) {
                    if (running) {
                        callBack.invoke(list, resultLimit)
                    }
                }

            } else {
                dnsIp = ipAddresses[0]
                if (dnsIp == "::1") {
                    dnsIp = "0.0.0.0"
                }
                Logger.log("域名地址IP：${dnsIp}")

                if (networkStatus == 1) {
                    resultLimit = 2
                    if (gatewayIp != null) {
                        // The ping period is whole seconds from integer division. For example,
                        // 1500 ms becomes 1 and 500 ms becomes 0.
                        pingHost(gatewayIp, pingCount / 2, (periodMill / 1000).toInt()) {
                            Logger.log("speedTestData gateway $it")
                            // The CDN ping starts only inside the gateway callback, so the two
                            // runs never overlap. The gateway result is always at index 0.
                            list.add(0, it)
                            pingHost(dnsIp, pingCount / 2, (periodMill / 1000).toInt()) {
                                Logger.log("speedTestData cdn $it")
                                list.add(list.size, it)
                                // Reports once the CDN result makes the list reach resultLimit.
                                if (list.size >= resultLimit)
                                    callBack.invoke(list, resultLimit)
                            }
                        }
                    }
                } else {
                    resultLimit = 1
                    pingHost(dnsIp, pingCount, (periodMill / 1000).toInt()) {
                        Logger.log("speedTestData cdn $it")
                        list.add(list.size, it)
                        if (list.size >= resultLimit)
                            callBack.invoke(list, resultLimit)
                    }
                }
            }
        }
    }

    /**
     * Pings one node and forwards its result only while running is still set.
     */
    fun speedTestNode(
        nodeIp: String, periodMill: Long, pingCount: Int,
        callBack: ((SpeedTestData) -> Unit)
    ) {
        running = true
        Logger.log("测速节点IP：${nodeIp}")
        pingHost(nodeIp, pingCount, (periodMill / 1000).toInt()) {
            Logger.log("speedTestData node $it")
            if (running)
                callBack.invoke(it)
        }
    }

    private var disposable: Disposable? = null
    private var job: Job? = null

    /**
     * Destroying the process and closing the reader ends the blocking read loop in pingHost.
     * Cancelling the job stops the coroutine. Any exception from this teardown is logged and not
     * thrown.
     */
    fun stop() {
        try {
            running = false
            process?.destroy()
            reader?.close()
            job?.cancel()
            if (disposable != null && !disposable!!.isDisposed) {
                disposable?.dispose()
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    fun getGatewayIp(): String? {
        var gateIP = ""
        // From API 33 the gateway comes from NetworkUtils.getGatewayByWifi. Older versions parse
        // the routing table instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gateIP = NetworkUtils.getGatewayByWifi()
        } else {
            try {
                val process = Runtime.getRuntime().exec("ip route list table 0")
                if (process != null && process.inputStream != null) {
                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    try {
                        var line: String? = null
                        while (reader.readLine()?.also { line = it } != null) {
                            println(line)
                            if (!TextUtils.isEmpty(line) && line!!.contains("default via")) {
                                val s: String = line!!.substring(
                                    line!!.indexOf("default via", 0) +
                                            "default via".length, line!!.indexOf(" dev", 0)
                                )
                                val ip: String = s.trim()
                                // Only an address containing "." is accepted, and the first such
                                // default route wins.
                                if (!TextUtils.isEmpty(ip) && ip.contains(".")) {
                                    gateIP = ip
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        logException(e)
                    } finally {
                        try {
                            reader.close()
                        } catch (ignored: Exception) {
                        }
                        process.destroy()
                    }
                }
            } catch (e: Exception) {
                logException(e)
            }
        }
        // If no route matched, or the command failed, this is the initial empty string.
        return gateIP
    }


    /**
     * Only non-empty strings of digits match, so "20" passes while "20.5", "-1" and "" fail.
     */
    fun isNumeric(str: String): Boolean {
        val pattern = Pattern.compile("^\\d+$")
        val isNum = pattern.matcher(str)
        return isNum.matches()
    }

    /**
     * Values are kept as strings. A failed result has every string empty.
     */
    data class SpeedTestData(
        val isSuccess: Boolean,
        val delay: String,
        val lost: String,
        val fluctuation: String,
        val maxDelay: String,
        val minDelay: String,
    )

    companion object {

        private var instance: SpeedTestUtils? = null

        @Synchronized
        fun getOrCreate(): SpeedTestUtils? {
            if (instance == null) {
                instance = SpeedTestUtils()
            }
            return instance
        }
    }

}
