package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/** One user of the space as UserConfStore keeps it in user.conf: its id and state. */
public final class UserInfo implements Parcelable {
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            UserInfo info = new UserInfo();
            info.id = in.readInt();
            info.state = in.readInt();
            return info;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public int id;
    public int state;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
