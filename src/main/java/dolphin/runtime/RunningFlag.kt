/*
 * A lock-free flag where tryAcquire succeeds only for the caller that flips it from false to true,
 * until clear resets it.
 */
package dolphin.runtime

import java.util.concurrent.atomic.AtomicBoolean

class RunningFlag {
    private val flag = AtomicBoolean(false)

    fun tryAcquire(): Boolean =
        flag.compareAndSet(false, true)

    fun clear() {
        flag.set(false)
    }

    fun isSet(): Boolean =
        flag.get()
}
