/*
 * Answers getPackagesForUid from the virtual package manager after choosing which uid to look up.
 * When the Play Store process queries its own uid, the handler swaps in the billing client's uid.
 * It takes the caller's virtual uid first, and otherwise a target cached in PackageManagerStub
 * within the last ten minutes. Google Play services lookups of the app uid, or of uid 1000 from
 * its own processes, keep the calling uid. Any other query maps the engine's app uid to the host
 * uid and records it as a billing target; the chosen uid is written into args[0] before the
 * lookup.
 */
package app.hook;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class GetPackagesForUidHandler extends ProxyHandler {
    public GetPackagesForUidHandler() {
    }

    @Override // app.hook.ProxyHandler
    public Object invoke(Object target, Method method, Object[] args) {
        // The uid the caller asked about; it may be replaced below, and the final choice
        // overwrites args[0].
        int queriedUid = (Integer) args[0];
        String pkg = ProcessInfo.getPackageName();
        String processName = ProcessInfo.getProcessName();
        int callingUid = ProcessInfo.getCallingUid();
        int bUid = ProcessInfo.getBUid();
        JYBoxCore core = JYBoxCore.INSTANCE;
        // The engine's own app uid; a query for it is redirected to the host uid unless a Google
        // exception applies.
        int appUid = core.appUid;
        int userId = ProcessInfo.getCurrentUserId();
        VirtualPackageManager pm = VirtualPackageManager.INSTANCE;
        ApplicationInfo applicationInfo;
        Integer playStoreUidValue;
        // Resolves the Play Store's virtual uid for the current user. It becomes -1 when the Play
        // Store isn't installed or has no application info, which disables the billing branch
        // because that branch needs playStoreUid > 0.
        if (pm.isInstalled("com.android.vending", userId)
                && (applicationInfo = pm.getApplicationInfo("com.android.vending", 0, ProcessInfo.getCurrentUserId())) != null) {
            playStoreUidValue = applicationInfo.uid;
        } else {
            playStoreUidValue = null;
        }
        int playStoreUid;
        if (playStoreUidValue == null) {
            playStoreUid = -1;
        } else {
            playStoreUid = playStoreUidValue;
        }
        int billingUid;
        // The Play Store asks for its own uid: map it to the billing client that called it
        if ("com.android.vending".equals(pkg) && playStoreUid > 0 && queriedUid == playStoreUid) {
            // The caller's virtual uid, whose first package is the candidate billing target.
            // Example: with Play Store uid 10050 queried and callerBUid 10060 owning
            // com.example.app, billingUid becomes 10060 and the lookup returns com.example.app.
            int callerBUid = ProcessInfo.getBUid();
            String[] callerPackages;
            String targetPackage;
            if (callerBUid > 0 && (callerPackages = pm.getPackagesForUid(callerBUid)) != null && callerPackages.length != 0) {
                targetPackage = callerPackages[0];
            } else {
                targetPackage = null;
            }
            String hostPackage = core.host.getPackageName();
            boolean hasTarget = targetPackage != null;
            // Repeats the outer checks and also rejects a missing target, a caller that is the
            // Play Store itself, and a target that isSameOrGooglePackage matches against the host.
            if ("com.android.vending".equals(pkg) && playStoreUid > 0 && queriedUid == playStoreUid && hasTarget
                    && callerBUid > 0 && callerBUid != playStoreUid
                    && !PackageManagerStub.isSameOrGooglePackage(targetPackage, hostPackage)) {
                billingUid = callerBUid;
            } else {
                billingUid = -1;
            }
            if (billingUid <= 0) {
                // Fall back to a billing target remembered within the last 10 minutes
                String cachedPackage = PackageManagerStub.playBillingPackage;
                int cachedUid = PackageManagerStub.playBillingUid;
                String currentHostPackage = core.host.getPackageName();
                long now = System.currentTimeMillis();
                long cachedTime = PackageManagerStub.playBillingTime;
                // The cache is used only when its uid is positive and not the Play Store's, and
                // its timestamp is set and not in the future. It must also be at most 600000 ms
                // old: stored at t and read at t+599999 passes, read at t+600001 fails.
                if (cachedUid > 0 && cachedUid != playStoreUid && cachedTime > 0L && now >= cachedTime
                        && now - cachedTime <= 600000L
                        && !PackageManagerStub.isSameOrGooglePackage(cachedPackage, currentHostPackage)) {
                    targetPackage = PackageManagerStub.playBillingPackage;
                    billingUid = PackageManagerStub.playBillingUid;
                    String latestHostPackage = core.host.getPackageName();
                    boolean hasCachedTarget = targetPackage != null;
                    // Runs the same checks against the cached package and uid; any failure cancels
                    // the fallback by resetting billingUid to -1.
                    if (!"com.android.vending".equals(pkg) || playStoreUid <= 0 || queriedUid != playStoreUid
                            || !hasCachedTarget || billingUid <= 0 || billingUid == playStoreUid
                            || PackageManagerStub.isSameOrGooglePackage(targetPackage, latestHostPackage)) {
                        billingUid = -1;
                    }
                }
            }
            if (billingUid > 0) {
                PackageManagerStub.rememberPlayBillingTarget(billingUid, pkg);
                Log.println(Log.DEBUG, "PackageManagerStub", "Using Play Billing uid fix: " + queriedUid + " -> " + billingUid
                        + " for " + targetPackage + " in " + ProcessInfo.getProcessName());
            } else {
                // Logs each input of the decision, including the cached target, so a skipped swap
                // can be diagnosed.
                Log.println(Log.DEBUG, "PackageManagerStub",
                        StringBuilders.of("Play Billing uid fix skipped: package=", pkg, ", process=")
                        .append(ProcessInfo.getProcessName()).append(", queriedUid=").append(queriedUid)
                        .append(", playStoreUid=").append(playStoreUid).append(", callingBUid=").append(callerBUid)
                        .append(", target=").append(targetPackage).append(", cachedTarget=")
                        .append(PackageManagerStub.playBillingPackage).append("/")
                        .append(PackageManagerStub.playBillingUid).toString());
                billingUid = -1;
            }
        } else {
            // Not the Play Store asking about its own uid, so no billing swap applies.
            billingUid = -1;
        }
        resolve:
        {
            // Billing swap: look up the client's uid instead of the Play Store's.
            if (billingUid > 0) {
                callingUid = billingUid;
            } else {
                // appUidQuery means the app uid was asked from the main gms process while the
                // caller's virtual uid and calling uid are both positive and differ. systemQuery
                // means uid 1000 was asked from the gms, gms.ui or gms.persistent process while
                // those two uids are not both positive and different.
                if (callingUid > 0 && "com.google.android.gms".equals(pkg)) {
                    boolean appUidQuery = queriedUid == appUid && "com.google.android.gms".equals(processName)
                            && bUid > 0 && callingUid > 0 && bUid != callingUid;
                    boolean systemQuery = !(queriedUid != 1000
                            || (bUid > 0 && callingUid > 0 && bUid != callingUid)
                            || (!"com.google.android.gms".equals(processName)
                                && !"com.google.android.gms.ui".equals(processName)
                                && (processName == null || !"com.google.android.gms.persistent".equals(processName))));
                    if (appUidQuery || systemQuery) {
                        // Keep the Google process identity for first-party lookups
                        LogUtil.logSuffix(new StringBuilder("Using Google process identity for first-party package lookup: ")
                                .append(queriedUid).append(" -> ").append(callingUid).append(" in "), processName, 3, "PackageManagerStub");
                        // Breaking out skips the host-uid mapping, so args[0] receives
                        // ProcessInfo's calling uid unchanged.
                        break resolve;
                    }
                }
                // Default path: only the engine's app uid is remapped. Example: with appUid 10020
                // and host uid 10100, a query for 10020 becomes a lookup of 10100, while a query
                // for 10030 stays 10030.
                int hostUid = PackageManagerStub.resolveHostUid();
                if (queriedUid == appUid) {
                    queriedUid = hostUid;
                }
                // Records the looked-up uid with the current package through
                // rememberPlayBillingTarget on every default-path query.
                PackageManagerStub.rememberPlayBillingTarget(queriedUid, pkg);
                callingUid = queriedUid;
            }
        }
        // The final uid replaces args[0], so anything that reads the argument array after this
        // handler sees the uid actually looked up.
        args[0] = callingUid;
        String[] packagesForUid = pm.getPackagesForUid(callingUid);
        LogUtil.logSuffix(new StringBuilder().append(args[0]).append(" , ").append(ProcessInfo.getProcessName()).append(" GetPackagesForUid: "), Arrays.toString(packagesForUid), 3, "PackageManagerStub");
        return packagesForUid;
    }
}
