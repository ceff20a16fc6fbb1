/*
 * Produces identifiers for this device: an OAID kept in KeyValueStore, a random UUID saved in
 * SharedPreferences, a MAC string and a printable-ASCII user agent. getDeviceIds drives the OAID
 * path. It skips emulators, then loads the MSA certificate from assets or from a downloaded file;
 * if neither loads, it starts a download and answers false. Once a certificate is loaded, it arms
 * a 2000 ms timer and calls InitSdk on a new thread. The SDK reply stores a valid OAID, but only
 * if none is stored yet, and cancels the timer. getOaidOrUuid prefers the stored OAID over the
 * UUID, so saving an OAID changes the id the app reports.
 */
package app.util

import app.storage2.Logger

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.WebSettings

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ResourceUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.File
import java.net.NetworkInterface
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import mobi.welrano.accelerator.App

import app.storage.KeyValueStore

import app.util.UiThread

/**
 * Single instance, reached through getOrCreate. The private constructor keeps callers from making
 * a second instance with its own timer and cached UUID.
 */
class DeviceIds private constructor() {
    /**
     * Shared between getDeviceIds, which creates it lazily, and onOaidSupplied, which cancels it
     * and clears it to null so that the next request builds a fresh Timer.
     */
    private var timeoutTimer: Timer? = null
    /**
     * Filled at most once by getDeviceUuid; after that, reads return it without taking the lock or
     * touching SharedPreferences.
     */
    private var deviceUuid: UUID? = null
    /**
     * Set to true only when MdidSdkHelper.InitCert succeeds, so later getDeviceIds calls skip
     * certificate loading; a failed load leaves it false and is retried on the next call.
     */
    private var certLoaded = false

    private object Holder {
        var INSTANCE: DeviceIds? = null
    }

    /**
     * Null, blank and zero-prefixed OAIDs count as invalid; for example
     * "00000000-0000-0000-0000-1a2b3c" matches the prefix test and returns true. With isAutoDel
     * true (the default), the stored value is removed, so getOaidOrUuid falls back to the UUID.
     * onOaidSupplied passes false because the value it checks is not stored yet.
     */
    fun hasInvalidOaid(oaidStr: String? = oaid, isAutoDel: Boolean? = true): Boolean {
        if (oaidStr.isNullOrBlank() || oaidStr.startsWith("00000000-0000-0000-0000-") || oaidStr.startsWith("0000000000000000000") || oaidStr == "00000000-0000-0000-0000-000000000000") {
            Logger.log("====OAID====检测到异常的oaid:$oaidStr!")
            if (isAutoDel!!) {
                Logger.log("====OAID=====>删除了一次异常的oaid")
                KeyValueStore.remove("deviceOaid")
            }
            return true
        }
        return false
    }

    /**
     * Read again from KeyValueStore on every access; the empty default means no OAID yet, which
     * callers detect with isNullOrBlank.
     */
    val oaid: String?
        get() = KeyValueStore.getString("deviceOaid", "")

    /** Loads (or creates) the device UUID early, before the first request needs it. */
    fun prefetch() {
        getDeviceUuid()
    }

    /** The id the app reports the device under: the OAID when known, else the device UUID. */
    fun getDeviceId(context: Context?): String? = getOaidOrUuid(context)

    /** A fresh random value for the WeChat sign-in request, echoed back by WeChat. */
    fun generateState(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * A blank or missing stored OAID selects the UUID path, the only path that uses the context.
     */
    fun getOaidOrUuid(curContext: Context? = null): String? {
        return if (oaid.isNullOrBlank()) getDeviceUuid(curContext) else oaid
    }

    @SuppressLint("HardwareIds")
    fun getDeviceUuid(curContext: Context? = null): String? {
        // Double-checked: the cached value returns without locking, and the class-level lock lets
        // only one thread read or create the stored id. A null result means no context was passed
        // and App.appContext was also null.
        deviceUuid?.let { return it.toString() }
        val context = curContext ?: App.appContext ?: return null
        synchronized(DeviceIds::class.java) {
            if (deviceUuid == null) {
                try {
                    val preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE)
                    val id = preferences.getString("device_id", null)
                    // An existing id is parsed; an empty one gets a new random UUID, saved with
                    // apply so the same id survives restarts. If parsing throws, the exception is
                    // logged, deviceUuid stays null and the method returns null.
                    if (!id.isNullOrBlank()) {
                        deviceUuid = UUID.fromString(id)
                    } else {
                        deviceUuid = UUID.randomUUID()
                        preferences.edit().putString("device_id", deviceUuid.toString()).apply()
                    }
                } catch (e: Exception) {
                    e.logException("====getDeviceUuid===>")
                }
            }
        }
        return deviceUuid?.toString()
    }

    val macAddress: String
        get() {
            // Tries eth1 first, then wlan0; if neither exists, a fixed placeholder string is
            // returned. Each byte becomes an uppercase hex pair followed by a colon, and the last
            // colon is removed, so bytes 0x0A and 0x1B give "0A:1B". A null hardware address or
            // any other throwable ends in the empty string.
            try {
                val all = StringBuffer()
                val nif = NetworkInterface.getByName("eth1") ?: NetworkInterface.getByName("wlan0")
                    ?: return "02:00:00:00:00:02"
                val macBytes = nif.hardwareAddress
                // 读取到了MAC地址
                for (b in macBytes) {
                    all.append(String.format("%02X:", b))
                }
                if (all.isNotEmpty()) {
                    all.deleteCharAt(all.length - 1)
                }
                return all.toString()
            } catch (ex: Throwable) {
            }
            return ""
        }

    fun getUserAgent(context: Context): String {
        var userAgent: String?
        return try {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context)
            } catch (e: Throwable) {
                userAgent = System.getProperty("http.agent")
            }
            if (userAgent == null) {
                ""
            } else {
                val sb = StringBuilder()
                var i = 0
                val length = userAgent.length
                while (i < length) {
                    val c = userAgent[i]
                    if (c > 31.toChar() && c < 127.toChar()) {
                        sb.append(c)
                    } else {
                        sb.append(String.format("\\u%04x", c.code))
                    }
                    ++i
                }
                sb.toString()
            }
        } catch (ignored: Throwable) {
            ""
        }
    }

    fun getDeviceIds(context: Context, oaidGetCallBack: ((Boolean) -> Unit)?) {
        // On an emulator, the caller is answered false at once and neither the native library nor
        // the SDK is touched.
        if (EmulatorDetector.isEmulator()) {
            oaidGetCallBack?.invoke(false)
            return
        }
        System.loadLibrary("msaoaidsec")
        // Certificate order: assets first, then a copy downloaded earlier into filesDir. A
        // downloaded copy that InitCert rejects is deleted and fetched again. On each download
        // path the caller gets false from fetchCertificate, and the SDK is not started during this
        // call.
        if (!certLoaded) {   //读取配置文件拿cert
            val file = File(context.filesDir, context.packageName + ".cert.pem")
            certLoaded = MdidSdkHelper.InitCert(context, ResourceUtils.readAssets2String(context.packageName + ".cert.pem"))
            Logger.log("====OAID=====asset pem >getDeviceIds: init $certLoaded")
            if (!certLoaded) {
                if (FileUtils.isFileExists(file.absolutePath)) {
                    certLoaded = MdidSdkHelper.InitCert(context, FileIOUtils.readFile2String(file.absolutePath, StandardCharsets.UTF_8.name()).toString())
                    Logger.log("====OAID=====download pem >getDeviceIds: init $certLoaded")
                    if (!certLoaded) {
                        FileUtils.delete(file)
                        fetchCertificate(oaidGetCallBack, context)
                        return
                    }
                } else {
                    fetchCertificate(oaidGetCallBack, context)
                    return
                }
            }
        }
        MdidSdkHelper.setGlobalTimeout(5000)
        // A cancelled Timer cannot be scheduled again; onOaidSupplied therefore nulls it after
        // cancelling, and a new one is created here.
        if (timeoutTimer == null) {
            timeoutTimer = Timer()
        }
        // Fires the callback with true after 2000 ms unless an SDK reply cancels the timer first.
        // Every other path in this class reports false. The caller is answered once: a reply that
        // comes after the other one is dropped.
        val answered = AtomicBoolean(false)
        val answerOnce: ((Boolean) -> Unit)? = oaidGetCallBack?.let { callBack -> { result -> if (answered.compareAndSet(false, true)) callBack(result) } }
        timeoutTimer?.schedule(OaidTimeoutTask(answerOnce), 2000L)
        // InitSdk runs off the caller's thread, so the SDK can block without holding up the
        // caller; its reply goes to onOaidSupplied.
        Thread { initSdk(context, this, answerOnce) }.start()
    }

    /**
     * run executes on the Timer's own thread, not the UI thread that the reply path in
     * onOaidSupplied uses.
     */
    private class OaidTimeoutTask(private val callback: ((Boolean) -> Unit)?) :
        TimerTask() {
        override fun run() {
            callback?.invoke(true)
            Logger.log("====OAID==获取结果超时!")
        }

    }

    companion object {
        private fun initSdk(
            context: Context,
            deviceIds: DeviceIds,
            function: ((Boolean) -> Unit)?
        ) {
            // The lambda forwards the supplier to onOaidSupplied. Of the return codes, only
            // 1008616 acts: it starts a certificate download with no callback. The other codes are
            // only logged, so the caller is answered by the timer task alone.
            val res = MdidSdkHelper.InitSdk(context, false) { idSupplier ->
                onOaidSupplied(deviceIds, function, idSupplier)
            }
            when (res) {
                1008611 -> {
                    Logger.log("====OAID====Res===>不支持的设备厂商, SDK内部不会回调onSupport")
                }
                1008612 -> {
                    Logger.log("====OAID====Res===>不支持的设备, SDK内部不会回调onSupport")
                }
                1008613 -> {
                    Logger.log("====OAID====Res===>加载配置文件出错, SDK内部不会回调onSupport,请检查 assets文件夹下的 supplierconfig.json是否未配置或配置参数异常")
                }
                1008615 -> {
                    Logger.log("====OAID====Res===>sdk调用出错, SSDK内部不会回调onSupport")
                }
                1008616 -> {
                    Logger.log("====OAID====Res===>证书未初始化或证书无效，SDK内部不会回调onSupport，开始下载服务器的证书文件...")
                    deviceIds.fetchCertificate(null, context)
                }
                else -> {
                    Logger.log("====OAID====Res===>其他结果!$res")
                }
            }
        }

        /**
         * Cancels the timer first so that a late timeout cannot follow the reply. A valid new OAID
         * is stored only when no OAID is saved yet, so an existing one is never replaced here. The
         * caller then gets false on the UI thread; with the answerOnce wrapper, this reply is
         * dropped if the timeout has already answered.
         */
        private fun onOaidSupplied(
            deviceIds: DeviceIds,
            function: ((Boolean) -> Unit)?,
            idSupplier: IdSupplier?
        ) {
            try {
                deviceIds.timeoutTimer?.cancel()
                deviceIds.timeoutTimer = null
            } catch (e: Exception) {
            }
            try {
                if (idSupplier?.isSupported == true) {
                    val newOaid = idSupplier.oaid
                    if (!deviceIds.hasInvalidOaid(newOaid, false)) {
                        val orgOaid = deviceIds.oaid
                        if (orgOaid.isNullOrBlank()) KeyValueStore.put("deviceOaid", newOaid)
                    }
                }
                Logger.log("====OAID==获取结果==OnSupport===>isSupported:${idSupplier?.isSupported}======>oaidStr:" + deviceIds.oaid)
            } catch (e: Exception) {
                ErrorReporter.logException(e)
            }
            UiThread.runOnUiThread { invokeCallback(function) }
        }

        /**
         * Synchronized on the companion, so concurrent first calls still create a single instance.
         */
        @Synchronized
        fun getOrCreate(): DeviceIds {
            if (Holder.INSTANCE == null) {
                Holder.INSTANCE = DeviceIds()
            }
            return Holder.INSTANCE!!
        }

        private fun invokeCallback(
            function: ((Boolean) -> Unit)?
        ) {
            if (function != null) {
                function(false)
            }
        }

        //证书下载完成回调
        private var onCertDownloaded = { response: File? ->
            if (response != null) {
                // Only logs; the saved file is read by getDeviceIds on a later call, so this
                // download does not retry InitCert.
                Logger.log("====OAID====Res===>下载服务器的证书文件替换成功,可能本次使用也可能下次冷启动使用!response:" + true)
            }
        }

        //异步下载文件
        private fun downloadAsync(
            downloadUrl: String,
            saveFilePath: String,
            callBack: ((File?) -> Unit)?
        ) {
            // Below API 26 nothing is downloaded and the callback is never called, since
            // downloadFile writes with java.nio.file.Files, which Android offers only from API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }
            // Each call builds its own pool with 10 threads and a queue of 10 and runs this single
            // download on it.
            ThreadPoolExecutor(
                10, 10, 60, TimeUnit.SECONDS,
                ArrayBlockingQueue(10)
            ).execute {
                downloadFile(downloadUrl, saveFilePath, callBack)
            }
        }

        private fun downloadFile(url: String, filePath: String, callback: ((File?) -> Unit)?) {
            // Blocks on the network, so it runs on the pool thread. The callback receives the File
            // only after a successful, non-empty body has been written. An error status, an empty
            // body or any exception, including the 3000 ms timeouts below, gives null.
            try {
                Logger.log("====OAID==========>下载url：$url===>存储位置：$filePath\n")
                val file = File(filePath)
                if (!file.parentFile.exists()) {
                    file.parentFile?.mkdirs() // 创建父目录
                }
                Logger.log("====OAID===========>下载中...")
                val client = OkHttpClient.Builder()
                    .connectTimeout(3000, TimeUnit.MILLISECONDS)
                    .readTimeout(3000, TimeUnit.MILLISECONDS)
                    .writeTimeout(3000, TimeUnit.MILLISECONDS)
                    .callTimeout(3000, TimeUnit.MILLISECONDS)
                    .connectionPool(ConnectionPool(1000, 30, TimeUnit.MINUTES))
                    .build()
                val request: Request = Request.Builder().url(url).build() //创建Request 对象
                val response: Response = client.newCall(request).execute() //得到Response 对象
                if (response.isSuccessful) {
                    val bodyBytes = response.body?.bytes()
                    if (bodyBytes == null || bodyBytes.isEmpty()) {
                        Logger.log("====OAID===============>下载为空!\n")
                        callback?.invoke(null)
                        return
                    }
                    Files.write(file.toPath(), bodyBytes, StandardOpenOption.CREATE)
                    callback?.invoke(file)
                } else {
                    Logger.log("====OAID===============>下载失败：(${response.code})${response.message}\n")
                    callback?.invoke(null)
                }
            } catch (e: Exception) {
                Logger.log("====OAID===============>下载异常：${e.message}\n")
                callback?.invoke(null)
            }
        }
    }

    private fun fetchCertificate(
        oaidGetCallBack: ((Boolean) -> Unit)?,
        context: Context
    ) {
        // Answers the caller false before the download starts. The save path matches the file name
        // that getDeviceIds looks for in filesDir, so a completed download is picked up on a later
        // call.
        oaidGetCallBack?.invoke(false)
        val packageName = context.packageName
        val downLoadUrl = "https://static.certs.example/upgrade/appssl/$packageName.cert.pem"
        val savePath =
            context.filesDir.absolutePath + File.separator + packageName + ".cert.pem"
        downloadAsync(downLoadUrl, savePath) { onCertDownloaded(it) }
    }
}
