package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/** A result parcel of the location service (getRelease); it carries no fields of its own. */
public final class PermissionCheckResult implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DataParcelCreator();

    public PermissionCheckResult(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
