package host

import app.hook.DrataLorManager
import com.jy.boxsdk.JYVirtualSpaceManager

/**
 * The virtual space as a new host process finds it: no DrataLorManager yet (the app keeps one per process, and
 * Robolectric keeps the process's statics from test to test) and an engine that is neither attached nor ready.
 */
fun startSpaceOver() {
    DrataLorManager::class.java.getDeclaredField("current").apply { isAccessible = true }.set(null, null)
    val engine = JYVirtualSpaceManager.get()
    mapOf("ready" to false, "context" to null, "config" to null).forEach { (name, value) ->
        JYVirtualSpaceManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(engine, value)
    }
}
