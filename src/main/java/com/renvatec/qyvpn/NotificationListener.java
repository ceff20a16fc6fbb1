package com.renvatec.qyvpn;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the acceleration VPN service (QyProxyService): the SDK's process calls it to
 * register its status callback, stop/pause/resume an acceleration, hand over configuration,
 * refresh the notification and protect sockets. Same wire form as IQyVPNServiceCallback.
 */
public interface NotificationListener extends IInterface {
    void registerCallback(String accFlag, IQyVPNServiceCallback callback) throws RemoteException;
    String getGw4Address(String accFlag) throws RemoteException;
    void stop(String accFlag, boolean isSendVPNExiting, String stopAccForReason) throws RemoteException;
    void resume(String accFlag, String curIpAddress) throws RemoteException;
    void pause(String accFlag) throws RemoteException;
    void setConfigProcessing(String accFlag, String msg) throws RemoteException;
    void monitorNetwork(String accFlag, boolean isIpV6, String stopAccForReason) throws RemoteException;
    void stopServiceSelf(String accFlag, boolean isSendVPNExiting, String stopAccForReason, boolean isTimeOut) throws RemoteException;
    void clearAccFlag(String accFlag) throws RemoteException;
    String getVpnGw4Address(String accFlag) throws RemoteException;
    void refreshNotification(String accFlag, Notification notification, int notificationId, String channelID, String channelName,
                             int channelImportance, String channelDescription, boolean setBypassDnd, boolean setAllowBubbles,
                             boolean setShowBadge) throws RemoteException;
    boolean protectSocket(String accFlag, int socketFD, boolean isProtectAndBind) throws RemoteException;

    abstract class Stub extends Binder implements NotificationListener {
        private static final String DESCRIPTOR = "com.renvatec.qyvpn.NotificationListener";
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getGw4Address = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stop = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_resume = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pause = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setConfigProcessing = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_monitorNetwork = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_stopServiceSelf = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_clearAccFlag = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getVpnGw4Address = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_refreshNotification = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_protectSocket = FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object for a binder of this process, else a Proxy; null for null. */
        public static NotificationListener asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof NotificationListener) return (NotificationListener) local;
            return new Proxy(binder);
        }

        @Override public IBinder asBinder() { return this; }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_protectSocket) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String accFlag = data.readString();
            switch (code) {
                case TRANSACTION_registerCallback:
                    registerCallback(accFlag, IQyVPNServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getGw4Address: {
                    String result = getGw4Address(accFlag);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_stop:
                    stop(accFlag, data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resume:
                    resume(accFlag, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pause:
                    pause(accFlag);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setConfigProcessing:
                    setConfigProcessing(accFlag, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_monitorNetwork:
                    monitorNetwork(accFlag, data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopServiceSelf:
                    stopServiceSelf(accFlag, data.readInt() != 0, data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearAccFlag:
                    clearAccFlag(accFlag);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getVpnGw4Address: {
                    String result = getVpnGw4Address(accFlag);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_refreshNotification: {
                    Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
                    refreshNotification(accFlag, notification, data.readInt(), data.readString(), data.readString(),
                            data.readInt(), data.readString(), data.readInt() != 0, data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                default: { // TRANSACTION_protectSocket
                    boolean result = protectSocket(accFlag, data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
            }
        }

        public static class Proxy implements NotificationListener {
            public IBinder mRemote;

            public Proxy(IBinder remote) { mRemote = remote; }

            @Override public IBinder asBinder() { return mRemote; }

            private interface Writer { void write(Parcel p); }

            /** One blocking call: token, accFlag, the rest; the reply after the exception check. */
            private Parcel call(int code, String accFlag, Writer writer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(accFlag);
                    if (writer != null) writer.write(data);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void callVoid(int code, String accFlag, Writer writer) throws RemoteException {
                call(code, accFlag, writer).recycle();
            }

            @Override public void registerCallback(String accFlag, IQyVPNServiceCallback callback) throws RemoteException {
                callVoid(TRANSACTION_registerCallback, accFlag, p -> p.writeStrongBinder(callback != null ? callback.asBinder() : null));
            }

            @Override public String getGw4Address(String accFlag) throws RemoteException {
                Parcel reply = call(TRANSACTION_getGw4Address, accFlag, null);
                try { return reply.readString(); } finally { reply.recycle(); }
            }

            @Override public void stop(String accFlag, boolean isSendVPNExiting, String stopAccForReason) throws RemoteException {
                callVoid(TRANSACTION_stop, accFlag, p -> { p.writeInt(isSendVPNExiting ? 1 : 0); p.writeString(stopAccForReason); });
            }

            @Override public void resume(String accFlag, String curIpAddress) throws RemoteException {
                callVoid(TRANSACTION_resume, accFlag, p -> p.writeString(curIpAddress));
            }

            @Override public void pause(String accFlag) throws RemoteException {
                callVoid(TRANSACTION_pause, accFlag, null);
            }

            @Override public void setConfigProcessing(String accFlag, String msg) throws RemoteException {
                callVoid(TRANSACTION_setConfigProcessing, accFlag, p -> p.writeString(msg));
            }

            @Override public void monitorNetwork(String accFlag, boolean isIpV6, String stopAccForReason) throws RemoteException {
                callVoid(TRANSACTION_monitorNetwork, accFlag, p -> { p.writeInt(isIpV6 ? 1 : 0); p.writeString(stopAccForReason); });
            }

            @Override public void stopServiceSelf(String accFlag, boolean isSendVPNExiting, String stopAccForReason, boolean isTimeOut) throws RemoteException {
                callVoid(TRANSACTION_stopServiceSelf, accFlag, p -> {
                    p.writeInt(isSendVPNExiting ? 1 : 0);
                    p.writeString(stopAccForReason);
                    p.writeInt(isTimeOut ? 1 : 0);
                });
            }

            @Override public void clearAccFlag(String accFlag) throws RemoteException {
                callVoid(TRANSACTION_clearAccFlag, accFlag, null);
            }

            @Override public String getVpnGw4Address(String accFlag) throws RemoteException {
                Parcel reply = call(TRANSACTION_getVpnGw4Address, accFlag, null);
                try { return reply.readString(); } finally { reply.recycle(); }
            }

            @Override public void refreshNotification(String accFlag, Notification notification, int notificationId, String channelID,
                                                      String channelName, int channelImportance, String channelDescription,
                                                      boolean setBypassDnd, boolean setAllowBubbles, boolean setShowBadge) throws RemoteException {
                callVoid(TRANSACTION_refreshNotification, accFlag, p -> {
                    if (notification != null) {
                        p.writeInt(1);
                        notification.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }
                    p.writeInt(notificationId);
                    p.writeString(channelID);
                    p.writeString(channelName);
                    p.writeInt(channelImportance);
                    p.writeString(channelDescription);
                    p.writeInt(setBypassDnd ? 1 : 0);
                    p.writeInt(setAllowBubbles ? 1 : 0);
                    p.writeInt(setShowBadge ? 1 : 0);
                });
            }

            @Override public boolean protectSocket(String accFlag, int socketFD, boolean isProtectAndBind) throws RemoteException {
                Parcel reply = call(TRANSACTION_protectSocket, accFlag, p -> { p.writeInt(socketFD); p.writeInt(isProtectAndBind ? 1 : 0); });
                try { return reply.readInt() != 0; } finally { reply.recycle(); }
            }
        }
    }
}
