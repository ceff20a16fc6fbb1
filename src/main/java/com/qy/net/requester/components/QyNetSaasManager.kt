package com.qy.net.requester.components

import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetSaasConfigBean
import com.qy.net.requester.tools.QyNetUtilsTool
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * SaaS Token管理器：按(AppId, 产品线)缓存服务端下发的SaaS Token，内存中一份，共享数据中一份
 */
internal class QyNetSaasManager {

    /**
     * 请求中附带过的自定义SaaS配置(清除Token时一并清除它们对应的缓存)
     */
    val customSaasConfigList = CopyOnWriteArrayList<QyNetSaasConfigBean>()

    /**
     * 内存中的Token缓存，键为[cacheKey]
     */
    private val saasTokenMap = ConcurrentHashMap<String, String>()

    private fun cacheKey(appIdVal: String?, productLineVal: String?) =
        "QyNetSaasToken_${appIdVal ?: ""}_${productLineVal ?: ""}"

    /**
     * 获取缓存的SaaS Token
     *
     * @return 缓存的Token, 无则返回null
     */
    fun getCacheSaasToken(appIdVal: String?, productLineVal: String?): String? {
        val key = cacheKey(appIdVal, productLineVal)
        saasTokenMap[key]?.let { return it }
        val saved = QyNetUtilsTool.instance.getSharePreferenceStr(QyNetRequester.instance.application, key)
        if (saved.isNullOrBlank()) return null
        saasTokenMap[key] = saved
        return saved
    }

    /**
     * 保存SaaS Token(空白的Token不保存)
     *
     * @return 是否保存成功
     */
    fun putCacheSaasToken(appIdVal: String?, productLineVal: String?, tokenVal: String?): Boolean {
        if (tokenVal.isNullOrBlank()) return false
        val key = cacheKey(appIdVal, productLineVal)
        saasTokenMap[key] = tokenVal
        QyNetUtilsTool.instance.putSharePreferenceStr(QyNetRequester.instance.application, key, tokenVal)
        return true
    }

    /**
     * 清除所有保存的SaaS Token(公共配置及请求附带过的配置)
     */
    fun clearAllCacheSaasToken() {
        val keys = HashSet<String>(saasTokenMap.keys)
        QyNetRequester.instance.initConfig.commonSaasConfig?.let { keys.add(cacheKey(it.appIdVal, it.productLineVal)) }
        customSaasConfigList.forEach { keys.add(cacheKey(it.appIdVal, it.productLineVal)) }
        saasTokenMap.clear()
        QyNetUtilsTool.instance.removeSharePreferenceData(QyNetRequester.instance.application, *keys.toTypedArray())
    }
}
