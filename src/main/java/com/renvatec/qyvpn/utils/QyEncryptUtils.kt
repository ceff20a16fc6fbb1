package com.renvatec.qyvpn.utils

/**
 * Encrypts the game account password for the VPN login. The key and IV are the first 16
 * characters of the MD5 of the user key (uid), as the other strategies derive their key.
 */
class QyEncryptUtils private constructor() {

    fun encryptAesCbcOrNull(userKey: String?, data: String?): String? {
        if (userKey.isNullOrEmpty() || data.isNullOrEmpty()) return null
        val key = QyMd5Util.getInstance().md5(userKey.toByteArray(Charsets.UTF_8))?.take(16) ?: return null
        return AesCryptoUtil.getInstance().encryptAesCbc(key, key, data)
    }

    companion object {
        private val single by lazy { QyEncryptUtils() }

        @JvmStatic
        fun getInstance(): QyEncryptUtils = single
    }
}
