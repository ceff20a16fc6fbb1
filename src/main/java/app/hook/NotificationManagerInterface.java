/*
 * Declares the calls of the virtual notification service. They post and clear notifications, and
 * create, read and delete notification channels and channel groups, each scoped by a user id.
 * Every call may throw RemoteException, so callers must handle binder failure. Argument order
 * varies: most calls take the user id first, but clearNotifications and the two create calls take
 * it later.
 */
package app.hook;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Binder interface of the virtual notification service.
 */
public interface NotificationManagerInterface extends IInterface {
    void enqueueNotification(int userId, String pkg, Notification notification, int id) throws RemoteException;
    void deleteNotificationChannel(int userId, String channelId) throws RemoteException;
    NotificationChannel getNotificationChannel(int userId, String channelId) throws RemoteException;
    ArrayList getNotificationChannels(int userId, String pkg) throws RemoteException;
    ArrayList getNotificationChannelGroups(int userId, String pkg) throws RemoteException;
    void deleteNotificationChannelGroup(int userId, String groupId) throws RemoteException;
    void clearNotifications(String pkg, int userId, int id) throws RemoteException;
    void createNotificationChannel(NotificationChannel channel, int userId) throws RemoteException;
    void createNotificationChannelGroup(NotificationChannelGroup group, int userId) throws RemoteException;
}
