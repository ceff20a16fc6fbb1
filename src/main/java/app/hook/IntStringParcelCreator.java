/*
 * Rebuilds a size record from a Parcel and creates typed arrays of it.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for {@link ParcelableSize}. Reads three ints followed by a string.
 */
public final class IntStringParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Parcel fields carry no names, so these reads must follow the exact order in which the
        // record was written: three ints, then a string.
        int packageId = parcel.readInt();
        int totalBytes = parcel.readInt();
        int cacheSize = parcel.readInt();
        String path = parcel.readString();
        return new ParcelableSize(packageId, totalBytes, cacheSize, path);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableSize[size];
    }
}
