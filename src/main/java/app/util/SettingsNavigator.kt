/*
 * Launches Android system settings screens from an Activity, and wraps every startActivity in a
 * try/catch so that a missing screen is printed rather than thrown. The class is a lazily created
 * singleton reached through a synchronized getInstance. openHighPowerSettings picks a vendor
 * battery-management component by brand. It falls back to the app's details page through
 * openAppDetails when the brand is unlisted or the launch fails. openDeveloperSettings likewise
 * falls back to the general settings screen.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.util.Locale

class SettingsNavigator {

    companion object {
        /**
         * Created on the first getInstance call and never reset; the class holds no other state.
         */
        private var instance: SettingsNavigator? = null

        @Synchronized
        fun getInstance(): SettingsNavigator {
            if (instance == null) {
                instance = SettingsNavigator()
            }
            return instance!!
        }
    }

    /**
     * Fallback for openHighPowerSettings: shows a long toast asking the user to open the setting
     * by hand, then opens this app's details screen through a package URI built from the
     * activity's package name.
     */
    private fun openAppDetails(context: Activity) {
        try {
            ToastHelper.showLongToast("您的手机暂不支持直接跳转，请手动去设置打开")
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("BatteryLife")
    fun requestIgnoreBatteryOptimization(context: Activity) {
        try {
            // Asks the system to exempt this package from battery optimisation using a package:
            // URI; the BatteryLife lint check is suppressed on this method.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openHighPowerSettings(context: Activity) {
        try {
            val brand = Build.BRAND
            // A null or empty brand returns without opening anything, not even the app-details
            // fallback.
            if (brand == null || brand.isEmpty()) return

            // A launcher MAIN intent with NEW_TASK; only the explicit component set after the when
            // decides which screen opens.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            // This component stays in place for oneplus. The brand match
            // lowercases with the default locale.
            var component: ComponentName? = ComponentName.unflattenFromString(
                "com.android.settings/.Settings\$HighPowerApplicationsActivity"
            )

            // Every branch except the fallback, including oneplus, still launches the component below
            when (brand.lowercase(Locale.getDefault())) {
                "samsung" -> {
                    component = ComponentName.unflattenFromString(
                        "com.samsung.android.sm_cn/com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity"
                    )
                }
                "huawei" -> {
                    component = ComponentName.unflattenFromString(
                        "com.huawei.systemmanager/com.huawei.systemmanager.power.ui.HwPowerManagerActivity"
                    )
                }
                "xiaomi" -> {
                    component = ComponentName.unflattenFromString(
                        "com.miui.securitycenter/com.miui.powercenter.PowerMainActivity"
                    )
                }
                "vivo" -> {
                    component = ComponentName.unflattenFromString(
                        "com.iqoo.powersaving/.PowerSavingManagerActivity"
                    )
                }
                "oneplus" -> {
                    // The battery request starts before the component launch. If it throws, the
                    // catch skips the component and opens app details instead.
                    val batteryIntent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    batteryIntent.data = Uri.parse("package:" + context.packageName)
                    context.startActivity(batteryIntent)
                }
                "honor" -> {
                    component = ComponentName.unflattenFromString(
                        "com.huawei.systemmanager/com.huawei.systemmanager.power.ui.HwPowerManagerActivity"
                    )
                }
                else -> {
                    // Unlisted brands, for example a lowercased brand of oppo, get the app details
                    // page and return before the generic launch.
                    openAppDetails(context)
                    return
                }
            }
            intent.component = component
            // If the chosen vendor component is absent on the device, startActivity throws and the
            // catch opens app details instead.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback has its own try/catch, so a second failure is only printed.
            openAppDetails(context)
        }
    }

    fun openSettings(context: Activity) {
        try {
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openWifiSettings(activity: Activity) {
        try {
            activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (e: Exception) {
            // Unlike the other methods, failures here go to the logException extension instead of
            // printStackTrace.
            e.logException()
        }
    }

    fun openUsbDebugSettings(context: Activity) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Targets a SystemUI activity by explicit component. Where it does not exist, the
            // launch throws and is only printed, with no fallback.
            intent.component = ComponentName.unflattenFromString(
                "com.android.systemui/.usb.UsbDebuggingActivity"
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openDeveloperSettings(context: Activity) {
        try {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
        } catch (e: Exception) {
            // If the development settings action cannot be started, the top-level settings screen
            // opens instead, and openSettings swallows its own failures.
            openSettings(context)
        }
    }
}
