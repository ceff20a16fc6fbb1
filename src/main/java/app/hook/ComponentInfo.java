package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/** An entry parcel of the location service (getStatus, getRules, getInstalledModules); no fields of its own. */
public final class ComponentInfo implements Parcelable {
    public static final Parcelable.Creator<ComponentInfo> CREATOR = new Parcelable.Creator<ComponentInfo>() {
        @Override
        public ComponentInfo createFromParcel(Parcel in) {
            return new ComponentInfo(in);
        }

        @Override
        public ComponentInfo[] newArray(int size) {
            return new ComponentInfo[size];
        }
    };

    public ComponentInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
