package app.hook

import android.app.Application
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import host.startSpaceOver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
        startSpaceOver()
        val app = RuntimeEnvironment.getApplication()
        DrataLorManager.create(DrataLorConfig(app, app, app.cacheDir)).runtime().attach()
    }

    @After
    fun tearDown() = startSpaceOver()

    private fun query(component: ComponentName): Any? =
        ActivityInfoProxy().invoke(hostPm, method, arrayOf(component, 0))

    @Test
    fun guestActivityIsAnsweredFromTheSpacePackageList() {
        // The guest: an APK installed in the space; the host's package parser reads it as a
        // package with one activity.
        val guestPkg = "com.example.guest"
        val apk = PathResolver.getApkFile(guestPkg)
        apk.parentFile!!.mkdirs()
        apk.writeBytes(byteArrayOf(0x50, 0x4b))
        val parsed = PackageInfo().apply {
            packageName = guestPkg
            applicationInfo = ApplicationInfo().apply { packageName = guestPkg }
            activities = arrayOf(ActivityInfo().apply { packageName = guestPkg; name = "$guestPkg.MainActivity" })
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.absolutePath, parsed)

        val info = query(ComponentName(guestPkg, "$guestPkg.MainActivity")) as ActivityInfo?

        assertNotNull(info)
        assertEquals("$guestPkg.MainActivity", info!!.name)
        assertEquals(PathResolver.getAppDir(0, guestPkg).absolutePath, info.applicationInfo.dataDir)
        assertEquals(apk.absolutePath, info.applicationInfo.sourceDir)
        // an activity the guest does not have is not invented
        assertNull(query(ComponentName(guestPkg, "$guestPkg.Missing")))
    }

    @Test
    fun systemPackageGoesToTheHostAndOtherHostAppsStayHidden() {
        assertSame(hostAnswer, query(ComponentName("com.android.documentsui", "X")))
        assertNull(query(ComponentName("com.example.hostonly", "com.example.hostonly.Main")))
    }
}
