package io.github.beltetia.adb.utils

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.io.IOException
import java.security.cert.X509Certificate

/**
 * Wireless ADB: the key and certificate the app sets up at start (Android 11+), and the
 * commands' answers while no ADB connection stands.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdbConnectionUtilsTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun startMakesTheKeyAndCertificateOnceAndKeepsThem() {
        val app = RuntimeEnvironment.getApplication()
        val utils = AdbConnectionUtils.instance
        utils.init(app)
        val key = utils.getPrivateKey()!!
        val certificate = utils.getCertificate()!!
        val pem = File(app.filesDir, "cert.pem").readText()
        assertTrue(pem.startsWith("-----BEGIN CERTIFICATE-----\n"))
        assertTrue(pem.endsWith("\n-----END CERTIFICATE-----"))
        assertArrayEquals(key.encoded, File(app.filesDir, "private.key").readBytes())

        // The next start reads both back instead of making new ones.
        utils.init(app)
        assertArrayEquals(key.encoded, utils.getPrivateKey()!!.encoded)
        val kept = utils.getCertificate() as X509Certificate
        assertArrayEquals(certificate.encoded, kept.encoded)
    }

    @Test
    fun withoutAConnectionCommandsFailAtOnce() {
        val cmd = AdbCmdUtils.instance
        val results = mutableListOf<Pair<Boolean, Int>>()
        cmd.existsFileCmd(null) { ok, code -> results += ok to code }
        cmd.mkdirsDirCmd("") { ok, code -> results += ok to code }
        cmd.deleteFileCmd("/sdcard/Android/data/game/cache") { ok, code -> results += ok to code }
        assertEquals(
            listOf(false to 2, false to 2, false to AdbConnectionUtils.RESULT_ERROR_NOT_CONNECTED_ADB),
            results
        )
        var md5: Pair<String?, Int>? = null
        cmd.md5SumFile("/sdcard/game.apk") { sum, code -> md5 = sum to code }
        assertEquals(null to AdbConnectionUtils.RESULT_ERROR_NOT_CONNECTED_ADB, md5)

        // A recursive copy stops at the first file that cannot be copied.
        val source = tmp.newFolder("obb")
        File(source, "main.obb").writeText("data")
        assertThrows(IOException::class.java) {
            cmd.copyFilesRecursivelyCmd(source.path, "/sdcard/Android/obb/game")
        }
    }
}
