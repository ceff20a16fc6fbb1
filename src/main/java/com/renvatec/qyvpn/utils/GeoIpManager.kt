package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Future
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The Geo-IP database file of the acceleration: kept in the app's files under "qy_geoip" as
 * "<md5>.db". loadDolphinGeoIp downloads the file the init configuration names when the cached
 * one is missing or has another md5 (checked after the download); the strategies load the cached
 * file before init under several names (initGeoIp, loadGeoIpData, loadDbFile, loadDatabase).
 * The database counts as loaded once a file whose content matches its md5 name is present.
 */
class GeoIpManager private constructor() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Volatile
    private var download: Future<*>? = null

    @Volatile
    private var dbFile: File? = null

    val isDbLoaded: Boolean
        get() = dbFile?.isFile == true

    fun isGeoIpDbReady(): Boolean = isDbLoaded

    /** The loaded database file, or null. */
    fun getDbFile(): File? = dbFile?.takeIf { it.isFile }

    /** Takes the cached database when it is intact; a damaged or unnamed file is deleted. */
    fun loadDatabase(): Boolean {
        val folder = cacheFolder() ?: return false
        val cached = folder.listFiles()?.filter { it.isFile && it.name.endsWith(".db") } ?: emptyList()
        var found: File? = null
        cached.forEach { file ->
            if (found == null && QyMd5Util.getInstance().fileMd5(file) == file.name.removeSuffix(".db")) {
                found = file
            } else {
                file.delete()
            }
        }
        dbFile = found
        return found != null
    }

    /** True when the file at [path] holds the content its md5 name promises. */
    fun isValidMmdb(path: String?): Boolean {
        val file = path?.let { File(it) }?.takeIf { it.isFile } ?: return false
        return QyMd5Util.getInstance().fileMd5(file) == file.name.removeSuffix(".db")
    }

    fun initGeoIp() {
        loadDatabase()
    }

    fun loadGeoIpData() {
        loadDatabase()
    }

    fun loadDbFile() {
        loadDatabase()
    }

    /**
     * Makes sure the database of the init configuration's route file is present: nothing happens
     * when the file with its md5 is already loaded, otherwise it is downloaded in the background.
     */
    fun loadDolphinGeoIp(routeFile: UnifiedInitConfigBean.GlobalRouteFile?) {
        val md5 = routeFile?.md5?.lowercase()
        val url = routeFile?.url
        if (md5.isNullOrBlank() || url.isNullOrBlank()) return
        if (dbFile?.name == "$md5.db" && isDbLoaded) return
        val folder = cacheFolder() ?: return
        cancelDownload()
        download = executor.submit { fetch(url, md5, folder) }
    }

    fun cancelDownload() {
        download?.cancel(true)
        download = null
    }

    private fun fetch(url: String, md5: String, folder: File) {
        val part = File(folder, "$md5.part")
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buf = ByteArray(8192)
                        while (true) {
                            if (Thread.currentThread().isInterrupted) return
                            val n = input.read(buf)
                            if (n < 0) break
                            output.write(buf, 0, n)
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            if (QyMd5Util.getInstance().fileMd5(part) != md5) return
            val target = File(folder, "$md5.db")
            folder.listFiles()?.forEach { if (it.name.endsWith(".db")) it.delete() }
            if (part.renameTo(target)) dbFile = target
        } catch (e: Exception) {
            // A failed or cancelled download leaves the previous database in place.
        } finally {
            if (part.exists()) part.delete()
        }
    }

    /** The folder the Geo-IP database is kept in (path as a string), for the strategies' cache scan. */
    fun getGeoIpCacheFolder(): String? = cacheFolder()?.absolutePath

    private fun cacheFolder(): File? {
        val context = QyAccelerator.peekInstance()?.qyApplication ?: return null
        return File(context.filesDir, "qy_geoip").apply { if (!exists()) mkdirs() }
    }

    companion object {
        // The getter gets another JVM name so that it does not clash with getInstance().
        @get:JvmName("instanceValue")
        val instance: GeoIpManager by lazy { GeoIpManager() }

        @JvmStatic
        fun getInstance(): GeoIpManager = instance
    }
}
