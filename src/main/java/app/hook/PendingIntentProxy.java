package app.hook;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import base.jy.space.JYBoxCore;
import base.jy.space.proxy.ProxyPendingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

// IntentSender hook — records the real caller and wraps Intent[] with proxy pending activity/service redirects
public class PendingIntentProxy extends ProxyHandler {

  @Override
  public final Object invoke(Object thisObj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
    // args[0] is the intent sender type. Type 2 wraps every intent for a proxy activity, type 4
    // redirects one service intent, and other types pass through.
    int intentSenderType = ((Integer) args[0]).intValue();
    int intentsArrayIdx = -1;
    // Finds the Intent[] by type because its position in args varies between platform versions.
    for (int i = 0; i < args.length; i++) {
      if (args[i] instanceof Intent[]) {
        intentsArrayIdx = i;
        break;
      }
    }
    if (intentsArrayIdx == -1) {
        // fallback index when no Intent[] argument is present
        intentsArrayIdx = FeatureFlags.isNewerSdk() ? 6 : 5;
    }
    // The cast assumes the fallback slot holds an Intent[] when no typed match was found.
    Intent[] intents = (Intent[]) args[intentsArrayIdx];

    // Determine caller BUID and package
    String argPkg = ArgUtils.replacePackageArgAndReturn(args);
    int callingUid = ProcessInfo.getCallingUid();
    VirtualPackageManager packageManager = VirtualPackageManager.INSTANCE;
    String[] uidPackages = packageManager.getPackagesForUid(callingUid, ProcessInfo.getUserId());
    JYBoxCore boxCore = JYBoxCore.INSTANCE;
    String hostPkg = boxCore.hostInfo.getPackageName();
    // If arg has its own package name ≠ host, look up its uid
    int argUid;
    // argUid stays -1 when the argument package is empty, equals the host, or is unknown to the
    // virtual package manager.
    if (argPkg != null && argPkg.length() > 0 && !argPkg.equals(hostPkg)) {
        if (argPkg.equals(ProcessInfo.getAppPackageName())) {
            argUid = ProcessInfo.getBUid();
        } else {
            // look up uid for argPkg from virtual state
            ApplicationInfo ai = packageManager.getApplicationInfo(argPkg, 0, ProcessInfo.getUserId());
            argUid = ai != null ? ai.uid : -1;
        }
    } else {
        argUid = -1;
    }
    String virtPkg = ProcessInfo.getAppPackageName();
    int virtUid = ProcessInfo.getBUid();
    String hostPkg2 = boxCore.hostInfo.getPackageName();
    // Caller chain: argument package → packages of the calling uid → current virtual app → host
    CallerInfo caller;
    // The first choice is the argument package. argUid > 0 rules out the -1 sentinel set above.
    if (argPkg != null && argPkg.length() > 0 && !argPkg.equals(hostPkg2) && argUid > 0) {
        caller = new CallerInfo(argPkg, argUid);
    } else {
        String pkg = null;
        if (uidPackages != null) {
            // Takes the first non-empty package of the calling uid that is not the host.
            for (String p : uidPackages) {
                if (p != null && p.length() > 0 && !p.equals(hostPkg2)) {
                    pkg = p;
                    break;
                }
            }
        }
        if (pkg != null && callingUid > 0) {
            caller = new CallerInfo(pkg, callingUid);
        } else if (virtPkg != null && virtPkg.length() > 0 && !virtPkg.equals(hostPkg2) && virtUid > 0) {
            caller = new CallerInfo(virtPkg, virtUid);
        } else {
            // Last resort: the host package paired with the raw calling uid.
            caller = new CallerInfo(hostPkg2, callingUid);
        }
    }
    final int finalBuid = caller.buid;
    final String finalPkg = caller.packageName;
    // Logs only when the chosen caller differs from the first package owning the calling uid.
    if (argPkg != null && uidPackages != null && uidPackages.length > 0 && !Objects.equals(finalPkg, uidPackages[0])) {
      Log.println(Log.DEBUG, "ActivityManagerStub", "Record IntentSender caller from original package: " + finalPkg + "/" + finalBuid + ", external=" + uidPackages[0] + "/" + callingUid);
    }
    Intent lastIntent = null;
    if (intents != null && intents.length > 0) {
      // The copy is taken before the loop replaces entries. finishReceiver therefore receives the
      // original last intent, not its wrapper.
      lastIntent = new Intent(intents[intents.length - 1]);
    }
    boolean isPendingService = false;

    for (int i = 0; intents != null && i < intents.length; i++) {
      Intent intent = intents[i];
      Intent shadowIntent = null;
      // Every entry, including a null one, is replaced. The target goes into an extra and the
      // component names proxy slot P<proxyIndex>; index 3 gives ProxyPendingActivity$P3.
      if (intentSenderType == 2) {
        shadowIntent = new Intent();
        String hp = JYBoxCore.INSTANCE.hostInfo.getPackageName();
        int pluginIdx = ProcessInfo.getProxyIndex();
        String componentClass = String.format(Locale.CHINA, "base.jy.space.proxy.ProxyPendingActivity$P%d", pluginIdx);
        shadowIntent.setComponent(new ComponentName(hp, componentClass));
        shadowIntent.putExtra("_B_|_P_user_id_", ProcessInfo.getUserId());
        shadowIntent.putExtra("_B_|_P_target_", intent);
        shadowIntent.putExtra("_B_|_P_calling_package_", finalPkg);
        shadowIntent.putExtra("_B_|_P_calling_buid_", finalBuid);
        intents[i] = shadowIntent;
      } else if (intentSenderType == 4 && intent != null) {
        ComponentName cn = intent.getComponent();
        String action = intent.getAction();
        String pkg = cn == null ? null : cn.getPackageName();
        // Only the GMS chimera saved intent is redirected. Any other type-4 intent is left
        // unchanged.
        if (intentSenderType == 4 && "com.google.android.chimera.container.IntentOperationService.SAVED_INTENT".equals(action) && "com.google.android.gms".equals(pkg)) {
          isPendingService = true;
          String hp2 = JYBoxCore.INSTANCE.hostInfo.getPackageName();
          int userId = ProcessInfo.getUserId();
          ComponentName targetComp = intent.getComponent();
          String targetStr = targetComp == null ? "missing" : targetComp.flattenToString();
          Intent shadow = new Intent("com.google.android.chimera.container.IntentOperationService.SAVED_INTENT");
          String proxyClass = ProxyPendingService.class.getName();
          shadow.setComponent(new ComponentName(hp2, proxyClass));
          shadow.setData(new Uri.Builder().scheme("dratalor-pending-service").authority("gms-chimera").appendPath(targetStr).appendPath(String.valueOf(userId)).build());
          // The extra holds a copy, so later changes to the original intent do not reach the
          // shadow.
          Intent saved = new Intent(intent);
          shadow.putExtra("_B_|_P_user_id_", userId);
          shadow.putExtra("_B_|_P_target_", saved);
          shadow.putExtra("_B_|_P_calling_package_", finalPkg);
          shadow.putExtra("_B_|_P_calling_buid_", finalBuid);
          intents[i] = shadow;
        }
      }
    }

    boolean isSavedServiceLookup = isPendingService && Objects.equals(argOrMissing(args, intentsArrayIdx + 2), Integer.valueOf(PendingIntent.FLAG_NO_CREATE));
    if (isSavedServiceLookup) {
      Log.println(Log.WARN, "ActivityManagerStub", "GMS Chimera saved service PendingIntent lookup: requestCode=" + argOrMissing(args, intentsArrayIdx - 1) + ", flags=" + argOrMissing(args, intentsArrayIdx + 2) + ", original=" + lastIntent + ", shadow=" + intents[intents.length - 1]);
    }
    // The target receives the rewritten args, including any replaced Intent[] entries.
    IInterface pendingResult = (IInterface) method.invoke(thisObj, args);
    if (isSavedServiceLookup) {
      Log.println(Log.WARN, "ActivityManagerStub", "GMS Chimera saved service PendingIntent result: requestCode=" + argOrMissing(args, intentsArrayIdx - 1) + ", flags=" + argOrMissing(args, intentsArrayIdx + 2) + ", found=" + (pendingResult != null) + ", binder=" + (pendingResult == null ? null : pendingResult.asBinder()));
    }

    // A null result, as from a NO_CREATE lookup with no match, skips recording.
    if (pendingResult != null) {
        JYBoxCore core = JYBoxCore.INSTANCE;
        EngineServiceClient amHolder = EngineClients.activityManager;
        IBinder resultBinder = pendingResult.asBinder();
        try {
            ((IBActivityManagerService) amHolder.getService()).finishReceiver(resultBinder, finalPkg, finalBuid, intentSenderType, lastIntent, ProcessInfo.getUserId());
        } catch (RemoteException e) { e.printStackTrace(); }
    }

    return pendingResult;
  }

  /**
   * An out-of-range index yields the string "missing", so the log lines never throw.
   */
  public static Object argOrMissing(Object[] a, int i) {
    return i < 0 || i >= a.length ? "missing" : a[i];
  }
}
