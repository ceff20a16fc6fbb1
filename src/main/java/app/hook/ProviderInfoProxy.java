/*
 * Resolves a provider lookup through the engine's virtual package manager first, using the
 * component, flags from ArgUtils.toInt and the current virtual user id. A non-null result is
 * returned directly. Otherwise the real method runs only for components that AllowedPackages
 * accepts or that are proxy components of the host package. Any other component gets null.
 */
package app.hook;

import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.os.RemoteException;

import base.jy.space.JYBoxCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ProviderInfoProxy extends ProxyHandler {
    @Override
    public final Object invoke(Object who, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        ProviderInfo providerInfo;
        ComponentName componentName = (ComponentName) args[0];
        int i = ArgUtils.toInt(args[1]);
        JYBoxCore core = JYBoxCore.instance;
        EngineServiceClient serviceFetcher = VirtualPackageManager.INSTANCE;
        int userId = ProcessInfo.getUserId();
        try {
            IPackageManagerService remoteRequest = (IPackageManagerService) serviceFetcher.getService();
            // A missing service handle counts as no result, the same as a failed remote call.
            if (remoteRequest != null) {
                providerInfo = remoteRequest.getProviderInfo(componentName, i, userId);
            } else {
                providerInfo = null;
            }
        } catch (RemoteException e) {
            StringBuilder stringBuilder = new StringBuilder("RemoteException in getProviderInfo for ");
            stringBuilder.append(componentName);
            providerInfo = null;
        } catch (Exception e2) {
            StringBuilder stringBuilder2 = new StringBuilder("Exception in getProviderInfo for ");
            stringBuilder2.append(componentName);
            providerInfo = null;
        }
        if (providerInfo != null) {
            return providerInfo;
        }
        // Fall through to the real service only for allowed or proxy components
        if (!AllowedPackages.isAllowed(componentName) && !ProxyComponentChecker.isProxyComponent(componentName, JYBoxCore.instance.hostInfo.getPackageName())) {
            return null;
        }
        return method.invoke(who, args);
    }
}
