/*
 * Implements PureAccService by driving the QY pure-acceleration processor, and runs Google login
 * and Google-suite shutdown as UiThread tasks. A start needs both the PURE_ACC_GAME_INFO client
 * config and a processor. The listener field holds the one status listener bound to the processor:
 * it is replaced on each start and cleared on a terminal status, on stop, or when a start throws.
 * Enabling and state listening go through AccHookLoader, and stopGoogleSuite tries to stop every
 * installed app, failing if any of them fails.
 */
package mobi.welrano.accelerator.dolphinspace.account

import app.hook.DrataLorManager
import app.result.Result as DrataLorResult
import app.util.AccelManager
import app.util.UserManager
import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.utils.OnQyAccelerateSimpleListener
import app.util.UiThread
import mobi.welrano.accelerator.dratalor.runtime.AccHookLoader

/** Pure-acc control over the QY processor, plus the Google suite tasks. */
class PureAccController(private val appContext: Context) : PureAccService {

    /**
     * Holds at most one bound listener, so it must be unbound before another takes its place.
     */
    private var listener: OnQyAccelerateSimpleListener? = null

    /**
     * A missing config counts as not successful even when the processor reports success.
     */
    override fun isPureAccSuccess(): Boolean {
        if (loadConfig() == null) return false
        val processor = QyAccelerator.getInstance().pureAccProcessor ?: return false
        return processor.isCurPureAccSuccess
    }

    override fun isAccelerating(): Boolean {
        val processor = QyAccelerator.getInstance().pureAccProcessor ?: return false
        // A start still in progress also counts as accelerating.
        return processor.isCurPureAccSuccess || processor.isCurPureAccStartIng
    }

    /** Start pure acc. Returns whether the flow started (config present + processor ready). */
    override fun startPureAcc(callback: (Boolean) -> Unit): Boolean {
        val config = loadConfig() ?: return false
        val processor = QyAccelerator.getInstance().pureAccProcessor ?: return false
        // Drops a listener left from an earlier start, so its callback cannot fire for this one.
        unbindListener()
        val l = object : OnQyAccelerateSimpleListener() {
            override fun onAccCurrentStatus(
                status: QyAccelerator.QyStatus, curGamePkgName: String?, curGameZoneFlag: String?,
                eventCode: Int, eventMsg: String?, extraParam: Any?
            ) {
                when (status) {
                    // Unbinding before the callback means each listener reports at most one
                    // terminal result. Intermediate statuses are ignored.
                    QyAccelerator.QyStatus.AccSuccess -> { unbindListener(); callback(true) }
                    QyAccelerator.QyStatus.AccFailure, QyAccelerator.QyStatus.AccNormal -> {
                        unbindListener(); callback(false)
                    }
                    else -> Unit
                }
            }
        }
        listener = l
        processor.bindPureAccRelatedListener(l)
        // Already accelerating: the callback fires at once and the listener is released.
        if (processor.isCurPureAccSuccess) { unbindListener(); callback(true); return true }
        // A start already in progress keeps this listener bound, and the result arrives through
        // its status callback.
        if (processor.isCurPureAccStartIng) return true
        // If the start call throws, the listener is released and false is returned, and the
        // callback is never called.
        return runCatching {
            processor.startQyPureAccelerate(buildGameInfo(config))
            true
        }.onFailure { unbindListener() }.getOrDefault(false)
    }

    /** Stop pure acc for the given reason. */
    override fun stopAcc(reason: String) {
        // Unbinding first stops status changes caused by this stop from reaching a pending start
        // callback.
        unbindListener()
        val processor = QyAccelerator.getInstance().pureAccProcessor
        if (processor == null) {
            "Pure Acc stop skipped reason=$reason processor=missing"
            return
        }
        // Nothing is running or starting, so no stop call is sent.
        if (!processor.isCurPureAccSuccess && !processor.isCurPureAccStartIng) {
            "Pure Acc already inactive reason=$reason"
            return
        }
        processor.stopQyPureAccelerate(reason)
        "Pure Acc stop requested reason=$reason"
    }

    override fun setAccelerationEnabled(enabled: Boolean): Boolean =
        AccHookLoader.setEnabled(appContext, enabled)

    override fun registerStateListener(callback: (Boolean) -> Unit) {
        AccHookLoader.prepare(appContext, callback)
    }

    override fun isEnabled(): Boolean =
        AccHookLoader.hasFlag(appContext)

    override fun beginGoogleLogin(callback: (Result<Unit>) -> Unit) {
        UiThread.execute(GoogleLoginTask(callback))
    }

    override fun stopGoogleSuite(callback: (Result<Unit>) -> Unit) {
        UiThread.execute(object : UiThread.Task<Result<Unit>>() {
            override fun doInBackground(): Result<Unit> = runCatching {
                val service = DrataLorManager.instance().gameService()
                // A listing failure throws, and runCatching turns it into a failed Result.
                val apps = when (val result = service.listInstalledApps()) {
                    is DrataLorResult.InstallSuccess -> result.value
                    is DrataLorResult.Failure -> throw IllegalStateException("Google 套件查询失败: ${result.error.code.name}")
                }
                // Stops every instance and keeps the ones that failed to stop.
                val failedCount = apps.filterNot { app ->
                    val result = service.stopApp(app.packageName, app.userId)
                    // stopApp is called for every app, even after an earlier stop has failed.
                    when (result) {
                        is DrataLorResult.InstallSuccess -> {
                            "stopped Google suite process package=${app.packageName} userId=${app.userId}"
                            true
                        }
                        is DrataLorResult.Failure -> {
                            "stop Google suite process failed package=${app.packageName} userId=${app.userId} code=${result.error.code.name}"
                            false
                        }
                    }
                }
                // Any failed stop throws IllegalStateException, which becomes the task's failed
                // Result.
                check(failedCount.isEmpty()) { "Google 套件停止存在失败实例 count=${failedCount.size}" }
            }
            // A missing result is reported as a failure, so the callback always receives a Result.
            override fun onSuccess(result: Result<Unit>?) =
                callback(result ?: Result.failure(IllegalStateException("Google 套件停止结果缺失")))
        })
    }

    /**
     * With no listener this is a no-op. If the processor is gone, only the field is cleared.
     */
    private fun unbindListener() {
        val l = listener ?: return
        QyAccelerator.getInstance().pureAccProcessor?.unbindPureAccRelatedListener(l)
        listener = null
    }

    private fun loadConfig(): DolphinPureAccConfig? =
        parsePureAccConfig(AccelManager.getClientConfig("PURE_ACC_GAME_INFO"))

    /**
     * The exclusive-node flag is true for "1" or for "true" in any letter case, and any other
     * value gives false. The package name is fixed, and the zone flag comes from the zone's
     * English name.
     */
    private fun buildGameInfo(config: DolphinPureAccConfig): QyAcctGameInfo {
        val zone = QyGameInfoBean.Game.ZoneInfo(
            id = config.zoneId,
            cn_name = config.zoneCnName,
            en_name = config.zoneEnName
        )
        // The SDK reads the exclusive-node flag from param and the test node IP from tag.
        val game = QyGameInfoBean.Game(
            cn_name = config.gameCnName,
            param = config.isUseExclusiveNode == "1" || config.isUseExclusiveNode.equals("true", true),
            id = config.gameId,
            en_name = config.gameEnName,
            package_name = "pure.acc.game.info",
            zone = zone,
            tag = config.debugTestAccIpStr
        )
        // The user entity carries the member id and login credential from UserManager.
        val user = QyUserInfoBean.QyUserInfoEntity(
            uid = UserManager.getMemberId(),
            login_credential = UserManager.getLoginCredential()
        )
        // The full game object travels in extraParam along with the package name and zone flag.
        return QyAcctGameInfo(
            accGamePkgName = game.package_name,
            accGameZoneFlag = game.zone?.en_name,
            accUserInfoEntity = user,
            extraParam = game
        )
    }

    /**
     * Runs the Google login launch in the background and hands its Result to the callback.
     */
    private class GoogleLoginTask(
        private val callback: (Result<Unit>) -> Unit
    ) : UiThread.Task<Result<Unit>>() {

        /**
         * retryOnColdStartTimeout receives beginLogin and the timeout logger as function
         * references. A final Failure is thrown through error(), so its message becomes the failed
         * Result.
         */
        override fun doInBackground(): Result<Unit> = runCatching {
            val accountManager = DrataLorManager.instance().accountManager()
            when (
                val result = retryOnColdStartTimeout(
                    accountManager::beginLogin,
                    ::logProviderTimeout
                )
            ) {
                is DrataLorResult.InstallSuccess -> Unit
                is DrataLorResult.Failure -> error(result.error.message)
            }
        }

        /**
         * A missing result is turned into a failure, so the callback always gets a value.
         */
        override fun onSuccess(result: Result<Unit>?) =
            callback(result ?: Result.failure(IllegalStateException("Google 登录拉起结果缺失")))

        /**
         * Passed to the retry helper, which calls it with the timed-out Failure result.
         */
        private fun logProviderTimeout(result: DrataLorResult.Failure) {
            logWarning("Google login cold start timed out; retrying once providerCode=${result.error.providerCode}")
        }
    }
}
