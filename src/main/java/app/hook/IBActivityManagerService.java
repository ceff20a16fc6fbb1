package app.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The space engine's activity manager service ("base.jy.space.core.system.am.IBActivityManagerService"):
 * the calls the guest processes make on it. Callers named it IActivityManager, IActivityManagerService,
 * IVirtualActivityManager, ActivityManagerInterface, ActivityManagerAidl and IBActivityManagerImpl;
 * they all point here. Its client holder is ActivityManagerClient.
 */
public interface IBActivityManagerService extends IInterface {
    String DESCRIPTOR = "base.jy.space.core.system.am.IBActivityManagerService";

    ComponentName startService(Intent intent, String resolvedType, boolean requireForeground, int userId)
            throws RemoteException;

    int stopService(Intent intent, String resolvedType, int userId) throws RemoteException;

    void stopServiceToken(ComponentName component, IBinder token, int userId) throws RemoteException;

    void serviceStarted(int userId, Intent intent) throws RemoteException;

    void serviceStopped(int userId, Intent intent) throws RemoteException;

    void initProcess(String packageName, int userId, String processName) throws RemoteException;

    void attachBinder(IBinder binder) throws RemoteException;

    void activityIdle(IBinder token) throws RemoteException;

    void unbindFinished(IBinder token) throws RemoteException;

    IBinder unbindFinished(String packageName, IBinder binder) throws RemoteException;

    int getTaskForToken(int userId, IBinder token) throws RemoteException;

    int getIntentSenderType(int userId, IBinder sender) throws RemoteException;

    String getIntentSenderPackage(int userId, IBinder sender) throws RemoteException;

    int getIntentSenderUid(int userId, IBinder sender) throws RemoteException;

    /** The guest intent recorded for a pending-intent binder, or null when none was recorded. */
    Intent getSenderIntent(int userId, IBinder sender) throws RemoteException;

    int startActivity(int userId, int requestCode, int flags, Intent intent, Bundle options, IBinder resultTo,
                      String resolvedType, String resultWho) throws RemoteException;

    void finishReceiver(IBinder sender, String packageName, int buid, int type, Intent intent, int userId)
            throws RemoteException;

    /** Resets the proxy processes; the report says how many were stopped and cleared. */
    ParcelableSize getProcessInfo() throws RemoteException;

    void scheduleBroadcastReceiver(Intent intent, BroadcastReceiverRecord receiver, int userId)
            throws RemoteException;
}
