package mobi.welrano.accelerator.tool.shareFile

// 用于标记低版本安卓提示框已弹出
class LowAndroidDialogShowEvent
