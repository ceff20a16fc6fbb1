/*
 * Intercepts calls that send an intent sender. When the virtual activity manager knows the sender
 * and it is of activity type, the activity is started in the virtual space instead of the call
 * being forwarded. The sender's stored intent is copied, merged with the caller's fill-in intent
 * and flag mask, stamped with a calling package and uid, resolved through VirtualPackageManager,
 * and started via ActivityManagerClient. If there is no known sender, the type differs, no intent
 * is stored, or no activity resolves, the original method runs with the unchanged arguments.
 */
package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Routes activity intent senders that belong to the virtual space through the
 * virtual activity manager, attaching the calling package and uid to the intent.
 */
public final class IntentSenderHook extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        // ————— 1. Find the IInterface parameter that is a virtual intent sender —————
        int senderParamIdx = -1;
        if (args != null) {
            // The scan starts at index 1, so the first argument is never taken as the sender. The
            // first IInterface whose binder has a stored intent is used.
            for (int i = 1; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof IInterface) {
                    IBinder binder = ((IInterface) arg).asBinder();
                    if (ActivityManagerClient.INSTANCE.getSenderIntent(binder) != null) {
                        senderParamIdx = i;
                        break;
                    }
                }
            }
        }

        if (senderParamIdx < 0) {
            // No virtual intent-sender found; pass through
            return method.invoke(proxy, args);
        }

        IInterface senderInterface = (IInterface) args[senderParamIdx];
        IBinder senderBinder = senderInterface.asBinder();
        ActivityManagerClient client = ActivityManagerClient.INSTANCE;

        // ————— 2. Only activity senders (type 2) are routed —————
        int senderType;
        try {
            senderType = ((IBActivityManagerService) client.getService())
                    .getIntentSenderType(ProcessInfo.getUserId(), senderBinder);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A remote failure sets the type to -1, so the call falls through to the original
            // method below.
            senderType = -1;
        }
        if (senderType != 2) {
            return method.invoke(proxy, args);
        }

        // ————— 3. Extract the intent held by the sender —————
        Intent senderIntent = client.getSenderIntent(senderBinder);
        if (senderIntent == null) {
            return method.invoke(proxy, args);
        }

        // ————— 4. Collect the send arguments —————
        TransactionData tx;
        if ("startActivityIntentSender".equals(method.getName())) {
            // For this method, the fill-in intent through the options are read from fixed
            // positions 3 to 10, each with its expected type.
            Intent fillIn = (Intent) TransactionData.getArgument(args, 3, Intent.class);
            String resolvedType = (String) TransactionData.getArgument(args, 4, String.class);
            IBinder resultTo = (IBinder) TransactionData.getArgument(args, 5, IBinder.class);
            String resultWho = (String) TransactionData.getArgument(args, 6, String.class);
            Object requestCode = TransactionData.getArgument(args, 7, Integer.class);
            Object flagsMask = TransactionData.getArgument(args, 8, Integer.class);
            Object flagsValues = TransactionData.getArgument(args, 9, Integer.class);
            Bundle options = (Bundle) TransactionData.getArgument(args, 10, Bundle.class);

            // Slots that are missing or not integers default to a requestCode of -1 and a flag
            // mask and values of zero.
            tx = new TransactionData(
                requestCode instanceof Integer ? (Integer) requestCode : -1,
                flagsMask instanceof Integer ? (Integer) flagsMask : 0,
                flagsValues instanceof Integer ? (Integer) flagsValues : 0,
                fillIn, options, resultTo, resultWho, resolvedType
            );
        } else {
            // Other variants: scan the arguments after the sender by type
            Intent fillIn = null;
            String resolvedType = null;
            String resultWho = null;
            IBinder resultTo = null;
            Bundle options = null;
            int requestCode = -1;
            int flagsMask = 0;
            int flagsValues = 0;
            int intCount = 0;
            int binderCount = 0;
            for (int i = senderParamIdx + 1; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof Integer) {
                    // Integers in order: requestCode, flagsMask, flagsValues
                    if (intCount == 0) requestCode = (Integer) arg;
                    else if (intCount == 1) flagsMask = (Integer) arg;
                    else if (intCount == 2) flagsValues = (Integer) arg;
                    intCount++;
                } else if (arg instanceof Intent && fillIn == null) {
                    // Only the first Intent is kept; any later Intent matches no branch and is
                    // ignored.
                    fillIn = (Intent) arg;
                } else if (arg instanceof String && resolvedType == null) {
                    // The first string becomes resolvedType and the second becomes resultWho; any
                    // further strings are ignored.
                    resolvedType = (String) arg;
                } else if (arg instanceof String && resultWho == null) {
                    resultWho = (String) arg;
                } else if (arg instanceof IBinder) {
                    // Keep the first binder, replaced by the second one if present
                    if (binderCount == 1 || resultTo == null) resultTo = (IBinder) arg;
                    binderCount++;
                } else if (arg instanceof Bundle) {
                    // A later Bundle replaces an earlier one, so the last Bundle wins.
                    options = (Bundle) arg;
                }
            }
            tx = new TransactionData(
                requestCode, flagsMask, flagsValues,
                fillIn, options, resultTo, resultWho, resolvedType
            );
        }

        // ————— 5. Build the routed intent from the sender's intent —————
        Intent routedIntent = new Intent(senderIntent);

        if (tx.fillIn != null) {
            // No fill-in flags are passed, so only unset fields are filled in.
            routedIntent.fillIn(tx.fillIn, 0);
        }
        int flags = routedIntent.getFlags();
        // Only bits in flagsMask change, and they take their values from flagsValues. For example,
        // flags 0x3 with mask 0x6 and values 0x4 give (0x3 & ~0x6) | (0x6 & 0x4) = 0x1 | 0x4 =
        // 0x5.
        flags = (flags & ~tx.flagsMask) | (tx.flagsMask & tx.flagsValues);
        routedIntent.setFlags(flags);

        routedIntent.setExtrasClassLoader(proxy.getClass().getClassLoader());

        // ————— 6. Determine caller package —————
        String senderPkg;
        try {
            senderPkg = ((IBActivityManagerService) client.getService())
                    .getIntentSenderPackage(ProcessInfo.getUserId(), senderBinder);
        } catch (RemoteException e) {
            e.printStackTrace();
            senderPkg = null;
        }
        // If the lookups fail, the package is null and the uid is -1. Once copied into the caller
        // below, that -1 uid stops the caller extras from being attached.
        int senderUid;
        try {
            senderUid = ((IBActivityManagerService) client.getService())
                    .getIntentSenderUid(ProcessInfo.getUserId(), senderBinder);
        } catch (RemoteException e) {
            e.printStackTrace();
            senderUid = -1;
        }

        String callingPkg = ProcessInfo.getPackageName();
        int callingUid = ProcessInfo.getUid();
        String selfPkg = JYBoxCore.instance.host.getPackageName();

        ComponentName cn = routedIntent.getComponent();
        String target = cn == null ? null : cn.getPackageName();
        String intentPkg = routedIntent.getPackage();
        String action = routedIntent.getAction();
        // These four sign-in actions are the only case in which this process's own package and uid
        // can remain the caller.
        boolean isGmsAuth = "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(action)
                         || "com.google.android.gms.auth.api.credentials.GOOGLE_SIGN_IN".equals(action)
                         || "com.google.android.gms.auth.api.credentials.ASSISTED_SIGNIN".equals(action)
                         || "com.google.android.gms.games.SIGN_IN".equals(action);

        // The sender is reported as caller, except for sign-in requests where a
        // distinct guest caller is kept
        if (!isGmsAuth
                || !GooglePackages.isWhitelisted(target) && !GooglePackages.isWhitelisted(intentPkg)
                || !GooglePackages.isWhitelisted(senderPkg) && (senderUid <= 0 || senderUid == callingUid
                        || !(senderPkg != null && senderPkg.length() > 0 && !senderPkg.equals(selfPkg)
                                && !GooglePackages.isWhitelisted(senderPkg) && senderUid > 0))
                || !(callingPkg != null && callingPkg.length() > 0 && !callingPkg.equals(selfPkg)
                        && !GooglePackages.isWhitelisted(callingPkg) && callingUid > 0)
                || senderUid <= 0 || callingUid <= 0 || senderUid == callingUid) {
            // The guest caller is kept only for a sign-in action whose target component or intent
            // package is whitelisted. The sender must also be either whitelisted or a non-empty,
            // non-host, non-whitelisted package. The calling package must be non-empty, not the
            // host and not whitelisted, and both uids must be positive and different.
            callingUid = senderUid;
            callingPkg = senderPkg;
        }

        int calleeUserId = ProcessInfo.getUserId();

        // A chosen uid of -1, such as a failed sender-uid lookup, leaves the intent without caller
        // extras.
        if (callingUid != -1) {
            routedIntent.putExtra("_B_|_P_calling_package_", callingPkg);
            routedIntent.putExtra("_B_|_P_calling_buid_", callingUid);
        }

        Log.println(Log.DEBUG, "CommonStub",
            "Attach virtual IntentSender caller: " + callingPkg + "/" + callingUid +
            ", sender=" + senderPkg + "/" + senderUid);

        // ————— 7. Resolve the routed intent against the virtual packages —————
        VirtualPackageManager vpm = VirtualPackageManager.instance;
        // Only metadata is requested. The resolved activity's package and class then set the
        // component, so an implicit intent becomes explicit before it is started.
        int flags2 = PackageManager.GET_META_DATA;
        ResolveInfo resolveInfo = vpm.resolveActivity(flags2, ProcessInfo.getUserId(), routedIntent, tx.resolvedType);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return method.invoke(proxy, args);
        }

        ActivityInfo ai = resolveInfo.activityInfo;
        routedIntent.setComponent(new ComponentName(ai.packageName, ai.name));

        Log.println(Log.DEBUG, "CommonStub",
            "Routing virtual IntentSender for result: " + routedIntent + ", requestCode=" + tx.requestCode);

        // ————— 8. Start the activity through the virtual activity manager —————
        client.startActivity(ProcessInfo.getUserId(),
            tx.requestCode, 0,
            routedIntent, tx.options, tx.resultTo, tx.resolvedType, tx.resultWho);
        // The result of the start is not passed back; 0 is returned once the call completes.
        return 0;
    }
}
