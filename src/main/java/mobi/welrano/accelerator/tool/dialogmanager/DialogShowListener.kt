/*
 * Marks the DialogParam as showing and clears isAutoShow, so showTopDialog will not show it again
 * unless it is later crowded out.
 */
package mobi.welrano.accelerator.tool.dialogmanager

class DialogShowListener(private val dialogParam: DialogParam?) : ShowCallback {
    override fun onShow() {
        // 标记弹窗状态：正在显示 (由 DialogParam 维护)
        dialogParam!!.isShowing= true
        // 取消自动显示标记
        dialogParam.isAutoShow = false

    }
}
