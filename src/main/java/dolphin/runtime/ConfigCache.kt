/*
 * Holds one runtime config and tells only one caller to fetch it. When no config is stored, the
 * first requestConfig returns Requested and marks a fetch pending. Later callers get Pending until
 * setConfig stores a result, and Cached from then on. All state is read and written under one
 * lock.
 */
package dolphin.runtime

class ConfigCache {
    private val lock = Any()
    private var config: RuntimeConfig? = null
    private var requestPending = false

    fun getConfig(): RuntimeConfig? {
        synchronized(lock) { return config }
    }

    fun requestConfig(): ConfigCacheResult {
        synchronized(lock) {
            val cached = config
            if (cached != null) {
                return ConfigCacheResult.Cached(cached)
            }
            if (requestPending) {
                return ConfigCacheResult.Pending
            }
            requestPending = true
            return ConfigCacheResult.Requested
        }
    }

    fun setConfig(config: RuntimeConfig) {
        synchronized(lock) {
            this.config = config
            requestPending = false
        }
    }

    /**
     * Resets only the pending flag; a stored config stays, so the next requestConfig still returns
     * Cached.
     */
    fun clear() {
        synchronized(lock) {
            requestPending = false
        }
    }
}
