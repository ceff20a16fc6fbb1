/*
 * Shows a centred two-row permission popup. Tapping descriptionText asks easyfloat's
 * PermissionUtils for the floating-window permission. When it is granted, the row is restyled, and
 * after half a second next runs and the popup closes. Tapping titleText opens the system
 * usage-access settings screen. The companion show builds the popup and passes it to
 * CommonDialog.showDialog.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.lxj.xpopup.core.CenterPopupView
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import app.util.ViewUtils
import com.lxj.xpopup.util.XPopupUtils as DisplayUtils
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.DialogGameTimerToolPermissionBinding
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog

/**
 * mDialogPermission is the current state of the float-permission row, and it is updated when a
 * grant comes back.
 */
class GameDialogPermissionPopup(
    val activity: Activity,
    var mDialogPermission: Boolean,
    val title: String,
    val floatPermissionDesc: String,
    val next: () -> Unit,
) : CenterPopupView(activity) {
    /**
     * Stays null until onCreate binds the inflated layout.
     */
    var mDialogGameTimerToolPermissionBinding: DialogGameTimerToolPermissionBinding? = null
    companion object {
        fun show(
            activity: Activity,
            dialogPermission: Boolean,
            title: String,
            floatPermissionDesc: String,
            next: () -> Unit,
        ) {
            CommonDialog.showDialog(
                popupView = GameDialogPermissionPopup(
                    activity,
                    dialogPermission,
                    title,
                    floatPermissionDesc,
                    next
                )
            )
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_game_timer_tool_permission
    }

    /**
     * Lets the popup grow to the full screen width.
     */
    override fun getMaxWidth(): Int {
        return DisplayUtils.getScreenWidth(context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        // Binds the layout already inflated as popupImplView, then fills in the title and
        // description texts.
        val binding = DialogGameTimerToolPermissionBinding.bind(popupImplView)
        binding.cancelText.text = title
        binding.confirmText.text = floatPermissionDesc
        binding.iconImage.setOnClickListener {
            dismiss()
        }
        mDialogGameTimerToolPermissionBinding = binding
        // The second row is always drawn as granted at this point, because datePermission is
        // passed as true; only the first row reflects mDialogPermission.
        updateButtons(binding, mDialogPermission, true)

        binding.descriptionText.setOnClickListener {
            PermissionUtils.requestPermission(activity, object : OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    // A denial leaves the dialog open and the button unchanged.
                    if (isOpen) {
                        mDialogPermission = true
                        updateButtons(binding, mDialogPermission, true)
                        // The granted look stays on screen for 500 ms; then next runs, and only
                        // after it returns is the popup dismissed.
                        Handler(Looper.getMainLooper()).postDelayed({
                            next()
                            dismiss()
                        }, 500)

                    }

                }

            })
        }
        binding.titleText.setOnClickListener {
            // No result is read back from the settings screen, so this row is not restyled when
            // the user returns.
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Styles each row on its own flag. Granted gives a pale tinted background, faded blue text and
     * the label "已授权". Not granted gives a solid blue background, white text and the label "去设置".
     * Both use an 18 corner radius.
     */
    private fun updateButtons(
        binding: DialogGameTimerToolPermissionBinding,
        dialogPermission: Boolean,
        datePermission: Boolean
    ) {

        if (dialogPermission) {
            ViewUtils.setShapeBackground(
                context,
                binding.descriptionText,
                bgColor = Color.parseColor("#1A2969FF"),
                cornerRadius = 18f
            )
            binding.descriptionText.setTextColor(Color.parseColor("#992969FF"))
            binding.descriptionText.text = "已授权"
            binding.descriptionText.isClickable = false
            binding.descriptionText.isClickable = true
        } else {
            ViewUtils.setShapeBackground(
                context,
                binding.descriptionText,
                bgColor = Color.parseColor("#2969FF"),
                cornerRadius = 18f
            )
            binding.descriptionText.setTextColor(Color.parseColor("#FFFFFF"))
            binding.descriptionText.text = "去设置"
        }
        if (datePermission) {
            ViewUtils.setShapeBackground(
                context,
                binding.titleText,
                bgColor = Color.parseColor("#1A2969FF"),
                cornerRadius = 18f
            )
            binding.titleText.setTextColor(Color.parseColor("#992969FF"))
            binding.titleText.text = "已授权"
            // The row's clickability follows its flag, so a granted row stops taking taps here.
            binding.titleText.isClickable = false
        } else {
            ViewUtils.setShapeBackground(
                context,
                binding.titleText,
                bgColor = Color.parseColor("#2969FF"),
                cornerRadius = 18f
            )
            binding.titleText.setTextColor(Color.parseColor("#FFFFFF"))
            binding.titleText.text = "去设置"
            binding.titleText.isClickable = true
        }
    }

}
