/*
 * Measures node latency and CN2 entry throughput for the accelerator, and records how each
 * acceleration on a node turned out. udpPing runs on the QyAccToolUtils background pool, sends
 * numbered UDP probes one at a time and sums up the answers in a TransportObj. pingNodeSpeed hands
 * that object to a main-looper handler, pingNodes posts it to a plain callback, and testNodeSpeed
 * starts one pingNodeSpeed per node. All pings share the volatile stopped flag: each start resets
 * it, and either stop method ends every probe loop still running. testCn2Speed times HTTP
 * downloads, and saveAccNodeResult appends outcomes to a stored record that is reset after 24
 * hours.
 */
package com.renvatec.qyvpn.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctNodeBean.Node
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Used as one shared instance through the companion accessors, so the node maps and pingStartTime
 * below belong to that instance and are overwritten by each testNodeSpeed call.
 */
class QyAccSpeedTest {

    companion object {
        /** Timeout of one UDP ping probe, in milliseconds. */
        private const val PROBE_TIMEOUT_MS = 500

        /** The delay (ms) that counts as no gain; lower delays give a proportional promotion. */
        private const val PROMOTION_BASE_DELAY_MS = 200

        /**
         * Created on first access under Kotlin's default synchronized lazy, so every accessor
         * below returns this same object.
         */
        @JvmStatic
        val instanceLazy: QyAccSpeedTest by lazy { QyAccSpeedTest() }

        /**
         * getInstanceLazy, getInstance and peekInstance are equivalent, and none returns null
         * because the lazy instance is created on demand.
         */
        @JvmStatic
        @JvmName("instanceLazyOf")
        fun getInstanceLazy(): QyAccSpeedTest = instanceLazy

        @JvmStatic
        fun getInstance(): QyAccSpeedTest = instanceLazy

        @JvmStatic
        fun peekInstance(): QyAccSpeedTest = instanceLazy
    }

    /** How a node is pinged: by UDP to its ping port, with or without the node's own delay added. */
    enum class SpeedPingType {
        /**
         * udpPing takes no ping type, so both values measure the same way here; the type only
         * shows up in the PingLogCallback log line.
         */
        UdpNeedAddNodeDelay,
        UdpNotAddNodeDelay
    }

    /** Result of one ping run; both methods are called on the main looper. */
    interface PingCallBack {
        fun onPingComplete()

        /**
         * As udpPing fills them, delayCount is the sum of the answered probe times rather than a
         * count, and delayMdev is null unless at least two probes answered.
         */
        fun onPingResult(
            isSuccess: Boolean, pingCount: Long, delayCount: Float, lostCount: Long, delayAvg: Float,
            lostRate: Float, complexPromotion: Int, delayMin: Float?, delayMax: Float?, delayMdev: Float?,
            tag: String?
        )
    }

    /** The figures of one ping run, carried to the main looper in a Message. */
    class TransportObj(
        private val success: Boolean, private val pingCount: Long, private val delayCount: Float,
        private val lostCount: Long, private val delayAvg: Float, private val lostRate: Float,
        private val delayMin: Float?, private val delayMax: Float?, private val delayMdev: Float?,
        private val tag: String?
    ) {
        fun isSuccess() = success
        fun getPingCount() = pingCount
        fun getDelayCount() = delayCount
        fun getLostCount() = lostCount
        fun getDelayAvg() = delayAvg
        fun getLostRate() = lostRate
        fun getDelayMin() = delayMin
        fun getDelayMax() = delayMax
        fun getDelayMdev() = delayMdev
        fun getTag() = tag
    }

    // Per node key: the PingResultListener stores the average delay in nodeLostRateMap and the
    // lost rate in nodeDelayMap; reportNodeListSpeedResult reads them in that order.
    val nodeLostRateMap = HashMap<String, Float>()
    /**
     * Node per key; cleared together with the other two maps at the start of every testNodeSpeed.
     */
    val nodeDelayMap = HashMap<String, Float>()
    val nodeSpeedObjMap = HashMap<String, Node?>()
    /**
     * Wall-clock start of the latest testNodeSpeed; SpeedTestSortTask logs the seconds elapsed
     * since then.
     */
    var pingStartTime = 0L

    /** Pings bind to the mobile network while true (set by the VPN events). */
    @Volatile
    var isPingMobileNetwork = false

    /**
     * The property isPingMobileNetwork already gets a JVM setter named setPingMobileNetwork, so
     * this function needs another JVM name to avoid a signature clash.
     */
    @JvmName("setPingMobileNetworkFlag")
    fun setPingMobileNetwork(isMobile: Boolean) {
        isPingMobileNetwork = isMobile
    }

    /**
     * Same effect as setPingMobileNetwork; both write the volatile flag.
     */
    fun updateIsMobileNetwork(isMobile: Boolean) {
        isPingMobileNetwork = isMobile
    }

    /**
     * Volatile so that background probe loops see a stop issued from another thread on their next
     * iteration.
     */
    @Volatile
    private var stopped = false

    /**
     * Promotion (percent) of a delay against [PROMOTION_BASE_DELAY_MS]: 0 for no delay figure or a
     * delay at or above the base, otherwise the share of the base that is saved (at most 99).
     */
    fun calcPromotion(delay: Int): Int {
        // Worked numbers: delay 50 gives (200 - 50) * 100 / 200 = 75, delay 1 gives 19900 / 200 =
        // 99, and delay 0, 200 or 9999 gives 0.
        if (delay <= 0 || delay >= PROMOTION_BASE_DELAY_MS) return 0
        return ((PROMOTION_BASE_DELAY_MS - delay) * 100 / PROMOTION_BASE_DELAY_MS).coerceAtMost(99)
    }

    /** Sends [sendCount] UDP probes to host:port and measures the answers; no answer counts as lost. */
    private fun udpPing(host: String, port: Int, sendCount: Int, tag: String?): TransportObj {
        // Round-trip times in milliseconds, one per probe that got an answer.
        val delays = ArrayList<Float>()
        // Probes actually attempted: fewer than sendCount when the loop stops early, and zero when
        // the host or port cannot be used.
        var sent = 0L
        // A blank host or a non-positive port sends nothing, which produces a failed result with
        // lost rate 1.
        if (host.isNotBlank() && port > 0) {
            try {
                // The name is resolved once, so lookup time stays out of each probe's measurement;
                // a failed lookup lands in the outer catch and is logged.
                val address = InetAddress.getByName(host)
                // use closes the socket even when the loop exits through an exception.
                DatagramSocket().use { socket ->
                    socket.soTimeout = PROBE_TIMEOUT_MS
                    // Probes go strictly one after another, so when nothing answers a run takes up
                    // to sendCount times PROBE_TIMEOUT_MS.
                    for (i in 0 until sendCount) {
                        // Checked before each probe, so a stop takes effect within one probe
                        // timeout.
                        if (stopped) break
                        sent++
                        val payload = "qyping-$i".toByteArray()
                        // nanoTime is monotonic, so changes to the wall clock do not distort the
                        // delay; dividing by 1_000_000 gives fractional milliseconds.
                        val begin = System.nanoTime()
                        try {
                            socket.send(DatagramPacket(payload, payload.size, address, port))
                            val answer = DatagramPacket(ByteArray(64), 64)
                            // Blocks for up to PROBE_TIMEOUT_MS; a timeout skips the add below, so
                            // that probe counts as lost.
                            socket.receive(answer)
                            delays.add((System.nanoTime() - begin) / 1_000_000f)
                        } catch (e: Exception) {
                            // no answer within the timeout: lost
                        }
                    }
                }
            } catch (e: Exception) {
                QyAccToolUtils.getInstance().writeLog("QyAccPingTest==>$host:$port====>Err:${e.message}")
            }
        }
        // Example: 4 probes answered in 20, 30 and 40 ms give sent 4, lost 1, delay sum 90,
        // average 30, lost rate 0.25, min 20, max 40 and mdev sqrt(200 / 3) ≈ 8.16.
        val lost = sent - delays.size
        // 9999 marks a run with no answer; pingNodes turns it into promotion 0, and
        // SpeedTestSortTask only accepts a best entry below it.
        val avg = if (delays.isEmpty()) 9999f else delays.average().toFloat()
        // Population standard deviation of the answered delays, which needs at least two of them.
        val mdev = if (delays.size < 2) null else
            Math.sqrt(delays.map { (it - avg) * (it - avg) }.average()).toFloat()
        // The lost rate is 1 when nothing was sent, so an unusable host reads as total loss
        // instead of dividing by zero.
        return TransportObj(
            delays.isNotEmpty(), sent, delays.sum(), lost, avg,
            if (sent == 0L) 1f else lost.toFloat() / sent, delays.minOrNull(), delays.maxOrNull(), mdev, tag
        )
    }

    /** Pings one node in the background and reports through [listener] on the main looper. */
    fun pingNodeSpeed(
        context: Context?, tag: String?, speedPingType: SpeedPingType?, pingTargetIP: String, targetPort: Int,
        sendCount: Int, qyAcctDoMain: Any? = null, isThrowException: Boolean = false, listener: PingCallBack
    ) {
        // Resetting the flag here also clears a stop that was issued for an earlier run.
        stopped = false
        // The handler is bound to the main looper, so its messages are handled on the main thread
        // whatever thread calls this.
        val handler = SpeedTestHandler(Looper.getMainLooper(), listener, this)
        QyAccToolUtils.getInstance().executeBackground("pingNodeSpeed-$tag") {
            // Logged with the QyAccPingTest prefix, which sendLog keeps out of the upload cache.
            PingLogCallback(pingTargetIP, targetPort, speedPingType).invoke("start, count $sendCount")
            val result = udpPing(pingTargetIP, targetPort, sendCount, tag)
            // what 1 carries the TransportObj and what 0 follows it; both go into the same queue,
            // so they arrive in that order.
            handler.sendMessage(Message.obtain(handler, 1, result))
            handler.sendMessage(Message.obtain(handler, 0))
        }
    }

    /** One round of the accelerated-node ping task; the figures go to [resultFn]. */
    fun pingNodes(
        context: Context?, tag: String?, speedPingType: SpeedPingType?, pingTargetIP: String?, targetPort: Int?,
        sendCount: Int, nodeInfos: List<String>?, isBindMobile: Boolean,
        resultFn: (Boolean, String, Long, Float, Long, Float, Float, Int) -> Unit
    ) {
        stopped = false
        QyAccToolUtils.getInstance().executeBackground("pingNodes-$tag") {
            // A null target or port becomes blank or -1, which udpPing treats as nothing to send.
            val r = udpPing(pingTargetIP ?: "", targetPort ?: -1, sendCount, tag)
            // Posted to the main looper, so resultFn runs on the main thread.
            Handler(Looper.getMainLooper()).post {
                // Arguments in order: success, message, pings sent, delay sum, lost, average, lost
                // rate, and promotion from the truncated average; for example, an average of 37.8
                // ms gives calcPromotion(37) = 81.
                resultFn(r.isSuccess(), if (r.isSuccess()) "OK" else "ping failed", r.getPingCount(), r.getDelayCount(),
                    r.getLostCount(), r.getDelayAvg(), r.getLostRate(), calcPromotion(r.getDelayAvg().toInt()))
            }
        }
    }

    /**
     * Pings every node of the list and reports once all have answered: [speedTestCallback] gets the
     * grouped figures, [speedCheckCallback] the best node (lowest delay of the nodes that answered).
     */
    fun testNodeSpeed(
        nodes: List<Node?>?, speedPingType: SpeedPingType?, udPingZoneName: String? = null, sendCount: Int? = null,
        speedTestCallback: ((HashMap<Float, List<String>>?, HashMap<Float, List<String>>?, HashMap<String, Float>?,
                             HashMap<String, Float>?, HashMap<String, Node>?) -> Unit)? = null,
        speedCheckCallback: ((Boolean, String?, String?, Int?, String?, Float?, Node?, List<String>?) -> Unit)? = null
    ) {
        // Null entries are dropped, so every listener and ping below works on a real Node.
        val pingNodes = nodes?.filterNotNull().orEmpty()
        stopped = false
        nodeLostRateMap.clear(); nodeDelayMap.clear(); nodeSpeedObjMap.clear()
        pingStartTime = System.currentTimeMillis()
        // Empty input reports failure at once on the calling thread with an empty info list, and
        // speedTestCallback is not called.
        if (pingNodes.isEmpty()) {
            speedCheckCallback?.invoke(false, null, null, null, null, null, null, emptyList())
            return
        }
        // One flag shared by every PingResultListener of this round.
        val finished = AtomicBoolean(false)
        for (node in pingNodes) {
            // The lambdas wrap the nullable callbacks, so each listener always holds functions it
            // can call.
            val listener = PingResultListener(node, this, pingNodes, finished,
                { a, b, c, d, e -> speedTestCallback?.invoke(a, b, c, d, e) },
                { ok, name, ip, port, mode, speed, select, list -> speedCheckCallback?.invoke(ok, name, ip, port, mode, speed, select, list) })
            // Each node gets its own background task. The tag falls back to the node name, a
            // missing IP or port turns that node into a failed result, and sendCount defaults to
            // 4.
            pingNodeSpeed(null, udPingZoneName ?: node.node_name, speedPingType, node.public_ip ?: "",
                node.udpIngPort ?: -1, sendCount ?: 4, listener = listener)
        }
    }

    /** Called by [PingResultListener] once every node of [nodes] has a result. */
    fun reportNodeListSpeedResult(
        nodes: List<Node>, lostRateByKey: HashMap<String, Float>, delayByKey: HashMap<String, Float>,
        nodeByKey: HashMap<String, Node?>,
        reportFn: (HashMap<Float, List<String>>, HashMap<Float, List<String>>, HashMap<String, Float>,
                   HashMap<String, Float>, HashMap<String, Node>) -> Unit,
        finalFn: (Boolean, String?, String?, Int?, String?, Float?, Node?, List<String>) -> Unit
    ) {
        // Inverts key to value into value to keys, so keys with equal figures share one list; for
        // example, {a=0.25, b=0.25} becomes {0.25=[a, b]}.
        val byLost = HashMap<Float, List<String>>()
        lostRateByKey.forEach { (k, v) -> byLost[v] = (byLost[v] ?: emptyList()) + k }
        val byDelay = HashMap<Float, List<String>>()
        delayByKey.forEach { (k, v) -> byDelay[v] = (byDelay[v] ?: emptyList()) + k }
        val nodeMap = HashMap<String, Node>()
        // Null nodes are left out of the map that goes to reportFn and that the info list is built
        // from.
        nodeByKey.forEach { (k, v) -> if (v != null) nodeMap[k] = v }
        // reportFn always runs before finalFn, also when no node answered.
        reportFn(byLost, byDelay, delayByKey, lostRateByKey, nodeMap)
        // A key counts as answered only when its lost rate is below 1; a key missing from
        // lostRateByKey is treated as lost rate 1.
        val answered = delayByKey.filter { (k, _) -> (lostRateByKey[k] ?: 1f) < 1f }
        // Lowest delay among the answered keys; a tie goes to whichever entry the map yields
        // first.
        val best = answered.minByOrNull { it.value }
        // Lists every delay entry, answered or not, in ascending order as ip#name#delay, and skips
        // keys that have no node.
        val infoList = delayByKey.entries.sortedBy { it.value }
            .mapNotNull { e -> nodeMap[e.key]?.let { "${it.public_ip}#${it.node_name}#${e.value}" } }
        val bestNode = best?.let { nodeMap[it.key] }
        // Success needs both a best key and a node for it; when no node answered, every field is
        // null but infoList is still passed.
        finalFn(bestNode != null, bestNode?.node_name, bestNode?.public_ip, bestNode?.udpIngPort,
            bestNode?.support_protocol, best?.value, bestNode, infoList)
    }

    /**
     * Measures the CN2 entry addresses (down list when [isTestBgp], else load list) by an HTTP GET
     * of the configured path and answers with the fastest one that responded and its speed (KB/s).
     * An HTTP error code goes to [errorCodeReadCallback] first.
     */
    fun testCn2Speed(
        cn2Config: UnifiedTrafficLinkBean.Cn2Config?, isTestBgp: Boolean, bgpLoadMaxSpeed: Int,
        errorCodeReadCallback: (Int, String?) -> Boolean,
        resultCallback: (Boolean, String?, Int) -> Unit
    ) {
        // A null config or list gives an empty loop, which still posts a failed result of (false,
        // null, -1).
        val ips = cn2Config?.getCurSpeedCn2List(isTestBgp).orEmpty()
        val main = Handler(Looper.getMainLooper())
        QyAccToolUtils.getInstance().executeBackground("testCn2Speed") {
            var bestIp: String? = null
            var bestSpeed = -1
            for (ip in ips) {
                val url = "http://$ip:${cn2Config?.http_port ?: 80}/${cn2Config?.http_path.orEmpty().trimStart('/')}"
                try {
                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.connectTimeout = 3000; conn.readTimeout = 3000
                    // The Host header carries the configured domain while the connection goes
                    // straight to the IP.
                    cn2Config?.http_domain?.let { conn.setRequestProperty("Host", it) }
                    // Timing starts before responseCode opens the connection, so connect and
                    // response time both count against the speed.
                    val begin = System.currentTimeMillis()
                    val code = conn.responseCode
                    // A response other than 200 is handed to errorCodeReadCallback with its URL,
                    // and that address is skipped.
                    if (code != HttpURLConnection.HTTP_OK) {
                        errorCodeReadCallback(code, url)
                        conn.disconnect(); continue
                    }
                    // The whole body is read and only its size is kept.
                    val bytes = conn.inputStream.use { it.readBytes().size }
                    conn.disconnect()
                    // KB per second, with the elapsed time at least 1 ms; for example, 512000
                    // bytes in 500 ms give 500 KB / 0.5 s = 1000.
                    val speed = (bytes / 1024.0 / ((System.currentTimeMillis() - begin).coerceAtLeast(1) / 1000.0)).toInt()
                    // Strictly greater, so among equal speeds the earlier address stays the best.
                    if (speed > bestSpeed) { bestSpeed = speed; bestIp = ip }
                } catch (e: Exception) {
                    QyAccToolUtils.getInstance().writeLog("==testCn2Speed==>$url==>Err:${e.message}")
                }
            }
            // One result per call, posted to the main thread after all addresses were tried.
            main.post { resultCallback(bestIp != null, bestIp, bestSpeed) }
        }
    }

    /** Records the result of an acceleration on a node (kept 24 hours) and the game's last good node. */
    fun saveAccNodeResult(gameId: Int?, areaId: Int?, accNodeIp: String?, isAccSuccess: Boolean) {
        // A blank IP records nothing, not even in the per-game success record.
        if (accNodeIp.isNullOrBlank()) return
        var record = QyAccDomesticNodeResultRecord.readAccNodeResultRecord() ?: QyAccDomesticNodeResultRecord()
        // 86400000 ms is 24 hours; a record older than that is deleted and replaced by a fresh one
        // before this result is added.
        if (System.currentTimeMillis() - record.recordTimestamp > 86400000L) {
            QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
            record = QyAccDomesticNodeResultRecord()
        }
        // Results pile up per node IP in the order they arrive.
        val list = record.recordHashMap[accNodeIp] ?: ArrayList()
        list.add(QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isAccSuccess))
        record.recordHashMap[accNodeIp] = list
        QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(record)
        // Success appends this node as the game and area's good node; failure leaves it to the
        // success record to decide whether that entry goes.
        if (isAccSuccess) QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(gameId, areaId, accNodeIp)
        else QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(gameId, areaId)
    }

    /** Stops the pings of the current node test. */
    fun stopOncePing() {
        // Shares the flag with stopAccPing, so either one stops every probe loop now running, for
        // node tests and the accelerated-node task alike.
        stopped = true
    }

    /** Stops the accelerated-node ping task's pings. */
    fun stopAccPing() {
        stopped = true
    }

    /**
     * Inverts both maps into value-to-keys groups, orders the node entries by value and decodes
     * the first key, then hands everything to the callbacks in one main-thread post. Being a () ->
     * Unit, it can be passed wherever a plain function is expected.
     */
    internal class SpeedTestSortTask(
        private val cn2SpeedMap: HashMap<String, Float>,
        private val nodeLostRateMap: HashMap<String, Float>,
        private val nodeMap: HashMap<String, Node>,
        private val speedTest: QyAccSpeedTest,
        private val nodes: List<Node?>,
        private val dispatchCallback: ((
            _cn2SpeedMap: HashMap<Float, MutableList<String>>,
            _lostRateMap: HashMap<Float, MutableList<String>>,
            _nodeTimeMap: HashMap<String, Float>,
            _nodeLostRateMap: HashMap<String, Float>,
            _nodeMap: HashMap<String, Node>,
        ) -> Unit)?,
        private val resultCallback: ((
            isCn2: Boolean,
            cn2: String,
            provinceName: String,
            middleMileIndex: Int,
            middleMileNode: String,
            speed: Float,
            recommendNode: Node?,
            nodeInfoList: MutableList<String>,
        ) -> Unit)?,
    ) : () -> Unit {
        override fun invoke() {
            val cn2SpeedReverse =
                HashMap<Float, MutableList<String>>()
            // Groups keys by equal value; a key whose value is null is skipped.
            for (cn2Key in cn2SpeedMap.keys) {
                val cn2Time = cn2SpeedMap[cn2Key] ?: continue
                cn2SpeedReverse.getOrPut(cn2Time) { mutableListOf() }.add(cn2Key)
            }
            val lostRateReverse =
                HashMap<Float, MutableList<String>>()
            for (lostRateTimeKey in nodeLostRateMap.keys) {
                val lostRateTime = nodeLostRateMap[lostRateTimeKey] ?: continue
                lostRateReverse.getOrPut(lostRateTime) { mutableListOf() }.add(lostRateTimeKey)
            }
            // Sorting a copy of the entries leaves nodeLostRateMap itself in hash order for the
            // callback.
            val nodeLostRateMapList: MutableList<MutableMap.MutableEntry<String, Float>> =
                ArrayList(nodeLostRateMap.entries)
            nodeLostRateMapList.sortWith(ASCENDING_FLOAT_ENTRY_COMPARATOR)
            val nodeInfoList: MutableList<String> = ArrayList<String>()
            // Builds ip#name#value lines in ascending order, only for keys found in nodeMap, and
            // logs every entry either way.
            for (entry in nodeLostRateMapList) {
                val mobileIp = entry.key!!
                val timeMs = entry.value!!
                val node = nodeMap[mobileIp]
                if (node != null) {
                    nodeInfoList.add(node.public_ip + "#" + node.node_name + "#" + timeMs)
                }
                QyAccToolUtils.getInstance().writeLog(
                    "=======node延迟排序=====>$mobileIp: $timeMs ms"
                )
            }
            // Seconds since speedTest.pingStartTime, that is, since the last testNodeSpeed
            // started.
            QyAccToolUtils.getInstance().writeLog(
                "==node延迟Ping测耗时==>" + (System.currentTimeMillis() - speedTest.pingStartTime) / 1000f + "s"
            )
            val handler = Handler(Looper.getMainLooper())
            // These defaults are passed on when no first entry can be decoded: false, empty
            // strings, index -1, speed -1 and no node.
            var isGetBestNodeInfo = false
            var cn2 = ""
            var provinceName = ""
            var middleMileIndex = -1
            var middleMileNode = ""
            var speed = -1f
            var node: Node? = null
            // The fastest entry's key has the form province_index_cn2_middleMileNode
            if (nodeLostRateMapList.isNotEmpty() && nodeLostRateMapList[0].key.isNotEmpty() && nodeLostRateMapList[0].key.contains(
                    "_"
                )
            ) {
                val entryKey: String = nodeLostRateMapList[0].key
                val nodeInfo = entryKey.split("_")
                // Needs at least four underscore parts and a value below 9999. Example: key
                // p_2_c_m with value 35 gives province p, index 2, cn2 c, middle node m and speed
                // 35.
                if (nodeInfo.size > 3 && nodeLostRateMapList[0].value < 9999f) {
                    try {
                        isGetBestNodeInfo = true
                        cn2 = nodeInfo[2]
                        provinceName = nodeInfo[0]
                        middleMileIndex = nodeInfo[1].toInt()
                        middleMileNode = nodeInfo[3]
                        speed = nodeLostRateMapList[0].value!!
                        // The node is the first whose public_ip equals the key's first part; when
                        // none matches, node stays null.
                        for (tempNode in nodes) {
                            if (tempNode?.public_ip == nodeInfo[0]) {
                                node = tempNode
                                break
                            }
                        }
                    } catch (ex: Exception) {
                        val errInfo =
                            if (ex.message == null) ex.toString() else ex.message
                        QyAccToolUtils.getInstance()
                            .writeLog("=======node延迟排序=====>Err:$errInfo")
                    }
                }
            }
            // Both callbacks run in the same post, dispatchCallback first, on the main thread.
            handler.post(
                Runnable {
                    if (dispatchCallback != null) {
                        dispatchCallback.invoke(
                            cn2SpeedReverse,
                            lostRateReverse,
                            cn2SpeedMap,
                            nodeLostRateMap,
                            nodeMap
                        )
                    }
                    resultCallback?.invoke(
                        isGetBestNodeInfo,
                        cn2,
                        provinceName,
                        middleMileIndex,
                        middleMileNode,
                        speed,
                        node,
                        nodeInfoList
                    )
                }
            )
        }

        /**
         * Puts null entries first and entries with a null value last; all others are ordered by
         * ascending value.
         */
        internal object ASCENDING_FLOAT_ENTRY_COMPARATOR : Comparator<Map.Entry<String, Float?>> {
            override fun compare(
                o1: Map.Entry<String, Float?>?,
                o2: Map.Entry<String, Float?>?
            ): Int {
                if (o1 == null) {
                    if (o2 == null) {
                        return 0
                    } else {
                        return -1
                    }
                } else if (o2 == null || o1.value == null) {
                    return 1
                } else if (o2.value == null) {
                    return -1
                }
                return o1.value!!.compareTo(o2.value!!)
            }
        }
    }

    /**
     * Writes verbose ping log lines tagged with host, port and ping type; the QyAccPingTest prefix
     * keeps them out of the upload cache in sendLog.
     */
    internal class PingLogCallback(
        val host: String,
        val port: Int,
        val type: SpeedPingType?,
    ) : ((String?) -> Unit) {
        override fun invoke(msg: String?) {
            QyAccToolUtils.getInstance()
                .writeLog(
                    "QyAccPingTest==>$host:$port====>($type)pingBindMobileNetwork===>${msg}",
                    true
                )
        }
    }
}
