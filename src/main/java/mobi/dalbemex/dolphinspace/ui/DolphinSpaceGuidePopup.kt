/*
 * Shows a centered guide dialog until the user completes it, and records completion as a boolean
 * in KeyValueStore. show registers the dialog with CommonDialog under TAG, with back press and
 * outside touch disabled, so the two buttons are the only way to close it. Confirm marks the guide
 * completed and closes it. Login does the same only when the runtime install call returns true;
 * otherwise it shows a toast and the dialog stays open.
 */
package mobi.dalbemex.dolphinspace.ui

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import dolphin.runtime.RuntimeInstaller
import app.storage.KeyValueStore
import app.util.DensityUtils
import app.util.DeviceUtils
import device.util.ScreenHelper as ScreenUtils

class DolphinSpaceGuidePopup(
    private val activity: Activity,
) : CenterPopupView(activity) {

    companion object {
        const val TAG = "dolphin_space_first_guide"
        private const val KEY_COMPLETED = "dolphin_space_guide_completed_device"

        fun isGuideCompleted(): Boolean {
            return KeyValueStore.get(KEY_COMPLETED, false)
        }

        private fun completeGuide() {
            KeyValueStore.put(KEY_COMPLETED, true)
        }

        fun show(activity: Activity) {
            CommonDialog.showDialog(
                DolphinSpaceGuidePopup(activity),
                TAG,
                dismissOnBackPressed = false,
                canceledOnTouchOutside = false,
                activity = activity,
            )
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_dolphin_space_guide

    /**
     * Tablets get a fixed 311dp width, and phones get the screen width minus 22dp; for example, a
     * 360dp-wide phone gives 338dp.
     */
    override fun getMaxWidth(): Int {
        return if (DeviceUtils.isTablet()) DensityUtils.dpToPx(311f) else ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(22f)
    }

    override fun onCreate() {
        super.onCreate()
        // The !! requires the layout to contain both ids; if one is missing, onCreate throws.
        findViewById<View>(R.id.tvConfirm)!!.setOnClickListener {
            completeGuide()
            dismiss()
        }
        findViewById<View>(R.id.tvLogin)!!.setOnClickListener {
            if (RuntimeInstaller.getCurrentInstance().install()) {
                completeGuide()
                dismiss()
            } else {
                ToastUtils.showShort(R.string.dolphin_space_google_unable_login)
            }
        }
    }
}
