package com.renvatec.qyvpn.utils

/** The CBC decryption of AesCryptoUtil under the name AccelerateController calls. */
class AesCryptUtils private constructor() {

    fun aesDecrypt(pwd: String?, iv: String?, data: String?): String? =
        AesCryptoUtil.getInstance().decryptAesCbc(pwd, iv, data)

    companion object {
        private val single by lazy { AesCryptUtils() }

        @JvmStatic
        fun getInstance(): AesCryptUtils = single
    }
}
