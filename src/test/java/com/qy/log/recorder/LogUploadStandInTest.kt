package com.qy.log.recorder

import android.app.Application
import android.os.Looper
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.standin.StandInApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Log upload's failure branch against the stand-in's log host (the upload itself: LogUploadJobTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogUploadStandInTest {

    private lateinit var server: StandInApiServer

    @Before
    fun setUp() {
        server = StandInApiServer().start()
        System.setProperty(QyNetLocalApi.SETTING, server.baseUrl)
    }

    @After
    fun tearDown() {
        System.clearProperty(QyNetLocalApi.SETTING)
        server.stop()
    }

    private fun awaitMain(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun upload(config: LogUploadConfig): Boolean? {
        val storage = AppStorage.getInstance()
        storage.init(RuntimeEnvironment.getApplication(), config)
        storage.setUserIdentity("device-1-100001")
        storage.addLog("acceleration started", "Acc")
        awaitMain { storage.getLogFiles().isNotEmpty() && storage.getLogFiles()[0].length() > 0 }
        var result: Boolean? = null
        QyLogActivity.uploadLog(storage.getLogFiles()[0], false, true, null, mapOf("Login-Credential" to "t"), mapOf("log_type" to "application")) {
            result = it
        }
        awaitMain { result != null }
        return result
    }

    @Test
    fun uploadToAPathTheServerLacksReportsFailure() {
        val ok = upload(LogUploadConfig(false, false, true, 200, baseUrl = "https://api.accelerator.example", path = "/no/such/upload"))
        assertEquals(false, ok)
        assertFalse(server.uploadDir.exists())
    }

    @Test
    fun theUploadedFilePartEndsWhereTheLogFileEnds() {
        val ok = upload(LogUploadConfig(false, false, true, 200, baseUrl = "https://api.accelerator.example", path = "/api/common_bll/v1/external/all_log/action/upload"))
        assertEquals(true, ok)
        val log = AppStorage.getInstance().getLogFiles()[0].readText()
        val body = server.uploadDir.listFiles()!!.single().readText()
        // The CRLF before the closing delimiter belongs to the delimiter, not to the file.
        assertTrue(body, Regex("\r\n\r\n" + Regex.escape(log) + "\r\n--=+\\d+--\r\n$").containsMatchIn(body))
    }
}
