/*
 * A lifecycle state machine: start is honoured once, then onBackground and onForeground alternate,
 * and every side effect goes through the constructor lambdas. Each transition increments
 * generation, so a reconcile callback that arrives after a later transition is ignored. Every
 * external call is wrapped on its own; a throw is reported through onFailure with a step name and
 * does not stop the later steps.
 */
package app.game

import android.content.Intent

/**
 * В foreground изменения пакетов ([Intent.ACTION_PACKAGE_ADDED]/REMOVED) ловит receiver. При уходе в background:
 * 1) unregister receiver
 * 2) [captureSnapshot] с новым generation
 * При возврате в foreground — [reconcileSnapshot] по снимку, затем dispatch diff → register receiver.
 * Проверка generation отбрасывает устаревший результат.
 * try/finally: [registerReceiver] выполняется и при сбое dispatch.
 */
class SnapshotScheduler(
    private val isEnabled: () -> Boolean,
    private val captureSnapshot: (generation: Long) -> Unit,
    private val reconcileSnapshot: (baselineGeneration: Long, (PackageStatusDiff?) -> Unit) -> Unit,
    private val dispatchPackageStatus: (action: String, packageName: String) -> Unit,
    private val registerReceiver: () -> Unit,
    private val unregisterReceiver: () -> Unit,
    private val onFailure: (step: String, Throwable) -> Unit
) {

    /**
     * Once set, further start calls return immediately, and the transition methods do nothing
     * until it is set.
     */
    private var started = false
    private var foreground = false
    /**
     * Example: start in background gives generation 1 and baseline 1; onForeground gives
     * generation 2 and reconciles baseline 1; an onBackground before the callback makes generation
     * 3, so the callback for 2 is discarded.
     */
    private var generation = 0L
    /**
     * Null means no snapshot was requested since start, so onForeground just registers the
     * receiver without reconciling.
     */
    private var baselineGeneration: Long? = null

    fun start(isForeground: Boolean) {

        if (started) {
            return
        }

        started = true
        foreground = isForeground
        val currentGeneration = ++generation
        // started, foreground and generation are updated before the isEnabled check, so
        // transitions are tracked even while disabled.
        if (!isEnabled()) {
            return
        }

        if (isForeground) {
            // Foreground: сразу регистрируем receiver, baseline нет
            try {
                registerReceiver()
            } catch (t: Throwable) {
                onFailure("register", t)
            }
        } else {
            // Background: снимок станет baseline для следующего foreground
            baselineGeneration = currentGeneration
            try {
                captureSnapshot(currentGeneration)
            } catch (t: Throwable) {
                onFailure("capture", t)
            }
        }
    }

    fun onBackground() {

        if (!started || !foreground) {
            return
        }

        foreground = false
        val currentGeneration = ++generation
        // The baseline is recorded before the isEnabled check, so it is set even on a transition
        // where nothing is captured.
        baselineGeneration = currentGeneration
        if (!isEnabled()) {
            return
        }

        // The receiver is unregistered before the capture, so package changes from here on are
        // seen only through the later snapshot comparison.
        try {
            unregisterReceiver()
        } catch (t: Throwable) {
            onFailure("unregister", t)
        }

        try {
            captureSnapshot(currentGeneration)
        } catch (t: Throwable) {
            onFailure("capture", t)
        }
    }

    fun onForeground() {

        if (!started || foreground) {
            return
        }

        foreground = true
        val currentGeneration = ++generation
        if (!isEnabled()) {
            return
        }

        // Если в background захватили снимок — сравниваем с ним
        val baseline = baselineGeneration
        if (baseline == null) {
            try {
                registerReceiver()
            } catch (t: Throwable) {
                onFailure("register", t)
            }
            return
        }

        try {
            reconcileSnapshot(baseline) { diff ->
                dispatchDiff(currentGeneration, diff)
            }
        } catch (t: Throwable) {
            onFailure("reconcile", t)
            // Register only if no other transition ran during the failed call, so a receiver is
            // not registered for a pass that has already moved to background.
            if (started && foreground && generation == currentGeneration) {
                try {
                    registerReceiver()
                } catch (t2: Throwable) {
                    onFailure("register", t2)
                }
            }
        }
    }

    private fun dispatchDiff(currentGeneration: Long, diff: PackageStatusDiff?) {

        // A stale callback returns without registering; the transition that superseded it decides
        // about the receiver itself.
        if (!started || !foreground || generation != currentGeneration) {
            return
        }

        try {
            // Removals are sent before additions, and each set is copied to a list before
            // iterating. A null diff sends nothing but still reaches the registration in finally.
            diff?.removedPackages?.toList()?.forEach { pkg ->
                dispatchPackageStatus(Intent.ACTION_PACKAGE_REMOVED, pkg)
            }
            diff?.addedPackages?.toList()?.forEach { pkg ->
                dispatchPackageStatus(Intent.ACTION_PACKAGE_ADDED, pkg)
            }
            // updated: ADDED + REPLACED
            diff?.updatedPackages?.toList()?.forEach { pkg ->
                dispatchPackageStatus(Intent.ACTION_PACKAGE_ADDED, pkg)
                // Each updated package produces two events, ADDED followed by REPLACED.
                dispatchPackageStatus(Intent.ACTION_PACKAGE_REPLACED, pkg)
            }
        } catch (t: Throwable) {
            onFailure("dispatch", t)
        } finally {
            // Регистрируем в любом случае, даже при сбое dispatch
            try {
                registerReceiver()
            } catch (t: Throwable) {
                onFailure("register", t)
            }
        }
    }
}
