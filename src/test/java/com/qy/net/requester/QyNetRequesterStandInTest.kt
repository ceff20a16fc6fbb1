package com.qy.net.requester

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.qy.net.requester.bean.QyNetBaseResponse
import com.qy.net.requester.bean.QyNetDomainProbeResult
import com.qy.net.requester.bean.QyNetInitConfig
import com.qy.net.requester.bean.QyNetTimeoutConfig
import com.qy.net.requester.components.QyNetDomainProber
import com.qy.net.requester.components.QyNetLocalApi
import com.qy.net.standin.StandInApiServer
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import okhttp3.OkHttpClient
import mobi.welrano.accelerator.model.BulletinListBean
import mobi.welrano.accelerator.model.LoginUserBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap

/**
 * The requester against the stand-in API server, reached through the setting
 * `accelerator.api.base` from the app's placeholder host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QyNetRequesterStandInTest {

    /** The account endpoints as the app's ApiService declares them. */
    interface AccountApi {
        @FormUrlEncoded
        @POST("/api/common_bll/v1/member/action/captcha_login")
        fun loginBySmsVerifyCode(@Field("mobile") mobile: String, @Field("sms_code") smsCode: String): Observable<QyNetBaseResponse<LoginUserBean>>

        @GET("/api/common_bll/v1/member/login_status")
        fun refreshLoginUserInfo(@Header("Login-Credential") credential: String): Observable<QyNetBaseResponse<String>>

        @GET("/api/common_bll/v1/notices")
        fun getBulletinList(@Query("client_type") clientType: String = "android"): Observable<QyNetBaseResponse<BulletinListBean>>

        @GET
        fun get(@Url url: String): Observable<QyNetBaseResponse<String>>
    }

    /** What one request ended with. */
    class Outcome<T> {
        var done = false
        var data: T? = null
        var errCode = 0
        var errMsg: String? = null
        var httpCode = 0
        var failed = false
    }

    private lateinit var server: StandInApiServer
    private val requester get() = QyNetRequester.getInstance()

    @Before
    fun setUp() {
        server = StandInApiServer().start()
        System.setProperty(QyNetLocalApi.SETTING, server.baseUrl)
        requester.init(
            RuntimeEnvironment.getApplication(),
            QyNetInitConfig(
                apiKeyForCode = "error_code",
                apiKeyForMsg = "error_msg",
                commonBaseUrl = "https://api.accelerator.example",
                reqNotNetStr = "NO_NET"
            )
        )
    }

    @After
    fun tearDown() {
        requester.disableBackupDomainAbility()
        System.clearProperty(QyNetLocalApi.SETTING)
        server.stop()
    }

    private fun <T> request(baseUrl: String? = null, provide: (AccountApi) -> Any): Outcome<T> {
        val outcome = Outcome<T>()
        requester.execNetApiRequest<AccountApi, Any, T>(
            retrofitService = AccountApi::class.java,
            qyNetRequesterProvideMethod = object : QyNetRequester.QyNetRequesterProvideMethod<AccountApi, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: AccountApi): Any = provide(retrofitService)
            },
            selfBaseUrl = baseUrl,
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<T> {
                override fun onSuccess(data: T?, reqFlagParam: Any?) {
                    outcome.data = data
                    outcome.done = true
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    outcome.failed = true
                    outcome.errCode = errCode
                    outcome.errMsg = errMsg
                    outcome.httpCode = httpCode
                    outcome.done = true
                    return false
                }
            }
        )
        awaitMain { outcome.done }
        return outcome
    }

    /** Runs the main looper (where results are delivered) until [condition] holds. */
    private fun awaitMain(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for the request", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun deadLoopbackBase(): String = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }

    @Test
    fun httpErrorStatusEndsInFailureCallbackWithTheCodeFromItsBody() {
        val expired = request<LoginUserBean> { it.refreshLoginUserInfo("no-such-credential") }
        assertTrue(expired.failed)
        assertEquals(40100, expired.errCode)
        assertEquals(401, expired.httpCode)
    }

    @Test
    fun requestBlockFormHandsServerErrorToQyNetCallbackWithItsDetails() {
        var failure: com.renvatec.qyvpn.bean.QyAccApiErrorBean? = null
        var done: QyNetResult<BaseRespBean<*>>? = null
        requester.execNetApiRequest(
            serviceClass = AccountApi::class.java,
            requestBlock = { api -> api.loginBySmsVerifyCode("86-13800003333", "123456") },
            "https://api.accelerator.example",
            forbidErrorHandle = true,
            callback = object : QyNetCallback<BaseRespBean<*>>() {
                override fun onSuccess(netResult: BaseRespBean<*>?) {}
                override fun onFail(errMsg: String?, t: Throwable?, url: String, qyAccApiErrorBean: com.renvatec.qyvpn.bean.QyAccApiErrorBean?) {
                    failure = qyAccApiErrorBean
                }
                override fun onNetRespDone(netResult: QyNetResult<BaseRespBean<*>>?) {
                    done = netResult
                }
            })
        awaitMain { done != null }
        // No code was ever sent to this number.
        assertEquals(20001, failure!!.errCode)
        assertEquals("https://api.accelerator.example", failure!!.url)
        assertTrue(!done!!.isSuccess)
    }

    @Test
    fun cookiesAServerSetsGoBackToThatServerAlone() {
        // One server on this machine, reached under two host names: a server that sets a cookie at
        // "127.0.0.1" gets it back, while the other host gets none.
        val cookieOf = ConcurrentHashMap<String, String>()
        val cookieServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        cookieServer.createContext("/") { exchange ->
            exchange.requestHeaders.getFirst("Cookie")?.let { cookieOf[exchange.requestURI.path] = it }
            if (exchange.requestURI.path == "/login") exchange.responseHeaders.add("Set-Cookie", "sid=s3cret; Path=/")
            val body = """{"error_code":0,"error_msg":"","data":"ok"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        cookieServer.start()
        try {
            val port = cookieServer.address.port
            assertTrue(!request<String>("http://127.0.0.1:$port") { it.get("/login") }.failed)
            assertTrue(!request<String>("http://127.0.0.1:$port") { it.get("/again") }.failed)
            assertTrue(!request<String>("http://localhost:$port") { it.get("/elsewhere") }.failed)
            assertTrue(cookieOf["/again"] ?: "", cookieOf["/again"]?.contains("sid=s3cret") == true)
            assertEquals(null, cookieOf["/elsewhere"])
        } finally {
            cookieServer.stop(0)
        }
    }

    @Test
    fun aDomainProbeLeavesTheClientItWasGivenUsable() {
        val base = OkHttpClient()
        var results: List<QyNetDomainProbeResult>? = null
        QyNetDomainProber(base, QyNetTimeoutConfig(1500L, 1500L, 1500L)).probe(listOf(server.baseUrl), false) { results = it }
        awaitMain { results != null }
        assertEquals(1, results!!.size)
        assertFalse(base.dispatcher.executorService.isShutdown)
    }

    @Test
    fun unreachableHostEndsInNetworkErrorPath() {
        val outcome = request<BulletinListBean>(baseUrl = deadLoopbackBase()) { it.getBulletinList() }
        assertTrue(outcome.failed)
        assertTrue(outcome.errMsg!!, outcome.errMsg!!.startsWith("NO_NET"))
        assertTrue(server.requestLog.isEmpty())
    }

    @Test
    fun failingHostSwitchesToBackupDomainFromTheServedList() {
        val deadBase = deadLoopbackBase()
        server.backupDomains["BASE_URL"] = listOf(server.baseUrl)
        var listLoaded = false
        requester.enableBackupDomainAbility(
            arrayListOf(server.baseUrl),
            "/api/multi_platform_manage_bff/v1/disaster/backup_domain/list",
            hashMapOf(deadBase to "BASE_URL"),
            isUseCacheJson = false
        ) { listLoaded = true }
        awaitMain { listLoaded }

        val outcome = request<BulletinListBean>(baseUrl = deadBase) { it.getBulletinList() }
        assertTrue(outcome.errMsg ?: "", !outcome.failed)
        assertEquals(2, outcome.data!!.notices!!.size)
        assertTrue(server.requestLog.contains("GET /api/common_bll/v1/notices"))
    }

    @Test
    fun failingWebPageReloadsOnTheBackupDomainWithItsQueryAsSent() {
        server.backupDomains["H5_URL"] = listOf(server.baseUrl)
        var listLoaded = false
        requester.enableBackupDomainAbility(
            arrayListOf(server.baseUrl),
            "/api/multi_platform_manage_bff/v1/disaster/backup_domain/list",
            hashMapOf("https://h5.accelerator.example" to "H5_URL"),
            isUseCacheJson = false
        ) { listLoaded = true }
        awaitMain { listLoaded }

        var reloadUrl: String? = null
        requester.handleWebLoadUrlError(-2, "net::ERR_NAME_NOT_RESOLVED", "https://h5.accelerator.example/help?title=Q%26A&back=a%3Db",
            onExecRetryLoad = { reloadUrl = it }) { reloadUrl = "load error" }
        assertEquals("${server.baseUrl}/help?title=Q%26A&back=a%3Db", reloadUrl)
    }
}
