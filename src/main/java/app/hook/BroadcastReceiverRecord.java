package app.hook;

import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guest receiver a broadcast is handed to in a proxy process: the receiver's info and the token
 * of the pending result it answers through.
 */
public class BroadcastReceiverRecord implements Parcelable {
    public static final Parcelable.Creator<BroadcastReceiverRecord> CREATOR =
            new Parcelable.Creator<BroadcastReceiverRecord>() {
                @Override
                public BroadcastReceiverRecord createFromParcel(Parcel parcel) {
                    return new BroadcastReceiverRecord(parcel);
                }

                @Override
                public BroadcastReceiverRecord[] newArray(int size) {
                    return new BroadcastReceiverRecord[size];
                }
            };

    public ActivityInfo activityInfo;
    public IBinder token;

    public BroadcastReceiverRecord(ActivityInfo activityInfo, IBinder token) {
        this.activityInfo = activityInfo;
        this.token = token;
    }

    protected BroadcastReceiverRecord(Parcel parcel) {
        activityInfo = parcel.readParcelable(ActivityInfo.class.getClassLoader());
        token = parcel.readStrongBinder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(activityInfo, flags);
        dest.writeStrongBinder(token);
    }
}
