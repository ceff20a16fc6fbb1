package com.qy.net.requester

import com.qy.net.requester.listener.OnQyNetDownloadProgressListener
import com.qy.net.requester.tools.QyNetUtilsTool
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Locale

/**
 * 文件下载拦截器：把响应内容边读边写入[saveFile]并回调下载进度。
 *
 * 请求被打上[AUTO_DRAIN_TAG]标记，请求执行器见到此标记会在回调后自行把响应读完，
 * 所以调用方无需读取响应体，文件即可下载完成。
 *
 * @param onQyNetDownloadProgressListener 下载进度监听器
 * @param startPosition 断点续传的起始字节(小于等于0则从头下载并覆盖文件)
 * @param saveFile 保存的文件
 */
class QyNetDownloadInterceptor(
    private val onQyNetDownloadProgressListener: OnQyNetDownloadProgressListener?,
    private val startPosition: Long = -1L,
    private val saveFile: File
) : Interceptor {

    companion object {
        /**
         * 自动读完响应的下载请求标记
         */
        @JvmField
        val AUTO_DRAIN_TAG = Any()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().tag(AUTO_DRAIN_TAG)
        if (startPosition > 0) {
            builder.header("Range", "bytes=$startPosition-")
        }
        val response = chain.proceed(builder.build())
        val body = response.body
        if (!response.isSuccessful || body == null) {
            return response
        }
        // A 206 answer continues the file; anything else starts it again.
        val isAppend = startPosition > 0 && response.code == 206
        val offset = if (isAppend) startPosition else 0L
        return response.newBuilder().body(ProgressResponseBody(body, offset, isAppend)).build()
    }

    private inner class ProgressResponseBody(
        private val responseBody: ResponseBody,
        private val offset: Long,
        private val isAppend: Boolean
    ) : ResponseBody() {

        private val bufferedSource: BufferedSource by lazy { ProgressSource(responseBody.source()).buffer() }

        override fun contentType(): MediaType? = responseBody.contentType()

        override fun contentLength(): Long = responseBody.contentLength()

        override fun source(): BufferedSource = bufferedSource

        private inner class ProgressSource(delegate: Source) : ForwardingSource(delegate) {
            private var downloaded = offset
            private var output: OutputStream? = null
            private var isFinished = false
            private val total = responseBody.contentLength().let { if (it >= 0) it + offset else -1L }

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = try {
                    super.read(sink, byteCount)
                } catch (e: Exception) {
                    closeOutput()
                    throw e
                }
                if (read > 0) {
                    val out = output ?: run {
                        saveFile.parentFile?.mkdirs()
                        FileOutputStream(saveFile, isAppend).also { output = it }
                    }
                    // The bytes just read are the last `read` bytes of the sink.
                    sink.copyTo(out, sink.size - read, read)
                    downloaded += read
                    report(false)
                } else if (read == -1L && !isFinished) {
                    isFinished = true
                    closeOutput()
                    report(true)
                }
                return read
            }

            override fun close() {
                closeOutput()
                super.close()
            }

            private fun closeOutput() {
                try {
                    output?.flush()
                    output?.close()
                } catch (e: Exception) {
                    QyNetUtilsTool.instance.logPrintln("QyNetDownloadInterceptor close err:${e.message}")
                }
                output = null
            }

            private fun report(isCompleted: Boolean) {
                val progress = if (isCompleted) 100.0 else if (total > 0) downloaded * 100.0 / total else 0.0
                onQyNetDownloadProgressListener?.onProgress(
                    isCompleted,
                    progress,
                    String.format(Locale.US, "%.2f%%", progress),
                    downloaded,
                    total
                )
            }
        }
    }
}
