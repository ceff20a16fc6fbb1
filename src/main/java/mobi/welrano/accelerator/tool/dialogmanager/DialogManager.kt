/*
 * Manages DismissableDialog entries by priority and decides which one is on screen. addDialog
 * wires each dialog's show and dismiss callbacks back to its DialogParam and stores it.
 * showOrQueueDialog shows a dialog at once, or replaces a showing one of equal or lower priority,
 * marking the old one to return. When a dialog closes normally, its DialogDismissListener removes
 * it and calls showTopDialog. The dialogs list is shared state, guarded by @Synchronized on every
 * method except list and getDialogsByPriority.
 */
package mobi.welrano.accelerator.tool.dialogmanager

class DialogManager private constructor() {
    /**
     * Null until the first addDialog, so every reader checks for null first.
     */
    internal var dialogs: MutableList<DialogParam>? = null

    /**
     * 查找最高优先级的弹窗
     *
     * @return 优先级最高的弹窗
     */
    @Synchronized
    private fun findHighestPriorityDialog(): DialogParam? {
        if (dialogs == null) {
            return null
        }
        // Uses >=, so among equal priorities the last entry wins; for example, priorities [2, 5,
        // 5] pick index 2. The first element seeds the search, so negative priorities also work.
        // An empty list leaves topIndex at -1 and returns null.
        var topIndex = -1
        var topPriority = -1

        val count = dialogs!!.size
        for (i in 0..<count) {
            val dialogParam = dialogs!![i]
            if (i == 0) {
                topPriority = dialogParam.priority
                topIndex = 0
            } else if (dialogParam.priority >= topPriority) {
                topPriority = dialogParam.priority
                topIndex = i
            }
        }
        return if (topIndex != -1) dialogs!![topIndex] else null
    }

    /**
     * 查找正在显示的弹窗
     *
     * @return 正在显示的弹窗
     */
    @Synchronized
    private fun findShowingDialog(): DialogParam? {
        if (dialogs == null) {
            return null
        }
        // Returns the first entry flagged as showing, in insertion order.
        for (dialogParam in dialogs!!) {
            //会被挤掉的要梳理
            if (dialogParam.dialog != null && dialogParam.isShowing) {
                return dialogParam
            }
        }
        return null
    }

    /**
     * 根据弹窗优先级显示弹窗
     *
     * @param dialogParam 等待显示的弹窗
     */
    private fun showDialogByPriority(dialogParam: DialogParam?) {
        if (dialogParam == null || dialogParam.dialog == null) {
            //无效入参不做处理
            return
        }
        val showingDialog = findShowingDialog()
        if (showingDialog == null) {
            //没有弹窗展示或者正在等待展示的时候,能够直接展示时才展示
            if (dialogParam.dialog!!.canShow()) {
                dialogParam.dialog!!.show()
            }
        } else {
            // The new dialog needs at least the showing one's priority: a 3 replaces a showing 3
            // but not a showing 5. It is shown before the old one is dismissed as crowded out. A
            // lower priority does nothing, and this method never stores the dialog.
            if (dialogParam.priority >= showingDialog.priority
                && dialogParam.dialog!!.canShow()
            ) {
                dialogParam.dialog!!.show()
                showingDialog.dialog!!.dismiss(true)
                showingDialog.isAutoShow = true
            }
        }
    }

    /**
     * 显示优先级最高的弹窗
     */
    @Synchronized
    internal fun showTopDialog() {
        val dialogParam = findHighestPriorityDialog()
        // The flag starts true, DialogShowListener clears it on show, and a crowd-out sets it
        // again. So only a dialog that was never shown or was pushed aside comes back here.
        if (dialogParam != null && dialogParam.isAutoShow
            && dialogParam.dialog!!.canShow()
        ) {
            dialogParam.dialog!!.show()
        }
    }

    /**
     * 添加事件监听
     *
     * @param dialogParam 弹窗参数
     */
    @Synchronized
    fun addDialog(dialogParam: DialogParam?) {
        if (dialogParam == null || dialogParam.dialog == null) {
            return
        }
        if (dialogs == null) {
            dialogs =  ArrayList<DialogParam>()
        }
        dialogParam.dialog!!.setShowListener(DialogShowListener(dialogParam))
        dialogParam.dialog!!.setDismissListener(
            DialogDismissListener(dialogParam, this)
        )
        dialogs!!.add(dialogParam)
    }

    /** 清除所有的弹窗信息  */
    @Synchronized
    fun clearDialogs() {
        if (dialogs == null) {
            return
        }
        //清除的时候防止弹窗被顶，造成下个弹窗被显示上来，
        //所以在移除之前需要标记每个dialog是不是auto show
        for (dialogParam in dialogs!!) {
            dialogParam.isAutoShow = false
        }
        // Each dismiss(false) can reach DialogDismissListener and then showTopDialog. Because of
        // the loop above, no entry is flagged for auto-show by then.
        for (dialogParam in dialogs!!) {
            if (dialogParam.dialog != null) {
                dialogParam.dialog!!.dismiss(false)
            }
        }
        dialogs!!.clear()
    }

    /**
     * Returns a new, unstored empty list while dialogs is null, so changes to it do not reach the
     * manager. Otherwise it returns the live list.
     */
    val list: MutableList<DialogParam>
        get() = if (dialogs == null) ArrayList<DialogParam>() else dialogs!!

    /**
     * 获取指定优先级的弹窗
     *
     * @param priority 优先级
     * @return 指定优先级的弹窗
     */
    fun getDialogsByPriority(priority: Int): MutableList<DialogParam> {
        // Exact-match filter over list; returns a new list, empty when nothing matches.
        val result: MutableList<DialogParam> = ArrayList<DialogParam>()
        for (dialogParam in list) {
            if (dialogParam.priority == priority) {
                result.add(dialogParam)
            }
        }
        return result
    }

    @Synchronized
    fun showHighestDialog() {
        val dialogParam = findHighestPriorityDialog()
        // Unlike showTopDialog, ignores isAutoShow and shows the top entry whenever canShow
        // allows.
        if (dialogParam != null && dialogParam.dialog != null && dialogParam.dialog!!.canShow()) {
            dialogParam.dialog!!.show()
        }
    }

    /**
     * 显示或者等待弹窗
     *
     * @param dialogParam 弹窗参数
     */
    @Synchronized
    fun showOrQueueDialog(dialogParam: DialogParam?) {
        if (dialogParam == null || dialogParam.dialog == null) {
            return
        }
        // Before any addDialog, the dialog is shown directly; afterwards it competes with the
        // showing one. Neither path adds it to dialogs.
        if (dialogs == null) {
            if (dialogParam.dialog!!.canShow()) {
                dialogParam.dialog!!.show()
            }
        } else {
            showDialogByPriority(dialogParam)
        }
    }

    companion object {
        private var instance: DialogManager? = null

        /**
         * Creates the shared instance on first use, checking again under the class lock.
         */
        fun getInstance(): DialogManager {
            if (instance == null) {
                synchronized(DialogManager::class.java) {
                    if (instance == null) {
                        instance = DialogManager()
                    }
                }
            }
            return if (instance == null) DialogManager() else instance!!
        }
    }
}
