/*
 * Turns system package install, uninstall and replace broadcasts into app events. Adds and
 * removals are posted to a main-thread handler 300ms later, using the package name as token. When
 * they run, they post a PackageChangeEvent, log, and forward the name to GameManager. Replacements
 * post their event at once. The debounce state, lastPackage, belongs to each receiver instance, so
 * it only works across broadcasts handled by the same object.
 */
package mobi.welrano.accelerator.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.qy.app.secguard.NativeUtil
import app.event.PackageChangeEvent
import app.event.postEvent
import app.util.GameManager
import app.storage2.Logger
import app.util.isSameText
import app.util.logException

class AppStatusBroadcastReceiver : BroadcastReceiver() {
    /**
     * Only the single most recent package is remembered: after A added, B added, A removed, A's
     * pending add is not dropped because lastPackage is B by then.
     */
    private var lastPackage: String? = null
    /**
     * Created lazily on the main Looper, so the delayed notifications run on the main thread
     * whatever thread called handlePackageStatus.
     */
    private val handler by lazy { createMainHandler() }

    companion object {
        init {
            NativeUtil.classes5Init0(34)
        }

        private fun notifyAdded(packageName: String) {
            postEvent(PackageChangeEvent(PackageChangeEvent.ChangeType.ADDED, packageName))
            Logger.logInfo("AppStatusBroadcastReceiver安装成功" + packageName)
            GameManager.instance.notifyPackageAdded(packageName)
        }

        private fun notifyRemoved(packageName: String) {
            postEvent(PackageChangeEvent(PackageChangeEvent.ChangeType.REMOVED, packageName))
            Logger.logInfo("AppStatusBroadcastReceiver卸载成功$packageName")
            GameManager.instance.removePackage(packageName)
        }

        private fun createMainHandler() = Handler(Looper.getMainLooper())
    }

    /** A package broadcast ("package:<name>" data) goes to [handlePackageStatus] with its action. */
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast with no data URI is ignored; for "package:com.x" the scheme-specific part is
        // "com.x".
        val packageName = intent.data?.schemeSpecificPart ?: return
        handlePackageStatus(intent.action, packageName)
    }

    /**
     * ADDED and REMOVED are delayed 300ms. If the event repeats the last package, that package's
     * pending callback is dropped. So for REMOVED then ADDED of one package, only
     * ADDED fires.
     */
    fun handlePackageStatus(action: String?, packageName: String) {
        try {
            Logger.logInfo("AppStatusBroadcastReceiver-->handlePackageStatus: $packageName--$action")
            // A null action is still logged above, then dropped.
            action ?: return
            when (action) {

                Intent.ACTION_PACKAGE_ADDED -> {
                    lastPackage?.let {
                        if (packageName.isSameText(it)) {
                            // Handler matches the token by reference; this works because
                            // lastPackage is the very string instance that was passed as the token
                            // in postAtTime.
                            handler.removeCallbacksAndMessages(it)
                        }
                    }
                    lastPackage = packageName

                    // An uptime-based deadline 300ms ahead, tagged with the package name so it can
                    // be cancelled by token above.
                    handler.postAtTime({
                        notifyAdded(packageName)
                    }, packageName, SystemClock.uptimeMillis() + 300)
                }

                Intent.ACTION_PACKAGE_REMOVED -> {
                    lastPackage?.let {
                        if (packageName.isSameText(it)) {
                            handler.removeCallbacksAndMessages(it)
                        }
                    }
                    lastPackage = packageName

                    handler.postAtTime({
                        // 删除
                        notifyRemoved(packageName)
                    }, packageName, SystemClock.uptimeMillis() + 300)
                }

                // Replacements are neither delayed nor recorded in lastPackage, and GameManager is
                // not told.
                Intent.ACTION_PACKAGE_REPLACED -> {
                    Logger.logInfo("AppStatusBroadcastReceiver替换成功$packageName")
                    // packageName 替换成功的 App 包名
                    postEvent(
                        PackageChangeEvent(
                            PackageChangeEvent.ChangeType.REPLACED,
                            packageName
                        )
                    )
                }
            }

        } catch (e: Exception) {
            // Any exception is logged and swallowed, so a bad broadcast never crashes the
            // receiver.
            e.logException()
        }
    }

}
