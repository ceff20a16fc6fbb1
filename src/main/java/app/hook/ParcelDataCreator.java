/*
 * Parcelable creator that rebuilds ParcelData from a Parcel and allocates ParcelData arrays of the
 * requested length.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ParcelData(parcel);
    }

    @Override
    public Object[] newArray(int count) {
        return new ParcelData[count];
    }
}
