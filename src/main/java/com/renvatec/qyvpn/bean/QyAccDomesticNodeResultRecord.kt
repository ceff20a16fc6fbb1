/*
 * Keeps lists of acceleration results per node, each entry a timestamp and a success flag, and
 * persists the whole summary as one JSON string in key-value storage. The companion's read, save
 * and delete helpers share a storage key that the caller picks, falling back to a private default
 * key when it is null. PureNodeResultRecordKey is a second public key a caller can pass to keep
 * another summary apart. Saving serializes first and writes only a non-blank string, so a save and
 * a later read on the same key round-trip through JSON.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.QyAccToolUtils
import unnamed.JsonUtils
import unnamed.SpUtils
import java.util.HashMap

/**
 * 国内节点加速结果记录汇总
 */
data class QyAccDomesticNodeResultRecord(
    /**
     * 加速结果最新记录时间
     */
    val recordTimestamp: Long = System.currentTimeMillis(),
    /**
     * 各节点的加速结果列表
     */
    var recordHashMap: HashMap<String, MutableList<AccNodeResultBean>> = HashMap()
) {

    companion object {
        private const val AccNodeResultRecordKey = "AccNodeResultRecordKey"

        /**
         * Passing this as recordKey stores and reads a summary separate from the one under the
         * default key.
         */
        const val PureNodeResultRecordKey = "PureNodeResultRecordKey"

        /**
         * 24小时时间跨度
         */
        const val OneDayTimeSpan = 24 * 60 * 60 * 1000

        /**
         * 读取专区节点加速结果记录汇总
         */
        fun readAccNodeResultRecord(
            recordKey: String? = null
        ): QyAccDomesticNodeResultRecord? {
            // The storage context is the application of the current accelerator instance;
            // peekInstance may give null, and then a null context is passed on.
            val peekInstance = QyAccelerator.peekInstance()
            val jsonStr = SpUtils.getString(
                peekInstance?.qyApplication,
                recordKey ?: AccNodeResultRecordKey
            )
            QyAccToolUtils.getInstance().writeLog("=====readAccNodeResultRecord====>$jsonStr")
            // The nullable result means callers must handle a record that was never saved, was
            // deleted or could not be parsed.
            return JsonUtils.fromJson(jsonStr, QyAccDomesticNodeResultRecord::class.java)
        }

        /**
         * 保存专区节点加速结果记录汇总
         */
        fun saveAccNodeResultRecord(
            qyAccDomesticNodeResultRecord: QyAccDomesticNodeResultRecord?,
            recordKey: String? = null
        ): Boolean {
            // Stays false unless every step below completes, so an exception from serializing or
            // storing becomes a false return instead of propagating.
            var isSuccess = false
            try {
                val json = JsonUtils.toJson(qyAccDomesticNodeResultRecord)
                // A null or blank serialization is rejected before storage is touched, so the
                // record saved earlier under that key stays in place.
                if (json.isNullOrBlank()) {
                    return false
                }
                val peekInstance = QyAccelerator.peekInstance()
                SpUtils.putString(
                    peekInstance?.qyApplication,
                    recordKey ?: AccNodeResultRecordKey,
                    json
                )
                QyAccToolUtils.getInstance().writeLog("=====saveAccNodeResultRecord====>$json")
                isSuccess = true
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return isSuccess
        }

        /**
         * 删除专区节点加速结果记录汇总
         */
        fun deleteAccNodeResultRecord(recordKey: String? = null) {
            // Removes only the entry under the resolved key; with a null key that is the default
            // record, and the PureNodeResultRecordKey entry is left alone.
            val peekInstance = QyAccelerator.peekInstance()
            SpUtils.remove(
                peekInstance?.qyApplication,
                recordKey ?: AccNodeResultRecordKey
            )
        }
    }

    /**
     * 节点加速结果汇总数据
     */
    data class AccNodeResultBean(
        /**
         * 记录时间戳
         */
        var accResultTimestamp: Long,
        /**
         * 是否成功
         */
        var isAccSuccess: Boolean,
    )
}
