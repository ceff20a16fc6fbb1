package com.qy.log.recorder

/**
 * 日志悬浮按钮的点击监听器
 */
interface OnQyDragFloatBtnClickListener {

    /**
     * @param subButton 被点击的子按钮
     */
    fun onClick(subButton: QyLogUtilsTool.DragFloatBtnView.SubButton)
}
