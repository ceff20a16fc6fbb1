/*
 * Remembers, for each game and area pair, the node address of the last successful acceleration,
 * storing the whole map as one JSON string under a fixed private key. Each public call reads the
 * map fresh from storage, queries or changes it, and writes the complete map back only when it
 * changed; nothing is cached between calls. Map keys are gameId, a dash, then areaId, so gameId 12
 * and areaId 3 give "12-3". A null gameId or areaId ends any call with false or null before
 * storage is read.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.JsonUtils
import unnamed.SpUtils
import java.util.HashMap

//==========CN上次加速成功节点记录数据 START==========

/**
 * 国内上次加速成功节点记录数据
 */
data class QyAccDomesticNodeSuccessRecord(
    /**
     * （key为gameId-areaId，value为node-ip）
     */
    var recordHashMap: HashMap<String, String> = HashMap()
) {

    //==========局部工具方法 START===========
    companion object {
        /**
         * Fixed key: unlike the result record summary, callers cannot choose another storage key
         * here.
         */
        private const val KeyGameAccSuccessRecord = "KeyGameAccSuccessRecord"

        /**
         * 读取加速成功节点记录本地缓存
         */
        private fun readAccNodeSuccessRecord(): QyAccDomesticNodeSuccessRecord? {
            // The application of the current accelerator instance is the storage context; when
            // peekInstance gives null, a null context is passed on.
            val peekInstance = QyAccelerator.peekInstance()
            val jsonStr = SpUtils.getString(
                peekInstance?.qyApplication,
                KeyGameAccSuccessRecord
            )
            QyAccToolUtils.getInstance().writeLog("=====readAccNodeSuccessRecord====>$jsonStr")
            // May be null; appendAccSuccessInfo then starts from an empty record, while the two
            // check methods return false or null.
            return JsonUtils.fromJson(jsonStr, QyAccDomesticNodeSuccessRecord::class.java)
        }

        /**
         * 保存加速成功节点记录本地缓存
         */
        private fun saveAccNodeSuccessRecord(
            qyAccDomesticNodeSuccessRecord: QyAccDomesticNodeSuccessRecord?
        ): Boolean {
            // Any exception during serializing or storing is caught and leaves this false.
            var isSuccess = false
            try {
                val json = JsonUtils.toJson(qyAccDomesticNodeSuccessRecord)
                // Nothing is written for a null or blank serialization, so the previously stored
                // map stays as it was.
                if (json.isNullOrBlank()) {
                    return false
                }
                val peekInstance = QyAccelerator.peekInstance()
                SpUtils.putString(
                    peekInstance?.qyApplication,
                    KeyGameAccSuccessRecord,
                    json
                )
                QyAccToolUtils.getInstance().writeLog("=====saveAccNodeSuccessRecord====>$json")
                isSuccess = true
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return isSuccess
        }
        //==========局部工具方法 END===========

        //==========Api START===========
        /**
         * 添加指定游戏区服的CN加速成功节点
         */
        fun appendAccSuccessInfo(gameId: Int?, areaId: Int?, nodeIp: String): Boolean {
            QyAccToolUtils.getInstance().writeLog("=====appendAccSuccessInfo====>${gameId}==>${areaId}==>${nodeIp}")
            // A blank address is refused as well, so this method never stores a blank value.
            if (gameId == null || areaId == null || nodeIp.isBlank()) {
                return false
            }
            var domesticNodeSuccessRecord = readAccNodeSuccessRecord()
            if (domesticNodeSuccessRecord == null) {
                domesticNodeSuccessRecord = QyAccDomesticNodeSuccessRecord()
            }
            // isNullOrEmpty also covers a null map; an empty one is merely replaced by another
            // empty map before the put below.
            if (domesticNodeSuccessRecord.recordHashMap.isNullOrEmpty()) {
                domesticNodeSuccessRecord.recordHashMap = HashMap()
            }
            // Overwrites any earlier address for the pair: after appendAccSuccessInfo(12, 3,
            // nodeIp), key "12-3" holds that nodeIp.
            domesticNodeSuccessRecord.recordHashMap[gameId.toString() + "-" + areaId] = nodeIp
            // The return is the save result, so false can also mean the map was updated in memory
            // but not stored.
            return saveAccNodeSuccessRecord(domesticNodeSuccessRecord)
        }

        /**
         * 是否删除指定游戏区服的CN加速成功节点记录
         */
        fun checkDelAccSuccessInfo(gameId: Int?, areaId: Int?): Boolean {
            QyAccToolUtils.getInstance().writeLog("=====checkDelAccSuccessInfo====>${gameId}==>${areaId}")
            if (gameId == null || areaId == null) {
                return false
            }
            val domesticNodeSuccessRecord = readAccNodeSuccessRecord()
            // No stored record or an empty map means there is nothing to delete, and storage is
            // not written.
            if (domesticNodeSuccessRecord == null || domesticNodeSuccessRecord.recordHashMap.isNullOrEmpty()) {
                return false
            }
            // Only an existing key leads to a write; a missing key returns false, so false covers
            // both an absent entry and a failed save.
            if (domesticNodeSuccessRecord.recordHashMap.containsKey(gameId.toString() + "-" + areaId)) {
                domesticNodeSuccessRecord.recordHashMap.remove(gameId.toString() + "-" + areaId)
                return saveAccNodeSuccessRecord(domesticNodeSuccessRecord)
            }
            return false
        }

        /**
         * 是否存在指定游戏区服的CN加速成功节点记录
         */
        fun checkGetAccSuccessInfo(gameId: Int?, areaId: Int?): String? {
            QyAccToolUtils.getInstance().writeLog("=====checkGetAccSuccessInfo====>${gameId}==>${areaId}")
            if (gameId == null || areaId == null) {
                return null
            }
            val domesticNodeSuccessRecord = readAccNodeSuccessRecord()
            val recordHashMap = domesticNodeSuccessRecord?.recordHashMap
            // Null is returned both when no record is stored and when its map is empty.
            if (recordHashMap.isNullOrEmpty()) {
                return null
            }
            if (recordHashMap.containsKey(gameId.toString() + "-" + areaId)) {
                // For "12-3" this is the nodeIp last given to appendAccSuccessInfo(12, 3, ...),
                // unless checkDelAccSuccessInfo(12, 3) has removed it since.
                return recordHashMap[gameId.toString() + "-" + areaId]
            }
            return null
        }
        //==========Api END===========
    }
}

//==========CN上次加速成功节点记录数据 END==========
