/*
 * Updates a DialogParam when its dialog closes. A crowded-out dialog stays in the list, flagged to
 * return. Any other dismissal removes it from the manager and shows the next top dialog.
 */
package mobi.welrano.accelerator.tool.dialogmanager

class DialogDismissListener
    (private val dialogParam: DialogParam, private val manager: DialogManager) :
    DismissCallback {
    override fun onDismiss(isCrowdOut: Boolean) {
        // 标记弹窗状态：未显示
        dialogParam.isShowing = false
        if (isCrowdOut) {
            dialogParam.isAutoShow = true
        } else {
            // 从列表中移除已消失的弹窗配置
            manager.dialogs!!.remove(dialogParam)
            manager.showTopDialog()
        }
    }
}
