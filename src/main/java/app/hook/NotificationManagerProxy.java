/*
 * Client-side Binder proxy for a notification manager service, reached through the wrapped
 * IBinder. Each method obtains data and reply parcels and writes the interface token, then the
 * arguments in the order the service reads them. It transacts with a fixed code and rethrows any
 * remote exception through readException. It then reads the reply and recycles both parcels in
 * finally. Flags are 0, so each transaction is synchronous and blocks until the service answers.
 */
package app.hook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public final class NotificationManagerProxy implements NotificationManagerInterface {

    /**
     * Binder supplied by the caller. Every transaction goes through it, and asBinder returns it
     * unchanged.
     */
    public final IBinder remote;

    public NotificationManagerProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
    
    @Override
    public final void createNotificationChannel(NotificationChannel notificationChannel, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal the descriptor the service checks with enforceInterface, or the
            // call fails on the service side.
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            // A nullable parcelable is preceded by a presence flag: 1 followed by the object, or 0
            // alone. This tells the service whether to read an object.
            if (notificationChannel != null) {
                data.writeInt(1);
                notificationChannel.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(userId);
            // Codes used in this class are 1 get channel, 2 list channels, 3 list groups, 4 create
            // channel, 5 delete channel, 6 create group, 7 delete group, 8 enqueue and 9 clear. A
            // wrong code dispatches to a different service method.
            remote.transact(4, data, reply, 0);
            // Throws if the service wrote an exception into the reply; this void call reads
            // nothing else.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final NotificationChannel getNotificationChannel(int userId, String channelId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            // Written as channel id, then user id, the reverse of the parameter order; the service
            // must read in this wire order.
            data.writeString(channelId);
            data.writeInt(userId);
            remote.transact(1, data, reply, 0);
            reply.readException();
            // The reply mirrors the presence flag: 0 yields null, and non-zero means a channel
            // follows.
            return reply.readInt() != 0 ? NotificationChannel.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final ArrayList getNotificationChannels(int userId, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            data.writeString(packageName);
            data.writeInt(userId);
            remote.transact(2, data, reply, 0);
            reply.readException();
            // A list the service wrote as null comes back as null rather than as an empty list.
            return reply.createTypedArrayList(NotificationChannel.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void clearNotifications(String tag, int id, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            // The id is written before the tag, although the parameters list the tag first.
            data.writeInt(id);
            data.writeString(tag);
            data.writeInt(userId);
            remote.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void deleteNotificationChannel(int userId, String channelId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            data.writeString(channelId);
            data.writeInt(userId);
            remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void deleteNotificationChannelGroup(int userId, String groupId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            data.writeString(groupId);
            data.writeInt(userId);
            remote.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final ArrayList getNotificationChannelGroups(int userId, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            data.writeString(packageName);
            data.writeInt(userId);
            remote.transact(3, data, reply, 0);
            reply.readException();
            // Same list handling as getNotificationChannels, but with group parcels; a null list
            // from the service returns null.
            return reply.createTypedArrayList(NotificationChannelGroup.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void createNotificationChannelGroup(NotificationChannelGroup notificationChannelGroup, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            if (notificationChannelGroup != null) {
                data.writeInt(1);
                notificationChannelGroup.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(userId);
            remote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void enqueueNotification(int id, String tag, Notification notification, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("base.jy.space.core.system.notification.IBNotificationManagerService");
            // Wire order is id, tag, flagged notification, then user id.
            data.writeInt(id);
            data.writeString(tag);
            if (notification != null) {
                data.writeInt(1);
                notification.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(userId);
            remote.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
