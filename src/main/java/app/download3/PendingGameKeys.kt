/*
 * Thread-safe map from business key to game key, filled by put. take, discard and release each
 * remove the entry and return its key, or null if none was stored.
 */
package app.download3

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import java.util.concurrent.ConcurrentHashMap

internal class PendingGameKeys {
    private val pendingKeys = ConcurrentHashMap<String, DolphinGameKey>()

    fun put(businessKey: String, key: DolphinGameKey) {
        pendingKeys[businessKey] = key
    }

    fun take(businessKey: String): DolphinGameKey? {
        return pendingKeys.remove(businessKey)
    }

    fun discard(businessKey: String): DolphinGameKey? {
        return pendingKeys.remove(businessKey)
    }

    fun release(businessKey: String): DolphinGameKey? {
        return pendingKeys.remove(businessKey)
    }
}
