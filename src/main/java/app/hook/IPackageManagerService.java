package app.hook;

import android.os.IInterface;
import android.os.RemoteException;

/** The calls the space's clients make on the engine's package service beyond the queries. */
public interface IPackageManagerService extends IInterface {
    void revokeRuntimePermission(int userId, String packageName) throws RemoteException;

    void clearApplicationData(int userId, String packageName) throws RemoteException;
}
