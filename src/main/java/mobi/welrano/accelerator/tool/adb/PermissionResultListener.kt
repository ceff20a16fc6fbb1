/*
 * Receives the floating-window permission result and does nothing with it.
 */
package mobi.welrano.accelerator.tool.adb

import com.lzf.easyfloat.interfaces.OnPermissionResult

class PermissionResultListener : OnPermissionResult {
    override fun permissionResult(isOpen: Boolean) {
    }
}
