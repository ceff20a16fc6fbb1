package app.hook;

import android.content.Intent;

/**
 * Routes Google API service intents that no guest service matched to the GMS service that brokers
 * them (GMS serves its API actions through its bound broker service).
 */
public final class GoogleApiServiceCompat {
    public static final String GMS_PACKAGE = "com.google.android.gms";
    public static final String BROKER_SERVICE = "com.google.android.gms.chimera.GmsBoundBrokerService";

    private GoogleApiServiceCompat() {
    }

    /** The route of an implicit Google API intent (action under com.google.android.gms.), else null. */
    public static ResolveTarget findTarget(Intent intent) {
        if (intent == null || intent.getComponent() != null) {
            return null;
        }
        String action = intent.getAction();
        if (action == null || !action.startsWith(GMS_PACKAGE + ".")) {
            return null;
        }
        String pkg = intent.getPackage();
        return new ResolveTarget(BROKER_SERVICE, pkg == null || GMS_PACKAGE.equals(pkg) ? null : pkg);
    }

    /** A route can be taken while GMS is installed in the space for the user. */
    public static boolean isEnabled(ResolveTarget target, int userId) {
        return target != null && VirtualPackageManager.INSTANCE.isInstalled(GMS_PACKAGE, userId);
    }
}
