/*
 * When LocationFeatures reports enabled, the call is not forwarded. Instead the handler queries
 * the module manager service for the current user and package, discards the answer and returns
 * null. Otherwise the original method runs unchanged.
 */
package app.hook;

import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class KillProcessHandler extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (LocationFeatures.isEnabled()) {
            EngineServiceClient moduleManager = LocationFeatures.MODULE_MANAGER;
            int myUid = ProcessInfo.getUserId();
            String myPackage = ProcessInfo.getPackageName();
            try {
                ((ModuleManagerService) moduleManager.getService()).getInstalledModules(myUid, myPackage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // null is returned whether or not the service query succeeded.
            return null;
        } else {
            return method.invoke(proxy, args);
        }
    }
}
