package com.renvatec.qyvpn.utils

import android.os.Handler
import android.os.Looper

import com.renvatec.qyvpn.bean.QyAcctNodeBean.Node

internal class QyAccSpeedTest {
    /**
     * Sorts ping results off the caller's thread, then hands them to the callbacks on the main
     * looper. It runs as a plain () -> Unit task.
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
            // Groups keys by their exact Float value, so keys with the same time share one list.
            // Null values are skipped.
            val cn2SpeedReverse =
                HashMap<Float, MutableList<String>>()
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
            val nodeLostRateMapList: MutableList<MutableMap.MutableEntry<String, Float>> =
                ArrayList(nodeLostRateMap.entries)
            // Ascending order puts the lowest value at index 0. That is the entry read below as
            // the best node.
            nodeLostRateMapList.sortWith(ASCENDING_FLOAT_ENTRY_COMPARATOR)
            val nodeInfoList: MutableList<String> = ArrayList<String>()
            // Every entry is logged, but only keys found in nodeMap add a
            // "public_ip#node_name#time" line to nodeInfoList.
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
            QyAccToolUtils.getInstance().writeLog(
                "==node延迟Ping测耗时==>" + (System.currentTimeMillis() - speedTest.pingStartTime) / 1000f + "s"
            )
            val handler = Handler(Looper.getMainLooper())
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
                // Needs at least four underscore parts, and a value below 9999. Otherwise the
                // defaults (false, "", -1, -1f, null) are reported.
                if (nodeInfo.size > 3 && nodeLostRateMapList[0].value < 9999f) {
                    // toInt() throws for a non-numeric second part. That lands in the catch, with
                    // any fields assigned so far kept.
                    try {
                        isGetBestNodeInfo = true
                        cn2 = nodeInfo[2]
                        provinceName = nodeInfo[0]
                        // For example, "a_1_b_c" gives provinceName "a", middleMileIndex 1, cn2
                        // "b" and middleMileNode "c". Parts after the fourth are ignored.
                        middleMileIndex = nodeInfo[1].toInt()
                        middleMileNode = nodeInfo[3]
                        speed = nodeLostRateMapList[0].value!!
                        // node stays null when no listed node's public_ip equals the first key
                        // part.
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
            // Both callbacks run on the main thread, dispatchCallback first. They receive the same
            // map instances this task holds, with cn2SpeedMap passed as _nodeTimeMap.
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
         * A null entry sorts before everything else. An entry with a null value sorts after every
         * non-null value.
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
     * Routes ping messages into the shared log, tagged with host, port and ping type.
     */
    internal class PingLogCallback(
        val host: String,
        val port: Int,
        val type: SpeedPingType?,
    ) : ((msg: String?) -> Unit) {
        override fun invoke(msg: String?) {
            QyAccToolUtils.getInstance()
                .writeLog(
                    "QyAccPingTest==>$host:$port====>($type)pingBindMobileNetwork===>${msg}",
                    true
                )
        }
    }
}
