// The JY box engine's façade in the host process (com.jy.boxsdk.JYVirtualSpaceManager): the space's
// screens and services reach the engine through it. Installs, uninstalls and the installed-guest
// list go through the engine's package registry (PackageManagerService / VirtualPackageManager, the
// APKs under the space root's app/<pkg>/base.apk); sizes and clearing read the guest's directories
// as PathResolver lays them out.
// Stand-in at the guest boundary: starting a guest needs the guest runtime (the engine's native
// loader running the guest in a proxy process :p0..:p49), which can't be had and can't run under
// the host. So launch refuses a guest that is not installed ("not_installed") and stops an
// installed one at that boundary ("guest_runtime_unavailable"); nothing ever runs, so isRunning is
// false and stop finds nothing to stop. Google sign-in inside the space (a guest too) answers
// "unavailable".
package com.jy.boxsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.hook.InstallOptions;
import app.hook.InstallResult;
import app.hook.PackageManagerService;
import app.hook.PathResolver;
import app.hook.VirtualPackageManager;

public final class JYVirtualSpaceManager {

    public static final String VERSION_NAME = "stand-in";
    private static final JYVirtualSpaceManager INSTANCE = new JYVirtualSpaceManager();

    private Context context;
    private JYVirtualSpaceConfig config;
    private volatile boolean ready;
    private volatile boolean logCollectionEnabled;
    private final JYXposedManager xposedManager = new JYXposedManager();

    private JYVirtualSpaceManager() {
    }

    public static JYVirtualSpaceManager get() {
        return INSTANCE;
    }

    public String getVersionName() {
        return VERSION_NAME;
    }

    public synchronized void attach(Context context, JYVirtualSpaceConfig config) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.config = config;
    }

    public synchronized boolean isAttached() {
        return context != null && config != null;
    }

    /** Makes sure the space root exists; ready afterwards (the registry reads the stored guests). */
    public synchronized JYSpaceResult<Void> initialize() {
        if (!isAttached()) {
            return JYSpaceResult.failure("not_attached", "virtual space not attached");
        }
        File root = config.getRootDirectory();
        if (root == null || (!root.isDirectory() && !root.mkdirs())) {
            return JYSpaceResult.failure("storage_unavailable", "space root cannot be created: " + root);
        }
        ready = true;
        return JYSpaceResult.success(null, "ready");
    }

    public boolean isReady() {
        return ready;
    }

    public JYXposedManager xposed() {
        return xposedManager;
    }

    public void setLogCollectionEnabled(boolean enabled) {
        logCollectionEnabled = enabled;
    }

    public boolean isLogCollectionEnabled() {
        return logCollectionEnabled;
    }

    public JYSpaceResult<List<JYVirtualApp>> getInstalledApps() {
        List<JYVirtualApp> apps = new ArrayList<>();
        for (PackageInfo info : PackageManagerService.INSTANCE.getInstalledPackages(0, 0)) {
            ApplicationInfo ai = info.applicationInfo;
            String label = ai != null && ai.nonLocalizedLabel != null ? ai.nonLocalizedLabel.toString() : info.packageName;
            apps.add(new JYVirtualApp(info.packageName, label, info.versionName == null ? "" : info.versionName,
                    PathResolver.getApkFile(info.packageName).getAbsolutePath()));
        }
        return JYSpaceResult.success(Collections.unmodifiableList(apps), "ok");
    }

    public boolean isInstalled(String packageName) {
        return PackageManagerService.INSTANCE.isInstalled(packageName, 0);
    }

    public JYSpaceResult<JYInstallReport> installApk(File apk) {
        InstallResult result = VirtualPackageManager.INSTANCE.installPackage(apk.getAbsolutePath(),
                Collections.emptyList(), new InstallOptions());
        return result.success ? JYSpaceResult.success(new JYInstallReport(result.packageName), "installed")
                : JYSpaceResult.failure("install_failed", result.message);
    }

    public JYSpaceResult<JYInstallReport> installXapk(File xapk) {
        return JYSpaceResult.failure("unsupported_format", "XAPK install is not supported by the space's package service: " + xapk.getName());
    }

    public JYSpaceResult<JYInstallReport> installApks(File apks) {
        return JYSpaceResult.failure("unsupported_format", "APKS install is not supported by the space's package service: " + apks.getName());
    }

    public JYSpaceResult<Void> uninstall(String packageName) {
        if (!VirtualPackageManager.INSTANCE.deletePackage(0, packageName)) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.success(null, "uninstalled");
    }

    public synchronized JYSpaceResult<Boolean> isRunning(String packageName) {
        if (!isInstalled(packageName)) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.success(Boolean.FALSE, "not running");
    }

    public synchronized JYSpaceResult<Void> stop(String packageName) {
        if (!isInstalled(packageName)) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.success(null, "not running");
    }

    /** The guest boundary: an installed guest would start in a proxy process here. */
    public synchronized JYSpaceResult<Void> launch(String packageName, JYLaunchOptions options) {
        if (!isInstalled(packageName)) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.failure("guest_runtime_unavailable",
                "the guest runtime is not available in this build: " + packageName);
    }

    public synchronized JYSpaceResult<JYPackagePaths> getPackagePaths(String packageName) {
        if (!isInstalled(packageName)) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.success(new JYPackagePaths(PathResolver.getApkFile(packageName).getAbsolutePath()), "ok");
    }

    public synchronized JYSpaceResult<Long> getAppSize(String packageName, int userId) {
        return isInstalled(packageName)
                ? JYSpaceResult.success(PathResolver.getApkFile(packageName).length(), "ok") : notInstalled(packageName);
    }

    public synchronized JYSpaceResult<Long> getCacheSize(String packageName, int userId) {
        return isInstalled(packageName)
                ? JYSpaceResult.success(sizeOf(new File(dataDir(packageName), "cache")), "ok") : notInstalled(packageName);
    }

    public synchronized JYSpaceResult<Long> getAllFileSize(String packageName, int userId) {
        return isInstalled(packageName)
                ? JYSpaceResult.success(sizeOf(dataDir(packageName)), "ok") : notInstalled(packageName);
    }

    public synchronized JYSpaceResult<Void> clearCache(String packageName) {
        if (!isInstalled(packageName)) {
            return notInstalled(packageName);
        }
        deleteTree(new File(dataDir(packageName), "cache"));
        return JYSpaceResult.success(null, "cleared");
    }

    public synchronized JYSpaceResult<Void> clearData(String packageName) {
        if (!isInstalled(packageName)) {
            return notInstalled(packageName);
        }
        deleteTree(dataDir(packageName));
        return JYSpaceResult.success(null, "cleared");
    }

    public JYSpaceResult<JYProxyProcessResetReport> resetProxyProcesses() {
        return JYSpaceResult.success(new JYProxyProcessResetReport(0, 0, 0), "no proxy process running");
    }

    public JYSpaceResult<List<JYGoogleAccount>> getGoogleAccounts() {
        return JYSpaceResult.failure("unavailable", "Google sign-in is not available in the space");
    }

    public JYSpaceResult<Void> launchGoogleLoginPage() {
        return JYSpaceResult.failure("unavailable", "Google sign-in is not available in the space");
    }

    public JYSpaceResult<Void> logoutGoogleAccount(String accountId) {
        return JYSpaceResult.failure("unavailable", "Google sign-in is not available in the space");
    }

    private static <T> JYSpaceResult<T> notInstalled(String packageName) {
        return JYSpaceResult.failure("not_installed", "not installed in the space: " + packageName);
    }

    private static File dataDir(String packageName) {
        return PathResolver.getAppDir(0, packageName);
    }

    private static long sizeOf(File f) {
        if (!f.exists()) {
            return 0L;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0L;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
