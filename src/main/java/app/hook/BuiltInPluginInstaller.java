/*
 * Sets up the virtual environment once per process. It registers a fixed set of service singletons
 * and resets each one, then installs or refreshes the APKs bundled under the plugins asset folder.
 * Next it mirrors each allowed host package into the virtual package manager, and it ends by
 * refreshing the proxy registry. The installed flag blocks repeat calls, and a second flag in
 * BuiltInPluginInstaller2 guards the asset pass. Each bundled APK is extracted to a temporary
 * file, compared with the installed copy by version code and content, installed when needed,
 * verified and then deleted.
 */
package app.hook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BuiltInPluginInstaller {
    private static final String TAG = "BuiltInPluginInstaller";
    public static final AtomicBoolean installed = new AtomicBoolean(false);

    public static BuiltInPluginInstaller instance;

    /**
     * Holds the registered singletons in the order they were added; each is treated as a JobHook
     * and reset once in that order.
     */
    public final ArrayList plugins = new ArrayList();

    public final void install() {
        // getAndSet returns the previous value, so only the first caller goes on. The flag is set
        // before any work, so a call that throws part-way is not run again by later calls.
        if (installed.getAndSet(true)) return;

        PathResolver.init();
        plugins.add(PackageManagerService.INSTANCE);
        plugins.add(UserConfStore.INSTANCE);
        plugins.add(IBActivityManagerImpl.INSTANCE);
        plugins.add(JobServiceProxyHook.INSTANCE);
        plugins.add(StorageVolumeResolver.INSTANCE);
        plugins.add(ServiceAccessor.INSTANCE);
        plugins.add(ProcessManager.INSTANCE);
        plugins.add(AccountContext.INSTANCE);
        plugins.add(AlarmHook.INSTANCE);
        plugins.add(SchedulerHook.INSTANCE);

        final ArrayList list = plugins;
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            ((JobHook) list.get(i)).reset();
        }

        // compareAndSet lets the asset pass run only for the caller that flips the flag from false
        // to true.
        if (BuiltInPluginInstaller2.started.compareAndSet(false, true)) {
            Context context = JYBoxCore.context;
            // Without a host context the assets cannot be read, so bundled plugins are skipped,
            // but the allowed-package pass below still runs.
            if (context == null) {
                Log.println(Log.WARN, TAG, "Skip built-in plugin install: context is null");
            } else {
                String[] assets = null;
                // A failure to list the assets is logged and leaves assets null, which skips the
                // loop.
                try {
                    assets = context.getAssets().list("plugins");
                } catch (Throwable e) {
                    LogUtil.logException(e, new StringBuilder("List built-in plugin assets failed: "), 5, TAG);
                }
                if (assets != null && assets.length != 0) {
                    // Sorting fixes the install order by file name, so a.apk is handled before
                    // b.apk.
                    Arrays.sort(assets);
                    for (String name : assets) {
                        // Only names ending in .apk in any letter case are processed, so X.APK
                        // counts too.
                        if (name == null || !name.toLowerCase(Locale.US).endsWith(".apk")) {
                            continue;
                        }
                        String assetPath = "plugins/".concat(name);
                        File apkFile = null;
                        try {
                            // The asset is copied to a file first because getPackageArchiveInfo
                            // takes a file path.
                            apkFile = BuiltInPluginInstaller2.extractAsset(context, assetPath);
                            PackageInfo archiveInfo = JYBoxCore.getPackageManager()
                                    .getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
                            String packageName;
                            // A missing archive info or package name becomes the empty string,
                            // which the next check treats as unparsable.
                            if (archiveInfo == null || (packageName = archiveInfo.packageName) == null) {
                                packageName = "";
                            }
                            if (packageName.length() == 0) {
                                Log.println(Log.WARN, TAG, "Skip unparsable built-in plugin: " + assetPath);
                                // continue still runs the finally block, so the extracted file is
                                // deleted on every path.
                                continue;
                            }
                            // versionCode is widened to long; -1 stands for an unknown version
                            // here and in the installed values below.
                            long bundledVersion = archiveInfo == null ? -1L : archiveInfo.versionCode;
                            BuiltInPluginInstaller2.recordBundledVersion(packageName, bundledVersion);

                            PackageManagerService pms = PackageManagerService.INSTANCE;
                            boolean alreadyInstalled = pms.isInstalled(packageName, 0);
                            long installedVersion;
                            boolean artifactMatches;
                            if (alreadyInstalled) {
                                PackageInfo info = pms.getPackageInfo(packageName, 0, 0);
                                installedVersion = info == null ? -1L : info.versionCode;
                                // artifactMatches compares the extracted APK with the file of the
                                // installed copy.
                                artifactMatches = BuiltInPluginInstaller2.sameContent(apkFile,
                                        BuiltInPluginInstaller2.installedApkFile(info, packageName));
                            } else {
                                installedVersion = -1L;
                                artifactMatches = false;
                            }

                            // Installs when the package is absent, when its installed version is
                            // unknown, when the bundle is newer, or when both versions are known
                            // and equal but the files differ. For example, installed 3 with
                            // bundled 5 installs, installed 5 with bundled 5 and identical files
                            // is up to date, and installed 6 with bundled 5 is left alone.
                            if (!alreadyInstalled || installedVersion < 0L || bundledVersion > installedVersion
                                    || alreadyInstalled && bundledVersion >= 0L && bundledVersion == installedVersion
                                    && !artifactMatches) {
                                String action;
                                // The label is used only in logs: a missing package gives install,
                                // a newer bundle gives upgrade, and any other reason, such as
                                // equal versions with different files, gives repair.
                                if (!alreadyInstalled) {
                                    action = "install";
                                } else if (bundledVersion > installedVersion) {
                                    action = "upgrade";
                                } else {
                                    action = "repair";
                                }
                                // A failed install is logged and the asset is skipped, and the
                                // next asset is still processed.
                                InstallResult result = PackageInstallHelper.installApk(apkFile, 0);
                                if (!result.success) {
                                    Log.println(Log.WARN, TAG, "Built-in plugin " + action + " failed asset=" + assetPath
                                            + ", package=" + packageName + ", installedVersionCode=" + installedVersion
                                            + ", bundledVersionCode=" + bundledVersion + ", message="
                                            + result.message);
                                    continue;
                                }
                                // Reads the package again after the install so the checks below
                                // use what the package manager now records.
                                PackageInfo info = pms.getPackageInfo(packageName, 0, 0);
                                long verifiedVersion = info == null ? -1L : info.versionCode;
                                File installedApk = BuiltInPluginInstaller2.installedApkFile(info,
                                        info == null ? null : info.packageName);
                                PackageInfo installedApkInfo;
                                long installedApkVersion;
                                // The version code is also read from the installed APK file
                                // itself, and it is used only in the log lines.
                                if (installedApk != null
                                        && (installedApkInfo = JYBoxCore.getPackageManager()
                                        .getPackageArchiveInfo(installedApk.getAbsolutePath(), 0)) != null) {
                                    installedApkVersion = installedApkInfo.versionCode;
                                } else {
                                    installedApkVersion = -1L;
                                }
                                File targetApk = BuiltInPluginInstaller2.installedApkFile(info, packageName);
                                boolean matches = BuiltInPluginInstaller2.sameContent(apkFile, targetApk);
                                // If the recorded version equals the bundle but the file differs,
                                // the bundled file is copied over the installed one, and the
                                // comparison and the file version are read again.
                                if (verifiedVersion == bundledVersion && !matches) {
                                    // Same version but different APK content: overwrite with the bundled APK
                                    BuiltInPluginInstaller2.copyArtifact(apkFile, targetApk);
                                    matches = BuiltInPluginInstaller2.sameContent(apkFile, targetApk);
                                    File repairedApk = BuiltInPluginInstaller2.installedApkFile(info,
                                            info == null ? null : info.packageName);
                                    if (repairedApk != null) {
                                        PackageInfo repairedInfo = JYBoxCore.getPackageManager()
                                                .getPackageArchiveInfo(repairedApk.getAbsolutePath(), 0);
                                        if (repairedInfo != null) {
                                            installedApkVersion = repairedInfo.versionCode;
                                        } else {
                                            installedApkVersion = -1L;
                                        }
                                    } else {
                                        installedApkVersion = -1L;
                                    }
                                }
                                // Success needs a known bundled version equal to the recorded one
                                // and identical files. For example, bundled 5, recorded 5 and a
                                // matching file logs success, while recorded 4 logs a verification
                                // failure and nothing is undone.
                                if (bundledVersion >= 0L && bundledVersion == verifiedVersion && matches) {
                                    Log.println(Log.DEBUG, TAG, "Built-in plugin " + action + " succeeded: " + packageName
                                            + ", installedVersionCode=" + installedVersion
                                            + ", bundledVersionCode=" + bundledVersion
                                            + ", verifiedInstalledVersionCode=" + verifiedVersion
                                            + ", verifiedInstalledApkVersionCode=" + installedApkVersion
                                            + ", artifactMatches=" + matches);
                                } else {
                                    Log.println(Log.WARN, TAG, "Built-in plugin " + action + " verification failed: "
                                            + packageName + ", bundledVersionCode=" + bundledVersion
                                            + ", installedVersionCode=" + verifiedVersion
                                            + ", installedApkVersionCode=" + installedApkVersion
                                            + ", artifactMatches=" + matches);
                                }
                            } else {
                                Log.println(Log.DEBUG, TAG, "Built-in plugin is up to date: " + packageName
                                        + ", installedVersionCode=" + installedVersion
                                        + ", bundledVersionCode=" + bundledVersion
                                        + ", artifactMatches=" + artifactMatches);
                            }
                        } catch (Throwable e) {
                            // An error for one asset is logged, and processing moves on to the
                            // next asset.
                            Log.println(Log.WARN, TAG, "Built-in plugin install skipped asset=" + assetPath + ", error="
                                    + e.getMessage());
                        } finally {
                            if (apkFile != null) {
                                // The temporary extracted copy is removed whether the asset was
                                // installed, skipped or failed.
                                FileUtils.deleteRecursively(apkFile);
                            }
                        }
                    }
                }
            }
        }

        // Each allowed package that the host device has and the virtual package manager lacks is
        // installed from the host's APK path.
        final ArrayList packages = AllowedPackages.packages;
        int pkgSize = packages.size();
        for (int i = 0; i < pkgSize; ++i) {
            String pkgName = (String) packages.get(i);
            try {
                PackageManagerService pms = PackageManagerService.INSTANCE;
                // -1 is passed as the user argument to both isInstalled and installPackageForUser.
                if (!pms.isInstalled(pkgName, -1)) {
                    PackageManager pm = JYBoxCore.getPackageManager();
                    // Throws NameNotFoundException when the host lacks the package; that is caught
                    // below, so the entry is skipped. Any other exception is not caught and leaves
                    // install.
                    PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                    String sourceDir = packageInfo.applicationInfo.sourceDir;
                    UserState state = new UserState();
                    state.userId = 1;
                    pms.installPackageForUser(sourceDir, state, -1);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        }

        // Called after both install passes, including when the asset pass was skipped.
        ProxyRegistry.getInstance().refresh();
    }
}
