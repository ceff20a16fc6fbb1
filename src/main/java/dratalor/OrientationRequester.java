package dratalor;

import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Method;

/**
 * Asks the system activity manager for an activity's orientation by its token
 * (setRequestedOrientation(IBinder, int)), for when the activity itself refused the request.
 */
public final class OrientationRequester {
    private final IInterface activityManager;

    public OrientationRequester(IInterface activityManager) {
        this.activityManager = activityManager;
    }

    public void requestOrientation(int orientation, IBinder token) throws Exception {
        Method method = activityManager.getClass().getMethod("setRequestedOrientation", IBinder.class, int.class);
        method.setAccessible(true);
        method.invoke(activityManager, token, orientation);
    }
}
