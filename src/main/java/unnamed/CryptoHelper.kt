package unnamed

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Byte-level ciphers of the SDK: AES/ECB encryption of report fields (the caller Base64-encodes the
 * result) and Triple-DES/ECB decryption of the zero-padded account passwords the server sends (the
 * callers strip the trailing NULs). A missing key or data, or a cipher failure, gives null.
 */
class CryptoHelper private constructor() {

    /** AES/ECB/PKCS5Padding; the key text is cut or zero-filled to 16 bytes. */
    fun encrypt(key: String?, data: ByteArray?): ByteArray? =
        run("AES/ECB/PKCS5Padding", "AES", 16, Cipher.ENCRYPT_MODE, key, data)

    /** DESede/ECB/NoPadding; the key text is cut or zero-filled to 24 bytes. */
    fun decrypt(key: String?, data: ByteArray?): String? =
        run("DESede/ECB/NoPadding", "DESede", 24, Cipher.DECRYPT_MODE, key, data)?.toString(Charsets.UTF_8)

    private fun run(transformation: String, algorithm: String, keySize: Int, mode: Int, key: String?, data: ByteArray?): ByteArray? {
        if (key.isNullOrEmpty() || data == null) return null
        return try {
            val cipher = Cipher.getInstance(transformation)
            cipher.init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8).copyOf(keySize), algorithm))
            cipher.doFinal(data)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        @JvmField
        val instance = CryptoHelper()

        @JvmStatic
        fun getInstance(): CryptoHelper = instance
    }
}
