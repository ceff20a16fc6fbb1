package com.renvatec.qyvpn

import android.app.Application
import android.os.Looper
import com.renvatec.qyvpn.strategy.QyAccDolphinStrategy
import com.renvatec.qyvpn.strategy.report.AcctReportStatisticsImpl
import com.renvatec.qyvpn.utils.QyAccConfig
import mobi.welrano.accelerator.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StandInServer

/**
 * Strategy selection: QyAccelerator.init creates the process strategy of the SDK's build
 * (Dolphin) and gives it its reporter only when a report is switched on; an integrator asking for
 * another strategy is refused.
 */
@RunWith(RobolectricTestRunner::class)
class QyAcceleratorStrategyTest {

    private lateinit var server: AutoCloseable

    @Before
    fun setUp() {
        server = StandInServer.start()
        dropAccelerator()
    }

    @After
    fun tearDown() {
        dropAccelerator()
        server.close()
    }

    /** Each test starts from a new accelerator: init runs only once per instance. */
    private fun dropAccelerator() {
        QyAccelerator::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** A config with the SDK starting its own requester, pointed at the placeholder hosts. */
    private fun config() = QyAccConfig.Builder().setAppId("test").setInitReqSdk(true)
        .setServerUrlAddressBase("https://api.accelerator.example").build()

    @Test
    fun appStartSelectsDolphinStrategyWithoutReporter() {
        // What the splash runs once the agreement is accepted; the app's config switches every report off.
        var ready = false
        (RuntimeEnvironment.getApplication() as App).initialize { ready = true }
        val deadline = System.currentTimeMillis() + 20_000
        while (!ready) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val accelerator = QyAccelerator.getInstance()
        assertTrue(accelerator.getQyStrategyInfo() is QyAccDolphinStrategy)
        assertEquals("QyAccDolphinStrategy", accelerator.getSdkAccProcessStrategyName())
        assertEquals(3, accelerator.getSdkAccProcessStrategyFlag())
        assertNull(accelerator.getQyStrategyInfo()!!.getReportStatistics())
    }

    @Test
    @Config(application = Application::class)
    fun anySubmitOptionGivesTheStrategyItsOwnReporter() {
        QyAccelerator.getInstance().init(RuntimeEnvironment.getApplication(),
            config().apply { isSubmitVpnLog = true }, "QyAccDolphinStrategy", null, false)

        val strategy = QyAccelerator.getInstance().getQyStrategyInfo()
        assertTrue(strategy is QyAccDolphinStrategy)
        assertTrue(strategy!!.getReportStatistics() is AcctReportStatisticsImpl)
    }

    @Test
    @Config(application = Application::class)
    fun initAskingForAnotherStrategyIsRefusedAndCreatesNone() {
        try {
            QyAccelerator.getInstance().init(RuntimeEnvironment.getApplication(),
                config().apply { isSubmitAttempt = true }, "QyAccMobileStrategy", null, false)
            fail("init accepted a strategy the SDK was not built with")
        } catch (e: RuntimeException) {
            assertTrue(e.message!!, e.message!!.contains("does not match the required strategy"))
        }
        assertNull(QyAccelerator.getInstance().getQyStrategyInfo())
    }
}
