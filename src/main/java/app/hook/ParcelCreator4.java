/*
 * Rebuilds ParcelableEntry objects from a Parcel through the entry's Parcel constructor, and
 * creates typed ParcelableEntry arrays of the requested size.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link ParcelableEntry}.
 */
public final class ParcelCreator4 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ParcelableEntry(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableEntry[size];
    }
}
