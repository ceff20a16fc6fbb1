/*
 * Holds one dialog's state for DialogManager, built through DialogParamBuilder. dialog and
 * priority are fixed at build time. isAutoShow starts from the builder's always-true flag, and
 * together with isShowing it is changed later by the show and dismiss listeners.
 */
package mobi.welrano.accelerator.tool.dialogmanager

class DialogParam private constructor(builder: DialogParamBuilder) {
    /**
     * 弹窗
     */
    val dialog: DismissableDialog?
    /**
     * 优先级
     */
    val priority: Int
    /**
     * 是否自动显示
     */
    var isAutoShow: Boolean
    /**
     * 正在显示
     */
    var isShowing : Boolean = false

    init {
        this.dialog = builder.dialogRef
        this.priority = builder.priorityValue
        this.isAutoShow = builder.autoShowFlag
    }

    class DialogParamBuilder {
        var dialogRef: DismissableDialog? = null
            private set

        /**
         * Stays 0 unless setPriority is called; higher values take precedence in DialogManager.
         */
        var priorityValue: Int = 0
            private set

        val autoShowFlag: Boolean = true
        fun build(): DialogParam {
            return DialogParam(this)
        }

        fun setDialog(priorityDialog: DismissableDialog?): DialogParamBuilder {
            this.dialogRef = priorityDialog
            return this
        }

        fun setPriority(priority: Int): DialogParamBuilder {
            this.priorityValue = priority
            return this
        }
    }
}
