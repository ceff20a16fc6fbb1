/*
 * Routes a tap on a Dolphin space game's action button to the matching step: a login redirect,
 * restoring a running acceleration, controlling the download task, choosing import or deploy, or a
 * gated acceleration start. Download paths go through refetchDetail, which fetches a fresh
 * download detail and then checks membership limits and mobile data before startDownloadOrReplace
 * starts or replaces the task. Acceleration paths go through gateAcceleration, which may open a
 * runtime, install or Google guide dialog instead. The Google login flow spans several callbacks:
 * startGoogleLogin registers observers, onLoginLaunched arms loginStarted, the host's next
 * onResume refreshes accounts, and accountObserver resolves the result and continues with zone
 * selection or acceleration. Every exit from that flow goes through reset, which clears the shared
 * flags and unregisters both observers.
 */
package mobi.dalbemex.dolphinspace.ui

import android.text.SpannableString
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import dolphin.runtime.InstallState
import dolphin.runtime.RuntimeInstaller
import dolphin.telemetry.EventReporter
import app.download.GameInstallAction
import app.download.TaskState
import app.util.AppDialogs
import app.util.PageRouter
import app.util.SupportChatHelper
import app.util.UserManager
import app.accel.AccelerationChecks
import app.storage.KeyValueStore
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.dolphinspace.account.DolphinGoogleLoginCoordinator
import mobi.welrano.accelerator.dolphinspace.account.GoogleAccountManager
import mobi.welrano.accelerator.dolphinspace.account.DolphinGoogleAccountState as GoogleAccountState
import mobi.welrano.accelerator.dolphinspace.account.LoginFailureReason
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.model.DownloadDetail
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import com.lxj.xpopup.interfaces.SimpleCallback as PopupCallback
import app.download3.DolphinGameInstaller
import app.download3.DownloadRefreshToken
import app.download3.ExpiredDownloadException
import app.download3.HostImporter
import app.dolphin.AccelerationState
import app.dolphin.DolphinGameState
import app.dolphin.findZoneInfo
import app.space.DolphinResult
import app.space.DownloadDetailRepository

/**
 * Holds per-screen login flow state, so each instance belongs to one activity. sourcePage only
 * selects event names and source labels. Every collaborator defaults to a shared instance or a
 * freshly built repository.
 */
internal class DolphinGameActionController(
    private val activity: FragmentActivity,
    private val sourcePage: String,
    private val downloads: DolphinGameInstaller = DolphinGameInstaller.getInstance(),
    private val imports: HostImporter = HostImporter.getInstance(),
    private val packageRemote: DownloadDetailRepository = DownloadDetailRepository(),
    private val runtime: RuntimeInstaller = RuntimeInstaller.getInstance(),
    private val repository: DolphinSpaceStateManager = DolphinSpaceStateManager.getInstance(),
    private val accounts: GoogleAccountManager = GoogleAccountManager.getInstance()
) {
    /**
     * Mirrors whether loadingView is currently shown, so setLoadingState only calls show or
     * dismiss when the wanted state actually changes.
     */
    private var loadingVisible = false
    /**
     * Game whose Google login flow is active. Non-null means the flow owns the registered
     * observers, and startGoogleLogin refuses to begin a second flow while it is set.
     */
    private var pendingState: DolphinGameState? = null
    /**
     * Set once the coordinator reports that login launched. It is consumed by the next
     * resumeAfterAuth, so only the first resume after launch refreshes accounts.
     */
    private var loginStarted = false
    /**
     * Gate for accountObserver. Without it, the value LiveData replays right after observe would
     * end the flow before the user has logged in.
     */
    private var awaitingAccountState = false
    /**
     * Number of accounts captured just before login starts. It is passed to resolveLoginResult
     * together with the refreshed state.
     */
    private var accountGroupCount = 0
    private var observing = false
    private var googleLoginInProgress = false
    /**
     * Remembers whether a successful login should continue with zone selection rather than
     * acceleration. reset clears it.
     */
    private var resumeZoneSelection = false
    /**
     * Ignores updates while no refresh is awaited or while the state is still loading. It finishes
     * the flow once, because reset clears awaitingAccountState and pendingState.
     */
    private val accountObserver = Observer<GoogleAccountState> { state ->
        if (!awaitingAccountState || state.loading) return@Observer
        val currentState = pendingState ?: return@Observer
        val resolved = resolveLoginResult(accountGroupCount, state)
        // Read before reset, which sets resumeZoneSelection back to false.
        val shouldSelectZone = resumeZoneSelection
        // Stops the coordinator only if start succeeded. The flag is cleared by reset on the next
        // line.
        if (googleLoginInProgress) googleCoordinator.stop("game_login_result")
        reset()
        reportGoogleLogin(currentState, resolved.result, resolved.errorCode)
        // Any result other than "success" ends the flow after reporting, with no further action.
        if (resolved.result == "success") {
            DolphinGameTaskUtils.runZoneOrAcceleration(shouldSelectZone, { checkZoneAccess(currentState) }, { gateAcceleration(currentState) })
        }
    }

    /**
     * Lazy, so no coordinator or loading view is created until a Google login is first attempted.
     */
    private val googleCoordinator by lazy { DolphinGoogleLoginCoordinator.obtain(activity) }
    private val loadingView by lazy { DolphinGoogleLoginLoading(activity) }
    /**
     * Registered only while a login flow is active. onResume fires when the user comes back from
     * the login screen.
     */
    private val googleLoginLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) = resumeAfterAuth()
        override fun onDestroy(owner: LifecycleOwner) {
            // Captured before reset nulls it, so a login cut short by destroying the host is still
            // reported as a HOST_DESTROYED failure.
            val currentState = pendingState
            if (googleLoginInProgress) googleCoordinator.onHostDestroyed()
            reset()
            if (currentState != null) reportGoogleLogin(currentState, "failure", "HOST_DESTROYED")
        }
    }

    init {
        // Starts observing certificate prompts as soon as the controller is constructed,
        // independent of any tap.
        DolphinCertificateDialogs.observeCertificatePrompt(activity, repository)
    }

    /**
     * Checks run in a fixed order: logged-out users are redirected, an accelerated game restores
     * its acceleration, an active task state decides next, and primaryAction is used only when no
     * task state matched.
     */
    fun onGameAction(state: DolphinGameState) {
        if (DolphinGameTaskUtils.isLoggedOut(UserManager.isLoggedIn())) {
            UserManager.checkLoginOrRedirect(true)
            return
        }
        // An accelerated game ignores its task state. If restoring fails, a toast is shown and
        // nothing else happens.
        if (state.accelerationState == AccelerationState.ACCELERATED) {
            // gameId is converted with toInt, which throws NumberFormatException for a non-numeric
            // id. buildGame does the same.
            if (!PageRouter.restoreCurrentAcceleration(state.definition.key.gameId.toInt(), buildGame(state), true)) {
                ToastUtils.showShort("当前加速已结束，请刷新后重试")
            }
            return
        }
        when (state.task.state) {
            // A tap on a running or waiting task cancels it rather than pausing it.
            TaskState.RUNNING, TaskState.WAITING -> downloads.cancelDownload(state.definition.key)
            TaskState.PAUSED -> checkNetworkThen(null) { downloads.resumeTask(state.definition.key) }
            TaskState.FAILED -> handleFailedDownload(state)
            TaskState.READY_TO_INSTALL -> downloads.tryInstall(state.definition.key)
            // Taps during verification or installation are ignored.
            TaskState.VERIFYING, TaskState.INSTALLING -> Unit
            else -> when (state.primaryAction) {
                // isUpdate is true only for UPDATE. restart is false, so no refresh token is
                // required.
                GameInstallAction.DOWNLOAD, GameInstallAction.UPDATE -> refetchDetail(state, state.primaryAction == GameInstallAction.UPDATE, false)
                GameInstallAction.IMPORT -> handleDeploymentMethod(state)
                GameInstallAction.ACCELERATE -> gateAcceleration(state)
                else -> Unit
            }
        }
    }

    /**
     * Runs on every resume while observers are registered, but it only acts on the first resume
     * after launch. It hands off to accountObserver by arming awaitingAccountState before
     * refreshing.
     */
    private fun resumeAfterAuth() {
        if (pendingState == null) return
        if (loginStarted) {
            loginStarted = false
            awaitingAccountState = true
            accounts.refreshAccounts()
        }
    }

    /**
     * afterLoginOnly is stored in resumeZoneSelection. showGoogleGuideDialog passes its own
     * resumeZoneSelection here, not its afterLoginOnly argument.
     */
    private fun startGoogleLogin(state: DolphinGameState, afterLoginOnly: Boolean) {
        // Only one flow at a time. A tap during an active flow does nothing, and no toast is
        // shown.
        if (pendingState != null) return
        pendingState = state
        resumeZoneSelection = afterLoginOnly
        registerObservers()
        // Snapshot taken after registering the observer but before login starts. When no state is
        // loaded yet, it counts as 0.
        accountGroupCount = accounts.accountState.value?.accounts?.size ?: 0
        setLoadingState(true)
        // Both callbacks are posted to the UI thread, so the flow fields are read and written only
        // on the main thread.
        val started = googleCoordinator.start(
            onLaunched = { activity.runOnUiThread { onLoginLaunched() } },
            onFailure = { activity.runOnUiThread { onLoginPrepareFailed(it) } }
        )
        // When start returns false, the flow is unwound at once, with a toast and a
        // LOGIN_IN_PROGRESS failure report.
        if (started) googleLoginInProgress = true
        else {
            // Read before reset clears it.
            val currentState = pendingState
            setLoadingState(false)
            reset()
            ToastUtils.showShort("Google 登录正在进行中")
            if (currentState != null) reportGoogleLogin(currentState, "failure", "LOGIN_IN_PROGRESS")
        }
    }

    private fun onLoginLaunched() {
        setLoadingState(false)
        // If the flow was already reset or the activity is finishing, the launch is ignored.
        // loginStarted then stays false and no resume refresh happens.
        if (pendingState == null || !isActivityAlive()) return
        googleLoginInProgress = true
        loginStarted = true
        EventReporter.logStage("google_login", "account", "start")
    }

    private fun onLoginPrepareFailed(reason: LoginFailureReason) {
        setLoadingState(false)
        // A late failure after reset only hides the loading view and reports nothing.
        val currentState = pendingState ?: return
        // Cleared before reset so the coordinator is not stopped again for a start that never
        // launched.
        googleLoginInProgress = false
        reset()
        ToastUtils.showShort("Google 登录准备失败，请稍后重试")
        reportGoogleLogin(currentState, "failure", reason.name)
    }

    private fun startFullImport(state: DolphinGameState, sourceLabel: String) {
        EventReporter.reportClick("Full_Import", state.definition.key.gameId, sourceLabel, mapOf("game_name" to state.definition.name, "download_type" to "资源导入"))
        // A false return from startImport shows a toast and starts no second import.
        if (!imports.startImport(state.definition)) {
            ToastUtils.showShort("游戏正在导入")
        }
    }

    private fun startFullDeploy(state: DolphinGameState) {
        EventReporter.reportClick("DeployBrand_New", state.definition.key.gameId, fields = mapOf("game_name" to state.definition.name, "download_type" to "全新部署"))
        // Deploying reuses the normal download path, and the update flag follows updateAvailable.
        refetchDetail(state, state.updateAvailable, false)
    }

    /**
     * On the restart path the fetch is tied to the current installing task. If getInstallingTask
     * yields no token, the whole function returns without fetching. The fetched result is dropped
     * if the activity died, the user logged out, or isTokenReady no longer holds for that token.
     */
    private fun refetchDetail(state: DolphinGameState, isUpdate: Boolean, restart: Boolean) {
        val token = if (restart) downloads.getInstallingTask(state.definition.key, state.task) ?: return else null
        packageRemote.fetchDownloadDetail(state.definition.key.gameId) { result ->
            activity.runOnUiThread {
                if (!isActivityAlive() || !UserManager.isLoggedIn()) return@runOnUiThread
                // token is non-null whenever restart is true, because the line above returned
                // otherwise.
                if (restart && !downloads.isTokenReady(requireNotNull(token))) return@runOnUiThread
                when (result) {
                    is DolphinResult.Success -> {
                        val detail = result.value
                        // A config-limited detail shows the membership dialog instead of
                        // downloading.
                        if (DolphinGameTaskUtils.isConfigLimited(detail)) {
                            AppDialogs.showVipJoinDialog("此功能针对付费会员开放，开通后即可下载该游戏", activity)
                        } else {
                            // The file size from the detail is passed so the mobile data prompt
                            // can show it.
                            checkNetworkThen(detail.game_file_size) { startDownloadOrReplace(restart, state, detail, isUpdate, token) }
                        }
                    }
                    is DolphinResult.Failure -> {
                        // When diagnosticMessage is blank, capability is reported instead. The
                        // HTTP code goes into the extra context.
                        reportDownloadFailure(state, "download_detail", result.code, result.diagnosticMessage.ifBlank { result.capability }, mapOf("http_code" to result.httpCode))
                        ToastUtils.showShort(R.string.dolphin_space_game_download_failed)
                    }
                }
            }
        }
    }

    /**
     * Replacement runs asynchronously through prepareDownload with the refresh token. A fresh
     * start calls startDownload, whose returned Result is checked right away.
     */
    private fun startDownloadOrReplace(restart: Boolean, state: DolphinGameState, detail: DownloadDetail, isUpdate: Boolean, token: DownloadRefreshToken?) {
        if (restart) {
            downloads.prepareDownload(state.definition, detail, isUpdate, requireNotNull(token)) { result ->
                activity.runOnUiThread {
                    if (!isActivityAlive()) return@runOnUiThread
                    val failure = result.exceptionOrNull()
                    // An ExpiredDownloadException failure and a success both stay silent. Every
                    // other exception is reported and shown as a toast.
                    if (failure !is ExpiredDownloadException && failure != null) {
                        reportDownloadFailure(state, "replace_failed_download", failure.javaClass.simpleName, failure.message)
                        ToastUtils.showShort(R.string.dolphin_space_game_download_failed)
                    }
                }
            }
        } else {
            downloads.startDownload(state.definition, detail, isUpdate).onFailure {
                reportDownloadFailure(state, "start_download", it.javaClass.simpleName, it.message)
                ToastUtils.showShort(R.string.dolphin_space_game_download_failed)
            }
        }
    }

    /**
     * requestSpeedRestart is forwarded both to the restart check and to the acceleration page.
     */
    private fun accelerateGame(state: DolphinGameState, requestSpeedRestart: Boolean = false) {
        // The stored skip flag short-circuits before the activity check, so skipAcceleration runs
        // even if the activity is finishing.
        if (KeyValueStore.getBoolean("KeySkipDolphinSpaceAcceleration", false)) {
            repository.skipAcceleration(state.definition.key)
            return
        }
        if (!isActivityAlive()) return
        val game = buildGame(state)
        // The event name depends only on whether sourcePage is "space_game_detail".
        EventReporter.reportClick(if (sourcePage == "space_game_detail") "gamepage_acc_click" else "homepage_acc_click", state.definition.key.gameId, fields = mapOf(
            "game_name" to state.definition.name,
            "package_name" to state.definition.key.packageName,
            "is_virtual_game" to true
        ))
        // A null selection, such as a dismissed zone popup, does nothing. A selection stores the
        // zone, marks the game as starting when needsRestart says so, and opens the acceleration
        // page.
        fun jump(selected: GameListBean.Game?) {
            selected?.let {
                repository.setGameZone(state.definition.key, it)
                if (AccelerationChecks.needsRestart(state.accelerationState, requestSpeedRestart)) repository.markStarting(state.definition.key)
                PageRouter.jumpToAccelerate(it, isSpaceAcceleration = true, forceRestartAcceleration = requestSpeedRestart)
            }
        }
        // A zone popup is shown only for a multi-zone game that has no selected zone yet.
        // Otherwise the built game is used directly.
        if (game.isMultiZoneServiceGame() && game.selectZoneInfo == null) AppDialogs.showAccAreaSelectPopup(activity, game, false) { jump(it) } else jump(game)
    }

    /**
     * Gathers login, membership, runtime, install and Google account facts into one gate input,
     * then acts on the decision. googlePolicyHandled is true only when called from
     * selectZoneThenAccelerate.
     */
    private fun gateAcceleration(state: DolphinGameState, googlePolicyHandled: Boolean = false, forceRestartAcceleration: Boolean = false) {
        val runtimeReady = if (state.definition.requiresRuntimeCheck) {
            // When the installer has no state value yet, the runtime counts as not ready.
            runtime.stateSource.value?.state == InstallState.INSTALLED
        } else {
            true
        }
        val decision = DolphinAccelerationGate.resolve(DolphinAccelerationGateInput(
            UserManager.isLoggedIn(),
            UserManager.isNotNormalUser(),
            state.definition.trialGameType,
            runtimeReady,
            state.installedInSpace,
            state.definition.googlePolicy,
            accounts.accountState.value?.accounts?.isNotEmpty() == true,
            googlePolicyHandled
        ))
        when (decision) {
            // MEMBERSHIP_REQUIRED takes the same path as ALLOWED here.
            DolphinAccessState.ALLOWED, DolphinAccessState.MEMBERSHIP_REQUIRED -> accelerateGame(state, forceRestartAcceleration)
            DolphinAccessState.GOOGLE_GUIDE -> showGoogleGuideDialog(state, false)
            // Passing true removes the skip button, so the user must either log in or cancel.
            DolphinAccessState.GOOGLE_REQUIRED -> showGoogleGuideDialog(state, true)
            DolphinAccessState.GOOGLE_CONFIG_INVALID -> {
                repository.reportEnvironmentError(state.definition.key, "GOOGLE_CONFIG_INVALID", "Google 登录配置异常")
                ToastUtils.showShort("Google 登录配置异常，请稍后重试")
            }
            DolphinAccessState.LOGIN_REQUIRED -> { repository.reportEnvironmentError(state.definition.key, "LOGIN_REQUIRED", "请先登录"); UserManager.checkLoginOrRedirect(true) }
            DolphinAccessState.RUNTIME_REQUIRED -> {
                repository.reportEnvironmentError(state.definition.key, "RUNTIME_REQUIRED", "请先安装空间运行库")
                // Confirming shows the runtime popup and starts installing. Acceleration does not
                // resume by itself afterwards.
                val dialog = CommonDialog(
                    message = SpannableString(activity.getString(R.string.dolphin_space_runtime_check_message)),
                    titleString = activity.getString(R.string.dolphin_space_runtime_check_title),
                    btnDisableString = activity.getString(R.string.dolphin_space_runtime_check_cancel),
                    btnConfirmString = activity.getString(R.string.dolphin_space_runtime_check_confirm),
                    confirmCallback = View.OnClickListener { runtime.showPopup(activity); runtime.install() },
                    activity = activity
                )
                // The tag includes gameId, so the dialog is keyed per game. Back and outside taps
                // cannot dismiss it, and its view event is reported from onShow.
                CommonDialog.showDialog(
                    dialog,
                    "dolphin_runtime_required_" + state.definition.key.gameId,
                    dismissOnBackPressed = false,
                    canceledOnTouchOutside = false,
                    callbackDismiss = object : PopupCallback() {
                        override fun onShow(popupView: BasePopupView) {
                            EventReporter.reportClick("runtime_deployment_view", sourcePage = getSourceLabel(), fields = mapOf("trigger_scene" to "acceleration_gate"))
                        }
                    },
                    activity = activity
                )
            }
            DolphinAccessState.GAME_INSTALL_REQUIRED -> {
                repository.reportEnvironmentError(state.definition.key, "GAME_INSTALL_REQUIRED", "请先将游戏安装到空间")
                // The only way forward offered is contacting customer service with a fixed topic.
                val dialog = CommonDialog(
                    message = SpannableString(activity.getString(R.string.dolphin_space_game_not_installed_message)),
                    imgRes = R.drawable.ac_ic_google,
                    titleString = activity.getString(R.string.dolphin_space_game_not_installed_title),
                    btnDisableString = activity.getString(R.string.cancel),
                    btnConfirmString = activity.getString(R.string.contact_customer_service),
                    confirmCallback = View.OnClickListener { SupportChatHelper.startChat("海豚空间游戏未安装") },
                    activity = activity
                )
                CommonDialog.showDialog(dialog, "dolphin_game_install_required_" + state.definition.key.gameId, activity = activity)
            }
        }
    }

    private fun handleDeploymentMethod(state: DolphinGameState) {
        // The choice popup appears only if the definition allows the matching download or update.
        // Otherwise the game is imported directly.
        val canChooseDeployment = if (state.updateAvailable) state.definition.allowUpdate else state.definition.allowDownload
        val run = {
            startFullImport(state, getSourceLabel())
        }
        if (!canChooseDeployment) {
            run()
            return
        }
        val deploy = {
            startFullDeploy(state)
        }
        // The popup is given both actions. Its onShow reports Deployment_Method through
        // DeploymentMethodListener.
        CommonDialog.showDialog(
            DolphinDeploymentMethodPopup(activity, run, deploy),
            "dolphin_deployment_method_" + state.definition.key.gameId,
            dismissOnBackPressed = true,
            canceledOnTouchOutside = true,
            callbackDismiss = DeploymentMethodListener(state),
            activity = activity
        )
    }

    private fun handleFailedDownload(state: DolphinGameState) {
        // A failed task maps to one recovery action. The two REFETCH cases rerun refetchDetail
        // with restart set, so they need a current refresh token.
        when (DolphinGameTaskUtils.toAction(state.task)) {
            DolphinDownloadAction.REINSTALL_DOWNLOADED -> downloads.tryInstall(state.definition.key)
            DolphinDownloadAction.RESUME_DOWNLOAD -> checkNetworkThen(null) { downloads.resumeTask(state.definition.key) }
            DolphinDownloadAction.RESTART_DOWNLOAD -> checkNetworkThen(null) { downloads.restartTask(state.definition.key) }
            DolphinDownloadAction.REFETCH_DOWNLOAD_DETAIL -> refetchDetail(state, false, true)
            DolphinDownloadAction.REFETCH_UPDATE_DETAIL -> refetchDetail(state, true, true)
            // Unlike startFullImport, a false result from startImport is ignored here, so no toast
            // is shown.
            DolphinDownloadAction.REIMPORT -> { imports.startImport(state.definition) }
        }
    }

    /**
     * Public entry for changing zones. A game with zero or one zone returns at once, and policy
     * states other than those listed are ignored.
     */
    fun checkZoneAccess(state: DolphinGameState) {
        if (state.definition.zones.size <= 1) return
        when (resolvePolicyResult(
            state.definition.googlePolicy,
            accounts.accountState.value?.accounts?.isNotEmpty() == true
        )) {
            DolphinAccessState.ALLOWED -> selectZoneThenAccelerate(state)
            // The third argument makes a successful login, or a skip, lead back to zone selection
            // rather than straight to acceleration.
            DolphinAccessState.GOOGLE_GUIDE -> showGoogleGuideDialog(state, false, true)
            DolphinAccessState.GOOGLE_REQUIRED -> showGoogleGuideDialog(state, true, true)
            DolphinAccessState.GOOGLE_CONFIG_INVALID -> {
                repository.reportEnvironmentError(state.definition.key, "GOOGLE_CONFIG_INVALID", "Google 登录配置异常")
                ToastUtils.showShort("Google 登录配置异常，请稍后重试")
            }
            else -> Unit
        }
    }

    private fun selectZoneThenAccelerate(state: DolphinGameState) {
        // The popup result is a built game with the picked zone. A null pick does nothing.
        AppDialogs.showAccAreaSelectPopup(activity, buildGame(state), false) { game ->
            game?.let {
                val needRestart = AccelerationChecks.needsZoneSwitch(state.accelerationState, state.selectedZoneInfo, it.selectZoneInfo)
                // Example: already accelerated and needsZoneSwitch says no restart is needed, so
                // nothing changes and no zone is saved.
                if (state.accelerationState == AccelerationState.ACCELERATED && !needRestart) return@let
                repository.setGameZone(state.definition.key, it)
                // The copied state carries the new zone, so buildGame selects it later. Google
                // policy is marked handled, and a restart is forced only when a zone switch needs
                // one.
                gateAcceleration(state.copy(selectedZoneInfo = it.selectZoneInfo), true, needRestart)
            }
        }
    }

    /**
     * A required login hides the skip button by passing null for btnDisableString. In guide-only
     * mode, skipping continues as a login would have.
     */
    private fun showGoogleGuideDialog(state: DolphinGameState, afterLoginOnly: Boolean, resumeZoneSelection: Boolean = false) {
        val guideType = if (afterLoginOnly) "强登录" else "仅引导"
        val dialog = CommonDialog(
            message = SpannableString(activity.getString(if (afterLoginOnly) R.string.dolphin_google_policy_login_required_message else R.string.dolphin_google_policy_login_guide_message)),
            imgRes = R.drawable.ac_ic_google,
            titleString = activity.getString(R.string.dolphin_space_google_login_title),
            btnDisableString = if (afterLoginOnly) null else activity.getString(R.string.dolphin_google_policy_start_acceleration),
            btnConfirmString = activity.getString(R.string.dolphin_google_policy_login),
            cancelCallback = View.OnClickListener { },
            disableCallback = View.OnClickListener { _ ->
                EventReporter.reportClick("google_login_guide_skip_click", state.definition.key.gameId, fields = mapOf("game_name" to state.definition.name))
                // Skipping follows the same zone-or-acceleration choice that a successful login
                // would take.
                DolphinGameTaskUtils.runZoneOrAcceleration(resumeZoneSelection, { selectZoneThenAccelerate(state) }, { accelerateGame(state) })
            },
            confirmCallback = View.OnClickListener { _ ->
                EventReporter.reportClick("google_login_guide_login_click", state.definition.key.gameId, fields = mapOf("game_name" to state.definition.name, "guide_type" to guideType))
                // resumeZoneSelection, not afterLoginOnly, becomes startGoogleLogin's second
                // argument.
                startGoogleLogin(state, resumeZoneSelection)
            },
            activity = activity
        )
        CommonDialog.showDialog(
            dialog,
            "dolphin_google_guide_" + state.definition.key.gameId,
            dismissOnBackPressed = false,
            canceledOnTouchOutside = false,
            callbackDismiss = GoogleGuideListener(state, guideType),
            activity = activity
        )
    }

    /**
     * The raw result goes to logStage, while the click event normalizes anything other than
     * "success" to "failure". errorCode is sent both times.
     */
    private fun reportGoogleLogin(state: DolphinGameState, result: String, errorCode: String) { val status = if (result == "success") "success" else "failure"; EventReporter.logStage("google_login", "account", result, errorCode = errorCode); EventReporter.reportClick("google_login_result", state.definition.key.gameId, fields = mapOf("package_name" to state.definition.key.packageName, "result" to status, "fail_reason" to errorCode)) }

    /**
     * The extra context is merged after the base fields, so an entry with the same key replaces
     * the base value.
     */
    private fun reportDownloadFailure(state: DolphinGameState, stage: String, errorCode: String, message: String?, context: Map<String, Any?> = emptyMap()) {
        EventReporter.logStage(
            "game_download",
            stage,
            "failure",
            mapOf(
                "game_id" to state.definition.key.gameId,
                "package_name" to state.definition.key.packageName,
                "diagnostic_message" to message
            ) + context,
            errorCode = errorCode
        )
    }

    /**
     * Idempotent through observing. The account observer is bound to the activity lifecycle, and
     * the host lifecycle observer is added alongside it.
     */
    private fun registerObservers() { if (observing) return; observing = true; accounts.accountState.observe(activity, accountObserver); activity.lifecycle.addObserver(googleLoginLifecycleObserver) }
    /**
     * Hides loading, unregisters both observers if registered, and clears every flow field.
     * Callers that need pendingState read it before calling.
     */
    private fun reset() { setLoadingState(false); if (observing) { accounts.accountState.removeObserver(accountObserver); activity.lifecycle.removeObserver(googleLoginLifecycleObserver); observing = false }; pendingState = null; loginStarted = false; awaitingAccountState = false; accountGroupCount = 0; googleLoginInProgress = false; resumeZoneSelection = false }
    /**
     * On mobile data the action runs only from the dialog's trailing callback, after rechecking
     * that the activity is alive and the user is logged in. Off mobile data it runs at once if
     * logged in. A logged-out user gets nothing.
     */
    private fun checkNetworkThen(size: String?, action: () -> Unit) { if (NetworkUtils.isMobileData()) AppDialogs.showDownloadSizeDialog(size, {}) { if (isActivityAlive() && UserManager.isLoggedIn()) action() } else if (UserManager.isLoggedIn()) action() }
    /**
     * A blank appName falls back to the package name. The default zone is applied first and then
     * replaced by the state's selected zone, but only if that zone is found in zone_info.
     */
    private fun buildGame(state: DolphinGameState) = state.definition.run { GameListBean.Game(app_name = appName.ifBlank { key.packageName }, cn_name = name, en_name = englishName, game_icon = iconUrl, game_id = key.gameId.toInt(), game_remark = description, game_status = gameStatus, national_game = nationalGame, other_package_name_list = packageAliases, trial_type = trialType, trial_game_type = trialGameType, zone_info = zones, game_download_status = gameDownloadStatus, game_update_status = gameUpdateStatus).apply { handleGameDefaultZoneInfo(false); state.selectedZoneInfo?.let { selected -> zone_info?.findZoneInfo(selected)?.let { selectZoneInfo = it } } } }
    private fun isActivityAlive() = !activity.isFinishing && !activity.isDestroyed
    /**
     * Unknown source pages, including the detail page, get the game detail label.
     */
    private fun getSourceLabel() = when (sourcePage) { "space_home" -> "空间列表"; "space_game_library" -> "游戏库"; else -> "游戏详情" }
    /**
     * Safe to call repeatedly: repeated calls with the same value change nothing.
     */
    private fun setLoadingState(preparing: Boolean) { if (loadingVisible != preparing) { loadingVisible = preparing; if (preparing) loadingView.show() else loadingView.dismiss() } }

    /**
     * Reports the guide's show event with its guide type each time the popup appears.
     */
    private class GoogleGuideListener(private val state: DolphinGameState, private val guideType: String) : PopupCallback() {
        override fun onShow(popupView: BasePopupView) {
            EventReporter.reportClick("google_login_guide_show", state.definition.key.gameId, fields = mapOf("game_name" to state.definition.name, "guide_type" to guideType))
        }
    }

    /**
     * Reports the deployment choice popup's show event with the game name.
     */
    private class DeploymentMethodListener(private val state: DolphinGameState) : PopupCallback() {
        override fun onShow(popupView: BasePopupView) {
            EventReporter.reportClick("Deployment_Method", state.definition.key.gameId, fields = mapOf("game_name" to state.definition.name))
        }
    }
}
