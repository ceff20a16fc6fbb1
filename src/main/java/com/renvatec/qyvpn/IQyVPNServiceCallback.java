/*
 * Carries three report calls across a Binder: a Proxy method writes the interface token and its
 * arguments into a Parcel and transacts with a numeric code. On the receiving side,
 * Stub.onTransact reads the arguments back in the same order and calls the matching abstract
 * method. asInterface chooses the side a caller gets: the local object when the binder lives in
 * the same process, otherwise a Proxy. Argument order and code numbers must match on both ends,
 * because the parcel carries no field names.
 */
package com.renvatec.qyvpn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQyVPNServiceCallback extends android.os.IInterface {
    void reportStatus(String event, boolean running, int exitCode, String info) throws RemoteException;
    void reportMessage(String tag, String message) throws RemoteException;
    /**
     * Takes the four reportStatus values plus a long and a trailing string, sent in that order.
     */
    void reportStatusDetailed(String event, boolean running, int exitCode, String info, long done, String hook) throws RemoteException;

    abstract class Stub extends Binder implements IQyVPNServiceCallback {
        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.renvatec.qyvpn.IQyVPNServiceCallback";
        /**
         * Codes need not follow declaration order (reportMessage is 3, reportStatusDetailed is 2);
         * only agreement between Stub and Proxy matters.
         */
        static final int TRANSACTION_reportStatus = 1;
        static final int TRANSACTION_reportMessage = 3;
        static final int TRANSACTION_reportStatusDetailed = 2;
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface can return it to
            // callers in the same process without parceling.
            attachInterface(this, DESCRIPTOR);
        }
        public static IQyVPNServiceCallback asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy.
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // An in-process implementation is returned directly, so calls skip parceling; a remote
            // binder gets wrapped in a Proxy.
            if ((local != null) && (local instanceof IQyVPNServiceCallback)) return (IQyVPNServiceCallback) local;
            return new Proxy(binder);
        }
        @Override public IBinder asBinder() { return this; }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION are answered without checking it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_reportStatus:
                    String statusEvent = data.readString();
                    // Booleans travel as ints, and any non-zero value reads as true, matching the
                    // 1 or 0 that Proxy writes.
                    boolean statusRunning = 0 != data.readInt();
                    int statusCode = data.readInt();
                    String statusInfo = data.readString();
                    reportStatus(statusEvent, statusRunning, statusCode, statusInfo);
                    // Writes the success marker that Proxy's readException expects to find in the
                    // reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportStatusDetailed:
                    String detailEvent = data.readString();
                    boolean detailRunning = 0 != data.readInt();
                    int detailCode = data.readInt();
                    String detailInfo = data.readString();
                    // Reads happen in write order: event, running, code, info, then this long,
                    // then the final string.
                    long detailCost = data.readLong();
                    String detailExtra = data.readString();
                    reportStatusDetailed(detailEvent, detailRunning, detailCode, detailInfo, detailCost, detailExtra);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportMessage:
                    String messageTag = data.readString();
                    String messageText = data.readString();
                    reportMessage(messageTag, messageText);
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled above fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
        public static class Proxy implements IQyVPNServiceCallback {
            public IBinder mRemote;
            public Proxy(IBinder remote) { mRemote = remote; }
            @Override public void reportStatus(String action, boolean running, int exitCode, String info) throws RemoteException {
                // Parcels come from a pool and go back through recycle in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(action);
                    _data.writeInt(running ? 1 : 0);
                    _data.writeInt(exitCode);
                    _data.writeString(info);
                    // Flags 0 makes the call synchronous, so this thread waits until the remote
                    // method returns.
                    mRemote.transact(TRANSACTION_reportStatus, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote side recorded in the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void reportMessage(String tag, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeString(msg);
                    mRemote.transact(TRANSACTION_reportMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void reportStatusDetailed(String action, boolean running, int exitCode, String info, long costMs, String extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(action);
                    _data.writeInt(running ? 1 : 0);
                    _data.writeInt(exitCode);
                    _data.writeString(info);
                    // The long goes fifth, after info, mirroring the read order in onTransact.
                    _data.writeLong(costMs);
                    _data.writeString(extra);
                    mRemote.transact(TRANSACTION_reportStatusDetailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Returns the wrapped remote binder, whereas Stub returns itself.
             */
            @Override public IBinder asBinder() { return mRemote; }
        }
    }
}
