package app.hook;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The client config a proxy process is bound with (ProcessInitProvider's "_Black_|_init_process_"
 * call): the guest package and process, the real pid/uid, the space's virtual pid/uid, the space
 * user and the engine's token for the process. On the wire: the two strings, the five ints in
 * this order, then the token.
 */
public class ParcelData implements Parcelable {
    public static final Parcelable.Creator<ParcelData> CREATOR = new Parcelable.Creator<ParcelData>() {
        @Override
        public ParcelData createFromParcel(Parcel parcel) {
            return new ParcelData(parcel);
        }

        @Override
        public ParcelData[] newArray(int size) {
            return new ParcelData[size];
        }
    };

    public String packageName;
    public String processName;
    public int pid;
    public int uid;
    public int virtualPid;
    public int virtualUid;
    public int userId;
    public IBinder token;

    public ParcelData() {
    }

    public ParcelData(Parcel parcel) {
        packageName = parcel.readString();
        processName = parcel.readString();
        pid = parcel.readInt();
        uid = parcel.readInt();
        virtualPid = parcel.readInt();
        virtualUid = parcel.readInt();
        userId = parcel.readInt();
        token = parcel.readStrongBinder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(processName);
        dest.writeInt(pid);
        dest.writeInt(uid);
        dest.writeInt(virtualPid);
        dest.writeInt(virtualUid);
        dest.writeInt(userId);
        dest.writeStrongBinder(token);
    }
}
