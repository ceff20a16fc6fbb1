/*
 * isCrowdOut is true when DialogManager replaced the dialog with another one.
 */
package mobi.welrano.accelerator.tool.dialogmanager

// --- 统一的弹窗接口定义 ---
fun interface DismissCallback {
    fun onDismiss(isCrowdOut: Boolean)
}
