package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of an install into the space (callers also named it ComponentCache). flags 2 keeps the
 * guest's data of an earlier install.
 */
public final class InstallOptions implements Parcelable {
    public static final int FLAG_KEEP_DATA = 2;

    public static final Parcelable.Creator<InstallOptions> CREATOR = new Parcelable.Creator<InstallOptions>() {
        @Override
        public InstallOptions createFromParcel(Parcel in) {
            InstallOptions options = new InstallOptions();
            options.flags = in.readInt();
            return options;
        }

        @Override
        public InstallOptions[] newArray(int size) {
            return new InstallOptions[size];
        }
    };

    public int flags;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
