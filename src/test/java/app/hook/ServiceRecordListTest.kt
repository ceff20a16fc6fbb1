package app.hook

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import host.startSpaceOver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The space's service record list: starting a guest service registers its process in a proxy slot
 * and counts the start; stopping resets the count unless a client is bound; a service of a
 * package not in the space is not the space's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceRecordListTest {
    private val guest = "com.example.guest"
    private val service = ComponentName(guest, "$guest.SyncService")

    @Before
    fun setUp() {
        startSpaceOver()
        val app = RuntimeEnvironment.getApplication()
        DrataLorManager.create(DrataLorConfig(app, app, app.cacheDir)).runtime().attach()
        val download = File(app.cacheDir, "guest.apk").apply { writeBytes(byteArrayOf(0x50, 0x4b)) }
        val parsed = PackageInfo().apply {
            packageName = guest
            applicationInfo = ApplicationInfo().apply { packageName = guest }
            services = arrayOf(ServiceInfo().apply { packageName = guest; name = service.className; processName = guest })
        }
        val pm = shadowOf(app.packageManager)
        pm.setPackageArchiveInfo(download.absolutePath, parsed)
        pm.setPackageArchiveInfo(PathResolver.getApkFile(guest).absolutePath, parsed)
        PackageManagerService.INSTANCE.installPackageForUser(download.absolutePath, InstallOptions(), 0)
    }

    @After
    fun tearDown() {
        ProcessManager.INSTANCE.stopPackage(0, guest)
        startSpaceOver()
    }

    @Test
    fun startAndStopServiceKeepItsRecord() {
        val services = ServiceBindingManager()
        val intent = Intent().setComponent(service)

        assertEquals(service, services.startService(intent, null, 0))
        services.startService(intent, null, 0)

        assertEquals(2, services.getServiceStatus(intent).startId)
        val process = ProcessManager.INSTANCE.findProcess(guest, 0, guest)
        assertEquals(0, process.flags)
        assertEquals(PackageManagerService.INSTANCE.getAppId(guest), process.appId)
        assertEquals(1, ProcessManager.INSTANCE.processList.size)

        services.stopService(intent, null, 0)
        assertEquals(0, services.getServiceStatus(intent).startId)
    }

    @Test
    fun boundServiceIsNotStopped() {
        val services = ServiceBindingManager()
        val intent = Intent().setComponent(service)
        services.startService(intent, null, 0)

        val proxy = services.bindService(intent, Binder(), null, 0)
        assertEquals("base.jy.space.proxy.ProxyService\$P0", proxy.component!!.className)
        assertEquals(1, services.getServiceStatus(intent).bindingCount)

        services.stopService(intent, null, 0)
        assertEquals(1, services.getServiceStatus(intent).startId)
    }

    @Test
    fun serviceOutsideTheSpaceIsNotStarted() {
        val services = ServiceBindingManager()
        val intent = Intent().setComponent(ComponentName("com.other", "com.other.S"))

        assertNull(services.startService(intent, null, 0))
        assertNull(services.getServiceStatus(intent))
        assertNotEquals(true, ProcessManager.INSTANCE.processList.any { it.packageName == "com.other" })
    }
}
