/*
 * Callback that performs one remote operation against a package-manager service proxy and returns
 * its result.
 */
package app.hook;

import android.os.RemoteException;

public interface RemoteCall {
    Object invokeRemote(IPackageManagerService proxy) throws RemoteException;
}
