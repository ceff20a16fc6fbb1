package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The space's location service (IBLocationManagerService) as its clients call it; LocationManagerProxy
 * is the binder client.
 */
public interface ModuleManagerService extends IInterface {
    int getVersion(int userId, String packageName) throws RemoteException;

    List getInstalledModules(int userId, String packageName) throws RemoteException;

    ComponentInfo getStatus(int userId, String packageName) throws RemoteException;

    List getRules(int userId, String packageName) throws RemoteException;

    PermissionCheckResult getRelease(int userId, String packageName) throws RemoteException;

    void notifyBinder(IBinder binder, String packageName, int userId) throws RemoteException;

    void registerBinder(IBinder binder) throws RemoteException;
}
