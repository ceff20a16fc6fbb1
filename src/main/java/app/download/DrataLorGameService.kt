/*
 * Installs, launches, stops, uninstalls, queries and clears storage for packages in a virtual
 * space, turning every outcome into a Result tagged with an ErrorScope. Each public operation
 * checks its arguments first (a blank package name or a non-zero user), then asks the manager
 * whether it is ready, then calls the manager inside try/catch so that a thrown error becomes a
 * failure through ResultFactory.fromThrowable. The manager is never stored: it is fetched from
 * managerProvider at every use, so each step sees whatever instance the provider returns at that
 * moment.
 */
package app.download

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.result.DownloadError
import app.result.ErrorCode
import app.result.ErrorScope
import app.result.ErrorStage
import app.result.Result
import app.result.ResultFactory
import com.jy.boxsdk.JYInstallReport
import com.jy.boxsdk.JYLaunchOptions
import com.jy.boxsdk.JYVirtualApp
import com.jy.boxsdk.JYVirtualSpaceManager
import com.jy.boxsdk.JYXposedModuleInfo
import java.io.File

class DrataLorGameService(
    private val context: Context,
    private val managerProvider: () -> JYVirtualSpaceManager,
) {
    /**
     * Runs three size queries in order (app, cache, all files) and returns the first unsuccessful
     * one, so later queries are skipped. dataBytes is all-files size minus cache, clamped at zero.
     * For example, a total of 500 with a cache of 120 gives 380, while a cache of 600 against a
     * total of 500 gives 0 rather than -100.
     */
    fun getStorageUsage(
        packageName: String,
        userId: Int = 0,
    ): Result<StorageSnapshot> {
        val validation = validatePackageRequest(packageName, userId, ErrorScope.STORAGE)
        if (validation != null) {
            return validation
        }
        val readinessError = notReadyError(ErrorScope.STORAGE)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            val appSize = managerProvider().getAppSize(packageName, userId)
            if (!appSize.isSuccess) {
                return ResultFactory.failureFrom(appSize, ErrorScope.STORAGE)
            }
            val cacheSize = managerProvider().getCacheSize(packageName, userId)
            if (!cacheSize.isSuccess) {
                return ResultFactory.failureFrom(cacheSize, ErrorScope.STORAGE)
            }
            val dataSize = managerProvider().getAllFileSize(packageName, userId)
            if (!dataSize.isSuccess) {
                return ResultFactory.failureFrom(dataSize, ErrorScope.STORAGE)
            }
            // The success flags are checked before the nulls, so a successful query with no
            // payload becomes a PROVIDER_FAILURE instead of a thrown error.
            val appBytes = appSize.data ?: return missingDataError(ErrorScope.STORAGE)
            val cacheBytes = cacheSize.data ?: return missingDataError(ErrorScope.STORAGE)
            val totalBytes = dataSize.data ?: return missingDataError(ErrorScope.STORAGE)
            Result.InstallSuccess(
                StorageSnapshot(
                    packageName = packageName,
                    userId = userId,
                    appBytes = appBytes,
                    cacheBytes = cacheBytes,
                    dataBytes = (totalBytes - cacheBytes).coerceAtLeast(0L),
                    totalBytes = totalBytes,
                ),
            )
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.STORAGE)
        }
    }

    /**
     * userId is only validated: the manager receives just packageName, and any non-zero userId is
     * rejected before the call.
     */
    fun stopApp(
        packageName: String,
        userId: Int = 0,
    ): Result<Unit> {
        val validation = validatePackageRequest(packageName, userId, ErrorScope.STOP)
        if (validation != null) {
            return validation
        }
        val readinessError = notReadyError(ErrorScope.STOP)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            ResultFactory.fromResult(managerProvider().stop(packageName), ErrorScope.STOP)
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.STOP)
        }
    }

    fun uninstallApp(
        packageName: String,
        userId: Int = 0,
    ): Result<Unit> {
        val validation = validatePackageRequest(packageName, userId, ErrorScope.UNINSTALL)
        if (validation != null) {
            return validation
        }
        val readinessError = notReadyError(ErrorScope.UNINSTALL)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            ResultFactory.fromResult(managerProvider().uninstall(packageName), ErrorScope.UNINSTALL)
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.UNINSTALL)
        }
    }

    /**
     * Both clear variants delegate to clearStorage and report under the STORAGE scope, not a scope
     * of their own.
     */
    fun clearCache2(
        packageName: String,
        userId: Int = 0,
    ): Result<Unit> = clearStorage(packageName = packageName, userId = userId, clearData = false)

    fun clearData2(
        packageName: String,
        userId: Int = 0,
    ): Result<Unit> = clearStorage(packageName = packageName, userId = userId, clearData = true)

    /**
     * Checks run in this order: user, expected name, the source file on disk, then manager
     * readiness. A missing or unreadable file is therefore reported as INVALID_ARGUMENT even when
     * the manager is not ready. validatePackageRequest is not used here because the package name
     * is only known after the install.
     */
    fun installApp(request: DrataLorInstallRequest): Result<DrataLorGameSnapshot> {
        val validationError = nonDefaultUserError(request.userId, ErrorScope.INSTALL)
        if (validationError != null) {
            return validationError
        }
        // A null expectation skips the later name comparison, but a blank non-null one is rejected
        // here instead of being silently ignored.
        request.expectedPackageName?.let { expectedPackageName ->
            if (expectedPackageName.isBlank()) {
                return invalidArgumentError(ErrorScope.INSTALL, "预期包名不能为空白字符串")
            }
        }
        val file = File(request.sourcePath)
        if (!file.isFile || !file.canRead()) {
            return invalidArgumentError(ErrorScope.INSTALL, "安装文件不存在或不可读")
        }
        val readinessError = notReadyError(ErrorScope.INSTALL)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            // This when has no else, so every PackageFormat value needs its own install branch
            // here.
            val result = when (request.format) {
                PackageFormat.APK -> managerProvider().installApk(file)
                PackageFormat.XAPK -> managerProvider().installXapk(file)
                PackageFormat.APKS -> managerProvider().installApks(file)
            }
            // Only a successful install is compared with expectedPackageName. A mismatch replaces
            // the success with a CONFLICT failure, although the manager's install call has already
            // completed by then.
            ResultFactory.mapResult(result, ErrorScope.INSTALL) { report ->
                toInstallSnapshot(request, report)
            }.let { mapped ->
                if (mapped is Result.InstallSuccess && !request.expectedPackageName.isNullOrBlank() && request.expectedPackageName != mapped.value.packageName) {
                    conflictError(
                        operation = ErrorScope.INSTALL,
                        message = "安装结果包名 ${mapped.value.packageName} 与预期 ${request.expectedPackageName} 不一致",
                    )
                } else {
                    mapped
                }
            }
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.INSTALL)
        }
    }

    /**
     * userId only has to pass validation; clearData and clearCache take just the package name.
     */
    private fun clearStorage(
        packageName: String,
        userId: Int,
        clearData: Boolean,
    ): Result<Unit> {
        val validation = validatePackageRequest(packageName, userId, ErrorScope.STORAGE)
        if (validation != null) {
            return validation
        }
        val readinessError = notReadyError(ErrorScope.STORAGE)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            val result = if (clearData) {
                managerProvider().clearData(packageName)
            } else {
                managerProvider().clearCache(packageName)
            }
            ResultFactory.fromResult(result, ErrorScope.STORAGE)
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.STORAGE)
        }
    }

    /**
     * Has no readiness check of its own because listInstalledApps performs one. It builds full
     * snapshots, including a running query and a version lookup for each app, only to test
     * membership by package name.
     */
    fun isInstalled(
        packageName: String,
        userId: Int = 0,
    ): Result<Boolean> {
        val validation = validatePackageRequest(packageName, userId, ErrorScope.QUERY_GAMES)
        if (validation != null) {
            return validation
        }
        return listInstalledApps().let { result ->
            when (result) {
                is Result.InstallSuccess -> Result.InstallSuccess(
                    result.value.any { snapshot -> snapshot.packageName == packageName },
                )
                is Result.Failure -> result
            }
        }
    }

    fun isRunning(
        packageName: String,
        userId: Int = 0,
    ): Result<Boolean> {
        val validation = validatePackageRequest(packageName, userId, ErrorScope.QUERY_GAMES)
        if (validation != null) {
            return validation
        }
        val readinessError = notReadyError(ErrorScope.QUERY_GAMES)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            // The identity mapping only rewraps the manager's result under QUERY_GAMES.
            ResultFactory.mapResult(managerProvider().isRunning(packageName), ErrorScope.QUERY_GAMES) { running ->
                running
            }
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.QUERY_GAMES)
        }
    }

    /**
     * Launches with the default options of an empty builder. startedAtEpochMs is read after the
     * launch call has returned success, so it records when the receipt was made.
     */
    fun launchApp(request: DrataLorLaunchRequest): Result<DrataLorLaunchReceipt> {
        val validation = validatePackageRequest(request.packageName, request.userId, ErrorScope.LAUNCH)
        if (validation != null) {
            return validation
        }
        val readinessError = notReadyError(ErrorScope.LAUNCH)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            val launchOptions = JYLaunchOptions.Builder().build()
            when (val result = ResultFactory.fromResult(
                managerProvider().launch(request.packageName, launchOptions),
                ErrorScope.LAUNCH,
            )) {
                is Result.Failure -> result
                is Result.InstallSuccess -> Result.InstallSuccess(
                    DrataLorLaunchReceipt(
                        packageName = request.packageName,
                        userId = request.userId,
                        startedAtEpochMs = System.currentTimeMillis(),
                    ),
                )
            }
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.LAUNCH)
        }
    }

    /**
     * Each app goes through toGameSnapshot, which makes a running query and a version-code lookup
     * per app, so the cost grows with the number of installed apps.
     */
    fun listInstalledApps(): Result<List<DrataLorGameSnapshot>> {
        val readinessError = notReadyError(ErrorScope.QUERY_GAMES)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            ResultFactory.mapResult(managerProvider().getInstalledApps(), ErrorScope.QUERY_GAMES) { apps ->
                apps.map(::toGameSnapshot)
            }
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.QUERY_GAMES)
        }
    }

    /**
     * A successful result always contains the fixed systemPackages, whatever the manager lists, so
     * it is never empty.
     */
    fun listXposedModulePackages(): Result<Set<String>> {
        val readinessError = notReadyError(ErrorScope.QUERY_GAMES)
        if (readinessError != null) {
            return readinessError
        }
        return try {
            ResultFactory.mapResult(managerProvider().xposed().listModules(), ErrorScope.QUERY_GAMES) { modules ->
                collectModulePackages(modules)
            }
        } catch (error: Throwable) {
            ResultFactory.fromThrowable(error, ErrorScope.QUERY_GAMES)
        }
    }

    /**
     * Returns null when the manager reports ready, and callers treat null as a signal to continue.
     * Callers run it after their argument checks, so bad arguments are reported first.
     */
    private fun notReadyError(operation: ErrorScope): Result.Failure? {
        if (managerProvider().isReady) {
            return null
        }
        return buildError(ErrorCode.NOT_READY, operation, "drataLor 尚未 ready")
    }

    /**
     * running is null rather than false when the query fails, which lets callers tell an unknown
     * state from a stopped app. A null packageName becomes an empty string, which makes
     * readVersionCode return null.
     */
    private fun toGameSnapshot(app: JYVirtualApp): DrataLorGameSnapshot {
        val running = managerProvider().isRunning(app.packageName)
        // Only the default space user is supported, so snapshots always report user 0.
        return DrataLorGameSnapshot(
            packageName = app.packageName.orEmpty(),
            label = app.label.orEmpty(),
            userId = 0,
            versionName = app.versionName.orEmpty(),
            versionCode = readVersionCode(app.packageName.orEmpty()),
            running = if (running.isSuccess) running.data else null,
        )
    }

    /**
     * Only the package name comes from the install report: label and versionName are empty,
     * versionCode is null and running is false, unlike the snapshots from toGameSnapshot.
     */
    private fun toInstallSnapshot(
        request: DrataLorInstallRequest,
        report: JYInstallReport,
    ): DrataLorGameSnapshot =
        DrataLorGameSnapshot(
            packageName = report.packageName.orEmpty(),
            label = "",
            userId = request.userId,
            versionName = "",
            versionCode = null,
            running = false,
        )

    /**
     * Reads the version code by parsing the installed APK with the host PackageManager. Every
     * failure, thrown or returned, ends in null through runCatching.
     */
    private fun readVersionCode(packageName: String): Long? =
        runCatching {
            if (packageName.isBlank()) {
                return@runCatching null
            }
            val pathsResult = managerProvider().getPackagePaths(packageName)
            if (!pathsResult.isSuccess) {
                return@runCatching null
            }
            // The install path may be a single APK or a directory. A directory is searched at most
            // two levels deep, base.apk is preferred, and otherwise the first APK in walk order is
            // taken.
            val foundApkFile = File(pathsResult.data?.packageInstallPath.orEmpty()).let { packageFile ->
                when {
                    packageFile.isFile && packageFile.extension.equals("apk", ignoreCase = true) -> packageFile
                    packageFile.isDirectory -> {
                        val apkFiles = packageFile.walk()
                            .maxDepth(2)
                            .filter { it.isApkFile() }
                            .toList()
                        apkFiles.firstOrNull { it.name.equals("base.apk", ignoreCase = true) }
                            ?: apkFiles.firstOrNull()
                    }
                    else -> null
                }
            } ?: return@runCatching null
            // API 33 and later use the PackageInfoFlags overload; older releases use the
            // deprecated int-flags form.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageArchiveInfo(
                    foundApkFile.absolutePath,
                    PackageManager.PackageInfoFlags.of(0),
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageArchiveInfo(foundApkFile.absolutePath, 0)
            } ?: return@runCatching null
            // longVersionCode is only available from API 28; earlier releases give the int
            // versionCode, which is widened here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        }.getOrNull()

    private fun collectModulePackages(modules: List<JYXposedModuleInfo>): Set<String> {
        val result = mutableSetOf<String>()
        result += systemPackages
        modules.forEach { module ->
            result += module.packageName.orEmpty()
        }
        // Drops the empty entry that a null module package name turns into.
        result.remove("")
        return result.toSet()
    }

    /**
     * The blank-name check comes before the user check, so a blank name combined with a non-zero
     * user reports INVALID_ARGUMENT.
     */
    private fun validatePackageRequest(
        packageName: String,
        userId: Int,
        operation: ErrorScope,
    ): Result.Failure? {
        if (packageName.isBlank()) {
            return invalidArgumentError(operation, "包名不能为空")
        }
        return nonDefaultUserError(userId, operation)
    }

    /**
     * Only user 0 passes; any other id, negative ones included, gives UNSUPPORTED.
     */
    private fun nonDefaultUserError(userId: Int, operation: ErrorScope): Result.Failure? {
        if (userId == 0) {
            return null
        }
        return unsupportedScopeError(operation)
    }

    private fun unsupportedScopeError(operation: ErrorScope): Result.Failure =
        buildError(
            code = ErrorCode.UNSUPPORTED,
            operation = operation,
            message = "drataLor 当前仅支持默认空间用户",
        )

    private fun conflictError(operation: ErrorScope, message: String): Result.Failure =
        buildError(
            code = ErrorCode.CONFLICT,
            operation = operation,
            message = message,
        )

    private fun invalidArgumentError(operation: ErrorScope, message: String): Result.Failure =
        buildError(
            code = ErrorCode.INVALID_ARGUMENT,
            operation = operation,
            message = message,
        )

    /**
     * Used when the manager reports success but returns null data.
     */
    private fun missingDataError(operation: ErrorScope): Result.Failure =
        buildError(
            code = ErrorCode.PROVIDER_FAILURE,
            operation = operation,
            message = "drataLor 返回成功但缺少数据",
        )

    /**
     * Every failure built in this class is stamped ErrorStage.VALIDATE, including readiness,
     * missing-data and post-install conflict errors.
     */
    private fun buildError(
        code: ErrorCode,
        operation: ErrorScope,
        message: String,
    ): Result.Failure =
        Result.Failure(
            DownloadError(
                code = code,
                scope = operation,
                stage = ErrorStage.VALIDATE,
                message = message,
            ),
        )

    companion object {
        // collectModulePackages always merges these into the module set, whatever the manager
        // reports.
        private val systemPackages = setOf(
            "com.dratalor.appwebview",
            "com.google.android.gsf",
            "com.google.android.gms",
            "com.android.vending",
            "com.google.android.play.games",
        )

        // Same APK test as the single-file branch of readVersionCode, applied here to the
        // directory walk results.
        private fun File.isApkFile(): Boolean =
            isFile && extension.equals("apk", ignoreCase = true)
    }
}
