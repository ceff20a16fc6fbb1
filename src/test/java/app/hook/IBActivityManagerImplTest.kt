package app.hook

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import host.startSpaceOver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The engine's activity manager: an account authenticator bound through wrapIntent is one binding
 * of the guest service (reported over the binder's package-services call) until unbindVirtual; an
 * intent the space cannot resolve is handed back unchanged; a guest's activity pending intent, recorded
 * when it was made, is started through the engine when the guest sends it for a result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IBActivityManagerImplTest {
    private val guest = "com.example.guest"
    private val service = ComponentName(guest, "$guest.AuthenticatorService")
    private val activity = ComponentName(guest, "$guest.SignInActivity")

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
            activities = arrayOf(ActivityInfo().apply { packageName = guest; name = activity.className; processName = guest })
        }
        val pm = shadowOf(app.packageManager)
        pm.setPackageArchiveInfo(download.absolutePath, parsed)
        pm.setPackageArchiveInfo(PathResolver.getApkFile(guest).absolutePath, parsed)
        PackageManagerService.INSTANCE.installPackageForUser(download.absolutePath, InstallOptions(), 0)
    }

    @After
    fun tearDown() {
        IBActivityManagerImpl.INSTANCE.processInfo
        EngineServiceClient.register("activity_manager", null)
        ActivityManagerClient.INSTANCE.reset()
        startSpaceOver()
    }

    private fun packageServices(): List<ActivityManager.RunningServiceInfo> {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(IBActivityManagerService.DESCRIPTOR)
            data.writeString(guest)
            data.writeInt(0)
            IBActivityManagerImpl.INSTANCE.transact(23, data, reply, 0)
            reply.readException()
            assertEquals(1, reply.readInt())
            return reply.createTypedArrayList(ActivityManager.RunningServiceInfo.CREATOR)!!
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    @Test
    fun authenticatorBindingLastsUntilUnbindVirtual() {
        val am = IBActivityManagerImpl.instance
        val intent = Intent("android.accounts.AccountAuthenticator").setComponent(service)
        val session = Binder()

        val proxy = am.wrapIntent(intent, session, null, 0)
        am.wrapIntent(intent, session, null, 0)

        assertEquals(RuntimeEnvironment.getApplication().packageName, proxy.component!!.packageName)
        assertEquals("base.jy.space.proxy.ProxyService\$P0", proxy.component!!.className)
        val bound = packageServices().single()
        assertEquals(service, bound.service)
        assertEquals(1, bound.clientCount)

        am.unbindVirtual(0, session)
        assertEquals(0, packageServices().single().clientCount)
    }

    @Test
    fun unresolvedIntentIsHandedBack() {
        val intent = Intent().setComponent(ComponentName("com.example.other", "com.example.other.Sync"))
        assertSame(intent, IBActivityManagerImpl.instance.wrapIntent(intent, Binder(), null, 0))
    }

    @Test
    fun recordedActivitySenderIsStartedThroughTheEngine() {
        val am = IBActivityManagerImpl.instance
        EngineServiceClient.register("activity_manager", am)
        val senderBinder = Binder()
        val sender = object : IInterface {
            override fun asBinder(): IBinder = senderBinder
        }
        am.finishReceiver(senderBinder, guest, 10010, 2, Intent().setComponent(activity), 0)
        val method = android.app.IActivityTaskManager::class.java.methods.first { it.name == "startActivityIntentSender" }
        val args = arrayOfNulls<Any>(method.parameterCount)
        args[1] = sender
        args[7] = 5
        args[8] = 0
        args[9] = 0

        assertEquals(0, IntentSenderHook().invoke(Any(), method, args))

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("base.jy.space.proxy.ProxyActivity\$P0", started.component!!.className)
        val target = started.getParcelableExtra<Intent>("_B_|_target_")
        assertNotNull(target)
        assertEquals(activity, target!!.component)
        assertEquals(guest, target.getStringExtra("_B_|_P_calling_package_"))
        assertEquals(10010, target.getIntExtra("_B_|_P_calling_buid_", -1))
    }
}
