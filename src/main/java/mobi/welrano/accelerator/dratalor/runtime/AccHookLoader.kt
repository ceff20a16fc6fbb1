package mobi.welrano.accelerator.dratalor.runtime

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * The acceleration hook of the virtual space: a flag (kept in preferences) that says whether a
 * game started in the space is accelerated, plus the host's activity-lifecycle hook that notices
 * when a space proxy activity (a guest screen) comes to the front. install() registers the hook
 * once per process; onAppReady() delivers the stored flag to the listeners registered so far.
 */
object AccHookLoader {
    private const val PREFS = "dratalor_acc_hook"
    private const val KEY_ENABLED = "acc_hook_enabled"
    private const val PROXY_PREFIX = "base.jy.space.proxy."

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val listeners = mutableListOf<(Boolean) -> Unit>()

    @Volatile
    private var installedApp: Application? = null

    @Volatile
    var appReady: Boolean = false
        private set

    /** Number of space proxy activities now started (a guest is in front while > 0). */
    @Volatile
    var proxyActivitiesStarted: Int = 0
        private set

    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) {
            if (isProxy(activity)) proxyActivitiesStarted++
        }
        override fun onActivityResumed(activity: Activity) = Unit
        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) {
            if (isProxy(activity) && proxyActivitiesStarted > 0) proxyActivitiesStarted--
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    private fun isProxy(activity: Activity) = activity.javaClass.name.startsWith(PROXY_PREFIX)

    /** Registers the lifecycle hook; true when this call registered it, false when it already was. */
    @JvmStatic
    @Synchronized
    fun install(context: Context): Boolean {
        val app = (context.applicationContext ?: context) as? Application
            ?: throw IllegalStateException("no Application behind ${context.javaClass.name}")
        if (installedApp === app) return false
        installedApp?.unregisterActivityLifecycleCallbacks(lifecycle)
        app.registerActivityLifecycleCallbacks(lifecycle)
        installedApp = app
        return true
    }

    /** The host finished starting: the hook is surely installed and listeners get the flag. */
    @JvmStatic
    fun onAppReady(app: Application) {
        install(app)
        appReady = true
        notifyListeners(hasFlag(app))
    }

    @JvmStatic
    fun hasFlag(context: Context): Boolean = prefs(context).getBoolean(KEY_ENABLED, false)

    /** Stores the flag; true when it was saved. Listeners hear of a change. */
    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean): Boolean {
        val changed = hasFlag(context) != enabled
        val saved = prefs(context).edit().putBoolean(KEY_ENABLED, enabled).commit()
        if (saved && changed && appReady) notifyListeners(enabled)
        return saved
    }

    /** Adds a listener of the flag; it hears the current value at once when the app is ready. */
    @JvmStatic
    fun prepare(context: Context, callback: (Boolean) -> Unit) {
        synchronized(listeners) { listeners += callback }
        if (appReady) {
            val enabled = hasFlag(context)
            mainHandler.post { callback(enabled) }
        }
    }

    private fun notifyListeners(enabled: Boolean) {
        val snapshot = synchronized(listeners) { listeners.toList() }
        mainHandler.post { snapshot.forEach { it(enabled) } }
    }

    private fun prefs(context: Context) =
        (context.applicationContext ?: context).getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
