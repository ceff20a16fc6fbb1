/*
 * Parcelable creator that rebuilds PermissionCheckResult objects from a Parcel and allocates typed
 * arrays of them.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new PermissionCheckResult(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PermissionCheckResult[size];
    }
}
