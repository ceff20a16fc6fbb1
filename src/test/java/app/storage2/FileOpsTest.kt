package app.storage2

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import app.storage.StorageAccessChecker
import app.storage.StorageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileNotFoundException

/**
 * The storage helpers that downloads and the game-folder access rest on: file creation with
 * incremented names, space allocation, sinks, deletion, and the folder grants.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileOpsTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun takenNamesAreIncrementedAndSpaceIsAllocated() {
        val path = File(tmp.root, "games/game.apk").path
        assertEquals(path, createFile(path, true))
        assertTrue(File(path).isFile)
        assertEquals(File(tmp.root, "games/game (1).apk").absolutePath, createFile(path, true))
        assertEquals(File(tmp.root, "games/game (2).apk").absolutePath, resolveFilePath(path, true, app))
        // Without increment the same file is used.
        assertEquals(path, createFile(path, false))

        allocate(path, 1000, app)
        assertEquals(1000, File(path).length())
        allocate(Uri.fromFile(File(path)).toString(), 10, app)
        assertEquals(10, File(path).length())
        allocate(path, 0, app)
        assertEquals(10, File(path).length())
    }

    @Test
    fun sinksWriteWhereTheySeekAndMissingFilesAreRefused() {
        val missing = File(tmp.root, "missing.bin").path
        assertThrows(FileNotFoundException::class.java) { openSinkForPath(missing, app.contentResolver) }

        val file = tmp.newFile("part.bin")
        openSinkForPath(file.path, app.contentResolver).use { sink ->
            sink.write("hello".toByteArray(), 0, 5)
            sink.seek(1)
            sink.write("xEL".toByteArray(), 1, 2)
        }
        assertEquals("hELlo", file.readText())

        assertTrue(deleteFile(Uri.fromFile(file).toString(), app))
        assertFalse(file.exists())
        assertFalse(deleteFile(missing, app))
    }

    @Test
    fun aFileThatCouldNotBeCopiedIntoTheGrantedFolderIsKept() {
        val source = tmp.newFolder("unzip")
        val file = File(source, "main.obb").apply { writeText("data") }
        val tree = DocumentsContract.buildTreeDocumentUri(StorageAccessChecker.EXTERNAL_STORAGE_AUTHORITY, "primary:Android/obb")
        val copied = mutableListOf<String>()

        StorageHelper.copyFolderToDocument(app, source.path, DocumentFile.fromTreeUri(app, tree)!!, true, null) { copied += it }

        assertEquals(emptyList<String>(), copied)
        assertEquals("data", file.readText())
    }

    @Test
    fun aFolderGrantCoversTheFolderAndWhatIsUnderIt() {
        val root = Environment.getExternalStorageDirectory().absolutePath
        val game = "$root/Android/data/com.example.game"
        assertFalse(StorageAccessChecker.hasAccess(app, game, true))

        val tree = DocumentsContract.buildTreeDocumentUri(StorageAccessChecker.EXTERNAL_STORAGE_AUTHORITY, "primary:Android/data")
        StorageHelper.saveFolderAccess(app, Intent().setData(tree))

        assertTrue(StorageAccessChecker.hasAccess(app, game, true))
        assertTrue(StorageAccessChecker.isAccessGranted(app, "$root/Android/data", true))
        assertFalse(StorageAccessChecker.hasAccess(app, "$root/Android/obb/com.example.game", false))
        assertFalse(StorageAccessChecker.hasAccess(app, "$root/Android/database", false))
        assertFalse(StorageAccessChecker.hasAccess(app, "/data/local/tmp", false))
    }
}
