package com.renvatec.qyvpn.strategy.report

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.TelephonyManager
import com.qy.library.common.QyConnectionStatus
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.standin.StandInApiServer
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.utils.QyAccConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The Dolphin strategy's reporter records a failed acceleration attempt and posts it once to the
 * report server's attempt endpoint (the stand-in here).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AcctReportStatisticsImplTest {

    private lateinit var server: StandInApiServer
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val accelerator get() = QyAccelerator.getInstance()

    @Before
    fun setUp() {
        server = StandInApiServer().start()
        System.setProperty(QyNetLocalApi.SETTING, server.baseUrl)
        dropAccelerator()
        val config = QyAccConfig.Builder().setAppId("test").setInitReqSdk(true).setAccFinalEventDelayCallTime(0L)
            .setServerUrlAddressBase("https://api.accelerator.example")
            .setServerUrlAddressReport("https://report.accelerator.example").build()
            .apply { isSubmitAttempt = true }
        accelerator.init(app, config, "QyAccDolphinStrategy", null, false)
    }

    @After
    fun tearDown() {
        dropAccelerator()
        System.clearProperty(QyNetLocalApi.SETTING)
        server.stop()
    }

    private fun dropAccelerator() {
        QyAccelerator::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun game(failCode: Int) = QyAcctGameInfo("com.example.game", "zone-9",
        accPreFrontFailBean = AccPreFrontFailureBean(failCode, "pre-check failed")).apply {
        setSdkUseGameAccInfoAndZone("QY_SDK_SET", QyGameInfoBean.Game(cn_name = "Game", id = 77),
            QyGameInfoBean.Game.ZoneInfo(cn_name = "Zone", id = 9))
    }

    /** Runs the main looper until [count] attempt reports have reached the stand-in. */
    private fun awaitReports(count: Int): List<JSONObject> {
        val deadline = System.currentTimeMillis() + 20_000
        while (server.reports.size < count) {
            assertTrue("timed out waiting for the attempt report", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return server.reports.map { JSONObject(it) }
    }

    @Test
    fun failedStartPostsOneAttemptWithItsCodeGameAndTryId() {
        accelerator.startAccelerate(game(252))

        val report = awaitReports(1).single()
        val reporter = accelerator.getQyStrategyInfo()!!.getReportStatistics()!!
        assertEquals(reporter.getStatisticsName(), report.getString("group_id"))
        assertEquals(77, report.getInt("game"))
        assertEquals(9, report.getInt("game_zone_id"))
        assertEquals(0, report.getInt("is_success"))
        // Codes below 4000 are reported shifted by 4000.
        assertEquals(4252, report.getJSONObject("error_detail").getInt("error_code"))
        assertTrue(report.getJSONObject("error_detail").getString("error_msg").contains("pre-check failed"))
        assertTrue(server.requestLog.any { it.startsWith("POST /api/data_report/v1/client/game_acct_try") })
    }

    @Test
    fun codeFromTheVpnLayerWinsOverTheLaterEventCode() {
        val reporter = accelerator.getQyStrategyInfo()!!.getReportStatistics()!!
        // What startAccelerate does for a new attempt when attempts are reported.
        reporter.resetInitAllData(true)
        reporter.reportGameInfo(app, 77, "Game", 9, "Zone")
        reporter.reportConnectionStatus(QyConnectionStatus.LEVEL_VPN_CONNECTED_TIMEOUT, 41, "no route")

        reporter.reportAccError(app, 252, "node fail", false)
        val detail = awaitReports(1).single().getJSONObject("error_detail")
        assertEquals(4041, detail.getInt("error_code"))
        // An attempt is reported once; a second error of the same attempt sends nothing.
        reporter.reportAccError(app, 253, "again", false)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, server.reports.size)
    }

    @Test
    fun anAttemptWithNoNetworkIsReportedUnknownAfterAnUnlistedMobileSubtype() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
            TelephonyManager.NETWORK_TYPE_UNKNOWN, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.callInstanceMethod<Any>(mobile, "setSubtype",
            ClassParameter.from(Int::class.javaPrimitiveType, TelephonyManager.NETWORK_TYPE_UNKNOWN),
            ClassParameter.from(String::class.java, "SAT-X"))
        val reporter = accelerator.getQyStrategyInfo()!!.getReportStatistics()!!
        // An attempt on a mobile network of an unlisted subtype names that subtype.
        connectivity.setActiveNetworkInfo(mobile)
        reporter.resetInitAllData(true)
        reporter.reportGameInfo(app, 77, "Game", 9, "Zone")
        reporter.reportAccError(app, 252, "node fail", false)
        awaitReports(1)
        // The next attempt, with no active network, is of an unknown network.
        connectivity.setActiveNetworkInfo(null)
        reporter.resetInitAllData(true)
        reporter.reportGameInfo(app, 77, "Game", 9, "Zone")
        reporter.reportAccError(app, 252, "node fail", false)

        assertEquals(listOf("SAT-X", "unknown"), awaitReports(2).map { it.getString("networking_way") })
    }
}
