package app.hook;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IInterface;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hooks the package manager binder held in ActivityThread.sPackageManager and the binder cached by
 * the system context's package manager. It also keeps the last Play Billing target recorded by
 * rememberPlayBillingTarget.
 */
public final class PackageManagerStub extends HookBase {
    /**
     * All three fields are written together by rememberPlayBillingTarget. Each one is volatile on
     * its own, but they are not updated as a group, so a reader can see some new values alongside
     * some old ones.
     */
    public static volatile String playBillingPackage;
    /**
     * Stays -1 until a target has been remembered.
     */
    public static volatile int playBillingUid = -1;
    public static volatile long playBillingTime;

    public PackageManagerStub() {
        super(loadPackageManager().asBinder());
        addHandler("getPackageInfo", new PackageInfoHook());
        addHandler("getActivityInfo", new ActivityInfoProxy());
        addHandler("getServiceInfo", new ServiceInfoHook());
        addHandler("getProviderInfo", new ProviderInfoProxy());
        addHandler("resolveContentProvider", new ResolveContentProviderProxy());
        addHandler("resolveService", new ResolveServiceProxy());
        addHandler("queryIntentActivities", new QueryIntentActivitiesProxy());
        addHandler("queryIntentServices", new QueryServicesHook());
        addHandler("queryIntentReceivers", new QueryReceiversHandler());
        addHandler("getPackagesForUid", new GetPackagesForUidHandler());
        addHandler("checkSignatures", new SignatureCheckProxy());
        addHandler("checkUidSignatures", new SignatureCheckHook());
        addHandler("getInstallSourceInfo", new InstallSourceProxy());
        addHandler("shouldShowRequestPermissionRationale", new PermissionRationaleProxy());
    }

    /**
     * Reads the static ActivityThread.sPackageManager. If reflection throws, it returns
     * PrimitiveDefaults' value for Object instead.
     */
    private static IInterface loadPackageManager() {
        try {
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = ActivityThread.class;
            return (IInterface) finder.findField("sPackageManager").get((Object) null);
        } catch (Throwable th) {
            return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    /**
     * Uses the caller uid only when the caller package is whitelisted, the process is not the gms
     * persistent one, both uids are positive and they differ. In every other case the host uid is
     * used. Example: whitelisted caller 10123 with host 10050 gives 10123; an equal or
     * non-positive caller uid gives 10050.
     */
    public static int resolveHostUid() {
        String c = ProcessInfo.getCallerPackage();
        String p = ProcessInfo.getProcessName();
        int hostUid = ProcessInfo.getHostUid();
        int callerUid = ProcessInfo.getCallerUid();
        boolean external = GooglePackages.isWhitelisted(c)
            && !"com.google.android.gms.persistent".equals(p)
            && callerUid > 0
            && hostUid > 0
            && callerUid != hostUid;
        int r = (external && callerUid > 0 && callerUid != hostUid) ? callerUid : hostUid;
        if (external && r != hostUid) {
            Log.d("PackageManagerStub", "Using external caller identity for host uid lookup: " + r + " in " + p);
        }
        return r;
    }

    /**
     * The order matters. First the static sPackageManager is swapped and the "package" service is
     * replaced. Then the system context's ApplicationPackageManager is patched so that its mPM
     * also points to the hook.
     */
    @Override
    public final void installHook(Object hook) {
        try {
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = ActivityThread.class;
            finder.findField("sPackageManager").set(null, hook);
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
        replaceSystemService("package");
        Object currentAT = null;
        Object systemContext = null;
        PackageManager pm = null;
        Object activityThread = ActivityThreadHelper.currentActivityThread();
        if (activityThread == null) {
            currentAT = PrimitiveDefaults.getPrimitiveDefault(Object.class);
        } else {
            try {
                ReflectHelper finder = new ReflectHelper();
                finder.targetClass = ActivityThread.class;
                currentAT = finder.findMethod("getSystemContext", new Class[0]).invoke(activityThread, new Object[0]);
            } catch (Throwable th) {
                currentAT = PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        }
        systemContext = currentAT;
        // Calling getPackageManager() first makes the context create its cached mPackageManager
        PackageManager pmResult = null;
        if (systemContext == null) {
            pmResult = (PackageManager) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        } else {
            try {
                Class<?> contextImpl = Class.forName("android.app.ContextImpl");
                ReflectHelper finder = new ReflectHelper();
                finder.targetClass = contextImpl;
                pmResult = (PackageManager) finder.findMethod("getPackageManager", new Class[0]).invoke(systemContext, new Object[0]);
            } catch (Throwable th) {
                pmResult = (PackageManager) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        }
        pm = pmResult;
        // What gets patched is the cached field, not the value returned above. That is why pm is
        // overwritten by this read.
        PackageManager pmResult2 = null;
        if (systemContext == null) {
            pmResult2 = (PackageManager) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        } else {
            try {
                Class<?> contextImpl2 = Class.forName("android.app.ContextImpl");
                ReflectHelper finder = new ReflectHelper();
                finder.targetClass = contextImpl2;
                pmResult2 = (PackageManager) finder.findField("mPackageManager").get(systemContext);
            } catch (Throwable th) {
                pmResult2 = (PackageManager) PrimitiveDefaults.getPrimitiveDefault(Object.class);
            }
        }
        pm = pmResult2;
        if (pm != null) {
            try {
                Class<?> pmClass = Class.forName("android.content.pm.PackageManager");
                ReflectHelper finder = new ReflectHelper();
                finder.targetClass = pmClass;
                // Turns off the static ApplicationInfo cache so lookups go through the hooked mPM.
                // If the method can't be found or called, the failure is ignored.
                finder.findMethod("disableApplicationInfoCache", new Class[0]).invoke(null, new Object[0]);
            } catch (Throwable th) {
                PrimitiveDefaults.getPrimitiveDefault(void.class);
            }
            try {
                // If the write to mPM fails, the error is only printed and the context keeps the
                // binder it already had.
                ReflectHelper.findClass("android.app.ApplicationPackageManager", ReflectHelper.class.getClassLoader())
                        .findField("mPM").set(pm, hook);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final Object getPackageManagerBinder() {
        try {
            ReflectHelper finder = new ReflectHelper();
            finder.targetClass = ActivityThread.class;
            return (IInterface) finder.findField("sPackageManager").get((Object) null);
        } catch (Throwable th) {
            return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    /**
     * The system's binder never stands in place of this hook again (as in the other service hooks).
     */
    @Override
    public final boolean isReplaced() {
        return false;
    }

    /**
     * Hooks the add and remove permission-change listener calls. Both hooks are built with the
     * result value 0.
     */
    @Override
    public final void addPermissionListeners() {
        Integer result = 0;
        MethodCall m1 = new MethodCall("addOnPermissionsChangeListener", result);
        addMethodHook(m1.getMethodName(), m1);
        MethodCall m2 = new MethodCall("removeOnPermissionsChangeListener", result);
        addMethodHook(m2.getMethodName(), m2);
    }

    /**
     * Lookup order: first the virtual package manager for the current user. For Play Store
     * packages, it next builds an info object from the host uid and the host's real info, which is
     * null if unavailable. For allowed packages and the host itself, it uses the real host package
     * manager. Anything else returns null.
     */
    public static PackageInfo getHostSigningPackageInfo(String packageName) {
        // On API 28 and later, both the signing certificates and the legacy signatures are
        // requested.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? (PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES)
                : PackageManager.GET_SIGNATURES;
        PackageInfo appPkg = VirtualPackageManager.instance.getPackageInfo(packageName, flags, ActivityThreadHelper.getUserId());
        if (appPkg != null) {
            return appPkg;
        }
        PackageInfo hostPkg = null;
        if (PlayStorePackages.isPlayStorePackage(packageName)) {
            int hostUid = JYBoxCore.instance.hostUid;
            try {
                hostPkg = JYBoxCore.context.getPackageManager().getPackageInfo(packageName, flags);
            } catch (Throwable th) {
                LogUtil.logException(th, StringBuilders.of("getHostSigningPackageInfo unavailable for ", packageName, ": "), 5, "PackageManagerStub");
            }
            return PlayStorePackages.createPackageInfo(packageName, flags, hostUid, hostPkg);
        }
        if (AllowedPackages.packages.contains(packageName) || packageName.equals(JYBoxCore.instance.hostInfo.getPackageName())) {
            try {
                return JYBoxCore.context.getPackageManager().getPackageInfo(packageName, flags);
            } catch (Throwable th) {
                LogUtil.logException(th, StringBuilders.of("getHostSigningPackageInfo unavailable for ", packageName, ": "), 5, "PackageManagerStub");
            }
        }
        return null;
    }

    /**
     * Needs a null caller package and a caller class that is non-null and empty before the
     * pre-add-account rules are applied.
     */
    public static boolean isPreAddAccountAllowed(String callerPackage, String callerClass, String action, boolean dratalorInit) {
        return callerPackage == null
                && callerClass != null
                && callerClass.isEmpty()
                && matchesPreAddAccount(callerPackage, callerClass, action, dratalorInit);
    }

    /**
     * A null pkg, an empty pkg, or one equal to the caller counts as a match. Prefixes are checked
     * with a trailing dot, so "com.google.android.gms.ui" matches and "com.google.android.gmsx"
     * does not.
     */
    public static boolean isSameOrGooglePackage(String pkg, String callerPkg) {
        if (pkg == null || pkg.length() == 0 || pkg.equals(callerPkg)) {
            return true;
        }
        if (pkg.length() == 0) {
            return false;
        }
        if (pkg.equals("com.google.android.gms")
                || pkg.startsWith("com.google.android.gms.")
                || pkg.equals("com.google.android.gsf")
                || pkg.startsWith("com.google.android.gsf.")
                || pkg.equals("com.android.vending")
                || pkg.startsWith("com.android.vending.")
                || pkg.equals("com.google.android.play.games")
                || pkg.startsWith("com.google.android.play.games.")
                || GooglePackages.coreGooglePackages.contains(pkg)
                || GooglePackages.isWhitelisted(pkg)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 on a match, -4 when either package info is unavailable, and -3 on a mismatch.
     * These are PackageManager's SIGNATURE_MATCH, SIGNATURE_UNKNOWN_PACKAGE and SIGNATURE_NO_MATCH
     * values.
     */
    public static int compareSignatures(String pkg1, String pkg2) {
        // Identical names compare equal without any lookup.
        if (pkg1.equals(pkg2)) {
            return 0;
        }
        PackageInfo pkgInfo1 = getHostSigningPackageInfo(pkg1);
        PackageInfo pkgInfo2 = getHostSigningPackageInfo(pkg2);
        if (pkgInfo1 == null || pkgInfo2 == null) {
            return -4;
        }
        Signature[] sigs1 = SignatureVerifier.getSignatures(pkgInfo1);
        Signature[] sigs2 = SignatureVerifier.getSignatures(pkgInfo2);
        // Both sets must be non-empty and have the same size.
        if (sigs1.length == 0 || sigs2.length == 0) {
            return -3;
        }
        if (sigs1.length != sigs2.length) {
            return -3;
        }
        // Each entry of sigs2 can be used only once. With equal lengths, this makes the check a
        // multiset equality. For example, {A,A} against {A,B} fails. Null entries never match, so
        // any null entry yields -3.
        boolean[] matched = new boolean[sigs2.length];
        for (Signature sig1 : sigs1) {
            boolean found = false;
            int i = 0;
            while (true) {
                if (i >= sigs2.length) {
                    break;
                }
                if (!matched[i] && sig1 != null && sigs2[i] != null) {
                    try {
                        if (sig1.equals(sigs2[i])) {
                            matched[i] = true;
                            found = true;
                            break;
                        }
                    } catch (Throwable th) {
                    }
                }
                i++;
            }
            if (!found) {
                return -3;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when args is null or when no Integer or Long is found.
     */
    public static int extractUidFromArgs(Object[] args) {
        int uid = 0;
        if (args == null) {
            return uid;
        }
        int intentIdx = -1;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Only the first Intent counts. If there is no Intent, the scan starts at index 0.
            if ((arg == null ? null : arg.getClass()) == Intent.class || Intent.class.isInstance(arg)) {
                intentIdx = i;
                break;
            }
        }
        // The uid is the first numeric argument after the Intent, if any
        int start = intentIdx < 0 ? 0 : intentIdx + 1;
        for (int i = start; i < args.length; i++) {
            Object arg = args[i];
            if (!(arg instanceof String)) {
                if (arg instanceof Integer) {
                    return ((Integer) arg).intValue();
                }
                if (arg instanceof Long) {
                    // The cast keeps only the low 32 bits of the long.
                    return (int) ((Long) arg).longValue();
                }
            }
        }
        return uid;
    }

    /**
     * Returns false if resolveInfo or activityInfo is null. Exported activities always pass.
     * Otherwise the activity's package must equal packageName or appear in whitelistedPkgs, which
     * must then be non-null.
     */
    public static boolean isResolvableByPackage(ResolveInfo resolveInfo, String[] whitelistedPkgs, String packageName) {
        ActivityInfo activityInfo = resolveInfo == null ? null : resolveInfo.activityInfo;
        if (activityInfo == null) {
            return false;
        }
        if (activityInfo.exported) {
            return true;
        }
        String missingPkg = activityInfo.packageName;
        if (missingPkg == null) {
            return false;
        }
        if (missingPkg.equals(packageName)) {
            return true;
        }
        for (String pkg : whitelistedPkgs) {
            if (activityInfo.packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list is treated as empty. When the declared return type is PackageInfoList, the
     * method tries to build one; if that fails, it logs and falls back to a ParceledList.
     */
    public static Object createPackageInfoList(Method method, List packages) throws InvocationTargetException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException {
        String returnType = method.getReturnType() == null ? null : method.getReturnType().getName();
        if (packages == null) {
            packages = new ArrayList<>();
        }
        if ("android.content.pm.PackageInfoList".equals(returnType)) {
            try {
                return PackageManagerStub.newPackageInfoList(packages);
            } catch (Throwable th) {
                LogUtil.logException(th, StringBuilders.of("PackageInfoList create failed, type=", returnType, ", size=")
                        .append(packages.size()).append(", error="), 5, "PackageManagerStub");
            }
        }
        return ParceledListFactory.createParceledList(packages);
    }

    /**
     * Calls PackageInfoList's public List constructor by reflection. Throws if the class or the
     * constructor is absent.
     */
    public static Object newPackageInfoList(List pkgs) throws ClassNotFoundException,
            NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Class<?> pList = Class.forName("android.content.pm.PackageInfoList");
        Constructor<?> c = pList.getConstructor(List.class);
        return c.newInstance(pkgs);
    }

    /**
     * Requires dratalorInit. The caller package may be null or "com.google.android.gms"; the caller
     * class may be null, empty, or that same name. The action must be one of the two
     * pre-add-account actions.
     */
    public static boolean matchesPreAddAccount(String callerPackage, String callerClass, String action, boolean dratalorInit) {
        if (!dratalorInit || (callerPackage != null && !"com.google.android.gms".equals(callerPackage))) return false;
        if (callerClass != null && !callerClass.isEmpty() && !"com.google.android.gms".equals(callerClass)) return false;
        return "com.google.android.gms.auth.addaccount.DM_PRE_ADD_ACCOUNT".equals(action)
                || "com.google.android.gms.auth.addaccount.PRE_ADD_ACCOUNT".equals(action);
    }

    /**
     * Records only calls aimed at com.android.vending, taking the first package of the uid. If the
     * uid is not positive or has no packages, target stays null. isSameOrGooglePackage treats null
     * as a match, so nothing is stored in that case.
     */
    public static void rememberPlayBillingTarget(int uid, String packageName) {
        if (!"com.android.vending".equals(packageName)) return;
        String target = null;
        if (uid > 0) {
            String[] pkgs = VirtualPackageManager.instance.getPackagesForUid(uid);
            if (pkgs != null && pkgs.length != 0) {
                target = pkgs[0];
            }
        }
        if (isSameOrGooglePackage(target, JYBoxCore.instance.hostInfo.getPackageName())) return;
        playBillingPackage = target;
        playBillingUid = uid;
        playBillingTime = System.currentTimeMillis();
        Log.d("PackageManagerStub", "Remember Play Billing target: " + target + "/" + uid + " in " + ProcessInfo.getProcessName());
    }

}
