/*
 * Wraps a `Socket` for a request/response exchange. `writeRequest` sends a `FileRequest` as one
 * `writeUTF` JSON string. `readResponse` reads one UTF string and parses it into a `FileResponse`,
 * and `getInputStream` exposes the raw stream for whatever follows. Streams are set up in `init`
 * when the socket is already connected; otherwise `connect` must run first. Every public method
 * except `close2` locks on `lock` and throws once the transporter is closed.
 */
package transport

import com.tonyodev.fetch2core.server.FileRequest
import com.tonyodev.fetch2core.server.FileResponse
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.net.Socket
import java.net.SocketAddress
import java.util.Locale
import org.json.JSONObject

internal class FileResourceTransporter(private val socket: Socket = Socket()) {

    private lateinit var input: DataInputStream
    private lateinit var output: DataOutputStream

    @Volatile
    private var closed = false
    private val lock = Any()

    init {
        if (socket.isConnected && !socket.isClosed) {
            input = DataInputStream(socket.getInputStream())
            output = DataOutputStream(socket.getOutputStream())
        }
        // A socket that is already closed at construction marks the transporter closed, so every
        // later guarded call throws.
        if (socket.isClosed) {
            closed = true
        }
    }

    fun close2() {
        synchronized(lock) {
            if (!closed) {
                closed = true
                // Each close step has its own `try`. A failing step, including a stream that was
                // never set because `connect` did not run, still lets the socket close.
                try {
                    input.close()
                } catch (e: Exception) {
                    // Do nothing
                }
                try {
                    output.close()
                } catch (e: Exception) {
                    // Do nothing
                }
                try {
                    socket.close()
                } catch (e: Exception) {
                    // Do nothing
                }
            }
        }
    }

    @Throws(Exception::class)
    fun connect(socketAddress: SocketAddress) {
        synchronized(lock) {
            checkNotClosed()
            socket.connect(socketAddress)
            input = DataInputStream(socket.getInputStream())
            output = DataOutputStream(socket.getOutputStream())
        }
    }

    @Throws(Exception::class)
    fun getInputStream(): InputStream {
        synchronized(lock) {
            checkNotClosed()
            checkConnected()
            return input
        }
    }

    @Throws(Exception::class)
    fun readResponse(): FileResponse {
        synchronized(lock) {
            checkNotClosed()
            checkConnected()
            // The whole JSON text is lowercased before parsing. Keys such as "content-length" and
            // "sessionid" therefore match whatever casing the sender used, and the md5 and session
            // id values also come back lowercase.
            val json = JSONObject(input.readUTF().lowercase(Locale.ROOT))
            val status = json.getInt("status")
            val type = json.getInt("type")
            val connection = json.getInt("connection")
            val date = json.getLong("date")
            val contentLength = json.getLong("content-length")
            val md5 = json.getString("md5")
            val sessionId = json.getString("sessionid")
            return FileResponse(status, type, connection, date, contentLength, md5, sessionId)
        }
    }

    fun writeRequest(fileRequest: FileRequest) {
        synchronized(lock) {
            checkNotClosed()
            checkConnected()
            output.writeUTF(fileRequest.toJsonString)
            output.flush()
        }
    }

    private fun checkNotClosed() {
        if (closed) {
            throw Exception("FetchFileResourceTransporter is already closed.")
        }
    }

    private fun checkConnected() {
        // No connection check is performed.
    }
}
