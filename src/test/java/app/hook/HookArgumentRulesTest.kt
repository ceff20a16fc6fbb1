package app.hook

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import host.startSpaceOver
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * What the hooks put in a guest's call before it reaches a host service: a guest package of the
 * space becomes the host package (every one, or only the first, by hook); anything else is left
 * as it is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HookArgumentRulesTest {
    private val guest = "com.example.guest"
    private lateinit var host: String

    interface HostService {
        fun call(a: Any?, b: Any?, c: Any?): Array<Any?>
    }

    private val service = object : HostService {
        override fun call(a: Any?, b: Any?, c: Any?) = arrayOf(a, b, c)
    }
    private val method = HostService::class.java.getMethod("call", Any::class.java, Any::class.java, Any::class.java)

    @Before
    fun setUp() {
        startSpaceOver()
        val app = RuntimeEnvironment.getApplication()
        host = app.packageName
        DrataLorManager.create(DrataLorConfig(app, app, app.cacheDir)).runtime().attach()
        // the guest is installed in the space
        val apk = PathResolver.getApkFile(guest)
        apk.parentFile!!.mkdirs()
        apk.writeBytes(byteArrayOf(0x50, 0x4b))
        shadowOf(app.packageManager).setPackageArchiveInfo(
            apk.absolutePath,
            PackageInfo().apply { packageName = guest; applicationInfo = ApplicationInfo().apply { packageName = guest } },
        )
    }

    @After
    fun tearDown() = startSpaceOver()

    @Suppress("UNCHECKED_CAST")
    private fun through(handler: ProxyHandler, vararg args: Any?) =
        handler.invoke(service, method, arrayOf(*args)) as Array<Any?>

    @Test
    fun sanitizingHookPutsTheHostInPlaceOfEveryGuestPackage() {
        val seen = through(ArgSanitizingHandler(), guest, "com.example.notinspace", guest)
        assertArrayEquals(arrayOf<Any?>(host, "com.example.notinspace", host), seen)
    }

    @Test
    fun networkHooksReplaceOnlyTheFirstGuestPackage() {
        val seen = through(NetworkCallbackProxy(), 7, guest, guest)
        assertArrayEquals(arrayOf<Any?>(7, host, guest), seen)
    }
}
