package app.hook;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Shared steps of the activity-manager hooks: calling through with the guest's package argument
 * rewritten, and the receiver-registration checks.
 */
public final class HookInvoker {
    /** Location receiver signatures already registered, per package/process. */
    private static final Set<String> LOCATION_RECEIVERS = new HashSet<>();

    private HookInvoker() {
    }

    /**
     * Calls the real method after the String argument at packageIndex, when it names a guest package
     * of the calling user, has been replaced by the host package name (the host knows no guest).
     */
    public static Object invoke(Object proxy, Method method, Object[] args, int packageIndex)
            throws IllegalAccessException, InvocationTargetException {
        if (args != null && packageIndex < args.length && args[packageIndex] instanceof String
                && VirtualPackageManager.INSTANCE.isPackageVirtualCompletely((String) args[packageIndex],
                ProcessInfo.getCallingUserId())) {
            args[packageIndex] = JYBoxCore.instance.hostConfig.getHostPackageName();
        }
        return method.invoke(proxy, args);
    }

    /** Actions and categories of the filter, sorted, e.g. "[a.b.ACTION]|[]". */
    public static String describeFilter(IntentFilter filter) {
        if (filter == null) {
            return "null";
        }
        List<String> actions = new ArrayList<>();
        for (Iterator<String> it = filter.actionsIterator(); it != null && it.hasNext(); ) {
            actions.add(it.next());
        }
        List<String> categories = new ArrayList<>();
        for (Iterator<String> it = filter.categoriesIterator(); it != null && it.hasNext(); ) {
            categories.add(it.next());
        }
        Collections.sort(actions);
        Collections.sort(categories);
        return actions + "|" + categories;
    }

    /**
     * True when the GMS process registers a location receiver with the same filter a second time;
     * the first registration is remembered and passes.
     */
    public static boolean isDuplicateReceiver(String packageName, String processName, Object filterArg) {
        if (!"com.google.android.gms".equals(packageName) || !(filterArg instanceof IntentFilter)) {
            return false;
        }
        IntentFilter filter = (IntentFilter) filterArg;
        boolean location = false;
        for (int i = 0; i < filter.countActions(); i++) {
            String action = filter.getAction(i);
            if (action != null && action.toLowerCase().contains("location")) {
                location = true;
                break;
            }
        }
        if (!location) {
            return false;
        }
        synchronized (LOCATION_RECEIVERS) {
            return !LOCATION_RECEIVERS.add(processName + "/" + describeFilter(filter));
        }
    }

    /** A guest's registration whose filter only asks for the sticky BATTERY_CHANGED broadcast. */
    public static boolean isBatteryChangedReceiver(Object filterArg, String packageName) {
        if (packageName == null || !(filterArg instanceof IntentFilter)) {
            return false;
        }
        IntentFilter filter = (IntentFilter) filterArg;
        return filter.countActions() == 1 && Intent.ACTION_BATTERY_CHANGED.equals(filter.getAction(0));
    }

    /** The sticky BATTERY_CHANGED intent a registration returns: a full battery on power. */
    public static Intent syntheticBatteryResult() {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_PRESENT, true);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, 100);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        return intent;
    }
}
