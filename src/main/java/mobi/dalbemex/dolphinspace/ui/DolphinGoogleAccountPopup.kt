/*
 * Bottom sheet listing the Google accounts held by GoogleAccountManager, with refresh, add and
 * per-account logout. onCreate binds the views and registers observers on the account LiveData and
 * on the activity lifecycle; onDismiss removes both and drops the binding. Adding an account
 * checks capacity, the app user login and the runtime install, then starts
 * DolphinGoogleLoginCoordinator. The flags loginRunning, loginCompleted, loginLaunched and
 * pendingRefresh follow that login so that the first finished load after a resume reports its
 * outcome. A loading overlay covers the login preparation, and when onReady is given the sheet
 * calls it and closes at the first non-empty account list.
 */
package mobi.dalbemex.dolphinspace.ui

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import dolphin.runtime.InstallState
import dolphin.runtime.RuntimeInstaller
import dolphin.telemetry.EventReporter
import app.util.UserManager
import dratalor.account.DrataLorAccountSnapshot as SpaceAccountSnapshot
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemDolphinGoogleAccountBinding
import mobi.welrano.accelerator.databinding.SheetDolphinGoogleAccountBinding
import mobi.welrano.accelerator.dolphinspace.account.DolphinGoogleLoginCoordinator
import mobi.welrano.accelerator.dolphinspace.account.GoogleAccountManager
import mobi.welrano.accelerator.dolphinspace.account.DolphinGoogleAccountState as GoogleAccountState
import mobi.welrano.accelerator.dolphinspace.account.LoginFailureReason
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog

/**
 * Google 账号列表 bottom sheet 控制器。
 */
class DolphinGoogleAccountPopup(
    private val activity: FragmentActivity,
    private val onReady: (() -> Unit)?
) : BottomPopupView(activity) {

    private val accounts by lazy { GoogleAccountManager.getInstance() }
    private val runtime by lazy { RuntimeInstaller.getInstance() }
    /**
     * Obtained lazily for this activity; onDismiss and onDestroy only touch it while a login is
     * running.
     */
    private val googleLogin by lazy { DolphinGoogleLoginCoordinator.obtain(activity) }
    private val googleLoginLoading by lazy { DolphinGoogleLoginLoading(activity) }

    /**
     * Non-null only from onCreate to onDismiss; requireBinding throws outside that window.
     */
    private var binding: SheetDolphinGoogleAccountBinding? = null
    private val requireBinding: SheetDolphinGoogleAccountBinding
        get() = requireNotNull(binding)

    private var readyNotified = false
    /**
     * Set when the coordinator reports the launch; together with pendingRefresh it decides when
     * renderState reports a result.
     */
    private var loginLaunched = false
    private var pendingRefresh = false
    /**
     * Account count taken just before a login starts, used as the baseline when judging its
     * result.
     */
    private var accountCount = 0
    /**
     * loginRunning means the coordinator was started and not yet stopped; loginCompleted means its
     * launch callback arrived, after which dismissing no longer stops it.
     */
    private var loginRunning = false
    private var loginCompleted = false
    private var googleLoginPreparing = false
    /**
     * Guards callbacks that arrive after the sheet is dismissed.
     */
    private var attached = false

    override fun getImplLayoutId(): Int = R.layout.sheet_dolphin_google_account

    override fun onCreate() {
        super.onCreate()
        attached = true
        binding = SheetDolphinGoogleAccountBinding.bind(popupImplView)
        requireBinding.closeButton.setOnClickListener { dismiss() }
        // Calls the manager directly, so this refresh never sets pendingRefresh and never triggers
        // result reporting.
        requireBinding.refreshButton.setOnClickListener { accounts.refreshAccounts() }
        requireBinding.addButton.setOnClickListener { startGoogleLogin() }
        accounts.accountState.observe(activity, accountsObserver)
        activity.lifecycle.addObserver(activityObserver)
        accounts.refreshAccounts()
    }

    override fun onDismiss() {
        setGoogleLoginPreparing(false)
        // Only a login that started but never reported its launch is stopped here.
        if (loginRunning && !loginCompleted) {
            googleLogin.stop("account_popup_dismissed_before_launch")
        }
        loginRunning = false
        attached = false
        accounts.accountState.removeObserver(accountsObserver)
        activity.lifecycle.removeObserver(activityObserver)
        binding = null
        super.onDismiss()
    }

    private val accountsObserver = Observer<GoogleAccountState> { state ->
        renderState(state)
    }

    private val activityObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // Every resume refreshes the list; after a launched login, this refresh is the one
            // whose result gets reported.
            refreshAccounts()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            setGoogleLoginPreparing(false)
            if (loginRunning) {
                // The coordinator is told its host is gone only while a login is running.
                googleLogin.onHostDestroyed()
            }
            loginRunning = false
        }
    }

    private fun refreshAccounts() {
        if (!attached) return
        if (loginLaunched) {
            // Marks that the next completed load follows a launched login.
            pendingRefresh = true
        }
        accounts.refreshAccounts()
    }

    private fun renderState(state: GoogleAccountState) {
        val b = requireBinding
        b.loadingView.isVisible = state.loading
        b.errorView.isVisible = state.errorMessage.isNotBlank()
        b.tipText.setText(R.string.account_google_region_tip)

        // Rows are rebuilt from scratch on every render.
        b.accountContainer.removeAllViews()
        state.accounts.forEachIndexed { index, account ->
            val row = createAccountRow(account)
            // Inflating with attachToRoot false normally gives container-typed params; otherwise a
            // full-width row of 76 dp is used.
            val params = row.layoutParams as? LinearLayout.LayoutParams
                ?: LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(76)
                )
            // Adds an 8 dp gap between rows and none above the first.
            params.topMargin = if (index == 0) 0 else dpToPx(8)
            b.accountContainer.addView(row, params)
        }

        // The empty view shows only when the list is not loading, has no error and has no
        // accounts.
        b.emptyView.isVisible = !state.loading && state.errorMessage.isBlank() && state.accounts.isEmpty()

        b.addText.setText(
            if (state.isFull) R.string.account_google_full else R.string.account_google_add
        )
        b.addButton.contentDescription = b.addText.text
        b.addButton.isEnabled = !state.isFull
        b.addButton.setBackgroundResource(
            if (state.isFull) R.drawable.shape_dolphin_account_add_disabled
            else R.drawable.shape_dolphin_account_add
        )
        b.addText.setTextColor(
            ContextCompat.getColor(
                activity,
                if (state.isFull) R.color.dolphin_text_disabled else R.color.dolphin_accent
            )
        )
        b.addIcon.isVisible = !state.isFull
        val textParams = b.addText.layoutParams as LinearLayout.LayoutParams
        // The text margin drops to 0 when the icon is hidden in the full state.
        textParams.marginStart = if (state.isFull) 0 else dpToPx(8)
        b.addText.layoutParams = textParams

        // Reports once per login, because reportLoginResult clears loginLaunched and
        // pendingRefresh.
        if (loginLaunched && pendingRefresh && !state.loading) {
            val r = resolveLoginResult(accountCount, state)
            reportLoginResult(r.result, r.errorCode)
        }

        // Fires once, at the first non-empty list, then calls dismiss() as the close button does.
        if (!readyNotified && onReady != null && state.accounts.isNotEmpty()) {
            readyNotified = true
            onReady.invoke()
            dismiss()
        }
    }

    private fun reportLoginResult(result: String, errorCode: String?) {
        // Resets all login tracking so the next login starts clean, stopping the coordinator if it
        // is still running.
        loginLaunched = false
        pendingRefresh = false
        if (loginRunning) {
            googleLogin.stop("account_login_result")
        }
        loginRunning = false
        loginCompleted = false
        EventReporter.logStage(
            operation = "google_login",
            stage = "account",
            result = result,
            errorCode = errorCode.orEmpty()
        )
    }

    private fun startGoogleLogin() {
        // With no state yet, a default state is used, which passes the full check as not full.
        val state = accounts.accountState.value ?: GoogleAccountState()
        if (state.isFull) {
            ToastUtils.showShort(R.string.account_google_full)
            return
        }
        // Stops here when the app user check returns false.
        if (!UserManager.checkLoginOrRedirect(true)) return
        val installState = runtime.stateSource.value?.state
        if (installState != InstallState.INSTALLED) {
            ToastUtils.showShort("请先安装空间运行库")
            // Without the runtime installed, the sheet closes first and the install popup opens
            // only after that.
            dismissWith { runInstall() }
            return
        }
        launchGoogleLogin()
    }

    private fun runInstall() {
        runtime.showPopup(activity)
    }

    private fun launchGoogleLogin() {
        // Baseline is 0 when there is no state yet.
        accountCount = accounts.accountState.value?.accounts?.size ?: 0
        setGoogleLoginPreparing(true)
        // start returns false when it declines; the toast then reports that a login is already in
        // progress. Both callbacks are moved to the UI thread.
        if (googleLogin.start(
                {},
                onLaunched = { activity.runOnUiThread { onLoginStarted() } },
                onFailure = { failure ->
                    activity.runOnUiThread { handleLoginFailure(failure) }
                }
            )
        ) {
            loginRunning = true
            // loginCompleted stays false until onLaunched arrives, so dismissing before that stops
            // the login.
            loginCompleted = false
        } else {
            setGoogleLoginPreparing(false)
            ToastUtils.showShort("Google 登录正在进行中")
        }
    }

    private fun onLoginStarted() {
        setGoogleLoginPreparing(false)
        // The overlay is hidden even after dismissal, but the flags are left alone once the sheet
        // is detached.
        if (!attached) return
        loginRunning = true
        loginCompleted = true
        loginLaunched = true
        pendingRefresh = false
        EventReporter.logStage(operation = "google_login", stage = "account", result = "start")
    }

    private fun handleLoginFailure(failure: LoginFailureReason) {
        setGoogleLoginPreparing(false)
        if (!attached) return
        loginRunning = false
        loginCompleted = false
        ToastUtils.showShort("Google 登录准备失败，请稍后重试")
        // A failure is reported at once, with the reason name as the error code, without waiting
        // for a refresh.
        reportLoginResult("failure", failure.name)
    }

    private fun confirmLogout(accountId: String, email: String) {
        CommonDialog.showDialog(
            CommonDialog(
                message = SpannableString("退出后会从空间账号列表中移除该账号；\n需要再次使用时，可重新添加并登录。"),
                titleString = "确认退出${email}？",
                btnDisableString = "取消",
                btnConfirmString = "确认退出",
                confirmCallback = { _ -> removeAccount(accountId) },
                activity = activity
            ),
            tag = "dolphin_google_logout",
            activity = activity
        )
    }

    private fun removeAccount(accountId: String) {
        // The result callback is moved to the UI thread, and the toast is shown only if the sheet
        // is still attached.
        accounts.logout(accountId) { result ->
            activity.runOnUiThread {
                if (attached) {
                    ToastUtils.showShort(
                        if (result.isSuccess) "退出成功" else activity.getString(R.string.account_logout_failed)
                    )
                }
            }
        }
    }

    private fun createAccountRow(account: SpaceAccountSnapshot): View {
        val row = ItemDolphinGoogleAccountBinding.inflate(
            activity.layoutInflater,
            requireBinding.accountContainer,
            false
        )
        val email = account.accountId
        // Shows the first character after trimming, uppercased, e.g. " bob@x" gives "B"; an empty
        // id gives an empty avatar.
        row.avatarText.text = email.trim().firstOrNull()?.uppercaseChar()?.toString().orEmpty()
        row.accountText.text = email
        row.logoutButton.setOnClickListener { confirmLogout(account.accountId, email) }
        return row.root
    }

    /**
     * Drives the overlay through this one entry point so that it tracks the login's preparation
     * phase.
     */
    private fun setGoogleLoginPreparing(preparing: Boolean) {
        // Guard so show/dismiss run once per change, since onDismiss(), onDestroy and the callbacks all
        // reset it.
        if (googleLoginPreparing == preparing) return
        googleLoginPreparing = preparing
        if (preparing) {
            googleLoginLoading.show()
        } else {
            googleLoginLoading.dismiss()
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates instead of rounding, e.g. 76 dp at density 2.625 gives 199.5, which becomes
        // 199.
        return (dp * resources.displayMetrics.density).toInt()
    }

    companion object {
        /**
         * Builds and shows the sheet immediately; back and outside touches close it. The view is
         * returned to the caller.
         */
        fun create(activity: FragmentActivity, onReady: (() -> Unit)? = null): DolphinGoogleAccountPopup {
            val view = DolphinGoogleAccountPopup(activity, onReady)
            XPopup.Builder(activity)
                .shadowBgColor(ContextCompat.getColor(activity, R.color.black30))
                .hasShadowBg(true)
                .navigationBarColor(ContextCompat.getColor(activity, R.color.white))
                .r(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(view)
                .show()
            return view
        }
    }
}
