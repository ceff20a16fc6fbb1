package app.hook

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import host.startSpaceOver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * How a guest's service lookup of a Google API action is answered: by the GMS of the space when it
 * has the broker service, never by the host's Google services while the space has GMS, and by the
 * host for anything else.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleServiceRouteTest {
    private val gms = "com.google.android.gms"

    interface HostPackageManager {
        fun resolveService(intent: Intent?, resolvedType: String?, flags: Any?): Any?
    }

    private val host = object : HostPackageManager {
        override fun resolveService(intent: Intent?, resolvedType: String?, flags: Any?): Any? = "host"
    }
    private val method = HostPackageManager::class.java.getMethod(
        "resolveService", Intent::class.java, String::class.java, Any::class.java,
    )

    @Before
    fun setUp() {
        startSpaceOver()
        val app = RuntimeEnvironment.getApplication()
        DrataLorManager.create(DrataLorConfig(app, app, app.cacheDir)).runtime().attach()
    }

    @After
    fun tearDown() = startSpaceOver()

    private fun installGms(vararg services: String) {
        val apk = PathResolver.getApkFile(gms)
        apk.parentFile!!.mkdirs()
        apk.writeBytes(byteArrayOf(0x50, 0x4b))
        VirtualPackageManager.INSTANCE.refresh()
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setPackageArchiveInfo(
            apk.absolutePath,
            PackageInfo().apply {
                packageName = gms
                applicationInfo = ApplicationInfo().apply { packageName = gms }
                this.services = services.map { ServiceInfo().apply { packageName = gms; name = it } }.toTypedArray()
            },
        )
    }

    private fun resolve(action: String) =
        ResolveServiceProxy().invoke(host, method, arrayOf(Intent(action), null, 0))

    @Test
    fun googleActionGoesToTheSpaceGmsBrokerOrNowhere() {
        val games = "com.google.android.gms.games.internal.connect.service.START"
        installGms(GoogleApiServiceCompat.BROKER_SERVICE)
        assertEquals(GoogleApiServiceCompat.BROKER_SERVICE, (resolve(games) as ResolveInfo).serviceInfo.name)

        installGms()
        assertNull(resolve(games))
    }

    @Test
    fun otherActionsAreLeftToTheHost() {
        installGms(GoogleApiServiceCompat.BROKER_SERVICE)
        assertEquals("host", resolve("com.example.SYNC"))
    }
}
