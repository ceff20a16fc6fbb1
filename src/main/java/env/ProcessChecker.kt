package env

import android.app.Application
import android.os.Build
import java.io.File

/**
 * Tells the app's main process from the virtual-space guest processes (":pN") and other
 * ":name" processes the manifest declares.
 */
object ProcessChecker {

    fun isMainProcess(): Boolean {
        val name = currentProcessName() ?: return true
        return !name.contains(':')
    }

    fun currentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.let { if (it.isNotEmpty()) return it }
        }
        return try {
            File("/proc/self/cmdline").readText().trim { it <= ' ' || it == '\u0000' }.ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }
}
