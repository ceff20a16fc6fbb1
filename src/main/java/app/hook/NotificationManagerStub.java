/*
 * Server side of a notification-service Binder interface. onTransact checks the interface token,
 * reads each call's arguments in a fixed order, calls the matching abstract method on this object
 * and writes the result back. Parcelable values travel behind an int flag, 1 for present and 0 for
 * null, in both directions. Codes 1 to 3 are queries that return data, codes 4 to 9 are commands
 * with an empty reply, and any other code is left to Binder.
 */
package app.hook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Binder stub for the notification service. Subclasses implement the service's methods; each code calls the one
 * that the proxy (NotificationManagerProxy) sends it for.
 */
public abstract class NotificationManagerStub extends Binder implements NotificationManagerInterface {
    public static final int VERSION = 0;

    public NotificationManagerStub() {
        // Registering under the descriptor lets a local caller's queryLocalInterface return this
        // object directly, and incoming tokens are checked against the same string.
        attachInterface(this, "base.jy.space.core.system.notification.IBNotificationManagerService");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1 to 16777215 is the user call range, FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION.
        // Only these codes carry an interface token, and enforceInterface throws SecurityException
        // when the caller wrote a different descriptor.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("base.jy.space.core.system.notification.IBNotificationManagerService");
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION. The reply is just the descriptor string,
        // with no exception header.
        if (code == 1598968902) {
            reply.writeString("base.jy.space.core.system.notification.IBNotificationManagerService");
            return true;
        }
        switch (code) {
            case 1: {
                // Reads must match the writer's order exactly: the channel id comes before the
                // user id, while the interface method takes them the other way round.
                String channelId = data.readString();
                int userId = data.readInt();
                NotificationChannel channel = ((NotificationManagerInterface) this).getNotificationChannel(userId, channelId);
                // The exception header must precede any payload so the caller's readException
                // finds it first.
                reply.writeNoException();
                if (channel != null) {
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the channel
                    // as a return value.
                    channel.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 2: {
                String pkg = data.readString();
                int userId = data.readInt();
                ArrayList channels = ((NotificationManagerInterface) this).getNotificationChannels(userId, pkg);
                reply.writeNoException();
                // The implementation must return a non-null list, because size() is called on it
                // without a check.
                int size = channels.size();
                // Layout: the count, then for each element a 1 or 0 presence flag, followed by the
                // element itself when present. Example: two channels with the second null give 2,
                // 1, the channel, 0.
                reply.writeInt(size);
                for (int index = 0; index < size; index++) {
                    Parcelable parcelable = (Parcelable) channels.get(index);
                    if (parcelable != null) {
                        reply.writeInt(1);
                        parcelable.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                }
                return true;
            }
            case 3: {
                String pkg = data.readString();
                int userId = data.readInt();
                // Uses the same count-and-flag layout as code 2, here for channel groups.
                ArrayList groups = ((NotificationManagerInterface) this).getNotificationChannelGroups(userId, pkg);
                reply.writeNoException();
                int size = groups.size();
                reply.writeInt(size);
                for (int index = 0; index < size; index++) {
                    Parcelable parcelable = (Parcelable) groups.get(index);
                    if (parcelable != null) {
                        reply.writeInt(1);
                        parcelable.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                }
                return true;
            }
            case 4: {
                // The presence flag is read before the channel and the user id after it. When the
                // flag is 0, a null channel is passed on.
                NotificationChannel notificationChannel = data.readInt() != 0 ? (NotificationChannel) NotificationChannel.CREATOR.createFromParcel(data) : null;
                ((NotificationManagerInterface) this).createNotificationChannel(notificationChannel, data.readInt());
                reply.writeNoException();
                return true;
            }
            case 5: {
                String channelId = data.readString();
                int userId = data.readInt();
                ((NotificationManagerInterface) this).deleteNotificationChannel(userId, channelId);
                reply.writeNoException();
                return true;
            }
            case 6: {
                // Same layout as code 4: the flag, the optional group, then the user id.
                NotificationChannelGroup notificationChannelGroup = data.readInt() != 0 ? (NotificationChannelGroup) NotificationChannelGroup.CREATOR.createFromParcel(data) : null;
                ((NotificationManagerInterface) this).createNotificationChannelGroup(notificationChannelGroup, data.readInt());
                reply.writeNoException();
                return true;
            }
            case 7: {
                String groupId = data.readString();
                int userId = data.readInt();
                ((NotificationManagerInterface) this).deleteNotificationChannelGroup(userId, groupId);
                reply.writeNoException();
                return true;
            }
            case 8: {
                // Here the user id comes first, then the package, then the flagged notification,
                // then a trailing int that becomes the last argument.
                int userId = data.readInt();
                String pkg = data.readString();
                Notification notification = data.readInt() != 0 ? (Notification) Notification.CREATOR.createFromParcel(data) : null;
                ((NotificationManagerInterface) this).enqueueNotification(userId, pkg, notification, data.readInt());
                reply.writeNoException();
                return true;
            }
            case 9: {
                int userId = data.readInt();
                String pkg = data.readString();
                // The order on the wire is user id, package, id, but the call takes package, user
                // id, id.
                int id = data.readInt();
                ((NotificationManagerInterface) this).clearNotifications(pkg, userId, id);
                reply.writeNoException();
                return true;
            }
            default:
                // Unknown codes, including system ones such as dump, are handled by Binder.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
