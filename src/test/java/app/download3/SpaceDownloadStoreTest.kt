package app.download3

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import com.qy.net.standin.StandInApiServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadKind
import mobi.welrano.accelerator.dolphinspace.net.DolphinCertDto
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The space's download store against the stand-in server's game CDN, how tasks are grouped, and
 * the space certificate's sync through it as its observers see it.
 */
class SpaceDownloadStoreTest {
    private lateinit var server: StandInApiServer
    private lateinit var dir: File
    private lateinit var store: ConfigStore
    private val updates = CopyOnWriteArrayList<DownloadSnapshot>()

    @Before
    fun setUp() {
        server = StandInApiServer(0).start()
        dir = Files.createTempDirectory("space-downloads").toFile()
        store = ConfigStore(Executors.newFixedThreadPool(2))
        store.addObserver { updates += it }
    }

    @After
    fun tearDown() {
        server.stop()
        dir.deleteRecursively()
    }

    private fun request(key: String, group: String, name: String) = DolphinDownloadRequest(
        businessKey = key,
        groupKey = group,
        kind = DolphinDownloadKind.GAME,
        url = "${server.packageBaseUrl}/download/games/$name",
        parentPath = dir.absolutePath,
        filename = "$key.apk",
    )

    private fun awaitEnd(key: String): DownloadSnapshot {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            store.getTask(key)?.takeIf { it.state == DownloadState.COMPLETED || it.state == DownloadState.FAILED }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("download $key did not end")
    }

    @Test
    fun gamePackageIsDownloadedAndObserversSeeItComplete() {
        store.enqueue(request("b", "g1", "com.example.starassault.apk"))
        val done = awaitEnd("b")

        assertEquals(DownloadState.COMPLETED, done.state)
        val expected = javaClass.getResourceAsStream("/com/qy/net/standin/games/com.example.starassault.apk")!!.readBytes()
        assertArrayEquals(expected, File(done.filePath).readBytes())
        assertEquals(expected.size.toLong(), done.totalBytes)
        assertEquals(100, done.progressPercent)
        assertEquals(DownloadState.WAITING, updates.first { it.businessKey == "b" }.state)
        assertEquals(DownloadState.COMPLETED, updates.last { it.businessKey == "b" }.state)
        assertTrue(server.requestLog.contains("GET /download/games/com.example.starassault.apk"))
    }

    @Test
    fun groupSumsItsItemsInKeyOrderAndReportsAFailure() {
        store.enqueue(request("z", "g1", "com.example.starassault.apk"))
        store.enqueue(request("a", "g1", "missing.apk"))
        store.enqueue(request("other", "g2", "com.example.starassault.apk"))
        assertEquals(DownloadState.COMPLETED, awaitEnd("z").state)
        val failed = awaitEnd("a")
        awaitEnd("other")

        assertEquals(DownloadState.FAILED, failed.state)
        assertEquals("HTTP 404", failed.errorMessage)
        val group = store.group("g1")
        assertEquals(listOf("a", "z"), group.items.map { it.businessKey })
        assertTrue(group.hasFailure)
        assertFalse(group.allCompleted)
        assertEquals(store.getTask("z")!!.totalBytes, group.currentBytes)
        assertTrue(store.group("g2").allCompleted)
        assertFalse(DownloadGroupUtils.summarize("empty", emptyList()).allCompleted)
    }

    @Test
    fun cancelForgetsTheTaskAndDeletesItsFile() {
        store.enqueue(request("c", "g1", "com.example.starassault.apk"))
        val file = File(awaitEnd("c").filePath)
        assertTrue(file.isFile)

        assertTrue(store.cancel("c", true))
        assertFalse(file.exists())
        assertNull(store.getTask("c"))
        assertFalse(store.cancel("c", true))
        assertEquals(emptyList<DownloadSnapshot>(), store.listByKind(DolphinDownloadKind.GAME))
    }

    @Test
    fun failedTaskIsRequeuedFromAnEmptyFile() {
        val latch = CountDownLatch(2)
        store.addObserver { if (it.businessKey == "r" && it.state == DownloadState.FAILED) latch.countDown() }
        store.enqueue(request("r", "g1", "missing.apk"))
        awaitEnd("r")
        store.requeue("r", false)
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        assertEquals(DownloadState.FAILED, store.getTask("r")!!.state)
        assertEquals(2, server.requestLog.count { it == "GET /download/games/missing.apk" })
    }

    @Test
    fun certificateSyncShowsItsObserversTheDownloadToItsEnd() {
        // LiveData's main thread is the calling thread here, as on a phone's main looper.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        try {
            val sync = CertificateSync(
                downloadGateway = ForwardingDownloadManager(store),
                certificateLoader = object : CertSource {
                    override fun loadCertificate(certificatePath: String, callback: (CertResult) -> Unit) = callback(CertResult.Success)
                },
                certRoot = File(dir, "cert"),
                fileExecutor = Executor { it.run() },
                completionExecutor = Executor { it.run() },
            )
            val seen = CopyOnWriteArrayList<DolphinCertSnapshot>()
            sync.state.observeForever { seen += it }

            sync.sync(DolphinCertDto(fileAddress = "${server.packageBaseUrl}/download/games/com.example.starassault.apk", filename = "space.cert"))

            val deadline = System.currentTimeMillis() + 10_000
            while (seen.last().state != DownloadState.COMPLETED && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals(DownloadState.COMPLETED, seen.last().state)
            assertEquals(File(dir, "cert/space.cert").absolutePath, seen.last().filePath)
            assertTrue(seen.any { it.state == DownloadState.WAITING })
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
    }
}
