/*
 * Gathers the accelerator's shared helpers around one lazily created instance: background
 * execution, device identity, network type, DNS and IP lookups, time formatting, notifications,
 * process checks and object serialization. Log lines pass through writeLog, which filters,
 * optionally encrypts and splits them, and then sendLog, which prints them, notifies the listener
 * and keeps a bounded cache. onceAccLogFallIntoStorage later drains that cache into a timestamped
 * file in the cache directory. getAccLogFiles lists those files oldest first, and uploadAccLogs
 * walks them through uploadLogFile one request at a time, deleting each file once it is uploaded.
 * The logUploading flag is set by uploadAccLogs and cleared when the walk ends; while it is set,
 * clearAccLogFiles and a second upload are refused.
 */
package com.renvatec.qyvpn.utils

import com.qy.library.common.AccMode
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyproxy.core.QyProxyService
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.net.requester.QyNetRequester
import com.qy.net.requester.bean.QyNetTimeoutConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException
import org.json.JSONObject
import unnamed.AcceleratorUtils
import unnamed.SpUtils
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.RoundingMode
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.random.Random
import android.app.Notification
import com.renvatec.qyvpn.NotificationListener
import com.renvatec.qyvpn.QyAccelerator.QyLogUploadStatus
import com.renvatec.qyvpn.QyAccelerator.QyLogUploadStatus.UploadLogFailure
import com.renvatec.qyvpn.QyAccelerator.QyLogUploadStatus.UploadLogSuccess

/**
 * Held as a single instance by getInstance, so the executors, device ID, log cache and listeners
 * are state shared by every caller.
 */
class QyAccToolUtils {

    companion object {
        private var instance: QyAccToolUtils? = null

        /**
         * Synchronized, so concurrent first calls still create only one instance.
         */
        @Synchronized
        fun getInstance(): QyAccToolUtils {
            if (null == instance) {
                instance = QyAccToolUtils()
            }
            return instance!!
        }
        internal object StorageExecutorProvider {
            /**
             * One worker thread, marked daemon and named QyAccStorage, so it does not keep the JVM
             * from exiting.
             */
            fun create(): ExecutorService {
                return Executors.newSingleThreadExecutor { runnable ->
                    Thread(runnable, "QyAccStorage").apply { isDaemon = true }
                }
            }
        }
    }
    /**
     * Holds whichever listener registerNetworkChangeMonitor registered, the callback on API 24 and
     * above or the active listener below it, so that unregisterNetworkChangeMonitor can remove it.
     */
    data class NetworkChangeMonitor(val networkCallback: ConnectivityManager.NetworkCallback? = null, val networkActiveListener: ConnectivityManager.OnNetworkActiveListener? = null)

    // 日志上传中标志
    private var logUploading:Boolean = false

    // 设备编码
    private var deviceId: UUID? = null
    /**
     * Created on first use by getDefaultExecutor.
     */
    private var defaultExecutor: ExecutorService? = null

    /**
     * Private preferences file in which getDeviceId stores its generated UUID under deviceIdKey.
     */
    private val prefsFileName = "device_id.xml"
    private val deviceIdKey = "device_id"

    // 自定义通知栏监听器
    private var customizedNotifyBarListener: OnCustomizedNotifyBarListener? = null

    fun setCustomizedNotifyBarListener(customizedNotifyBarListener: OnCustomizedNotifyBarListener?) {
        this.customizedNotifyBarListener = customizedNotifyBarListener
    }

    fun getCustomizedNotifyBarListener(): OnCustomizedNotifyBarListener? {
        return customizedNotifyBarListener
    }

    /**
     * typeName is what getNetworkTypeName returns and what getRequestHeaderNetworkType matches
     * against; setTypeName changes it on the shared constant for every later lookup.
     */
    enum class NetworkType(private var typeName: String) { // 网络连接类型
        UNKNOWN("unknown"), WIFI("Wi-Fi"), WIFI_2_4G("Wi-Fi-2.4G"), WIFI_5G("Wi-Fi-5G"), TWO_G("2G"), THREE_G("3G"), FOUR_G("4G"), FIVE_G("5G");

        fun getTypeName(): String {
            return typeName
        }

        fun setTypeName(typeName: String) {
            this.typeName = typeName
        }
    }

    // 日志事件监听器
    private var logEventListener: OnQyLogEventListener? = null

    fun setLogEventListener(listener: OnQyLogEventListener?) {
        logEventListener = listener
    }

    /**
     * Single-thread executor, so storage tasks such as log flushes run one at a time in the order
     * they were submitted.
     */
    private val storageExecutorLazy: Lazy<ExecutorService> = lazy { Executors.newSingleThreadExecutor() }

    private fun getStorageExecutor(): ExecutorService = storageExecutorLazy.value

    /**
     * At most 10 tasks run and 10 wait; beyond that, execute throws, and executeBackground catches
     * this and logs a rejection. Idle threads are kept, since the core and maximum sizes are equal
     * and core timeout is off by default.
     */
    internal fun getDefaultExecutor(): ExecutorService {
        if (null == defaultExecutor ) {
            defaultExecutor = ThreadPoolExecutor(
                10,
                10,
                60,
                TimeUnit.SECONDS,
                ArrayBlockingQueue(10)
            )
        }
        return defaultExecutor!!
    }

    /**
     * Guards logCache between sendLog, which appends to it, and onceAccLogFallIntoStorage, which
     * copies and empties it.
     */
    private val logCacheLock = ReentrantLock()
    private val logCache = ArrayList<String>()

    /**
     * Guards the one-time load or creation of deviceId.
     */
    private val deviceIdLock = ReentrantLock()

    /**
     * Once the cache grows past this many lines, sendLog drops the oldest ones.
     */
    private val maxLogCacheSize = 1200

    private fun getStringRes(@StringRes resId: Int, vararg formatArgs: Any?): String {
        // Resources come from the current activity if there is one, otherwise from the
        // application; with neither, the lookup is skipped and "" is returned.
        val ctx = QyAccelerator.peekInstance()?.getCurrentActivity() ?: QyAccelerator.peekInstance()?.qyApplication ?: return ""
        return if (formatArgs.isEmpty()) ctx.getString(resId) else ctx.getString(resId, *formatArgs)
    }

    /**
     * Runs runnable on the storage executor or on the shared pool. Exceptions thrown inside it are
     * logged with the action name instead of ending the worker, and a rejected submission is
     * logged as well.
     */
    fun executeBackground(action: String, useStorageExecutor: Boolean = false, runnable: () -> Unit) {
        val mode = if (useStorageExecutor) "executeBackgroundStorage" else "executeBackground"
        val executor = if (useStorageExecutor) getStorageExecutor() else getDefaultExecutor()
        try {
            executor.execute {
                try {
                    runnable()
                } catch (e: Exception) {
                    writeLog("=====$mode====>$action error:${e.message ?: e.toString()}")
                }
            }
        } catch (e: Exception) {
            writeLog("=====$mode====>$action reject:${e.message ?: e.toString()}")
        }
    }

    /**
     * A positive delay runs callBack later on the main thread. A null, zero or negative delay, or
     * a missing application, runs it at once on the calling thread. Only exceptions from the
     * immediate path and from posting are caught here.
     */
    internal fun delayExecute(delayMill: Long?, callBack: () -> Unit) {
        try {
            writeLog("==delayExecute==delayMill:$delayMill", true)
            if ((delayMill ?: -1) > 0 && QyAccelerator.peekInstance()?.qyApplication?.mainLooper != null) {
                Handler(QyAccelerator.peekInstance()!!.qyApplication!!.mainLooper).postDelayed({
                    writeLog("==delayExecute==finished:$delayMill", true)
                    callBack()
                }, delayMill!!)
            } else {
                writeLog("==delayExecute==skip:$delayMill")
                callBack()
            }
        } catch (e: Exception) {
            writeLog("==delayExecute==err:${e.message ?: e.toString()}")
        }
    }

    /**
     * Uniform index in 0 until size, or -1 when size is zero or negative.
     */
    fun randomIndex(size: Int): Int {
        return if (size > 0) {
            Random.nextInt(size)
        } else {
            -1
        }
    }

    fun getBlankText(): String {
        return ""
    }

    fun getDeviceId(context: Context?): String? {
        // A non-blank device ID from the config wins on every call and is never cached.
        QyAccelerator.peekInstance()?.qyAccConfig?.getUseDeviceId()?.let { if (it.isNotBlank()) return it }
        // Checked again inside the lock, so two threads racing here create and store only one
        // UUID; with no context and no cached ID the result is null.
        if (null == deviceId && null != context) {
            deviceIdLock.withLock {
                if (null == deviceId) {
                    val prefs = context.applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
                    val storedId = prefs.getString(deviceIdKey, null)
                    // A stored value that does not parse as a UUID is replaced by a new random
                    // one, written back with apply.
                    val newId = runCatching { if (null != storedId) UUID.fromString(storedId) else null }.getOrNull()
                        ?: UUID.randomUUID().also { generatedId -> prefs.edit().putString(deviceIdKey, generatedId.toString()).apply() }
                    deviceId = newId
                }
            }
        }
        return deviceId?.toString()
    }

    fun getRequestHeaderNetworkType(context: Context?): String {
        val currentNetworkTypeName = getNetworkTypeName(context)
        var currentNetworkType = NetworkType.UNKNOWN
        // Case-insensitive match on the name, where the last matching constant wins; a name that
        // matches nothing, such as a raw subtype name, stays UNKNOWN.
        for (item in NetworkType.values()) {
            if (item.getTypeName().equals(currentNetworkTypeName, true)) {
                currentNetworkType = item
            }
        }
        writeLog("==getRequestHeaderNetworkType==>curNetworkTypeName:${currentNetworkTypeName}, curNetworkType:$currentNetworkType")
        // Every cellular generation below 5G is reported as 4g and everything else as wifi; for
        // example, "3G" gives "4g" and "unknown" gives "wifi".
        return when (currentNetworkType) {
            NetworkType.FIVE_G -> "5g"
            NetworkType.TWO_G, NetworkType.THREE_G, NetworkType.FOUR_G -> "4g"
            else -> { // WIFI 及未知类型
                "wifi"
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun getDnsServers(context:Context?, defaultDns:String = ""): List<String> {
        var dnsList: MutableList<String> = mutableListOf()
        try {
            val serverSet = LinkedList<String>()
            // Without a context, DNS entries are read from the system properties printed by
            // getprop; with one, they come from the link properties of the networks.
            if (null == context) {
                writeLog("========loadBuiltInDnsList====>execute")
                val getpropProcess = Runtime.getRuntime().exec("getprop")
                val dumpsysProperties = getpropProcess.inputStream
                val rdr = LineNumberReader(InputStreamReader(dumpsysProperties))
                try {
                var line = rdr.readLine()
                while (null != line) {
                    // getprop lines have the form [name]: [value]; the name runs from index 1 up
                    // to the separator, and the value from just after the separator up to the last
                    // character.
                    val idx1 = line.indexOf("]: [", 0)
                    if (idx1 != -1) {
                        val name = line.substring(1, idx1)
                        val value = line.substring(idx1 + 4, line.length - 1)
                        // Only properties ending in .dns or .dns1 to .dns4 are used.
                        if (name.endsWith(".dns") || name.endsWith(".dns1") || name.endsWith(".dns2") || name.endsWith(".dns3") || name.endsWith(".dns4")) {
                            // Each value goes through InetAddress.getByName; a value it cannot
                            // parse or resolve throws, which ends the whole scan in the outer
                            // catch.
                            val ia = InetAddress.getByName(value)
                            if (null != ia) {
                                val dnsStr: String = ia.hostAddress
                                if (dnsStr.isNotEmpty()) {
                                    serverSet.add(dnsStr)
                                }
                            }
                        }
                    }
                    line = rdr.readLine()
                }
                } finally {
                    rdr.close()
                    getpropProcess.destroy()
                }
            } else {
                writeLog("========loadActiveNetDnsList====>execute")
                val curConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                curConnectivityManager?.apply {
                    val curActiveNetwork = activeNetworkInfo
                    if (null != curActiveNetwork) {
                        allNetworks.forEach {
                            val curNetInfo = getNetworkInfo(it)
                            // Every network with the same transport type as the active one adds
                            // its DNS servers, so several networks of that type can each add
                            // entries.
                            if (null != curNetInfo && curNetInfo.type == curActiveNetwork.type) {
                                val curLinkProperties = getLinkProperties(it)
                                if (null != curLinkProperties && curLinkProperties.dnsServers.isNotEmpty()) {
                                    curLinkProperties.dnsServers.forEach { item ->
                                        val dnsStr = item.hostAddress
                                        if (null != dnsStr) serverSet.add(dnsStr)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val dnsServers = if (serverSet.isEmpty()) arrayOf() else serverSet.toTypedArray()
            writeLog("========getCurrentDeviceNetDns====>dnsServers:${dnsServers.joinToString(",")}")
            var dnsInfo = ""
            val dnsServersFilter = ArrayList<String>()
            for (item in dnsServers) {
                dnsInfo += "$item,"
                // Addresses that contain a colon, that is, IPv6 ones, are dropped.
                if (!item.contains(":")) dnsServersFilter.add(item)
            }
            writeLog("========getCurrentDeviceNetDns====>dns过滤前:$dnsInfo=====>dns过滤后:$dnsServersFilter")
            for (item in dnsServersFilter) {
                if (item.isNotBlank()) {
                    // An entry that itself holds comma-separated servers is split, and blank parts
                    // are discarded.
                    if (item.contains(",")) {
                        item.split(",").forEach {
                            if (it.isNotBlank()) dnsList.add(it)
                        }
                    } else {
                        dnsList.add(item)
                    }
                }
            }
        } catch (err: Exception) {
            writeLog("========getCurrentDeviceNetDns====>exception:${err.message ?: err.toString()}")
        }
        // When nothing was found, the default is used if it is non-blank; otherwise the list stays
        // empty.
        if (dnsList.isEmpty()) {
            if (defaultDns.isBlank()) {
                dnsList = arrayListOf()
            } else {
                dnsList = arrayListOf(defaultDns)
            }
        }
        return dnsList
    }

    internal fun isHttpUrl(apiUrlStr:String?):Boolean {
        return (null != apiUrlStr && !apiUrlStr.isBlank() && (apiUrlStr.startsWith("http://", true) || apiUrlStr.startsWith("https://", true)))
    }

    fun normalizeErrorCode(errorCode:Int?):Int? {
        // Codes below 4000 are shifted up by 4000, so 404 becomes 4404; 4001 stays as it is and
        // null stays null.
        return errorCode?.let { if (it < 4000) {
            it + 4000
        } else {
            it
        } }
    }

    /**
     * Works like String.trim: removes every character at or below the space character from both
     * ends. The same instance comes back when nothing is removed, and a string made only of such
     * characters becomes empty.
     */
    fun trimControlChars(str: String?): String? {
        var res: String? = str
        if (null != res && res.isNotEmpty()) {
            var leftIndex = 0
            val len = res.length
            val chars = res.toCharArray()
            var rightIndex = len
            while (leftIndex < len) {
                if (chars[leftIndex] > ' ') {
                    break
                }
                leftIndex++
            }
            while (leftIndex < rightIndex) {
                if (chars[rightIndex - 1] > ' ') {
                    break
                }
                rightIndex--
            }
            if (leftIndex > 0 || rightIndex < res.length) {
                res = res.substring(leftIndex, rightIndex)
            }
        }
        return res
    }

    fun getIpAddress(isUseIPv4: Boolean, isRealGet: Boolean? = false): String { // 获取手机IP地址
        writeLog("========getIPAddress====>isUseIPv4:$isUseIPv4==>isRealGet:$isRealGet")
        // The lookup only happens when isRealGet is true; otherwise an empty string comes back at
        // once.
        if (true != isRealGet) return ""
        try {
            val curConnectivityManager = (QyAccelerator.peekInstance()?.qyApplication?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager) ?: return ""
            val curInfo = curConnectivityManager.activeNetworkInfo
            if (null != curInfo && curInfo.isConnected) {
                // First pass: only interfaces whose name fits the active transport, rmnet or ppp
                // for mobile and wlan for Wi-Fi.
                val curInterfaceEnumeration = NetworkInterface.getNetworkInterfaces()
                curInterfaceEnumeration.asSequence().forEach { intf ->
                    if (intf.isUp && !intf.isLoopback) {
                        val isNetMatched = when (curInfo.type) {
                            ConnectivityManager.TYPE_MOBILE -> {
                                intf.name.startsWith("rmnet") || intf.name.startsWith("ppp")
                            }
                            ConnectivityManager.TYPE_WIFI -> {
                                intf.name.startsWith("wlan")
                            }
                            else -> false
                        }
                        writeLog("========getIPAddress====>isNetMatched:$isNetMatched===activeNetType:${curInfo.type}===networkName:${intf.name}")
                        if (!isNetMatched) return@forEach
                        val enumIpAddr = intf.inetAddresses
                        enumIpAddr.asSequence().forEach { inetAddress ->
                            if (inetAddress.isLoopbackAddress) return@forEach
                            val sAddr = inetAddress.hostAddress ?: return@forEach
                            val isIPv4: Boolean = sAddr.indexOf(':') < 0
                            // Returns the first address of the requested family; an IPv6 result
                            // loses its scope suffix from % onward and is upper-cased.
                            if (isUseIPv4) {
                                if (isIPv4) return sAddr
                            } else {
                                if (!isIPv4) {
                                    val delim = sAddr.indexOf('%')
                                    return if (delim < 0) sAddr.uppercase(Locale.getDefault()) else sAddr.substring(0, delim).uppercase(Locale.getDefault())
                                }
                            }
                        }
                    }
                }
            }
            // 未匹配到当前连接网络的接口时，遍历所有网卡取地址
            writeLog("========getIPAddress====>没有找到当前连接网络接口的IP地址，尝试遍历所有网络接口")
            // Second pass, reached when the first found nothing: any interface that is up and not
            // loopback, with the same selection rules.
            val en = NetworkInterface.getNetworkInterfaces()
            en.asSequence().forEach {
                if (it.isUp && !it.isLoopback) {
                    val enumIpAddr = it.inetAddresses
                    enumIpAddr.asSequence().forEach { inetAddress: InetAddress ->
                        if (inetAddress.isLoopbackAddress) return@forEach
                        val sAddr = inetAddress.hostAddress ?: return@forEach
                        val isIPv4: Boolean = sAddr.indexOf(':') < 0
                        if (isUseIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                val delim: Int = sAddr.indexOf('%')
                                return if (delim < 0) sAddr.uppercase(Locale.getDefault()) else sAddr.substring(0, delim).uppercase(Locale.getDefault())
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            writeLog("========getIPAddress====>exception:${ex.message ?: ex.toString()}")
        }
        // Empty when no address fits or an exception occurred.
        return ""
    }

    @SuppressLint("SimpleDateFormat")
    fun formatTime(timeMill: Long?, format:String? = "yyyy-MM-dd HH:mm:ss", convertTimeZone:String? = null): String? {
        var timeStr: String? = null
        // A null or non-positive time, or a blank format, gives null, and so does an invalid
        // pattern through the swallowed exception; an unknown zone ID falls back to GMT, as
        // TimeZone.getTimeZone does.
        if (null != timeMill && timeMill > 0 && !format.isNullOrBlank()) {
            try {
                val sdf = SimpleDateFormat(format)
                sdf.timeZone = if (convertTimeZone.isNullOrBlank()) TimeZone.getDefault() else TimeZone.getTimeZone(convertTimeZone)
                timeStr = sdf.format(Date(timeMill))
            } catch (err: Exception) {
            }
        }
        return timeStr
    }

    @SuppressLint("SimpleDateFormat")
    fun parseTime(date: String?, format: String?, convertTimeZone:String?): Long? {
        var result: Long? = null
        try {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat(format)
            sdf.timeZone = if (convertTimeZone.isNullOrBlank()) TimeZone.getDefault() else TimeZone.getTimeZone(convertTimeZone)
            val dt = sdf.parse(date!!)!!
            calendar.time = dt
            result = calendar.timeInMillis
        } catch (err: Exception) {
            err.printStackTrace()
        }
        return result
    }

    fun getAccLogFiles(): List<File>? {
        if (null == QyAccelerator.peekInstance()?.qyApplication) {
            QyAccelerator.peekInstance()?.qyAccConfig?.let{ if (it.isDebug()) println("=======getAccLogFileStorageList====>application is null") }
            return null
        }
        var fileList:MutableList<File>? = null
        // Log files sit directly in the application's cache directory.
        val dirFile = File(QyAccelerator.peekInstance()!!.qyApplication!!.cacheDir.absolutePath)
        if (dirFile.exists() && dirFile.isDirectory) {
            val files = dirFile.listFiles()
            if (files != null) {
                // Sorted oldest first by modification time, so index 0 is the oldest file and the
                // last index the newest.
                Arrays.sort(files) { o1, o2 -> o1.lastModified().compareTo(o2.lastModified()) }
                for (tmpFile in files) {
                    // With its @ signs removed, the marker is the name part that
                    // onceAccLogFallIntoStorage writes, so only those files are picked.
                    if (null != tmpFile && tmpFile.name.contains("@AccSdkLog@".replace("@", ""))) {
                        // Stays null rather than empty when no file matches.
                        if (null == fileList) fileList = mutableListOf()
                        fileList.add(tmpFile)
                    }
                }
            }
        }
        return fileList
    }

    fun onceAccLogFallIntoStorage() {
        // Runs on the single storage thread, so two flushes never write at the same time.
        executeBackground("onceAccLogFallIntoStorage", true) {
            try {
                // With five or more log files present, all of them are deleted before the new one
                // is written, unless an upload is running.
                getAccLogFiles()?.let{ if (it.size >= 5) clearAccLogFiles("onceAccLogFallIntoStorage") }
                if (null == QyAccelerator.peekInstance()?.qyApplication) {
                    QyAccelerator.peekInstance()?.qyAccConfig?.let{ if (it.isDebug()) println("=======onceAccLogFallIntoStorage====>application is null") }
                    return@executeBackground
                }
                // Nothing is flushed while upload is switched off, and the cache is left as it is.
                if (true != QyAccelerator.peekInstance()?.qyAccConfig?.isLogCanUpload()) {
                    QyAccelerator.peekInstance()?.qyAccConfig?.let { item -> if (item.isDebug()) println("=======onceAccLogFallIntoStorage====>upload switch is off") }
                    return@executeBackground
                }
                val curAccLogList:ArrayList<String>
                // Copying and clearing happen in one locked step, so lines logged during the write
                // go to the next flush and no line is written twice.
                logCacheLock.withLock {
                    curAccLogList = ArrayList(logCache)
                    logCache.clear()
                }
                if (curAccLogList.isEmpty()) {
                    QyAccelerator.peekInstance()?.qyAccConfig?.let{ if (it.isDebug()) println("=======onceAccLogFallIntoStorage====>curAccLogList is empty") }
                    return@executeBackground
                }
                // The file name holds the device id and a time with one-second resolution. Two
                // flushes in the same second produce the same name, and the later flush appends
                // to the existing file.
                val logFullPath = "${QyAccelerator.peekInstance()!!.qyApplication!!.cacheDir}${File.separator}${"@AccSdkLog@".replace("@", "")}_${getDeviceId(QyAccelerator.peekInstance()!!.qyApplication)}_${formatTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill(), "yyyy-MM-dd HH:mm:ss")}.txt"
                val f = File(logFullPath)
                var fileWriter:BufferedWriter? = null
                try {
                    // Append mode, so a name collision adds to the existing file instead of
                    // replacing it.
                    fileWriter = BufferedWriter(FileWriter(f, true))
                    for (item in curAccLogList) {
                        // Each line is prefixed with the flush time, not the time it was logged.
                        fileWriter.write("(${formatTime(QyAccelerator.peekInstance()?.curSyncDateTimeMill(), "yyyy-MM-dd HH:mm:ss")})$item")
                        fileWriter.newLine()
                    }
                    fileWriter.flush()
                    QyAccelerator.peekInstance()?.qyAccConfig?.let { if (it.isDebug()) println("=======onceAccLogFallIntoStorage====>curAccLogList once save success") }
                } catch (err: Exception) {
                    QyAccelerator.peekInstance()?.qyAccConfig?.let { if (it.isDebug()) println("=======onceAccLogFallIntoStorage====>存储日志异常:${err.message ?: err.toString()}") }
                } finally {
                    try {
                        if (null != fileWriter) fileWriter.close()
                    } catch (err: Exception) { err.printStackTrace() }
                }
            } catch (err: Exception) {
                QyAccelerator.peekInstance()?.qyAccConfig?.let { if (it.isDebug()) println("=======onceAccLogFallIntoStorage====>exception:${err.message ?: err.toString()}") }
            }
        }
    }

    @Throws(JSONException::class)
    fun getOnceAccLogsJson(pureAccIpStr:String?):JSONObject{
        // With an IP the result is {option: add, destIp: <ip>, outTag: local}; a null IP leaves
        // destIp out.
        val fileInfoItem = JSONObject()
        fileInfoItem.put("option", "add")
        pureAccIpStr?.let{
            fileInfoItem.put("destIp", pureAccIpStr)
        }
        fileInfoItem.put("outTag", "local")
        return fileInfoItem
    }

    fun clearAccLogFiles(clearSourceInfo:String?):Boolean{
        // Refused while an upload is walking the files, so no file disappears in the middle of an
        // upload.
        if (logUploading) {
            println("==clearAllAccLogFile===clearSourceInfo:${clearSourceInfo}===fail:log upload is on going")
            return false
        }
        val logFileList = getAccLogFiles()
        // False when there is nothing to delete; otherwise true, whether or not each delete
        // succeeded.
        if (logFileList.isNullOrEmpty()) {
            println("==clearAllAccLogFile===clearSourceInfo:${clearSourceInfo}===fail:logFileList is null")
            return false
        }
        for (item in logFileList) {
            item.delete()
        }
        println("==clearAllAccLogFile===clearSourceInfo:${clearSourceInfo}===ok!")
        return true
    }

    fun uploadAccLogs(callerSelfInfo:String?, isUploadLastAccLog: Boolean?, curLogFileList: List<File>?, callBack:(status:QyAccelerator.QyLogUploadStatus, infoStr:String?)->Unit){
        // Checks run in order (application, upload switch, upload already running, files present),
        // and each failure reports its own status and stops.
        if (null == QyAccelerator.peekInstance()?.qyApplication) {
            callBack(QyAccelerator.QyLogUploadStatus.UploadContextNull, null)
            return
        }
        if (true != QyAccelerator.peekInstance()?.qyAccConfig?.isLogCanUpload()) {
            callBack(QyAccelerator.QyLogUploadStatus.UploadSwitchOff, null)
            return
        }
        if (logUploading) {
            callBack(QyAccelerator.QyLogUploadStatus.UploadOnGoing, null)
            return
        }
        // A list from the caller is used as given; otherwise the cache directory's files are used,
        // oldest first.
        val logFileList = if (curLogFileList.isNullOrEmpty()) getAccLogFiles() else curLogFileList
        if (logFileList.isNullOrEmpty()) {
            callBack(QyAccelerator.QyLogUploadStatus.UploadLogDataEmpty, null)
            return
        }
        logUploading = true
        callBack(QyAccelerator.QyLogUploadStatus.UploadExcLoading, null)
        // Starting at the last index uploads only that file, because the walk then steps past the
        // end; for example, three files with isUploadLastAccLog true upload index 2 and then
        // report UploadAllCompleted.
        uploadLogFile(if (true == isUploadLastAccLog) logFileList.size - 1 else 0, logFileList, callerSelfInfo, callBack)
    }

    internal fun uploadLogFile(curIndex:Int, logFileList: List<File>, callerSelfInfo:String?, callBack:(status:QyAccelerator.QyLogUploadStatus, infoStr:String?)->Unit) {
        // Past the end the walk is finished: it reports UploadAllCompleted and releases
        // logUploading.
        if (curIndex < 0 || curIndex >= logFileList.size) {
            callBack(QyAccelerator.QyLogUploadStatus.UploadAllCompleted, null)
            logUploading = false
            return
        }
        val curFile = logFileList[curIndex]
        // Files without a parent directory or no longer on disk are reported and skipped.
        if (curFile.parent.isNullOrBlank() || !curFile.exists()) {
            callBack(QyAccelerator.QyLogUploadStatus.UploadLogNotExist, curFile.absolutePath)
            uploadLogFile(curIndex + 1, logFileList, callerSelfInfo, callBack)
            return
        }
        try {
            var realUploadFile = curFile
            // A caller tag is put in front of the file name by renaming before the upload; for
            // example, tag x_ and file f.txt upload as x_f.txt.
            if (!callerSelfInfo.isNullOrBlank()) {
                val newFile = File("${curFile.parent}${File.separator}$callerSelfInfo${curFile.name}")
                curFile.renameTo(newFile)
                realUploadFile = newFile
            }
            val appId = QyAccelerator.peekInstance()?.qyAccConfig?.getAppId()
            // The config names no upload address of its own: the files go to the log upload path
            // of the API (ApiService.uploadVpnLog) on the base server address.
            val apiUrl = "${QyAccelerator.peekInstance()?.qyAccConfig?.getServerAddressBase().orEmpty()}/api/common_bll/v1/external/all_log/action/upload"
            // The file is sent as a multipart part named file, under its possibly renamed name.
            val filePart = MultipartBody.Part.createFormData("file", realUploadFile.name, realUploadFile.asRequestBody("application/octet-stream".toMediaType()))
            // Uploads run one at a time: the next file starts only from this request's success or
            // failure callback, and the timeout config here is 120000 for both values.
            QyNetRequester.getInstance().execNetApiRequest<ApiService, Any, String>(
                retrofitService = ApiService::class.java,
                qyNetRequesterProvideMethod = QyNetRequester.QyNetRequesterProvideMethod { it.uploadVpnLogByUrl(apiUrl, filePart, mapOf("App-Id" to (appId ?: ""))) },
                selfTimeoutConfig = QyNetTimeoutConfig(120000, 120000),
                curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<String> {
                    override fun onSuccess(data: String?, reqFlagParam: Any?) {
                        // The uploaded file is deleted under the name it was uploaded with.
                        realUploadFile.delete()
                        callBack(QyAccelerator.QyLogUploadStatus.UploadLogSuccess, data)
                        uploadLogFile(curIndex + 1, logFileList, callerSelfInfo, callBack)
                    }

                    override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                        // Status values are enum constants, so the message set here lives on the
                        // single shared constant; the next failure overwrites it.
                        val status = QyAccelerator.QyLogUploadStatus.UploadLogFailure
                        status.curMsg = "Log upload error:$errMsg"
                        // On failure a tagged file is renamed back, so a later upload finds it
                        // under its original name.
                        if (realUploadFile != curFile) realUploadFile.renameTo(curFile)
                        callBack(status, curFile.absolutePath)
                        uploadLogFile(curIndex + 1, logFileList, callerSelfInfo, callBack)
                        return false
                    }
                }
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
            // A failure while setting up the request is reported, and the walk continues with the
            // next file.
            val status = QyAccelerator.QyLogUploadStatus.UploadLogException
            status.curMsg = "Log upload exception: ${ex.message ?: ex.toString()}"
            callBack(status, curFile.absolutePath)
            uploadLogFile(curIndex + 1, logFileList, callerSelfInfo, callBack)
        }
    }

    /**
     * Null when there is no context or ActivityManager, or when the query fails.
     */
    fun getCurRunningTaskList(context:Context?):List<ActivityManager.RunningAppProcessInfo>?{
        var processList: List<ActivityManager.RunningAppProcessInfo>? = null
        try {
            val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (null != manager) {
                processList = manager.runningAppProcesses
            }
        }catch (err: Exception) {
            writeLog("========getCurRunningTaskList==Call==>exception:${err.message ?: err.toString()}")
            processList = null
        }
        return processList
    }

    /**
     * Returns the pid of a running service whose class name equals curProcessName exactly, or -1
     * when none is found, an input is missing or the query fails.
     */
    fun isRunningVpnTaskExist(context:Context?, curProcessName:String?):Int {
        writeLog("========isRunningVpnTaskExist==Call==>Check:$curProcessName", true)
        if(null == context || curProcessName.isNullOrBlank()) {
            return -1
        }
        try {
            writeLog("========isRunningVpnTaskExist==Call==>processName:$curProcessName", true)
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (item in manager.getRunningServices(Int.MAX_VALUE)) {
                writeLog("========isRunningVpnTaskExist==Call==>Item:${item?.service?.className}====>${item.pid}", true)
                if (!item.service?.className.isNullOrBlank() && curProcessName == item.service.className) return item.pid
            }
            return -1
        }catch (err: Exception) {
            writeLog("========isRunningVpnTaskExist==Call==>exception:${err.message ?: err.toString()}")
            return -1
        }
    }

    @SuppressLint("MissingPermission", "ObsoleteSdkInt")
    fun getNetworkTypeName(context:Context?):String? {
        // Starts as UNKNOWN and stays so without a context, without an active connected network,
        // or after an error.
        var mNetworkType = NetworkType.UNKNOWN
        var unknownSubTypeName: String? = null
        if (null == context) {
            return mNetworkType.getTypeName()
        }
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            connectivityManager?.run {
                val activeNetworkInfo = activeNetworkInfo
                if (null != activeNetworkInfo){
                    if (activeNetworkInfo.isConnected) {
                        val type = activeNetworkInfo.type
                        val curSubTypeName = activeNetworkInfo.subtypeName
                        if (type == ConnectivityManager.TYPE_MOBILE) {
                            // Mobile subtypes map to 2G through 5G. An unlisted subtype whose name
                            // is TD-SCDMA, WCDMA or CDMA2000 counts as 3G, and any other comes
                            // back as its raw subtype name.
                            mNetworkType = when (activeNetworkInfo.subtype) {
                                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.TWO_G
                                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EHRPD -> NetworkType.THREE_G
                                TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.FOUR_G
                                TelephonyManager.NETWORK_TYPE_NR -> NetworkType.FIVE_G
                                else ->
                                    if (curSubTypeName.equals("TD-SCDMA", true) || curSubTypeName.equals("WCDMA", true) || curSubTypeName.equals("CDMA2000", true)) {
                                        NetworkType.THREE_G
                                    } else {
                                        unknownSubTypeName = curSubTypeName
                                        mNetworkType
                                    }
                            }
                        } else if (type == ConnectivityManager.TYPE_WIFI) {
                            val systemService = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                            val info: WifiInfo? = systemService?.connectionInfo
                            mNetworkType = if (null != info) {
                                val curFrequency = info.frequency
                                // Frequency in MHz: 2401 to 2499 means 2.4 GHz and 4901 to 5899
                                // means 5 GHz. For example, 5180 gives Wi-Fi-5G, while other or
                                // missing values give plain Wi-Fi.
                                if (curFrequency in 2401..2499) {
                                    NetworkType.WIFI_2_4G
                                } else if (curFrequency in 4901..5899) {
                                    NetworkType.WIFI_5G
                                } else {
                                    NetworkType.WIFI
                                }
                            } else {
                                NetworkType.WIFI
                            }
                        }
                    }

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A raw subtype name takes precedence over the enum's type name.
        return unknownSubTypeName ?: mNetworkType.getTypeName()
    }

    /**
     * Two characters make one byte, high nibble first, so "1F" gives 1 shl 4 or 15 = 31. An odd
     * trailing character is ignored, the digits must be upper-case to map to their values, and
     * null input throws.
     */
    fun hexToBytes(hex: String?): ByteArray {
        val len = hex!!.length / 2
        val result = ByteArray(len)
        val achar = hex.toCharArray()
        for (i in 0 until len) {
            val pos = i * 2
            result[i] = (hexDigitValue(achar[pos]) shl 4 or hexDigitValue(achar[pos + 1])).toByte()
        }
        return result
    }

    fun parseAccMode(modeName: String?, defaultAccMode: AccMode = AccMode.QyVpn): AccMode { // 加速模式解析
        var reAccMode: AccMode = defaultAccMode
        if (null != modeName) {
            for (item in AccMode.values()) {
                val curModeInfo = item.getModeInfo()
                // The first mode whose info equals modeName or contains it as a substring wins; a
                // null or unmatched name keeps defaultAccMode.
                if (null != curModeInfo && (curModeInfo == modeName || curModeInfo.contains(modeName))) {
                    reAccMode = item
                    break
                }
            }
        }
        writeLog("============>checkLoadAccNodeMode returnAccMode:$reAccMode", true)
        return reAccMode
    }

    @SuppressLint("InlinedApi", "ObsoleteSdkInt")
    fun refreshNotification(curQyAccIngGameInfo: QyAcctGameInfo?, qyAccNotifyStatus: QyAccelerator.QyAccNotifyStatus, mQyService: QyProxyService?, accGameName:String?, accIpAddress:String?) {
        writeLog("==execRefreshNotification======>enter", true)
        if (null == QyAccelerator.peekInstance()?.qyApplication) {
            writeLog("==execRefreshNotification======>application is null")
            return
        }
        try {
            // The chosen text is stored on the status constant itself, where the content-text
            // logic below reads it; statuses not listed here keep whatever curMsg they already
            // carry.
            when (qyAccNotifyStatus) {
                QyAccelerator.QyAccNotifyStatus.AccStartBoot -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_start)
                }
                QyAccelerator.QyAccNotifyStatus.AccAuthIng -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_auth)
                }
                QyAccelerator.QyAccNotifyStatus.AccConfigIng -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_tun)
                }
                QyAccelerator.QyAccNotifyStatus.AccConnected -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_connected)
                }
                QyAccelerator.QyAccNotifyStatus.AccNotConnected -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_level_not_connected)
                }
                QyAccelerator.QyAccNotifyStatus.AccConnectTimeOut -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_timeout)
                }
                QyAccelerator.QyAccNotifyStatus.AccAuthError -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_level_auth_failed)
                }
                QyAccelerator.QyAccNotifyStatus.AccForceOffline -> { // 服务端强制下线
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_force_offline)
                }
                QyAccelerator.QyAccNotifyStatus.AccDisConnected -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_disconnected)
                }
                QyAccelerator.QyAccNotifyStatus.AccExitIng -> {
                    qyAccNotifyStatus.curMsg = getStringRes(R.string.level_vpn_exiting)
                }
                else -> {}
            }
            // The game's configured notify name replaces accGameName when it is non-blank.
            val notifyGameName = if (curQyAccIngGameInfo?.accNotifyConfig?.notifyGameName.isNullOrBlank()) accGameName else curQyAccIngGameInfo?.accNotifyConfig?.notifyGameName
            // A customized listener takes over the whole notification and gets startForeground as
            // the way to post it; the built-in notification below is then skipped.
            if (null != customizedNotifyBarListener) {
                writeLog("==execRefreshNotification======>onCustomizedNotifyBarListener is not null")
                customizedNotifyBarListener?.onImplCustomizedNotification(qyAccNotifyStatus, notifyGameName, accIpAddress) { notifyId, notification ->
                    mQyService?.startForeground(notifyId, notification)
                }
            } else {
                // A non-blank customized channel ID from the config wins over the SDK default.
                val iChannelId = if (QyAccelerator.peekInstance()?.qyAccConfig?.getNotifyCustomizedChannelId().isNullOrBlank()) AcceleratorUtils.getInstance().getNotifyChannelId() else QyAccelerator.peekInstance()!!.qyAccConfig!!.getNotifyCustomizedChannelId()
                val mBuilder = NotificationCompat.Builder(QyAccelerator.peekInstance()?.qyApplication ?: return, iChannelId)
                var smallIcon = -1
                if (qyAccNotifyStatus == QyAccelerator.QyAccNotifyStatus.AccConnected) {
                   // Only when connected: a positive small logo of the game becomes the icon, and
                   // the title is set.
                   smallIcon = curQyAccIngGameInfo?.accNotifyConfig?.notifyGameSmallLogo?.toInt().takeIf { it!=null && it > 0 }?:-1
                    mBuilder.setContentTitle(if (curQyAccIngGameInfo?.accNotifyConfig?.notifyGameTxtTitle.isNullOrEmpty()) getStringRes(R.string.level_vpn_acc, notifyGameName) else curQyAccIngGameInfo?.accNotifyConfig?.notifyGameTxtTitle)
                }
                // Icon order: the game's logo first, then the status's own icon, then the default
                // VPN icon.
                mBuilder.setSmallIcon(if (smallIcon > 0) smallIcon else if (qyAccNotifyStatus.sysIconResId > 0) qyAccNotifyStatus.sysIconResId else R.drawable.ic_stat_vpn)
                // The click target is the configured activity class, or else the app's launch
                // intent.
                var resultIntent = curQyAccIngGameInfo?.accNotifyConfig?.notifyClickActClass?.let { Intent(QyAccelerator.peekInstance()?.qyApplication, it)  }
                if (null == resultIntent) {
                    resultIntent = QyAccelerator.peekInstance()?.qyApplication!!.packageManager?.getLaunchIntentForPackage(QyAccelerator.peekInstance()?.qyApplication!!.packageName)
                }
                resultIntent?.let {
                    // A unique action per refresh keeps the intents distinct, so a new
                    // PendingIntent is created instead of an earlier one being reused; the
                    // truncated current time serves as the request code for the same reason.
                    it.action = "NotifyAction${System.currentTimeMillis()}"
                    if (!curQyAccIngGameInfo?.accNotifyConfig?.notifyClickParam.isNullOrBlank()) {
                        it.putExtra("NotifyParam", curQyAccIngGameInfo?.accNotifyConfig?.notifyClickParam)
                    }
                    mBuilder.setContentIntent(
                        PendingIntent.getActivity(
                            QyAccelerator.peekInstance()?.qyApplication,
                            System.currentTimeMillis().toInt(),
                            it,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                }
                // A blank message falls back to a default string. For AccSpeedEvent, curMsg holds
                // JSON with send and receive objects, each with a value and a unit; for example,
                // send {value 1.2, unit KB/s} shows as "upload speed: 1.2KB/s". If either key is
                // missing, the text is empty.
                val curNotifyMsg:String? =  if (qyAccNotifyStatus.curMsg.isNullOrBlank()) getStringRes(R.string.level_vpn_acc_backstop) else if (qyAccNotifyStatus == QyAccelerator.QyAccNotifyStatus.AccSpeedEvent) {
                    val jsonData = qyAccNotifyStatus.curMsg
                    val speedData = jsonData.parseJson()
                    if (null != speedData && speedData.has("send") && speedData.has("receive")) {
                        val sendInfo = speedData.optJSONObject("send")
                        val receiveInfo = speedData.optJSONObject("receive")
                        "Accelerating now (upload speed: ${sendInfo?.optString("value")}${sendInfo?.optString("unit")}/download speed: ${receiveInfo?.optString("value")}${receiveInfo?.optString("unit")})"
                    } else { "" }
                } else {
                    qyAccNotifyStatus.curMsg
                }
                mBuilder.setContentText(curNotifyMsg)
                mBuilder.setOnlyAlertOnce(true)
                // 设置为ongoing属性,表示该通知在面板上无法清除
                mBuilder.setOngoing(true)
                curQyAccIngGameInfo?.accNotifyConfig?.notifyGameLargeLogo?.let{
                    if (it > 0 ) {
                        val iconResource = BitmapFactory.decodeResource(QyAccelerator.peekInstance()?.qyApplication?.resources, curQyAccIngGameInfo.accNotifyConfig?.notifyGameLargeLogo!!.toInt())
                        mBuilder.setLargeIcon(iconResource)
                    }
                }
                // 设置分类
                mBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE)
                // 仅在本机显示，不同步到其他设备
                mBuilder.setLocalOnly(true)
                // Without a service nothing is posted; otherwise the service's refreshNotification
                // receives the last acceleration mode, the built notification and the channel
                // settings.
                mQyService?.run {
                    val curAccModel = QyAccelerator.peekInstance()?.lastAccMode?.name
                    val notification = mBuilder.build()
                    val channelName = if (QyAccelerator.peekInstance()?.qyAccConfig?.getNotifyCustomizedChannelName().isNullOrBlank()) AcceleratorUtils.getInstance().getNotifyChannelName() else QyAccelerator.peekInstance()!!.qyAccConfig!!.getNotifyCustomizedChannelName()
                    refreshNotification(curAccModel, notification, 0, iChannelId, channelName, 2, null, false, false, true)
                }
            }
        }catch (err: Exception) {
            writeLog("==execRefreshNotification======>error:${err.message ?: err.toString()}")
        }
    }

    fun writeLog(msgStr: String?, isVerboseOutput: Boolean = false) {
        try {
            // Verbose lines are dropped unless the config turns verbose output on, and also when
            // there is no config yet.
            if (isVerboseOutput && (QyAccelerator.peekInstance()?.qyAccConfig?.isVerbose()) != true) return
            // Encryption, when enabled, happens before splitting, so chunk boundaries fall within
            // the encrypted text.
            val logStr = if (QyAccelerator.peekInstance()?.qyAccConfig?.isLogEncrypt() == true) AcceleratorUtils.getInstance().encryptLog(msgStr) else msgStr
            if (!logStr.isNullOrBlank()) {
                val maxLogNum = 3550
                // Long lines are cut into chunks of 3550 characters, each sent as its own numbered
                // line; for example, 8000 characters give chunks of 3550, 3550 and 900.
                if (logStr.length > maxLogNum) {
                    var index = 0
                    var size = 1
                    while (index < logStr.length) {
                        var endIndex = index + maxLogNum
                        if (endIndex > logStr.length) endIndex = logStr.length
                        sendLog("超长第${size}行:${logStr.substring(index, endIndex)}")
                        size++
                        index = endIndex
                    }
                } else {
                    sendLog(logStr)
                }
            }
        } catch (err: Exception) {
        }
    }

    fun sendLog(msgStr: String) {
        val logStr = "=======QyAccelerator==Log==>$msgStr"
        // Always printed before the accelerator exists, and afterwards only in debug mode.
        if (null != QyAccelerator.peekInstance()) {
            if (QyAccelerator.peekInstance()?.qyAccConfig?.isDebug() == true) println(logStr)
        } else {
            println(logStr)
        }
        // 未初始化或允许上传时缓存日志
        if (null == QyAccelerator.peekInstance() || QyAccelerator.peekInstance()?.qyAccConfig?.isLogCanUpload() == true) {
            if (!logStr.contains("QyAccPingTest==>")) {
                logCacheLock.withLock {
                    logCache.add(logStr)
                    // The oldest lines go first, which keeps at most maxLogCacheSize lines.
                    while (logCache.size > maxLogCacheSize) {
                        logCache.removeAt(0)
                    }
                }
            }
        }
        // Every line reaches the listener, whatever the cache step decided.
        logEventListener?.onEvent(logStr)
    }

    private fun hexDigitValue(hexChar: Char): Int {
        // Position in the upper-case digit string; any other character gives -1.
        val hexIndex = "0123456789ABCDEF".indexOf(hexChar)
        return hexIndex.toByte().toInt()
    }

    fun getAppName(packageName: String?): String? { // 根据包名获取应用名称
        var appName: String? = null
        if (!packageName.isNullOrEmpty() && null != QyAccelerator.peekInstance()?.qyApplication) {
            try {
                val pckMan = QyAccelerator.peekInstance()?.qyApplication?.packageManager
                val packageInfo = pckMan?.getPackageInfo(packageName, 0)
                packageInfo?.applicationInfo?.let {
                    appName = it.loadLabel(pckMan!!).toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return appName
    }

    fun getAppIcon(packageName: String?): Drawable? { // 根据包名获取应用图标
        var appIcon: Drawable? = null
        if (!packageName.isNullOrEmpty() && null != QyAccelerator.peekInstance()?.qyApplication) {
            try {
                val pckMan = QyAccelerator.peekInstance()?.qyApplication?.packageManager
                appIcon = pckMan?.getApplicationIcon(packageName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return appIcon
    }

    fun isAppInstalled(pkgName: String?): Boolean {
        // getApplicationInfo throws for an unknown package, and that counts as not installed.
        if (!pkgName.isNullOrEmpty() && null != QyAccelerator.peekInstance()?.qyApplication) {
            val packageManager = QyAccelerator.peekInstance()?.qyApplication?.packageManager
            writeLog("isAppInstalled pkgName:${pkgName} exec", true)
            try {
                packageManager?.getApplicationInfo(pkgName, 0)
                return true
            } catch (e: Exception) {
                writeLog("isAppInstalled pkgName:${pkgName} err:${e.message}")
            }
        } else {
            writeLog("isAppInstalled pkgName:${pkgName} return", true)
        }
        return false
    }

    fun getPackageVersionLong(packageName: String?): Long? {
        if (!packageName.isNullOrEmpty() && null != QyAccelerator.peekInstance()?.qyApplication) {
            try {
                val packageInfo =
                    QyAccelerator.peekInstance()?.qyApplication?.packageManager?.getPackageInfo(
                        packageName,
                        0
                    )
                // longVersionCode exists from API 28 on; older versions fall back to the int
                // versionCode.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo?.longVersionCode
                } else {
                    packageInfo?.versionCode?.toLong()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun getAppVersionCode(packageName: String?): String? { // 根据包名获取应用版本号
        var verCode: String? = null
        if (!packageName.isNullOrEmpty() && null != QyAccelerator.peekInstance()?.qyApplication) {
            try {
                verCode =
                    QyAccelerator.peekInstance()?.qyApplication?.packageManager?.getPackageInfo(
                        packageName,
                        0
                    )?.versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return verCode
    }

    /**
     * Looks up the process that has curPid. Returns null when there is none or when it is already
     * named curProcessName; otherwise returns the name of the process that now holds that pid.
     */
    fun isRunningProcessTask(context:Context?, curPid: Int?, curProcessName: String?): String? {
        writeLog("========isRunningProcessTask==>Call==Check:$curPid;curProcessName:$curProcessName", true)
        if (null == context) {
            return null
        }
        try {
            writeLog("========isRunningProcessTask==>Call==Exec:$curPid;curProcessName:$curProcessName", true)
            val processList = getCurRunningTaskList(context)
            if (!processList.isNullOrEmpty()) {
                for (runningAppProcessInfo in processList) {
                    if (null != curPid && runningAppProcessInfo.pid == curPid) {
                        writeLog("========isRunningProcessTask===OK==>${runningAppProcessInfo.pid}===>${runningAppProcessInfo.processName}", true)
                        return if (runningAppProcessInfo.processName == curProcessName) null else runningAppProcessInfo.processName
                    }
                }
            }

        }catch (err: Exception) {
            writeLog("========isRunningProcessTask==Call==>exception:${err.message ?: err.toString()}")
        }
        return null
    }

    fun isAccRunning(context:Context?, qyAccModel: AccMode, sourceFlag: Int?): Int { // 检测加速进程是否处在运行中
        // Pid of the running proxy service, found by its class name.
        var checkPid = isRunningVpnTaskExist(context, "com.renvatec.qyproxy.core.QyProxyService")
        writeLog("========isQyAccRunningTaskExist===before==>$sourceFlag====${qyAccModel.name}=====>$checkPid", true)
        if (null != context) {
            val lastAccFlags = SpUtils.getString(context, SpUtils.ACC_FLAGS_KEY)
            writeLog("========isQyAccRunningTaskExist===OnQyProxyAccFlags==>${sourceFlag}=====$context====>$lastAccFlags", true)
            val curAccFlags = SpUtils.getString(context, SpUtils.ACC_FLAGS_KEY)
            // Counted as not running when the stored acceleration flags do not contain this mode's
            // name.
            if (null == curAccFlags || true != curAccFlags.contains(qyAccModel.name)) {
                checkPid = -1
            }
        }
        writeLog("========isQyAccRunningTaskExist===after==>$sourceFlag=========>$checkPid", true)
        // A live pid is stored under isLastExist<mode>Pid.
        if (checkPid > 0) { // 记录该进程号
            SpUtils.putInt(context, "isLastExist" + qyAccModel.name + "Pid", checkPid)
        }
        return checkPid
    }

    fun killVpnProcesses(context:Context?, directlyKillPidMap:Map<AccMode, Int?>? = null) { // 关闭整个VPN进程及服务进程
        // On the main thread the work moves to a daemon thread, taking the application context and
        // a copy of the map, because killPid waits for a shell command to finish.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val threadCurContext = context?.applicationContext
            val threadDirectlyKillPidMap = directlyKillPidMap?.toMap()
            Thread({
                killVpnProcesses(threadCurContext, threadDirectlyKillPidMap)
            }, "QyKillVpnProcess").apply {
                isDaemon = true
                start()
            }
        } else {
            writeLog("========killVpnProcesses==Call==>directlyKillPidMap:$directlyKillPidMap", true)
            try {
                if (null != context) {
                    val processList = getCurRunningTaskList(context)
                    // The targets are this package's :qyvpn and :qyproxy processes.
                    val qyProxyCoreServiceName = "${context.packageName}:qyvpn"
                    val javaServiceName = "${context.packageName}:qyproxy"
                    writeLog("========killVpnProcesses==>processList:$processList", true)
                    if (!processList.isNullOrEmpty()) {
                        for (runningAppProcessInfo in processList) {
                            writeLog("========killVpnProcesses==>processItem:${runningAppProcessInfo.processName}", true)
                            if (!runningAppProcessInfo.processName.isNullOrEmpty() && (runningAppProcessInfo.processName == qyProxyCoreServiceName || runningAppProcessInfo.processName == javaServiceName)) {
                                // Each match is killed through the platform call and then again
                                // with kill -9 right away, since delayKill with 0 does not wait.
                                android.os.Process.killProcess(runningAppProcessInfo.pid)
                                delayKill(0L, runningAppProcessInfo.pid)
                                writeLog("========killVpnProcesses==>" + runningAppProcessInfo.pid + "===>" + runningAppProcessInfo.processName, true)
                            }
                        }
                    }
                }
                // For each entry with a positive pid a stop broadcast is sent; the pid only
                // decides whether that broadcast goes out.
                directlyKillPidMap?.keys?.forEach {
                    val directlyKillPid = directlyKillPidMap[it] ?: -1
                    if (directlyKillPid > 0) {
                        writeLog("========killVpnProcesses==>【$it】directlyKillPid:$directlyKillPid", true)
                        context?.sendBroadcast(Intent("com.renvatec.libsdk.qyproxy.STOP_SERVICE"))
                    }
                }
            } catch (err: Exception) {
                writeLog("========killVpnProcesses==Call==>exception:${err.message ?: err.toString()}")
            }
        }
    }

    /**
     * 延迟杀进程，
     * delayMill<=0表示不延迟
     */
    fun delayKill(delayMill: Long, killPid: Int) {
        if (delayMill <= 0) {
            killPid(killPid)
        } else {
            delayExecute(delayMill){
                killPid(killPid)
            }
        }
    }

    /**
     * Runs kill -9 in a shell process and waits for it to finish, which blocks the calling thread.
     */
    fun killPid(killPid: Int) {
        writeLog("=====killVpnProcesses===kill==-9==Exec==>$killPid", true)
        try {
            val killProcess = Runtime.getRuntime().exec("kill -9 $killPid")
            killProcess.waitFor()
            killProcess.destroy()
        } catch (err: Exception) {
            writeLog("=====killVpnProcesses===kill==-9==Err==>$killPid==>${err.message ?: err.toString()}")
        }
    }

    /**
     * 格式化浮点数字的保留精度
     *
     * @param num      保留的位数
     */
    fun formatFloat(floatVal: Float, num: Int): String? {
        // Builds a pattern of # signs with num decimal places, so num 2 gives #.##; a negative num
        // means no decimals.
        var number = num
        if (number < 0) {
            number = 0
        }
        var tempStr = "#"
        if (number > 0) {
            tempStr += "."
        }
        for (i in 0 until number) {
            tempStr += "#"
        }
        val dfom: DecimalFormat
        var res: String? = null
        try {
            dfom = DecimalFormat(tempStr)
            // Ceiling rounding: 1.25f with num 1 gives 1.3 and -1.25f gives -1.2, and trailing
            // zeros are not printed.
            dfom.roundingMode = RoundingMode.CEILING // 向上取整
            res = dfom.format(floatVal)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return res
    }

    fun getDeviceInfo(context: Context?): String {
        val rBuilder = StringBuilder("当前Sdk版本:${QyAccelerator.peekInstance()?.getSdkVerCode()}\n")
            .append("厂商:").append(Build.MANUFACTURER).append("/")
            .append("品牌:").append(Build.BRAND).append("/")
            .append("型号:").append(Build.MODEL).append("/")
            .append("Android版本:").append(Build.VERSION.RELEASE).append("/")
            .append("AndroidSdk:").append(Build.VERSION.SDK_INT).append("/")
            .append("主板:").append(Build.BOARD).append("/")
            .append("设置参数:").append(Build.DEVICE).append("/")
            .append("cpu指令集:").append(Build.CPU_ABI).append("/")
            .append("cpu指令集2:").append(Build.CPU_ABI2).append("/")
            .append("显示屏:").append(Build.DISPLAY).append("/")
            .append("硬件名称:").append(Build.HARDWARE).append("/")
            .append("手机制造商:").append(Build.PRODUCT).append("/")
            .append("Builder类型:").append(Build.TYPE).append("/")
            .append("编译时间:").append(Build.TIME)
        // Without a context only the build fields are returned.
        if (null == context) {
            return rBuilder.toString()
        }
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mInfo)
            // Memory figures are in MB: memoryClass is already in MB, while availMem and threshold
            // are shifted right by 10 bits and then divided by 1024.
            rBuilder.append("\n当前内存信息===>maxMemory1:").append((am.memoryClass * 1.0).toFloat()).append("Mb,")
                .append("maxMemory2:").append((Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024)).toFloat()).append("Mb,")
                .append("runtimeTotalMemory:").append((Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024)).toFloat()).append("Mb,")
                .append("runtimeFreeMemory:").append((Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024)).toFloat()).append("Mb,")
                .append("sysFreeMemory:").append(((mInfo.availMem shr 10) * 1.0 / 1024).toFloat()).append("Mb,")
                .append("isSysLowMemory:").append(mInfo.lowMemory).append(",")
                .append("sysLowMemory:").append(((mInfo.threshold shr 10) * 1.0 / 1024).toFloat()).append("Mb!")
            return rBuilder.toString()
        }catch (err: Exception) { return rBuilder.toString() }
    }

    fun String?.parseJson(): JSONObject? {
        // Returns null for blank or unparseable text instead of throwing.
        return if (this.isNullOrBlank()) {
            null
        } else {
            try {
                val curTmpJson = JSONObject(this)
                curTmpJson
            } catch (err: Exception) {
                null
            }
        }
    }

    fun getSerializedObject(saveObjStr:String?):Any? {
        var obj: Any? = null
        try {
            if(null == saveObjStr || saveObjStr.isBlank()) return null
            // Reverses serializeObject: URL-decode, map each char back to one byte through
            // ISO-8859-1, then deserialize with Java serialization. Blank input or any failure
            // gives null.
            val inputStreamTmp: InputStream = ByteArrayInputStream(
                URLDecoder.decode(saveObjStr, "UTF-8").toByteArray(Charset.forName("ISO-8859-1"))
            )
            val objectInputStream = ObjectInputStream(inputStreamTmp)
            obj = objectInputStream.readObject()
            objectInputStream.close(); inputStreamTmp.close()
        } catch (err: Exception) {
            err.printStackTrace()
        }
        return obj
    }

    fun serializeObject(obj: Any?):String {
        if (obj != null) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(obj)
            // ISO-8859-1 maps each serialized byte to exactly one char, and URL encoding turns
            // control and non-ASCII chars into escapes. The object must be Serializable, or
            // writeObject throws to the caller.
            val objStr = URLEncoder.encode(
                byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8"
            )
            objectOutputStream.close(); byteArrayOutputStream.close()
            return objStr
        }
        return ""
    }

    fun registerNetworkChangeMonitor(context: Context, callBack: (String?) -> Unit): NetworkChangeMonitor? {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (null != connectivityManager) {
                // From API 24 the default network is tracked: onAvailable reports the header
                // network type and onLost reports null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    writeLog("=========注册默认网络状态变化监听")
                    val networkCallback = object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            writeLog("=====默认网络状态变化====onAvailable===>$network")
                            callBack(getRequestHeaderNetworkType(context))
                        }

                        override fun onLost(network: Network) {
                            writeLog("=====默认网络状态变化====onLost===>$network")
                            callBack(null)
                        }
                    }
                    connectivityManager.registerDefaultNetworkCallback(networkCallback)
                    return NetworkChangeMonitor(networkCallback = networkCallback)
                }
                // Older versions only learn when the default network becomes active, which is
                // reported as the header network type.
                writeLog("=========注册默认网络状态变化监听(低于Android N)")
                val networkActiveListener = ConnectivityManager.OnNetworkActiveListener {
                    writeLog("=====默认网络状态变化====onNetworkActive===>")
                    callBack(getRequestHeaderNetworkType(context))
                }
                connectivityManager.addDefaultNetworkActiveListener(networkActiveListener)
                return NetworkChangeMonitor(networkActiveListener = networkActiveListener)
            }
        } catch (err: Exception) {
            writeLog("=====默认网络状态变化监听注册失败====err:${err.message ?: err.toString()}")
        }
        // Null when there is no ConnectivityManager or registration fails.
        return null
    }

    fun unregisterNetworkChangeMonitor(context: Context?, monitor: NetworkChangeMonitor?) {
        if (null != context && null != monitor) {
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
                // Removes whichever listener the monitor holds; the callback branch needs API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && null != monitor.networkCallback) {
                    connectivityManager.unregisterNetworkCallback(monitor.networkCallback)
                }
                if (null != monitor.networkActiveListener) {
                    connectivityManager.removeDefaultNetworkActiveListener(monitor.networkActiveListener)
                }
            } catch (err: Exception) {
                writeLog("=====默认网络状态变化监听反注册失败====err:${err.message ?: err.toString()}")
            }
        }
    }
    /**
     * Forwards a notification refresh to NotificationListener, adding the last acceleration mode
     * name in front and turning a null importance into -1.
     */
    internal class NotificationCallback(val notificationCallback: NotificationListener?) :
        ((Notification?, Int, String?, String?, Int?, String?, Boolean, Boolean, Boolean) -> Unit) {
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
            notificationCallback?.refreshNotification(
                QyAccelerator.peekInstance()?.lastAccMode?.name,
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
            var logContent = content?.replace("@AccSdkLog@", "AccSdk${classSimpleName}Log") ?: ""
            return retrofitService.uploadVpnLogByUrl(
                logContent, part, mapOf("Login-Credential" to "")
            )
        }
    }

    /**
     * Callback version of the inline one in uploadLogFile: after each file it continues the same
     * one-at-a-time walk.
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
                // On success the local file is deleted and its path is reported.
                logFile.delete()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            logUploadCallback.invoke(UploadLogSuccess, logFile.absolutePath)
            toolUtils.uploadLogFile(
                currentIndex + 1, needUploadLogList,
                classSimpleName, logUploadCallback
            )
        }

        override fun onFailure(
            errCode: Int, errMsg: String?,
            httpCode: Int,
            reqFlagParam: Any?,
        ): Boolean {
            // After a failure, a non-blank class name moves the file to fileAfterFailUpload; the
            // status message carries the HTTP code and error text, and the walk goes on.
            if (classSimpleName != null && !classSimpleName.isBlank()) {
                logFile.renameTo(fileAfterFailUpload)
            }
            val status = UploadLogFailure
            status.curMsg =
                "Log upload failed!(${httpCode})" + errMsg
            logUploadCallback.invoke(status, logFile.absolutePath)
            toolUtils.uploadLogFile(
                currentIndex + 1, needUploadLogList,
                classSimpleName, logUploadCallback
            )
            return false
        }
    }

    /**
     * Oldest first by modification time, the same order getAccLogFiles sorts in.
     */
    internal object FileModifiedComparator : Comparator<File> {
        override fun compare(file1: File, file2: File): Int {
            return file1.lastModified().compareTo(file2.lastModified())
        }
    }
}
