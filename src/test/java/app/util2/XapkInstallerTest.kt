package app.util2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The .apks branch of XapkInstaller.installApk: all splits in one PackageInstaller session. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [XapkInstallerTest.DeferredCommitSession::class])
class XapkInstallerTest {
    /** Robolectric's session answers at once without a status; the system answers later, with one. */
    @Implements(PackageInstaller.Session::class)
    class DeferredCommitSession : ShadowPackageInstaller.ShadowSession() {
        @Implementation
        override fun commit(statusReceiver: IntentSender) {
            committed += statusReceiver
        }

        companion object {
            val committed = mutableListOf<IntentSender>()
        }
    }

    @get:Rule
    val tmp = TemporaryFolder()

    private val events = mutableListOf<String>()
    private val callback = object : XapkInstaller.InstallCallback {
        override fun onInstalling() { events += "installing" }
        override fun onProgress(i: Int) {}
        override fun onResult(notEnoughSpace: Boolean, lastSpaceCheck: Long) { events += "result:$notEnoughSpace" }
        override fun onApkPath(str: String) {}
        override fun onExtracted() { events += "extracted" }
        override fun onFailure() { events += "failure" }
        override fun onStart() {}
        override fun onSuccess() { events += "success" }
    }

    @Before
    fun setUp() = DeferredCommitSession.committed.clear()

    private fun apks(vararg names: String, name: String = "game.apks"): File {
        val file = tmp.newFile(name)
        ZipOutputStream(file.outputStream()).use { zip ->
            names.forEach { zip.putNextEntry(ZipEntry(it)); zip.write(it.toByteArray()); zip.closeEntry() }
        }
        return file
    }

    /** Runs the install and waits for the worker threads that unpack, then write and commit the session. */
    private fun install(activity: Activity, file: File) {
        XapkInstaller.installApk(activity, file.path, "game", callback, null)
        Thread.getAllStackTraces().keys.filterIsInstance<XapkUnzipThread>().forEach { it.join(10_000) }
        Thread.getAllStackTraces().keys.filter { it.name == "SplitApkInstaller" }.forEach { it.join(10_000) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers a committed session as the system does: a status sent through the session's receiver. */
    private fun answer(session: Int, status: Int, extra: Intent.() -> Unit = {}) {
        DeferredCommitSession.committed[session].sendIntent(RuntimeEnvironment.getApplication(), 0,
            Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).apply(extra), null, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun splitApksAreInstalledInOneSessionAndItsOutcomeIsReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val installer = activity.packageManager.packageInstaller
        install(activity, apks("base.apk", "split_config.arm64_v8a.apk", "icon.png"))
        assertEquals(1, installer.allSessions.size)
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        answer(0, PackageInstaller.STATUS_PENDING_USER_ACTION) { putExtra(Intent.EXTRA_INTENT, confirm) }
        assertEquals(confirm.action, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        assertEquals(listOf("extracted"), events)
        answer(0, PackageInstaller.STATUS_SUCCESS)
        assertEquals(listOf("extracted", "success"), events)

        events.clear()
        tmp.root.resolve("game.apks").delete()
        install(activity, apks("base.apk"))
        assertEquals(2, installer.allSessions.size)
        answer(1, PackageInstaller.STATUS_FAILURE_CONFLICT)
        assertEquals(listOf("extracted", "result:false"), events)
    }

    @Test
    fun xapkOfABaseAndItsSplitsIsInstalledInOneSession() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowStatFs.registerStats(activity.externalCacheDir, 1000, 1000, 1000)
        install(activity, apks("manifest.json", "base.apk", "split_config.arm64_v8a.apk", name = "game.xapk"))
        assertEquals(1, activity.packageManager.packageInstaller.allSessions.size)
        answer(0, PackageInstaller.STATUS_SUCCESS)
        assertEquals("success", events.last())
    }

    @Test
    fun packageWithoutAnyApkFailsWithoutCommitting() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        install(activity, apks("manifest.json"))
        assertEquals(listOf("extracted", "result:false"), events)
        assertEquals(0, DeferredCommitSession.committed.size)
    }

    @Test
    fun missingFileIsReportedAsFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        XapkInstaller.installApk(activity, File(tmp.root, "gone.apks").path, "game", callback, null)
        assertEquals(listOf("failure"), events)
    }
}
