package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

/**
 * Starts services of the space's guests through the engine's activity manager; null when no
 * activity manager serves (nothing is started then).
 */
public final class VirtualServiceManager {
    public static final VirtualServiceManager instance = new VirtualServiceManager();

    private VirtualServiceManager() {
    }

    public ComponentName startService(Intent intent, String resolvedType, boolean requireForeground, int userId) {
        IBActivityManagerService am = (IBActivityManagerService) ActivityManagerClient.INSTANCE.getService();
        if (am == null) {
            return null;
        }
        try {
            return am.startService(intent, resolvedType, requireForeground, userId);
        } catch (RemoteException e) {
            LogUtil.warn("VirtualServiceManager", "startService failed: " + intent, e);
            return null;
        }
    }
}
