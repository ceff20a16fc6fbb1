/*
 * Handles a stop-service-token call by asking the virtual activity manager to stop the service for
 * the current virtual user; the original method is never invoked. invoke wraps doStopService so
 * that a SecurityException or any other exception is logged and turned into true. doStopService
 * itself returns true on every path, so callers always see success.
 */
package app.hook;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Method;

// Stops a service token through the virtual activity manager; requests for
// another package's services and any failure are reported as success
public final class StopServiceTokenHook extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {

        try {
            return doStopService(proxy, method, args);
        } catch (SecurityException e) {
            LogUtil.warn("ActivityManagerStub", "StopServiceToken: SecurityException caught, returning true", e);
            return true;
        } catch (Exception e) {
            LogUtil.error("ActivityManagerStub", "StopServiceToken: Error stopping service token", e);
            return true;
        }
    }

    private Object doStopService(Object proxy, Method method, Object[] args) {

        // Services of another package are not stopped from here
        ComponentName componentName = (ComponentName) args[0];
        // The arguments are cast without checks: args[0] must be a ComponentName or null, and
        // args[1] must be an IBinder.
        IBinder token = (IBinder) args[1];

        // A null component skips the package check and is still passed to the service.
        if (componentName != null) {
            String targetPackage = componentName.getPackageName();
            String currentPackage = ProcessInfo.getPackageName();
            if (!targetPackage.equals(currentPackage)) {
                Log.println(Log.WARN, "ActivityManagerStub",
                    "StopServiceToken: Attempting to stop service from different package: " +
                    targetPackage + " (current: " + currentPackage + "), returning true");
                return true;
            }
        }

        // Try to stop the service
        EngineServiceClient client = ActivityManagerClient.INSTANCE;
        int userId = ProcessInfo.getUserId();
        try {
            IBActivityManagerService service = (IBActivityManagerService) client.getService();
            // If the service is null, nothing is stopped, yet true is still returned.
            if (service != null) {
                service.stopServiceToken(componentName, token, userId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }
}
