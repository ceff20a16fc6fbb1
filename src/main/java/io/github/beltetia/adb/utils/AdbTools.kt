package io.github.beltetia.adb.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * The system settings that wireless debugging needs: developer options and the "adb_wifi_enabled"
 * switch (Android 11+).
 */
object AdbTools {

    @JvmStatic
    fun isDevelopmentSettingsEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1

    @JvmStatic
    fun isAdbWifiEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, "adb_wifi_enabled", 0) == 1

    /**
     * Opens the developer options screen; [newTask] starts it in a new task (needed from a
     * non-activity context).
     */
    @JvmStatic
    fun openDeveloperActivity(context: Context, newTask: Boolean) {
        val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AdbLogger.d("AdbTools", "no developer settings screen: $e")
        }
    }
}
