/*
 * Decides whether the app runs on an emulator by combining Build property patterns with two native
 * CPU-architecture queries through CPUFrameworkHelper. isEmulator ORs the three checks with
 * short-circuit evaluation, so a later check runs only while the earlier ones return false. Each
 * check logs its own result, and each native query falls back to false if it throws.
 */
package app.util

import android.os.Build
import app.storage2.Logger
import com.beldarex.huaxindou.ndk.CPUFrameworkHelper
import java.util.Locale

object EmulatorDetector {

    fun isEmulator(): Boolean {
        // Because of short-circuiting, on a device whose fingerprint starts with generic neither
        // native CPU query runs or logs.
        val res = hasEmulatorFeatures() || isX86Cpu() || isX86_64Cpu()
        // The combined result is logged only when it is false; a true result shows up only in the
        // individual check logs.
        if (!res) {
            Logger.log("EmulatorTools-->isEmulator: $res")
        }
        return res
    }

    fun hasEmulatorFeatures(): Boolean {
        val fingerprint = Build.FINGERPRINT
        var result = false
        val model = Build.MODEL

        // Only the vbox and test-keys fingerprint tests ignore case; all other comparisons are
        // case-sensitive. Because && binds tighter than ||, the brand and device generic tests
        // must both hold together.
        if (fingerprint.startsWith("generic")
            || fingerprint.lowercase(Locale.getDefault()).contains("vbox")
            || fingerprint.lowercase(Locale.getDefault()).contains("test-keys")
            || model.contains("google_sdk")
            || model.contains("Emulator")
            || model.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
            || "google_sdk" == Build.PRODUCT
        ) {
            result = true
        }

        Logger.log("EmulatorTools-->isFeatures: $result")
        return result
    }

    fun isX86Cpu(): Boolean {
        var resVal = false
        try {
            // Any Exception from the native helper leaves resVal false, so a failing native query
            // never marks the device as an emulator.
            resVal = CPUFrameworkHelper.isX86Cpu()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.log("EmulatorTools-->isX86: $resVal")
        return resVal
    }

    fun isX86_64Cpu(): Boolean {
        var resVal = false
        try {
            // As with isX86Cpu, an exception here leaves the result false after printing the stack
            // trace.
            resVal = CPUFrameworkHelper.isX86_64Cpu()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.log("EmulatorTools-->isX86_64: $resVal")
        return resVal
    }
}
