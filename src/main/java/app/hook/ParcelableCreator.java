/*
 * Rebuilds a running-service list by handing the whole parcel to its constructor, and creates
 * typed arrays of it.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/** CREATOR for {@link RunningServiceList}. */
public final class ParcelableCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RunningServiceList(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new RunningServiceList[size];
    }
}
