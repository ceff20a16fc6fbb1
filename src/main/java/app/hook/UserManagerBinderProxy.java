package app.hook;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public final class UserManagerBinderProxy implements IItemList {
    public final IBinder binder;
    public UserManagerBinderProxy(IBinder binder) { this.binder = binder; }
    @Override public final IBinder asBinder() { return binder; }
    @Override public final ArrayList getItems() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Both parcels are recycled on every path, including a thrown exception.
        try {
            data.writeInterfaceToken("base.jy.space.core.system.user.IBUserManagerService");
            // Code 4 and the interface token must match the service stub. Exceptions in the reply
            // are rethrown before the list is read.
            binder.transact(4, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(UserInfo.CREATOR);
        } finally { reply.recycle(); data.recycle(); }
    }
}
