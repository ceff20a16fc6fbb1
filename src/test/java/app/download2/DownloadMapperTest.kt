package app.download2

import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.d_2
import com.tonyodev.fetch2.database.DownloadInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** Download and request copied into a stored download row. */
class DownloadMapperTest {

    @Test
    fun requestOverwritesARowAndResetsWhatARequestDoesNotCarry() {
        val row = DownloadInfo().apply {
            g(500L); c(3); u(d_2.FAILED); j(Error.CONNECTION_TIMED_OUT)
        }
        val request = Request("https://example.invalid/game.apk", "/files/game.apk").apply {
            setGroup(7); addHeader("Range", "bytes=0-")
        }

        assertSame(row, request.copyFromRequest(row))

        assertEquals(request.id, row.id)
        assertEquals("/files/game.apk", row.g2())
        assertEquals(7, row.group)
        assertEquals(mapOf("Range" to "bytes=0-"), row.headers)
        assertEquals(0L, row.c2())
        assertEquals(0, row.e2())
        assertEquals(d_2.NONE, row.status)
        assertEquals(Error.NONE, row.error)
    }

    @Test
    fun downloadCopyCarriesProgressAndKeepsItsOwnHeaders() {
        val source = DownloadInfo().apply {
            p(42); r("games"); x("https://example.invalid/a.apk"); m("/files/a.apk")
            g(300L); w(900L); u(d_2.DOWNLOADING); c(2); o(mutableMapOf("Cookie" to "x"))
        }

        val copy = source.copyFromDownload(DownloadInfo())
        copy.headers["Cookie"] = "changed"

        assertEquals(42, copy.id)
        assertEquals("games", copy.a2())
        assertEquals(300L, copy.c2())
        assertEquals(900L, copy.total)
        assertEquals(d_2.DOWNLOADING, copy.status)
        assertEquals(2, copy.e2())
        assertEquals("x", source.headers["Cookie"])
    }
}
