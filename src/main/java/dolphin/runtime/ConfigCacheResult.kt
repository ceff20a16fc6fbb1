/*
 * Outcome of asking ConfigCache for a config: the cached value, fetch now, or wait.
 */
package dolphin.runtime

sealed class ConfigCacheResult {
    data class Cached(val config: RuntimeConfig) : ConfigCacheResult()
    object Requested : ConfigCacheResult()
    object Pending : ConfigCacheResult()
}
