/*
 * Works out the device's ROM family once and answers checks against that result. On its first
 * call, isRom fills a cached label by querying system properties through getSystemProperty, which
 * runs the getprop command. Later calls only compare against that cache. Both public checks go
 * through isRom.
 */
package device.util

import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object RomDetector {

    /**
     * Cached ROM type
     */
    private var cachedRom: String? = null

    /**
     * Check the current ROM type.
     * @return true when it matches the target, otherwise false.
     */
    private fun isRom(rom: String): Boolean {

        // Once a label is cached, detection does not run again in this process, so a property that
        // changes later is not seen.
        if (cachedRom != null) {
            return cachedRom.equals(rom)
        }

        // Checks run in order and the first non-empty property wins, so a device that has both the
        // EMUI and OPPO properties is labelled EMUI.
        cachedRom = if (!TextUtils.isEmpty(getSystemProperty(""))) {
            ""
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            "EMUI"
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            "OPPO"
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            "VIVO"
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version"))) {
            "SMARTISAN"
        } else if (Build.DISPLAY.uppercase(Locale.getDefault()).contains("FLYME")) {
            "FLYME"
        } else {
            // Fallback when no check matches is the uppercased manufacturer, for example "samsung"
            // becomes "SAMSUNG".
            Build.MANUFACTURER.uppercase(Locale.getDefault())
        }

        return cachedRom.equals(rom)
    }

    /**
     * Get system.properties value.
     */
    private fun getSystemProperty(phoneSysFlag: String): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            // Each call starts a new getprop process and reads only the first line of its output;
            // an IOException from starting it or reading yields null.
            val p = Runtime.getRuntime().exec("getprop $phoneSysFlag")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
        } catch (ex: IOException) {
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return line
    }

    fun isStockRom(): Boolean {
        return isRom("")
    }

    /**
     * Check Android API of 12.
     */
    fun isAndroid12(): Boolean {
        // Matches API 31 exactly, so a device on API 32 returns false.
        return isStockRom() && Build.VERSION.SDK_INT == Build.VERSION_CODES.S
    }

}
