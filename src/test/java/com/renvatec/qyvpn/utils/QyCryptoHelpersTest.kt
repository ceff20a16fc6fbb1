package com.renvatec.qyvpn.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File

/**
 * The SDK's AES and MD5 helpers against values made with openssl/md5sum. Plain JUnit: the only
 * Android class they use is Base64, which android-all on the test classpath carries.
 */
class QyCryptoHelpersTest {

    private val key = "1234567890abcdef"
    private val iv = "fedcba0987654321"

    @Test
    fun aesEcbWithTheCommonKeyGivesKnownHexAndBase64AndReadsBack() {
        val aes = AesCryptoUtil.getInstanceLazy()
        assertEquals("3AE1BF1EDBD01914C379E7A9E993BF59", aes.encryptAesEcbToHex(key, "hello"))
        assertEquals("hello", aes.decryptAesEcbFromHex(key, "3AE1BF1EDBD01914C379E7A9E993BF59"))
        assertEquals("OuG/HtvQGRTDeeep6ZO/WQ==", AesDesEncryptUtils.getInstance().encrypt(key, "hello"))
    }

    @Test
    fun aesCbcDecryptsTheServersSplitFlowField() {
        val cipherText = "gy+HcSFDj6k5pxmWujBjFbq9mQkZKe4URsk/j54OcEA="
        assertEquals("{\"split_flow\":[1,2]}", AesCryptoUtil.getInstanceLazy().decryptAesCbc(key, iv, cipherText))
        assertEquals("{\"split_flow\":[1,2]}", AesCryptUtils.getInstance().aesDecrypt(key, iv, cipherText))
    }

    @Test
    fun wrongKeyOrMissingDataGivesNull() {
        val aes = AesCryptoUtil.getInstanceLazy()
        assertNull(aes.decryptAesCbc("0000000000000000", iv, "gy+HcSFDj6k5pxmWujBjFbq9mQkZKe4URsk/j54OcEA="))
        assertNull(aes.encrypt(null, "hello"))
        assertNull(aes.decryptAesEcbFromHex(key, "ZZ"))
    }

    @Test
    fun accountPasswordIsEncryptedWithTheMd5OfTheUid() {
        // key and IV: first 16 characters of md5("uid-42")
        assertEquals("u7gBmHGg+NrveztMu5GBcQ==", QyEncryptUtils.getInstance().encryptAesCbcOrNull("uid-42", "secret"))
        assertNull(QyEncryptUtils.getInstance().encryptAesCbcOrNull(null, "secret"))
    }

    @Test
    fun md5OfTextBytesAndFile() {
        val md5 = QyMd5Util.getInstance()
        assertEquals("5d41402abc4b2a76b9719d911017c592", md5.getMd5Str("hello".toByteArray()))
        assertEquals("5d41402abc4b2a76b9719d911017c592", QyMd5Util.instance.md5("hello"))
        val file = File.createTempFile("md5", ".txt").apply { writeText("hello"); deleteOnExit() }
        assertEquals("5d41402abc4b2a76b9719d911017c592", md5.fileMd5(file))
        assertNull(md5.fileMd5(File(file.parentFile, "does-not-exist")))
    }
}
