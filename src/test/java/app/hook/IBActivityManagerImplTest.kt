package app.hook

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Parcel
import org.junit.After
import org.junit.Assert.assertEquals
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
 * intent the space cannot resolve is handed back unchanged.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IBActivityManagerImplTest {
    private val guest = "com.example.guest"
    private val service = ComponentName(guest, "$guest.AuthenticatorService")

    @Before
    fun setUp() {
        DrataLorManager.reset()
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
        IBActivityManagerImpl.INSTANCE.processInfo
        DrataLorManager.reset()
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
}
