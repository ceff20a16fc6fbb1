package app.hook

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ParceledListSlice
import android.content.pm.ResolveInfo
import android.os.Binder
import host.startSpaceOver
import java.lang.reflect.Proxy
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
 * other host package stays hidden from the guest. A guest's receiver query is answered with the
 * receivers of the engine's package service.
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

    @Test
    fun receiverQueryIsAnsweredWithTheSpaceReceivers() {
        val receiver = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.guest"; name = "com.example.guest.BootReceiver" }
        }
        // the engine's package service, holding one receiver and no activity for the intent
        val binder = Binder()
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPackageManagerService::class.java)) { _, m, _ ->
            when (m.name) {
                "asBinder" -> binder
                "queryIntentReceivers" -> listOf(receiver)
                else -> emptyList<ResolveInfo>()
            }
        } as IPackageManagerService
        binder.attachInterface(service, "base.jy.space.core.system.pm.IBPackageManagerService")
        EngineServiceClient.register("package", binder)
        try {
            val result = QueryReceiversHandler().invoke(hostPm, method, arrayOf(Intent(Intent.ACTION_BOOT_COMPLETED), null, 0))

            assertEquals(listOf(receiver), (result as ParceledListSlice<*>).list)
        } finally {
            EngineServiceClient.register("package", null)
            VirtualPackageManager.PACKAGE_MANAGER.reset()
        }
    }
}
