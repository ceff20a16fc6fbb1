/*
 * Shows a failure dialog whenever the state manager's prompt LiveData holds a prompt, and closes
 * it by tag when the prompt becomes null. Observation is bound to the activity's lifecycle, so the
 * observer is removed when the activity is destroyed. The dialog ignores back presses and outside
 * touches. The user must choose continue or stop, and each choice reports back through
 * confirmPrompt with the same prompt object.
 */
@file:JvmName("DolphinCertificateDialogs")

package mobi.dalbemex.dolphinspace.ui

import android.text.SpannableString
import android.view.View
import androidx.fragment.app.FragmentActivity
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog

object DolphinCertificateDialogs {
    fun observeCertificatePrompt(
        activity: FragmentActivity,
        repository: DolphinSpaceStateManager = DolphinSpaceStateManager.getInstance()
    ) {
        repository.promptLiveData.observe(activity) { prompt ->
            if (prompt == null) {
                // Uses the same tag as showDialog below, so a cleared prompt closes a dialog that
                // is still open.
                CommonDialog.dismissByTag("dolphin_certificate_load_failure")
                return@observe
            }
            // A finishing or destroyed activity cannot host a dialog, so nothing is shown and no
            // choice is reported for this prompt.
            if (activity.isFinishing || activity.isDestroyed) {
                return@observe
            }
            CommonDialog.showDialog(
                popupView = CommonDialog(
                    message = SpannableString(
                        activity.getString(R.string.dolphin_certificate_load_failure_message)
                    ),
                    titleString = activity.getString(R.string.dolphin_certificate_load_failure_title),
                    btnConfirmString = activity.getString(
                        R.string.dolphin_certificate_continue_launch
                    ),
                    btnDisableString = activity.getString(
                        R.string.dolphin_certificate_stop_launch
                    ),
                    confirmCallback = View.OnClickListener {
                        // true continues the launch and false stops it; the captured prompt tells
                        // the manager which request is being answered.
                        repository.confirmPrompt(prompt, true)
                    },
                    disableCallback = View.OnClickListener {
                        repository.confirmPrompt(prompt, false)
                    },
                    activity = activity
                ),
                tag = "dolphin_certificate_load_failure",
                dismissOnBackPressed = false,
                canceledOnTouchOutside = false,
                activity = activity
            )
        }
    }
}
