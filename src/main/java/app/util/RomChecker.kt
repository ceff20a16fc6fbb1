package app.util

import android.os.Build

/**
 * Which vendor ROM the device runs, read from Build's manufacturer and brand (case ignored). Push
 * registration picks its vendor channel by it, and the ad requests report it as adv_merchant.
 */
object RomChecker {

    private fun isVendor(vararg names: String): Boolean =
        names.any { Build.MANUFACTURER.equals(it, true) || Build.BRAND.equals(it, true) }

    fun isXiaomi(): Boolean = isVendor("xiaomi", "redmi")

    fun isHuawei(): Boolean = isVendor("huawei")

    fun isHonor(): Boolean = isVendor("honor")

    fun isMeizu(): Boolean = isVendor("meizu")

    fun isOppo(): Boolean = isVendor("oppo", "realme", "oneplus")

    fun isVivo(): Boolean = isVendor("vivo", "iqoo")

    /** MIUI sets ro.miui.ui.version.name; any other ROM leaves it empty. */
    fun isMiui(): Boolean = !getSystemProperty("ro.miui.ui.version.name").isNullOrEmpty()

    /** The vendor name of the ROM checks above, or the device's lower-case manufacturer. */
    fun getAdvMerchant(): String = when {
        isXiaomi() -> "xiaomi"
        isHuawei() -> "huawei"
        isHonor() -> "honor"
        isOppo() -> "oppo"
        isVivo() -> "vivo"
        isMeizu() -> "meizu"
        else -> Build.MANUFACTURER.orEmpty().lowercase()
    }

    private fun getSystemProperty(key: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as? String
    } catch (e: Exception) {
        null
    }
}
