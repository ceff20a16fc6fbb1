package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.api.ApiService
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.utils.GeoIpManager
import com.renvatec.qyvpn.utils.QyAccToolUtils
import com.qy.net.requester.QyNetDownloadInterceptor
import com.qy.net.requester.QyNetRequester
import okhttp3.Interceptor
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.File

abstract class QyUnifiedProcessStrategy {

    private var unifiedInitConfigBean: UnifiedInitConfigBean? = null
    var useGeoIpDbFilePath: String? = null

    /** 是否使用GeoIp数据库文件flag */
    var useGeoIpDbFileFlag: Int? = null

/*
                GeoIP网络ip数据库文件下载 */
    private fun handleUnifiedApiInitDetails(
        isUseGeoIpAddress: Boolean?,
        geoIpCacheFolderFile: File?,
        oldGeoIpDbFileMd5: String?,
        geoIpCacheDbFileList: List<File>?, continueCallback: () -> Unit) {

        // 是否使用第三方ip数据库定位
        if (true == isUseGeoIpAddress &&
            !GeoIpManager.getInstance().isGeoIpDbReady()) {
            // This is reached only when GeoIP use is requested (null counts as false) and the
            // database is not yet ready. A missing global_route_file skips everything.
            unifiedInitConfigBean?.global_route_file?.let { routeFile ->
                val md5Val = routeFile.md5
                val urlVal = routeFile.url
                // Blank md5, blank url or a null folder is logged as a skip, and nothing is
                // downloaded.
                if (!md5Val.isNullOrBlank() && !urlVal.isNullOrBlank() && null != geoIpCacheFolderFile) {
                    // A folder that is missing or is not a directory is logged and skipped, not
                    // created.
                    if (geoIpCacheFolderFile.exists() && geoIpCacheFolderFile.isDirectory) {

                        // 比较md5是否与老的md5相同，若相同直接使用缓存文件
                        if (!oldGeoIpDbFileMd5.isNullOrBlank() && oldGeoIpDbFileMd5 == routeFile.md5) {

                            // 设置使用的数据库文件flag
                            if (!this.useGeoIpDbFilePath.isNullOrBlank()) {
                                // A matching md5 means the cached database is reused with no
                                // download. The flag becomes 2 only when a file path was already
                                // set, so a blank path leaves the flag unchanged.
                                this.useGeoIpDbFileFlag = 2
                            }

                            QyAccToolUtils.getInstance()?.writeLog(
                                "=====geoIp====ok=>oldGeoIpDbFileMd5:$oldGeoIpDbFileMd5,md5Val:${routeFile.md5},useGeoIpDbFilePath:${this.useGeoIpDbFilePath}"
                            )

                        } else {
                            // The download goes to "<md5>.tmp" inside the cache folder. This file,
                            // the route file and the cached file list are handed to
                            // GeoIpDbDownloadListener.
                            val dbTemporaryFileObj = File("${geoIpCacheFolderFile.absolutePath}${File.separator}${routeFile.md5}.tmp")
                            // 开启文件下载进行处理
                            QyNetRequester.getInstance()
                                .execNetApiRequest<Any>(
                                    ApiService::class.java,
                                    GlobalRouteFileRequestProvider(routeFile),
                                    interceptor = arrayListOf<Interceptor>(QyNetDownloadInterceptor(GeoIpDbDownloadListener(dbTemporaryFileObj, routeFile, this, geoIpCacheDbFileList), -1, dbTemporaryFileObj)),
                                    isCallbackMainThread = false,
                                    qyOtherPlatformApiCallback = object : QyNetRequester.QyNetRequesterAllExtraCallback<Any>() {
                                        override fun onSuccess(data: Any?, reqFlagParam: Any?) {

                                        }

                                        override fun onComplete(isSuccess: Boolean, errCode: Int, errMsg: String?, httpCode: Int,
                                                                originResponseBody: Response<ResponseBody>?, call: Call<ResponseBody>?, reqFlagParam: Any?): Boolean {
                                            if (!isSuccess) {
                                                // 设置使用的数据库文件flag
                                                if (!this@QyUnifiedProcessStrategy.useGeoIpDbFilePath.isNullOrBlank()) {
                                                    // A failed download sets the flag to 1 only if a
                                                    // previously set path exists. With no path, the flag
                                                    // stays as it was.
                                                    this@QyUnifiedProcessStrategy.useGeoIpDbFileFlag = 1
                                                }

                                                QyAccToolUtils.getInstance()?.writeLog(
                                                    "=====geoIp====download====err:($httpCode)$errMsg"
                                                )
                                            }
                                            return false
                                        }
                                    }
                                )
                        }

                    } else {
                        QyAccToolUtils.getInstance()?.writeLog(
                            "=====geoIp====skip=>exists:${geoIpCacheFolderFile.exists()},isDirectory:${geoIpCacheFolderFile.isDirectory}"
                        )
                    }
                }
                else {
                    QyAccToolUtils.getInstance()?.writeLog(
                        "=====geoIp====skip=>md5Val:${routeFile.md5},urlVal:${routeFile.url},geoIpCacheFolderFile:${geoIpCacheFolderFile}"
                    )
                }
            }
        }

        // Every path reaches this, including all the skip branches; nothing here waits for the
        // download's onComplete before continuing.
        continueCallback?.invoke()
    }

}
