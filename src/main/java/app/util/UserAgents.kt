/*
 * Builds a slash-separated user-agent string from the device model, OS brand and version, channel,
 * app version and device id. The OS part comes from systemInfo, which reads a brand by reflection
 * and passes it to createSystemInfo to choose between the Harmony version and
 * Build.VERSION.RELEASE.
 */
package app.util

import android.os.Build
import java.net.URLEncoder

/** One form of the os that the request headers report: its brand name ("harmonyOs"/"android") and version. */
data class SystemInfo(val osBrand: String, val osVersion: String)

object UserAgents {

    fun build(model: String, systemInfo: SystemInfo, channel: String, appVersion: String, deviceId: String): String {
        // The model is URL-encoded and then its '%' signs are dropped, so "A B" becomes "A+B" and
        // "é" becomes "C3A9".
        return "${
            URLEncoder.encode(model, "utf-8").replace("%", "")
        }/${systemInfo.osBrand}/${systemInfo.osVersion}/$channel/Dolphin-Android/$appVersion/$deviceId"
    }


    val systemInfo: SystemInfo
        get() {
        val brand = getOsBrand()
        // The Harmony version is looked up only when the brand matches; otherwise null is passed,
        // and createSystemInfo ignores it.
        val harmonyOsVersion = if ("Harmony".equals(brand, ignoreCase = true)) AppHelper.getHarmonyOsVersion() else null
        return createSystemInfo(brand, harmonyOsVersion, Build.VERSION.RELEASE)
    }

    // 通过反射读取华为系统品牌，失败时返回 null
    private fun getOsBrand(): String? = try {
        val cls = Class.forName("com.huawei.system.BuildEx")
        cls.getMethod("getOsBrand").invoke(cls)?.toString()
    } catch (e: Throwable) {
        // Any Throwable, such as a missing class or method, gives null, which createSystemInfo
        // treats as android.
        null
    }


    fun createSystemInfo(osBrand: String?, harmonyOsVersion: String?, androidVersion: String?): SystemInfo {
        // Null versions become empty strings, so the version field in the header is present but
        // empty.
        return if ("Harmony".equals(osBrand, ignoreCase = true)) SystemInfo("harmonyOs", harmonyOsVersion.orEmpty())
        else SystemInfo("android", androidVersion.orEmpty())
    }
}
