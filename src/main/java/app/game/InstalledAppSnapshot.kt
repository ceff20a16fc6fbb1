/*
 * Keeps one in-memory map from each installed package name to its version name and code, and can
 * later compare it with a fresh read to produce a PackageStatusDiff. Both public calls only take
 * the application context and queue work on one background thread. Capture and reconcile therefore
 * run strictly in the order they were submitted, and the two fields are only touched from that
 * thread. Reconcile uses the stored map only when its generation equals the caller's baseline, and
 * it posts its result, possibly null, back through the main looper.
 */
package app.game

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.storage2.Logger
import app.util.reportError
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Снимок установленных приложений по [PackageInfo.packageName].
 * Чтение и сравнение снимков — на отдельном однопоточном executor, колбэк reconcile — в main thread.
 * При сбое capture generation сбрасывается в null — reconcile не даёт ложный diff по старому снимку
 * (иное поколение). [snapshotGeneration] хранит поколение, к которому относится [snapshot].
 */
object InstalledAppSnapshot {

    /**
     * A single worker thread serialises every read and write of snapshot and snapshotGeneration,
     * so a capture queued before a reconcile always finishes first.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { snapshotThread(it) }
    private val mainHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { mainHandler() }

    private var snapshot: Map<String, InstalledPackageVersion>? = null

    private var snapshotGeneration: Long? = null

    private fun snapshotThread(runnable: Runnable) = Thread(runnable, "installed-app-snapshot")

    private fun mainHandler() = Handler(Looper.getMainLooper())

    fun captureSnapshot(context: Context, generation: Long) {

        // The application context is captured rather than the caller's, because the queued task
        // may run after the calling component is gone.
        val appContext = context.applicationContext
        executor.execute {
            storeSnapshot(appContext, generation)
        }
    }

    fun reconcileSnapshot(
        context: Context,
        baselineGeneration: Long,
        onReconciled: (PackageStatusDiff?) -> Unit
    ) {

        val appContext = context.applicationContext
        executor.execute {
            reconcileInBackground(appContext, baselineGeneration, onReconciled)
        }
    }


    private fun storeSnapshot(context: Context, generation: Long) {

        val installed = readInstalledApps(context)
        if (installed == null) {
            // Не оставляем старое поколение: reconcile увидит расхождение и не даст ложный diff
            snapshotGeneration = null
            Logger.warn("InstalledAppSnapshot-->capture failed generation=$generation")
            return
        }

        snapshot = installed
        snapshotGeneration = generation
        Logger.debug("InstalledAppSnapshot-->captured generation=$generation count=${installed.size}")
    }


    private fun reconcileInBackground(
        context: Context,
        baselineGeneration: Long,
        onReconciled: (PackageStatusDiff?) -> Unit
    ) {
        // Baseline только если для baseline-поколения сохранен снимок
        var oldSnapshot = snapshot
        // Example: if the last successful capture stored generation 3 and reconcile is asked for
        // baseline 4, the old map is dropped and the result is null rather than a diff against
        // generation 3.
        if (snapshotGeneration != baselineGeneration) {
            oldSnapshot = null
        }

        val newSnapshot = readInstalledApps(context)

        val diff: PackageStatusDiff? = if (oldSnapshot != null && newSnapshot != null) {
            val computedDiff = diff(oldSnapshot, newSnapshot)
            // The fresh map replaces the stored one, but snapshotGeneration keeps its value, so a
            // repeated reconcile with the same baseline compares against this newer read.
            snapshot = newSnapshot
            Logger.debug(
                "InstalledAppSnapshot-->reconciled baseline=$baselineGeneration " +
                    "removed=${computedDiff.removedPackages} added=${computedDiff.addedPackages} updated=${computedDiff.updatedPackages}"
            )
            computedDiff
        } else {
            Logger.warn(
                "InstalledAppSnapshot-->reconcile skipped baseline=$baselineGeneration " +
                    "baselineValid=${oldSnapshot != null} latestValid=${newSnapshot != null}"
            )
            null
        }

        // The callback runs on the main thread even when diff is null, so the caller always learns
        // that the pass ended.
        mainHandler.post {
            onReconciled(diff)
        }
    }

    private fun readInstalledApps(context: Context): Map<String, InstalledPackageVersion>? {

        try {
            // Flags 0 asks only for basic package info. Any exception from the package manager is
            // turned into null, which both callers treat as a failed read.
            return context.packageManager.getInstalledPackages(0)
                .associate { pkg ->
                    val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // From API 28 the long version code is used, which also carries the major
                        // version. Older devices widen the int versionCode.
                        pkg.longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        pkg.versionCode.toLong()
                    }
                    pkg.packageName to InstalledPackageVersion(pkg.versionName, versionCode)
                }
        } catch (e: Exception) {
            Logger.warn("InstalledAppSnapshot-->readInstalledApps failed")
            e.reportError()
            return null
        }
    }
}
