package manager

import android.app.Application
import app.util.AccelManager
import app.util.UserManager
import app.storage2.Logger

/**
 * Start-up order of the app's service side, run by App.initialize after the agreement: the
 * network requester first (activate), then, once the device ids are known, the accelerator SDK
 * (setupAfterInit); afterTokenUpdate marks the data fresh, and refreshIfExpired renews user info
 * and configs when the app comes back to the foreground after they went stale.
 */
object AppController {

    @Volatile
    private var activated = false

    /** When user info and configs were last loaded; 0 before the first load. */
    @Volatile
    private var lastRefreshTime = 0L

    /** Sets up the network requester (headers, user agent, backup domains), then runs [next]. */
    fun activate(app: Application, next: () -> Unit) {
        AccelManager.initNetRequester(app) {
            activated = true
            next()
        }
    }

    fun getUserAgent(): String = AccelManager.getUserAgent()

    fun getCommonHeaders(): HashMap<String, String> = AccelManager.getCommonHeaders()

    /** The accelerator SDK needs the device id, so it starts only after the ids have loaded. */
    fun setupAfterInit(app: Application) {
        AccelManager.initAccelerator(app)
    }

    /** The token has reached the requester and the accelerator: what is loaded now is fresh. */
    fun afterTokenUpdate() {
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * Reloads user info and the global and server configs when the last load is older than
     * [maxAgeMs]; does nothing before activate has finished. [callback] runs either way.
     */
    fun refreshIfExpired(reason: String, maxAgeMs: Long, callback: (() -> Unit)?) {
        val now = System.currentTimeMillis()
        if (activated && now - lastRefreshTime > maxAgeMs) {
            Logger.info("AppController-->refreshIfExpired reason=$reason")
            lastRefreshTime = now
            UserManager.refreshUserInfo()
            AccelManager.fetchGlobalConfig()
            AccelManager.fetchServerConfig()
        }
        callback?.invoke()
    }
}
