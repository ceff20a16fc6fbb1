/*
 * Redirects a stop-service call to the engine's activity manager service for the current user. An
 * intent whose explicit component belongs to another package is refused with 0 before any service
 * call. Otherwise the engine's answer is returned as is. A missing service or a remote failure
 * gives -1, while a SecurityException or any other error, such as a bad argument cast, gives 0.
 */
package app.hook;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.lang.reflect.Method;

public final class StopServiceHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        try {
            // The argument slots are fixed: index 1 is the intent and index 2 the resolved type. A
            // short array throws and ends in the generic 0 path.
            Intent intent = (Intent) args[1];
            String resolvedType = (String) args[2];

            // Intents without a component, such as implicit ones, skip the package check.
            if (intent != null && intent.getComponent() != null) {
                String servicePackage = intent.getComponent().getPackageName();
                String currentPackage = ProcessInfo.getPackageName();

                // Example: a component package com.a in a process whose package is com.b returns 0
                // without contacting the service.
                if (!servicePackage.equals(currentPackage)) {
                    Log.println(Log.WARN, "ActivityManagerStub",
                            "StopService: Attempting to stop service from different package: " +
                                    servicePackage + " (current: " + currentPackage + "), returning 0");
                    return 0;
                }
            }

            JYBoxCore instance = JYBoxCore.instance;
            EngineServiceClient activityManagerService = EngineClients.activityManager;
            int userId = ProcessInfo.getUserId();
            int result;
            try {
                IBActivityManagerService activityManager = (IBActivityManagerService) activityManagerService.getService();
                if (activityManager != null) {
                    result = activityManager.stopService(intent, resolvedType, userId);
                } else {
                    result = -1;
                }
            } catch (RemoteException exception) {
                exception.printStackTrace();
                result = -1;
            }
            return result;
        } catch (SecurityException e) {
            LogUtil.warn("ActivityManagerStub", "StopService: SecurityException caught, returning 0", e);
            return 0;
        } catch (Exception e) {
            LogUtil.error("ActivityManagerStub", "StopService: Error stopping service", e);
            return 0;
        }
    }
}
