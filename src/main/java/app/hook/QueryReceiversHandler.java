/*
 * Answers a broadcast-receiver query from the engine's package manager service instead of the
 * system. The intent, resolved type and flags are picked from the arguments by their type, and the
 * query runs for the current user. Any remote failure or a missing service gives an empty list.
 * The result may then be wrapped by ParceledListFactory when FeatureFlags enables it.
 */
package app.hook;

import android.content.Intent;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class QueryReceiversHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        Intent intent = (Intent) ArgUtils.findArgOfClass(Intent.class, args);
        String resolvedType = (String) ArgUtils.findArgOfClass(String.class, args);
        Integer flags = (Integer) ArgUtils.findArgOfClass(Integer.class, args);
        JYBoxCore instance = JYBoxCore.instance;
        EngineServiceClient pmService = VirtualPackageManager.PACKAGE_MANAGER;
        // An Integer argument must be present, because unboxing a null here throws
        // NullPointerException.
        int flagsInt = flags;
        int userId = ProcessInfo.getUserId();
        Object result;
        try {
            IPackageManagerService virtualPm = (IPackageManagerService) pmService.getService();
            result = virtualPm != null
                    ? (Object) virtualPm.queryIntentReceivers(flagsInt, userId, intent, resolvedType)
                    : (Object) Collections.EMPTY_LIST;
        } catch (DeadObjectException e) {
            // After a DeadObjectException the client is reset and the query is retried exactly
            // once; a second failure of any kind gives an empty list.
            pmService.reset();
            try {
                IPackageManagerService virtualPm = (IPackageManagerService) pmService.getService();
                result = virtualPm != null 
                        ? (Object) virtualPm.queryIntentReceivers(flagsInt, userId, intent, resolvedType)
                        : (Object) Collections.EMPTY_LIST;
            } catch (Exception ignored) {
                result = Collections.EMPTY_LIST;
            }
        } catch (RemoteException exception) {
            exception.printStackTrace();
            result = Collections.EMPTY_LIST;
        }
        Log.println(Log.DEBUG, "PackageManagerStub", "queryIntentReceivers: " + result);
        // Wrapping happens after the lookup, so the empty-list fallbacks are wrapped too.
        if (FeatureFlags.isParceledListEnabled()) {
            return ParceledListFactory.createParceledList((List) result);
        }
        return result;
    }
}
