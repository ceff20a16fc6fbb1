/*
 * Start-up screen. It hands any shared-file intent to ShareFileTools before the base onCreate
 * runs, and finishes itself when it was launched from the launcher on top of an existing task. It
 * then observes two SplashViewModel streams: readiness starts MainActivity and finishes this
 * screen unless skipFinish is set, and a positive priority shows an upgrade dialog that cannot be
 * dismissed. The hot-update check starts only after both observers are registered, and the
 * dialog's confirm button runs that check again.
 */
package mobi.welrano.accelerator.v

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ActivityUtils
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivitySplashBinding
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.tool.shareFile.ShareFileTools
import mobi.welrano.accelerator.vm.SplashViewModel
import app.util.StringUtils

open class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>() {
    private val mainActivityClass: Class<out Activity> = MainActivity::class.java
    /**
     * Public and mutable so other code can keep the splash alive after MainActivity has been
     * started.
     */
    var skipFinish: Boolean = false

    override val binding: ActivitySplashBinding by lazy { ActivitySplashBinding.inflate(layoutInflater) }
    override val viewModel: SplashViewModel by lazy { ViewModelProvider(this).get(SplashViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the incoming intent is handled even when this instance
        // finishes right after.
        ShareFileTools.handleIntent(this, intent)
        super.onCreate(savedInstanceState)
        // Finish when launched from the launcher on top of an already existing task
        if (!isTaskRoot && intent != null && intent.hasCategory("android.intent.category.LAUNCHER") &&
            intent.action != null && !StringUtils.isEmpty(intent.action) &&
            "android.intent.action.MAIN" == intent.action
        ) {
            finish()
        }
    }

    override fun observePageState() {
        super.observePageState()
        viewModel.splashFinishedLiveData.observe(this) { ready ->
            navigateToMain(this, ready)
        }
        viewModel.skipCountLiveData.observe(this) { priority ->
            showUpdateDialog(this, priority)
        }
        // Started after both observers are attached, so the first values the check emits are not
        // missed.
        viewModel.checkHotUpdate(this)
    }

    companion object {
        private fun navigateToMain(activity: SplashActivity, ready: Boolean) {
            if (!ready) {
                return
            }
            ActivityUtils.startActivity(MainActivity::class.java)
            if (!activity.skipFinish) {
                activity.finish()
            }
        }

        private fun showUpdateDialog(activity: SplashActivity, priority: Int) {
            // A priority of zero or less means no upgrade notice, and nothing is shown.
            if (priority <= 0) {
                return
            }
            val dialog = CommonDialog(
                SpannableString(activity.getString(R.string.dialog_notice_server_upgrade_tips)),
                btnDisableString = activity.getString(R.string.negative_button),
                btnConfirmString = activity.getString(R.string.dialog_btn_confirm),
                disableCallback = View.OnClickListener { onExitClick(activity, it) },
                confirmCallback = View.OnClickListener { onConfirmClick(activity, it) },
                activity = activity
            )
            // Touching outside the dialog or pressing back does not dismiss it, so the user must
            // either exit or retry.
            CommonDialog.showDialog(dialog, canceledOnTouchOutside = false, dismissOnBackPressed = false)
        }

        private fun onExitClick(activity: SplashActivity, view: View) {
            activity.finish()
        }

        private fun onConfirmClick(activity: SplashActivity, view: View) {
            // Runs the check again, which may emit a new readiness or priority value to the
            // observers above.
            activity.viewModel.checkHotUpdate(activity)
        }
    }
}
