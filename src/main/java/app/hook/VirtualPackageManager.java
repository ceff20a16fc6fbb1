package app.hook;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import base.jy.space.JYBoxCore;

/**
 * The package manager of the space as its guests see it: every answer comes from the guest
 * packages installed in the space (their APKs under PathResolver's app/ directory), parsed with the
 * host's package parser and given the space's paths. A package that is not installed in the space
 * gets null, so the hooks fall back to what the host may show. Also the client holder of the
 * engine's package service (PACKAGE_MANAGER).
 */
public final class VirtualPackageManager extends EngineServiceClient {
    public static final VirtualPackageManager INSTANCE = new VirtualPackageManager();
    public static final VirtualPackageManager instance = INSTANCE;
    public static final VirtualPackageManager PACKAGE_MANAGER = INSTANCE;
    public static final VirtualPackageManager manager = INSTANCE;
    public static final VirtualPackageManager resolver = INSTANCE;

    private static final int PARSE_FLAGS = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
            | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA
            | PackageManager.GET_PERMISSIONS;

    private final Map<String, PackageInfo> parsed = new HashMap<>();
    private final Map<String, Long> parsedStamp = new HashMap<>();

    private VirtualPackageManager() {
    }

    @Override
    public String getServiceName() {
        return "package";
    }

    @Override
    public IInterface wrapBinder(IBinder binder) {
        return binder.queryLocalInterface("base.jy.space.core.system.pm.IBPackageManagerService");
    }

    public boolean isInstalled(String packageName, int userId) {
        return packageName != null && !packageName.isEmpty() && PathResolver.rootDir != null
                && PathResolver.getApkFile(packageName).isFile();
    }

    public boolean isVirtualPackage(String packageName, int userId) {
        return isInstalled(packageName, userId);
    }

    /** Installed in the space (so the guest must see the host package name in its place on the host). */
    public boolean isPackageVirtualCompletely(String packageName, int userId) {
        return isInstalled(packageName, userId);
    }

    public boolean isPackageAvailable(String packageName, int userId) {
        return isInstalled(packageName, userId);
    }

    /** Whether a guest of the space may be named to the host service (it is installed there). */
    public boolean isAllowed(String packageName, int userId) {
        return isInstalled(packageName, userId);
    }

    /** The parsed guest package (all components), or null when not installed or not parseable. */
    private synchronized PackageInfo parse(String packageName, int userId) {
        if (!isInstalled(packageName, userId)) {
            parsed.remove(packageName);
            return null;
        }
        File apk = PathResolver.getApkFile(packageName);
        Long stamp = parsedStamp.get(packageName);
        PackageInfo info = parsed.get(packageName);
        if (info == null || stamp == null || stamp != apk.lastModified()) {
            Context host = JYBoxCore.context;
            info = host == null ? null : host.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PARSE_FLAGS);
            if (info == null || !packageName.equals(info.packageName)) {
                return null;
            }
            // Signatures come from a parse of their own: an unsigned APK fails that parse, and
            // still installs and lists with no signatures.
            PackageInfo signed = host.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (signed != null) {
                info.signatures = signed.signatures;
            }
            fixPaths(info, apk, userId);
            parsed.put(packageName, info);
            parsedStamp.put(packageName, apk.lastModified());
        }
        return info;
    }

    private static void fixPaths(PackageInfo info, File apk, int userId) {
        ApplicationInfo ai = info.applicationInfo;
        if (ai == null) {
            ai = new ApplicationInfo();
            ai.packageName = info.packageName;
            info.applicationInfo = ai;
        }
        ai.sourceDir = apk.getAbsolutePath();
        ai.publicSourceDir = apk.getAbsolutePath();
        ai.dataDir = PathResolver.getAppDir(userId, info.packageName).getAbsolutePath();
        ai.nativeLibraryDir = new File(PathResolver.resolve(info.packageName), "lib").getAbsolutePath();
        for (ComponentInfo[] list : new ComponentInfo[][]{info.activities, info.receivers, info.services, info.providers}) {
            if (list != null) {
                for (ComponentInfo ci : list) {
                    ci.applicationInfo = ai;
                }
            }
        }
    }

    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        PackageInfo full = parse(packageName, userId);
        if (full == null) {
            return null;
        }
        PackageInfo out = new PackageInfo();
        out.packageName = full.packageName;
        out.versionName = full.versionName;
        out.versionCode = full.versionCode;
        out.applicationInfo = full.applicationInfo;
        out.firstInstallTime = full.firstInstallTime;
        out.lastUpdateTime = full.lastUpdateTime;
        out.requestedPermissions = full.requestedPermissions;
        if ((flags & PackageManager.GET_ACTIVITIES) != 0) {
            out.activities = full.activities;
        }
        if ((flags & PackageManager.GET_SERVICES) != 0) {
            out.services = full.services;
        }
        if ((flags & PackageManager.GET_PROVIDERS) != 0) {
            out.providers = full.providers;
        }
        if ((flags & PackageManager.GET_RECEIVERS) != 0) {
            out.receivers = full.receivers;
        }
        if ((flags & PackageManager.GET_SIGNATURES) != 0) {
            out.signatures = full.signatures;
        }
        return out;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        PackageInfo full = parse(packageName, userId);
        return full == null ? null : full.applicationInfo;
    }

    private static <T extends ComponentInfo> T find(T[] list, ComponentName component) {
        if (list == null || component == null) {
            return null;
        }
        for (T ci : list) {
            if (component.getClassName().equals(ci.name)) {
                return ci;
            }
        }
        return null;
    }

    public ActivityInfo getActivityInfo(ComponentName component, int flags, int userId) {
        PackageInfo full = component == null ? null : parse(component.getPackageName(), userId);
        return full == null ? null : find(full.activities, component);
    }

    public ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) {
        PackageInfo full = component == null ? null : parse(component.getPackageName(), userId);
        return full == null ? null : find(full.receivers, component);
    }

    public ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) {
        PackageInfo full = component == null ? null : parse(component.getPackageName(), userId);
        return full == null ? null : find(full.services, component);
    }

    public ProviderInfo resolveProvider(String authority, int flags, int userId) {
        File appDir = PathResolver.rootDir == null ? null : new File(PathResolver.rootDir, "app");
        String[] packages = appDir == null ? null : appDir.list();
        if (packages == null || authority == null) {
            return null;
        }
        for (String pkg : packages) {
            PackageInfo full = parse(pkg, userId);
            if (full == null || full.providers == null) {
                continue;
            }
            for (ProviderInfo pi : full.providers) {
                if (pi.authority != null) {
                    for (String a : pi.authority.split(";")) {
                        if (authority.equals(a)) {
                            return pi;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** An explicit intent to a guest activity resolves to it; anything else is not the space's. */
    public ResolveInfo resolveActivity(int flags, int userId, Intent intent, String resolvedType) {
        ActivityInfo ai = intent == null ? null : getActivityInfo(intent.getComponent(), flags, userId);
        if (ai == null) {
            return null;
        }
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = ai;
        return ri;
    }

    /**
     * The guest package whose virtual uid (user * 100000 + its app id in the registry) is uid; guests
     * share no uid with host packages, so any other uid maps to no guest package.
     */
    public String[] getPackagesForUid(int uid, int userId) {
        int appId = uid % ProcessManager.PER_USER_RANGE;
        if (appId < PackageManagerService.FIRST_APP_ID) {
            return null;
        }
        PackageManagerService registry = PackageManagerService.INSTANCE;
        synchronized (registry) {
            for (int i = 0; i < registry.packages.size(); i++) {
                if (registry.packages.valueAt(i).appId == appId) {
                    return new String[]{registry.packages.keyAt(i)};
                }
            }
        }
        return null;
    }

    public String[] getPackagesForUid(int uid) {
        return getPackagesForUid(uid, ProcessInfo.getUserId());
    }

    /** An explicit intent to a guest service resolves to it; anything else is not the space's. */
    public ResolveInfo queryResolveInfo(int flags, int userId, Intent intent, String resolvedType) {
        ServiceInfo si = intent == null ? null : getServiceInfo(intent.getComponent(), flags, userId);
        if (si == null) {
            return null;
        }
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = si;
        return ri;
    }

    /** An explicit intent to a guest service matches it; anything else matches no guest service. */
    public java.util.List<ResolveInfo> queryIntentServices(Intent intent, int flags, int userId) {
        java.util.List<ResolveInfo> list = new java.util.ArrayList<>();
        ResolveInfo ri = queryResolveInfo(flags, userId, intent, null);
        if (ri != null) {
            list.add(ri);
        }
        return list;
    }

    /** Forgets the parsed packages, so the next query reads each APK again. */
    public synchronized void refresh() {
        parsed.clear();
        parsedStamp.clear();
    }

    /** An explicit intent to a guest activity matches it; anything else matches no guest activity. */
    public java.util.List<ResolveInfo> queryIntentActivities(int callingUid, int userId, Intent intent, String resolvedType) {
        java.util.List<ResolveInfo> list = new java.util.ArrayList<>();
        ResolveInfo ri = resolveActivity(0, userId, intent, resolvedType);
        if (ri != null) {
            list.add(ri);
        }
        return list;
    }

    /**
     * Installs the APK at apkPath into the space for user 0 (the registry keeps the base APK; split
     * APKs are not stored).
     */
    public InstallResult installPackage(String apkPath, java.util.List splitPaths, InstallOptions options) {
        return PackageManagerService.INSTANCE.installPackageForUser(apkPath, options, 0);
    }

    /** Removes the package from the space for the user (its stored APK and data). */
    public boolean deletePackage(int userId, String packageName) {
        return PackageManagerService.INSTANCE.uninstallPackage(packageName, userId);
    }
}
