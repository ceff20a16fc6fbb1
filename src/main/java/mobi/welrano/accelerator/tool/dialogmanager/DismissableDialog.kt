/*
 * Operations DialogManager performs on each dialog; every show call it makes is preceded by a
 * canShow check.
 */
package mobi.welrano.accelerator.tool.dialogmanager

/**
 * 可按优先级管理的统一弹窗接口
 */
interface DismissableDialog {
    fun show()

    fun dismiss(isCrowdOut: Boolean)

    fun canShow(): Boolean

    fun setDismissListener(listener: DismissCallback?)

    fun setShowListener(listener: ShowCallback?)
}
