/*
 * Binder base that is its own IInterface under a fixed descriptor; it answers the
 * interface-descriptor query itself and leaves every other transaction code to Binder.
 */
package app.hook;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EmptyBinder extends Binder implements IInterface {

    public EmptyBinder() {
        // Attaching itself lets queryLocalInterface return this object for that descriptor.
        this.attachInterface(this, "base.jy.space.core.IEmpty");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("base.jy.space.core.IEmpty");
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
