package app.hook;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Client holder of the engine's activity manager service ("activity_manager"). Callers also reach
 * it as EngineClients.activityManager. Null while the engine serves no activity manager.
 */
public final class ActivityManagerClient extends EngineServiceClient {
    public static final ActivityManagerClient INSTANCE = new ActivityManagerClient();

    private ActivityManagerClient() {
    }

    @Override
    public String getServiceName() {
        return "activity_manager";
    }

    @Override
    public IInterface asInterface(IBinder binder) {
        IInterface local = binder.queryLocalInterface(IBActivityManagerService.DESCRIPTOR);
        return local instanceof IBActivityManagerService ? local : null;
    }

    /** The guest intent the engine recorded for this pending-intent binder; null when none (or no service). */
    public Intent getSenderIntent(IBinder sender) {
        IBActivityManagerService service = (IBActivityManagerService) getService();
        if (service == null) {
            return null;
        }
        try {
            return service.getSenderIntent(ProcessInfo.getUserId(), sender);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Starts a guest activity through the engine; 0, or -1 when it fails or no service is served. */
    public int startActivity(int userId, int requestCode, int flags, Intent intent, Bundle options, IBinder resultTo,
                             String resolvedType, String resultWho) {
        IBActivityManagerService service = (IBActivityManagerService) getService();
        if (service == null) {
            return -1;
        }
        try {
            return service.startActivity(userId, requestCode, flags, intent, options, resultTo, resolvedType, resultWho);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
