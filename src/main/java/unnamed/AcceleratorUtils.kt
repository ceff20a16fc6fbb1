package unnamed

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Base64
import android.util.Log
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.AesCryptoUtil
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.io.File
import java.nio.charset.Charset

/**
 * The SDK's device-side helper shared by its app and service processes: where its log and cache
 * files live (the logs in the cache dir, named so that QyAccToolUtils.getAccLogFiles finds the
 * acceleration ones; the caches in the files dir), file writes, the mobile-network request used to
 * bind tunnel sockets to cellular, the foreground notification and small process checks.
 * Callers reach it as [instance], [getInstance] or [peekInstance]; it is one object.
 */
class AcceleratorUtils private constructor() {

    fun getAccLogFilePath(context: Context?): String = cachePath(context, "AccSdkLog.log")
    fun getAccLastLogFilePath(context: Context?): String = cachePath(context, "AccSdkLog_last.log")
    fun getProxyLogFilePath(context: Context?): String = cachePath(context, "ProxyLog.log")
    fun getProxyLastLogFilePath(context: Context?): String = cachePath(context, "ProxyLog_last.log")

    /** One split-flow config cache, under the three names the strategies use. */
    fun getSplitFlowCachePath(context: Context?): String = filesPath(context, "acc_split_flow.json")
    fun getSplitFlowCacheFilePath(context: Context?): String = getSplitFlowCachePath(context)
    fun getSplitFlowFilePath(context: Context?): String = getSplitFlowCachePath(context)
    fun getPureSplitFlowCachePath(context: Context?): String = filesPath(context, "pure_acc_split_flow.json")
    fun getFiveTupleCachePath(context: Context?): String = filesPath(context, "acc_five_tuple.json")
    fun getMainMultiLinkCachePath(context: Context?): String = filesPath(context, "multi_link_main.json")
    fun getOtherMultiLinkCachePath(context: Context?): String = filesPath(context, "multi_link_other.json")
    fun getAccNodeFilePath(context: Context?): String = filesPath(context, "acc_node.json")
    fun getSessionInfoFilePath(context: Context?): String = filesPath(context, "acc_session_info.txt")

    // A missing context gives "", which no write can open.
    private fun cachePath(context: Context?, name: String): String =
        context?.let { File(it.cacheDir, name).absolutePath } ?: ""

    private fun filesPath(context: Context?, name: String): String =
        context?.let { File(it.filesDir, name).absolutePath } ?: ""

    /** Replaces the file's content with [content] (UTF-8); false when it can't be written. */
    fun writeStringToFile(file: File?, content: String?): Boolean =
        writeToFile(file, content, Charsets.UTF_8, false)

    fun writeFile(file: File?, content: String?): Boolean = writeStringToFile(file, content)

    fun writeToFile(file: File?, content: String?, charset: Charset, append: Boolean?): Boolean {
        if (file == null || content == null) return false
        return try {
            file.parentFile?.mkdirs()
            if (append == true) file.appendText(content, charset) else file.writeText(content, charset)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** The session info the tunnel service left in its file, or null when there is none. */
    /** The file's text, or null when it is missing or unreadable. */
    fun readFileContent(path: String?): String? = try {
        path?.let { File(it) }?.takeIf { it.isFile }?.readText()
    } catch (e: Exception) {
        null
    }

    fun readSessionInfo(context: Context?): String? = try {
        File(getSessionInfoFilePath(context)).takeIf { it.isFile }?.readText(Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    /** The session info trimmed of blanks and control characters; blank gives null. */
    fun formatSessionInfo(raw: String?): String? = trim(raw)?.takeIf { it.isNotEmpty() }

    fun trim(text: String?): String? = text?.trim { it <= ' ' }

    fun getNetworkTypeName(context: Context?): String? = QyAccToolUtils.getInstance().getNetworkTypeName(context)

    /**
     * Requests a cellular network (Internet capable) next to the default one. The callback is
     * handed over at once, the network whenever it becomes available or is lost (null);
     * [bindProcess] also binds this process to it.
     */
    fun registerMobileNetwork(
        context: Context?, bindProcess: Boolean, log: (String) -> Unit,
        onCallback: (ConnectivityManager.NetworkCallback?) -> Unit, onNetwork: (Network?) -> Unit,
    ) {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (manager == null) {
            log("registerMobileNetwork: no connectivity manager")
            return
        }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                log("registerMobileNetwork: mobile network available $network")
                if (bindProcess) manager.bindProcessToNetwork(network)
                onNetwork(network)
            }

            override fun onLost(network: Network) {
                log("registerMobileNetwork: mobile network lost $network")
                if (bindProcess) manager.bindProcessToNetwork(null)
                onNetwork(null)
            }
        }
        try {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build()
            manager.requestNetwork(request, callback)
            onCallback(callback)
        } catch (e: Exception) {
            log("registerMobileNetwork failed: ${e.message}")
        }
    }

    /** Releases the request made by [registerMobileNetwork]; [onDone] runs in every case. */
    fun unregisterMobileNetwork(
        context: Context?, callback: ConnectivityManager.NetworkCallback?, log: (String) -> Unit, onDone: () -> Unit,
    ) {
        if (callback != null) {
            try {
                (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                    ?.unregisterNetworkCallback(callback)
            } catch (e: Exception) {
                log("unregisterMobileNetwork failed: ${e.message}")
            }
        }
        onDone()
    }

    /** Binds the socket to [network]; no network leaves it on the default route (true). */
    fun bindMobileNetworkSocket(network: Network?, socketFd: Int, log: (String) -> Unit): Boolean {
        if (network == null) return true
        return try {
            ParcelFileDescriptor.fromFd(socketFd).use { network.bindSocket(it.fileDescriptor) }
            true
        } catch (e: Exception) {
            log("bindMobileNetworkSocket($socketFd) failed: ${e.message}")
            false
        }
    }

    fun getNotifyChannelId(): String = "QyAccNotifyChannel"
    fun getNotifyChannelName(): String = "QyAcc"
    fun getDefaultChannelId(): String = "QyAccDefaultChannel"

    /**
     * Builds the notification a tunnel service shows when it goes foreground and hands it to
     * [show] with its id and channel settings (low importance, no badge).
     */
    fun generateFirstStartNotification(
        context: Context, title: String?, content: String?,
        show: (Notification, Int, String, String, Int, String, Boolean, Boolean, Boolean) -> Unit,
    ) {
        val channelId = getNotifyChannelId()
        val channelName = getNotifyChannelName()
        val importance = NotificationManager.IMPORTANCE_LOW
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                ?.createNotificationChannel(NotificationChannel(channelId, channelName, importance).apply { setShowBadge(false) })
            Notification.Builder(context, channelId)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(context)
        }
        val notification = builder.setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title ?: "")
            .setContentText(content ?: "")
            .setOngoing(true)
            .build()
        show(notification, FIRST_START_NOTIFICATION_ID, channelId, channelName, importance, channelName, false, false, false)
    }

    fun getTopActivityName(context: Context?, log: (String) -> Unit): String? = try {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        @Suppress("DEPRECATION")
        manager?.getRunningTasks(1)?.firstOrNull()?.topActivity?.className
    } catch (e: Exception) {
        log("getTopActivityName failed: ${e.message}")
        null
    }

    fun isProcessRunning(context: Context?, processName: String?): Boolean {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return manager.runningAppProcesses?.any { it.processName == processName } == true
    }

    fun checkClassExists(className: String?): Boolean = try {
        className != null && Class.forName(className) != null
    } catch (e: Throwable) {
        false
    }

    fun isClassExist(className: String?): Boolean = checkClassExists(className)

    fun getOsType(): String = "Android"
    fun getPlatformName(): String = getOsType()

    // Kotlin callers read it as a property as well; the JVM getter name stays free for the method.
    @get:JvmName("platformNameValue")
    val platformName: String
        get() = getPlatformName()

    /** AES/ECB with the SDK's common key, Base64; null when there is no key. */
    fun encryptAes(text: String?): String? =
        AesCryptoUtil.getInstance().encrypt(QyAccelerator.peekInstance()?.qyAccConfig?.commonAesDesKey, text)

    /** The log line encrypted as [encryptAes] does; it stays plain when that fails. */
    fun encryptLog(text: String?): String? = encryptAes(text) ?: text

    fun encodeToString(bytes: ByteArray?): String? = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    /** Logcat cuts long lines, so the message goes out in pieces of 3000 characters. */
    fun printLongLog(message: String?) {
        (message ?: "null").chunked(3000).forEach { Log.d(TAG, it) }
    }

    companion object {
        private const val TAG = "AcceleratorUtils"
        private const val FIRST_START_NOTIFICATION_ID = 1001

        @JvmField
        val instance = AcceleratorUtils()

        @JvmStatic
        fun getInstance(): AcceleratorUtils = instance

        @JvmStatic
        fun peekInstance(): AcceleratorUtils = instance
    }
}
