/*
 * Intercepts an activity-finish call. It first tells the engine's activity manager service,
 * through unbindFinished with the same token, and then forwards the original call. A failure while
 * contacting that service only prints a stack trace, so the forwarded call still runs.
 */
package app.hook;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FinishActivityHandler extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The first argument must be the activity token; a missing or differently typed argument
        // throws here, before anything else runs.
        IBinder token = (IBinder) args[0];
        StringBuilder log = new StringBuilder("finishActivity: activity=");
        try {
            Activity activity = ProcessInfo.getActivityForToken(token);
            log.append(activity == null ? "null" : activity.getClass().getName());
        } catch (Throwable ignored) {
            log.append("unknown");
        }
        // Integer.MIN_VALUE stands in when the second argument is missing or is not an Integer.
        log.append(", resultCode=").append((args.length > 1 && args[1] instanceof Integer) ? ((Integer) args[1]) : Integer.MIN_VALUE)
                .append(", hasResultData=").append(((args.length > 2 && args[2] instanceof Intent) ? ((Intent) args[2]) : null) != null);
        EngineServiceClient activityManagerService = EngineClients.activityManager;
        try {
            IBActivityManagerService activityManager = (IBActivityManagerService) activityManagerService.getService();
            // A null service skips the notification without error.
            if (activityManager != null) {
                activityManager.unbindFinished(token);
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
        }
        return method.invoke(proxy, args);
    }
}
