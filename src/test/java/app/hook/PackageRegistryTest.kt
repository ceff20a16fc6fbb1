package app.hook

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.pm.Signature
import com.jy.boxsdk.JYVirtualSpaceManager
import host.startSpaceOver
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The space's package registry: an APK installed into the space (through the engine's façade) is
 * stored there with its app id and data directories, answered by the registry's queries and listed
 * by the façade, kept on reinstall and gone after uninstall; what is no APK is refused. A package
 * record without its parsed info is answered from its APK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PackageRegistryTest {
    private val guest = "com.example.guest"
    private lateinit var app: Application
    private lateinit var download: File

    @Before
    fun setUp() {
        startSpaceOver()
        app = RuntimeEnvironment.getApplication()
        DrataLorManager.create(DrataLorConfig(app, app, app.cacheDir)).runtime().attach()
        download = File(app.cacheDir, "guest.apk").apply { writeBytes(byteArrayOf(0x50, 0x4b)) }
        val parsed = PackageInfo().apply {
            packageName = guest
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = guest }
            services = arrayOf(ServiceInfo().apply { packageName = guest; name = "$guest.SyncService"; processName = guest })
        }
        // the host's package parser reads the download and the stored copy as the guest package
        val pm = shadowOf(app.packageManager)
        pm.setPackageArchiveInfo(download.absolutePath, parsed)
        pm.setPackageArchiveInfo(PathResolver.getApkFile(guest).absolutePath, parsed)
    }

    @After
    fun tearDown() = startSpaceOver()

    @Test
    fun installedApkIsStoredAndAnsweredByTheRegistry() {
        val pms = PackageManagerService.INSTANCE
        assertFalse(pms.isInstalled(guest, 0))

        val result = JYVirtualSpaceManager.get().installApk(download)

        assertTrue(result.message, result.isSuccess)
        assertEquals(guest, result.data.packageName)
        assertTrue(PathResolver.getApkFile(guest).isFile)
        assertTrue(pms.isInstalled(guest, 0))
        assertTrue(File(PathResolver.getAppDir(0, guest), "files").isDirectory)
        assertTrue(pms.getAppId(guest) >= PackageManagerService.FIRST_APP_ID)
        assertEquals("1.0", pms.getPackageInfo(guest, 0, 0).versionName)
        assertEquals(PathResolver.getApkFile(guest).absolutePath, pms.getApplicationInfo(guest, 0, 0).sourceDir)
        assertEquals(listOf(guest to "1.0"), JYVirtualSpaceManager.get().installedApps.data.map { it.packageName to it.versionName })
    }

    @Test
    fun installedApkIsAnsweredWithItsSignatures() {
        val signature = Signature(byteArrayOf(0x30, 0x01, 0x02))
        val signed = PackageInfo().apply {
            packageName = guest
            applicationInfo = ApplicationInfo().apply { packageName = guest }
            signatures = arrayOf(signature)
        }
        val pm = shadowOf(app.packageManager)
        pm.setPackageArchiveInfo(download.absolutePath, signed)
        pm.setPackageArchiveInfo(PathResolver.getApkFile(guest).absolutePath, signed)
        val pms = PackageManagerService.INSTANCE
        pms.installPackageForUser(download.absolutePath, InstallOptions(), 0)

        assertArrayEquals(arrayOf(signature), pms.getPackageInfo(guest, PackageManager.GET_SIGNATURES, 0).signatures)
    }

    @Test
    fun reinstallKeepsTheAppIdAndOnlyKeepsDataWhenAsked() {
        val pms = PackageManagerService.INSTANCE
        pms.installPackageForUser(download.absolutePath, InstallOptions(), 0)
        val appId = pms.getAppId(guest)
        val note = File(PathResolver.getAppDir(0, guest), "files/note").apply { writeText("x") }

        pms.installPackageForUser(download.absolutePath, InstallOptions().apply { flags = InstallOptions.FLAG_KEEP_DATA }, 0)
        assertEquals(appId, pms.getAppId(guest))
        assertTrue(note.isFile)

        pms.installPackageForUser(download.absolutePath, InstallOptions(), 0)
        assertFalse(note.exists())
    }

    @Test
    fun uninstallRemovesThePackageAndItsData() {
        val pms = PackageManagerService.INSTANCE
        pms.installPackageForUser(download.absolutePath, InstallOptions(), 0)

        assertTrue(pms.uninstallPackage(guest, 0))

        assertFalse(pms.isInstalled(guest, 0))
        assertNull(pms.getPackageInfo(guest, 0, 0))
        assertFalse(PathResolver.getAppDir(0, guest).exists())
        assertEquals(-1, pms.getAppId(guest))
        assertFalse(pms.uninstallPackage(guest, 0))
    }

    @Test
    fun missingOrUnparseableApkIsRefused() {
        val pms = PackageManagerService.INSTANCE
        val missing = pms.installPackageForUser(File(app.cacheDir, "none.apk").absolutePath, InstallOptions(), 0)
        assertFalse(missing.success)
        assertNotNull(missing.message)

        val junk = File(app.cacheDir, "junk.apk").apply { writeText("no apk") }
        val refused = pms.installPackageForUser(junk.absolutePath, InstallOptions(), 0)
        assertFalse(refused.success)
        assertFalse(pms.isInstalled(guest, 0))
    }

    @Test
    fun recordWithoutParsedInfoIsAnsweredFromItsApk() {
        val visible = BoolFlags().apply { enabled = true }
        fun record(name: String, apk: File) = ParcelablePackage().apply {
            packageName = name
            baseCodePath = apk.absolutePath
            settings = PackageSettings(PackageInfo(), PackageManagerService.FIRST_APP_ID)
        }

        val info = ActivityInfoFactory.getPackageInfo5(record(guest, download), 0, visible, 0).applicationInfo!!

        assertEquals(download.absolutePath, info.sourceDir)
        assertEquals(PathResolver.getAppDir(0, guest).absolutePath, info.dataDir)
        // a package the space hides stays hidden once its APK has named it
        val webview = "com.android.webview"
        val webviewApk = File(app.cacheDir, "webview.apk").apply { writeBytes(byteArrayOf(0x50, 0x4b)) }
        shadowOf(app.packageManager).setPackageArchiveInfo(
            webviewApk.absolutePath,
            PackageInfo().apply { packageName = webview; applicationInfo = ApplicationInfo().apply { packageName = webview } },
        )
        assertNull(ActivityInfoFactory.createApplicationInfo(record(webview, webviewApk), 0, visible, 0))
    }
}
