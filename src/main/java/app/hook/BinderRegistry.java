package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The space's service that keeps a guest's listener binder for its uid and user. */
public interface BinderRegistry extends IInterface {
    void registerBinder(IBinder binder, int uid, int userId) throws RemoteException;
}
