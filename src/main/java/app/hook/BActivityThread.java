package app.hook;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The client side of a guest process as the engine talks to it ("base.jy.space.core.IBActivityThread");
 * BActivityThreadProxy is its binder proxy. The process's own answers (who it is) are ProcessInfo's.
 */
public interface BActivityThread extends IInterface {
    IBinder getApplicationThread() throws RemoteException;

    void clearPending() throws RemoteException;

    void setProcessState(int state) throws RemoteException;

    void attachThread(IBinder thread) throws RemoteException;

    void scheduleReceiver(Intent intent) throws RemoteException;

    IBinder acquireProvider(ProviderInfo info) throws RemoteException;

    IBinder bindService(Intent intent) throws RemoteException;

    void sendBroadcast(String action, Intent intent, IBinder token) throws RemoteException;

    /** Stops the guest service the intent names in this process. */
    void stopService(Intent intent) throws RemoteException;

    /** Launches a guest activity in this process. */
    void dispatchLaunch(ActivityLaunchData data) throws RemoteException;

    /** The guest's virtual uid in this process. */
    static int getUid() {
        return ProcessInfo.getBUid();
    }
}
