// Stand-in for Fetch2's download notification entry (not served): a parcelable pair of notification id and namespace,
// as the notification action intents carry them.
package com.tonyodev.fetch2;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadNotification implements Parcelable {
    private final int notificationId;
    private final String namespace;

    public DownloadNotification(int notificationId, String namespace) {
        this.notificationId = notificationId;
        this.namespace = namespace;
    }

    /** The notification id. */
    public int getNotificationId() {
        return notificationId;
    }

    /** The Fetch namespace. */
    public String getNamespace() {
        return namespace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notificationId);
        dest.writeString(namespace);
    }

    public static final Creator<DownloadNotification> CREATOR = new Creator<DownloadNotification>() {
        @Override
        public DownloadNotification createFromParcel(Parcel in) {
            return new DownloadNotification(in.readInt(), in.readString());
        }

        @Override
        public DownloadNotification[] newArray(int size) {
            return new DownloadNotification[size];
        }
    };
}
