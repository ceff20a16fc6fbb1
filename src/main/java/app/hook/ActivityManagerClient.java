package app.hook;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client holder of the engine's activity manager service ("activity_manager"). Callers also reach
 * it as ProxyRegistry2.activityManager. Null while the engine serves no activity manager.
 */
public final class ActivityManagerClient extends ServiceHolder2 {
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
}
