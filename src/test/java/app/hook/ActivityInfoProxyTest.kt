package app.hook

import android.app.Application
import android.content.ComponentName
import android.content.pm.ActivityInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The package-manager hook getActivityInfo: a guest installed in the space is answered from the
 * space's package list (with the space's paths), a system package goes on to the host, and any
 * other host package stays hidden from the guest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityInfoProxyTest {
    interface HostPm {
        fun getActivityInfo(component: ComponentName, flags: Int): ActivityInfo?
    }

    private val hostAnswer = ActivityInfo().apply { name = "host" }
    private val hostPm = object : HostPm {
        override fun getActivityInfo(component: ComponentName, flags: Int) = hostAnswer
    }
    private val method = HostPm::class.java.getMethod("getActivityInfo", ComponentName::class.java, Int::class.javaPrimitiveType)

    @Before
    fun setUp() {
        DrataLorManager.reset()
        val app = RuntimeEnvironment.getApplication()
        DrataLorManager.create(DrataLorConfig(app, app, app.cacheDir)).runtime().attach()
    }

    @After
    fun tearDown() = DrataLorManager.reset()

    private fun query(component: ComponentName): Any? =
        ActivityInfoProxy().invoke(hostPm, method, arrayOf(component, 0))

    @Test
    fun guestActivityIsAnsweredFromTheSpacePackageList() {
        // The guest: an APK (the app's own resource package, whose manifest lists its activities)
        // installed in the space.
        val guestPkg = "mobi.welrano.accelerator"
        val apk = PathResolver.getApkFile(guestPkg)
        apk.parentFile!!.mkdirs()
        File("target/resources.ap_").copyTo(apk, overwrite = true)

        val info = query(ComponentName(guestPkg, "mobi.welrano.accelerator.v.SplashActivity")) as ActivityInfo?

        assertNotNull(info)
        assertEquals("mobi.welrano.accelerator.v.SplashActivity", info!!.name)
        assertEquals(PathResolver.getAppDir(0, guestPkg).absolutePath, info.applicationInfo.dataDir)
        assertTrue(info.applicationInfo.sourceDir.startsWith(PathResolver.rootDir!!.absolutePath))
    }

    @Test
    fun systemPackageGoesToTheHostAndOtherHostAppsStayHidden() {
        assertSame(hostAnswer, query(ComponentName("com.android.documentsui", "X")))
        assertNull(query(ComponentName("com.example.hostonly", "com.example.hostonly.Main")))
    }
}
