/*
 * Shows a full-width warning dialog that cannot be cancelled, with texts and visible parts chosen
 * by type in onCreate. Every click handler calls the listener callbacks and then dismisses. Only
 * the content area and the first button first persist the 'no remind' choice. That choice lives in
 * a one-element array, which the right-hand layout flips. saveNoRemindPreference writes it through
 * SharedPrefsHelper only for types 1 and 3. Each onCreate also posts a LowAndroidDialogShowEvent
 * on the default EventBus.
 */
package app.util2

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.DialogLowAndroidBinding
import mobi.welrano.accelerator.tool.shareFile.LowAndroidDialogShowEvent

/**
 * 全屏警告弹窗，提示未关闭 MIUI 优化或纯净模式可能导致游戏无法正常安装。
 * 根据传入的 [type] 展示不同的警告内容。
 *
 * @param mContext 关联的 Activity
 * @param type 弹窗类型（1=MIUI 优化, 2=检查 MIUI 优化, 3=鸿蒙纯净模式, 4=纯净模式）
 * @param onCloseListener 关闭回调
 * @param buttonListener 按钮点击回调
 */
class LowAndroidDialog(
    private val mContext: Activity,
    private val type: Int,
    private val onCloseListener: OnCloseListener?,
    private val buttonListener: ButtonListener?,
) : Dialog(mContext, R.style.fullscreenAlertDialogStyle) {
    // 是否选择了不再提醒
    private val noRemind = booleanArrayOf(false)

    /**
     * The binding stays local and is handed to onCheckboxClick, which needs it to swap the
     * checkbox icon.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DialogLowAndroidBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 根据类型设置不同的文案与布局
        when (type) {
            // Types 1 and 3 differ only in confirmText and keep the checkbox visible. Any type
            // outside 1 to 4 leaves the inflated layout unchanged.
            1 -> {
                binding.titleText.text = "否则可能导致游戏无法正常安装"
                binding.messageText.text = "（如已关闭，请勾选不再提醒）"
                binding.firstButton.text = "查看教程"
                binding.confirmText.visibility = View.VISIBLE
                binding.confirmText.text = "请关闭MIUI优化"
            }
            // Type 2 hides the checkbox layout, so noRemind can never become true. It also hides
            // the first button and message, shows leftLayout and swaps the icon.
            2 -> {
                binding.leftLayout.visibility = View.VISIBLE
                binding.titleText.text = "请检查MIUI优化是否已关闭，若未关闭，可能导致游戏无法正常安装。若已关闭，请咨询客服。"
                binding.messageText.text = "（如已关闭，请勾选不再提醒）"
                binding.firstButton.text = "查看教程"
                binding.firstButton.visibility = View.GONE
                binding.messageText.visibility = View.GONE
                binding.rightLayout.visibility = View.GONE
                binding.confirmText.visibility = View.VISIBLE
                binding.iconView.setImageResource(R.drawable.icon_warn_white)
            }
            3 -> {
                binding.titleText.text = "否则可能导致游戏无法正常安装"
                binding.messageText.text = "（如已关闭，请勾选不再提醒）"
                binding.firstButton.text = "查看教程"
                binding.confirmText.visibility = View.VISIBLE
                binding.confirmText.text = "请关闭纯净模式"
            }
            // Type 4 hides the checkbox too, and saveNoRemindPreference has no key for it anyway.
            4 -> {
                binding.titleText.text = "否则可能导致游戏无法正常安装"
                binding.messageText.text = "（如已关闭，请勾选不再提醒）"
                binding.firstButton.text = "查看教程"
                binding.messageText.visibility = View.GONE
                binding.rightLayout.visibility = View.GONE
                binding.confirmText.visibility = View.VISIBLE
                binding.confirmText.text = "请关闭纯净模式"
            }
        }

        // 绑定点击事件
        binding.contentLayout.setOnClickListener { onCloseClick(it) }
        // Because of setCancelable(false), the back key does not dismiss the dialog, so these
        // clicks are its way out.
        binding.firstButton.setOnClickListener { onFirstButtonClick(it) }
        binding.thirdButton.setOnClickListener { onThirdButtonClick(it) }
        binding.secondButton.setOnClickListener { onSecondButtonClick(it) }
        // Only this layout changes noRemind; the other handlers merely read it.
        binding.rightLayout.setOnClickListener { onCheckboxClick(binding, it) }

        // 设置窗口属性
        setCancelable(false)
        // Stretches the window to full width after setContentView. onWindowAttributesChanged
        // passes the modified attributes back so the window takes them.
        window?.let { win ->
            win.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                onWindowAttributesChanged(this)
            }
        }

        // 发送事件
        org.greenrobot.eventbus.EventBus.getDefault().post(LowAndroidDialogShowEvent())
    }

    /**
     * 关闭弹窗。
     * 勾选不再提醒时，额外保存偏好到 SharedPreferences。
     */
    private fun onCloseClick(view: View) {
        // Saving comes before onClose, and the helper commits synchronously, so a listener reading
        // the key in onClose already sees false.
        saveNoRemindPreference()
        onCloseListener?.onClose()
        dismiss()
    }

    /**
     * 第一个按钮（查看教程）点击：保存不再提醒偏好，回调 onFirstAction 后关闭弹窗。
     */
    private fun onFirstButtonClick(view: View) {
        // Order is save, then onFirstAction with type, then onClose, then dismiss.
        saveNoRemindPreference()
        buttonListener?.onFirstAction(type)
        onCloseListener?.onClose()
        dismiss()
    }

    /**
     * 第三个按钮点击：回调 onThirdAction 后关闭弹窗。
     */
    private fun onThirdButtonClick(view: View) {
        // The preference is not saved here, so a ticked 'no remind' box is discarded on this path.
        buttonListener?.onThirdAction(type)
        onCloseListener?.onClose()
        dismiss()
    }

    /**
     * 第二个按钮点击：回调 onSecondAction 后关闭弹窗。
     */
    private fun onSecondButtonClick(view: View) {
        // Like the third button, this skips saving the preference.
        buttonListener?.onSecondAction(type)
        onCloseListener?.onClose()
        dismiss()
    }

    /**
     * 切换"不再提醒"勾选框的状态，同步更新 UI 图标。
     */
    private fun onCheckboxClick(
        binding: DialogLowAndroidBinding,
        view: View,
    ) {
        // The flag starts false and each click flips it; the icon mirrors the new value.
        noRemind[0] = !noRemind[0]
        if (noRemind[0]) {
            binding.closeIcon.setImageResource(R.drawable.close_selected)
        } else {
            binding.closeIcon.setImageResource(R.drawable.close_unselected)
        }
    }

    /**
     * 如果勾选了"不再提醒"，将偏好写入 SharedPreferences。
     */
    private fun saveNoRemindPreference() {
        // A ticked box with a type other than 1 or 3 writes nothing. Each write builds a new
        // SharedPrefsHelper and stores false under the type's key.
        if (noRemind[0]) {
            when (type) {
                1 -> SharedPrefsHelper(context).putBoolean("show_lowAndroidDialog_miui", false)
                3 -> SharedPrefsHelper(context).putBoolean("show_lowAndroidDialog_harmony", false)
            }
        }
    }

    /**
     * Called after every handled click, just before dismiss.
     */
    interface OnCloseListener {
        fun onClose()
    }

    /**
     * Each action receives the dialog's type, so one listener can serve every warning variant.
     */
    interface ButtonListener {
        fun onFirstAction(type: Int)

        fun onSecondAction(type: Int)

        fun onThirdAction(type: Int)
    }

    companion object
}
