/*
 * Handles a receiver registration before it reaches the real service. A duplicate GMS location
 * receiver found by HookInvoker gets null, and a battery-changed registration gets a synthetic
 * result; neither reaches the real service. Otherwise the IIntentReceiver at args[2] is wrapped in
 * an IntentReceiverDelegate, and the wrapper is also stored in the framework's LoadedApk
 * dispatcher. args[4] is cleared, and host-prefixed copies of selected actions are added to the
 * IntentFilter at args[3]. The real method is then invoked with the changed args.
 */
package app.hook;

import android.content.IIntentReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReceiverRegisterHook extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        WeakReference weakReference;
        ArgUtils.replacePackageArgAndReturn(args);
        Object filterArg = args[3];
        // The duplicate check comes before the battery check, so a filter that passes both is
        // blocked rather than answered.
        if (HookInvoker.isDuplicateReceiver(ProcessInfo.getPackageName(), ProcessInfo.getProcessName(), filterArg)) {
            Log.w("ActivityManagerStub", "Blocking duplicate GMS persistent location receiver, process=" + ProcessInfo.getProcessName() + ", signature=" + HookInvoker.describeFilter((IntentFilter) filterArg));
            return null;
        } else if (HookInvoker.isBatteryChangedReceiver(filterArg, ProcessInfo.getPackageName())) {
            Log.w("ActivityManagerStub", "Return synthetic BATTERY_CHANGED receiver result, package=" + ProcessInfo.getPackageName() + ", process=" + ProcessInfo.getProcessName());
            return HookInvoker.syntheticBatteryResult();
        } else {
            if (args[2] != null) {
                IIntentReceiver iIntentReceiver = (IIntentReceiver) args[2];
                // The wrapper is made before the reflection, so args[2] is replaced even when the
                // dispatcher cannot be patched.
                IntentReceiverDelegate wrap = IntentReceiverDelegate.wrap(iIntentReceiver);
                try {
                    Class toClass = Class.forName("android.app.LoadedApk$ReceiverDispatcher$InnerReceiver");
                    ReflectHelper finder = new ReflectHelper();
                    finder.targetClass = toClass;
                    // The framework's inner receiver holds its dispatcher through a WeakReference
                    // in mDispatcher. A reflective failure gives the default value, and the
                    // dispatcher patch is then skipped.
                    weakReference = (WeakReference) finder.field("mDispatcher").get(iIntentReceiver);
                } catch (Throwable th) {
                    weakReference = (WeakReference) PrimitiveDefaults.getPrimitiveDefault(Object.class);
                }
                if (weakReference != null) {
                    Object dispatcher = weakReference.get();
                    if (dispatcher != null) {
                        // Point the dispatcher at the wrapped receiver as well
                        try {
                            Class toClass = Class.forName("android.app.LoadedApk$ReceiverDispatcher");
                            ReflectHelper finder = new ReflectHelper();
                            finder.targetClass = toClass;
                            // After this, the dispatcher and the registration argument refer to
                            // the same wrapper object.
                            finder.field("mIIntentReceiver").set(dispatcher, wrap);
                        } catch (Throwable th) {
                            PrimitiveDefaults.getPrimitiveDefault(Void.class);
                        }
                    }
                }
                args[2] = wrap;
            }
            // Index 4 is read unconditionally, so args must have at least five entries by this
            // point.
            if (args[4] != null) {
                args[4] = null;
            }
            if (3 < args.length) {
                Object filter = args[3];
                if (filter instanceof IntentFilter) {
                    IntentFilter intentFilter = (IntentFilter) filter;
                    String hostPackageName = JYBoxCore.instance.hostInfo.getPackageName();
                    if (!TextUtils.isEmpty(hostPackageName)) {
                        // Also listen for the host-prefixed proxy variants of account related actions
                        int countActions = intentFilter.countActions();
                        for (int i = 0; i < countActions; i++) {
                            String action = intentFilter.getAction(i);
                            if (!TextUtils.isEmpty(action)) {
                                if ("android.intent.action.BOOT_COMPLETED".equals(action) || "android.server.checkin.CHECKIN_NOW".equals(action) || "com.google.android.gms.auth.GOOGLE_ACCOUNT_CHANGE".equals(action)) {
                                    // For host "com.host", BOOT_COMPLETED adds
                                    // "com.host.blackbox.account_proxy.android.intent.action.BOOT_COMPLETED",
                                    // and the original action stays in the filter.
                                    action = hostPackageName + ".blackbox.account_proxy." + action;
                                    intentFilter.addAction(action);
                                } else if (!TextUtils.isEmpty(action)) {
                                    boolean isAccountAction = false;
                                    // The two account-change actions get the same prefixed copy as
                                    // the three actions above.
                                    for (String accountAction : new String[]{"android.accounts.LOGIN_ACCOUNTS_CHANGED", "android.accounts.action.VISIBLE_ACCOUNTS_CHANGED"}) {
                                        if (accountAction.equals(action)) {
                                            isAccountAction = true;
                                            break;
                                        }
                                    }
                                    if (isAccountAction) {
                                        action = hostPackageName + ".blackbox.account_proxy." + action;
                                        intentFilter.addAction(action);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The real registration runs with the wrapped receiver, the cleared index 4 and the
            // widened filter.
            return method.invoke(who, args);
        }
    }
}
