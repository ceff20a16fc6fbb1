package com.renvatec.qyvpn.utils

import android.app.Notification

import com.renvatec.qyvpn.NotificationListener
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.QyAccelerator.QyLogUploadStatus
import com.renvatec.qyvpn.QyAccelerator.QyLogUploadStatus.UploadLogFailure
import com.renvatec.qyvpn.QyAccelerator.QyLogUploadStatus.UploadLogSuccess
import com.renvatec.qyvpn.api.ApiService
import com.qy.net.requester.QyNetRequester
import okhttp3.MultipartBody

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class QyAccToolUtils {
    /**
     * Forwards notification events to the listener with the current acceleration mode name. That
     * name is null when no instance exists. A null importance is sent as -1.
     */
    internal class NotificationCallback(val notificationCallback: NotificationListener?) :
        ((notification: Notification?, notificationId: Int, channelId: String?, name: String?, importance: Int?, channelDescription: String?, isLockScreenSecret: Boolean, isBigTextStyle: Boolean, isCustomContentView: Boolean) -> Unit) {
        override fun invoke(
            notification: Notification?,
            notificationId: Int,
            channelId: String?,
            name: String?,
            importance: Int?,
            channelDescription: String?,
            isLockScreenSecret: Boolean,
            isBigTextStyle: Boolean,
            isCustomContentView: Boolean,
        ) {
            notificationCallback?.onNotification(
                QyAccelerator.peekInstance2()?.lastAccMode?.name,
                notification,
                notificationId,
                channelId,
                name,
                importance ?: -1,
                channelDescription,
                isLockScreenSecret,
                isBigTextStyle,
                isCustomContentView
            )
        }
    }

    internal class LogUploadRequest(val content: String?, val classSimpleName: String, val part: MultipartBody.Part) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any?> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any? {
            // Replaces the placeholder with the class name, so "Foo" yields "AccSdkFooLog". Null
            // content is sent as an empty string.
            var logContent = content?.replace("@AccSdkLog@", "AccSdk${classSimpleName}Log") ?: ""
            return retrofitService.uploadVpnLogByUrl2(
                logContent, part, mapOf("Login-Credential" to "")
            )
        }
    }

    /**
     * Uploads run one file at a time. Success and failure both start the upload at currentIndex +
     * 1, so one failed file never stops the rest.
     */
    internal class LogUploadCallback(
        private val logFile: File,
        private val logUploadCallback: ((_status: QyLogUploadStatus, _path: String?) -> Unit),
        private val toolUtils: QyAccToolUtils,
        private val currentIndex: Int,
        private val needUploadLogList: List<File>,
        private val classSimpleName: String?,
        private val fileAfterFailUpload: File?,
    ) : QyNetRequester.QyNetRequesterAllCallback<String?> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            try {
                // The file is deleted before reporting success, so the reported path may no longer
                // exist.
                logFile.delete()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            logUploadCallback.invoke(UploadLogSuccess, logFile.absolutePath)
            uploadLogFilesStatic(
                toolUtils, currentIndex + 1, needUploadLogList,
                classSimpleName, logUploadCallback
            )
        }

        override fun onFailure(
            errCode: Int, errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            // A failed file is renamed only when classSimpleName is non-blank. Otherwise it stays
            // where it was.
            if (classSimpleName != null && !classSimpleName.isBlank()) {
                logFile.renameTo(fileAfterFailUpload)
            }
            val status = UploadLogFailure
            // The status is one shared instance, so this message replaces the last one. For
            // example, httpCode 500 with errMsg "timeout" gives "Log upload failed!(500)timeout".
            status.curMsg =
                "Log upload failed!(${httpCode})" + errMsg
            logUploadCallback.invoke(status, logFile.absolutePath)
            uploadLogFilesStatic(
                toolUtils, currentIndex + 1, needUploadLogList,
                classSimpleName, logUploadCallback
            )
            return false
        }
    }

    companion object {
        internal object StorageExecutorProvider {
            fun create(): ExecutorService {
                // One daemon thread runs storage tasks in submission order and never keeps the
                // process alive.
                return Executors.newSingleThreadExecutor { runnable ->
                    Thread(runnable, "QyAccStorage").apply { isDaemon = true }
                }
            }
        }
    }

    /**
     * Oldest file first. lastModified() is 0 for a missing file, so such files sort to the front.
     */
    internal object FileModifiedComparator : Comparator<File> {
        override fun compare(file1: File, file2: File): Int {
            return file1.lastModified().compareTo(file2.lastModified())
        }
    }
}
