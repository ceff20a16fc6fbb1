package app.hook;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Whether an intent is for Google's services while the space has its own Google services
 * installed: such an intent must be answered in the space and never reach the host's.
 */
public final class HostIntentGuard {
    private HostIntentGuard() {
    }

    private static boolean isGooglePackage(String pkg) {
        return pkg != null && (pkg.equals("com.google.android.gms") || pkg.startsWith("com.google.android.gms.")
                || pkg.equals("com.google.android.gsf") || pkg.equals("com.android.vending"));
    }

    public static boolean isTrustedHostIntent(Intent intent, boolean gmsInstalled) {
        if (!gmsInstalled || intent == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        String action = intent.getAction();
        return isGooglePackage(intent.getPackage())
                || (component != null && isGooglePackage(component.getPackageName()))
                || (action != null && (action.startsWith("com.google.android.gms.") || action.startsWith("com.google.android.gsf.")));
    }
}
