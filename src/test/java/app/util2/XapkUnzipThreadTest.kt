package app.util2

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XapkUnzipThreadTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var app: Application
    private val events = mutableListOf<String>()

    private val listener = object : XapkInstaller.UnzipListener {
        override fun onNotEnoughSpace(lastSpaceCheck: Long) { events += "space:$lastSpaceCheck" }
        override fun onFailure() { events += "failure" }
        override fun onExtracted() { events += "extracted" }
        override fun onProgress(i: Int) {}
        override fun onStart() { events += "start" }
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
    }

    private fun freeSpace(blocks: Int) =
        ShadowStatFs.registerStats(app.externalCacheDir!!, 1_000_000, blocks, blocks)

    private fun xapk(): File {
        val file = tmp.newFile("game.xapk")
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("base.apk")); zip.write("apk-bytes".toByteArray()); zip.closeEntry()
            zip.putNextEntry(ZipEntry("Android/obb/com.game/main.obb")); zip.write("obb".toByteArray()); zip.closeEntry()
        }
        return file
    }

    private fun runThread(path: String, dir: File) {
        val thread = XapkUnzipThread(app, path, dir.path, listener)
        thread.start()
        thread.join(10_000)
    }

    @Test
    fun xapkIsExtractedIntoTheTargetDirectory() {
        freeSpace(100_000)
        val dir = tmp.newFolder("out")
        runThread(xapk().path, dir)
        assertEquals(listOf("start", "extracted"), events)
        assertEquals("apk-bytes", File(dir, "base.apk").readText())
        assertEquals("obb", File(dir, "Android/obb/com.game/main.obb").readText())
    }

    @Test
    fun corruptOrMissingArchiveFails() {
        freeSpace(100_000)
        val corrupt = tmp.newFile("bad.xapk").apply { writeText("this is not a zip archive") }
        val dir = tmp.newFolder("out")
        runThread(corrupt.path, dir)
        runThread(File(tmp.root, "missing.xapk").path, dir)
        assertEquals(listOf("failure", "failure"), events)
        assertTrue(dir.list()!!.isEmpty())
    }

    @Test
    fun tooLittleSpaceForThreeTimesTheArchiveStopsBeforeExtracting() {
        val archive = xapk()
        freeSpace(0)
        val dir = tmp.newFolder("out")
        runThread(archive.path, dir)
        assertEquals(listOf("space:${archive.length() * 3}"), events)
        assertFalse(File(dir, "base.apk").exists())
    }
}
