/*
 * Runs one Google-login session at a time as a state machine. Hook readiness leads to enabling the
 * acceleration flag and ensuring Pure Acc runs; then the Google suite is stopped and Google login
 * launched, with progress reported through one-shot callbacks. Each async step carries the
 * generation from its start and drops its result once the generation moves on or state is IDLE or
 * STOPPING. Stop, failure and cleanup all end in endSession, which returns the machine to IDLE.
 */
package mobi.welrano.accelerator.dolphinspace.account

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import com.qy.app.secguard.NativeUtil

internal class DolphinGoogleLoginCoordinator(
    private val backend: PureAccService
) {
    companion object {
        /**
         * Read without a lock in obtain; the volatile write after registration means other threads
         * see an instance whose receiver is already registered.
         */
        @Volatile
        internal var instance: DolphinGoogleLoginCoordinator? = null
            private set

        /**
         * Double-checked locking yields one instance per process; the application context is used
         * for both backend and receiver so no shorter-lived context is held.
         */
        internal fun obtain(context: Context): DolphinGoogleLoginCoordinator =
            instance ?: synchronized(this) {
                instance ?: DolphinGoogleLoginCoordinator(
                    backend = PureAccController(context.applicationContext)
                ).also { created ->
                    created.registerReceiver(context.applicationContext)
                    instance = created
                }
            }

        private fun invokeFailure(
            callback: ((LoginFailureReason) -> Unit)?,
            failure: LoginFailureReason
        ) {
            // A null callback is simply skipped.
            callback?.invoke(failure)
        }
    }

    /**
     * Normal flow is IDLE, PREPARING_HOOK, STARTING_PURE_ACC (skipped when Pure Acc is already
     * ready), ACTIVE; STOPPING covers teardown until IDLE.
     */
    private var state = AccelerationState.IDLE
    /**
     * Bumped by start and by each endSession; any callback carrying an older value is ignored.
     */
    private var generation = 0L
    /**
     * True only after the backend accepted setAccelerationEnabled(true); stop and fail use it to
     * decide whether Google processes must be stopped too.
     */
    private var hookEnabled = false

    private var onAccelerationReady: (() -> Unit)? = null
    private var onLaunched: (() -> Unit)? = null
    private var onPageOpened: (() -> Unit)? = null
    private var onFailure: ((LoginFailureReason) -> Unit)? = null
    private var receiver: BroadcastReceiver? = null

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun registerReceiver(context: Context) {
        // A second registration attempt is a no-op.
        if (receiver != null) {
            return
        }
        val nextReceiver = object : BroadcastReceiver() {
            init {
                NativeUtil.classes5Init0(13)
            }

            override external fun onReceive(context: Context, intent: Intent)
        }
        receiver = nextReceiver

        val applicationContext = context.applicationContext
        val filter = IntentFilter().apply {
            addAction("mobi.welrano.accelerator.action.DRATALOR_GOOGLE_PAGE_OPENED")
            addAction("mobi.welrano.accelerator.action.DRATALOR_GOOGLE_PAGE_CLOSED")
        }
        // From Android 13 a dynamic receiver must declare export status. NOT_EXPORTED keeps other
        // apps from sending these page actions (below Android 13 through the app's own signature
        // permission).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationContext.registerReceiver(nextReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(applicationContext, nextReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    internal fun start(
        onAccelerationReady: () -> Unit = {},
        onLaunched: () -> Unit = {},
        onPageOpened: () -> Unit = {},
        onFailure: (LoginFailureReason) -> Unit = {}
    ): Boolean {
        // Only one session at a time: while any session runs or stops, this returns false and the
        // new callbacks are not stored.
        if (state != AccelerationState.IDLE) {
            return false
        }
        generation += 1
        val expectedGeneration = generation
        this.onAccelerationReady = onAccelerationReady
        this.onLaunched = onLaunched
        this.onPageOpened = onPageOpened
        this.onFailure = onFailure
        state = AccelerationState.PREPARING_HOOK
        // The listener may fire later or more than once; onHookEnabled filters by the captured
        // generation and by state.
        backend.registerStateListener { hookReady ->
            onHookEnabled(expectedGeneration, hookReady)
        }
        return true
    }

    internal fun stop(reason: String): Boolean {
        // Returns false when there is nothing to stop or teardown is already running.
        if (state == AccelerationState.IDLE || state == AccelerationState.STOPPING) {
            return false
        }
        return endSession(reason, stopGoogleProcesses = hookEnabled)
    }

    private fun onHookEnabled(expectedGeneration: Long, hookReady: Boolean) {
        // A repeated or stale listener call is dropped, e.g. a second call after state moved to
        // STARTING_PURE_ACC.
        if (expectedGeneration != generation ||
            state != AccelerationState.PREPARING_HOOK
        ) {
            return
        }

        if (!hookReady) {
            fail(LoginFailureReason.HOOK_NOT_READY, "hook_not_ready")
            return
        }

        if (!backend.setAccelerationEnabled(true)) {
            fail(LoginFailureReason.HOOK_ENABLE_FAILED, "hook_enable_failed")
            return
        }
        hookEnabled = true
        logInfo("Hook session flag enabled generation=$expectedGeneration")

        // When Pure Acc is already up, state stays PREPARING_HOOK and the flow goes straight to
        // stopping the Google suite.
        if (backend.isPureAccSuccess()) {
            logInfo("Pure Acc already ready generation=$expectedGeneration")
            notifyAccelerationReady(expectedGeneration)
            stopGoogleSuite(expectedGeneration)
            return
        }

        state = AccelerationState.STARTING_PURE_ACC
        val started = backend.startPureAcc { success ->
            onPureAccReady(expectedGeneration, success)
        }
        // A false return from startPureAcc fails the session as an invalid configuration.
        if (!started) {
            fail(LoginFailureReason.PURE_ACC_CONFIG_INVALID, "pure_acc_config_invalid")
        }
    }

    private fun onPureAccReady(expectedGeneration: Long, success: Boolean) {
        if (expectedGeneration != generation ||
            state != AccelerationState.STARTING_PURE_ACC
        ) {
            return
        }
        if (!success) {
            fail(LoginFailureReason.PURE_ACC_FAILED, "pure_acc_failed")
            return
        }
        logInfo("Pure Acc ready generation=$expectedGeneration")
        notifyAccelerationReady(expectedGeneration)
        stopGoogleSuite(expectedGeneration)
    }

    private fun stopGoogleSuite(expectedGeneration: Long) {
        // Checked here and again inside the callback, since a stop can land while the suite is
        // being stopped.
        if (!isGenerationActive(expectedGeneration)) {
            return
        }
        logInfo("stopping Google suite before login generation=$expectedGeneration")
        backend.stopGoogleSuite { suiteResult ->
            if (!isGenerationActive(expectedGeneration)) {
                return@stopGoogleSuite
            }
            // Any failure result ends the session as LOGIN_LAUNCH_FAILED.
            if (suiteResult.exceptionOrNull() != null) {
                fail(LoginFailureReason.LOGIN_LAUNCH_FAILED, "google_suite_restart_failed")
                return@stopGoogleSuite
            }
            logInfo("Google suite stopped before login generation=$expectedGeneration")
            launchGoogleLogin(expectedGeneration)
        }
    }

    private fun launchGoogleLogin(expectedGeneration: Long) {
        if (!isGenerationActive(expectedGeneration)) {
            return
        }
        backend.beginGoogleLogin { result ->
            onLoginLaunched(expectedGeneration, result)
        }
    }

    private fun onLoginLaunched(expectedGeneration: Long, result: Result<Unit>) {
        if (!isGenerationActive(expectedGeneration)) {
            return
        }
        if (result.isFailure) {
            fail(LoginFailureReason.LOGIN_LAUNCH_FAILED, "login_launch_failed")
            return
        }

        // onLaunched and onFailure are cleared so they fire at most once; onPageOpened is kept for
        // notifyPageOpened.
        state = AccelerationState.ACTIVE
        val launchedCallback = onLaunched
        onLaunched = null
        onFailure = null
        launchedCallback?.invoke()
    }

    private fun notifyAccelerationReady(expectedGeneration: Long) {
        if (!isGenerationActive(expectedGeneration)) {
            return
        }
        // Cleared before invoking, so a re-entrant call cannot fire it twice.
        val callback = onAccelerationReady ?: return
        onAccelerationReady = null
        callback.invoke()
    }

    private fun isGenerationActive(expectedGeneration: Long): Boolean {
        // Active means the caller's generation is current and the session is neither idle nor
        // being torn down.
        return expectedGeneration == generation &&
            state != AccelerationState.IDLE &&
            state != AccelerationState.STOPPING
    }

    internal fun onGooglePageClosed(): Boolean {
        return stop("google_page_closed")
    }

    internal fun notifyPageOpened(): Boolean {
        // Works only in ACTIVE and fires at most once per session; returns false otherwise.
        if (state != AccelerationState.ACTIVE) {
            return false
        }
        val callback = onPageOpened ?: return false
        onPageOpened = null
        callback.invoke()
        return true
    }

    internal fun onHostDestroyed(): Boolean {
        return stop("host_destroyed")
    }

    internal fun cleanupOrphan() {
        // Unlike stop, this also runs from IDLE, and decides about Google processes from the
        // backend's own flags instead of hookEnabled.
        if (state == AccelerationState.STOPPING) {
            return
        }
        endSession(
            reason = "application_orphan_cleanup",
            stopGoogleProcesses = backend.isEnabled() || backend.isAccelerating()
        )
    }

    private fun endSession(
        reason: String,
        stopGoogleProcesses: Boolean,
        onComplete: () -> Unit = {}
    ): Boolean {
        // Guards against nested teardown; the caller gets false.
        if (state == AccelerationState.STOPPING) {
            return false
        }
        // The new generation invalidates every pending callback from the ending session.
        generation += 1
        val expectedGeneration = generation
        onAccelerationReady = null
        onLaunched = null
        onPageOpened = null
        onFailure = null
        state = AccelerationState.STOPPING

        // Disabling is attempted even if enabling never happened; the result is only logged.
        val disabled = backend.setAccelerationEnabled(false)
        logInfo(
            "Hook session flag disabled=$disabled reason=$reason " +
                "stopGoogleProcesses=$stopGoogleProcesses generation=$expectedGeneration"
        )
        if (!stopGoogleProcesses) {
            finishCleanup(expectedGeneration, reason, onComplete)
            return true
        }

        // A suite failure is only logged, and cleanup still finishes; a completion from an older
        // teardown is ignored.
        backend.stopGoogleSuite { suiteResult ->
            if (expectedGeneration != generation ||
                state != AccelerationState.STOPPING
            ) {
                return@stopGoogleSuite
            }
            suiteResult.exceptionOrNull()?.let { failure ->
                logWarning("Google suite cleanup completed with failure type=${failure.javaClass.simpleName}")
            }
            finishCleanup(expectedGeneration, reason, onComplete)
        }
        return true
    }

    private fun finishCleanup(
        expectedGeneration: Long,
        reason: String,
        onComplete: () -> Unit
    ) {
        // A stale completion cannot reset a newer session.
        if (expectedGeneration != generation || state != AccelerationState.STOPPING) {
            return
        }
        backend.stopAcc(reason)
        logInfo("Google Hook session cleanup finished reason=$reason generation=$expectedGeneration")
        hookEnabled = false
        state = AccelerationState.IDLE
        // Runs after state is IDLE, so a failure callback may start a new session at once.
        onComplete()
    }

    private fun fail(failure: LoginFailureReason, reason: String) {
        // Captured before endSession clears it; invoked only when cleanup finishes, which is
        // synchronous when hookEnabled is false and otherwise after stopGoogleSuite completes.
        val currentFailureCallback = onFailure
        endSession(reason, stopGoogleProcesses = hookEnabled) {
            invokeFailure(currentFailureCallback, failure)
        }
    }
}
