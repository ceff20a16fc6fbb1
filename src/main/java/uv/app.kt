/*
 * Reports a failed UI boost as an analytics event through AccelManager, attaching the failure
 * reason, the status code and device details.
 */
package uv

import app.util.AccelManager
import android.os.Build
import androidx.annotation.Keep
import mobi.welrano.accelerator.model.BeanAppEventForAction

object app {
    // UI 效果提升失败上报（不影响核心逻辑）；@Keep 按名称查找，方法名不可更改
    @Keep
    @JvmStatic
    fun b(type: Int, status: Int) {
        // runCatching swallows any exception from building or sending the event, so the caller
        // never sees a failure.
        runCatching {
            val action = "ui_boost_failed"
            val params = linkedMapOf<String, String>(
                "reason" to if (type == 1) "verify_failed" else "not_clear",
                "status" to status.toString(),
                // 设备信息
                "device_model" to (Build.MODEL ?: ""),
                "android_version" to (Build.VERSION.RELEASE ?: ""),
                "android_sdk" to Build.VERSION.SDK_INT.toString(),
                "cpu_arch" to Build.SUPPORTED_ABIS.joinToString(","),
                "cpu_hardware" to (Build.HARDWARE ?: ""),
                "manufacturer" to (Build.MANUFACTURER ?: ""),
                "brand" to (Build.BRAND ?: ""),
            )
            AccelManager.reportEvent(BeanAppEventForAction(action, params))
        }
    }
}
