package base.jy.space.proxy

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import app.download.DrataLorInstallRequest
import app.download.PackageFormat
import app.hook.DrataLorConfig
import app.hook.DrataLorManager
import app.hook.IBActivityManagerImpl
import app.hook.PathResolver
import app.hook.ProcessInfo
import app.hook.ServiceDispatcher
import app.result.Result
import host.startSpaceOver
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The proxy components of the space's slots: a slot process is bound to a guest through its
 * ProxyContentProvider, a guest's pending activity start goes through ProxyPendingActivity, and a
 * guest's service start reaches the slot's ProxyService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProxyComponentsTest {
    private val guestPkg = "com.example.guest"
    private val guestActivity = ComponentName(guestPkg, "$guestPkg.MainActivity")

    @Before
    fun setUp() {
        startSpaceOver()
        val app = RuntimeEnvironment.getApplication()
        DrataLorManager.create(DrataLorConfig(app, app, app.cacheDir)).runtime().attach()
    }

    @After
    fun tearDown() {
        synchronized(ProcessInfo.LOCK) { ProcessInfo.current().config = null }
        startSpaceOver()
    }

    /**
     * Installs the guest in the space the way the game service does (App's DrataLorManager): a
     * downloaded APK, read by the host's package parser, is copied into the space's app dir.
     */
    private fun installGuest() {
        val app = RuntimeEnvironment.getApplication()
        val manager = DrataLorManager.getInstance()
        assertTrue(manager.runtime().initialize() is Result.Success)
        val download = File(app.cacheDir, "guest.apk").apply { writeBytes(byteArrayOf(0x50, 0x4b)) }
        val parsed = PackageInfo().apply {
            packageName = guestPkg
            applicationInfo = ApplicationInfo().apply { packageName = guestPkg }
            activities = arrayOf(ActivityInfo().apply { packageName = guestPkg; name = guestActivity.className })
            services = arrayOf(ServiceInfo().apply { packageName = guestPkg; name = "$guestPkg.SyncService"; processName = guestPkg })
        }
        val pm = shadowOf(app.packageManager)
        pm.setPackageArchiveInfo(download.absolutePath, parsed)
        pm.setPackageArchiveInfo(PathResolver.getApkFile(guestPkg).absolutePath, parsed)

        val installed = manager.gameService.installApp(DrataLorInstallRequest(download.absolutePath, PackageFormat.APK, guestPkg))

        assertTrue(installed is Result.Success)
        assertTrue(PathResolver.getApkFile(guestPkg).isFile)
    }

    private fun initProcessExtras(pkg: String, process: String, userId: Int, virtualUid: Int): Bundle {
        val parcel = Parcel.obtain()
        parcel.writeString(pkg)
        parcel.writeString(process)
        parcel.writeInt(1234)
        parcel.writeInt(10001)
        parcel.writeInt(7)
        parcel.writeInt(virtualUid)
        parcel.writeInt(userId)
        val bytes = parcel.marshall()
        parcel.recycle()
        return Bundle().apply {
            putByteArray("BlackBox_client_config_bytes", bytes)
            putBinder("BlackBox_client_config_token", Binder())
        }
    }

    private fun callSlotProvider(method: String, extras: Bundle): Bundle? {
        Robolectric.setupContentProvider(`ProxyContentProvider$P3`::class.java, AUTHORITY)
        return RuntimeEnvironment.getApplication().contentResolver
            .call(Uri.parse("content://$AUTHORITY"), method, null, extras)
    }

    @Test
    fun initProcessCallThroughTheSlotProviderBindsTheProcessToTheGuest() {
        val reply = callSlotProvider("_Black_|_init_process_", initProcessExtras(guestPkg, "$guestPkg:game", 2, 10042))

        assertNotNull(reply)
        assertSame(ProcessInfo.current(), reply!!.getBinder("_Black_|_client_"))
        assertEquals(guestPkg, ProcessInfo.getAppPackageName())
        assertEquals("$guestPkg:game", ProcessInfo.getProcessName())
        assertEquals(2, ProcessInfo.getUserId())
        assertEquals(10042, ProcessInfo.getBUid())
        assertNotNull(ProcessInfo.current().config.token)
    }

    @Test
    fun aBoundSlotRefusesAnotherPackageButTakesItsOwnAgain() {
        callSlotProvider("_Black_|_init_process_", initProcessExtras(guestPkg, guestPkg, 0, 10042))
        try {
            callSlotProvider("_Black_|_init_process_", initProcessExtras("com.example.other", "com.example.other", 0, 10043))
            fail("a slot bound to one guest must refuse another")
        } catch (e: RuntimeException) {
            assertTrue(e.message!!.startsWith("reject init process: com.example.other"))
        }
        assertEquals(guestPkg, ProcessInfo.getAppPackageName())

        callSlotProvider("_Black_|_init_process_", initProcessExtras(guestPkg, "$guestPkg:second", 0, 10042))
        assertEquals("$guestPkg:second", ProcessInfo.getProcessName())
        // any other call is not the slot's
        assertNull(callSlotProvider("other", Bundle()))
    }

    private fun pendingIntentFor(target: Intent) =
        Intent(RuntimeEnvironment.getApplication(), `ProxyPendingActivity$P0`::class.java)
            .putExtra("_B_|_P_user_id_", 0)
            .putExtra("_B_|_P_target_", target)
            .putExtra("_B_|_P_calling_package_", "com.example.caller")
            .putExtra("_B_|_P_calling_buid_", 10077)

    @Test
    fun anInstalledGuestLaunchesThroughTheProxyPendingActivityInTheCallersTask() {
        installGuest()
        val target = Intent().setComponent(guestActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val activity = Robolectric.buildActivity(`ProxyPendingActivity$P0`::class.java, pendingIntentFor(target)).create().get()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(guestActivity, started.component)
        assertEquals(0, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, started.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        assertEquals("com.example.caller", started.getStringExtra("_B_|_P_calling_package_"))
        assertEquals(10077, started.getIntExtra("_B_|_P_calling_buid_", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pendingStartOutsideTheSpaceWaitsForTheResultAndHandsItBack() {
        val target = Intent().setComponent(ComponentName("com.example.hostonly", "com.example.hostonly.Pick"))

        val activity = Robolectric.buildActivity(`ProxyPendingActivity$P0`::class.java, pendingIntentFor(target)).create().get()

        val forResult = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1000, forResult.requestCode)
        assertEquals(target.component, forResult.intent.component)
        assertTrue(!activity.isFinishing)
        val data = Intent().putExtra("picked", "x")
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, data)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("x", shadowOf(activity).resultIntent.getStringExtra("picked"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pendingStartWithoutATargetJustFinishes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), `ProxyPendingActivity$P0`::class.java)
        val activity = Robolectric.buildActivity(`ProxyPendingActivity$P0`::class.java, intent).create().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGuestServiceStartReachesTheSlotsProxyServiceAndStopsAtTheGuestBoundary() {
        installGuest()
        val app = RuntimeEnvironment.getApplication()
        val guestService = ComponentName(guestPkg, "$guestPkg.SyncService")

        assertEquals(guestService, IBActivityManagerImpl.instance.startService(Intent().setComponent(guestService), null, false, 0))

        // the engine hands the start to the host on a thread of its own
        var proxy: Intent? = null
        for (i in 0 until 50) {
            proxy = shadowOf(app).nextStartedService ?: run { Thread.sleep(20); null }
            if (proxy != null) break
        }
        val declared = app.packageManager.resolveService(proxy!!, 0)!!.serviceInfo
        assertEquals("base.jy.space.proxy.ProxyService\$P0", declared.name)
        assertEquals("${app.packageName}:p0", declared.processName)
        assertEquals(guestService, proxy.getParcelableExtra<Intent>("_B_|_target_")!!.component)

        // In the host process no slot is bound to the guest (its ProcessInitProvider runs in :p0),
        // so the dispatcher makes no guest service here.
        val service = Robolectric.buildService(`ProxyService$P0`::class.java, proxy).create().get()
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(proxy, 0, 1))
        assertNull(service.onBind(proxy))
        assertTrue(ServiceDispatcher.INSTANCE.services.isEmpty())
    }

    private companion object {
        const val AUTHORITY = "mobi.welrano.accelerator.proxy_content_provider_3"
    }
}
