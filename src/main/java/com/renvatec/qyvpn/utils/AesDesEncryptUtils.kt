package com.renvatec.qyvpn.utils

/** The ECB encryption with the common key of AesCryptoUtil under the name one reporter calls. */
class AesDesEncryptUtils private constructor() {

    fun encrypt(key: String?, data: String?): String? = AesCryptoUtil.getInstance().encrypt(key, data)

    companion object {
        private val single by lazy { AesDesEncryptUtils() }

        @JvmStatic
        fun getInstance(): AesDesEncryptUtils = single
    }
}
