package com.renvatec.qyvpn.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES helper of the SDK: CBC with a key and IV string for the server's encrypted fields
 * (split_flow), ECB for the values the reporters send encrypted with the common key.
 * A key of 16, 24 or 32 bytes is used as it is; any other key is replaced by its MD5 (16 bytes).
 * Every method answers null when the key or data is missing or the data cannot be handled.
 */
class AesCryptoUtil private constructor() {

    /** Base64 AES/CBC/PKCS5Padding ciphertext → text. An IV shorter than 16 bytes is padded with zeros. */
    fun decryptAesCbc(pwd: String?, iv: String?, data: String?): String? {
        if (pwd.isNullOrEmpty() || data.isNullOrEmpty()) return null
        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec(pwd), ivSpec(iv ?: pwd))
            String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /** Text → Base64 AES/CBC/PKCS5Padding ciphertext. */
    fun encryptAesCbc(pwd: String?, iv: String?, data: String?): String? {
        if (pwd.isNullOrEmpty() || data == null) return null
        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(pwd), ivSpec(iv ?: pwd))
            Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }

    /** Text → Base64 AES/ECB/PKCS5Padding ciphertext. */
    fun encrypt(key: String?, data: String?): String? {
        val bytes = ecb(Cipher.ENCRYPT_MODE, key, data?.toByteArray(Charsets.UTF_8)) ?: return null
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** Base64 AES/ECB ciphertext → text. */
    fun decrypt(key: String?, data: String?): String? {
        if (data.isNullOrEmpty()) return null
        val bytes = try { Base64.decode(data, Base64.NO_WRAP) } catch (e: Exception) { return null }
        return ecb(Cipher.DECRYPT_MODE, key, bytes)?.toString(Charsets.UTF_8)
    }

    /** Text → AES/ECB/PKCS5Padding ciphertext as upper-case hex. */
    fun encryptAesEcbToHex(key: String?, data: String?): String? =
        ecb(Cipher.ENCRYPT_MODE, key, data?.toByteArray(Charsets.UTF_8))?.joinToString("") { "%02X".format(it) }

    /** Hex AES/ECB ciphertext → text. */
    fun decryptAesEcbFromHex(key: String?, hex: String?): String? {
        if (hex.isNullOrEmpty() || hex.length % 2 != 0) return null
        val bytes = try {
            ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        } catch (e: NumberFormatException) {
            return null
        }
        return ecb(Cipher.DECRYPT_MODE, key, bytes)?.toString(Charsets.UTF_8)
    }

    private fun ecb(mode: Int, key: String?, data: ByteArray?): ByteArray? {
        if (key.isNullOrEmpty() || data == null) return null
        return try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(mode, keySpec(key))
            cipher.doFinal(data)
        } catch (e: Exception) {
            null
        }
    }

    private fun keySpec(key: String): SecretKeySpec {
        val raw = key.toByteArray(Charsets.UTF_8)
        val bytes = if (raw.size == 16 || raw.size == 24 || raw.size == 32) raw
        else MessageDigest.getInstance("MD5").digest(raw)
        return SecretKeySpec(bytes, "AES")
    }

    private fun ivSpec(iv: String): IvParameterSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8).copyOf(16))

    companion object {
        // The getter gets another JVM name so that it does not clash with getInstanceLazy().
        @get:JvmName("instanceLazyValue")
        val instanceLazy: AesCryptoUtil by lazy { AesCryptoUtil() }

        @JvmStatic
        fun getInstance(): AesCryptoUtil = instanceLazy

        @JvmStatic
        fun getInstanceLazy(): AesCryptoUtil = instanceLazy
    }
}
