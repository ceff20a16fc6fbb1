/*
 * Process-wide guard that lets each package name be queued or running, never both, and only once
 * in each state. All checks and updates share one lock, so each membership check and its add
 * happen atomically.
 */
package app.download3

internal object PackageInstallTracker {
    private val lock = Any()
    private val queuedPackages = linkedSetOf<String>()
    private val runningPackages = linkedSetOf<String>()

    fun tryAcquireQueued(packageName: String): Boolean {
        synchronized(lock) {
            if (packageName in queuedPackages || packageName in runningPackages) {
                return false
            }
            return queuedPackages.add(packageName)
        }
    }

    fun finishQueued(packageName: String) {
        synchronized(lock) {
            queuedPackages.remove(packageName)
        }
    }

    /**
     * A package that is still queued fails here, so finishQueued must run first.
     */
    fun tryAcquireRunning(packageName: String): Boolean {
        synchronized(lock) {
            if (packageName in queuedPackages || packageName in runningPackages) {
                return false
            }
            return runningPackages.add(packageName)
        }
    }

    fun finishRunning(packageName: String) {
        synchronized(lock) {
            runningPackages.remove(packageName)
        }
    }
}
