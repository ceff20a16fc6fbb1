package app.hook;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.ArrayMap;

import java.io.File;
import java.io.IOException;

import base.jy.space.JYBoxCore;

/**
 * The engine's package registry: the guest packages installed in the space (their APKs under
 * PathResolver's app/ directory), each with its app id and per-user states. Installing copies the
 * APK into the space and prepares its directories; uninstalling removes them. Queries answer from
 * the installed packages through VirtualPackageManager, which parses the stored APKs.
 */
public final class PackageManagerService {
    public static final int FIRST_APP_ID = 10000;
    public static final PackageManagerService INSTANCE = new PackageManagerService();
    public static final PackageManagerService instance = INSTANCE;
    public static final PackageManagerService service = INSTANCE;

    /** Package name to its settings; filled from the stored APKs on first use and on each install. */
    public final ArrayMap<String, PackageSettings> packages = new ArrayMap<>();
    private int nextAppId = FIRST_APP_ID;
    /** The space root the registry was read from; another root (a new attach) is read afresh. */
    private File scannedRoot;

    private PackageManagerService() {
    }

    /** Registers the packages already stored in the space (an earlier run's installs). */
    private synchronized void scanIfNeeded() {
        File root = PathResolver.rootDir;
        if (root == null || root.equals(scannedRoot)) {
            return;
        }
        scannedRoot = root;
        packages.clear();
        nextAppId = FIRST_APP_ID;
        String[] names = new File(PathResolver.rootDir, "app").list();
        if (names == null) {
            return;
        }
        java.util.Arrays.sort(names);
        for (String name : names) {
            PackageInfo info = VirtualPackageManager.INSTANCE.getPackageInfo(name, 0, 0);
            if (info != null && !packages.containsKey(name)) {
                PackageSettings ps = new PackageSettings(info, nextAppId++);
                ps.getUserState(0).enabled = true;
                packages.put(name, ps);
            }
        }
    }

    /**
     * Installs the APK at apkPath into the space for userId (-1: the space's user 0). A package
     * already there is replaced; with InstallOptions flag 2 its data is kept.
     */
    public InstallResult installPackageForUser(String apkPath, InstallOptions options, int userId) {
        Context host = JYBoxCore.context;
        if (host == null || PathResolver.rootDir == null) {
            return InstallResult.failure("space not attached");
        }
        File source = apkPath == null ? null : new File(apkPath);
        if (source == null || !source.isFile()) {
            return InstallResult.failure("apk not found: " + apkPath);
        }
        PackageInfo parsed = host.getPackageManager().getPackageArchiveInfo(source.getAbsolutePath(), 0);
        if (parsed == null || parsed.packageName == null) {
            return InstallResult.failure("not a valid apk: " + apkPath);
        }
        String packageName = parsed.packageName;
        int user = userId < 0 ? 0 : userId;
        boolean keepData = options != null && (options.flags & InstallOptions.FLAG_KEEP_DATA) != 0;
        synchronized (this) {
            scanIfNeeded();
            File target = PathResolver.getApkFile(packageName);
            try {
                File staged = new File(PathResolver.rootDir, "tmp-" + packageName + ".apk");
                FileUtils.copyFile(source, staged);
                PackageSettings old = packages.get(packageName);
                int appId = old != null ? old.appId : nextAppId++;
                PackageSettings stub = new PackageSettings(parsed, appId);
                new NativeLibDirInstaller().initialize(stub, stub.getUserState(user), user);
                if (!staged.renameTo(target)) {
                    FileUtils.copyFile(staged, target);
                    staged.delete();
                }
                PackageInfo info = VirtualPackageManager.INSTANCE.getPackageInfo(packageName, 0, user);
                PackageSettings ps = new PackageSettings(info != null ? info : parsed, appId);
                if (!keepData) {
                    FileUtils.deleteRecursively(PathResolver.getAppDir(user, packageName));
                }
                BoolFlags state = ps.getUserState(user);
                new DirInitializer().initialize(ps, state, user);
                state.enabled = true;
                packages.put(packageName, ps);
            } catch (IOException e) {
                return InstallResult.failure("copy failed: " + e.getMessage());
            }
        }
        return InstallResult.success(packageName);
    }

    /** Removes a guest package from the space with its stored APK and its data. */
    public synchronized boolean uninstallPackage(String packageName, int userId) {
        scanIfNeeded();
        if (packages.remove(packageName) == null && !isInstalled(packageName, userId)) {
            return false;
        }
        FileUtils.deleteRecursively(PathResolver.resolve(packageName));
        FileUtils.deleteRecursively(PathResolver.getAppDir(userId < 0 ? 0 : userId, packageName));
        FileUtils.deleteRecursively(PathResolver.getExternalDir(userId < 0 ? 0 : userId, packageName));
        return true;
    }

    public boolean isInstalled(String packageName, int userId) {
        return VirtualPackageManager.INSTANCE.isInstalled(packageName, userId);
    }

    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return VirtualPackageManager.INSTANCE.getPackageInfo(packageName, flags, userId);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        return VirtualPackageManager.INSTANCE.getApplicationInfo(packageName, flags, userId);
    }

    /** The guest packages installed in the space, in the order of their app ids. */
    public synchronized java.util.List<PackageInfo> getInstalledPackages(int flags, int userId) {
        scanIfNeeded();
        java.util.List<PackageSettings> sorted = new java.util.ArrayList<>(packages.values());
        java.util.Collections.sort(sorted, (a, b) -> Integer.compare(a.appId, b.appId));
        java.util.List<PackageInfo> list = new java.util.ArrayList<>();
        for (PackageSettings ps : sorted) {
            PackageInfo info = getPackageInfo(ps.packageInfo.packageName, flags, userId);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /** The app id of an installed guest package, -1 when it is not installed. */
    public synchronized int getAppId(String packageName) {
        scanIfNeeded();
        PackageSettings ps = packages.get(packageName);
        return ps == null ? -1 : ps.appId;
    }

    /** An explicit intent to a guest service resolves to it; anything else is not the space's. */
    public ResolveInfo resolveService(int flags, int userId, Intent intent, String resolvedType) {
        ComponentName component = intent == null ? null : intent.getComponent();
        ServiceInfo si = component == null ? null
                : VirtualPackageManager.INSTANCE.getServiceInfo(component, flags, userId);
        if (si == null) {
            return null;
        }
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = si;
        return ri;
    }
}
