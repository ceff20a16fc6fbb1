package com.renvatec.qyvpn.utils

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/** MD5 as lower-case hex of bytes, of text and of a file's content. */
class QyMd5Util private constructor() {

    fun md5(bytes: ByteArray?): String? = getMd5Str(bytes)

    fun md5(text: String?): String? = text?.let { getMd5Str(it.toByteArray(Charsets.UTF_8)) }

    fun getMd5(bytes: ByteArray?): String? = getMd5Str(bytes)

    fun getMd5Str(bytes: ByteArray?): String? {
        if (bytes == null) return null
        return MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }

    /** MD5 of the file's content, or null when it is no readable file. */
    fun fileMd5(file: File?): String? {
        if (file == null || !file.isFile) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    digest.update(buf, 0, n)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        // The getter gets another JVM name so that it does not clash with getInstance().
        @get:JvmName("instanceValue")
        val instance: QyMd5Util by lazy { QyMd5Util() }

        @JvmStatic
        fun getInstance(): QyMd5Util = instance
    }
}
